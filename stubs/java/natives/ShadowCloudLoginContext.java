package natives;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the account store library accountInfo (CloudLoginContext): the accounts signed in
 * on this phone with their passwords and tokens, kept in accounts.db (JSON) in the folder given
 * at init. The account saved last is the current one; the list comes most recent first, at most
 * op entries (-1: all). An account's devices take its cloud token as their default password.
 */
@Implements(className = "com.jaltatia.tpaccountimplmodule.CloudLoginContext", isInAndroidSdk = false)
public class ShadowCloudLoginContext {
    static final String BEAN = "com.jaltatia.tpaccountimplmodule.bean.AccountInfoBean";
    private static final Gson GSON = new Gson();
    /** Account name to its bean as JSON, least recently saved first. */
    static final Map<String, String> ACCOUNTS = new LinkedHashMap<>();
    static File store;

    @Resetter
    public static synchronized void reset() {
        ACCOUNTS.clear();
        store = null;
    }

    @Implementation
    protected long init(String rootPath) {
        synchronized (ShadowCloudLoginContext.class) {
            ACCOUNTS.clear();
            store = new File(rootPath, "accounts.db");
            if (store.isFile()) {
                try {
                    String text = new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8);
                    JsonObject saved = JsonParser.parseString(text).getAsJsonObject();
                    saved.entrySet().forEach(e -> ACCOUNTS.put(e.getKey(), e.getValue().toString()));
                } catch (IOException | RuntimeException e) {
                    ACCOUNTS.clear();
                }
            }
        }
        return Handles.next();
    }

    private static void save() {
        if (store == null) {
            return;
        }
        JsonObject all = new JsonObject();
        ACCOUNTS.forEach((name, json) -> all.add(name, JsonParser.parseString(json)));
        try {
            store.getParentFile().mkdirs();
            Files.write(store.toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object bean(String json) {
        return GSON.fromJson(json, Beans.type(BEAN));
    }

    @Implementation
    protected Object getAccount(long handle) {
        synchronized (ShadowCloudLoginContext.class) {
            String last = null;
            for (String json : ACCOUNTS.values()) {
                last = json;
            }
            return last == null ? null : bean(last);
        }
    }

    @Implementation
    protected ArrayList<Object> getAccountList(long handle, int op) {
        synchronized (ShadowCloudLoginContext.class) {
            ArrayList<Object> list = new ArrayList<>();
            for (String json : ACCOUNTS.values()) {
                list.add(0, bean(json));
            }
            while (op >= 0 && list.size() > op) {
                list.remove(list.size() - 1);
            }
            return list;
        }
    }

    /** Saves the account under its name and makes it the current one; false for a nameless one. */
    @Implementation
    protected boolean updateAccountNative(@ClassName(BEAN) Object accountInfo, long handle) {
        String name = Beans.getString(accountInfo, "account");
        if (name == null || name.isEmpty()) {
            return false;
        }
        synchronized (ShadowCloudLoginContext.class) {
            ACCOUNTS.remove(name);
            ACCOUNTS.put(name, GSON.toJson(accountInfo));
            save();
        }
        return true;
    }

    @Implementation
    protected void delAccount(String accountName, long handle) {
        synchronized (ShadowCloudLoginContext.class) {
            if (ACCOUNTS.remove(accountName) != null) {
                save();
            }
        }
    }

    @Implementation
    protected String getDeviceDefaultPwdNative(long handle) {
        return currentToken();
    }

    /** The cloud token of the current account, "" with none. */
    static String currentToken() {
        Object current = new ShadowCloudLoginContext().getAccount(0);
        String token = current == null ? null : Beans.getString(current, "token");
        return token == null ? "" : token;
    }
}
