package com.jaltatia.rnsdk;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.jaltatia.log.TPLog;
import com.jaltatia.rnsdk.pluginmanager.bean.TPPluginInfo;

import java.io.File;

import app.plugin2.PluginManager2;

/**
 * Hosts a plug-in page: finds the bundle that the launcher names (extras "pluginID" and
 * "fileName") in the installed plug-in's folder and gives the page a root view; the page to show
 * is "index" and its options "option". A plug-in that isn't installed, or has no such bundle,
 * closes the screen. baseOnCreate/baseOnDestroy run the plain activity steps alone, for a
 * subclass that closes before any plug-in is loaded.
 */
public class TPRNActivity extends AppCompatActivity {
    private static final String TAG = "TPRNActivity";

    @Nullable
    protected File bundleFile;
    protected FrameLayout rootView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pluginId = getIntent().getStringExtra("pluginID");
        String fileName = getIntent().getStringExtra("fileName");
        TPPluginInfo info = pluginId == null ? null : PluginManager2.getInstance().getPluginInfo(pluginId);
        File bundle = info == null || fileName == null ? null : new File(info.path, fileName);
        if (bundle == null || !bundle.isFile()) {
            TPLog.e(TAG, "plugin " + pluginId + " has no bundle " + fileName);
            finish();
            return;
        }
        bundleFile = bundle;
        rootView = new FrameLayout(this);
        setContentView(rootView);
    }

    public void baseOnCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void baseOnDestroy() {
        super.onDestroy();
    }
}
