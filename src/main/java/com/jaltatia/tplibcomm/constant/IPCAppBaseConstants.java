/*
 * Holds constants shared across the app: cache directories, config-file suffixes, RecyclerView
 * payload keys, enum codes for services, push vendors and detection kinds, colors, shared lock
 * objects, and the PlayerAllStatus record of a player's state. Beyond getters, the only logic is
 * in two methods. DetectionType.getModelCode turns a detection kind into a numeric model code.
 * PlayerAllStatus.buildDefault makes a status whose strings and region are never null. The two
 * cache paths are computed when the class is first loaded, so the application instance must exist
 * by then.
 */
package com.jaltatia.tplibcomm.constant;

import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.media.common.RGB;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.PlayerDetectionRegionInfo;

import java.io.File;

public class IPCAppBaseConstants {
    /** The device-add files of an account (under files/<account>), and the sonic-wave add choice among them. */
    public static final String DEVICE_ADD_DIR = "/deviceAdd/";
    /**
     * Joins straight onto the directory above, which ends with a slash: a base of files/<account>
     * gives files/<account>/deviceAdd/voice.json.
     */
    public static final String DEVICE_ADD_VOICE_FILE = "voice.json";
    /** RecyclerView payloads for a channel card: its message push status, its cloud-storage icon. */
    public static final String PAYLOAD_MESSAGE_PUSH = "payload_message_push";
    /**
     * Each payload is a distinct string, so a partial rebind can tell which part of the card
     * changed by comparing the received payload with equals.
     */
    public static final String PAYLOAD_CLOUD_STORAGE = "payload_cloud_storage";
    /** RecyclerView payload for a device card: its new-firmware flag (the older device list's). */
    public static final String PAYLOAD_FW_NEW = "payload_fw_new";

    /**
     * Each service kind carries a lowercase name, e.g. Pet gives "pet"; the field is public, so
     * the field and the getter return the same value.
     */
    public enum ServiceType {
        Cloud("cloud"),
        Pet("pet"),
        Human("human");

        public final String typeName;

        ServiceType(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeName() {
            return typeName;
        }
    }

    /**
     * Each constant reaches a numeric model code only through getModelCode, since the codes
     * themselves are private.
     */
    public enum DetectionType {
        LOW_FPS, AOV, HUMAN, CAR, PET, MOTION, TIMING;

        /**
         * model codes
         */

        private static final int MODEL_TIMING = 1;

        private static final int MODEL_PERSON_EVENT = 21; // persons
        private static final int MODEL_ENHANCED_PERSON_EVENT = 26;  // enhanced persons

        private static final int MODEL_CAR = 27;
        private static final int MODEL_AOV = 144; // aov
        private static final int MODEL_PET = 2; // pet
        private static final int MODEL_LOW_FPS = 148; // low fps

        /**
         * A switch picks the code: AOV 144, LOW_FPS 148, CAR 27, TIMING 1, and HUMAN 26 when
         * isSupportEnhancedAI is true or 21 otherwise. PET and MOTION both return MODEL_PET, 2.
         * The flag only matters for HUMAN, so e.g. CAR returns 27 either way.
         */
        public int getModelCode(boolean isSupportEnhancedAI) {
            switch (this) {
                case AOV:
                    return MODEL_AOV;
                case LOW_FPS:
                    return MODEL_LOW_FPS;
                case HUMAN:
                    if (isSupportEnhancedAI) {
                        return MODEL_ENHANCED_PERSON_EVENT;
                    }
                    return MODEL_PERSON_EVENT;
                case CAR:
                    return MODEL_CAR;
                case TIMING:
                    return MODEL_TIMING;
                case PET:
                case MOTION:
                default:
                    return MODEL_PET;
            }
        }
    }


    /**
     * Push providers, each with a lowercase name, e.g. XIAOMI gives "xiaomi".
     */
    public enum PushVendor {
        HUAWEI("huawei"),
        HONOR("honor"),
        XIAOMI("xiaomi"),
        MEIZU("meizu"),
        OPPO("oppo"),
        VIVO("vivo");

        public final String vendorName;

        PushVendor(String vendorName) {
            this.vendorName = vendorName;
        }

        public String getVendorName() {
            return vendorName;
        }
    }

    /**
     * Evaluated in the static initializer from BaseApplication.instance's cache directory, so that
     * instance must be set before this class is first used; the result is <cacheDir>/shareVideo
     * and stays fixed for the process.
     */
    public static final String shareVideoPath = BaseApplication.instance.getCacheDir().getAbsolutePath() + File.separator + "shareVideo";
    /**
     * Same rule as above, giving <cacheDir>/localVoice.
     */
    public static final String localVoicePath = BaseApplication.instance.getCacheDir().getAbsolutePath() + File.separator + "localVoice";
    //config file suffix
    public static final String multiVersionConfigPath = File.separator + "multiVersionConfig";
    /**
     * Like multiVersionConfigPath, each suffix starts with the platform separator and is appended
     * to a directory, e.g. <dir> + deviceAddConfigPath gives <dir>/deviceAddConfig.json; only
     * multiVersionConfigPath has no .json ending.
     */
    public static final String firmwareUpgradeConfigPath = File.separator + "firmWareUpgradeConfig.json";
    public static final String deviceAddConfigPath = File.separator + "deviceAddConfig.json";
    public static final String cloudMealShopConfigPath = File.separator + "cloudMealShopConfig.json";
    public static final String multiRegionConfigPath = File.separator + "multiRegionConfig.json";
    public static final String audioAlgorithmConfigPath = File.separator + "audioAlgorithmConfig.json";

