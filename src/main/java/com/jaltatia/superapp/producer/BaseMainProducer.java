package com.jaltatia.superapp.producer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melsaro.ipc.R;
import com.jaltatia.log.TPLog;
import com.jaltatia.superapp.ui.main.MainActivity;
import com.jaltatia.tplibcomm.ui.fragment.base.BaseCommonMainActivityFragment;

import java.lang.reflect.Method;

import app.utils.CommonHelper;

/**
 * Configures the main screen's tabs: home device list (0), messages (1), Discover (2, brand H
 * only) and Me (3). The CONFIG arrays are parallel: index i of each describes the same tab. Tab
 * fragments are built by class name, so a tab whose fragment is not in the program yet stays
 * empty instead of stopping the main screen.
 */
public class BaseMainProducer {

    private static final String TAG = "BaseMainProducer";
    private static volatile BaseMainProducer INSTANCE;
    private static final int TAB_NUM = 4;
    private static final int TAB_DISCOVER = 2;
    private final int[] CONFIG_TAB = new int[]{
            0,
            1,
            2,
            3
    };
    private final String[] CONFIG_STAB = new String[]{
            "device_list",
            "message",
            "discover",
            "mine"
    };
    private final String[] CONFIG_SFRAGMENT = new String[]{
            "com.jaltatia.devmanager.ui.devicelist.DeviceListAllFragment",
            "com.jaltatia.tpmsgimplmodule.ui.MessageFragment",
            "com.jaltatia.tpdiscover.DiscoverFragment",
            "com.jaltatia.tpmineimplmodule.mine.MineFragment"
    };
    private final int[] CONFIG_ACTIVE_DRAWABLE = new int[]{
            R.drawable.main_tab_device_list_active,
            R.drawable.main_tab_message_active,
            R.drawable.main_tab_discover_active,
            R.drawable.main_tab_mine_active
    };
    private final int[] CONFIG_INACTIVE_DRAWABLE = new int[]{
            R.drawable.main_tab_device_list_inactive,
            R.drawable.main_tab_message_inactive,
            R.drawable.main_tab_discover_inactive,
            R.drawable.main_tab_mine_inactive
    };

    /**
     * Indexed by tab id. A tab that is not shown (Discover outside brand H) keeps a null slot.
     */
    protected TabItem[] mTabs = new TabItem[TAB_NUM];

    protected BaseMainProducer() {
    }

