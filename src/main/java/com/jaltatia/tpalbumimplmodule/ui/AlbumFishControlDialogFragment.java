/*
 * Hosts a bottom sheet in portrait, or a right-side panel in landscape, where the user picks one
 * of three fisheye mount modes. Each mode has its own control view group, shown as one page of a
 * ViewPager. newInstance packs the mode, a mapped sub-mode and the image's section and index into
 * the arguments. initViews reads them, builds the three groups from the album manager's
 * display-mode lists and registers each group as the sub-mode listener for its mode. Button taps
 * and page swipes both go through selectMode and updateModeButtons, which keep the mode field, the
 * highlighted button and the current page in step.
 */
package com.jaltatia.tpalbumimplmodule.ui;

import com.melsaro.ipc.R;
import androidx.core.content.ContextCompat;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;


import app.track.TrackProxy;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tpalbumimplmodule.core.AlbumManagerImpl;
import com.jaltatia.uifoundation.dialog.SafeStateDialogFragment;
import com.jaltatia.util.TPViewUtils;

public class AlbumFishControlDialogFragment extends SafeStateDialogFragment implements View.OnClickListener {
    public static final String TAG = "AlbumFishControlDialogFragment";

    /**
     * Current mode index. Only 0, 1 and 2 match a button and a page, and it is written only
     * through updateModeButtons.
     */
    public int mode;

    public ViewPager viewPager;
    /**
     * Set at the start of initViews and cleared by the first page selection. This keeps the
     * initial programmatic page change from resetting a sub-mode or calling fishModeListener.
     */
    public boolean pageCallbackSuppressed;

    /**
     * View groups keyed by mode 0–2. The pager adapter first turns a page position into a mode and
     * then looks the group up here.
     */
    public SparseArray<AbstractAlbumFishControlViewGroup> viewGroups;

    public FishModeButton[] modeButtons;

    /**
     * Receivers for sub-mode changes, keyed by mode. initViews fills it with the three view
     * groups, so notifySubMode for a mode reaches that mode's group.
     */
    public SparseArray<SubModeListener> subModeListeners;

    public AbstractAlbumFishControlViewGroup.FishControlListener fishModeListener;

    public ImmersionBar immersionBar;

    public static class FishModeButton {
        public final TextView textView;
        public final ImageView imageView;
        public final int activeColor;
        public final int inactiveColor;

        /**
         * Parameters come as inactive then active, the reverse of the field order. Callers pass
         * the normal colour before the selected one.
         */
        public FishModeButton(TextView textView, ImageView imageView, int inactiveColor, int activeColor) {
            this.textView = textView;
            this.imageView = imageView;
            this.activeColor = activeColor;
            this.inactiveColor = inactiveColor;
        }

        /**
         * An active button gets the selected text colour and shows its indicator image. An
         * inactive one gets the normal colour and its image is set to GONE, so it takes no space.
         */
        public void setActive(boolean active) {
            TPViewUtils.setTextColor(textView, active ? ContextCompat.getColor(textView.getContext(), activeColor) : ContextCompat.getColor(textView.getContext(), inactiveColor));
            int imageViewVisibility = active ? View.VISIBLE : View.GONE;
            TPViewUtils.setVisibility(imageViewVisibility, imageView);
        }
    }

    /**
     * Converts a fisheye sub-mode into the feature value used by the control groups. For example,
     * 1 or 3 give 17, 2 gives 8, 4 gives 10, 6 gives 7 and 9 gives 11. Anything else, such as 0 or
     * 5, falls back to 6.
     */
    public static int mapSubMode(int mode, int subMode) {
        int targetSubMode;
        switch (subMode) {
            case 1:
            case 3:
                targetSubMode = 17;
                break;

            case 2:
                targetSubMode = 8;
                break;

            case 4:
                targetSubMode = 10;
                break;

            case 6:
                targetSubMode = 7;
                break;

            case 9:
                targetSubMode = 11;
                break;
            default:
                targetSubMode = 6;
        }
        return targetSubMode;
    }

