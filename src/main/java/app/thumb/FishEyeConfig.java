package app.thumb;

/**
 * What an album detail page (a single photo or video page, a synced-streams page, a multi-sensor
 * page) offers the album detail screen and its controls: playback (a tap on a page's play view
 * starts it through onAdjustChanged(true)), seeking, the fish-eye install and display modes and
 * adjust mode, and the zoom state of the page's render view (idle, zoomed in, panning).
 */
public interface FishEyeConfig {
    void onAdjustChanged(boolean adjust);

    int getInstallMode();

    int getFishEyeMode();

    boolean isFishEyeMode();

    /** True while the page is playing. */
    boolean isLocked();

    void refreshFishEye();

    void onFishEyeModeChanged(int installMode, int displayMode);

    /** Length of the page's video in seconds, 0 for a photo. */
    long getDuration();

    /** Seeks to a percentage (0 to 100) of the duration. */
    void seek(int position);

    int getDisplayMode();

    boolean isAdjustMode();

    void stop();

    void updateTextSize();

    void setAdjustMode(boolean adjustMode);

    boolean isZoomedIn();

    boolean isPanning();

    /** True when the render view is neither zoomed nor panned, so the pager may turn the page. */
    boolean isIdle();
}
