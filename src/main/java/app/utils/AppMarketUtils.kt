/*
 * Decides whether to show a rate-the-app dialog for a scene and, on a positive choice, opens this
 * app's details page in an app store picked by device brand. setScoreConfig stores a
 * MarketScoreConfig that shouldShowScoreDialog reads per scene. The dialog appears only when the
 * scene's value is 1 and the shared-preferences flag "app_market_score_dialog" is unset, and
 * showing it sets that flag. Button presses go through handleScoreDialogClick, which dismisses,
 * runs the optional callback, acts by button id and records a tracking event. Store launch maps
 * Build.BRAND to a store package and falls back to an intent with no package.
 */
package app.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.fragment.app.FragmentManager
import app.ids.R
import com.jaltatia.log.TPLog
import com.jaltatia.phone.system.TPAppsUtils
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.MarketScoreConfig
import com.jaltatia.uifoundation.dialog.TipsDialog
import java.util.Locale

/**
 * .APP市场评分工具类(管理应用在各应用市场的评分和跳转)
 */
object AppMarketUtils {
    private val TAG = AppMarketUtils::class.java.simpleName
    /**
     * Null until setScoreConfig is called; while null, shouldShowScoreDialog returns false for
     * every scene.
     */
    private var marketScoreConfig: MarketScoreConfig? = null

    /**
     * 跳转到手机安装的应用市场
     */
    fun launchMarketForDevice(context: Context) {
        try {
            // Upper-casing with Locale.ROOT makes the brand match the upper-case MarketBrand names
            // whatever the device locale; e.g. "Xiaomi" becomes "XIAOMI".
            val marketPackage = resolveMarketPackage(Build.BRAND.uppercase(Locale.ROOT))
            TPLog.d(TAG, "市场名称:$marketPackage")
            // The mapped store is used only if a package was found and that package is installed;
            // otherwise the intent carries no package and the system chooses any app that handles
            // market links.
            if (!TextUtils.isEmpty(marketPackage) && TPAppsUtils.checkApkExist(context, marketPackage)) {
                openMarketDetails(context, context.packageName, marketPackage)
            } else {
                openMarketDetails(context, context.packageName, "")
            }
        } catch (anfe: ActivityNotFoundException) {
            TPLog.d(TAG, "要跳转的应用市场不存在!" + anfe)
        } catch (e: Exception) {
            TPLog.d(TAG, "其他错误：$e")
        }
    }

    /**
     * The which values match the button ids set in showMarketScoreDialogWithCallback: 2 is
     * positive, 0 is negative, and any other value, such as 1 for ignore, falls to else.
     */
    private fun handleScoreDialogClick(
        onDismiss: (() -> Unit)?,
        tpApp: BaseApplication,
        mActivity: Activity,
        scene: MarketScoreScene,
        which: Int,
        dialog: TipsDialog
    ) {
        dialog.dismiss()
        onDismiss?.invoke()
        var entrDesc = ""
        when (which) {
            0 -> {
                entrDesc = tpApp.getString(R.string.market_score_alert_negative_comment_click)
                // The negative choice calls onActivityResumed2 on the application with the current
                // activity and does not open a store.
                tpApp.onActivityResumed2(mActivity)
            }

            2 -> {
                entrDesc = tpApp.getString(R.string.market_score_alert_positive_comment_click)
                // The application context is enough here because openMarketDetails adds
                // FLAG_ACTIVITY_NEW_TASK.
                launchMarketForDevice(tpApp)
            }

            else -> entrDesc = tpApp.getString(R.string.market_score_alert_ignore_click)
        }
        // Every press, ignore included, records one event with that button's label as the entrance
        // description.
        recordScoreEvent(mActivity, scene, entrDesc)
    }

