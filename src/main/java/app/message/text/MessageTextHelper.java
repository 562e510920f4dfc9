/*
 * Static helpers that turn an alert's channel type and array of numeric subtypes into body text,
 * titles and drawable ids, and that sort alerts into push, critical, normal, security, device,
 * remind and general categories. Many methods look only at the first subtype and fall back to the
 * empty string or 0 when no branch matches. isCriticalAlertType and isNormalAlertType build on
 * isPushableAlert, which in turn calls isDeviceType for channel 1. getMessageTypeText and
 * getMessageTypeString both route into getSubTypeText, which hands type 12 to getChineseNames.
 * Text comes from Android resources through the Context passed in, except in joinNameList, which
 * reads them from the application instance. The only state shared between calls is the atomic
 * counter behind nextSequence.
 */
package app.message.text;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.jaltatia.ipc.bean.MessageExtendBean;
import com.jaltatia.log.TPLog;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.util.TPTimeUtils;

import device.ChannelBean2;
import device.DeviceBean2;

import com.melsaro.ipc.R;

import java.text.DateFormat;
import java.text.Format;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MessageTextHelper {

  /**
   * Tag handed to TPLog when dateToMillis fails; getMessageTypeString logs under its own literal
   * tag instead.
   */
  public static final String logTag = "a";

  /**
   * Process-wide counter that only nextSequence reads and advances, through compare-and-set. It
   * starts at 1, so the first nextSequence call returns 1 and leaves 2 behind.
   */
  public static final AtomicInteger sequence = new AtomicInteger(1);

  /**
   * Returns false for an empty array, and whenever the cloud notification flag is off. Channel 2
   * checks only the first subtype against its fixed list. Channel 1 passes when any element is in
   * the isDeviceType list or when the first element is 65, so {19, 42} qualifies through the 42.
   * Every other channel id returns false.
   */
  public static boolean isPushableAlert(boolean isSupportNotificationCloudService,
      int channelId,
      int[] subTypes) {
    // This check must come first because both branches below can read subTypes[0]. On channel 1,
    // an empty array makes isDeviceType return false, so the comparison with 65 would then run.
    if (subTypes.length == 0) {
      return false;
    }
    if (isSupportNotificationCloudService) {
      if (2 == channelId) {
        int subType = subTypes[0];
        // Only the first subtype counts on channel 2. Later elements have no effect, so {5, 26} is
        // rejected while {26, 5} is accepted.
        switch (subType) {
          case 26:
          case 28:
          case 30:
          case 31:
          case 32:
          case 33:
          case 42:
          case 43:
          case 41:
            return true;
          default:
            return false;
        }
      } else if (1 == channelId) {
        // The order of the short-circuit matters: isDeviceType scans the whole array, and only
        // when it finds nothing is the first element compared with 65. Subtype 61 gets through
        // here by way of the device list, which isCriticalAlertType depends on.
        return isDeviceType(channelId, subTypes) || subTypes[0] == 65;
      }
    }

    return false;
  }

  /**
   * Returns true when channel 1 has any element from this list, in any position; other channels
   * and an empty array give false. Every value listed here also appears in isDeviceType, so on
   * channel 1 a security-type array is always a device-type array as well.
   */
  public static boolean isSecurityType(int channelId, int[] subTypes) {
    if (1 == channelId) {
      for (int item : subTypes) {
        if (item == 48
            || item == 45
            || item == 46
            || item == 47
            || item == 51
            || item == 52
            || item == 53
            || item == 54
            || item == 55
            || item == 60
            || item == 61
        ) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * The same any-element scan as isSecurityType, over a wider list; a channel other than 1, or an
   * empty array, gives false. Because isPushableAlert calls this for channel 1, every value here
   * makes an alert pushable when cloud service is supported, whatever its position in the array.
   */
  public static boolean isDeviceType(int channelId, int[] subTypes) {
    if (1 == channelId) {
      for (int item : subTypes) {
        if (item == 42
            || item == 43
            || item == 44
            || item == 45
            || item == 46
            || item == 47
            || item == 48
            || item == 51
            || item == 52
            || item == 53
            || item == 54
            || item == 55
            || item == 56
            || item == 57
            || item == 67
            || item == 68
            || item == 60
            || item == 61
        ) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Converts a calendar day to epoch milliseconds at the start of that day. It builds a
   * dash-separated text and parses it with the formatter from TPTimeUtils, so that formatter's
   * time zone decides the result. A failure is logged and yields 0, which callers cannot tell
   * apart from the epoch itself.
   */
  public static long dateToMillis(int year, int month, int day) {
    long res = 0L;
    // Month and day go in without zero-padding, so month 3 becomes "-3-" rather than "-03-", and
    // the parser has to accept unpadded values for MM and dd. The fixed zero hour, minute and
    // second pin the result to midnight.
    String timeStr = year + "-" + month + "-" + day + "-00-00-00";
    DateFormat dateFormat =
        TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyy-MM-dd-HH-mm-ss");
    try {
      Date date = dateFormat.parse(timeStr);
      // DateFormat.parse(String) reports failure by throwing ParseException, which the catch below
      // turns into a logged 0. The null check only keeps res at 0.
      if (date != null) {
        res = date.getTime();
      }
    } catch (Exception e) {
      TPLog.e(logTag, e.toString());
    }
    return res;
  }

  // Returns the current value and advances it, wrapping back to 1 after 0xFFFFFF.
  public static int nextSequence() {
    // The read, the wrap and the publish happen in one compare-and-set, so the wrap to 1 cannot be
    // lost between threads. If another caller changed the value after get, compareAndSet fails and
    // the loop retries with the fresh value. As long as only this method changes the counter, each
    // value is handed out once per cycle.
    while (true) {
      int expect = sequence.get();
      int next = expect + 1;
      // Example: with 0xFFFFFF (16777215) stored, next becomes 16777216, exceeds the limit and is
      // reset to 1. This call returns 16777215 and the following call returns 1. Zero is never
      // produced on this path.
      if (next > 0xFFFFFF) next = 1;
      if (sequence.compareAndSet(expect, next)) {
        return expect;
      }
    }
  }

  /**
   * Builds a fresh map from subtype to a level value for message type 1, 2 or 11; any other type
   * gets an empty map. The caller owns the result. SparseIntArray.get on a missing key returns 0
   * or the supplied default, which is what unlisted subtypes read as. Insertion order does not
   * matter because SparseIntArray keeps its keys sorted.
   */
  public static SparseIntArray createTypeLevelMap(int type) {
    SparseIntArray typeLevelMap = new SparseIntArray();

    if (type == 1) {
      typeLevelMap.put(1, 1);
      typeLevelMap.put(6, 1);
      typeLevelMap.put(7, 1);
      typeLevelMap.put(8, 1);
      typeLevelMap.put(9, 1);
      typeLevelMap.put(10, 1);
      typeLevelMap.put(11, 1);
      typeLevelMap.put(12, 1);
      typeLevelMap.put(13, 1);
      typeLevelMap.put(14, 1);
      typeLevelMap.put(15, 1);
      typeLevelMap.put(16, 1);
      typeLevelMap.put(18, 1);
      typeLevelMap.put(23, 1);
      typeLevelMap.put(30, 1);
      typeLevelMap.put(32, 1);
      // This is the only negative key and the only value other than 1 in this branch. -1 is also a
      // case in getSubTypeText for types 1 and 2. As the smallest key, it sorts to index 0
      // wherever it is put.
      typeLevelMap.put(-1, 12);
      typeLevelMap.put(26, 1);
      typeLevelMap.put(33, 1);
      typeLevelMap.put(34, 1);
      typeLevelMap.put(35, 1);
      typeLevelMap.put(36, 1);
      typeLevelMap.put(37, 1);
      typeLevelMap.put(38, 1);
      typeLevelMap.put(39, 1);
      typeLevelMap.put(40, 1);
      typeLevelMap.put(49, 1);
      typeLevelMap.put(31, 1);
      typeLevelMap.put(71, 1);
      typeLevelMap.put(72, 1);

    } else if (type == 2) {
      // Subtypes 19, 50 and 62 get level 1 while the rest of type 2 gets 2. These are the same
      // three values that isRemindType and isGeneralType single out.
      typeLevelMap.put(19, 1);
      typeLevelMap.put(50, 1);
      typeLevelMap.put(62, 1);
      typeLevelMap.put(1, 2);
      typeLevelMap.put(2, 2);
      typeLevelMap.put(3, 2);
      typeLevelMap.put(4, 2);
      typeLevelMap.put(6, 2);
      typeLevelMap.put(7, 2);
      typeLevelMap.put(8, 2);
      typeLevelMap.put(9, 2);
      typeLevelMap.put(10, 2);
      typeLevelMap.put(11, 2);
      typeLevelMap.put(12, 2);
      typeLevelMap.put(13, 2);
      typeLevelMap.put(25, 2);
      typeLevelMap.put(29, 2);

    } else if (type == 11) {
      // Every subtype from 1 through 86 maps to 11, the same range that buildMessageContent and
      // getSubTypeText cover for type 11. A subtype above 86 is absent and reads as the default.
      typeLevelMap.put(1, 11);
      typeLevelMap.put(2, 11);
      typeLevelMap.put(3, 11);
      typeLevelMap.put(4, 11);
      typeLevelMap.put(5, 11);
      typeLevelMap.put(6, 11);
      typeLevelMap.put(7, 11);
      typeLevelMap.put(8, 11);
      typeLevelMap.put(9, 11);
      typeLevelMap.put(10, 11);
      typeLevelMap.put(11, 11);
      typeLevelMap.put(12, 11);
      typeLevelMap.put(13, 11);
      typeLevelMap.put(14, 11);
      typeLevelMap.put(15, 11);
      typeLevelMap.put(16, 11);
      typeLevelMap.put(17, 11);
      typeLevelMap.put(18, 11);
      typeLevelMap.put(19, 11);
      typeLevelMap.put(20, 11);
      typeLevelMap.put(21, 11);
      typeLevelMap.put(22, 11);
      typeLevelMap.put(23, 11);
      typeLevelMap.put(24, 11);
      typeLevelMap.put(25, 11);
      typeLevelMap.put(26, 11);
      typeLevelMap.put(27, 11);
      typeLevelMap.put(28, 11);
      typeLevelMap.put(29, 11);
      typeLevelMap.put(30, 11);
      typeLevelMap.put(31, 11);
      typeLevelMap.put(32, 11);
      typeLevelMap.put(33, 11);
      typeLevelMap.put(34, 11);
      typeLevelMap.put(35, 11);
      typeLevelMap.put(36, 11);
      typeLevelMap.put(37, 11);
      typeLevelMap.put(38, 11);
      typeLevelMap.put(39, 11);
      typeLevelMap.put(40, 11);
      typeLevelMap.put(41, 11);
      typeLevelMap.put(42, 11);
      typeLevelMap.put(43, 11);
      typeLevelMap.put(44, 11);
      typeLevelMap.put(45, 11);
      typeLevelMap.put(46, 11);
      typeLevelMap.put(47, 11);
      typeLevelMap.put(48, 11);
      typeLevelMap.put(49, 11);
      typeLevelMap.put(50, 11);
      typeLevelMap.put(51, 11);
      typeLevelMap.put(52, 11);
      typeLevelMap.put(53, 11);
      typeLevelMap.put(54, 11);
      typeLevelMap.put(55, 11);
      typeLevelMap.put(56, 11);
      typeLevelMap.put(57, 11);
      typeLevelMap.put(58, 11);
      typeLevelMap.put(59, 11);
      typeLevelMap.put(60, 11);
      typeLevelMap.put(61, 11);
      typeLevelMap.put(62, 11);
      typeLevelMap.put(63, 11);
      typeLevelMap.put(64, 11);
      typeLevelMap.put(65, 11);
      typeLevelMap.put(66, 11);
      typeLevelMap.put(67, 11);
      typeLevelMap.put(68, 11);
      typeLevelMap.put(69, 11);
      typeLevelMap.put(70, 11);
      typeLevelMap.put(71, 11);
      typeLevelMap.put(72, 11);
      typeLevelMap.put(73, 11);
      typeLevelMap.put(74, 11);
      typeLevelMap.put(75, 11);
      typeLevelMap.put(76, 11);
      typeLevelMap.put(77, 11);
      typeLevelMap.put(78, 11);
      typeLevelMap.put(79, 11);
      typeLevelMap.put(80, 11);
      typeLevelMap.put(81, 11);
      typeLevelMap.put(82, 11);
      typeLevelMap.put(83, 11);
      typeLevelMap.put(84, 11);
      typeLevelMap.put(85, 11);
      typeLevelMap.put(86, 11);
    }

    return typeLevelMap;
  }

  public static String getTitleByCode(int channelId, Context context) {
    // Looks up a title by a negative code passed as channelId. -25 and -15 have their own strings;
    // every other value, positive ids included, falls back to the default title.
    switch (channelId) {
      case -25:
        return context.getResources().getString(R.string.code25Title);
      case -15:
        return context.getResources().getString(R.string.code15Title);
      default:
        return context.getResources().getString(R.string.defaultCodeTitle);
    }
  }

  public static String getStatusTitle(int channelId, Context context,
      boolean supportLowPowerMode,
      boolean isLockStatusBeforeHubDisconnected) {
    // Each flag affects only one code: supportLowPowerMode switches the text for -24, and
    // isLockStatusBeforeHubDisconnected switches it for -15. Any code not listed returns the
    // default status title.
    switch (channelId) {
      case -24:
        return context.getResources()
            .getString(supportLowPowerMode ? R.string.code24AltStatusTitle : R.string.code24StatusTitle);
      case -19:
        return context.getResources().getString(R.string.code19StatusTitle);
      case -15:
        // With the flag false, -15 shares the -19 status string, so editing code19StatusTitle
        // changes both. With it true, -15 shares code15Title with getTitleByCode.
        return isLockStatusBeforeHubDisconnected ? context.getResources().getString(R.string.code15Title)
            : context.getResources().getString(R.string.code19StatusTitle);
      default:
        return context.getResources().getString(R.string.defaultStatusTitle);
    }
  }

  /**
   * Joins names from extendBean by position and uses subTypes only for its length. Index i takes
   * the i-th entry of getChineseName(), and indices past the end of that list are skipped.
   * Example: three subtypes with a two-name list append both names, each followed by the separator
   * resource, before the trim below.
   */
  public static String getChineseNames(int[] subTypes,
      Context context,
      MessageExtendBean extendBean) {
    StringBuilder chineseNames = new StringBuilder();
    // An empty array or a null bean returns the empty string. getChineseName() is dereferenced
    // without a check, so a non-null bean must supply a list.
    if (subTypes.length != 0 && extendBean != null) {
      List<String> subTypeChineseNames = extendBean.getChineseName();
      for (int i = 0; i < subTypes.length; i++) {
        if (i < subTypeChineseNames.size()) {
          chineseNames.append(subTypeChineseNames.get(i))
              .append(context.getString(R.string.nameSeparator));
        }
      }
      // Removes the final character of the built text, which falls in the separator appended after
      // the last name. The length guard avoids an exception when nothing was appended, as with an
      // empty name list.
      if (chineseNames.length() > 0) {
        chineseNames.deleteCharAt(chineseNames.length() - 1);
      }
    } else {
      return "";
    }
    return chineseNames.toString();
  }

  /**
   * Builds the body text for one message from the channel type and the first subtype. It returns
   * the empty string for an empty array, an unknown channel type or an unhandled subtype. Only
   * some branches read the other arguments: timeStamp feeds the formatted time, contactName fills
   * three type-2 texts and title overrides type-2 subtypes 26 to 28. device supplies aliases and
   * kind checks, channelId picks a chime channel, and extendBean carries the type-13 and type-22
   * details.
   */
  public static String buildMessageContent(int alertChannelType, int[] subTypes, long timeStamp,
      String contactName,
      Context context,
      boolean haveCover, String title, DeviceBean2 device,
      int channelId, MessageExtendBean extendBean) {
    if (subTypes.length == 0) {
      return "";
    }
    // Created on every call that gets past the empty check, even for branches that never show a
    // time. Format.format is given a boxed long, which a DateFormat treats as epoch milliseconds;
    // it is the same helper that dateToMillis assigns to DateFormat.
    Format sdf = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyy\u5e74MM\u6708dd\u65e5 HH:mm:ss");
    if (alertChannelType == 2) {
      switch (subTypes[0]) {
        case 1:
          return context.getResources().getString(R.string.type2Sub1Content);
        case 2:
          return context.getResources().getString(R.string.type2Sub2Content);
        case 3:
          return context.getResources().getString(R.string.type2Sub3Content, contactName);
        case 4:
          return context.getResources().getString(R.string.type2Sub4Content, contactName);
        case 5:
          // The cover flag picks one of two templates, but a charging-station device then
          // overrides that choice, so haveCover has no effect for such devices. Every template
          // receives the same formatted time through String.format.
          String template = haveCover ? context.getResources().getString(R.string.type2Sub5AltContent) :
              context.getResources().getString(R.string.type2Sub5Content);
          String str_format = String.format(template, (sdf.format(timeStamp)));
          // device is dereferenced without a check, so callers must pass one for subtype 5.
          // Subtype 13, type 16, and subtypes 26 and 28 with an empty title have the same
          // requirement.
          if (device.isChargingStation()) {
            template = context.getResources().getString(R.string.type2Sub5ChargingContent);
            str_format = String.format(template, (sdf.format(timeStamp)));
          }
          return str_format;
        case 6:
          return context.getResources().getString(R.string.type2Sub6Content);
        case 7:
          return context.getResources().getString(R.string.type2Sub7Content, contactName);
        case 8:
          return context.getResources().getString(R.string.type2Sub8Content);
        case 9:
          return context.getResources().getString(R.string.type2Sub9Content);
        case 10:
          return context.getResources().getString(R.string.type2Sub10Content);
        case 11:
          return context.getResources().getString(R.string.type2Sub11Content);
        case 12:
          return context.getResources().getString(R.string.type2Sub12Content);
        case 13: {
          // The chime name starts as the device alias. It is replaced by the channel alias only
          // when channelId is not -1 and the device knows that channel, so an unknown id keeps the
          // device alias. The lookup runs even for -1, and its result is then ignored.
          String chimeName = device.getAlias();
          String dingDong = context.getResources().getString(R.string.dingDongText);
          // Doorbell-mate devices use their own sound text; every other device keeps the generic
          // one.
          if (device.isDoorbellMate()) {
            dingDong = context.getResources().getString(R.string.doorbellMateDingDongText);
          }
          ChannelBean2 channelBean = device.getChannelBeanByID(channelId);
          if (channelId != -1 && channelBean != null) {
            chimeName = channelBean.getAlias();
          }
          return context.getResources()
              .getString(R.string.type2Sub13Content, chimeName, dingDong);
        }
        case 14:
          return context.getResources().getString(R.string.type2Sub14Content);
        case 15:
          return context.getResources().getString(R.string.type2Sub15Content);
        case 25:
          return context.getResources().getString(R.string.type2Sub25Content);
        case 26:
          // A non-empty caller title wins. With an empty or null title, a smart lock returns its
          // lock-specific text at once and any other device returns the generic text. Subtype 28
          // follows the same order with its own strings.
          if (TextUtils.isEmpty(title)) {
            if (device.isSmartLock()) {
              return context.getResources().getString(R.string.type2Sub26LockContent);
            }
            title = context.getResources().getString(R.string.type2Sub26Content);
          }
          return title;
        case 27:
          // Subtype 27 falls back to the subtype-15 content string and never consults the device.
          if (TextUtils.isEmpty(title)) {
            title = context.getResources().getString(R.string.type2Sub15Content);
          }
          return title;
        case 28:
          if (TextUtils.isEmpty(title)) {
            if (device.isSmartLock()) {
              return context.getResources().getString(R.string.type2Sub28LockContent);
            }
            title = context.getResources().getString(R.string.type2Sub28Content);
          }
          return title;
        case 29:
          // Apart from subtype 5, this is the only type-2 text that embeds the formatted time.
          return String.format(context.getResources().getString(R.string.type2Sub29Content),
              sdf.format(timeStamp));
        case 30:
          return context.getResources().getString(R.string.type2Sub30Content);
        case 31:
          return context.getResources().getString(R.string.type2Sub31Content);
        case 32:
          return context.getResources().getString(R.string.type2Sub32Content);
        case 33:
          return context.getResources().getString(R.string.type2Sub33Content);
        case 41:
          return context.getResources().getString(R.string.type2Sub41Content);
        case 42:
          return context.getResources().getString(R.string.type2Sub42Content);
        case 43:
          return context.getResources().getString(R.string.type2Sub43Content);
        default:
          return "";
      }
    } else if (alertChannelType == 1) {
      // Channel type 1 has body text only for 19, 50 and 62, the values isRemindType accepts.
      // Every other type-1 subtype returns the empty string.
      switch (subTypes[0]) {
        case 19:
          return context.getResources().getString(R.string.type1Sub19Content);
        case 50:
          return context.getResources().getString(R.string.type1Sub50Content);
        case 62:
          return context.getResources().getString(R.string.type1Sub62Content);
        default:
          return "";
      }
    } else if (alertChannelType == 11) {
      // Type 11 gives each subtype from 1 to 86 its own string with no arguments; values outside
      // that range return the empty string.
      switch (subTypes[0]) {
        case 1:
          return context.getResources().getString(R.string.type11Sub1Content);
        case 2:
          return context.getResources().getString(R.string.type11Sub2Content);
        case 3:
          return context.getResources().getString(R.string.type11Sub3Content);
        case 4:
          return context.getResources().getString(R.string.type11Sub4Content);
        case 5:
          return context.getResources().getString(R.string.type11Sub5Content);
        case 6:
          return context.getResources().getString(R.string.type11Sub6Content);
        case 7:
          return context.getResources().getString(R.string.type11Sub7Content);
        case 8:
          return context.getResources().getString(R.string.type11Sub8Content);
        case 9:
          return context.getResources().getString(R.string.type11Sub9Content);
        case 10:
          return context.getResources().getString(R.string.type11Sub10Content);
        case 11:
          return context.getResources().getString(R.string.type11Sub11Content);
        case 12:
          return context.getResources().getString(R.string.type11Sub12Content);
        case 13:
          return context.getResources().getString(R.string.type11Sub13Content);
        case 14:
          return context.getResources().getString(R.string.type11Sub14Content);
        case 15:
          return context.getResources().getString(R.string.type11Sub15Content);
        case 16:
          return context.getResources().getString(R.string.type11Sub16Content);
        case 17:
          return context.getResources().getString(R.string.type11Sub17Content);
        case 18:
          return context.getResources().getString(R.string.type11Sub18Content);
        case 19:
          return context.getResources().getString(R.string.type11Sub19Content);
        case 20:
          return context.getResources().getString(R.string.type11Sub20Content);
        case 21:
          return context.getResources().getString(R.string.type11Sub21Content);
        case 22:
          return context.getResources().getString(R.string.type11Sub22Content);
        case 23:
          return context.getResources().getString(R.string.type11Sub23Content);
        case 24:
          return context.getResources().getString(R.string.type11Sub24Content);
        case 25:
          return context.getResources().getString(R.string.type11Sub25Content);
        case 26:
          return context.getResources().getString(R.string.type11Sub26Content);
        case 27:
          return context.getResources().getString(R.string.type11Sub27Content);
        case 28:
          return context.getResources().getString(R.string.type11Sub28Content);
        case 29:
          return context.getResources().getString(R.string.type11Sub29Content);
        case 30:
          return context.getResources().getString(R.string.type11Sub30Content);
        case 31:
          return context.getResources().getString(R.string.type11Sub31Content);
        case 32:
          return context.getResources().getString(R.string.type11Sub32Content);
        case 33:
          return context.getResources().getString(R.string.type11Sub33Content);
        case 34:
          return context.getResources().getString(R.string.type11Sub34Content);
        case 35:
          return context.getResources().getString(R.string.type11Sub35Content);
        case 36:
          return context.getResources().getString(R.string.type11Sub36Content);
        case 37:
          return context.getResources().getString(R.string.type11Sub37Content);
        case 38:
          return context.getResources().getString(R.string.type11Sub38Content);
        case 39:
          return context.getResources().getString(R.string.type11Sub39Content);
        case 40:
          return context.getResources().getString(R.string.type11Sub40Content);
        case 41:
          return context.getResources().getString(R.string.type11Sub41Content);
        case 42:
          return context.getResources().getString(R.string.type11Sub42Content);
        case 43:
          return context.getResources().getString(R.string.type11Sub43Content);
        case 44:
          return context.getResources().getString(R.string.type11Sub44Content);
        case 45:
          return context.getResources().getString(R.string.type11Sub45Content);
        case 46:
          return context.getResources().getString(R.string.type11Sub46Content);
        case 47:
          return context.getResources().getString(R.string.type11Sub47Content);
        case 48:
          return context.getResources().getString(R.string.type11Sub48Content);
        case 49:
          return context.getResources().getString(R.string.type11Sub49Content);
        case 50:
          return context.getResources().getString(R.string.type11Sub50Content);
        case 51:
          return context.getResources().getString(R.string.type11Sub51Content);
        case 52:
          return context.getResources().getString(R.string.type11Sub52Content);
        case 53:
          return context.getResources().getString(R.string.type11Sub53Content);
        case 54:
          return context.getResources().getString(R.string.type11Sub54Content);
        case 55:
          return context.getResources().getString(R.string.type11Sub55Content);
        case 56:
          return context.getResources().getString(R.string.type11Sub56Content);
        case 57:
          return context.getResources().getString(R.string.type11Sub57Content);
        case 58:
          return context.getResources().getString(R.string.type11Sub58Content);
        case 59:
          return context.getResources().getString(R.string.type11Sub59Content);
        case 60:
          return context.getResources().getString(R.string.type11Sub60Content);
        case 61:
          return context.getResources().getString(R.string.type11Sub61Content);
        case 62:
          return context.getResources().getString(R.string.type11Sub62Content);
        case 63:
          return context.getResources().getString(R.string.type11Sub63Content);
        case 64:
          return context.getResources().getString(R.string.type11Sub64Content);
        case 65:
          return context.getResources().getString(R.string.type11Sub65Content);
        case 66:
          return context.getResources().getString(R.string.type11Sub66Content);
        case 67:
          return context.getResources().getString(R.string.type11Sub67Content);
        case 68:
          return context.getResources().getString(R.string.type11Sub68Content);
        case 69:
          return context.getResources().getString(R.string.type11Sub69Content);
        case 70:
          return context.getResources().getString(R.string.type11Sub70Content);
        case 71:
          return context.getResources().getString(R.string.type11Sub71Content);
        case 72:
          return context.getResources().getString(R.string.type11Sub72Content);
        case 73:
          return context.getResources().getString(R.string.type11Sub73Content);
        case 74:
          return context.getResources().getString(R.string.type11Sub74Content);
        case 75:
          return context.getResources().getString(R.string.type11Sub75Content);
        case 76:
          return context.getResources().getString(R.string.type11Sub76Content);
        case 77:
          return context.getResources().getString(R.string.type11Sub77Content);
        case 78:
          return context.getResources().getString(R.string.type11Sub78Content);
        case 79:
          return context.getResources().getString(R.string.type11Sub79Content);
        case 80:
          return context.getResources().getString(R.string.type11Sub80Content);
        case 81:
          return context.getResources().getString(R.string.type11Sub81Content);
        case 82:
          return context.getResources().getString(R.string.type11Sub82Content);
        case 83:
          return context.getResources().getString(R.string.type11Sub83Content);
        case 84:
          return context.getResources().getString(R.string.type11Sub84Content);
        case 85:
          return context.getResources().getString(R.string.type11Sub85Content);
        case 86:
          return context.getResources().getString(R.string.type11Sub86Content);
        default:
          return "";
      }
    } else if (alertChannelType == 16 && subTypes[0] == 1) {
      return context.getResources().getString(R.string.type16Sub1Content, device.getAlias());
    } else if (alertChannelType == 13) {
      // Every type-13 text embeds the formatted time. Subtypes 2, 3 and 15 to 18 have no case and
      // return the empty string.
      switch (subTypes[0]) {
        case 1:
          return context.getResources().getString(R.string.type13Sub1Content, sdf.format(timeStamp));
        case 4:
          return context.getResources().getString(R.string.type13Sub4Content, sdf.format(timeStamp));
        case 5:
          return context.getResources().getString(R.string.type13Sub5Content, sdf.format(timeStamp));
        case 6:
          return context.getResources().getString(R.string.type13Sub6Content, sdf.format(timeStamp));
        case 7:
          return context.getResources().getString(R.string.type13Sub7Content, sdf.format(timeStamp));
        case 8:
          return context.getResources().getString(R.string.type13Sub8Content, sdf.format(timeStamp));
        case 9:
          return context.getResources().getString(R.string.type13Sub9Content, sdf.format(timeStamp));
        case 10:
          return context.getResources().getString(R.string.type13Sub10Content, sdf.format(timeStamp));
        case 11:
          return context.getResources().getString(R.string.type13Sub11Content, sdf.format(timeStamp));
        case 12:
          return context.getResources().getString(R.string.type13Sub12Content, sdf.format(timeStamp));
        case 13:
          return context.getResources().getString(R.string.type13Sub13Content, sdf.format(timeStamp));
        case 14:
          return context.getResources().getString(R.string.type13Sub14Content, sdf.format(timeStamp));
        case 19:
          return context.getResources().getString(R.string.type13Sub19Content, sdf.format(timeStamp));
        case 20:
          return context.getResources().getString(R.string.type13Sub20Content, sdf.format(timeStamp));
        case 21:
          return context.getResources().getString(R.string.type13Sub21Content, sdf.format(timeStamp));
        case 22:
          return context.getResources().getString(R.string.type13Sub22Content, sdf.format(timeStamp));
        case 23:
          return context.getResources().getString(R.string.type13Sub23Content, sdf.format(timeStamp));
        case 24:
          return context.getResources().getString(R.string.type13Sub24Content, sdf.format(timeStamp));
        case 25:
          return context.getResources().getString(R.string.type13Sub25Content, sdf.format(timeStamp));
        case 26:
          // Subtype 26 also shows the upgrade version. extendBean is read without a check here and
          // in subtypes 27 and 28, so it must be non-null for them.
          return context.getResources().getString(R.string.type13Sub26Content, sdf.format(timeStamp),
              extendBean.getUpgradeVersion());
        case 27: {
          // chargeType picks the template. 1 shows the card id and 2 shows a different identifier
          // from the bean; for each, a note variant is chosen when getNote() is non-empty. 3 and 4
          // show only the time, and any other value uses the generic text. getNote() must not
          // return null for types 1 and 2, since isEmpty is called on it.
          int chargeType = extendBean.getChargeType();
          if (chargeType == 1) {
            if (extendBean.getNote().isEmpty()) {
              return context.getResources().getString(R.string.type13Sub27Charge1Content,
                  extendBean.getCardId(), sdf.format(timeStamp));
            }
            return context.getResources().getString(R.string.type13Sub27Charge1NoteContent,
                extendBean.getCardId(), extendBean.getNote(), sdf.format(timeStamp));
          }
          if (chargeType == 2) {
            if (extendBean.getNote().isEmpty()) {
              return context.getResources().getString(R.string.type13Sub27Charge2Content,
                  extendBean.getTplinkId(), sdf.format(timeStamp));
            }
            return context.getResources().getString(R.string.type13Sub27Charge2NoteContent,
                extendBean.getTplinkId(), extendBean.getNote(), sdf.format(timeStamp));
          }
          if (chargeType == 3) {
            return context.getResources().getString(R.string.type13Sub27Charge3Content, sdf.format(timeStamp));
          }
          if (chargeType == 4) {
            return context.getResources().getString(R.string.type13Sub27Charge4Content, sdf.format(timeStamp));
          }
          return context.getResources().getString(R.string.type13Sub27Content, sdf.format(timeStamp));
        }
        case 28: {
          // Uses the same chargeType selection as subtype 27, with subtype-28 strings. Charge
          // types that match nothing go on to the end-reason check.
          int chargeType = extendBean.getChargeType();
          if (chargeType == 1) {
            if (extendBean.getNote().isEmpty()) {
              return context.getResources().getString(R.string.type13Sub28Charge1Content,
                  extendBean.getCardId(), sdf.format(timeStamp));
            }
            return context.getResources().getString(R.string.type13Sub28Charge1NoteContent,
                extendBean.getCardId(), extendBean.getNote(), sdf.format(timeStamp));
          }
          if (chargeType == 2) {
            if (extendBean.getNote().isEmpty()) {
              return context.getResources().getString(R.string.type13Sub28Charge2Content,
                  extendBean.getTplinkId(), sdf.format(timeStamp));
            }
            return context.getResources().getString(R.string.type13Sub28Charge2NoteContent,
                extendBean.getTplinkId(), extendBean.getNote(), sdf.format(timeStamp));
          }
          if (chargeType == 3) {
            return context.getResources().getString(R.string.type13Sub28Charge3Content, sdf.format(timeStamp));
          }
          if (chargeType == 4) {
            return context.getResources().getString(R.string.type13Sub28Charge4Content, sdf.format(timeStamp));
          }
          // TextUtils.equals matches only an equal string, so only an end reason of exactly the
          // empty string selects the plain text. Any other value, null included, goes to the
          // reason template.
          if (TextUtils.equals("", extendBean.getEndReason())) {
            return context.getResources().getString(R.string.type13Sub28Content, sdf.format(timeStamp));
          }
          return context.getResources().getString(R.string.type13Sub28ReasonContent,
              sdf.format(timeStamp), extendBean.getEndReason());
        }
        default:
          return "";
      }
    } else if (alertChannelType == 22) {
      // userName is read before the switch, so extendBean must be non-null for every type-22
      // message, even one whose subtype is not handled.
      String userName = extendBean.getUserName();
      switch (subTypes[0]) {
        case 1: {
          String siteType = extendBean.getSiteType();
          // The escaped bracket characters wrap userName only when it is non-empty, so a missing
          // name leaves no empty brackets in the text.
          return context.getResources().getString(R.string.type22Sub1Content,
              extendBean.getEventDeviceName(),
              !TextUtils.isEmpty(userName) ? "\uff08" + userName + "\uff09" : "", siteType);
        }
        case 2:
          // Subtypes 2 and 3 pass the usage time through formatDuration, which splits it into hour
          // and minute parts by dividing by 60.
          return context.getResources().getString(R.string.type22Sub2Content, userName,
              formatDuration(context, extendBean.getUsageTime()));
        case 3:
          return context.getResources().getString(R.string.type22Sub3Content, userName,
              formatDuration(context, extendBean.getUsageTime()));
        default:
          return "";
      }
    }
    return "";
  }

  /**
   * Maps the channel type and first subtype to a drawable id, with 0 meaning no icon; an empty
   * array gives 0. deviceType 1 selects the Device1 variant in nearly every branch, and modalType
   * is read only for type-2 subtype 5. Many subtypes share one icon, and some type-11 subtypes
   * borrow type-2 drawables.
   */
  public static int getIconResId(int channelType, int[] subTypes, int deviceType,
      int modalType) {
    if (subTypes.length == 0) return 0;
    if (channelType == 2) {
      switch (subTypes[0]) {
        case 1:
        case 2:
        case 6:
        case 25:
          return (deviceType == 1) ? R.drawable.type2Sub1Device1Icon : R.drawable.type2Sub1Icon;
        case 3:
        case 4:
        case 7:
          return (deviceType == 1) ? R.drawable.type2Sub3Device1Icon : R.drawable.type2Sub3Icon;
        case 5:
          // Subtype 5 is the only type-2 case that can return 0: a modalType other than 2, 3, 4, 5
          // or 26 has no icon. Every unknown type-2 subtype instead gets the subtype-1 icon from
          // the default branch.
          if (modalType == 3) {
            return (deviceType == 1) ? R.drawable.type2Sub5Mode3Device1Icon : R.drawable.type2Sub5Mode3Icon;
          }
          if (modalType == 4) {
            return (deviceType == 1) ? R.drawable.type2Sub5Mode4Device1Icon : R.drawable.type2Sub5Mode4Icon;
          }
          if (modalType == 2) {
            return (deviceType == 1) ? R.drawable.type2Sub5Mode2Device1Icon : R.drawable.type2Sub5Mode2Icon;
          }
          if (modalType == 5) {
            return (deviceType == 1) ? R.drawable.type2Sub5Mode5Device1Icon : R.drawable.type2Sub5Mode5Icon;
          }
          if (modalType == 26) {
            return (deviceType == 1) ? R.drawable.type2Sub5Mode26Device1Icon : R.drawable.type2Sub5Mode26Icon;
          }
          return 0;
        case 8:
          return (deviceType == 1) ? R.drawable.type2Sub8Device1Icon : R.drawable.type2Sub8Icon;
        case 9:
        case 10:
        case 11:
        case 12:
          return (deviceType == 1) ? R.drawable.type2Sub9Device1Icon : R.drawable.type2Sub9Icon;
        case 13:
          return (deviceType == 1) ? R.drawable.type2Sub13Device1Icon : R.drawable.type2Sub13Icon;
        case 14:
        case 26:
        case 30:
        case 32:
        case 42:
          return (deviceType == 1) ? R.drawable.type2Sub14Device1Icon : R.drawable.type2Sub14Icon;
        case 15:
        case 27:
          return (deviceType == 1) ? R.drawable.type2Sub15Device1Icon : R.drawable.type2Sub15Icon;
        case 28:
        case 31:
        case 33:
        case 43:
          return (deviceType == 1) ? R.drawable.type2Sub28Device1Icon : R.drawable.type2Sub28Icon;
        case 29:
          return (deviceType == 1) ? R.drawable.type2Sub29Device1Icon : R.drawable.type2Sub29Icon;
        case 41:
          return (deviceType == 1) ? R.drawable.type2Sub41Device1Icon : R.drawable.type2Sub41Icon;
        default:
          return (deviceType == 1) ? R.drawable.type2Sub1Device1Icon : R.drawable.type2Sub1Icon;
      }
    } else if (channelType == 1) {
      // Type 1 returns 0 for any subtype without a case, including subtypes that getSubTypeText
      // does have titles for.
      int subType = subTypes[0];
      switch (subType) {
        case 19:
          return (deviceType == 1) ? R.drawable.type1Sub19Device1Icon : R.drawable.type1Sub19Icon;
        case 60:
          return (deviceType == 1) ? R.drawable.type1Sub60Device1Icon : R.drawable.type1Sub60Icon;
        case 62:
          return (deviceType == 1) ? R.drawable.type1Sub62Device1Icon : R.drawable.type1Sub62Icon;
        case 67:
          return (deviceType == 1) ? R.drawable.type1Sub67Device1Icon : R.drawable.type1Sub67Icon;
        case 68:
          return (deviceType == 1) ? R.drawable.type1Sub68Device1Icon : R.drawable.type1Sub68Icon;
        case 42:
          return (deviceType == 1) ? R.drawable.type1Sub42Device1Icon : R.drawable.type1Sub42Icon;
        case 43:
          return (deviceType == 1) ? R.drawable.type1Sub43Device1Icon : R.drawable.type1Sub43Icon;
        case 44:
          return (deviceType == 1) ? R.drawable.type1Sub44Device1Icon : R.drawable.type1Sub44Icon;
        case 45:
          return (deviceType == 1) ? R.drawable.type1Sub45Device1Icon : R.drawable.type1Sub45Icon;
        case 46:
          return (deviceType == 1) ? R.drawable.type1Sub46Device1Icon : R.drawable.type1Sub46Icon;
        case 47:
          return (deviceType == 1) ? R.drawable.type1Sub47Device1Icon : R.drawable.type1Sub47Icon;
        case 48:
        case 51:
        case 52:
        case 53:
          return (deviceType == 1) ? R.drawable.type1Sub48Device1Icon : R.drawable.type1Sub48Icon;
        case 50:
          return (deviceType == 1) ? R.drawable.type1Sub50Device1Icon : R.drawable.type1Sub50Icon;
        case 54:
          return (deviceType == 1) ? R.drawable.type1Sub54Device1Icon : R.drawable.type1Sub54Icon;
        case 55:
          return (deviceType == 1) ? R.drawable.type1Sub55Device1Icon : R.drawable.type1Sub55Icon;
        case 56:
          return (deviceType == 1) ? R.drawable.type1Sub56Device1Icon : R.drawable.type1Sub56Icon;
        case 57:
          return (deviceType == 1) ? R.drawable.type1Sub57Device1Icon : R.drawable.type1Sub57Icon;
        default:
          return 0;
      }
    } else if (channelType == 11) {
      switch (subTypes[0]) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 7:
        case 11:
        case 13:
        case 17:
        case 22:
        case 23:
        case 24:
        case 25:
        case 27:
        case 28:
        case 29:
        case 30:
        case 31:
        case 35:
        case 37:
        case 38:
        case 39:
        case 40:
        case 41:
        case 42:
        case 43:
        case 44:
        case 45:
        case 62:
        case 63:
        case 65:
        case 66:
        case 67:
        case 74:
        case 75:
        case 76:
        case 82:
          // In the non-Device1 variant, many of the type-11 groups below collapse onto
          // type11Sub1Icon. The two variants therefore split subtypes at different granularity.
          return (deviceType == 1) ? R.drawable.type11Sub1Device1Icon : R.drawable.type11Sub1Icon;
        case 6:
        case 18:
          return (deviceType == 1) ? R.drawable.type11Sub6Device1Icon : R.drawable.type11Sub1Icon;
        case 8:
          // Subtype 8 here, and 9, 26 and 64 below, reuse type-2 drawables rather than type-11
          // ones.
          return (deviceType == 1) ? R.drawable.type2Sub28Device1Icon : R.drawable.type2Sub28Icon;
        case 9:
        case 26:
        case 64:
          return (deviceType == 1) ? R.drawable.type2Sub14Device1Icon : R.drawable.type2Sub14Icon;
        case 10:
        case 14:
          return (deviceType == 1) ? R.drawable.type11Sub10Device1Icon : R.drawable.type11Sub10Icon;
        case 12:
        case 15:
          return (deviceType == 1) ? R.drawable.type11Sub12Device1Icon : R.drawable.type11Sub12Icon;
        case 16:
        case 32:
        case 61:
          return (deviceType == 1) ? R.drawable.type11Sub16Device1Icon : R.drawable.type11Sub1Icon;
        case 19:
          return (deviceType == 1) ? R.drawable.type11Sub19Device1Icon : R.drawable.type11Sub1Icon;
        case 20:
          return (deviceType == 1) ? R.drawable.type11Sub20Device1Icon : R.drawable.type11Sub1Icon;
        case 21:
          return (deviceType == 1) ? R.drawable.type11Sub21Device1Icon : R.drawable.type11Sub1Icon;
        case 33:
          return (deviceType == 1) ? R.drawable.type11Sub33Device1Icon : R.drawable.type11Sub1Icon;
        case 34:
          return (deviceType == 1) ? R.drawable.type11Sub34Device1Icon : R.drawable.type11Sub34Icon;
        case 36:
          return (deviceType == 1) ? R.drawable.type11Sub36Device1Icon : R.drawable.type11Sub1Icon;
        case 46:
        case 47:
        case 48:
        case 49:
        case 50:
        case 51:
        case 52:
        case 53:
        case 54:
        case 55:
        case 56:
        case 57:
        case 58:
        case 59:
        case 60:
        case 68:
        case 69:
        case 70:
        case 71:
        case 77:
        case 78:
        case 79:
        case 80:
        case 81:
        case 83:
        case 84:
        case 85:
        case 86:
          // This group is exactly the set that isSpecialAlert accepts for channel 11. Its
          // non-Device1 variant shares the subtype-34 drawable, so adding a value to one list
          // without the other changes which icon special alerts get.
          return (deviceType == 1) ? R.drawable.type11Sub46Device1Icon : R.drawable.type11Sub34Icon;
        case 72:
          return (deviceType == 1) ? R.drawable.type11Sub72Device1Icon : R.drawable.type11Sub1Icon;
        case 73:
          return (deviceType == 1) ? R.drawable.type11Sub73Device1Icon : R.drawable.type11Sub1Icon;
        default:
          // Unlike the other channels, the default here depends on the device type: 0 for
          // deviceType 1, and a generic type-11 icon otherwise.
          return (deviceType == 1) ? 0 : R.drawable.type11DefaultIcon;
      }
    } else if (channelType == 16 && subTypes[0] == 1) {
      // Type 16 ignores deviceType; its other subtypes fall through to the final 0.
      return R.drawable.type16Sub1Icon;
    } else if (channelType == 13) {
      // Subtypes 4 to 14, 19 to 22 and 25 share one icon. 23, 24 and 26 to 28 each have their own,
      // and 2, 3 and 15 to 18 return 0, matching the gaps in buildMessageContent.
      switch (subTypes[0]) {
        case 1:
          return (deviceType == 1) ? R.drawable.type13Sub1Device1Icon : R.drawable.type13Sub1Icon;
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 19:
        case 20:
        case 21:
        case 22:
        case 25:
          return (deviceType == 1) ? R.drawable.type13Sub4Device1Icon : R.drawable.type13Sub4Icon;
        case 23:
          return (deviceType == 1) ? R.drawable.type13Sub23Device1Icon : R.drawable.type13Sub23Icon;
        case 24:
          return (deviceType == 1) ? R.drawable.type13Sub24Device1Icon : R.drawable.type13Sub24Icon;
        case 26:
          return (deviceType == 1) ? R.drawable.type13Sub26Device1Icon : R.drawable.type13Sub26Icon;
        case 27:
          return (deviceType == 1) ? R.drawable.type13Sub27Device1Icon : R.drawable.type13Sub27Icon;
        case 28:
          return (deviceType == 1) ? R.drawable.type13Sub28Device1Icon : R.drawable.type13Sub28Icon;
        default:
          return 0;
      }
    } else if (channelType == 22) {
      switch (subTypes[0]) {
        case 1:
          return (deviceType == 1) ? R.drawable.type22Sub1Device1Icon : R.drawable.type22Sub1Icon;
        case 2:
        case 3:
          return (deviceType == 1) ? R.drawable.type22Sub2Device1Icon : R.drawable.type22Sub2Icon;
        default:
          return 0;
      }
    }
    return 0;
  }

  /**
   * Returns the title for one subtype of a message type, or the empty string held in info for any
   * pair not listed. isAnotherInfo selects alternate titles for a few type-1 subtypes.
   * messageExtendBean supplies the event status for type-1 subtype 59, custom titles for type 2
   * and the name list for type 12. A null bean turns those inputs off.
   */
  public static String getSubTypeText(int type,
      int alertType,
      Context context,
      boolean isAnotherInfo,
      MessageExtendBean messageExtendBean) {
    // info stays empty on every path except type-1 subtype 59, so each default branch returns the
    // empty string.
    String info = "";
    if (type == 1) {
      switch (alertType) {
        case -1:
          return context.getResources().getString(R.string.type1DefaultTitle);
        case 1:
          return context.getResources().getString(R.string.type1Sub1Title);
        case 2:
          return context.getResources().getString(R.string.type1Sub2Title);
        case 3:
          return context.getResources().getString(R.string.type1Sub3Title);
        case 4:
          return context.getResources().getString(R.string.type1Sub4Title);
        case 5:
          return context.getResources().getString(R.string.type1Sub5Title);
        case 6:
          return context.getResources().getString(R.string.type1Sub6Title);
        case 7:
          return context.getResources().getString(R.string.type1Sub7Title);
        case 8:
          return context.getResources().getString(R.string.type1Sub8Title);
        case 9:
          return context.getResources().getString(R.string.type1Sub9Title);
        case 10:
          return context.getResources().getString(R.string.type1Sub10Title);
        case 11:
          return context.getResources().getString(R.string.type1Sub11Title);
        case 12:
          return context.getResources().getString(R.string.type1Sub12Title);
        case 13:
          return context.getResources().getString(R.string.type1Sub13Title);
        case 14:
          return context.getResources().getString(R.string.type1Sub14Title);
        case 15:
          return context.getResources().getString(R.string.type1Sub15Title);
        case 16:
          return context.getResources().getString(R.string.type1Sub16Title);
        case 17:
          // With isAnotherInfo set, 17 and 21 share one alternate title, and 22, 29 and 31 share
          // another. These match the groups getMessageTypeString forms when several subtypes
          // arrive together.
          if (isAnotherInfo) {
            return context.getResources().getString(R.string.type1Sub17AltTitle);
          }
          return context.getResources().getString(R.string.type1Sub17Title);
        case 18:
          return context.getResources().getString(R.string.type1Sub18Title);
        case 19:
          return context.getResources().getString(R.string.type1Sub19Title);
        case 20:
          return context.getResources().getString(R.string.type1Sub20Title);
        case 21:
          if (isAnotherInfo) {
            return context.getResources().getString(R.string.type1Sub17AltTitle);
          }
          return context.getResources().getString(R.string.type1Sub21Title);
        case 22:
          if (isAnotherInfo) {
            return context.getResources().getString(R.string.type1Sub22AltTitle);
          }
          return context.getResources().getString(R.string.type1Sub22Title);
        case 23:
          return context.getResources().getString(R.string.type1Sub23Title);
        case 24:
          return context.getResources().getString(R.string.type1Sub24Title);
        case 25:
          return context.getResources().getString(R.string.type1Sub25Title);
        case 26:
          return context.getResources().getString(R.string.type1Sub26Title);
        case 27:
          return context.getResources().getString(R.string.type1Sub27Title);
        case 29:
          if (isAnotherInfo) {
            return context.getResources().getString(R.string.type1Sub22AltTitle);
          }
          return context.getResources().getString(R.string.type1Sub29Title);
        case 30:
          return context.getResources().getString(R.string.type1Sub30Title);
        case 31:
          if (isAnotherInfo) {
            return context.getResources().getString(R.string.type1Sub22AltTitle);
          }
          return context.getResources().getString(R.string.type1Sub31Title);
        case 32:
          return context.getResources().getString(R.string.type1Sub32Title);
        case 33:
          return context.getResources().getString(R.string.type1Sub33Title);
        case 34:
          return context.getResources().getString(R.string.type1Sub34Title);
        case 35:
          return context.getResources().getString(R.string.type1Sub35Title);
        case 36:
          return context.getResources().getString(R.string.type1Sub36Title);
        case 37:
          return context.getResources().getString(R.string.type1Sub37Title);
        case 38:
          return context.getResources().getString(R.string.type1Sub38Title);
        case 39:
          return context.getResources().getString(R.string.type1Sub39Title);
        case 40:
          return context.getResources().getString(R.string.type1Sub40Title);
        case 41:
          return context.getResources().getString(R.string.type1Sub41Title);
        case 42:
          // 42 and 43 have their own alternate strings, while 61 below borrows the subtype-58
          // title as its alternate.
          return context.getResources()
              .getString(isAnotherInfo ? R.string.type1Sub42AltTitle : R.string.type1Sub42Title);
        case 43:
          return context.getResources()
              .getString(isAnotherInfo ? R.string.type1Sub43AltTitle : R.string.type1Sub43Title);
        case 44:
          return context.getResources().getString(R.string.type1Sub44Title);
        case 45:
        case 46:
        case 47:
        case 48:
        case 51:
        case 52:
        case 53:
        case 60:
          // These eight subtypes share one title. 54, 55 and 61 from the same isSecurityType list
          // keep titles of their own.
          return context.getResources().getString(R.string.type1Sub45Title);
        case 49:
          return context.getResources().getString(R.string.type1Sub49Title);
        case 50:
          return context.getResources().getString(R.string.type1Sub50Title);
        case 54:
          return context.getResources().getString(R.string.type1Sub54Title);
        case 55:
          return context.getResources().getString(R.string.type1Sub55Title);
        case 56:
          return context.getResources().getString(R.string.type1Sub56Title);
        case 57:
          return context.getResources().getString(R.string.type1Sub57Title);
        case 58:
          return context.getResources().getString(R.string.type1Sub58Title);
        case 59:
          // Appends a start or end suffix when the bean reports event status 1 or 2; any other
          // status, or a null bean, leaves the bare title. Example: status 2 gives the subtype-59
          // title followed by the end suffix.
          if (messageExtendBean != null) {
            int eventStatus = messageExtendBean.getEventStatus();
            if (eventStatus == 1) {
              info = context.getResources().getString(R.string.eventStartSuffix);
            } else if (eventStatus == 2) {
              info = context.getResources().getString(R.string.eventEndSuffix);
            }
          }
          return context.getResources().getString(R.string.type1Sub59Title) + info;
        case 61:
          return context.getResources()
              .getString(isAnotherInfo ? R.string.type1Sub58Title : R.string.type1Sub61Title);
        case 62:
          return context.getResources().getString(R.string.type1Sub62Title);
        case 63:
          return context.getResources().getString(R.string.type1Sub63Title);
        case 64:
          return context.getResources().getString(R.string.type1Sub64Title);
        case 65:
          return context.getResources().getString(R.string.type1Sub65Title);
        case 67:
          return context.getResources().getString(R.string.type1Sub67Title);
        case 68:
          return context.getResources().getString(R.string.type1Sub68Title);
        case 69:
          return context.getResources().getString(R.string.type1Sub69Title);
        case 70:
          return context.getResources().getString(R.string.type1Sub70Title);
        case 71:
          return context.getResources().getString(R.string.type1Sub71Title);
        case 72:
          return context.getResources().getString(R.string.type1Sub72Title);
        case 73:
          return context.getResources().getString(R.string.type1Sub73Title);
        // 28 and 66 have no case in type 1, so they return the empty string like any other
        // unlisted value.
        default:
          return info;
      }
    } else if (type == 2) {
      // The custom title is read from the bean for every type-2 subtype, but only 26 to 28, 30 to
      // 33, 42 and 43 let it replace the resource title.
      String title = messageExtendBean != null ? messageExtendBean.getMsgTitle() : null;
      switch (alertType) {
        case -1:
          return context.getResources().getString(R.string.type2DefaultTitle);
        case 1:
          return context.getResources().getString(R.string.type2Sub1Title);
        case 2:
          return context.getResources().getString(R.string.type2Sub2Title);
        case 3:
          return context.getResources().getString(R.string.type2Sub3Title);
        case 4:
          return context.getResources().getString(R.string.type2Sub4Title);
        case 5:
          return context.getResources().getString(R.string.type2Sub5Title);
        case 6:
          return context.getResources().getString(R.string.type2Sub6Title);
        case 7:
          return context.getResources().getString(R.string.type2Sub7Title);
        case 8:
          return context.getResources().getString(R.string.type2Sub8Title);
        case 9:
          return context.getResources().getString(R.string.type2Sub9Title);
        case 10:
          return context.getResources().getString(R.string.type2Sub10Title);
        case 11:
          return context.getResources().getString(R.string.type2Sub11Title);
        case 12:
          return context.getResources().getString(R.string.type2Sub12Title);
        case 13:
          return context.getResources().getString(R.string.type2Sub13Title);
        case 14:
          return context.getResources().getString(R.string.type2Sub14Title);
        case 15:
          return context.getResources().getString(R.string.type2Sub15Title);
        case 25:
          return context.getResources().getString(R.string.type2Sub25Title);
        case 26:
          if (TextUtils.isEmpty(title)) {
            title = context.getResources().getString(R.string.type2Sub26Title);
          }
          return title;
        // As in buildMessageContent, subtype 27 falls back to the subtype-15 string. Below, 42
        // shares the fallback for 30 and 43 shares the one for 31.
        case 27:
          if (TextUtils.isEmpty(title)) {
            title = context.getResources().getString(R.string.type2Sub15Title);
          }
          return title;
        case 28:
          if (TextUtils.isEmpty(title)) {
            title = context.getResources().getString(R.string.type2Sub28Title);
          }
          return title;
        case 29:
          return context.getResources().getString(R.string.type2Sub29Title);
        case 30:
        case 42:
          if (TextUtils.isEmpty(title)) {
            title = context.getResources().getString(R.string.type2Sub30Title);
          }
          return title;
        case 31:
        case 43:
          if (TextUtils.isEmpty(title)) {
            title = context.getResources().getString(R.string.type2Sub31Title);
          }
          return title;
        case 32:
          if (TextUtils.isEmpty(title)) {
            title = context.getResources().getString(R.string.type2Sub32Title);
          }
          return title;
        case 33:
          if (TextUtils.isEmpty(title)) {
            title = context.getResources().getString(R.string.type2Sub33Title);
          }
          return title;
        case 41:
          return context.getResources().getString(R.string.type2Sub41Title);
        default:
          return info;
      }
    } else if (type == 11) {
      // Unlike types 1 and 2, type 11 has no -1 case; 1 to 86 each map to their own string.
      switch (alertType) {
        case 1:
          return context.getResources().getString(R.string.type11Sub1Title);
        case 2:
          return context.getResources().getString(R.string.type11Sub2Title);
        case 3:
          return context.getResources().getString(R.string.type11Sub3Title);
        case 4:
          return context.getResources().getString(R.string.type11Sub4Title);
        case 5:
          return context.getResources().getString(R.string.type11Sub5Title);
        case 6:
          return context.getResources().getString(R.string.type11Sub6Title);
        case 7:
          return context.getResources().getString(R.string.type11Sub7Title);
        case 8:
          return context.getResources().getString(R.string.type11Sub8Title);
        case 9:
          return context.getResources().getString(R.string.type11Sub9Title);
        case 10:
          return context.getResources().getString(R.string.type11Sub10Title);
        case 11:
          return context.getResources().getString(R.string.type11Sub11Title);
        case 12:
          return context.getResources().getString(R.string.type11Sub12Title);
        case 13:
          return context.getResources().getString(R.string.type11Sub13Title);
        case 14:
          return context.getResources().getString(R.string.type11Sub14Title);
        case 15:
          return context.getResources().getString(R.string.type11Sub15Title);
        case 16:
          return context.getResources().getString(R.string.type11Sub16Title);
        case 17:
          return context.getResources().getString(R.string.type11Sub17Title);
        case 18:
          return context.getResources().getString(R.string.type11Sub18Title);
        case 19:
          return context.getResources().getString(R.string.type11Sub19Title);
        case 20:
          return context.getResources().getString(R.string.type11Sub20Title);
        case 21:
          return context.getResources().getString(R.string.type11Sub21Title);
        case 22:
          return context.getResources().getString(R.string.type11Sub22Title);
        case 23:
          return context.getResources().getString(R.string.type11Sub23Title);
        case 24:
          return context.getResources().getString(R.string.type11Sub24Title);
        case 25:
          return context.getResources().getString(R.string.type11Sub25Title);
        case 26:
          return context.getResources().getString(R.string.type11Sub26Title);
        case 27:
          return context.getResources().getString(R.string.type11Sub27Title);
        case 28:
          return context.getResources().getString(R.string.type11Sub28Title);
        case 29:
          return context.getResources().getString(R.string.type11Sub29Title);
        case 30:
          return context.getResources().getString(R.string.type11Sub30Title);
        case 31:
          return context.getResources().getString(R.string.type11Sub31Title);
        case 32:
          return context.getResources().getString(R.string.type11Sub32Title);
        case 33:
          return context.getResources().getString(R.string.type11Sub33Title);
        case 34:
          return context.getResources().getString(R.string.type11Sub34Title);
        case 35:
          return context.getResources().getString(R.string.type11Sub35Title);
        case 36:
          return context.getResources().getString(R.string.type11Sub36Title);
        case 37:
          return context.getResources().getString(R.string.type11Sub37Title);
        case 38:
          return context.getResources().getString(R.string.type11Sub38Title);
        case 39:
          return context.getResources().getString(R.string.type11Sub39Title);
        case 40:
          return context.getResources().getString(R.string.type11Sub40Title);
        case 41:
          return context.getResources().getString(R.string.type11Sub41Title);
        case 42:
          return context.getResources().getString(R.string.type11Sub42Title);
        case 43:
          return context.getResources().getString(R.string.type11Sub43Title);
        case 44:
          return context.getResources().getString(R.string.type11Sub44Title);
        case 45:
          return context.getResources().getString(R.string.type11Sub45Title);
        case 46:
          return context.getResources().getString(R.string.type11Sub46Title);
        case 47:
          return context.getResources().getString(R.string.type11Sub47Title);
        case 48:
          return context.getResources().getString(R.string.type11Sub48Title);
        case 49:
          return context.getResources().getString(R.string.type11Sub49Title);
        case 50:
          return context.getResources().getString(R.string.type11Sub50Title);
        case 51:
          return context.getResources().getString(R.string.type11Sub51Title);
        case 52:
          return context.getResources().getString(R.string.type11Sub52Title);
        case 53:
          return context.getResources().getString(R.string.type11Sub53Title);
        case 54:
          return context.getResources().getString(R.string.type11Sub54Title);
        case 55:
          return context.getResources().getString(R.string.type11Sub55Title);
        case 56:
          return context.getResources().getString(R.string.type11Sub56Title);
        case 57:
          return context.getResources().getString(R.string.type11Sub57Title);
        case 58:
          return context.getResources().getString(R.string.type11Sub58Title);
        case 59:
          return context.getResources().getString(R.string.type11Sub59Title);
        case 60:
          return context.getResources().getString(R.string.type11Sub60Title);
        case 61:
          return context.getResources().getString(R.string.type11Sub61Title);
        case 62:
          return context.getResources().getString(R.string.type11Sub62Title);
        case 63:
          return context.getResources().getString(R.string.type11Sub63Title);
        case 64:
          return context.getResources().getString(R.string.type11Sub64Title);
        case 65:
          return context.getResources().getString(R.string.type11Sub65Title);
        case 66:
          return context.getResources().getString(R.string.type11Sub66Title);
        case 67:
          return context.getResources().getString(R.string.type11Sub67Title);
        case 68:
          return context.getResources().getString(R.string.type11Sub68Title);
        case 69:
          return context.getResources().getString(R.string.type11Sub69Title);
        case 70:
          return context.getResources().getString(R.string.type11Sub70Title);
        case 71:
          return context.getResources().getString(R.string.type11Sub71Title);
        case 72:
          return context.getResources().getString(R.string.type11Sub72Title);
        case 73:
          return context.getResources().getString(R.string.type11Sub73Title);
        case 74:
          return context.getResources().getString(R.string.type11Sub74Title);
        case 75:
          return context.getResources().getString(R.string.type11Sub75Title);
        case 76:
          return context.getResources().getString(R.string.type11Sub76Title);
        case 77:
          return context.getResources().getString(R.string.type11Sub77Title);
        case 78:
          return context.getResources().getString(R.string.type11Sub78Title);
        case 79:
          return context.getResources().getString(R.string.type11Sub79Title);
        case 80:
          return context.getResources().getString(R.string.type11Sub80Title);
        case 81:
          return context.getResources().getString(R.string.type11Sub81Title);
        case 82:
          return context.getResources().getString(R.string.type11Sub82Title);
        case 83:
          return context.getResources().getString(R.string.type11Sub83Title);
        case 84:
          return context.getResources().getString(R.string.type11Sub84Title);
        case 85:
          return context.getResources().getString(R.string.type11Sub85Title);
        case 86:
          return context.getResources().getString(R.string.type11Sub86Title);
        default:
          return info;
      }
    } else if (type == 12) {
      // Type 12 ignores the alertType value itself. The one-element array only makes
      // getChineseNames take the first name from the bean, so every alertType gives the same text
      // for a given bean, and a null bean gives the empty string.
      return getChineseNames(new int[]{alertType}, context, messageExtendBean);
    } else if (type == 16 && alertType == 1) {
      return context.getResources().getString(R.string.type16Sub1Title);
    } else if (type == 13) {
      // Covers the same subtype set as the type-13 branch of buildMessageContent.
      switch (alertType) {
        case 1:
          return context.getResources().getString(R.string.type13Sub1Title);
        case 4:
          return context.getResources().getString(R.string.type13Sub4Title);
        case 5:
          return context.getResources().getString(R.string.type13Sub5Title);
        case 6:
          return context.getResources().getString(R.string.type13Sub6Title);
        case 7:
          return context.getResources().getString(R.string.type13Sub7Title);
        case 8:
          return context.getResources().getString(R.string.type13Sub8Title);
        case 9:
          return context.getResources().getString(R.string.type13Sub9Title);
        case 10:
          return context.getResources().getString(R.string.type13Sub10Title);
        case 11:
          return context.getResources().getString(R.string.type13Sub11Title);
        case 12:
          return context.getResources().getString(R.string.type13Sub12Title);
        case 13:
          return context.getResources().getString(R.string.type13Sub13Title);
        case 14:
          return context.getResources().getString(R.string.type13Sub14Title);
        case 19:
          return context.getResources().getString(R.string.type13Sub19Title);
        case 20:
          return context.getResources().getString(R.string.type13Sub20Title);
        case 21:
          return context.getResources().getString(R.string.type13Sub21Title);
        case 22:
          return context.getResources().getString(R.string.type13Sub22Title);
        case 23:
          return context.getResources().getString(R.string.type13Sub23Title);
        case 24:
          return context.getResources().getString(R.string.type13Sub24Title);
        case 25:
          return context.getResources().getString(R.string.type13Sub25Title);
        case 26:
          return context.getResources().getString(R.string.type13Sub26Title);
        case 27:
          return context.getResources().getString(R.string.type13Sub27Title);
        case 28:
          return context.getResources().getString(R.string.type13Sub28Title);
        default:
          return info;
      }
    } else if (type == 22) {
      switch (alertType) {
        case 1:
          return context.getResources().getString(R.string.type22Sub1Title);
        case 2:
          return context.getResources().getString(R.string.type22Sub2Title);
        case 3:
          return context.getResources().getString(R.string.type22Sub3Title);
        default:
          return info;
      }
    }
    return info;
  }

  /**
   * Joins the titles of all subtypes in array order and returns the empty string for an empty
   * array. It passes isAnotherInfo false and a null bean, so alternate titles, the subtype-59
   * suffix and type-2 custom titles never appear, and type 12 always contributes an empty string.
   * Example: type 1 with {1, 2} gives the subtype-1 title, the separator, then the subtype-2
   * title.
   */
  public static String getMessageTypeText(int type, int[] subTypes, Context context) {
    StringBuilder typeText = new StringBuilder();
    if (subTypes.length > 1) {
      for (int i = 0; i < subTypes.length; i++) {
        typeText.append(getSubTypeText(type, subTypes[i], context, false, null));
        // The separator goes between titles only, never after the last one. An unknown subtype
        // still gets separators around its empty title.
        if (i < subTypes.length - 1) {
          typeText.append("、");
        }
      }
    } else if (subTypes.length > 0) {
      typeText.append(getSubTypeText(type, subTypes[0], context, false, null));
    }
    return typeText.toString();
  }

  /**
   * Produces one summary title. Several subtypes are summed up with type-1 strings whatever
   * monitorType is. A single subtype goes to getSubTypeText together with the bean, so custom
   * type-2 titles, type-12 names and the subtype-59 suffix can appear.
   */
  public static String getMessageTypeString(int monitorType, int[] subTypes, Context context,
      String shareName, MessageExtendBean messageExtendBean) {

    if (subTypes.length > 1) {
      if (messageExtendBean != null) {
        List<String> chineseNameList = messageExtendBean.getChineseName();
        // A bean that names exactly one subtype overrides all of the multi-subtype logic, even
        // though the array holds more than one value.
        if (chineseNameList.size() == 1) {
          return chineseNameList.get(0);
        }
      }
      boolean hasType24 = false;
      boolean hasType20 = false;
      boolean hasType73 = false;
      boolean hasType17 = false;
      boolean hasType21 = false;
      boolean hasType22Group = false;
      // Each value can match at most one flag, so the else-if chain only sets flags. Array order
      // does not matter because priority is applied afterwards.
      for (int item : subTypes) {
        if (item == 20) {
          hasType20 = true;
        } else if (item == 21) {
          hasType21 = true;
        } else if (item == 22 || item == 29 || item == 31) {
          hasType22Group = true;
        } else if (item == 17) {
          hasType17 = true;
        } else if (item == 24) {
          hasType24 = true;
        } else if (item == 73) {
          hasType73 = true;
        }
      }
      // Priority runs 24, then 20, then 73, then 17, then 21 together with the 22/29/31 group,
      // then 21 alone, then the group alone, and otherwise the generic title. Example: {21, 31}
      // gives the combined 21-with-22 title, and {24, 17} ignores the 17 and returns the
      // subtype-24 title.
      if (hasType24) {
        return context.getResources().getString(R.string.type1Sub24Title);
      } else if (hasType20) {
        return context.getResources().getString(R.string.type1Sub20Title);
      } else if (hasType73) {
        return context.getResources().getString(R.string.type1Sub73Title);
      } else if (hasType17) {
        // A null shareName gives the generic title even when 17 is present. An empty name, or one
        // equal to the placeholder string, is replaced by the default share name. Example: {17,
        // 29} with an empty name gives the 17-with-22 title filled with the default name.
        if (shareName == null) {
          return context.getResources().getString(R.string.multiTypeTitle);
        }
        if (TextUtils.isEmpty(shareName)
            || TextUtils.equals(shareName, context.getResources().getString(R.string.emptyNamePlaceholder))) {
          shareName = context.getResources().getString(R.string.defaultShareName);
        }
        if (hasType22Group) {
          return context.getResources().getString(R.string.multiSub17With22Title, shareName);
        }
        return context.getResources().getString(R.string.multiSub17Title, shareName);
      } else if (hasType21 && hasType22Group) {
        return context.getResources().getString(R.string.multiSub21With22Title);
      } else if (hasType21) {
        return context.getResources().getString(R.string.multiSub21Title);
      } else if (hasType22Group) {
        return context.getResources().getString(R.string.multiSub22Title);
      } else {
        return context.getResources().getString(R.string.multiTypeTitle);
      }
    } else if (subTypes.length == 0) {
      // Logged under a literal tag rather than logTag; the empty result then matches the other
      // empty cases.
      TPLog.e("TAG", "getMessageTypeString:: subType number is 0!");
      return "";
    } else {
      return getSubTypeText(monitorType, subTypes[0], context, false, messageExtendBean);
    }
  }

  /**
   * Splits the count into hours by integer division by 60 and minutes by the remainder, leaving
   * out the hour part when it is zero. Example: 135 gives 2, the hour unit, 15 and the minute
   * unit, and 45 gives 45 with the minute unit. 0 gives 0 with the minute unit, so the minute part
   * is always present.
   */
  public static String formatDuration(Context context, int time) {
    int tHour = time / 60;
    int tMinute = time % 60;
    return (tHour > 0 ? (tHour + context.getResources().getString(R.string.hourUnit)) : "")
        + tMinute + context.getResources().getString(R.string.minuteUnit);
  }

  // Lists at most the first two names; a third one is replaced by a "more" text.
  public static String joinNameList(List<String> nameList) {
    // Output starts with " | " for any non-empty list and stays empty for null or an empty list.
    // Placeholder entries are counted in hasEmpty and skipped, so j - hasEmpty is a name's
    // position among real names. Strings come from BaseApplication.instance, so the application
    // object must exist before this is called.
    StringBuilder notApplyName = new StringBuilder();
    if (nameList != null && !nameList.isEmpty()) {
      notApplyName.append(" | ");
      boolean hasList = false;
      int hasEmpty = 0;
      for (int j = 0; j < nameList.size(); j++) {
        if (TextUtils.equals(nameList.get(j),
            BaseApplication.instance.getString(R.string.emptyNamePlaceholder))) {
          hasEmpty++;
          continue;
        } else {
          hasList = true;
        }
        // Position 0 is appended, position 1 follows the separator, and position 2 adds the more
        // text once; later positions are dropped. Example: A, placeholder, B, C, D take positions
        // 0, skipped, 1, 2 and 3, giving " | ", A, the separator, B and the more text, with D left
        // out.
        if (j - hasEmpty == 2) {
          notApplyName.append(BaseApplication.instance.getResources().getString(R.string.nameListMoreText));
        } else if (j - hasEmpty <= 1) {
          if (j - hasEmpty == 1) {
            notApplyName.append("\u3001");
          }
          notApplyName.append(nameList.get(j));
        }
      }

      // Reached only when every entry is the placeholder; the text then becomes " | " followed by
      // the empty-list text instead of " | " alone.
      if (!hasList && hasEmpty > 0) {
        notApplyName.append(BaseApplication.instance.getResources().getString(R.string.nameListEmptyText));
      }
    }
    return notApplyName.toString();
  }


  /**
   * For monitor type 1 with at least one subtype, this is the exact opposite of isRemindType: true
   * unless the first subtype is 19, 50 or 62. Any other monitor type, or an empty array, returns
   * false, so both methods can be false at once.
   */
  public static boolean isGeneralType(int monitorType, int[] subTypes) {
    if (subTypes.length == 0) {
      return false;
    }
    if (monitorType == 1) {
      int subType = subTypes[0];
      if (subType == 19
          || subType == 50
          || subType == 62) {
        return false;
      } else {
        return true;
      }
    } else {
      return false;
    }
  }

  /**
   * Matches four channel-11 subtypes, all of which getIconResId maps to the shared type11Sub1
   * icons. Unlike most checks here, it takes a single subtype rather than an array.
   */
  public static boolean isSpecialEvent(int channelId, int subType) {
    return (channelId == 11) &&
        ((subType == 22) || (subType == 23) || (subType == 38) || (subType == 76));
  }

  /**
   * Accepts channel 11 with a subtype from the same set that getIconResId groups under the
   * subtype-46 Device1 icon.
   */
  public static boolean isSpecialAlert(int msgChannelType, int msgType) {
    return (msgChannelType == 11) && ((msgType == 46) ||
        (msgType == 47) || (msgType == 48) || (msgType == 49) || (msgType == 50) ||
        (msgType == 51) || (msgType == 52) || (msgType == 53) ||
        (msgType == 54) || (msgType == 55) || (msgType == 56) ||
        (msgType == 57) || (msgType == 58) || (msgType == 59) ||
        (msgType == 60) || (msgType == 68) || (msgType == 69) ||
        (msgType == 70) || (msgType == 71) || (msgType == 77) ||
        (msgType == 78) || (msgType == 79) || (msgType == 80) ||
        (msgType == 81) || (msgType == 83) || (msgType == 84) ||
        (msgType == 85) || (msgType == 86));
  }

  /**
   * True only for channel 1 with cloud service support and a first subtype of 61 or 65. On channel
   * 2 neither value is in isPushableAlert's list; on channel 1, 61 passes through isDeviceType and
   * 65 through the explicit check. The empty-array guard in isPushableAlert makes sure subTypes
   * has an element before it is read below.
   */
  public static boolean isCriticalAlertType(boolean isSupportNotificationCloudService,
      int channelId,
      int[] subTypes) {
    if (isPushableAlert(isSupportNotificationCloudService, channelId, subTypes)) {
      int subType = subTypes[0];
      switch (subType) {
        case 61:
        case 65:
          return true;
        default:
          return false;
      }
    }
    return false;
  }

  /**
   * Takes the pushable alerts that isCriticalAlertType leaves out: any pushable alert whose first
   * subtype is not 61 or 65. Example: channel 1 with {19, 42} is pushable because of the 42 and
   * counts as normal because its first subtype is 19.
   */
  public static boolean isNormalAlertType(boolean isSupportNotificationCloudService,
      int channelId, int[] subTypes) {
    if (isPushableAlert(isSupportNotificationCloudService, channelId, subTypes)) {
      int subType = subTypes[0];
      switch (subType) {
        case 61:
        case 65:
          return false;
        default:
          return true;
      }
    }
    return false;
  }

  /**
   * Looks only at the first subtype, and only on channel 1; other channels and an empty array give
   * false.
   */
  public static boolean isRemindType(int channelId, int[] subTypes) {
    if (subTypes.length == 0) {
      return false;
    }
    if (channelId == 1) {
      int subType = subTypes[0];
      return subType == 19 || subType == 50 || subType == 62;
    }
    return false;
  }
}
