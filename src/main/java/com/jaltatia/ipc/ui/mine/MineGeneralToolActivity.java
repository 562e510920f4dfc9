/*
 * Hosts one settings page chosen by the int extra "mine_general_tool_setting": the general data
 * flow reminder, the data flow limit size, device unbinding or soft decode. onCreate sets the
 * layout, then initTitleBar sets the default title and back action and calls showFragment.
 * showFragment places the chosen fragment in the container under a fixed tag. Hosted fragments
 * reach the shared title bar through getTitleBar and may retitle it.
 */
package com.jaltatia.ipc.ui.mine;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.BaseFragment;
import com.jaltatia.ipc.common.TitleBar;

public class MineGeneralToolActivity extends BaseActivity {

    private TitleBar titleBar;

    public static final int TYPE_GENERAL = 0;
    public static final int TYPE_DATA_FLOW_LIMIT = 1;
    public static final int TYPE_UNBIND_DEVICE = 2;
    public static final int TYPE_SOFT_DECODE = 3;

    private int settingType;
    /**
     * The tag under which the hosted fragment is added and looked up; it is the simple class name,
     * so it stays the same across recreations.
     */
    private final String tag = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_general_tool);
        initParams();
        initTitleBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initParams() {

    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.app_general_tool_title_bar);
        titleBar.setCenterText(getString(R.string.general_setting));

        View back = titleBar.findViewById(R.id.title_bar_left_back_iv);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showFragment();
    }

    public void showFragment() {
        FragmentManager manager = getFragmentManager();
        // After a recreation the fragment manager restores the tagged fragment, so a new one is
        // created only when none is found; this keeps a single page in the container.
        if (findCurrentFragment() == null) {
            settingType = getIntent().getIntExtra("mine_general_tool_setting", -1);
            BaseFragment fragment = findCurrentFragment();
            switch (settingType) {
                case TYPE_GENERAL:
                    fragment = new MineGeneralToolFragment();
                    break;
                case TYPE_DATA_FLOW_LIMIT:
                    fragment = new MineChooseDataFlowLimitationSizeFragment();
                    break;
                case TYPE_UNBIND_DEVICE:
                    fragment = new MineGeneralToolUnbindDeviceFragment();
                    break;
                case TYPE_SOFT_DECODE:
                    fragment = new MineGeneralToolSoftDecodeFragment();
                    break;
                // A missing extra reads as -1, and any unknown type leaves fragment null, so the
                // container stays empty.
                default:
                    break;

            }
            if (fragment != null) {
                manager.beginTransaction()
                        .replace(R.id.mine_general_tool_container, fragment, tag)
                        .commit();
            }
        }

    }

    private BaseFragment findCurrentFragment() {
        return (BaseFragment) getFragmentManager().findFragmentByTag(tag);
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, MineGeneralToolActivity.class);
        intent.putExtra("mine_general_tool_setting", type);
        // The type doubles as the request code, so the caller's onActivityResult can tell which
        // page returned.
        activity.startActivityForResult(intent, type);
    }

    public static void startFromFragment(Activity activity, Fragment fragment, int type){
        Intent intent = new Intent(activity, MineGeneralToolActivity.class);
        intent.putExtra("mine_general_tool_setting", type);
        // Started through the fragment so that the result reaches that fragment's
        // onActivityResult; MineGeneralToolFragment relies on this to reread the limit size.
        fragment.startActivityForResult(intent, type);
    }

}
