package com.jaltatia.ipc.ui.mine.tool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ae;
import android.view.View;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.TitleBar;

/**
 * Static disclaimer page whose only control is the back button.
 */
public class MineToolsDisclaimerActivity extends BaseActivity {

    @Override
    protected void onCreate(@ae Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_tool_disclaimer);

        TitleBar mTitleBar = (TitleBar) findViewById(R.id.mine_tool_disclaimer_title_bar);
        mTitleBar.setDividerVisible(View.INVISIBLE);
        mTitleBar.setLeftBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Request code 1105. This activity never sets a result, so the caller always gets
     * RESULT_CANCELED.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MineToolsDisclaimerActivity.class);
        activity.startActivityForResult(intent, 1105);
    }
}