    public static final RGB colorBlue = new RGB(0.1176f, 0.749f, 0.9803f);
    public static final RGB colorOrange = new RGB(1.0f, 0.5333f, 0);
    public static final RGB colorTeal = new RGB(0.3568f, 0.8901f, 0.7568f);

    /**
     * Seven shared monitors: blocks that synchronize on the same object exclude each other across
     * threads, while blocks on different locks do not.
     */
    public static final Object lockC = new Object();
    public static final Object lockD = new Object();
    public static final Object lockE = new Object();
    public static final Object lockF = new Object();
    public static final Object lockG = new Object();
    public static final Object lockH = new Object();
    public static final Object lockI = new Object();

    /**
     * Mutable holder for everything the player reports at once. Fields that are never set keep
     * Java defaults (0, false, null), except wakeUpStatus, which starts at -1.
     */
    public static class PlayerAllStatus {
        public int playerStatus;
        public int channelStatus;
        public int channelFinishReason;
        public int channelFinishCode;
        public int snapshotStatus;
        public int snapshotFinishReason;
        public long snapshotExtraInfo;
        public int recordStatus;
        public int recordFinishReason;
        public int quality;
        public long playTime;
        public long recordDuration;
        public int playVolume;
        public int recordVolume;
        public int zoomStatus;
        public String snapshotUrl;
        /** The older screens' picture of the recording that just stopped (filled by the player). */
        public String recordUrl;
        public float loadingProgress;
        public int lensMaskEnabled;
        public int statusChangeModule;
        public int wakeUpStatus = -1;
        public int wakeUpRemainTime;
        public int motorStatus;
        public PlayerDetectionRegionInfo playerDetectionRegionInfo;
        public int p2pType;
        /** Fish-eye state the older (ipc-legacy) screens read: cruise on and its type, display mode and its parameters. */
        public boolean isCruising;
        public int cruiseType;
        public int fishEyeMode;
        public TPByteArrayJNI displayParams;

        /**
         * Counts in and out plus a timestamp; toString prints all three.
         */
        public static class PlayerPassengerFlowInfo {
            public long in;
            public long out;
            public long timeStamp;

            @Override
            public String toString() {
                return "PlayerPassengerFlowInfo{" +
                        "in=" + in +
                        ", out=" + out +
                        ", timeStamp=" + timeStamp +
                        '}';
            }
        }

        /**
         * Fills the region info with all-zero values and both URL strings with empty strings, so
         * callers can read them without null checks. displayParams stays null and every number
         * keeps its default, with wakeUpStatus at -1.
         */
        public static PlayerAllStatus buildDefault() {
            PlayerAllStatus playerBaseStatus = new PlayerAllStatus();
            playerBaseStatus.playerDetectionRegionInfo = new PlayerDetectionRegionInfo(0, 0, 0, 0, 0, 0L, 0);
            playerBaseStatus.snapshotUrl = "";
            playerBaseStatus.recordUrl = "";
            return playerBaseStatus;
        }

        @Override
        public String toString() {
            // Prints only some of the fields: the record URL and the wake-up, cruise, fish-eye and
            // display fields are left out, so two statuses can print alike yet differ.
            return "PlayerAllStatus{" +
                    "statusChangeModule=" + statusChangeModule +
                    ", playerStatus=" + playerStatus +
                    ", channelStatus=" + channelStatus +
                    ", channelFinishReason=" + channelFinishReason +
                    ", channelFinishCode=" + channelFinishCode +
                    ", snapshotStatus=" + snapshotStatus +
                    ", snapshotFinishReason=" + snapshotFinishReason +
                    ", snapshotExtraInfo=" + snapshotExtraInfo +
                    ", recordStatus=" + recordStatus +
                    ", recordFinishReason=" + recordFinishReason +
                    ", quality=" + quality +
                    ", playTime=" + playTime +
                    ", recordDuration=" + recordDuration +
                    ", playVolume=" + playVolume +
                    ", recordVolume=" + recordVolume +
                    ", zoomStatus=" + zoomStatus +
                    ", snapshotUrl='" + snapshotUrl + '\'' +
                    ", loadingProgress=" + loadingProgress +
                    ", lensMaskEnabled=" + lensMaskEnabled +
                    ", motorStatus=" + motorStatus +
                    ", playerDetectionRegionInfo=" + playerDetectionRegionInfo +
                    ", p2pType=" + p2pType +
                    '}';
        }
    }
}
