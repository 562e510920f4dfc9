/*
 * Configures the main screen's bottom tabs and the fragments behind them. Parallel arrays, indexed
 * alike, give each tab's id, a name from which view ids are derived, a fragment class name, and
 * active and inactive icons, and subclasses swap them by overriding the getConfigure and drawable
 * getters. initTab binds each tab's views into mTabs, buildFragment creates a tab's fragment by
 * reflection, and the refresh methods find fragments by the tags from getTabFragmentString and
 * either refresh them now or flag them for refresh. One MainProducer is shared through
 * getInstance.
 */
package com.jaltatia.ipc.producer;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.ui.devicelist.DeviceListFragment;
import com.jaltatia.ipc.ui.main.MainActivity;
import com.jaltatia.ipc.ui.message.MessageFragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BaseMainProducer {

    private static volatile MainProducer INSTANCE;
    /**
     * mTabs has this many slots indexed by tab id, so every configured id must be below 5; with
     * the default ids 0 to 2, slots 3 and 4 stay null.
     */
    private static final int TAB_NUM = 5;
    protected static final String PACKAGE_NAME = "com.jaltatia.ipc";
    private final int[] CONFIG_TAB = new int[] {
            0,
            1,
            2
    };
    /**
     * These names feed getViewId, so "message" resolves the ids main_activity_tab_message_iv,
     * main_activity_tab_message_tv and main_activity_tab_message_layout.
     */
    private final String[] CONFIG_STAB = new String[] {
            "device_list",
            "message",
            "mine"
    };
    private final String[] CONFIG_SFRAGMENT = new String[] {
            "com.jaltatia.ipc.ui.devicelist.DeviceListFragment",
            "com.jaltatia.ipc.ui.message.MessageFragment",
            "com.jaltatia.ipc.ui.mine.MineFragment"
    };
    private final int[] CONFIG_ACTIVE_DRAWABLE = new int[] {
            R.drawable.main_tab_device_list_active,
            R.drawable.main_tab_message_active,
            R.drawable.main_tab_mine_active
    };
    private final int[] CONFIG_INACTIVE_DRAWABLE = new int[] {
            R.drawable.main_tab_device_list_inactive,
            R.drawable.main_tab_message_inactive,
            R.drawable.main_tab_mine_inactive
    };

    protected TabItem[] mTabs = new TabItem[TAB_NUM];

    /**
     * Comes from the first getInstance call; getViewId and getDrawableResource resolve resources
     * in this context's package.
     */
    private Context mContext;

    protected BaseMainProducer(Context context){
        mContext = context;
    }

    /**
     * Only the first call's context is kept; later calls return the same instance whatever context
     * they pass.
     */
    public static MainProducer getInstance(Context context){
        if (INSTANCE == null){
            synchronized(BaseMainProducer.class){
                if (INSTANCE == null){
                    INSTANCE = new MainProducer(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Finds tabId's position in getConfigureTab, then calls that position's fragment class's
     * public static no-argument newInstance through reflection; Method.invoke ignores the receiver
     * for a static method. Returns null if no tab matches or if one of the caught reflective
     * exceptions is thrown, and those exceptions are only printed.
     */
    public Fragment buildFragment(int tabId){
        Fragment fragment = null;
        String[] configSFragment = getConfigureSFragment();
        try{
            // Loops over the length of the fragment-name array while also indexing the tab-id
            // array, so both arrays must be the same length.
            for(int i = 0; i < configSFragment.length; i++){
                if(getConfigureTab()[i] == tabId){
                    Class clazz = Class.forName(getConfigureSFragment()[i]);
                    Method method = clazz.getMethod("newInstance");
                    fragment = (Fragment)method.invoke(clazz);
                    break;
                }
            }
        }catch(ClassNotFoundException e){
            e.printStackTrace();
        }catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return fragment;
    }

    /**
     * Does nothing unless the activity is a MainActivity, and that activity must also implement
     * View.OnClickListener because each tab layout gets the activity as its click listener. For
     * each tab, the views are found by ids derived from its name, and the layout is made visible.
     */
    public void initTab(Activity activity){
        if(activity instanceof MainActivity){
            int[] tab = getConfigureTab();
            String[] sTab = getConfigureSTab();
            for(int i = 0; i < tab.length; i++) {
                // Stored at the tab id rather than at the loop index, so an id of 5 or more throws
                // ArrayIndexOutOfBoundsException.
                mTabs[tab[i]] = new TabItem(activity,
                        (ImageView) activity.findViewById(getViewId(sTab[i], ImageView.class)),
                        (TextView) activity.findViewById(getViewId(sTab[i], TextView.class)),
                        getActiveDrawable()[i], getInactiveDrawable()[i]);
                ViewGroup layout = (ViewGroup) activity.findViewById(getViewId(sTab[i],ViewGroup.class));
                layout.setVisibility(View.VISIBLE);
                layout.setOnClickListener((View.OnClickListener) activity);
            }
        }
    }

    public TabItem[] getTabs(){
        return mTabs;
    }

    /**
     * Same as the four-argument form with isRefreshHeader false.
     */
    public void refreshFragmentView(Activity activity, String fragmentTAG, int position){
        refreshFragmentView(activity, fragmentTAG, position, false);
    }

    /**
     * For the device list tag, position 0 refreshes at once, and any other position only flags the
     * fragment through triggerRefreshFragmentView. For the message tag, the view updates only
     * while the fragment is visible. A tag with no attached fragment does nothing.
     */
    public void refreshFragmentView(Activity activity, String fragmentTAG, int position, boolean isRefreshHeader){

        FragmentManager fm = activity.getFragmentManager();
        Fragment fragment = fm.findFragmentByTag(fragmentTAG);
        // Set only in the device-list branch, and only when that fragment was found.
        boolean needTrigger = false;
        if(fragment != null) {
            if(fragmentTAG == "devicelist"){
                DeviceListFragment df = (DeviceListFragment)fragment;
                if(position == 0) { //开始获取当前列表状态
                    df.refreshDeviceListImmediately();
                } else {
                    needTrigger = true;
                }
            }else if(fragmentTAG == "message"){
                MessageFragment mf = (MessageFragment)fragment;
                if(mf.isVisible()){
                    mf.updateView(isRefreshHeader);
                }
            }
        }
        if(needTrigger){
            triggerRefreshFragmentView(activity, fragmentTAG);
        }
    }

    public void triggerRefreshFragmentView(Activity activity, String fragmentTAG){
        triggerRefreshFragmentView(activity, fragmentTAG, false);
    }

    /**
     * Marks the fragment by writing setting_need_refresh as true into its arguments Bundle. This
     * expects the fragment to have been given arguments, because getArguments returns null when
     * none were set. When needReturnTop is true, a DeviceListFragment also dismisses its more
     * menu.
     */
    public void triggerRefreshFragmentView(Activity activity, String fragmentTAG, boolean needReturnTop){

        FragmentManager fm = activity.getFragmentManager();
        Fragment fragment = fm.findFragmentByTag(fragmentTAG);
        if(fragment != null){
            Bundle bundle = fragment.getArguments();
            bundle.putBoolean("setting_need_refresh", true);
            if(needReturnTop){
                if(fragment instanceof DeviceListFragment) {
                    ((DeviceListFragment) fragment).dismissMoreMenu();
                }
            }
        }
    }

    /**
     * Maps tab ids 0, 1 and 2 to the fragment tags that the refresh methods look up; any other id
     * returns null.
     */
    @Nullable
    public String getTabFragmentString(int tabID){
        String tag = null;
        switch (tabID){
            case 0:
                tag = "devicelist";
                break;
            case 1:
                tag = "message";
                break;
            case 2:
                tag = "mine";
                break;
        }
        return tag;
    }

    protected int[] getConfigureTab(){
        return CONFIG_TAB;
    }

    protected String[] getConfigureSTab(){
        return CONFIG_STAB;
    }

    protected String[] getConfigureSFragment(){
        return CONFIG_SFRAGMENT;
    }

    protected int[] getActiveDrawable(){
        return CONFIG_ACTIVE_DRAWABLE;
    }

    protected int[] getInactiveDrawable(){
        return CONFIG_INACTIVE_DRAWABLE;
    }

    /**
     * Builds a name such as main_tab_message_active and resolves it as a drawable in the context's
     * package; getIdentifier returns 0 when no such drawable exists.
     */
    private int getDrawableResource(String resName, boolean isActive){
        StringBuilder drawableName = new StringBuilder();
        drawableName.append("main_tab_");
        drawableName.append(resName);
        drawableName.append(isActive ? "_active" : "_inactive");
        return mContext.getResources().getIdentifier(drawableName.toString(),"drawable", mContext.getPackageName());
    }

    /**
     * Picks the suffix from the class's simple name: ImageView gives _iv, TextView gives _tv, and
     * anything else, such as ViewGroup, gives _layout. For example, device_list with TextView
     * resolves main_activity_tab_device_list_tv, or 0 if no such id exists.
     */
    private int getViewId(String resName, Class clazz){
        StringBuilder iconID = new StringBuilder();
        iconID.append("main_activity_tab_");
        iconID.append(resName);
        if(clazz.getSimpleName().equals("ImageView")) {
            iconID.append("_iv");
        } else if(clazz.getSimpleName().equals("TextView")) {
            iconID.append("_tv");
        } else {
            iconID.append("_layout");
        }
        return mContext.getResources().getIdentifier(iconID.toString(),"id", mContext.getPackageName());
    }


    /**
     * Holds one tab's icon and label and switches them between the active and inactive looks.
     */
    public final class TabItem{
        private Context mContext;

        private ImageView mIv;

        private TextView mTv;

        private int mActiveResID;

        private int mInactiveResID;

        private static final int sActiveColorID = R.color.devicelist_tab_active;
        private static final int sInActiveColorID = R.color.text_black_54;

        /**
         * This constructor sets no icon ids, so both stay 0 and no image is set.
         */
        public TabItem(Context context, ImageView imageView, TextView textView){
            this.mIv = imageView;
            this.mTv = textView;
            this.mContext = context;
        }

        public TabItem(Context context, ImageView imageView, TextView textView, int activeResID, int inactiveResID){
            this.mContext = context;
            this.mIv = imageView;
            this.mTv = textView;
            this.mActiveResID = activeResID;
            this.mInactiveResID = inactiveResID;
            // Each tab starts with its inactive icon, and the label color stays as laid out until
            // setActive is called.
            this.mIv.setImageResource(mInactiveResID);
        }

        public void setActive(boolean isActive){
            mIv.setImageResource(isActive ? mActiveResID : mInactiveResID);
            int colorResID = isActive ? sActiveColorID : sInActiveColorID;
            // Resolves the color resource through the stored context on every call.
            mTv.setTextColor(mContext.getResources().getColor(colorResID));
        }

    }
}
