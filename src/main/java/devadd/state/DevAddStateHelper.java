/*
 * Holds one shared device-add state and turns it into the resource ids that the add screens draw:
 * layout texts and icons, action buttons, hint strings and the battery doorbell's step pages. A
 * DeviceStatus snapshot is the state every builder reads, and its deviceType, subType, apStatus
 * and probeStatus pick each branch. That snapshot is built from DeviceAddRepository when the
 * helper is created, on setState and on reset. Each getter creates a fresh LayoutConfig,
 * ActionConfig, IconType or StepViewConfig and passes it through apply methods. Some of those call
 * further helpers such as applyMode or applyFallbackLayout, which overwrite fields set earlier, so
 * the call order decides what the caller sees. getInstance hands out the shared helper, and
 * resetInstance drops it.
 */
package devadd.state;

import android.content.Context;
import android.widget.ImageView;

import app.deviceadd.DeviceAddRepository;
import com.melsaro.ipc.R;
import app.utils.CommonHelper;

import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.log.TPLog;
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext;
import com.jaltatia.tplibcomm.app.BaseApplication;

import device.add2.DeviceAddUtils;

/**
 * The implicit public constructor lets callers build their own helpers besides the shared one;
 * each keeps its own deviceState and index.
 */
public class DevAddStateHelper {
    public static final String LOG_TAG = "b";
    /**
     * The title getTitleRes returns for every index except 19.
     */
    public static final int defaultTitleRes = R.string.devAddStepTitle;
    /**
     * Current step index: -1 until setIndex is called and again after reset. getTitleRes compares
     * it with 19, and getFormattedText passes it on to DeviceAddUtils.
     */
    public int index = -1;
    /**
     * The same id getDefaultHint returns when none of its state checks match.
     */
    public static final int defaultHintRes = R.string.defaultHint;
    /**
     * Built along with the helper, so creating the helper already hands an empty key to the add
     * context and reads the repository through the DeviceStatus constructor.
     */
    public DeviceStatus deviceState = new DeviceStatus("", false, -1);
    /**
     * Searched by isSceneType with a linear scan; the order of the entries does not change the
     * result.
     */
    public static final int[] sceneTypes = {0, 1, 3, 4, 5, 7, 13, 11, 10, 14, 12, 26};
    /**
     * Searched the same way by isOtherType against the same int, so a type can be in both lists
     * (0, 1, 3, 4, 5, 7, 11, 12, 13 and 14 are).
     */
    public static final int[] otherTypes = {0, 1, 28, 2, 3, 4, 5, 6, 7, 8, 9, 11, 12, 14, 15, 12, 13, 188};
    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully built
     * helper. Being public, it can also be read or replaced directly.
     */
    public static volatile DevAddStateHelper instance = null;

    /**
     * Drops the shared helper, so the next getInstance builds a new one with a fresh default
     * DeviceStatus and index -1. Code still holding the old reference keeps using that helper.
     */
    public static void resetInstance() {
        instance = null;
    }