    /**
     * The mount mode is stored unchanged as "fishmode" and becomes both the highlighted button and
     * the starting page. fishEyeMode is converted once here, so initViews can pass it straight to
     * the matching view group. positionX and positionY select the image whose supported display
     * modes are looked up.
     */
    public static AlbumFishControlDialogFragment newInstance(int displayMode, int fishEyeMode, int positionX, int positionY) {
        Bundle args = new Bundle();
        args.putInt("fishmode", displayMode);
        args.putInt("fishsubmode", mapSubMode(displayMode, fishEyeMode));
        args.putInt("imagesection", positionX);
        args.putInt("imageindex", positionY);
        AlbumFishControlDialogFragment fragment = new AlbumFishControlDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public AlbumFishControlDialogFragment() {
    }

    public int getMode() {
        return mode;
    }

    /**
     * Builds the control group for one mode and hands it the fishModeListener held at that moment.
     * setFishModeListener therefore has to be called before the view is created. The group is then
     * registered as that mode's SubModeListener.
     */
    public final AbstractAlbumFishControlViewGroup createViewGroup(int displayMode, int[] subModes) {
        AbstractAlbumFishControlViewGroup viewGroup = AbstractAlbumFishControlViewGroup.createFishControl(getActivity(), displayMode, subModes);
        if (viewGroup != null) {
            viewGroup.setListener(fishModeListener);
        }
        setSubModeListener(displayMode, viewGroup);
        return viewGroup;
    }

    /**
     * Creates the collections that updateModeButtons, selectMode and notifySubMode read, so it
     * must run before any button or page interaction.
     */
    public final void initViews(View v) {
        pageCallbackSuppressed = true;

        subModeListeners = new SparseArray<>();

        viewGroups = new SparseArray<>();

        modeButtons = new FishModeButton[3];
        modeButtons[0] = new FishModeButton(v.findViewById(R.id.album_fish_mode_top_mounted),
                v.findViewById(R.id.album_fish_mode_top_mounted_selected), R.color.fish_mode_text_normal, R.color.fish_mode_text_selected);
        modeButtons[1] = new FishModeButton(v.findViewById(R.id.album_fish_mode_wall_mounted),
                v.findViewById(R.id.album_fish_mode_wall_mounted_selected), R.color.fish_mode_text_normal, R.color.fish_mode_text_selected);
        modeButtons[2] = new FishModeButton(v.findViewById(R.id.album_fish_mode_desktop_mounted),
                v.findViewById(R.id.album_fish_mode_desktop_mounted_selected), R.color.fish_mode_text_normal, R.color.fish_mode_text_selected);

        // Without arguments the dialog starts on mode 2 with sub-mode 2.
        int pagePosition = 2;
        int displayMode = 2;
        if (getArguments() != null) {
            pagePosition = getArguments().getInt("fishmode", 2);
            displayMode = getArguments().getInt("fishsubmode", 2);
        }
        // Highlights the starting button before the pager exists. selectMode can't be used yet
        // because it reads viewPager.
        updateModeButtons(pagePosition);

        TPViewUtils.setOnClickListenerTo(this, v.findViewById(R.id.album_fish_ibtn_close),
                v.findViewById(R.id.album_fish_ll_desktop_mounted),
                v.findViewById(R.id.album_fish_ll_top_mounted),
                v.findViewById(R.id.album_fish_ll_wall_mounted));

        viewPager = v.findViewById(R.id.album_fish_vp);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // In landscape the pager fills the panel's full height; in portrait the layout's own
        // height is kept.
        if (TPScreenUtils.isLandscape(requireActivity())) {
            lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        viewPager.setLayoutParams(lp);

        int physicalSection = getArguments().getInt("imagesection");
        int channelIndex = getArguments().getInt("imageindex");

        // The group for mode 0 uses the top-mounted list, while the groups for modes 1 and 2 are
        // both built from the wall-mounted list.
        viewGroups.put(0, createViewGroup(0, AlbumManagerImpl.INSTANCE.getTopDisplayModes(physicalSection, channelIndex)));
        viewGroups.put(1, createViewGroup(1, AlbumManagerImpl.INSTANCE.getWallDisplayModes(physicalSection, channelIndex)));
        viewGroups.put(2, createViewGroup(2, AlbumManagerImpl.INSTANCE.getWallDisplayModes(physicalSection, channelIndex)));

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Page positions are offset from modes by two: page 0 shows mode 2, page 1 shows
                // mode 0 and page 2 shows mode 1. selectMode uses the inverse, (mode + 1) % 3.
                int pos = (position + 2) % getCount();
                AbstractAlbumFishControlViewGroup viewGroup = viewGroups.get(pos);
                // The view group itself is returned as the page key, which is the object
                // isViewFromObject compares against.
                container.addView(viewGroup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return viewGroup;
            }
        });
        //预加载所有item
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Turns the page back into a mode, e.g. page 0 gives (0 + 2) % 3 = 2. selectMode
                // then finds the pager already on that page and only updates the buttons.
                int targetMode = (position + 2) % 3;
                selectMode(targetMode);
                switch (targetMode) {
                    case 1:
                        // Each branch either consumes the one-time suppression flag or, on a real
                        // change, resets the new mode's group to sub-mode 6 and reports false to
                        // fishModeListener. fishModeListener is called without a null check, so it
                        // must be set by then.
                        if (pageCallbackSuppressed) {
                            pageCallbackSuppressed = false;
                        } else {
                            notifySubMode(1, 6);
                            fishModeListener.onFeature6Checked(false);
                        }
                        break;
                    case 2:
                        if (pageCallbackSuppressed) {
                            pageCallbackSuppressed = false;
                        } else {
                            notifySubMode(2, 6);
                            fishModeListener.onDesktopMountChanged(false);
                        }
                        break;
                    case 0:
                        if (pageCallbackSuppressed) {
                            pageCallbackSuppressed = false;
                        } else {
                            notifySubMode(0, 6);
                            fishModeListener.onTopMountedFeature6Checked(false);
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Page 0 fires no selection callback, so the suppression flag is cleared here
        int triggerPosition = (pagePosition + 1) % 3;
        // For mode 0 the target is page 1, and for mode 1 it is page 2. Each of these produces one
        // onPageSelected, which the flag absorbs.
        if (triggerPosition == 0) {
            pageCallbackSuppressed = false;
        }
        viewPager.setCurrentItem(triggerPosition);

        // Applies the starting sub-mode only to the starting mode's group. The other two groups
        // keep the state their setup gave them.
        notifySubMode(pagePosition, displayMode);
    }

    public void setSubModeListener(int fishModel, SubModeListener subModeListener) {
        subModeListeners.put(fishModel, subModeListener);
    }

    /**
     * A mode with no registered listener is ignored.
     */
    public final void notifySubMode(int fishModel, int subModel) {
        if (subModeListeners.indexOfKey(fishModel) >= 0) {
            subModeListeners.get(fishModel).onSubModeChanged(subModel);
        }
    }

    /**
     * Moving the pager fires onPageSelected, which calls back into here. The second call finds the
     * page already current and stops, so there is only one round trip.
     */
    public final void selectMode(int mode) {
        updateModeButtons(mode);
        int targetModePosition = (mode + 1) % 3;
        if (viewPager.getCurrentItem() != targetModePosition) {
            viewPager.setCurrentItem(targetModePosition);
        }
    }

    public void setFishModeListener(AbstractAlbumFishControlViewGroup.FishControlListener fishModeListener) {
        this.fishModeListener = fishModeListener;
    }

    /**
     * Clears every button and then highlights the one for mode. A value outside 0–2 is still
     * stored but leaves all buttons inactive.
     */
    public final void updateModeButtons(int mode) {
        this.mode = mode;
        for (FishModeButton button : modeButtons) {
            button.setActive(false);
        }
        if (this.mode == 0 || this.mode == 2 || this.mode == 1) {
            modeButtons[this.mode].setActive(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Each click is reported to tracking before it is handled.
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.album_fish_ibtn_close) {
            dismiss();
        } else if (id == R.id.album_fish_ll_desktop_mounted) {
            // Tapping the mode that is already active does nothing, so its sub-mode is not reset.
            if (mode != 2) {
                selectMode(2);
            }
        } else if (id == R.id.album_fish_ll_top_mounted) {
            if (mode != 0) {
                selectMode(0);
            }
        } else if (id == R.id.album_fish_ll_wall_mounted) {
            if (mode != 1) {
                selectMode(1);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The window animation is chosen once, from the orientation at creation time.
        Dialog dialog = new Dialog(requireActivity());
        Window window = dialog.getWindow();
        if (window != null) {
            if (TPScreenUtils.isLandscape(requireActivity())) {
                window.getAttributes().windowAnimations = R.style.landscape_dialog_animation;
            } else {
                window.getAttributes().windowAnimations = R.style.portrait_dialog_animation;
            }
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_album_fish_control, container, false);
        // The pager, groups and buttons are all built before the view is returned.
        initViews(contentView);
        // The title feature has to be requested before the dialog receives its content, which
        // DialogFragment sets after onCreateView returns.
        requireDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the host detail screen re-evaluate its orientation once the panel is gone.
        if (getActivity() instanceof AlbumDetailActivity) {
            ((AlbumDetailActivity) getActivity()).refreshOrientation();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        TrackProxy.INSTANCE.trackFragmentVisibility(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        // As in onResume and onHiddenChanged, tracking is called before the superclass callback.
        TrackProxy.INSTANCE.hideFragment(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        TrackProxy.INSTANCE.showFragment(this);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = requireDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // With no dimming, the content behind stays fully visible. Portrait docks a full-width
            // sheet at the bottom; landscape docks a full-height panel, 234 dp wide, on the right.
            params.dimAmount = 0.0f;
            if (!TPScreenUtils.isLandscape(requireActivity())) {
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM;
            } else {
                params.y = 0;
                params.gravity = Gravity.RIGHT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.width = TPScreenUtils.dp2px(234, requireActivity());
            }
            // Clearing the decor padding and making the window background transparent lets the
            // layout's own edges and background form the panel.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        immersionBar = ImmersionBar.with(this);
        // In landscape the system bars are hidden and the panel is laid out full screen.
        if (TPScreenUtils.isLandscape(requireActivity())) {
            immersionBar.reset().fullScreen(true).hideBar(BarHide.FLAG_HIDE_BAR).fitsSystemWindows(false).init();
        }
    }

    /**
     * Implemented by the control view groups, which receive the sub-mode to apply for their mode.
     */
    public interface SubModeListener {
        void onSubModeChanged(int fisheyeSubModel);
    }
}
