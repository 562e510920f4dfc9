/*
 * Shows a fisheye display control panel as a dialog: a bottom sheet in portrait and a right-hand
 * panel in landscape. initViews builds three tabs and three control groups, one for each mount
 * mode: 0 (top), 1 (wall) and 2 (desktop). It places the groups in a three-page ViewPager whose
 * page order is shifted against the mode index, and switchMode keeps the tab highlight, the
 * current page and currentMode in step. Tab taps and swipes both end in the page-selected
 * callback, which resets the new mode's group to feature 6 and tells the listener, except for the
 * one selection caused by the initial setCurrentItem. setListener must be called before the view
 * is created, because createGroup hands the listener to each group only once.
 */
package com.jaltatia.ipc.ui.album;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.app.IPCApplication;

import java.util.HashMap;

public class AlbumFishControlDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Control groups keyed by mode 0 to 2; each one is added to the pager once, by
     * instantiateItem.
     */
    private HashMap<Integer, AlbumFishControlViewGroup> viewGroups;

    /**
     * Width of the landscape side panel in dp, converted to pixels in onStart.
     */
    public static final int fishDialogWidth = 234;

    /**
     * Argument keys written by newInstance and read back in initViews.
     */
    private static final String fishModeKey = "fishmode";
    private static final String fishSubModeKey = "fishsubmode";
    private static final String imageSectionKey = "imagesection";
    private static final String imageIndexKey = "imageindex";

    public static final String TAG = AlbumFishControlDialogFragment.class.getSimpleName();

    private ViewPager viewPager;

    /**
     * Mode last passed to updateTabs; onClick compares against it so that tapping the active tab
     * does nothing.
     */
    private int currentMode;
    /**
     * Indexed by mode, so tabs[m] belongs to the group stored under key m in viewGroups.
     */
    private FishTab[] tabs;

    private ImmersionBar immersionBar;

    /**
     * Set while the initial setCurrentItem is expected to fire a page selection. The page callback
     * clears it instead of resetting the sub-mode and notifying the listener, so the sub-mode from
     * the arguments is kept. It is one shared flag, consumed by whichever mode's branch runs
     * first.
     */
    private boolean skipNextPageSelect;

    /**
     * Copied into each group by createGroup; later calls to setListener do not reach groups that
     * are already built.
     */
    private AlbumFishControlViewGroup.FishControlListener listener;

    /**
     * Keyed by fish mode; each entry is the group for that mode, registered in createGroup.
     */
    private HashMap<Integer, SubModeCallback> subModeCallbacks;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fish_control, container, false);
        initViews(rootView);
        // requestWindowFeature must come before the dialog's content is set; DialogFragment sets
        // the returned view as content only after onCreateView returns, so this call is still in
        // time.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigned in both orientations so onDestroy can release it, but configured and
        // initialised only in landscape, where the dialog hides the system bars.
        immersionBar = ImmersionBar.with(this, getDialog());
        if (ScreenUtils.isLandscape(getActivity())) {
            immersionBar.reset().fullScreen(true).hideBar(BarHide.FLAG_HIDE_BAR).fitsSystemWindows(false).init();
            // Below KitKat the window is also made fullscreen with the plain window flag.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // The enter and exit animation is chosen by the orientation at the moment the dialog is
        // created.
        if (ScreenUtils.isLandscape(getActivity())) {
            dialog.getWindow()
                    .getAttributes().windowAnimations = R.style.preview_select_device_animation_land;
        } else {
            dialog.getWindow()
                    .getAttributes().windowAnimations = R.style.preview_select_device_animation_port;
        }

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // No dimming, so the image behind the panel stays fully visible.
        params.dimAmount = 0;

        // Portrait gives a full-width sheet at the bottom, as tall as its content; landscape gives
        // a full-height panel on the right, 234 dp wide.
        if (!ScreenUtils.isLandscape(getActivity())) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
        } else {
            params.y = 0;
            params.gravity = Gravity.RIGHT;
            params.height =
                    WindowManager.LayoutParams.MATCH_PARENT;
            params.width = ScreenUtils.dpToPx(fishDialogWidth, getActivity());
        }

        window.setAttributes(params);
        // A transparent window background means only the layout's own backgrounds show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on onViewCreated having run, since immersionBar is assigned there.
        immersionBar.destroy();
        // Lets the hosting album detail screen react when the panel goes away; other hosts get no
        // callback.
        if (getActivity() instanceof AlbumDetailActivity)
            ((AlbumDetailActivity)getActivity()).onFishControlDialogDestroyed();
    }

    private void initViews(View contentView) {
        // Armed before the pager is set up so that the selection fired by the first setCurrentItem
        // is skipped.
        skipNextPageSelect = true;

        subModeCallbacks = new HashMap<>();

        viewGroups = new HashMap<>();

        tabs = new FishTab[3];
        tabs[0] = new FishTab((TextView) contentView.findViewById(R.id.preview_fish_tab_top_tv),
                (ImageView) contentView.findViewById(R.id.preview_fish_tab_top_underline_iv),
                R.color.album_fish_control_panel_normal,
                R.color.album_fish_control_panel_active);
        tabs[1] = new FishTab((TextView) contentView.findViewById(R.id.preview_fish_tab_wall_tv),
                (ImageView) contentView.findViewById(R.id.preview_fish_tab_wall_underline_iv),
                R.color.album_fish_control_panel_normal,
                R.color.album_fish_control_panel_active);
        tabs[2] = new FishTab((TextView) contentView.findViewById(R.id.preview_fish_tab_desktop_tv),
                (ImageView) contentView.findViewById(R.id.preview_fish_tab_desktop_underline_iv),
                R.color.album_fish_control_panel_normal,
                R.color.album_fish_control_panel_active);

        // Both fall back to defaultMode (2) when absent. newInstance always writes them, and it
        // has already converted the sub-mode with toSubMode.
        int initialMode = getArguments().getInt(fishModeKey, AlbumFishControlViewGroup.defaultMode);
        int initialSubMode = getArguments().getInt(fishSubModeKey, AlbumFishControlViewGroup.defaultMode);

        // Highlights the initial tab before the pager exists; from here on, switchMode keeps the
        // tabs and the pager together.
        updateTabs(initialMode);

        ViewUtils.setOnClickListener(this, contentView.findViewById(R.id.album_fish_pack_up_iv),
                contentView.findViewById(R.id.preview_fish_tab_desktop_layout),
                contentView.findViewById(R.id.preview_fish_tab_top_layout),
                contentView.findViewById(R.id.preview_fish_tab_wall_layout));

        viewPager = (ViewPager) contentView.findViewById(R.id.dialog_fish_control_viewpager);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        viewPager.setLayoutParams(params);

        int imageSection = getArguments().getInt(imageSectionKey);
        int imageIndex = getArguments().getInt(imageIndexKey);
        // Each group is built from the display modes the app context reports for the image at this
        // section and index, and it registers itself as that mode's sub-mode callback.
        viewGroups.put(0, createGroup(0, IPCApplication.instance.getAppContext().localAlbumGetTopDisplayModes(imageSection, imageIndex)));
        viewGroups.put(1, createGroup(1, IPCApplication.instance.getAppContext().localAlbumGetWallDisplayModes(imageSection, imageIndex)));
        viewGroups.put(2, createGroup(2, IPCApplication.instance.getAppContext().localAlbumGetWallDisplayModes(imageSection, imageIndex)));

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Fixed at three pages, one for each mode.
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // page position is shifted by one against the mode index
                int realPos = (position + 2) % 3;
                // Example: page 0 gives realPos (0 + 2) % 3 = 2, page 1 gives 0 and page 2 gives
                // 1; switchMode uses the inverse, (mode + 1) % 3.
                AlbumFishControlViewGroup viewGroup = viewGroups.get(realPos);
                // Adds a group that initViews already built, so each page view must be added only
                // once; the offscreen limit below keeps pages from being removed and instantiated
                // again.
                container.addView(viewGroup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return viewGroup;
            }
        });

        // With three pages, any limit of two or more keeps all of them alive. As a result
        // destroyItem is not reached; this adapter does not override it, and PagerAdapter by
        // default answers it with UnsupportedOperationException. It also means no group is added
        // to the container twice.
        viewPager.setOffscreenPageLimit(3);
        viewPager.a(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void b(int position) {
                // Same page-to-mode mapping as instantiateItem.
                int realMode = (position + 2) % 3;
                // Keeps the tabs and currentMode in step when a swipe caused the change. When the
                // change started in switchMode, the pager is already on the target page, so no
                // second setCurrentItem happens.
                switchMode(realMode);
                switch (realMode) {
                    case 0: {
                        // The first selection after initViews only updates the tabs. Every later
                        // one resets this mode's group to feature 6 and reports it to the
                        // listener, which must be non-null here.
                        if (skipNextPageSelect) {
                            skipNextPageSelect = false;
                        } else {
                            notifySubModeCallback(realMode, 6);
                            listener.onTopFeature6Selected(false);
                        }
                        break;
                    }
                    case 1: {
                        if (skipNextPageSelect) {
                            skipNextPageSelect = false;
                        } else {
                            notifySubModeCallback(realMode, 6);
                            listener.onWallFeature6Selected(false);
                        }
                        break;
                    }
                    case 2: {
                        if (skipNextPageSelect) {
                            skipNextPageSelect = false;
                        } else {
                            notifySubModeCallback(realMode, 6);
                            listener.onWallModeToggled(false);
                        }
                        break;
                    }
                }
            }

            @Override
            public void a(int state) {
            }
        });
        // set initial view
        if ((initialMode + 1) % 3 == 0) {
            // Initial mode 2 maps to page 0, which is already the pager's current page, so
            // setCurrentItem fires no page selection. The flag is cleared so that it does not
            // swallow the first real swipe or tab tap.
            skipNextPageSelect = false;
        }

        // For modes 0 and 1 this moves to page 1 or 2 and fires the page callback, which consumes
        // skipNextPageSelect.
        viewPager.setCurrentItem((initialMode + 1) % 3);

        // Runs after setCurrentItem so that the initial group ends up showing the sub-mode from
        // the arguments.
        notifySubModeCallback(initialMode, initialSubMode);
    }

    private void updateTabs(int currentMode) {
        this.currentMode = currentMode;
        for (FishTab tab: tabs) {
            tab.setActive(false);
        }
        // Only modes 0 to 2 have a tab. Any other value leaves all three tabs inactive, though it
        // is still stored in currentMode.
        if ((currentMode == 0 || currentMode == 2 || currentMode == 1)) {
            tabs[this.currentMode].setActive(true);
        }
    }

    private AlbumFishControlViewGroup createGroup(int fishMode, int[] features) {
        // create returns null for a mode outside 0 to 2, so only 0, 1 and 2 may be passed here.
        AlbumFishControlViewGroup group = AlbumFishControlViewGroup.create(getActivity(), fishMode, features);
        group.setListener(listener);
        // The group itself is the callback, keyed by its mode.
        registerSubModeCallback(fishMode, group);
        return group;
    }

    public int getCurrentMode() {
        return currentMode;
    }

    public void setListener(AlbumFishControlViewGroup.FishControlListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.preview_fish_tab_top_layout: {
                // Tapping the active tab is ignored. Otherwise switchMode moves the pager, and the
                // page callback then resets the sub-mode to 6 and notifies the listener.
                if (currentMode != 0) {
                    switchMode(0);
                }
                break;
            }
            case R.id.preview_fish_tab_wall_layout: {
                if (currentMode != 1) {
                    switchMode(1);
                }
                break;
            }
            case R.id.preview_fish_tab_desktop_layout: {
                if (currentMode != 2) {
                    switchMode(2);
                }
                break;
            }
            case R.id.album_fish_pack_up_iv: {
                a();
                break;
            }
            default:
                break;
        }
    }

    public void registerSubModeCallback(int fishSubMode, SubModeCallback subModeCallback) {
        // A second registration for the same mode replaces the first.
        subModeCallbacks.put(fishSubMode, subModeCallback);
    }

    private void switchMode(int targetMode) {
        updateTabs(targetMode);
        // Inverse of the page mapping: mode 0 goes to page 1, mode 1 to page 2 and mode 2 to page
        // 0.
        int pagerSetItem = (targetMode + 1) % 3;
        // An unchanged page is not set again. A changed page triggers the page callback, which
        // calls back into this method with the pager already in place.
        if (viewPager.getCurrentItem() != pagerSetItem)
            viewPager.setCurrentItem(pagerSetItem);
    }

    private void notifySubModeCallback(int fishMode, int fishSubMode) {
        // Modes with no registered group are ignored.
        if (subModeCallbacks.containsKey(fishMode))
            subModeCallbacks.get(fishMode).onSubModeChanged(fishSubMode);
    }

    public static int toSubMode(int mode, int iPushModel) {
        // Translates a raw display-model code into the feature id the groups use: 1 and 3 give 17,
        // 2 gives 8, 6 gives 7, 4 gives 10 for either mode, and any other code gives 6. These
        // match the ids the top and wall groups add for the same codes; for example, code 6
        // becomes feature 7 in the top group.
        switch (iPushModel) {
            case 1:
            case 3:
                return 17;
            case 2:
                return 8;
            case 6:
                return 7;
            case 4:
                return mode == 1 ? 10 : 10;
            default:
                return 6;
        }
    }

    public static AlbumFishControlDialogFragment newInstance(int fishEyeMode, int fishEyeSubMode, int imageSection, int
            imageIndex) {
        Bundle args = new Bundle();

        args.putInt(fishModeKey, fishEyeMode);
        // Only the sub-mode is converted; the mode is stored as given and later picks the initial
        // tab and page.
        args.putInt(fishSubModeKey, toSubMode(fishEyeMode, fishEyeSubMode));
        args.putInt(imageSectionKey, imageSection);
        args.putInt(imageIndexKey, imageIndex);

        AlbumFishControlDialogFragment fragment = new AlbumFishControlDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Implemented by the control groups, so the dialog can select a feature in a group without the
     * group reporting it to the listener.
     */
    public interface SubModeCallback {
        void onSubModeChanged(int fishSubMode);
    }

    /**
     * One per mode tab: a label plus an underline that is shown only while the tab is active.
     */
    public class FishTab {
        private TextView label;
        private ImageView underline;

        private int activeColor;
        private int normalColor;

        public FishTab(TextView labelView, ImageView underlineView,
                        int normalColor, int activeColor) {
            this.label = labelView;
            this.underline = underlineView;

            this.activeColor = activeColor;
            this.normalColor = normalColor;
        }

        public void setActive(boolean active) {
            // Colours are resolved from their resource ids on every call.
            ViewUtils.setTextColor(label, active ? label.getContext().getResources().getColor(activeColor) : label.getContext()
                    .getResources().getColor(normalColor));
            // Inactive tabs hide the underline with GONE, so it takes no space.
            ViewUtils.setVisibility(active ? View.VISIBLE : View.GONE, underline);
        }
    }
}
