/*
 * All instances share the static fields, and no handle argument is read, so every init handle sees
 * the same saved URLs. A call to updateServiceUrl before setupDBInfo keeps the URLs in memory
 * only. setupDBInfo then replaces them with the file's contents, or with null when there is no
 * file.
 */
package natives;

import com.google.gson.Gson;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the service URL store library urlmanager (TPUrlManager): keeps the service URLs
 * that the cloud's /ipcservice/ answered, in urlmanager.json in the folder given at setup, and
 * hands the relay addresses for the account's devices on to the pipe manager stand-in.
 */
@Implements(className = "com.jaltatia.tpurlmanager.TPUrlManager", isInAndroidSdk = false)
public class ShadowTPUrlManager {
    static final String URL_INFO = "com.jaltatia.tplibcomm.bean.ServiceUrlInfo";
    private static final Gson GSON = new Gson();
    static String urlInfoJson;
    static File store;

    @Resetter
    public static synchronized void reset() {
        urlInfoJson = null;
        store = null;
    }

    @Implementation
    protected long init() {
        return Handles.next();
    }

    @Implementation
    protected int setupDBInfo(String dbPath, long handle) {
        synchronized (ShadowTPUrlManager.class) {
            store = new File(dbPath, "urlmanager.json");
            urlInfoJson = null;
            if (store.isFile()) {
                try {
                    urlInfoJson = new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    return -1;
                }
            }
        }
        return 0;
    }

    /** The saved URLs, or null before the cloud has answered once. */
    @Implementation
    protected Object getUrlInfo(long handle) {
        synchronized (ShadowTPUrlManager.class) {
            return urlInfoJson == null ? null : GSON.fromJson(urlInfoJson, Beans.type(URL_INFO));
        }
    }

    @Implementation
    protected int updateServiceUrl(@ClassName(URL_INFO) Object serviceUrlInfo, long handle) {
        synchronized (ShadowTPUrlManager.class) {
            urlInfoJson = GSON.toJson(serviceUrlInfo);
            if (store != null) {
                try {
                    store.getParentFile().mkdirs();
                    Files.write(store.toPath(), urlInfoJson.getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    return -1;
                }
            }
        }
        return 0;
    }

    @Implementation
    protected void updateUrlInfoForPipeManager(String token, @ClassName(URL_INFO) Object serviceUrlInfo,
            @ClassName("[Lcom.jaltatia.tpurlmanager.bean.RelayDeviceInfo;") Object relayDeviceInfoArray,
            @ClassName("[Lcom.jaltatia.tpurlmanager.bean.RelayClusterAddress;") Object relayClusterAddressArray) {
        synchronized (ShadowTPPipeManagerContext.class) {
            ShadowTPPipeManagerContext.SETTINGS.put("relay.token", token);
            ShadowTPPipeManagerContext.SETTINGS.put("relay.urls", GSON.toJson(serviceUrlInfo));
            ShadowTPPipeManagerContext.SETTINGS.put("relay.devices", GSON.toJson(relayDeviceInfoArray));
            ShadowTPPipeManagerContext.SETTINGS.put("relay.clusters", GSON.toJson(relayClusterAddressArray));
        }
    }
}
