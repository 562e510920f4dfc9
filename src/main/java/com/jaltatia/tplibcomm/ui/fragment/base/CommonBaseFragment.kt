/*
 * Base fragment that builds its view from a binding supplied by initVB and keeps a main-thread
 * coroutine scope that lasts for one view, created on first use. Android reports pause/resume and
 * hide/show separately, and the class merges them into a single onMyPause/onMyResume pair. On
 * resume this fragment becomes the host activity's current page and a page-show event is recorded;
 * on pause that registration is cleared. A path entry is pushed when the view is created and
 * popped when it is destroyed. Loading, toast and permission-dialog helpers forward to a
 * CommonBaseActivity host when there is one and otherwise do nothing.
 */
package com.jaltatia.tplibcomm.ui.fragment.base

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.ids.R
import app.track.TrackProxy
import app.utils.CommonHelper
import com.jaltatia.phone.permission.PermissionListener
import com.jaltatia.phone.permission.hasPermissions
import com.jaltatia.phone.permission.requestPermission
import com.jaltatia.phone.system.TPSystemUtils
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * VB is the type initVB returns; a subclass that does not override initVB gets a null binding and
 * so no view at all.
 */
open class CommonBaseFragment<VB : ViewBinding> : Fragment(), PermissionListener {
    val TAG = javaClass.simpleName
    var binding: VB? = null
    /**
     * -1 means no page id; it is copied to the activity's currentPageId on register, restored to
     * -1 on unregister, and passed to trackFragmentPage.
     */
    var fragmentTag4DataRecord = -1

    val jobName: List<String> by lazy { arrayListOf<String>() }

    private var _mainScope: CoroutineScope? = null

