/*
 * Keeps typed references to the music player screen's title bar, tab strip, pager and mini player
 * views, so callers can reach them without repeated lookups. Both inflate methods end in bind,
 * which also accepts a root inflated elsewhere. bind looks the eight views up in a fixed order and
 * builds the binding only when all of them are found. The first missing view stops it with an
 * exception naming that id, so a returned binding never holds a null view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for the layout activity_device_music_player: the device's music player (song and
 * playlist tabs, and the mini player of the song playing).
 */
public final class ActivityDeviceMusicPlayerBinding implements ViewBinding {
    /**
     * The root passed to bind, cast to LinearLayout; getRoot returns this same object, which is
     * what a caller attaches or sets as content.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager viewPager;

    @NonNull
    public final LinearLayout miniPlayerLayout;

    @NonNull
    public final TextView musicNameTv;

    @NonNull
    public final TextView progressTv;

    @NonNull
    public final ImageView playIv;

    @NonNull
    public final ImageView closeIv;

    /**
     * Private, so bind is the only way to create one, and bind passes only views it has already
     * checked for null.
     */
    private ActivityDeviceMusicPlayerBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar,
            @NonNull TabLayout tabLayout, @NonNull ViewPager viewPager, @NonNull LinearLayout miniPlayerLayout,
            @NonNull TextView musicNameTv, @NonNull TextView progressTv, @NonNull ImageView playIv,
            @NonNull ImageView closeIv) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.miniPlayerLayout = miniPlayerLayout;
        this.musicNameTv = musicNameTv;
        this.progressTv = progressTv;
        this.playIv = playIv;
        this.closeIv = closeIv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is left
     * unattached.
     */
    @NonNull
    public static ActivityDeviceMusicPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeviceMusicPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach false, even when a parent is given. The parent only supplies
        // layout params, because inflating with attach true would return the parent and bind would
        // then search and cast the wrong view.
        View root = inflater.inflate(R.layout.activity_device_music_player, parent, false);
        // When attachToParent is true the parent must be non-null, otherwise addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDeviceMusicPlayerBinding bind(@NonNull View rootView) {
        // id is set before each lookup so that, when a lookup fails and control breaks out of the
        // labelled block, it still holds the id that was not found.
        int id;
        missingId:
        {
            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }
            id = R.id.view_pager;
            ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }
            id = R.id.mini_player_layout;
            LinearLayout miniPlayerLayout = ViewBindings.findChildViewById(rootView, id);
            if (miniPlayerLayout == null) {
                break missingId;
            }
            id = R.id.music_name_tv;
            TextView musicNameTv = ViewBindings.findChildViewById(rootView, id);
            if (musicNameTv == null) {
                break missingId;
            }
            id = R.id.progress_tv;
            TextView progressTv = ViewBindings.findChildViewById(rootView, id);
            if (progressTv == null) {
                break missingId;
            }
            id = R.id.play_iv;
            ImageView playIv = ViewBindings.findChildViewById(rootView, id);
            if (playIv == null) {
                break missingId;
            }
            id = R.id.close_iv;
            ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
            if (closeIv == null) {
                break missingId;
            }
            // The root of the layout must be a LinearLayout; any other root type throws
            // ClassCastException here, even after all eight lookups passed.
            return new ActivityDeviceMusicPlayerBinding((LinearLayout) rootView, titleBar, tabLayout, viewPager,
                    miniPlayerLayout, musicNameTv, progressTv, playIv, closeIv);
        }
        // Turns the numeric id into its resource name for the message, so a missing play button
        // reports the name of R.id.play_iv rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
