/*
 * Checks the app's signing certificate against an expected MD5 and, only when it passes, reports
 * the package name, version code and package MD5 to a cloud endpoint. checkAndReport runs
 * checkSignature first and calls reportPackageMd5 only on success. The report goes through
 * RequestExecutor, and a result code of -29001 posts a PackageMd5MismatchEvent on the application
 * bus.
 */
package app.integrity

import android.content.Context
import app.utils.CommonHelper
import callbacks.RequestExecutor
import com.jaltatia.phone.system.TPAppsUtils
import com.jaltatia.signcheck.SignCheckUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.CheckAppMD5RequestBean
import com.jaltatia.tplibcomm.bean.PackageMd5MismatchEvent
import com.jaltatia.tpnetworkutil.TPNetworkContext

object AppIntegrityCheckManager {

    var md5Mismatch = false

    /** 检查签名，通过后向服务器上报包名+md5 */
    fun checkAndReport(context: Context): Boolean {
        // The signature is checked synchronously, so the network report is never started for a
        // failed check.
        val checkResult = checkSignature(context)
        if (checkResult) {
            reportPackageMd5(context)
        }
        return checkResult
    }

    fun checkSignature(context: Context): Boolean {
        // One of two expected certificate MD5 values is chosen by CommonHelper.isAlternateBrand(),
        // and only that value is passed to the check.
        val md5 = if (CommonHelper.isAlternateBrand()) {
            "e82b70606df58b3df83a1482d156e162"
        } else {
            "8c4084fb32a373fe4cf3cd308e0fc31c"
        }
        return SignCheckUtils.checkCertificateMd5(context, md5)
    }

    fun reportPackageMd5(context: Context) {
        val packageName = context.packageName
        // The package name and version code are read on the calling thread; the package MD5 is
        // computed later, inside onRequest.
        val versionCode = TPAppsUtils.getVersionCode(context, packageName)
        RequestExecutor.executeRequest(
            onRequest = {
                val packageMd5 = SignCheckUtils.getPackageMd5(context)
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/biz/v1/",
                    "checkAppMD5",
                    CheckAppMD5RequestBean(packageName, "ANDROID", versionCode, packageMd5),
                )
            },
            result = {
                if (it.first == -29001) {
                    // Only code -29001 posts the event, and it always carries false; other codes
                    // and errors do nothing.
                    BaseApplication.getInstance().busManager.postEvent(PackageMd5MismatchEvent(false))
                }
            },
            error = {
            }
        )
    }
}
