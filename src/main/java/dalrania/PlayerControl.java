/*
 * Declares the operations a media player view offers: playback commands, state queries, a render
 * view to draw into, and layout and control-visibility hooks. No behaviour is shown here; each
 * implementation defines it.
 */
package dalrania;

import com.jaltatia.media.TPTextureGLRenderView;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;

public interface PlayerControl {
    void updateStatus(IPCAppBaseConstants.PlayerAllStatus playerAllStatus);

    void setVideoView(TPTextureGLRenderView view);

    boolean isRecording();

    void reset();

    void play();

    void stop();

    void pause();

    long getDuration();

    void setPlaybackRate(float rate);

    boolean isSeekable();

    void seek(int msec);

    boolean isReady();

    boolean isBuffering();

    boolean isPlaying();

    void setMuted(boolean mute);

    void init();

    boolean isVideo();

    void setProgress(float percent);

    void setPlaying(boolean playing);

    void refresh();

    void updateLayout();

    boolean isControlHidden();

    boolean isLeftMost();

    boolean isRightMost();
}