    open fun initVB(inflater: LayoutInflater, container: ViewGroup?): VB? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = initVB(inflater, container)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Dropping the old reference makes the next getMainScope call build a fresh scope for this
        // view; the previous one was cancelled in onDestroyView.
        _mainScope = null
        DataRecordUtils.pushPath(TAG)
    }

    public fun getMainScope(): CoroutineScope {
        // Reuses the same scope until onDestroyView cancels it, so coroutines launched here stop
        // with the view, not the fragment.
        return _mainScope ?: MainScope().also { _mainScope = it }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _mainScope?.cancel()
        // From here on binding is null, so code that may run after the view is gone must
        // null-check it.
        binding = null
        // Pops with the same TAG that onViewCreated pushed, keeping the path stack balanced.
        DataRecordUtils.popPath(TAG)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        TrackProxy.trackFragmentVisibility(this, hidden)
        super.onHiddenChanged(hidden)
        // Only acts while resumed, because a paused fragment already got onMyPause from onPause;
        // e.g. shown and resumed, then hidden, gives one onMyPause, and a later onPause while
        // hidden adds none.
        if (hidden) {
            if (isResumed) {
                onMyPause()
            }
        } else {
            if (isResumed) {
                onMyResume()
            }
        }
    }

    override fun onPause() {
        TrackProxy.hideFragment(this)
        super.onPause()
        // Hidden fragments were already paused by onHiddenChanged, so this avoids a second
        // onMyPause.
        if (!isHidden()) {
            onMyPause()
        }
    }

    /**
     * Overrides should call super so the activity's current page stays in sync.
     */
    open fun onMyPause() {
        unregisterCurFragment4DataRecord()
    }

    override fun onResume() {
        TrackProxy.showFragment(this)
        super.onResume()
        if (!isHidden()) {
            onMyResume();
        }
    }

    open fun onMyResume() {
        registerCurFragment4DataRecord()
        recordShowEventWithParams(HashMap())
    }

    /**
     * 注册当前Fragment至DataRecordUtils
     */
    open fun registerCurFragment4DataRecord() {
        (activity as? CommonBaseActivity<*>)?.let {
            it.currentFragment = this
            it.currentPageId = fragmentTag4DataRecord
        }
    }

    /**
     * 移除当前注册的Fragment
     * 注意多个Fragment作为父Fragment的childFragment进行管理的情况
     */
    open fun unregisterCurFragment4DataRecord() {
        (activity as? CommonBaseActivity<*>)?.let {
            // Clears only if this fragment is still the registered one, so pausing one child
            // fragment does not erase a sibling that registered after it.
            if (it.currentFragment == this) {
                it.currentFragment = null
                it.currentPageId = -1
            }
        }
    }

    /**
     * 记录页面展示埋点
     */
    open fun recordShowEventWithParams(params: HashMap<String, String>) {
        DataRecordUtils.trackFragmentPage(this, params, fragmentTag4DataRecord)
    }

    /**
     * JvmOverloads gives Java callers variants without delayTime and tag.
     */
    @JvmOverloads
    open fun showLoading(
        message: String?, delayTime: Int = 0,
        tag: String? = null
    ) {
        (activity as? CommonBaseActivity<*>)?.showLoadingDialog(message, delayTime, tag)
    }

    @JvmOverloads
    open fun dismissLoading(tag: String? = null) {
        (activity as? CommonBaseActivity<*>)?.dismissLoadingDialog(tag)
    }

    open fun showToast(msg: String?) {
        (activity as? CommonBaseActivity<*>)?.showToast(msg)
    }

    open fun showToast(msg: String?, duration: Int) {
        (activity as? CommonBaseActivity<*>)?.showToastWithDuration(msg, duration)
    }

    open fun onRequestPermissionTipsRead() {}

    /**
     * Unset keys read as false, so tips count as unread until setRequestPermissionTipsKnown stores
     * true.
     */
    open fun isRequestPermissionTipsKnown(context: Context?, key: String?) =
        SPUtils.getBoolean(context, key, false)

    open fun setRequestPermissionTipsKnown(context: Context, key: String?) {
        SPUtils.putBoolean(context, key, true)
    }

    open fun onRequestPermissionTipsRead(permission: String) {}

    /**
     * Marks the key as known only when attached to an activity, then requests just when some
     * listed permission is missing; results arrive through this fragment's onPermissionGranted or
     * onPermissionDenied.
     */
    open fun requestPermissionTipsRead(key: String?, vararg permissions: String) {
        activity?.let { act ->
            setRequestPermissionTipsKnown(act, key)
        }
        if (!hasPermissions(this, *permissions)) {
            requestPermission(this, this, *permissions)
        }
    }

    open fun showSettingPermissionDialog(message: String?) {
        val settingDialog = TipsDialog.newInstance(
            getString(R.string.permission_title),
            message, false, false
        ).addButton(1, getString(R.string.permission_ignore))
            .addButton(2, getString(R.string.permission_go_setting))
            .setOnClickListener { which: Int, dialog: TipsDialog ->
                when (which) {
                    // Button 1 means ignore and button 2 opens settings; the dialog is dismissed
                    // after either.
                    1 -> {
                        onIgnoreSettingPermission()
                    }

                    2 -> {
                        onJumpToSystemSettingClicked()
                    }
                }
                dialog.dismiss()
            }
        // Unlike the title/content overload, which shows nothing without a fragmentManager, this
        // one throws a NullPointerException then.
        settingDialog.show(fragmentManager!!, TAG)
    }

    open fun showSettingPermissionDialog(title: String?, content: String?) {
        fragmentManager?.let { manager ->
            val settingDialog = TipsDialog.newInstance(
                title ?: getString(R.string.permission_title),
                content, false, false
            ).addButton(1, getString(R.string.permission_ignore))
                .addButton(2, getString(R.string.permission_go_setting))
                .setOnClickListener { which: Int, dialog: TipsDialog ->
                    when (which) {
                        1 -> {
                            onIgnoreSettingPermission()
                        }

                        2 -> {
                            onJumpToSystemSettingClicked()
                        }
                    }
                    dialog.dismiss()
                }
            settingDialog.show(manager, TAG)
        }
    }

    open fun onIgnoreSettingPermission() {}

    open fun onJumpToSystemSettingClicked() {
        TPSystemUtils.getAppDetailSettingIntent(activity)
    }

    open fun onJumpToNotificationSettingClicked() {
        TPSystemUtils.gotoNotificationSettingPage(activity)
    }

    /**
     * Both permission callbacks are empty defaults for subclasses to override.
     */
    override fun onPermissionDenied(
        permissions: List<String>,
        permanentlyDenied: Boolean
    ) {
    }

    override fun onPermissionGranted(permissions: List<String>) {}

    fun showRequestPermissionTipsDialog(tips: String?) {
        showRequestPermissionTipsDialog(tips, null)
    }

    fun showRequestPermissionTipsDialog(tips: String?, key: String?) {
        activity?.let { act ->
            val spannableString: SpannableString = CommonHelper.makeUserAgreementText(act, tips)
            fragmentManager?.let { manager ->
                TipsDialog.newInstance(
                    getString(R.string.permission_tips_title),
                    spannableString, false, false
                ).addButton(
                    2,
                    getString(R.string.permission_tips_read)
                ).setOnClickListener { which: Int, dialog: TipsDialog ->
                    dialog.dismiss()
                    // Only button 2 exists; a non-null key calls onRequestPermissionTipsRead(key),
                    // while the one-argument showRequestPermissionTipsDialog passes null and so
                    // reaches the no-argument callback.
                    when (which) {
                        2 -> {
                            if (key != null) {
                                onRequestPermissionTipsRead(key)
                            } else {
                                onRequestPermissionTipsRead()
                            }
                        }
                    }
                }.show(manager, TAG)
            }
        }
    }
}
