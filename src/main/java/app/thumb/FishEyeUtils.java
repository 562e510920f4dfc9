package app.thumb;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaro.ipc.R;

/**
 * Shows a fish-eye display mode on an album detail page's or the detail screen's title: the
 * mode's name as the title text. The icon beside it (the rotate or mode icon) keeps its image and
 * is shown with the title.
 */
public class FishEyeUtils {

    public static void applyFishEyeMode(int displayMode, TextView title, ImageView icon, Context context) {
        if (title != null) {
            title.setText(context.getString(getModeName(displayMode)));
        }
        if (icon != null && title != null) {
            icon.setVisibility(title.getVisibility());
        }
    }

    /**
     * Display modes as the fish-eye panel sets them: 7 and 6 the ceiling panorama and close-up, 2
     * and 3 the wall view and its wide view, 8 and 4 the desk or wall and ceiling views, 9 the
     * split view; 10 the split screen of a stitched page.
     */
    public static int getModeName(int displayMode) {
        switch (displayMode) {
            case 2:
                return R.string.album_fish_mode_2;
            case 3:
                return R.string.album_fish_mode_3;
            case 4:
                return R.string.album_fish_mode_4;
            case 6:
                return R.string.album_fish_mode_6;
            case 8:
                return R.string.album_fish_mode_8;
            case 9:
                return R.string.album_fish_mode_9;
            case 10:
                return R.string.album_mode_split;
            default:
                return R.string.album_fish_mode_7;
        }
    }
}