    // Lazily creates the shared manager with double-checked locking.
    public static DevAddStateHelper getInstance() {
        if (instance == null) {
            synchronized (DevAddStateHelper.class) {
                // Checked again under the class lock, so two threads that both saw null create
                // only one helper.
                if (instance == null) {
                    instance = new DevAddStateHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Layout for deviceType 3, chosen by getLayoutConfig. Hubs (subType 0 or 1) get the hub icon
     * and texts, and other subtypes get the type-3 set. Both clear the secondary icon, the fourth
     * to sixth texts and the variant.
     */
    public final void applyStandardLayout(LayoutConfig result) {
        result.secondaryIconRes = 0;
        if (this.deviceState.isHub()) {
            result.iconRes = R.drawable.hubIcon;
            result.textRes1 = R.string.hubLayoutText1;
            result.textRes2 = R.string.hubLayoutText2;
            result.textRes3 = R.string.hubLayoutText3;
            result.buttonRes1 = R.string.hubLayoutButton1;
            result.buttonRes2 = R.string.hubLayoutButton2;
            result.buttonRes3 = R.string.hubLayoutButton3;
        } else {
            result.iconRes = R.drawable.type3Icon;
            result.textRes1 = R.string.type3LayoutText1;
            result.textRes2 = R.string.type3LayoutText2;
            result.textRes3 = R.string.type3LayoutText3;
            result.buttonRes1 = R.string.type3LayoutButton1;
            result.buttonRes2 = R.string.type3LayoutButton2;
            result.buttonRes3 = R.string.type3LayoutButton3;
        }
        result.textRes4 = 0;
        result.textRes5 = 0;
        result.textRes6 = 0;
        result.variant = 0;
    }

    /**
     * Layout for deviceType 4. It reads no state, so every plug gets the same result.
     */
    public final void applyPlugLayout(LayoutConfig result) {
        result.iconRes = R.drawable.plugIcon;
        result.secondaryIconRes = 0;
        result.textRes1 = R.string.plugLayoutText1;
        result.textRes2 = R.string.plugLayoutText2;
        result.textRes3 = R.string.plugLayoutText3;
        result.buttonRes1 = R.string.plugLayoutButton1;
        result.buttonRes2 = R.string.plugLayoutButton2;
        result.buttonRes3 = R.string.plugLayoutButton3;
        result.textRes4 = 0;
        result.textRes5 = 0;
        result.textRes6 = 0;
        result.variant = 0;
    }

    /**
     * Default layout for every deviceType that getLayoutConfig does not list. Only apStatus 2
     * yields the apStatus-2 badge, its own fourth to sixth texts and variant 1. Every other
     * apStatus, including 0 and -1, falls to the apStatus-3 set with variant 0. It is the only
     * layout that fills the three extra texts.
     */
    public final void applyChannelLayout(LayoutConfig result) {
        result.iconRes = R.drawable.defaultIcon;
        if (this.deviceState.apStatus == 2) {
            result.secondaryIconRes = R.drawable.apStatus2Badge;
            result.textRes4 = R.string.channelApLayoutText4;
            result.textRes5 = R.string.channelApLayoutText5;
            result.textRes6 = R.string.channelApLayoutText6;
            result.variant = 1;
        } else {
            result.secondaryIconRes = R.drawable.apStatus3Badge;
            result.textRes4 = R.string.channelLayoutText4;
            result.textRes5 = R.string.channelLayoutText5;
            result.textRes6 = R.string.channelLayoutText6;
            result.variant = 0;
        }
        result.extraTextRes1 = R.string.channelExtraText1;
        result.extraTextRes2 = R.string.channelExtraText2;
        result.extraTextRes3 = R.string.channelExtraText3;
        result.textRes1 = R.string.channelLayoutText1;
        result.textRes2 = R.string.channelLayoutText2;
        result.textRes3 = R.string.channelLayoutText3;
        result.buttonRes1 = R.string.channelLayoutButton1;
        result.buttonRes2 = R.string.channelLayoutButton2;
        result.buttonRes3 = R.string.channelLayoutButton3;
    }

    /**
     * Layout for deviceType 1. The first and second texts are 0, so only the third text and the
     * three buttons carry words.
     */
    public final void applyBulbLayout(LayoutConfig result) {
        result.iconRes = R.drawable.bulbIcon;
        result.secondaryIconRes = 0;
        result.textRes1 = 0;
        result.textRes2 = 0;
        result.textRes3 = R.string.bulbLayoutText3;
        result.buttonRes1 = R.string.bulbLayoutButton1;
        result.buttonRes2 = R.string.bulbLayoutButton2;
        result.buttonRes3 = R.string.bulbLayoutButton3;
        result.textRes4 = 0;
        result.textRes5 = 0;
        result.textRes6 = 0;
        result.variant = 0;
    }

    /**
     * Layout for deviceType 13, the only fixed layout that fills the fourth to sixth texts.
     */
    public final void applyCameraLayout(LayoutConfig result) {
        result.iconRes = R.drawable.cameraIcon;
        result.secondaryIconRes = 0;
        result.textRes1 = R.string.cameraLayoutText1;
        result.textRes2 = R.string.cameraLayoutText2;
        result.textRes3 = R.string.cameraLayoutText3;
        result.buttonRes1 = R.string.cameraLayoutButton1;
        result.buttonRes2 = R.string.cameraLayoutButton2;
        result.buttonRes3 = R.string.cameraLayoutButton3;
        result.textRes4 = R.string.cameraLayoutText4;
        result.textRes5 = R.string.cameraLayoutText5;
        result.textRes6 = R.string.cameraLayoutText6;
        result.variant = 0;
    }

    /**
     * Layout for deviceType 5. isRouter requires subType 0, so subType 0 gets the router texts and
     * any other subtype the switch texts. The icon is the switch icon either way.
     */
    public final void applySwitchLayout(LayoutConfig result) {
        result.iconRes = R.drawable.switchIcon;
        result.secondaryIconRes = 0;
        result.textRes1 = 0;
        result.textRes2 = 0;
        if (this.deviceState.isRouter()) {
            result.textRes3 = R.string.routerLayoutText3;
            result.buttonRes1 = R.string.routerLayoutButton1;
            result.buttonRes2 = R.string.routerLayoutButton2;
            result.buttonRes3 = R.string.routerLayoutButton3;
        } else {
            result.textRes3 = R.string.switchLayoutText3;
            result.buttonRes1 = R.string.switchLayoutButton1;
            result.buttonRes2 = R.string.switchLayoutButton2;
            result.buttonRes3 = R.string.switchLayoutButton3;
        }
        result.textRes4 = 0;
        result.textRes5 = 0;
        result.textRes6 = 0;
        result.variant = 0;
    }

    /**
     * Picks the hint by priority: connected beats connecting, which beats the probe hint. The
     * probe hint applies when needsProbe is set (probeStatus 2, 6 or 9 at construction), the
     * device is type 11 with subType 4 or 8, or DeviceAddUtils reports device info ready. That
     * last check is asked only when the earlier ones fail. Example: not connected, not connecting,
     * probeStatus 6 gives probeHint.
     */
    public final int getDefaultHint() {
        int msgRes = R.string.defaultHint;
        if (this.deviceState.isConnected) {
            msgRes = R.string.connectedHint;
        } else if (this.deviceState.isConnecting) {
            msgRes = R.string.connectingHint;
        } else if (this.deviceState.needsProbe || this.deviceState.isSubFour() || DeviceAddUtils.isDeviceInfoReady()) {
            msgRes = R.string.probeHint;
        }
        return msgRes;
    }

    // Type 0 shows a static drawable, type 1 loads an animated gif.
    public void showGif(ImageView imgView, IconConfig iconRes) {
        // Both arguments are required; on a null the reason is logged and the view is left
        // untouched.
        if (imgView == null || iconRes == null) {
            TPLog.d(LOG_TAG, "gif is null ? " + (imgView == null) + ": res is null ? " + (iconRes == null));
            return;
        }
        if (iconRes.imageType == 0) {
            imgView.setImageResource(iconRes.imageRes);
        } else if (iconRes.imageType == 1) {
            TPImageLoaderUtil.getInstance().loadImg(BaseApplication.instance, iconRes.imageRes, imgView, new TPImageLoaderOptions().setMemoryCache(true).setDiskCache(false).setGif(true));
        }
    }

    /**
     * Reports support for every state; no field is consulted.
     */
    public boolean isSupported() {
        return true;
    }

    /**
     * True when deviceType appears anywhere in otherTypes; false for any other value, including
     * -1.
     */
    public boolean isOtherType(int deviceType) {
        for (int item : otherTypes) {
            if (deviceType == item) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same membership test against sceneTypes.
     */
    public boolean isSceneType(int deviceType) {
        for (int item : sceneTypes) {
            if (deviceType == item) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the state with a new default DeviceStatus instead of clearing fields. The empty key
     * is therefore handed to the add context again and the repository is read anew; index returns
     * to -1.
     */
    public void reset() {
        this.deviceState = new DeviceStatus("", false, -1);
        this.index = -1;
    }

    public String getHintText(Context context) {
        // Two minutes applies to types 7 and 13 always, and to types 10 and 11 only while isOnline
        // is false. The constructor sets isOnline to false, so a freshly built type-11 state gets
        // two minutes until a caller sets isOnline true.
        boolean needTwoMinutes = this.deviceState.deviceType == 7 || ((this.deviceState.deviceType == 10 || this.deviceState.deviceType == 11) && !this.deviceState.isOnline) || this.deviceState.deviceType == 13;
        // Three minutes covers mesh nodes (type 11, subType 1 or 2) that are not rebooting, and is
        // checked only after the two-minute case. Example: type 11, subType 2, isOnline true,
        // isRebooting false gives the three-minute text; the same state with isOnline false gives
        // two minutes.
        boolean needThreeMinutes = this.deviceState.isMeshNode() && !this.deviceState.isRebooting;
        if (needTwoMinutes) {
            // countHintFormat takes the number of minutes as its single format argument.
            return context.getString(R.string.countHintFormat, 2);
        }
        if (needThreeMinutes) {
            return context.getString(R.string.countHintFormat, 3);
        }
        return context.getString(R.string.plainHint);
    }

    /**
     * Returns the live state object, so field changes a caller makes are seen by every builder
     * here.
     */
    public DeviceStatus getState() {
        return this.deviceState;
    }

    /**
     * Builds a state without storing it; the constructor still hands the key to the add context,
     * as setState does.
     */
    public DeviceStatus createState(String key, boolean flag, int type) {
        return new DeviceStatus(key, flag, type);
    }

    public int getIndex() {
        return this.index;
    }

    public int getTitleRes() {
        // Step 19 is the only index with its own title.
        return this.index == 19 ? R.string.alternateTitle : defaultTitleRes;
    }

    /**
     * The page of the battery doorbell's add flow at this step. Step 3 and any unlisted step fall
     * through with the StepViewConfig defaults: empty texts and highlights, a zero picture and all
     * flags false.
     */
    public StepViewConfig getSmartConfigBatteryDoorbellResource(int type) {
        // A fresh config per call, so one page's settings never carry into another. showGuideImage
        // is cleared before the switch, and of the page methods only applyAlertConfig sets it
        // again.
        StepViewConfig result = new StepViewConfig();
        result.showGuideImage = false;
        // Step mapping: 0 main, 1 list, 2 default, 4 footer, 5 header, 6 alert, 7 empty, 8
        // install, 9 link.
        switch (type) {
            case 0:
                applyMainConfig(result);
                break;
            case 1:
                applyListConfig(result);
                break;
            case 2:
                applyDefaultConfig(result);
                break;
            case 4:
                applyFooterConfig(result);
                break;
            case 5:
                applyHeaderConfig(result);
                break;
            case 6:
                applyAlertConfig(result);
                break;
            case 7:
                applyEmptyConfig(result);
                break;
            case 8:
                applyInstallConfig(result);
                break;
            case 9:
                applyLinkConfig(result);
                break;
        }
        return result;
    }

    public LayoutConfig getLayoutConfig() {
        // Every int field starts at 0, so any field an apply method leaves alone stays 0.
        LayoutConfig result = new LayoutConfig();
        // deviceType picks the base layout; any type not listed here, type 11 included, goes to
        // the channel layout.
        switch (this.deviceState.deviceType) {
            case 1:
                applyBulbLayout(result);
                break;
            case 3:
                applyStandardLayout(result);
                break;
            case 4:
                applyPlugLayout(result);
                break;
            case 5:
                applySwitchLayout(result);
                break;
            case 7:
                // Type 7 goes straight to the fallback layout. There its deviceType is neither 11
                // nor 10, so it gets the type-7 icon and the generic fallback texts.
                applyFallbackLayout(result);
                break;
            case 13:
                applyCameraLayout(result);
                break;
            default:
                applyChannelLayout(result);
                break;
        }
        // When the smart-type check holds, the fallback layout runs over the base one and replaces
        // the icon, the secondary icon, all six texts, the buttons and the variant. The channel
        // layout's extra texts survive because the fallback never writes them. For type 7 the
        // fallback may run twice, with the same outcome.
        if (CommonHelper.isSmartDeviceType(this.deviceState.deviceType)) {
            applyFallbackLayout(result);
        }
        // The hint is set last and from the state alone, so no layout method can override it.
        result.hintRes = getDefaultHint();
        return result;
    }

    /**
     * Skipped devices take their own table first; the per-type table below is reached only when
     * isSkipped is false.
     */
    public ActionConfig getButtonConfig() {
        if (this.deviceState.isSkipped) {
            switch (this.deviceState.deviceType) {
                case 3:
                    if (this.deviceState.isHub()) {
                        int imageRes = R.drawable.hubActionIcon;
                        int text = R.string.hubActionText;
                        // For type 3, subType 1 swaps the hub icon and text for the sub-hub ones.
                        if (this.deviceState.isSubEnum1()) {
                            imageRes = R.drawable.hubSubActionIcon;
                            text = R.string.hubSubActionText;
                        }
                        return new ActionConfig(imageRes, 0, text, R.string.skippedActionSecondaryText, -1);
                    }
                    // A type-3 device that is not a hub (subType other than 0 or 1) gets the same
                    // config as the default skipped case.
                    return new ActionConfig(R.drawable.defaultActionIcon, 0, R.string.skippedActionText, R.string.skippedActionSecondaryText, -1);
                case 4:
                    return new ActionConfig(R.drawable.plugActionIcon, R.drawable.plugActionBadge, R.string.skippedPlugActionText, R.string.skippedActionSecondaryText, -1);
                // Type 13 returns the same config whether skipped or not.
                case 13:
                    return new ActionConfig(R.drawable.cameraActionIcon, R.drawable.cameraActionBadge, R.string.cameraActionText, R.string.cameraActionSecondaryText, R.string.cameraActionExtra);
                default:
                    return new ActionConfig(R.drawable.defaultActionIcon, 0, R.string.skippedActionText, R.string.skippedActionSecondaryText, -1);
            }
        }
        switch (this.deviceState.deviceType) {
            case 0:
                // probeStatus 28 is tested before apStatus, so it wins even when apStatus is 1, 2
                // or 3. It shares the apStatus-1 badge, secondary text and extra, but has its own
                // main text.
                if (this.deviceState.probeStatus == 28) {
                    return new ActionConfig(R.drawable.defaultActionIcon, R.drawable.apStatus1Badge, R.string.probe28ActionText, R.string.apStatus1ActionSecondaryText, R.string.apStatus1ActionExtra);
                }
                // An apStatus outside 1 to 3, such as -1 or 0, gives the plain default with no
                // badge.
                switch (this.deviceState.apStatus) {
                    case 1:
                        return new ActionConfig(R.drawable.defaultActionIcon, R.drawable.apStatus1Badge, R.string.apStatus1ActionText, R.string.apStatus1ActionSecondaryText, R.string.apStatus1ActionExtra);
                    case 2:
                        return new ActionConfig(R.drawable.defaultActionIcon, R.drawable.apStatus2Badge, R.string.apStatus2ActionText, R.string.apStatus2ActionSecondaryText, R.string.apStatus2ActionExtra);
                    case 3:
                        return new ActionConfig(R.drawable.defaultActionIcon, R.drawable.apStatus3Badge, R.string.apStatus3ActionText, R.string.apStatus3ActionSecondaryText, R.string.apStatus3ActionExtra);
                    default:
                        return new ActionConfig(R.drawable.defaultActionIcon, 0, R.string.defaultActionText, R.string.defaultActionSecondaryText, R.string.defaultActionExtra);
                }
            case 3:
                // Starts from the type-3 values and swaps both for hubs, matching the skipped
                // path's hub choice. Only the secondary text and the extra differ from that path.
                int imageRes2 = R.drawable.type3ActionIcon;
                int text2 = R.string.type3ActionText;
                if (this.deviceState.isHub()) {
                    imageRes2 = this.deviceState.isSubEnum1() ? R.drawable.hubSubActionIcon : R.drawable.hubActionIcon;
                    text2 = this.deviceState.isSubEnum1() ? R.string.hubSubActionText : R.string.hubActionText;
                }
                return new ActionConfig(imageRes2, 0, text2, R.string.defaultActionSecondaryText, R.string.defaultActionExtra);
            case 4:
                return new ActionConfig(R.drawable.plugActionIcon, R.drawable.plugActionBadge, R.string.plugActionText, R.string.plugActionSecondaryText, R.string.plugActionExtra);
            case 13:
                return new ActionConfig(R.drawable.cameraActionIcon, R.drawable.cameraActionBadge, R.string.cameraActionText, R.string.cameraActionSecondaryText, R.string.cameraActionExtra);
            // Type 19 has its own action only when not skipped; a skipped type 19 takes the
            // skipped default.
            case 19:
                return new ActionConfig(R.drawable.type19ActionIcon, 0, R.string.type19ActionText, R.string.type19ActionSecondaryText, R.string.type19ActionExtra);
            default:
                return new ActionConfig(R.drawable.defaultActionIcon, 0, R.string.defaultActionText, R.string.defaultActionSecondaryText, R.string.defaultActionExtra);
        }
    }

    /**
     * Delegates to DeviceAddUtils with the current index, so the same type can yield a different
     * title after setIndex.
     */
    public String getFormattedText(Context context, int type) {
        return DeviceAddUtils.buildDeviceTypeTitle(context, type, this.index);
    }

    /**
     * Picks only an icon. Types 0, 1, 5 and any unlisted type share the default icon, type 3
     * splits on hub, and type 11 shows the outdoor icon for subType 5 or 7.
     */
    public IconType getIconType() {
        IconType result = new IconType();
        switch (this.deviceState.deviceType) {
            case 0:
            case 1:
            case 5:
                result.iconRes = R.drawable.defaultIcon;
                return result;
            case 3:
                if (this.deviceState.isHub()) {
                    result.iconRes = R.drawable.hubIcon;
                    return result;
                }
                result.iconRes = R.drawable.type3Icon;
                return result;
            case 4:
                result.iconRes = R.drawable.plugIcon;
                return result;
            case 7:
                result.iconRes = R.drawable.type7Icon;
                return result;
            case 10:
                result.iconRes = R.drawable.type10Icon;
                return result;
            case 11:
                if (this.deviceState.isOutdoor()) {
                    result.iconRes = R.drawable.outdoorIcon;
                    return result;
                }
                result.iconRes = R.drawable.type11LayoutIcon;
                return result;
            default:
                result.iconRes = R.drawable.defaultIcon;
                return result;
        }
    }

    /**
     * Install page (step 8). A type-11 subType-1 device gets its own picture; the guide image is
     * static (imageType 0) either way.
     */
    public final void applyInstallConfig(StepViewConfig result) {
        result.secondaryButtonTextRes = R.string.type11Primary;
        result.primaryButtonTextRes = R.string.type11Secondary;
        result.showHelpInfo = false;
        result.titleRes = R.string.installTitle;
        result.guideRes = R.string.installSubtitle;
        result.guideHighlightRes = new int[0];
        if (this.deviceState.isSubMode1()) {
            result.guideImage = new IconConfig(R.drawable.subMode1InstallIcon, 0);
        } else {
            result.guideImage = new IconConfig(R.drawable.installIcon, 0);
        }
        result.showDevLayout = false;
    }

    /**
     * Step 7: a page with only a title and the help block. Every other field is written as empty
     * explicitly, matching the StepViewConfig defaults.
     */
    public final void applyEmptyConfig(StepViewConfig cfg) {
        cfg.titleRes = R.string.emptyTitle;
        cfg.guideRes = 0;
        cfg.guideHighlightRes = new int[0];
        cfg.guideImage = new IconConfig(0, 0);
        cfg.secondaryButtonTextRes = 0;
        cfg.primaryButtonTextRes = 0;
        cfg.showHelpInfo = true;
        cfg.showDevLayout = false;
    }

    /**
     * Step 9 fills the page only for type 11 with subType 8; for any other device nothing is
     * written and the caller gets the blank defaults. It is the only page method that sets
     * guideSubRes.
     */
    public void applyLinkConfig(StepViewConfig result) {
        if (this.deviceState.isSubMode8()) {
            result.secondaryButtonTextRes = R.string.linkPrimary;
            result.primaryButtonTextRes = R.string.linkSecondary;
            result.guideRes = R.string.linkSubtitle;
            result.guideHighlightRes = new int[0];
            result.guideSubRes = R.string.linkExtra;
            result.showOpenHelp = true;
            result.guideImage = new IconConfig(R.drawable.linkIcon, 0);
            result.titleRes = R.string.linkTitle;
            result.showDevLayout = false;
            result.showHelpInfo = false;
        }
    }

    /**
     * Sets the light picture from apStatus. 2 and 3 map to their own badges. 1 maps to the
     * apStatus-1 badge, or to the apStatus-3 badge when the step was skipped. Anything else clears
     * it to 0.
     */
    public final void applyMode(StepViewConfig result) {
        switch (this.deviceState.apStatus) {
            case 1:
                if (this.deviceState.isSkipped) {
                    result.lightRes = R.drawable.apStatus3Badge;
                    return;
                } else {
                    result.lightRes = R.drawable.apStatus1Badge;
                    return;
                }
            case 2:
                result.lightRes = R.drawable.apStatus2Badge;
                return;
            case 3:
                result.lightRes = R.drawable.apStatus3Badge;
                return;
            default:
                result.lightRes = 0;
                return;
        }
    }

    public void applyAlertConfig(StepViewConfig result) {
        // Skipped type-11 subType-8 devices get a short page: only the title and guide are set.
        // Everything else stays at the defaults, so there is no picture and no button.
        if (this.deviceState.isSubMode8() && this.deviceState.isSkipped) {
            result.titleRes = R.string.skippedAlertTitle;
            result.guideRes = R.string.skippedAlertSubtitle;
            return;
        }

        result.titleRes = R.string.alertTitle;
        // Type-11 guides are tried in a fixed order: subType 4 or 8 first, then 1 or 2, then 5,
        // then 7 or 9, then the rest. subType 8 counts as subFour, so a non-skipped subType-8
        // device reaches the first branch.
        if (this.deviceState.deviceType == 11) {
            if (this.deviceState.isSubFour()) {
                result.guideRes = R.string.subFourAlertSubtitle;
                result.guideHighlightRes = new int[]{R.string.subFourAlertStep};
            } else if (this.deviceState.isMeshNode()) {
                result.guideRes = R.string.meshAlertSubtitle;
                result.guideHighlightRes = new int[]{R.string.sharedStep, R.string.trailingStep};
            } else if (this.deviceState.isSubType5()) {
                result.guideRes = R.string.subType5AlertSubtitle;
                result.guideHighlightRes = new int[]{R.string.sharedStep, R.string.trailingStep};
            } else if (this.deviceState.isSubType7() || this.deviceState.isSubMode9()) {
                result.guideRes = R.string.subType7AlertSubtitle;
                result.guideHighlightRes = new int[]{R.string.sharedStep, R.string.alternateTrailingStep};
            } else {
                result.guideRes = R.string.type11AlertSubtitle;
                result.guideHighlightRes = new int[]{R.string.type11Step, R.string.type11FinalStep};
                // The icon is replaced after this block by the status icon. Of this branch's
                // settings, only the guide, its highlights and showGuideImage reach the caller.
                result.guideImage = new IconConfig(R.drawable.type11Icon, 0);
                result.showGuideImage = true;
            }

            // A skipped type-11 device other than the subType-8 case above keeps its guide but
            // takes the skipped title.
            if (this.deviceState.isSkipped) {
                result.titleRes = R.string.skippedType11AlertTitle;
            }
        } else {
            result.guideRes = R.string.alertSubtitle;
            result.guideHighlightRes = new int[]{R.string.leadingStep, R.string.trailingStep};
        }
        // Every path past the early return ends here: the status icon from DeviceAddUtils, the
        // single alert button, and the help and device blocks off.
        result.guideImage = new IconConfig(this.deviceState.getStatusIcon(), 0);
        result.secondaryButtonTextRes = R.string.alertPrimary;
        result.primaryButtonTextRes = 0;
        result.showHelpInfo = false;
        result.showDevLayout = false;
    }

    /**
     * Replaces the whole state. Like the constructor, it hands the key to the add context and
     * re-reads the repository, so flags set on the previous state, such as isSkipped or isOnline,
     * are lost.
     */
    public void setState(String key, boolean flag, int type) {
        this.deviceState = new DeviceStatus(key, flag, type);
    }

    /**
     * No range check; getTitleRes distinguishes only 19.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void applyDefaultConfig(StepViewConfig result) {
        // Step 2 shows the alert-style page only for type 10; every other type gets the empty page
        // with the help block.
        if (this.deviceState.deviceType == 10) {
            result.titleRes = R.string.alertTitle;
            result.guideRes = R.string.alertSubtitle;
            result.guideHighlightRes = new int[]{R.string.leadingStep, R.string.trailingStep};
            // The model check reads model, which the constructor sets to an empty string. The
            // special image therefore appears only after a caller fills model.
            if (this.deviceState.isTl53Model()) {
                result.guideImage = new IconConfig(R.drawable.db53eImage, 0);
            } else {
                result.guideImage = new IconConfig(R.drawable.type10Image, 0);
            }

            result.secondaryButtonTextRes = R.string.alertPrimary;
            result.primaryButtonTextRes = 0;
            result.showHelpInfo = false;
        } else {
            result.titleRes = R.string.emptyTitle;
            result.guideRes = 0;
            result.guideHighlightRes = new int[0];
            result.guideImage = new IconConfig(0, 0);
            result.secondaryButtonTextRes = 0;
            result.primaryButtonTextRes = 0;
            result.showHelpInfo = true;
        }
        result.showDevLayout = false;
    }

    /**
     * Step 0. Both buttons, the help blocks and the tip are set to their common values first; the
     * branches below change only what differs.
     */
    public void applyMainConfig(StepViewConfig result) {
        result.secondaryButtonTextRes = R.string.mainPrimary;
        result.primaryButtonTextRes = R.string.mainSecondary;
        result.showHelpInfo = false;
        result.showOpenHelp = false;
        result.tipsRes = 0;
        // guideHighlightRes is emptied up front. The mesh and subtype 4/8 branches rely on that, since they
        // set no steps.
        if (this.deviceState.deviceType == 11) {
            result.guideImage = new IconConfig(R.drawable.type11Gif, 1);
            result.guideHighlightRes = new int[0];
            // subTypes 1 and 2 share a single button (the primary one is cleared) and the animated
            // type-11 picture; only the subtitle differs.
            if (this.deviceState.isSubMode1()) {
                result.secondaryButtonTextRes = R.string.meshPrimary;
                result.primaryButtonTextRes = 0;
                result.guideRes = R.string.subMode1Subtitle;
                result.guideImage = new IconConfig(R.drawable.type11Gif, 1);
            } else if (this.deviceState.isSubMode2()) {
                result.secondaryButtonTextRes = R.string.meshPrimary;
                result.primaryButtonTextRes = 0;
                result.guideRes = R.string.subMode2Subtitle;
                result.guideImage = new IconConfig(R.drawable.type11Gif, 1);
            } else if (this.deviceState.isSubFour()) {
                result.secondaryButtonTextRes = R.string.type11Primary;
                result.primaryButtonTextRes = R.string.type11Secondary;
                if (this.deviceState.isSubMode8()) {
                    result.guideRes = R.string.subMode8Subtitle;
                } else {
                    result.guideRes = R.string.subFourSubtitle;
                }
                result.guideImage = new IconConfig(R.drawable.subFourImage, 1);
            } else if (this.deviceState.isOutdoor()) {
                result.secondaryButtonTextRes = R.string.type11Primary;
                result.primaryButtonTextRes = R.string.type11Secondary;
                result.guideRes = R.string.outdoorSubtitle;
                result.guideHighlightRes = new int[]{R.string.trailingStep};
                result.tipsRes = R.string.type11Action;
                result.showOpenHelp = true;
                result.guideImage = new IconConfig(R.drawable.outdoorImage, R.drawable.outdoorSecondaryImage, 0);
            } else if (this.deviceState.isSubMode9()) {
                result.secondaryButtonTextRes = R.string.type11Primary;
                result.primaryButtonTextRes = R.string.type11Secondary;
                result.guideRes = R.string.subMode9Subtitle;
                result.guideHighlightRes = new int[]{R.string.trailingStep};
                result.tipsRes = R.string.type11Action;
                result.showOpenHelp = true;
                result.guideImage = new IconConfig(R.drawable.subMode9Image, R.drawable.type11SecondaryImage, 0);
            } else {
                result.secondaryButtonTextRes = R.string.type11Primary;
                result.primaryButtonTextRes = R.string.type11Secondary;
                result.guideRes = R.string.type11Subtitle;
                result.guideHighlightRes = new int[]{R.string.type11Step, R.string.type11FinalStep};
                result.tipsRes = R.string.type11Action;
                result.showOpenHelp = true;
                result.guideImage = new IconConfig(R.drawable.type11Icon, R.drawable.type11SecondaryImage, 0);
            }

            // Title, light and device layout are set after the subtype branch, so they hold for
            // every type-11 variant.
            result.titleRes = R.string.mainTitle;
            applyMode(result);
            result.showDevLayout = true;
        } else if (this.deviceState.deviceType == 10) {
            result.titleRes = R.string.type10MainTitle;
            result.guideRes = R.string.type10MainSubtitle;
            result.guideHighlightRes = new int[]{R.string.leadingStep};
            result.guideImage = new IconConfig(R.drawable.type10Gif, 1);
            result.showDevLayout = true;
            // For type 10 the light is applied before the skipped check, which changes only the
            // guide and the buttons. A non-skipped type 10 keeps the main buttons set at the top.
            applyMode(result);
            if (this.deviceState.isSkipped) {
                result.guideRes = R.string.skippedType10Subtitle;
                result.secondaryButtonTextRes = R.string.skippedType10Primary;
                result.primaryButtonTextRes = R.string.skippedType10Secondary;
            }
        } else {
            // Any other device type gets the generic three-step animated page, with no device
            // layout and no light.
            result.titleRes = R.string.mainTitle;
            result.guideRes = R.string.mainSubtitle;
            result.guideHighlightRes = new int[]{R.string.leadingStep, R.string.sharedStep, R.string.trailingStep};
            result.guideImage = new IconConfig(R.drawable.mainGif, 1);
            result.showDevLayout = false;
        }
    }

    /**
     * Step 1. Type 11 highlights one shared step and picks the outdoor list picture for subType 5
     * or 7; other types get the generic list without highlights. Only the primary button carries
     * text.
     */
    public void applyListConfig(StepViewConfig result) {
        if (this.deviceState.deviceType == 11) {
            result.guideRes = R.string.type11ListSubtitle;
            result.guideHighlightRes = new int[]{R.string.sharedStep};
            if (this.deviceState.isOutdoor()) {
                result.guideImage = new IconConfig(R.drawable.outdoorListImage, 0);
            } else {
                result.guideImage = new IconConfig(R.drawable.type11ListImage, 0);
            }
        } else {
            result.guideRes = R.string.listSubtitle;
            result.guideHighlightRes = new int[0];
            result.guideImage = new IconConfig(R.drawable.listImage, 0);
        }
        result.titleRes = R.string.listTitle;
        result.secondaryButtonTextRes = 0;
        result.primaryButtonTextRes = R.string.listSecondary;
        result.showHelpInfo = false;
        result.showDevLayout = false;
    }

    /**
     * Step 5: a fixed header page with one button and no device layout.
     */
    public void applyHeaderConfig(StepViewConfig result) {
        result.titleRes = R.string.headerTitle;
        result.guideRes = R.string.headerSubtitle;
        result.guideHighlightRes = new int[0];
        result.guideImage = new IconConfig(R.drawable.headerImage, 0);
        result.secondaryButtonTextRes = 0;
        result.primaryButtonTextRes = R.string.headerSecondary;
        result.showHelpInfo = false;
        result.showDevLayout = false;
    }

    /**
     * Step 4. Besides the main page, it is the only page that shows the device layout, so it also
     * takes the light from applyMode at the end.
     */
    public void applyFooterConfig(StepViewConfig result) {
        result.titleRes = R.string.footerTitle;
        result.guideRes = R.string.footerSubtitle;
        result.guideHighlightRes = new int[]{R.string.sharedStep, R.string.trailingStep};
        result.guideImage = new IconConfig(R.drawable.footerImage, 0);
        result.secondaryButtonTextRes = R.string.footerPrimary;
        result.primaryButtonTextRes = R.string.footerSecondary;
        result.showHelpInfo = false;
        result.showDevLayout = true;
        applyMode(result);
    }

    /**
     * Overwrites the icon, the texts, the buttons, the variant and the secondary icon, but never
     * the extra texts. It serves both as the type-7 layout and as an overlay after another layout.
     * Type 11 picks its icon by subType 4 or 8 first, then 5 or 7. Type 10 has its own set, and
     * all other types get the type-7 set.
     */
    public final void applyFallbackLayout(LayoutConfig result) {
        result.textRes1 = R.string.fallbackLayoutText1;
        result.textRes3 = R.string.fallbackLayoutText3;
        result.buttonRes1 = R.string.fallbackLayoutButton1;
        result.buttonRes2 = R.string.fallbackLayoutButton2;
        result.buttonRes3 = R.string.fallbackLayoutButton3;
        if (this.deviceState.deviceType == 11) {
            if (this.deviceState.isSubFour()) {
                result.iconRes = R.drawable.subFourIcon;
            } else if (this.deviceState.isOutdoor()) {
                result.iconRes = R.drawable.outdoorIcon;
            } else {
                result.iconRes = R.drawable.type11LayoutIcon;
            }
            result.textRes2 = R.string.type11LayoutText2;
            if (this.deviceState.isSubFour()) {
                result.textRes4 = R.string.subFourLayoutText4;
                result.textRes5 = R.string.subFourLayoutText5;
                result.textRes6 = R.string.subFourLayoutText6;
            } else {
                result.textRes4 = R.string.type11LayoutText4;
                result.textRes5 = R.string.fallbackLayoutText5;
                result.textRes6 = R.string.fallbackLayoutText6;
            }
        } else if (this.deviceState.deviceType == 10) {
            result.iconRes = R.drawable.type10Icon;
            result.textRes2 = R.string.type10LayoutText2;
            result.textRes4 = R.string.type10LayoutText4;
            result.textRes5 = R.string.type10LayoutText5;
            result.textRes6 = R.string.type10LayoutText6;
        } else {
            result.iconRes = R.drawable.type7Icon;
            result.textRes2 = R.string.fallbackLayoutText2;
            result.textRes4 = R.string.fallbackLayoutText4;
            result.textRes5 = R.string.fallbackLayoutText5;
            result.textRes6 = R.string.fallbackLayoutText6;
        }
        result.variant = 0;
        // apStatus 1 and 3 both give the apStatus-3 badge here, unlike applyMode, which keeps the
        // apStatus-1 badge for a non-skipped device. 2 gives its own badge, and other values give
        // none.
        switch (this.deviceState.apStatus) {
            case 1:
                result.secondaryIconRes = R.drawable.apStatus3Badge;
                break;
            case 2:
                result.secondaryIconRes = R.drawable.apStatus2Badge;
                break;
            case 3:
                result.secondaryIconRes = R.drawable.apStatus3Badge;
                break;
            default:
                result.secondaryIconRes = 0;
                break;
        }
    }

    /**
     * Snapshot of one device's add state. The constructor copies the repository's values into
     * plain fields, so later repository changes are not seen. The predicates below read only these
     * fields.
     */
    public static class DeviceStatus {
        public int addState;
        public boolean isConnected;
        public String key;
        public boolean keepAlive;
        public int deviceType;
        public int subType;
        public int apStatus;
        public int probeStatus;
        public int progress;
        public int retryCount;
        public String macAddress;
        public boolean isOnline;
        public boolean isAborted;
        public int wifiLevel;
        public boolean isRecovering;
        public int bindStatus;
        public long lastUpdate;
        public boolean isConnecting;
        public int port;
        public String host;
        public String detail;
        public boolean devAddRunning;
        public boolean isSkipped;
        public String model;
        public boolean isRebooting;
        public boolean needsProbe;
        public int channelCount;
        public int channelIndex;
        public int signalLevel;
        public int sceneCode;
        public boolean smartConfigRunning;
        public long startTime;
        public String label;
        public int mode;
        public String ipAddress;
        public boolean isSpecialModel;
        // For DeviceAddUtils and the add screens: the device's
        // id once known (-1 until then), the end of its MAC from the cloud, and the step flags.
        public long deviceId = -1L;
        public String partialMac = "";
        public boolean configured;
        public boolean isPending;
        public int connectStatus;
        public int channelId;
        public boolean configFlowStarted;
        public boolean isLocalAdded;
        public int lowPowerMode = -1;
        public String pairPassword;
        public String pairId;
        public long pairMainDeviceId = -1L;
        // For the onboarding screens: a reset of the device is pending,
        // the flow re-onboards a device already added (WifiConnectChangeActivity sets it), and
        // the type-10 flag that takes the device off the three-SSID hint.
        public boolean pendingReset;
        public boolean isReonboard;
        // The battery doorbell's add pages: the flow sets up a device the account already holds.
        public boolean isExistingDevice;
        // The battery doorbell's smart-config page: its smart config was started with the device's
        // id and model, so its next step opens with them.
        public boolean smartConfigFlag;
        public boolean enabledFlag;
        // For the smart-config screens (AddDeviceBySmartConfigActivity and
        // its steps): the wired/wireless choice, a launch from the device's QR code (marked a
        // robot), its re-onboarding entry and password, the 4G prepare step seen, the reset step
        // shown, the Wi-Fi the device is to join, whether its QR code says it takes the Wi-Fi by
        // sound (step two then offers the sound page), and a flag nothing sets yet.
        public boolean isWired;
        public boolean isQrScanned;
        public boolean isRobot;
        public int reonboardEnterType;
        public String password;
        public boolean isPrepareEntered;
        public int resetStep;
        public String wifiSsid;
        public String wifiPassword;
        public boolean supportAudioConfig;
        public boolean newWifiDevice;
        // WifiConnectChangeActivity sets it and SoftApAddingActivity reads it: the flow changes the
        // Wi-Fi of a device already added.
        public boolean wifiConnectChange;
        // For the smart-config adding screen, its connect presenter and the
        // QR-code password page: whether the cloud smart config and cloud binding are taken, the
        // last add error, whether the page set (activated) the device password, the smart config's
        // wait in seconds, whether the screen logs in with the default password at once, and
        // whether the device's cloud storage is checked after the add (nothing sets the flags yet);
        // from the voice page: the mode change and SoftAP switch it marks and its smart config
        // having found the device (nothing reads these yet).
        public boolean isModeChanged;
        public boolean switchedToSoftAp;
        public boolean smartConfigSucceeded;
        public boolean cloudSmartConfig;
        public boolean bindByCloud;
        public int lastErrorCode = -1;
        public boolean isPasswordActivated;
        public int timeoutSec;
        public boolean autoConnect;
        public boolean cloudCheckSupported;
        // The added-device screen's: the cloud device whose media key is asked for, the token of
        // the cloud's pairing status, and whether the device was activated in this flow.
        public long cloudId = -1L;
        public String statusToken = "";
        public boolean activated;
        // The already-added screen's: the list the flow adds to (the list type it started with),
        // the device kind it pictures (mainStatus: 0 any), how the device was found
        // (deviceSource: 0 any), -1 in addedMode for a device that another account holds, and
        // whether a station is the alternative model (nothing sets the last four yet).
        public int deviceIndex;
        public int mainStatus;
        public int deviceSource;
        public int addedMode;
        public boolean alternativeStation;

        public boolean isAlternativeStation() {
            return alternativeStation;
        }

        public boolean supportsCloudCheck() {
            return cloudCheckSupported;
        }

        public boolean isNewWifiDevice() {
            return newWifiDevice;
        }

        // Selects the device by key and copies its current values from the repository.
        public DeviceStatus(String key, boolean keepAlive, int mode) {
            this.key = key;
            this.keepAlive = keepAlive;
            this.mode = mode;
            // mode is kept twice, as mode and as the list index deviceIndex.
            this.deviceIndex = mode;
            DevAddContext deviceAddManager = DevAddContext.INSTANCE;
            // The key goes to the add context before any repository read, and addState is then
            // read for this same key.
            deviceAddManager.setQrcode(key);
            this.deviceType = DeviceAddRepository.INSTANCE.getWifiCheckState();
            this.subType = DeviceAddRepository.INSTANCE.getCurrentProgress();
            this.apStatus = DeviceAddRepository.INSTANCE.getApStatus();
            this.probeStatus = DeviceAddRepository.INSTANCE.getProbeStatus();
            this.progress = DeviceAddRepository.INSTANCE.getSmartConfigState();
            this.addState = DeviceAddRepository.INSTANCE.getAddState(this.key);
            this.retryCount = 0;
            this.sceneCode = 0;
            this.label = "";
            this.detail = "";
            this.port = 80;
            this.host = "";
            this.channelCount = 0;
            this.channelIndex = 0;
            // Derived once from probeStatus, so it must follow the probeStatus read; probeStatus
            // 2, 6 or 9 makes it true.
            this.needsProbe = this.probeStatus == 2 || this.probeStatus == 6 || this.probeStatus == 9;
            this.isSkipped = false;
            this.model = "";
            this.isRebooting = false;
            this.macAddress = "";
            this.isOnline = false;
            this.signalLevel = 0;
            this.supportAudioConfig = DeviceAddRepository.INSTANCE.isSupportVoiceConfig();
            this.startTime = -1L;
            this.macAddress = "";
            this.devAddRunning = DeviceAddRepository.INSTANCE.isDevAddRunning();
            this.isAborted = false;
            this.wifiLevel = -1;
            this.isRecovering = false;
            this.bindStatus = DeviceAddRepository.INSTANCE.getBindStatus();
            this.lastUpdate = -1L;
            this.ipAddress = "";

            // Computed last because hasFlagK21 reads probeStatus; it is true for probeStatus 21 or
            // 22.
            this.isSpecialModel = hasFlagK21();
        }

        /** The picture on the battery doorbell's help page of where its button and light are. */
        public int getDevHelpImageRes() {
            if (isSubFour()) {
                return R.drawable.doorbellHelpInfo1SubFour;
            }
            return isOutdoor() ? R.drawable.doorbellHelpInfo1Outdoor : R.drawable.doorbellHelpDevice;
        }

        /**
         * Delegates to DeviceAddUtils with this state. applyAlertConfig and getImageRes both use
         * it.
         */
        public int getStatusIcon() {
            return DeviceAddUtils.INSTANCE.getDeviceIconRes(this);
        }

        /**
         * Order of checks: type 11 with subType 4 or 8 first, then hubs (type 3 with subType 0 or
         * 1), otherwise the status icon.
         */
        public int getImageRes() {
            if (isSubFour()) {
                return R.drawable.subFourImage;
            }
            if (isHub()) {
                if (isSubEnum1()) {
                    return R.drawable.hubSubImage;
                }
                return R.drawable.hubImage;
            }
            return getStatusIcon();
        }

        /**
         * True for probeStatus 11 or 188, or for a type-5 subType-0 device.
         */
        public boolean isLegacyModel() {
            return this.probeStatus == 11 || this.probeStatus == 188 || isRouter();
        }

        public boolean isRouter() {
            return this.deviceType == 5 && this.subType == 0;
        }

        public boolean isSmartDevice() {
            return CommonHelper.isSmartDeviceType(this.deviceType);
        }

        public boolean isMasterUnit() {
            return this.deviceType == 11 && this.addState == 1;
        }

        public boolean isTl53Model() {
            return this.deviceType == 10 && this.model.contains("TL-DB53E");
        }

        public boolean isSubType7() {
            return this.deviceType == 11 && this.subType == 7;
        }

        public boolean isSubType5() {
            return this.deviceType == 11 && this.subType == 5;
        }

        /**
         * isStandard and isSubEnum1 together cover subType 0 or 1 of type 3.
         */
        public boolean isHub() {
            return isStandard() || isSubEnum1();
        }

        public boolean isStandard() {
            return this.deviceType == 3 && this.subType == 0;
        }

        public boolean isSubEnum1() {
            return this.deviceType == 3 && this.subType == 1;
        }

        /**
         * True for types 7 and 10 whatever the subType.
         */
        public boolean isRouterType() {
            return this.deviceType == 7 || this.deviceType == 10;
        }

        /**
         * Type 11 with any subType except 1 and 2.
         */
        public boolean isOtherDevice() {
            return this.deviceType == 11 && !isMeshNode();
        }

        /**
         * Type 11 with subType 5 or 7.
         */
        public boolean isOutdoor() {
            return isSubType5() || isSubType7();
        }

        public boolean isMeshNode() {
            return this.deviceType == 11 && (this.subType == 1 || this.subType == 2);
        }

        public boolean isSubMode1() {
            return this.deviceType == 11 && this.subType == 1;
        }

        public boolean isSubMode2() {
            return this.deviceType == 11 && this.subType == 2;
        }

        public boolean isSubMode9() {
            return this.deviceType == 11 && this.subType == 9;
        }

        public boolean isZeroLevel() {
            return this.addState == 0;
        }

        /**
         * Type 26 with subType 3 or 4.
         */
        public boolean isSpecialSub() {
            return this.deviceType == 26 && (this.subType == 3 || this.subType == 4);
        }

        /**
         * subType 8 is also matched by isSubMode8, so code that checks isSubFour first handles
         * subType 8 there too.
         */
        public boolean isSubFour() {
            return this.deviceType == 11 && (this.subType == 4 || this.subType == 8);
        }

        public boolean hasFlagK21() {
            return this.probeStatus == 21 || this.probeStatus == 22;
        }

        /**
         * True for bindStatus 2 only.
         */
        public boolean isFLevel() {
            return this.bindStatus == 2;
        }

        /** For DeviceAddPresenter: a pair request (a pair id) is being added. */
        public boolean isPairing() {
            // False for both a null and an empty pairId.
            return this.pairId != null && !this.pairId.isEmpty();
        }

        public boolean isNotKind20() {
            return this.probeStatus != 20;
        }

        public boolean isSubMode8() {
            return this.deviceType == 11 && this.subType == 8;
        }
    }

    /**
     * One page of the battery doorbell's add flow: its title, the guide text with the parts shown
     * highlighted and the line under it, the device's tip, its picture (and the one for the models
     * that look different) with the light the device shows, the two buttons' words, and which of
     * the guide, the device picture and the help blocks it shows.
     */
    public static class StepViewConfig {
        /**
         * The defaults describe an empty page: all ids 0, no highlights, a zero static picture and
         * every block hidden. Apply methods that leave a field alone rely on these values.
         */
        public int titleRes = 0;
        public int guideRes = 0;
        public int guideSubRes = 0;
        public int tipsRes = 0;
        /**
         * Not null by default, so consumers can iterate it even on pages that set no steps.
         */
        public int[] guideHighlightRes = new int[0];
        public IconConfig guideImage = new IconConfig(0, 0);
        public int secondaryButtonTextRes = 0;
        public int primaryButtonTextRes = 0;
        public boolean showHelpInfo = false;
        public boolean showDevLayout = false;
        public boolean showOpenHelp = false;
        public boolean showGuideImage = false;
        public int lightRes = 0;
    }

    /**
     * Five resource ids. getButtonConfig passes 0 when there is no badge, and -1 as the extra in
     * every skipped case except type 13.
     */
    public static class ActionConfig {
        public int primaryIcon;
        public int secondaryIcon;
        public int primaryText;
        public int secondaryText;
        public int extra;

        public ActionConfig(int primaryIcon, int secondaryIcon, int primaryText, int secondaryText, int extra) {
            this.primaryIcon = primaryIcon;
            this.secondaryIcon = secondaryIcon;
            this.primaryText = primaryText;
            this.secondaryText = secondaryText;
            this.extra = extra;
        }
    }

    public static class IconConfig {
        public int imageRes;
        public int imageType;
        public int alternateImageRes;

        /**
         * The two-argument form sets alternateImageRes to the default action icon, not 0.
         */
        public IconConfig(int resId, int type) {
            this.alternateImageRes = R.drawable.defaultActionIcon;
            this.imageRes = resId;
            this.imageType = type;
        }

        /**
         * Sets alternateImageRes explicitly; applyMainConfig uses this form for the type-11 static
         * pictures.
         */
        public IconConfig(int resId, int secondaryResId, int type) {
            this.imageRes = resId;
            this.alternateImageRes = secondaryResId;
            this.imageType = type;
        }
    }

    /**
     * Filled only by getIconType.
     */
    public static class IconType {
        public int iconRes;
    }

    public static class LayoutConfig {
        public int iconRes;
        public int secondaryIconRes;
        /**
         * Set by getLayoutConfig from getDefaultHint, after all layout methods have run.
         */
        public int hintRes;
        public int textRes1;
        public int textRes2;
        public int textRes3;
        public int buttonRes1;
        public int buttonRes2;
        public int buttonRes3;
        public int textRes4;
        public int textRes5;
        public int textRes6;
        /**
         * 1 only from the channel layout with apStatus 2; every other layout method sets 0.
         */
        public int variant;
        /**
         * Only applyChannelLayout writes these three; otherwise they stay 0.
         */
        public int extraTextRes1 = 0;
        public int extraTextRes2 = 0;
        public int extraTextRes3 = 0;
    }
}