    /**
     * Matching is exact and case-sensitive, so callers must pass an upper-case brand; an unknown
     * brand returns an empty string.
     */
    fun resolveMarketPackage(brand: String): String {
        return when {
            brand == MarketBrand.HUAWEI_BRAND.brandName -> StorePackage.HUAWEI_PACKAGE_NAME.packageName
            // OPPO and OnePlus share one branch; the package depends on whether SDK_INT is at
            // least Q (API 29).
            brand == MarketBrand.OPPO_BRAND.brandName || brand == MarketBrand.ONE_PLUS_BRAND.brandName ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) StorePackage.HEYTAP_PACKAGE_NAME.packageName
                else StorePackage.OPPO_PACKAGE_NAME.packageName

            brand == MarketBrand.VIVO_BRAND.brandName -> StorePackage.VIVO_PACKAGE_NAME.packageName
            brand == MarketBrand.XIAOMI_BRAND.brandName -> StorePackage.XIAOMI_PACKAGE_NAME.packageName
            brand == MarketBrand.LENOVO_BRAND.brandName -> StorePackage.LENOVO_PACKAGE_NAME.packageName
            brand == MarketBrand.MEIZU_BRAND.brandName -> StorePackage.MEIZU_PACKAGE_NAME.packageName
            brand == MarketBrand.HONOR_BRAND.brandName -> StorePackage.HONOR_PACKAGE_NAME.packageName
            brand == MarketBrand.NUBIA_BRAND.brandName -> StorePackage.NUBIA_PACKAGE_NAME.packageName
            brand == MarketBrand.SAMSUNG_BRAND.brandName -> StorePackage.SAMSUNG_PACKAGE_NAME.packageName
            brand == MarketBrand.GOOGLE_BRAND.brandName -> StorePackage.GOOGLE_PACKAGE_NAME.packageName
            else -> ""
        }
    }

    /**
     * 当前场景是否需要弹出指定的评分对话框。
     */
    fun shouldShowScoreDialog(scene: MarketScoreScene): Boolean {
        // The when covers every MarketScoreScene, so a new scene needs a branch here; the value is
        // null when no config is set or that field is null.
        val sceneValue = when (scene) {
            MarketScoreScene.ADD_IPC_SUCCESS -> marketScoreConfig?.addIpcSuccess
            MarketScoreScene.ADD_ROUTER_SUCCESS -> marketScoreConfig?.addRouterSuccess
            MarketScoreScene.ADD_DOORBELL_SUCCESS -> marketScoreConfig?.addDoorbellSuccess
            MarketScoreScene.STOP_PHONE_CALL -> marketScoreConfig?.stopPhoneCall
            MarketScoreScene.SHARE_IPC_SUCCESS -> marketScoreConfig?.shareIpcSuccess
            MarketScoreScene.FINISH_CLOUD_STORAGE_RECHARGE -> marketScoreConfig?.finishCloudStorageRecharge
        }
        var shouldShow = false
        // Only a value of exactly 1 enables the dialog; null, 0 or any other number leaves
        // shouldShow false.
        if (null != sceneValue && sceneValue == 1) {
            // The flag is shared by all scenes: once any scene has shown the dialog, no scene
            // shows it again.
            shouldShow =
                !SPUtils.getBoolean(BaseApplication.getInstance(), "app_market_score_dialog", false)
        }
        return shouldShow
    }

    /**
     * Sends one tracking event whose map holds the scene's eventName under "type"; e.g.
     * STOP_PHONE_CALL sends type=stopPhoneCall.
     */
    fun recordScoreEvent(mActivity: Activity, scene: MarketScoreScene, entrDesc: String) {
        val recordMap: HashMap<String, String> =
            HashMap()
        recordMap["type"] = scene.eventName;
        DataRecordUtils.trackEntranceClick(entrDesc, mActivity, recordMap)
    }

    /**
     * Replaces the stored config; passing null turns the dialog off for all scenes.
     */
    fun setScoreConfig(config: MarketScoreConfig?) {
        this.marketScoreConfig = config
    }

    fun showMarketScoreDialog(
        mActivity: Activity,
        fm: FragmentManager,
        scene: MarketScoreScene
    ) {
        showMarketScoreDialogWithCallback(mActivity, fm, scene, null)
    }

    /**
     * 显示市场评分对话框
     */
    fun showMarketScoreDialogWithCallback(
        mActivity: Activity,
        fm: FragmentManager,
        scene: MarketScoreScene,
        onDismiss: (() -> Unit)?
    ) {
        if (!shouldShowScoreDialog(scene)) {
            return
        }
        // The show event is recorded before the dialog is built, so each display is tracked once
        // with the show label.
        recordScoreEvent(mActivity, scene, mActivity.getString(R.string.market_score_alert_show))
        val tpApp = BaseApplication.getInstance()
        val title = tpApp.getString(R.string.market_score_dialog_title)
        val message = tpApp.getString(R.string.market_score_dialog_message)
        // The ids given to addButton are the which values the click listener later receives.
        val dialog = TipsDialog.newInstance(title, message, false, false)
        dialog
            .addButton(
                2,
                tpApp.getString(R.string.market_score_dialog_positive),
                R.color.market_score_dialog_button,
                Typeface.defaultFromStyle(Typeface.BOLD)
            )
            .addButton(
                0,
                tpApp.getString(R.string.market_score_dialog_negative),
                R.color.market_score_dialog_button,
                Typeface.defaultFromStyle(Typeface.BOLD)
            )
            .addButton(1, tpApp.getString(R.string.market_score_dialog_ignore))
            .setButtonStyle(1)
            .setOnClickListener { which: Int, d: TipsDialog ->
                handleScoreDialogClick(
                    onDismiss,
                    tpApp,
                    mActivity,
                    scene,
                    which,
                    d
                )
            }
            .show(fm, "app_market_score_dialog")
        // The flag is written right after show is requested, so the dialog appears at most once
        // per stored preferences, whichever button is pressed.
        SPUtils.putBoolean(tpApp, "app_market_score_dialog", true)
    }

    /**
     * 跳转到详情页面
     * @param context 上下文
     * @param packageName 包名
     * @param marketName 市场名称
     */
    private fun openMarketDetails(context: Context, packageName: String, marketName: String?) {
        try {
            val uri = Uri.parse("market://details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // A null or empty marketName leaves the intent without a target package.
            if (!TextUtils.isEmpty(marketName)) {
                intent.setPackage(marketName)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (anfe: ActivityNotFoundException) {
            TPLog.d(TAG, "要跳转的应用市场不存在!" + anfe)
        } catch (e: Exception) {
            TPLog.d(TAG, "其他错误：$e")
        }
    }
}