    public static BaseMainProducer getInstance() {
        if (INSTANCE == null) {
            synchronized (BaseMainProducer.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BaseMainProducer();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Builds the fragment of the tab through the class's newInstance (static, or on its Kotlin
     * companion). Returns null when the class or the method is missing; the failure is logged.
     */
    @Nullable
    public Fragment buildFragment(int tabId) {
        for (int i = 0; i < CONFIG_TAB.length; i++) {
            if (CONFIG_TAB[i] != tabId) {
                continue;
            }
            try {
                Class<?> clazz = Class.forName(CONFIG_SFRAGMENT[i]);
                try {
                    Method method = clazz.getMethod("newInstance");
                    return (Fragment) method.invoke(null);
                } catch (NoSuchMethodException e) {
                    Object companion = clazz.getField("Companion").get(null);
                    Method method = companion.getClass().getMethod("newInstance");
                    return (Fragment) method.invoke(companion);
                }
            } catch (Exception e) {
                TPLog.e(TAG, "tab " + tabId + " fragment " + CONFIG_SFRAGMENT[i] + " not built: " + e);
            }
            break;
        }
        return null;
    }

    /**
     * Binds each shown tab's icon and label, and makes its layout visible with the activity as the
     * click listener. Views are found by name: "message" gives main_activity_tab_message_iv, _tv
     * and _layout.
     */
    public void initTab(Activity activity) {
        if (!(activity instanceof MainActivity)) {
            return;
        }
        for (int i = 0; i < CONFIG_TAB.length; i++) {
            if (CONFIG_TAB[i] == TAB_DISCOVER && !CommonHelper.isDefaultBrand()) {
                continue;
            }
            String name = CONFIG_STAB[i];
            mTabs[CONFIG_TAB[i]] = new TabItem(activity,
                    (ImageView) activity.findViewById(getViewId(activity, name, "_iv")),
                    (TextView) activity.findViewById(getViewId(activity, name, "_tv")),
                    CONFIG_ACTIVE_DRAWABLE[i], CONFIG_INACTIVE_DRAWABLE[i]);
            ViewGroup layout = activity.findViewById(getViewId(activity, name, "_layout"));
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener((View.OnClickListener) activity);
        }
    }

    public TabItem[] getTabs() {
        return mTabs;
    }

    public void refreshFragmentView(Activity activity, String fragmentTAG, int position) {
        refreshFragmentView(activity, fragmentTAG, position, false);
    }

    /**
     * For the device list, position 0 refreshes at once and any other position only flags a later
     * refresh. The message fragment updates only while visible. Nothing happens if no fragment has
     * the tag.
     */
    public void refreshFragmentView(Activity activity, String fragmentTAG, int position, boolean isRefreshHeader) {
        Fragment fragment = findFragment(activity, fragmentTAG);
        boolean needTrigger = false;
        if (fragment != null) {
            if ("devicelist".equals(fragmentTAG)) {
                if (position == 0) {
                    ((BaseCommonMainActivityFragment<?, ?, ?>) fragment).onTriggerRefresh();
                } else {
                    needTrigger = true;
                }
            } else if ("message".equals(fragmentTAG) && fragment.isVisible()) {
                try {
                    fragment.getClass().getMethod("updateView", boolean.class).invoke(fragment, isRefreshHeader);
                } catch (Exception e) {
                    TPLog.e(TAG, e.toString());
                }
            }
        }
        if (needTrigger) {
            triggerRefreshFragmentView(activity, fragmentTAG, false);
        }
    }

    /**
     * Sets setting_need_refresh in the fragment's arguments; the fragment refreshes on its next
     * resume. With needReturnTop, a device list also closes its more menu.
     */
    public void triggerRefreshFragmentView(Activity activity, String fragmentTAG, boolean needReturnTop) {
        Fragment fragment = findFragment(activity, fragmentTAG);
        if (fragment == null) {
            return;
        }
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            fragment.setArguments(bundle);
        }
        bundle.putBoolean("setting_need_refresh", true);
        if (needReturnTop && "devicelist".equals(fragmentTAG)) {
            try {
                fragment.getClass().getMethod("dismissMoreMenu").invoke(fragment);
            } catch (Exception e) {
                TPLog.e(TAG, e.toString());
            }
        }
    }

    /**
     * Maps tab ids 0 to 3 to devicelist, message, discover and mine. Any other id gives null.
     */
    @Nullable
    public String getTabFragmentString(int tabID) {
        switch (tabID) {
            case 0:
                return "devicelist";
            case 1:
                return "message";
            case 2:
                return "discover";
            case 3:
                return "mine";
            default:
                return null;
        }
    }

    @Nullable
    private Fragment findFragment(Activity activity, String fragmentTAG) {
        if (!(activity instanceof FragmentActivity) || fragmentTAG == null) {
            return null;
        }
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(fragmentTAG);
    }

    private int getViewId(Activity activity, String resName, String suffix) {
        return activity.getResources().getIdentifier("main_activity_tab_" + resName + suffix, "id", activity.getPackageName());
    }

    /**
     * Icon and label of one tab, switched together between the active and inactive look.
     */
    public static final class TabItem {
        private final Activity mContext;
        private final ImageView mIv;
        private final TextView mTv;
        private final int mActiveResID;
        private final int mInactiveResID;

        public TabItem(Activity context, ImageView imageView, TextView textView, int activeResID, int inactiveResID) {
            this.mContext = context;
            this.mIv = imageView;
            this.mTv = textView;
            this.mActiveResID = activeResID;
            this.mInactiveResID = inactiveResID;
            // A tab starts in the inactive look until setActive is called.
            this.mIv.setImageResource(mInactiveResID);
        }

        public void setActive(boolean isActive) {
            mIv.setImageResource(isActive ? mActiveResID : mInactiveResID);
            mTv.setTextColor(ContextCompat.getColor(mContext, isActive ? R.color.devicelist_tab_active : R.color.text_black_54));
        }
    }
}
