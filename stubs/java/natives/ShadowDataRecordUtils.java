/*
 * Keeps all state in static fields guarded by the class lock and cleared by reset. Each recorded
 * line is tab-separated: time, kind, id, path and attribute map, then the user, network and
 * support type in force when the event is recorded, not when it is flushed. Timed events keep
 * their id and start time in OPEN until they are ended or cancelled, and an unknown id records
 * nothing. Flushing before a data path is set leaves the events pending, and a failed write puts
 * the lines back at the front of the queue.
 */
package natives;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the analytics library tpdatastatistics (DataRecordUtils): records the events the
 * app tracks (custom, page show, crash, phase and timed events) with the user name and network
 * type in force, hands out ids for timed events, and on a flush writes the pending events as
 * lines to events.log in the data folder given at start (there is no analytics server to send
 * them to).
 */
@Implements(className = "com.jaltatia.tpdatastatistics.DataRecordUtils", isInAndroidSdk = false)
public class ShadowDataRecordUtils {
    static final List<String> PENDING = new ArrayList<>();
    static final Map<Integer, Object[]> OPEN = new HashMap<>();
    static String dataPath;
    static String userName = "";
    static int networkType;
    static int supportType;
    static int lastId;

    @Resetter
    public static synchronized void reset() {
        PENDING.clear();
        OPEN.clear();
        dataPath = null;
        userName = "";
        networkType = 0;
        supportType = 0;
        lastId = 0;
    }

    private static synchronized void record(String kind, String eventId, String path, Map<String, String> attrs) {
        PENDING.add(System.currentTimeMillis() + "\t" + kind + "\t" + eventId + "\t" + path + "\t" + attrs
                + "\tuser=" + userName + "\tnet=" + networkType + "\tsupport=" + supportType);
    }

    @Implementation
    protected void startWithParamsNative(@ClassName("com.jaltatia.ipc.bean.TPSourceInfo") Object sourceInfo, String uvi,
            String appDataPath, String crashFilePath, int accountType, boolean isDebug, String accessKey,
            String accessSecret, Set<String> preBuildinUploadEids,
            @ClassName("com.jaltatia.tpdatastatistics.interface_.CrashUploadCallback") Object callback) {
        synchronized (ShadowDataRecordUtils.class) {
            dataPath = appDataPath;
        }
    }

    @Implementation
    protected void commonTrackEventNative(String eventId, String path, Map<String, String> eventAttr, int eventType) {
        record(eventType == 1 ? "crash" : "custom", eventId, path, eventAttr);
    }

    @Implementation
    protected void trackPageShowNative(String eventId, String path, Map<String, String> eventAttr) {
        record("show", eventId, path, eventAttr);
    }

    @Implementation
    protected void trackEventPhaseNative(int eventType, int startOrStop, String phase, long msec, int status,
            String failOrCancelReason, Map<String, String> attributes) {
        record("phase", eventType + (startOrStop == 0 ? ".begin" : ".end"), phase,
                attrs(attributes, "msec", String.valueOf(msec), "status", String.valueOf(status), "reason", failOrCancelReason));
    }

    @Implementation
    protected void updateUserNameNative(String name) {
        synchronized (ShadowDataRecordUtils.class) {
            userName = name;
        }
    }

    @Implementation
    protected void setNetworkTypeNative(int type) {
        synchronized (ShadowDataRecordUtils.class) {
            networkType = type;
        }
    }

    @Implementation
    protected void setSupportTypeNative(int type) {
        synchronized (ShadowDataRecordUtils.class) {
            supportType = type;
        }
    }

    @Implementation
    protected int beginTrackEventNative(String eventId) {
        synchronized (ShadowDataRecordUtils.class) {
            OPEN.put(++lastId, new Object[] {eventId, System.currentTimeMillis()});
            return lastId;
        }
    }

    /** A timeStamp of -1 ends the event now. */
    @Implementation
    protected void endTrackEventNative(int timeStampId, int status, Map<String, String> eventAttr, long timeStamp) {
        Object[] open;
        synchronized (ShadowDataRecordUtils.class) {
            open = OPEN.remove(timeStampId);
        }
        if (open != null) {
            long end = timeStamp == -1 ? System.currentTimeMillis() : timeStamp;
            record("timed", (String) open[0], "", attrs(eventAttr, "duration", String.valueOf(end - (Long) open[1]),
                    "status", String.valueOf(status)));
        }
    }

    @Implementation
    protected void cancelTrackEventsNative(int timeStampId) {
        synchronized (ShadowDataRecordUtils.class) {
            OPEN.remove(timeStampId);
        }
    }

    @Implementation
    protected void flushCacheNative() {
        List<String> lines;
        String folder;
        synchronized (ShadowDataRecordUtils.class) {
            if (dataPath == null) {
                return;
            }
            lines = new ArrayList<>(PENDING);
            PENDING.clear();
            folder = dataPath;
        }
        new File(folder).mkdirs();
        try (Writer out = new FileWriter(new File(folder, "events.log"), true)) {
            for (String line : lines) {
                out.write(line + "\n");
            }
        } catch (IOException e) {
            synchronized (ShadowDataRecordUtils.class) {
                PENDING.addAll(0, lines);
            }
        }
    }

    private static Map<String, String> attrs(Map<String, String> base, String... pairs) {
        Map<String, String> all = new HashMap<>(base);
        for (int i = 0; i < pairs.length; i += 2) {
            all.put(pairs[i], pairs[i + 1]);
        }
        return all;
    }
}
