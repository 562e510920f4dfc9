/*
 * Hosts the QR scan fragment inside an activity that is started for result with request code 1005.
 * When the confirm screen, started from the fragment with request code 1006, returns result code
 * 1, this activity passes its login-success flag on to its own caller and closes.
 */
package com.jaltatia.tpaccountimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import app.utils.AppRecoveryUtils
import com.melsaro.ipc.R.id as ViewIds
import databinding.AccountLoginUtilityByQrcodeActivityBinding

class AccountLoginUtilityByQrcodeActivity : CommonBaseActivity<AccountLoginUtilityByQrcodeActivityBinding>() {

    /**
     * Set when AppRecoveryUtils redirected this launch; onDestroy passes it back so the recovery
     * helper can decide whether normal teardown runs.
     */
    private var redirected = false

    companion object {

        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivityForResult(Intent(activity, AccountLoginUtilityByQrcodeActivity::class.java),
                1005)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // On a redirected launch, onCreate returns before super.onCreate, and no layout or
        // fragment is set up.
        redirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (redirected) {
            return
        }

        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        showLoginFragment()
    }

    override fun onDestroy() {
        // When the recovery helper reports true, super.onDestroy is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, redirected)) {
            return
        }
        
        super.onDestroy()
    }

    override fun createBinding(): AccountLoginUtilityByQrcodeActivityBinding {
        return AccountLoginUtilityByQrcodeActivityBinding.inflate(layoutInflater)
    }

    override fun initView() {
    }

    fun showLoginFragment() {
        // replace is used with the fragment's TAG, so only one scan fragment sits in the
        // container.
        supportFragmentManager.beginTransaction()
            .replace(ViewIds.fragmentContainer,
                AccountLoginUtilityByQRCodeFragment.newInstance(),
                AccountLoginUtilityByQRCodeFragment.TAG)
            .commit()
    }

    override fun shouldFitsSystemWindows(): Boolean {
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only reacts to the confirm screen (request code 1006) returning result code 1. A missing
        // intent or extra counts as a failed login.
        if (resultCode == 1 && requestCode == 1006) {
            val loginSuccess = data?.getBooleanExtra("account_login_success", false) ?: false
            val result = Intent()
            result.putExtra("account_login_success", loginSuccess)
            setResult(1, result)
            finish()
        }
    }
}
