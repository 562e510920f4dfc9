package stubs.cloud;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the cloud's app releases (/biz/v1/ getNewestAppVersionWithPlatform), written from
 * the app's caller (MineManagerImpl.cloudReqCheckNewestAppVersion and its beans
 * NewestAppVersionWithPlatform, IPCAppVersionInfo): the newest release published for each app
 * package and platform. With none published the answer holds no version, which the app reads as
 * no newer one.
 */
public final class CloudAppVersions {

    private static final Map<String, JsonObject> releases = new HashMap<>();

    private CloudAppVersions() {
    }

    /** Publishes a release of the package on the platform (e.g. "ANDROID"); upgradeLevel 2000 forces the upgrade. */
    public static synchronized void publish(String packageName, String platform, int versionCode, String versionName,
                                            String versionLog, int upgradeLevel) {
        JsonObject release = new JsonObject();
        release.addProperty("versionCode", String.valueOf(versionCode));
        release.addProperty("versionName", versionName);
        release.addProperty("versionLog", versionLog);
        release.addProperty("upgradeLevel", String.valueOf(upgradeLevel));
        release.addProperty("platform", platform);
        releases.put(packageName + "/" + platform, release);
    }

    static synchronized Answer answer(String path, String method, JsonObject params) {
        if (!path.equals("/biz/v1/") || !method.equals("getNewestAppVersionWithPlatform")) {
            return null;
        }
        String key = params.get("appPackageName").getAsString() + "/" + params.get("platform").getAsString();
        JsonObject release = releases.get(key);
        return Answer.ok(release == null ? new JsonObject() : release.deepCopy());
    }
}
