/*
 * Holds a device's linkage settings for nineteen event kinds across three channels: message push,
 * sound alarm and light alarm. Each channel has a capability bit mask, and each kind has
 * per-channel enable flags plus a sound type and a sound times value. The constructor takes every
 * value by position and is the only code that assigns fields, so an instance does not change once
 * built. Support queries AND a channel mask with a static bit constant, while enable queries
 * return the stored flag without looking at the mask. Aggregate methods combine these answers into
 * any-supported checks and two counts, and getAlarmAudioName turns an integer into a localized
 * label.
 */
package com.jaltatia.ipc.bean;

import android.content.Context;

import com.melsaro.ipc.R;
import com.jaltatia.tplibcomm.app.BaseApplication;

/**
 * Read-only holder: no method after the constructor writes a field, so every query gives the same
 * answer for the life of the instance.
 */
public class LinkageCapabilityBean {

    /**
     * Each constant is a single bit, and the same masks are used against all three capability
     * ints, so a kind has the same bit position in every channel. No mask uses bit 31, so the AND
     * in a support query is never negative and its > 0 test matches != 0. Example: a capability of
     * 0x5 has MD (0x1) and LCD (0x4) set, but not OD (0x2).
     */
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_MD = 0x1;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_OD = 0x2;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_LCD = 0x4;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_ID = 0x8;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_ER = 0x10;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_LR = 0x20;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_WD = 0x40;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_PG = 0x80;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_FM = 0x100;
    /**
     * PD through CD continue the run one bit at a time: 0x200 is bit 9 and 0x40000 is bit 18.
     * Together with the lines above, bits 0 to 18 cover the nineteen kinds that have enable
     * fields.
     */
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_PD = 0x200;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_TL = 0x400;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_TT = 0x800;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_TLT = 0x1000;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_WFD = 0x2000;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_SC = 0x4000;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_AE = 0x8000;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_FD = 0x10000;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_PPD = 0x20000;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_CD = 0x40000;
    /**
     * FC and FG sit at bits 25 and 26, and no constant here names bits 19 to 24. A capability
     * value with only those middle bits set therefore makes every support query false. FC and FG
     * have support queries in each channel but no enable, type or times fields, and no aggregate
     * check or count includes them.
     */
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_FC = 0x2000000;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_FG = 0x4000000;


    /**
     * Message-push capability bits as passed to the constructor, stored without validation. Bits
     * that match no constant are kept, and toString prints them, but no query tests them.
     */
    private int mMsgPushCapability;

    /**
     * Sound-alarm capability bits, read by the isSupport*SoundAlarm methods and, through them, by
     * the isXAlarmOn methods and isSupportSoundAlarmCapability.
     */
    private int mSoundAlarmCapability;

    /**
     * Light-alarm capability bits, read in the same way by the isSupport*LightAlarm methods.
     */
    private int mLightAlarmCapability;

    /**
     * Per-kind push switches kept exactly as given. Nothing ties a flag to its bit in
     * mMsgPushCapability, so a flag can be true for a kind whose bit is clear.
     * getSelectedEventCount counts these flags without looking at the mask.
     */
    private boolean mMdMsgPushEnable;
    private boolean mIdMsgPushEnable;
    private boolean mLcdMsgPushEnable;
    private boolean mPpdMsgPushEnable;
    private boolean mOdMsgPushEnable;
    private boolean mFdMsgPushEnable;
    private boolean mErMsgPushEnable;
    private boolean mLrMsgPushEnable;
    private boolean mWdMsgPushEnable;
    private boolean mPgMsgPushEnable;
    private boolean mFmMsgPushEnable;
    private boolean mPdMsgPushEnable;
    private boolean mCdMsgPushEnable;
    private boolean mTltMsgPushEnable;
    private boolean mTlMsgPushEnable;
    private boolean mTtMsgPushEnable;
    private boolean mAeMsgPushEnable;
    private boolean mWfdMsgPushEnable;
    private boolean mScMsgPushEnable;


    /**
     * Per-kind sound switches. The isXAlarmOn methods read a kind's switch only when that kind's
     * sound bit is set, and ignore it otherwise.
     */
    private boolean mMdSoundAlarmEnable;
    private boolean mIdSoundAlarmEnable;
    private boolean mLcdSoundAlarmEnable;
    private boolean mPpdSoundAlarmEnable;
    private boolean mOdSoundAlarmEnable;
    private boolean mFdSoundAlarmEnable;
    private boolean mErSoundAlarmEnable;
    private boolean mLrSoundAlarmEnable;
    private boolean mWdSoundAlarmEnable;
    private boolean mPgSoundAlarmEnable;
    private boolean mFmSoundAlarmEnable;
    private boolean mPdSoundAlarmEnable;
    private boolean mCdSoundAlarmEnable;
    private boolean mTltSoundAlarmEnable;
    private boolean mTlSoundAlarmEnable;
    private boolean mTtSoundAlarmEnable;
    private boolean mAeSoundAlarmEnable;
    private boolean mWfdSoundAlarmEnable;
    private boolean mScSoundAlarmEnable;


    /**
     * Per-kind light switches. The isXAlarmOn methods read them only when the matching light bit
     * is set.
     */
    private boolean mMdLightAlarmEnable;
    private boolean mIdLightAlarmEnable;
    private boolean mLcdLightAlarmEnable;
    private boolean mPpdLightAlarmEnable;
    private boolean mOdLightAlarmEnable;
    private boolean mFdLightAlarmEnable;
    private boolean mErLightAlarmEnable;
    private boolean mLrLightAlarmEnable;
    private boolean mWdLightAlarmEnable;
    private boolean mPgLightAlarmEnable;
    private boolean mFmLightAlarmEnable;
    private boolean mPdLightAlarmEnable;
    private boolean mCdLightAlarmEnable;
    private boolean mTltLightAlarmEnable;
    private boolean mTlLightAlarmEnable;
    private boolean mTtLightAlarmEnable;
    private boolean mAeLightAlarmEnable;
    private boolean mWfdLightAlarmEnable;
    private boolean mScLightAlarmEnable;

    /**
     * Sound type per kind, held as a raw int with no range check. The class only returns these
     * values through getters and never reads them itself.
     */
    private int mMdSoundAlarmType;
    private int mIdSoundAlarmType;
    private int mLcdSoundAlarmType;
    private int mPpdSoundAlarmType;
    private int mOdSoundAlarmType;
    private int mFdSoundAlarmType;
    private int mErSoundAlarmType;
    private int mLrSoundAlarmType;
    private int mWdSoundAlarmType;
    private int mPgSoundAlarmType;
    private int mFmSoundAlarmType;
    private int mPdSoundAlarmType;
    private int mCdSoundAlarmType;
    private int mTltSoundAlarmType;
    private int mTlSoundAlarmType;
    private int mTtSoundAlarmType;
    private int mAeSoundAlarmType;
    private int mWfdSoundAlarmType;
    private int mScSoundAlarmType;

    /**
     * Sound times per kind, stored and returned unchanged. Zero or negative values are accepted,
     * because the class does no arithmetic or checks on them.
     */
    private int mMdSoundAlarmTimes;
    private int mIdSoundAlarmTimes;
    private int mLcdSoundAlarmTimes;
    private int mPpdSoundAlarmTimes;
    private int mOdSoundAlarmTimes;
    private int mFdSoundAlarmTimes;
    private int mErSoundAlarmTimes;
    private int mLrSoundAlarmTimes;
    private int mWdSoundAlarmTimes;
    private int mPgSoundAlarmTimes;
    private int mFmSoundAlarmTimes;
    private int mPdSoundAlarmTimes;
    private int mCdSoundAlarmTimes;
    private int mTltSoundAlarmTimes;
    private int mTlSoundAlarmTimes;
    private int mTtSoundAlarmTimes;
    private int mAeSoundAlarmTimes;
    private int mWfdSoundAlarmTimes;
    private int mScSoundAlarmTimes;

    /**
     * Takes 98 positional arguments in order: the three masks, then 19 push flags, 19 sound flags,
     * 19 light flags, 19 sound types and 19 sound times. Within each group the kind order is md,
     * id, lcd, ppd, od, fd, er, lr, wd, pg, fm, pd, cd, tlt, tl, tt, ae, wfd, sc. Neighbouring
     * parameters share a type, so a value shifted by one place still compiles but lands on the
     * wrong kind. When adding a kind, update every group and every caller in step.
     */
    public LinkageCapabilityBean(int msgPushCapability, int soundAlarmCapability, int lightAlarmCapability,
                                 boolean mdMsgPushEnable, boolean idMsgPushEnable, boolean lcdMsgPushEnable, boolean ppdMsgPushEnable, boolean odMsgPushEnable, boolean fdMsgPushEnable,
                                 boolean erMsgPushEnable, boolean lrMsgPushEnable, boolean wdMsgPushEnable, boolean pgMsgPushEnable, boolean fmMsgPushEnable, boolean pdMsgPushEnable,
                                 boolean cdMsgPushEnable, boolean tltMsgPushEnable, boolean tlMsgPushEnable, boolean ttMsgPushEnable, boolean aeMsgPushEnable, boolean wfdMsgPushEnable, boolean scMsgPushEnable,
                                 boolean mdSoundAlarmEnable, boolean idSoundAlarmEnable, boolean lcdSoundAlarmEnable, boolean ppdSoundAlarmEnable, boolean odSoundAlarmEnable, boolean fdSoundAlarmEnable,
                                 boolean erSoundAlarmEnable, boolean lrSoundAlarmEnable, boolean wdSoundAlarmEnable, boolean pgSoundAlarmEnable, boolean fmSoundAlarmEnable, boolean pdSoundAlarmEnable,
                                 boolean cdSoundAlarmEnable, boolean tltSoundAlarmEnable, boolean tlSoundAlarmEnable, boolean ttSoundAlarmEnable, boolean aeSoundAlarmEnable, boolean wfdSoundAlarmEnable, boolean scSoundAlarmEnable,
                                 boolean mdLightAlarmEnable, boolean idLightAlarmEnable, boolean lcdLightAlarmEnable, boolean ppdLightAlarmEnable, boolean odLightAlarmEnable, boolean fdLightAlarmEnable,
                                 boolean erLightAlarmEnable, boolean lrLightAlarmEnable, boolean wdLightAlarmEnable, boolean pgLightAlarmEnable, boolean fmLightAlarmEnable, boolean pdLightAlarmEnable,
                                 boolean cdLightAlarmEnable, boolean tltLightAlarmEnable, boolean tlLightAlarmEnable, boolean ttLightAlarmEnable, boolean aeLightAlarmEnable, boolean wfdLightAlarmEnable, boolean scLightAlarmEnable,

                                 int mdSoundAlarmType, int idSoundAlarmType, int lcdSoundAlarmType, int ppdSoundAlarmType, int odSoundAlarmType, int fdSoundAlarmType,
                                 int erSoundAlarmType, int lrSoundAlarmType, int wdSoundAlarmType, int pgSoundAlarmType, int fmSoundAlarmType, int pdSoundAlarmType,
                                 int cdSoundAlarmType, int tltSoundAlarmType, int tlSoundAlarmType, int ttSoundAlarmType, int aeSoundAlarmType, int wfdSoundAlarmType, int scSoundAlarmType,
                                 int mdSoundAlarmTimes, int idSoundAlarmTimes, int lcdSoundAlarmTimes, int ppdSoundAlarmTimes, int odSoundAlarmTimes, int fdSoundAlarmTimes,
                                 int erSoundAlarmTimes, int lrSoundAlarmTimes, int wdSoundAlarmTimes, int pgSoundAlarmTimes, int fmSoundAlarmTimes, int pdSoundAlarmTimes,
                                 int cdSoundAlarmTimes, int tltSoundAlarmTimes, int tlSoundAlarmTimes, int ttSoundAlarmTimes, int aeSoundAlarmTimes, int wfdSoundAlarmTimes, int scSoundAlarmTimes) {
        // Each argument is copied into its field as is, with no defaulting or check against the
        // masks. Because nothing else writes these fields, the values fixed here are what every
        // later query reads.
        mMsgPushCapability = msgPushCapability;
        mSoundAlarmCapability = soundAlarmCapability;
        mLightAlarmCapability = lightAlarmCapability;
        mMdMsgPushEnable = mdMsgPushEnable;
        mIdMsgPushEnable = idMsgPushEnable;
        mLcdMsgPushEnable = lcdMsgPushEnable;
        mPpdMsgPushEnable = ppdMsgPushEnable;
        mOdMsgPushEnable = odMsgPushEnable;
        mFdMsgPushEnable = fdMsgPushEnable;
        mErMsgPushEnable = erMsgPushEnable;
        mLrMsgPushEnable = lrMsgPushEnable;
        mWdMsgPushEnable = wdMsgPushEnable;
        mPgMsgPushEnable = pgMsgPushEnable;
        mFmMsgPushEnable = fmMsgPushEnable;
        mPdMsgPushEnable = pdMsgPushEnable;
        mCdMsgPushEnable = cdMsgPushEnable;
        mTltMsgPushEnable = tltMsgPushEnable;
        mTlMsgPushEnable = tlMsgPushEnable;
        mTtMsgPushEnable = ttMsgPushEnable;
        mAeMsgPushEnable = aeMsgPushEnable;
        mWfdMsgPushEnable = wfdMsgPushEnable;
        mScMsgPushEnable = scMsgPushEnable;
        // Sound flags follow the same kind order as the push flags above, so the Nth push, sound
        // and light arguments all refer to the same kind.
        mMdSoundAlarmEnable = mdSoundAlarmEnable;
        mIdSoundAlarmEnable = idSoundAlarmEnable;
        mLcdSoundAlarmEnable = lcdSoundAlarmEnable;
        mPpdSoundAlarmEnable = ppdSoundAlarmEnable;
        mOdSoundAlarmEnable = odSoundAlarmEnable;
        mFdSoundAlarmEnable = fdSoundAlarmEnable;
        mErSoundAlarmEnable = erSoundAlarmEnable;
        mLrSoundAlarmEnable = lrSoundAlarmEnable;
        mWdSoundAlarmEnable = wdSoundAlarmEnable;
        mPgSoundAlarmEnable = pgSoundAlarmEnable;
        mFmSoundAlarmEnable = fmSoundAlarmEnable;
        mPdSoundAlarmEnable = pdSoundAlarmEnable;
        mCdSoundAlarmEnable = cdSoundAlarmEnable;
        mTltSoundAlarmEnable = tltSoundAlarmEnable;
        mTlSoundAlarmEnable = tlSoundAlarmEnable;
        mTtSoundAlarmEnable = ttSoundAlarmEnable;
        mAeSoundAlarmEnable = aeSoundAlarmEnable;
        mWfdSoundAlarmEnable = wfdSoundAlarmEnable;
        mScSoundAlarmEnable = scSoundAlarmEnable;
        mMdLightAlarmEnable = mdLightAlarmEnable;
        mIdLightAlarmEnable = idLightAlarmEnable;
        mLcdLightAlarmEnable = lcdLightAlarmEnable;
        mPpdLightAlarmEnable = ppdLightAlarmEnable;
        mOdLightAlarmEnable = odLightAlarmEnable;
        mFdLightAlarmEnable = fdLightAlarmEnable;
        mErLightAlarmEnable = erLightAlarmEnable;
        mLrLightAlarmEnable = lrLightAlarmEnable;
        mWdLightAlarmEnable = wdLightAlarmEnable;
        mPgLightAlarmEnable = pgLightAlarmEnable;
        mFmLightAlarmEnable = fmLightAlarmEnable;
        mPdLightAlarmEnable = pdLightAlarmEnable;
        mCdLightAlarmEnable = cdLightAlarmEnable;
        mTltLightAlarmEnable = tltLightAlarmEnable;
        mTlLightAlarmEnable = tlLightAlarmEnable;
        mTtLightAlarmEnable = ttLightAlarmEnable;
        mAeLightAlarmEnable = aeLightAlarmEnable;
        mWfdLightAlarmEnable = wfdLightAlarmEnable;
        mScLightAlarmEnable = scLightAlarmEnable;

        // Types and times keep that kind order too. Each value is a plain int copy, so a caller
        // can pass any value, including ones getAlarmAudioName would map to its default label.
        mMdSoundAlarmType = mdSoundAlarmType;
        mIdSoundAlarmType = idSoundAlarmType;
        mLcdSoundAlarmType = lcdSoundAlarmType;
        mPpdSoundAlarmType = ppdSoundAlarmType;
        mOdSoundAlarmType = odSoundAlarmType;
        mFdSoundAlarmType = fdSoundAlarmType;
        mErSoundAlarmType = erSoundAlarmType;
        mLrSoundAlarmType = lrSoundAlarmType;
        mWdSoundAlarmType = wdSoundAlarmType;
        mPgSoundAlarmType = pgSoundAlarmType;
        mFmSoundAlarmType = fmSoundAlarmType;
        mPdSoundAlarmType = pdSoundAlarmType;
        mCdSoundAlarmType = cdSoundAlarmType;
        mTltSoundAlarmType = tltSoundAlarmType;
        mTlSoundAlarmType = tlSoundAlarmType;
        mTtSoundAlarmType = ttSoundAlarmType;
        mAeSoundAlarmType = aeSoundAlarmType;
        mWfdSoundAlarmType = wfdSoundAlarmType;
        mScSoundAlarmType = scSoundAlarmType;

        // Last group of assignments. Fields with no matching argument, such as anything for FC or
        // FG, do not exist, so those kinds carry only their capability bits.
        mMdSoundAlarmTimes = mdSoundAlarmTimes;
        mIdSoundAlarmTimes = idSoundAlarmTimes;
        mLcdSoundAlarmTimes = lcdSoundAlarmTimes;
        mPpdSoundAlarmTimes = ppdSoundAlarmTimes;
        mOdSoundAlarmTimes = odSoundAlarmTimes;
        mFdSoundAlarmTimes = fdSoundAlarmTimes;
        mErSoundAlarmTimes = erSoundAlarmTimes;
        mLrSoundAlarmTimes = lrSoundAlarmTimes;
        mWdSoundAlarmTimes = wdSoundAlarmTimes;
        mPgSoundAlarmTimes = pgSoundAlarmTimes;
        mFmSoundAlarmTimes = fmSoundAlarmTimes;
        mPdSoundAlarmTimes = pdSoundAlarmTimes;
        mCdSoundAlarmTimes = cdSoundAlarmTimes;
        mTltSoundAlarmTimes = tltSoundAlarmTimes;
        mTlSoundAlarmTimes = tlSoundAlarmTimes;
        mTtSoundAlarmTimes = ttSoundAlarmTimes;
        mAeSoundAlarmTimes = aeSoundAlarmTimes;
        mWfdSoundAlarmTimes = wfdSoundAlarmTimes;
        mScSoundAlarmTimes = scSoundAlarmTimes;
    }

    /**
     * Counts the push flags that are true across the nineteen kinds, giving a result from 0 to 19.
     * It reads the flags only, not mMsgPushCapability, so a flag that is true for an unsupported
     * kind still counts. Example: if only the Md and Od push flags are true, the result is 2. The
     * checks run in a different order from the constructor (fd before od), which does not change
     * the sum.
     */
    public int getSelectedEventCount() {
        int count = 0;
        // Each block adds one independently; there is no early exit, so every flag is read on each
        // call.
        if (isMdMsgPushEnable()) {
            count += 1;
        }
        if (isIdMsgPushEnable()) {
            count += 1;
        }
        if (isLcdMsgPushEnable()) {
            count += 1;
        }
        if (isPpdMsgPushEnable()) {
            count += 1;
        }
        if (isFdMsgPushEnable()) {
            count += 1;
        }
        if (isOdMsgPushEnable()) {
            count += 1;
        }
        if (isErMsgPushEnable()) {
            count += 1;
        }
        if (isLrMsgPushEnable()) {
            count += 1;
        }
        if (isWdMsgPushEnable()) {
            count += 1;
        }
        if (isPgMsgPushEnable()) {
            count += 1;
        }
        if (isFmMsgPushEnable()) {
            count += 1;
        }
        if (isPdMsgPushEnable()) {
            count += 1;
        }
        if (isCdMsgPushEnable()) {
            count += 1;
        }
        if (isTltMsgPushEnable()) {
            count += 1;
        }
        if (isTlMsgPushEnable()) {
            count += 1;
        }
        if (isTtMsgPushEnable()) {
            count += 1;
        }
        if (isAeMsgPushEnable()) {
            count += 1;
        }
        if (isWfdMsgPushEnable()) {
            count += 1;
        }
        if (isScMsgPushEnable()) {
            count += 1;
        }
        // The result is never negative and never above 19, since each of the nineteen checks adds
        // at most one.
        return count;
    }

    /**
     * True when mMsgPushCapability has at least one of the nineteen kind bits, which is the same
     * as (mask & 0x7FFFF) != 0. The || chain stops at the first supported kind. FC and FG are not
     * in the chain, so a mask of 0x2000000 (FC only) returns false, while 0x40000 (CD) returns
     * true.
     */
    public boolean isSupportMsgPushCapability() {
        return isSupportMdMsgPush() || isSupportIdMsgPush() || isSupportLcdMsgPush() || isSupportPpdMsgPush() ||
                isSupportFdMsgPush() || isSupportOdMsgPush() || isSupportErMsgPush() || isSupportLrMsgPush() || isSupportWdMsgPush() ||
                isSupportPgMsgPush() || isSupportFmMsgPush() || isSupportPdMsgPush() || isSupportCdMsgPush() || isSupportTltMsgPush() ||
                isSupportTlMsgPush() || isSupportTtMsgPush() || isSupportAeMsgPush() || isSupportWfdMsgPush() || isSupportScMsgPush();
    }

    /**
     * Same any-of test over the sound mask for the nineteen kinds, ignoring FC and FG and all
     * enable flags. A sound mask of 0 returns false.
     */
    public boolean isSupportSoundAlarmCapability() {
        return isSupportMdSoundAlarm() || isSupportIdSoundAlarm() || isSupportLcdSoundAlarm() || isSupportPpdSoundAlarm() ||
                isSupportFdSoundAlarm() || isSupportOdSoundAlarm() || isSupportErSoundAlarm() || isSupportLrSoundAlarm() || isSupportWdSoundAlarm() ||
                isSupportPgSoundAlarm() || isSupportFmSoundAlarm() || isSupportPdSoundAlarm() || isSupportCdSoundAlarm() || isSupportTltSoundAlarm() ||
                isSupportTlSoundAlarm() || isSupportTtSoundAlarm() || isSupportAeSoundAlarm() || isSupportWfdSoundAlarm() || isSupportScSoundAlarm();
    }

    /**
     * Same any-of test over the light mask. Like the other two checks, it reports what the device
     * can do, not what is switched on.
     */
    public boolean isSupportLightAlarmCapability() {
        return isSupportMdLightAlarm() || isSupportIdLightAlarm() || isSupportLcdLightAlarm() || isSupportPpdLightAlarm() ||
                isSupportFdLightAlarm() || isSupportOdLightAlarm() || isSupportErLightAlarm() || isSupportLrLightAlarm() || isSupportWdLightAlarm() ||
                isSupportPgLightAlarm() || isSupportFmLightAlarm() || isSupportPdLightAlarm() || isSupportCdLightAlarm() || isSupportTltLightAlarm() ||
                isSupportTlLightAlarm() || isSupportTtLightAlarm() || isSupportAeLightAlarm() || isSupportWfdLightAlarm() || isSupportScLightAlarm();
    }

    /**
     * True when any of the nineteen kinds supports sound or light. It reads only the two alarm
     * masks; push capability and every enable flag play no part.
     */
    public boolean isSupportAlarmCapability() {
        return isSupportSoundAlarmCapability() || isSupportLightAlarmCapability();
    }

    /**
     * One kind's push support: AND the push mask with that kind's bit. Example: a push mask of 0x3
     * gives true for MD (0x1) and OD (0x2) and false for LCD (0x4). Every isSupport*MsgPush method
     * down to FG has this shape with its own constant.
     */
    public boolean isSupportMdMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_MD) > 0;
    }

    public boolean isSupportIdMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_ID) > 0;
    }

    public boolean isSupportLcdMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_LCD) > 0;
    }

    public boolean isSupportPpdMsgPush() {
        // The PPD bit is 0x20000 (bit 17). The method order here does not follow bit order, so
        // check each method against its constant rather than its position.
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_PPD) > 0;
    }

    public boolean isSupportFdMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_FD) > 0;
    }

    public boolean isSupportErMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_ER) > 0;
    }

    public boolean isSupportLrMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_LR) > 0;
    }

    public boolean isSupportOdMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_OD) > 0;
    }

    public boolean isSupportWdMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_WD) > 0;
    }

    public boolean isSupportPgMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_PG) > 0;
    }

    public boolean isSupportFmMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_FM) > 0;
    }

    public boolean isSupportPdMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_PD) > 0;
    }

    public boolean isSupportCdMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_CD) > 0;
    }

    public boolean isSupportTltMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_TLT) > 0;
    }

    public boolean isSupportTlMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_TL) > 0;
    }

    public boolean isSupportTtMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_TT) > 0;
    }

    public boolean isSupportAeMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_AE) > 0;
    }

    public boolean isSupportWfdMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_WFD) > 0;
    }

    public boolean isSupportScMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_SC) > 0;
    }

    /**
     * FC push support. Only callers that ask for it directly use it, because the aggregate push
     * check and both counts leave FC out.
     */
    public boolean isSupportFcMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_FC) > 0;
    }

    /**
     * FG push support, with the same standing as FC: bit 26, tested here and not used by any
     * aggregate in this class.
     */
    public boolean isSupportFgMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_FG) > 0;
    }

    /**
     * Sound support per kind, using the same masks as push but against mSoundAlarmCapability.
     * Example: a sound mask of 0x8 gives true only for ID. The isXAlarmOn methods use these
     * results to decide which flags to read.
     */
    public boolean isSupportMdSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_MD) > 0;
    }

    public boolean isSupportIdSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_ID) > 0;
    }

    public boolean isSupportLcdSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_LCD) > 0;
    }

    public boolean isSupportPpdSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_PPD) > 0;
    }

    public boolean isSupportFdSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_FD) > 0;
    }

    public boolean isSupportErSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_ER) > 0;
    }

    public boolean isSupportLrSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_LR) > 0;
    }

    public boolean isSupportOdSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_OD) > 0;
    }

    public boolean isSupportWdSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_WD) > 0;
    }

    public boolean isSupportPgSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_PG) > 0;
    }

    public boolean isSupportFmSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_FM) > 0;
    }

    public boolean isSupportPdSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_PD) > 0;
    }

    public boolean isSupportCdSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_CD) > 0;
    }

    public boolean isSupportTltSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_TLT) > 0;
    }

    public boolean isSupportTlSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_TL) > 0;
    }

    public boolean isSupportTtSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_TT) > 0;
    }

    public boolean isSupportAeSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_AE) > 0;
    }

    public boolean isSupportWfdSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_WFD) > 0;
    }

    public boolean isSupportScSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_SC) > 0;
    }

    /**
     * FC and FG sound support follow the same pattern, but no isXAlarmOn method exists for them,
     * so their sound bits never affect getAlarmEnabledDetectionTypeNum.
     */
    public boolean isSupportFcSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_FC) > 0;
    }

    public boolean isSupportFgSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_FG) > 0;
    }

    /**
     * Light support per kind against mLightAlarmCapability. Paired with the sound result, it picks
     * which branch each isXAlarmOn method takes.
     */
    public boolean isSupportMdLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_MD) > 0;
    }

    public boolean isSupportIdLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_ID) > 0;
    }

    public boolean isSupportLcdLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_LCD) > 0;
    }

    public boolean isSupportPpdLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_PPD) > 0;
    }

    public boolean isSupportFdLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_FD) > 0;
    }

    public boolean isSupportErLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_ER) > 0;
    }

    public boolean isSupportLrLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_LR) > 0;
    }

    public boolean isSupportOdLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_OD) > 0;
    }

    public boolean isSupportWdLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_WD) > 0;
    }

    public boolean isSupportPgLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_PG) > 0;
    }

    public boolean isSupportFmLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_FM) > 0;
    }

    public boolean isSupportPdLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_PD) > 0;
    }

    public boolean isSupportCdLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_CD) > 0;
    }

    public boolean isSupportTltLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_TLT) > 0;
    }

    public boolean isSupportTlLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_TL) > 0;
    }

    public boolean isSupportTtLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_TT) > 0;
    }

    public boolean isSupportAeLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_AE) > 0;
    }

    public boolean isSupportWfdLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_WFD) > 0;
    }

    public boolean isSupportScLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_SC) > 0;
    }

    /**
     * FC and FG light support, likewise outside the alarm-on logic and the aggregate light check.
     */
    public boolean isSupportFcLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_FC) > 0;
    }

    public boolean isSupportFgLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_FG) > 0;
    }


    /**
     * Push enable getters return the stored flag whatever the mask says. Callers that need
     * "supported and enabled" must pair each getter with its isSupport*MsgPush method themselves.
     */
    public boolean isMdMsgPushEnable() {
        return mMdMsgPushEnable;
    }

    public boolean isIdMsgPushEnable() {
        return mIdMsgPushEnable;
    }

    public boolean isLcdMsgPushEnable() {
        return mLcdMsgPushEnable;
    }

    public boolean isPpdMsgPushEnable() {
        return mPpdMsgPushEnable;
    }

    public boolean isFdMsgPushEnable() {
        return mFdMsgPushEnable;
    }

    public boolean isOdMsgPushEnable() {
        return mOdMsgPushEnable;
    }

    public boolean isErMsgPushEnable() {
        return mErMsgPushEnable;
    }

    public boolean isLrMsgPushEnable() {
        return mLrMsgPushEnable;
    }

    public boolean isWdMsgPushEnable() {
        return mWdMsgPushEnable;
    }

    public boolean isPgMsgPushEnable() {
        return mPgMsgPushEnable;
    }

    public boolean isFmMsgPushEnable() {
        return mFmMsgPushEnable;
    }

    public boolean isPdMsgPushEnable() {
        return mPdMsgPushEnable;
    }

    public boolean isCdMsgPushEnable() {
        return mCdMsgPushEnable;
    }

    public boolean isTltMsgPushEnable() {
        return mTltMsgPushEnable;
    }

    public boolean isTlMsgPushEnable() {
        return mTlMsgPushEnable;
    }

    public boolean isTtMsgPushEnable() {
        return mTtMsgPushEnable;
    }

    public boolean isAeMsgPushEnable() {
        return mAeMsgPushEnable;
    }

    public boolean isWfdMsgPushEnable() {
        return mWfdMsgPushEnable;
    }

    public boolean isScMsgPushEnable() {
        return mScMsgPushEnable;
    }

    /**
     * Sound enable getters return the raw flag. The isXAlarmOn methods call them only when the
     * kind's sound bit is set, which hides flags for unsupported sound.
     */
    public boolean isMdSoundAlarmEnable() {
        return mMdSoundAlarmEnable;
    }

    public boolean isIdSoundAlarmEnable() {
        return mIdSoundAlarmEnable;
    }

    public boolean isLcdSoundAlarmEnable() {
        return mLcdSoundAlarmEnable;
    }

    public boolean isPpdSoundAlarmEnable() {
        return mPpdSoundAlarmEnable;
    }

    public boolean isFdSoundAlarmEnable() {
        return mFdSoundAlarmEnable;
    }

    public boolean isOdSoundAlarmEnable() {
        return mOdSoundAlarmEnable;
    }

    public boolean isErSoundAlarmEnable() {
        return mErSoundAlarmEnable;
    }

    public boolean isLrSoundAlarmEnable() {
        return mLrSoundAlarmEnable;
    }

    public boolean isWdSoundAlarmEnable() {
        return mWdSoundAlarmEnable;
    }

    public boolean isPgSoundAlarmEnable() {
        return mPgSoundAlarmEnable;
    }

    public boolean isFmSoundAlarmEnable() {
        return mFmSoundAlarmEnable;
    }

    public boolean isPdSoundAlarmEnable() {
        return mPdSoundAlarmEnable;
    }

    public boolean isCdSoundAlarmEnable() {
        return mCdSoundAlarmEnable;
    }

    public boolean isTltSoundAlarmEnable() {
        return mTltSoundAlarmEnable;
    }

    public boolean isTlSoundAlarmEnable() {
        return mTlSoundAlarmEnable;
    }

    public boolean isTtSoundAlarmEnable() {
        return mTtSoundAlarmEnable;
    }

    public boolean isAeSoundAlarmEnable() {
        return mAeSoundAlarmEnable;
    }

    public boolean isWfdSoundAlarmEnable() {
        return mWfdSoundAlarmEnable;
    }

    public boolean isScSoundAlarmEnable() {
        return mScSoundAlarmEnable;
    }

    /**
     * Light enable getters return the raw flag, which the isXAlarmOn methods read only when the
     * kind's light bit is set.
     */
    public boolean isMdLightAlarmEnable() {
        return mMdLightAlarmEnable;
    }

    public boolean isIdLightAlarmEnable() {
        return mIdLightAlarmEnable;
    }

    public boolean isLcdLightAlarmEnable() {
        return mLcdLightAlarmEnable;
    }

    public boolean isPpdLightAlarmEnable() {
        return mPpdLightAlarmEnable;
    }

    public boolean isFdLightAlarmEnable() {
        return mFdLightAlarmEnable;
    }

    public boolean isOdLightAlarmEnable() {
        return mOdLightAlarmEnable;
    }

    public boolean isErLightAlarmEnable() {
        return mErLightAlarmEnable;
    }

    public boolean isLrLightAlarmEnable() {
        return mLrLightAlarmEnable;
    }

    public boolean isWdLightAlarmEnable() {
        return mWdLightAlarmEnable;
    }

    public boolean isPgLightAlarmEnable() {
        return mPgLightAlarmEnable;
    }

    public boolean isFmLightAlarmEnable() {
        return mFmLightAlarmEnable;
    }

    public boolean isPdLightAlarmEnable() {
        return mPdLightAlarmEnable;
    }

    public boolean isCdLightAlarmEnable() {
        return mCdLightAlarmEnable;
    }

    public boolean isTltLightAlarmEnable() {
        return mTltLightAlarmEnable;
    }

    public boolean isTlLightAlarmEnable() {
        return mTlLightAlarmEnable;
    }

    public boolean isTtLightAlarmEnable() {
        return mTtLightAlarmEnable;
    }

    public boolean isAeLightAlarmEnable() {
        return mAeLightAlarmEnable;
    }

    public boolean isWfdLightAlarmEnable() {
        return mWfdLightAlarmEnable;
    }

    public boolean isScLightAlarmEnable() {
        return mScLightAlarmEnable;
    }

    /**
     * Sound type getters return the stored int with no mapping. They are grouped in a different
     * order from the fields (ppd, fd, md first), which does not change what each returns.
     */
    public int getPpdSoundAlarmType() {
        return mPpdSoundAlarmType;
    }

    public int getFdSoundAlarmType() {
        return mFdSoundAlarmType;
    }

    public int getMdSoundAlarmType() {
        return mMdSoundAlarmType;
    }

    public int getOdSoundAlarmType() {
        return mOdSoundAlarmType;
    }

    public int getLcdSoundAlarmType() {
        return mLcdSoundAlarmType;
    }

    public int getIdSoundAlarmType() {
        return mIdSoundAlarmType;
    }

    public int getErSoundAlarmType() {
        return mErSoundAlarmType;
    }

    public int getLrSoundAlarmType() {
        return mLrSoundAlarmType;
    }

    public int getWdSoundAlarmType() {
        return mWdSoundAlarmType;
    }

    public int getPgSoundAlarmType() {
        return mPgSoundAlarmType;
    }

    public int getFmSoundAlarmType() {
        return mFmSoundAlarmType;
    }

    public int getPdSoundAlarmType() {
        return mPdSoundAlarmType;
    }

    public int getCdSoundAlarmType() {
        return mCdSoundAlarmType;
    }

    public int getTltSoundAlarmType() {
        return mTltSoundAlarmType;
    }

    public int getTlSoundAlarmType() {
        return mTlSoundAlarmType;
    }

    public int getTtSoundAlarmType() {
        return mTtSoundAlarmType;
    }

    public int getAeSoundAlarmType() {
        return mAeSoundAlarmType;
    }

    public int getWfdSoundAlarmType() {
        return mWfdSoundAlarmType;
    }

    public int getScSoundAlarmType() {
        return mScSoundAlarmType;
    }

    /**
     * Sound times getters return the stored int unchanged, in the same grouping as the type
     * getters above.
     */
    public int getPpdSoundAlarmTimes() {
        return mPpdSoundAlarmTimes;
    }

    public int getFdSoundAlarmTimes() {
        return mFdSoundAlarmTimes;
    }

    public int getMdSoundAlarmTimes() {
        return mMdSoundAlarmTimes;
    }

    public int getOdSoundAlarmTimes() {
        return mOdSoundAlarmTimes;
    }

    public int getLcdSoundAlarmTimes() {
        return mLcdSoundAlarmTimes;
    }

    public int getIdSoundAlarmTimes() {
        return mIdSoundAlarmTimes;
    }

    public int getErSoundAlarmTimes() {
        return mErSoundAlarmTimes;
    }

    public int getLrSoundAlarmTimes() {
        return mLrSoundAlarmTimes;
    }

    public int getWdSoundAlarmTimes() {
        return mWdSoundAlarmTimes;
    }

    public int getPgSoundAlarmTimes() {
        return mPgSoundAlarmTimes;
    }

    public int getFmSoundAlarmTimes() {
        return mFmSoundAlarmTimes;
    }

    public int getPdSoundAlarmTimes() {
        return mPdSoundAlarmTimes;
    }

    public int getCdSoundAlarmTimes() {
        return mCdSoundAlarmTimes;
    }

    public int getTltSoundAlarmTimes() {
        return mTltSoundAlarmTimes;
    }

    public int getTlSoundAlarmTimes() {
        return mTlSoundAlarmTimes;
    }

    public int getTtSoundAlarmTimes() {
        return mTtSoundAlarmTimes;
    }

    public int getAeSoundAlarmTimes() {
        return mAeSoundAlarmTimes;
    }

    public int getWfdSoundAlarmTimes() {
        return mWfdSoundAlarmTimes;
    }

    public int getScSoundAlarmTimes() {
        return mScSoundAlarmTimes;
    }

    /**
     * Counts the kinds whose isXAlarmOn result is true, giving 0 to 19. Unlike
     * getSelectedEventCount, this respects the support masks, so a flag for an unsupported channel
     * never counts. Example: Md supports both channels with sound on and light off, so it is not
     * counted; Id supports light only with light on, so it is counted; the total is 1.
     */
    public int getAlarmEnabledDetectionTypeNum() {
        int count = 0;
        if (isMdAlarmOn()) {
            count += 1;
        }
        if (isIdAlarmOn()) {
            count += 1;
        }
        if (isLcdAlarmOn()) {
            count += 1;
        }
        if (isPpdAlarmOn()) {
            count += 1;
        }
        if (isFdAlarmOn()) {
            count += 1;
        }
        if (isOdAlarmOn()) {
            count += 1;
        }
        if (isErAlarmOn()) {
            count += 1;
        }
        if (isLrAlarmOn()) {
            count += 1;
        }
        if (isWdAlarmOn()) {
            count += 1;
        }
        if (isPgAlarmOn()) {
            count += 1;
        }
        if (isFmAlarmOn()) {
            count += 1;
        }
        if (isPdAlarmOn()) {
            count += 1;
        }
        if (isCdAlarmOn()) {
            count += 1;
        }
        if (isTltAlarmOn()) {
            count += 1;
        }
        if (isTlAlarmOn()) {
            count += 1;
        }
        if (isTtAlarmOn()) {
            count += 1;
        }
        if (isAeAlarmOn()) {
            count += 1;
        }
        if (isWfdAlarmOn()) {
            count += 1;
        }
        if (isScAlarmOn()) {
            count += 1;
        }
        return count;
    }

    /**
     * Decides whether the Md alarm is on by checking which channels the Md bit supports. Example:
     * with sound and light both supported, sound on and light off gives false. With only light
     * supported, light on gives true even if the sound flag is false.
     */
    public boolean isMdAlarmOn() {
        // When both channels are supported, both flags must be true; either one off makes the
        // alarm count as off.
        if (isSupportMdSoundAlarm() && isSupportMdLightAlarm()) {
            return isMdSoundAlarmEnable() && isMdLightAlarmEnable();
        } else if (isSupportMdSoundAlarm()) {
            return isMdSoundAlarmEnable();
        } else if (isSupportMdLightAlarm()) {
            return isMdLightAlarmEnable();
        }
        // Neither channel is supported, so the result is false whatever the flags hold.
        return false;
    }

    /**
     * Same four-case rule as isMdAlarmOn, applied to the ID bit and the Id flags.
     */
    public boolean isIdAlarmOn() {
        if (isSupportIdSoundAlarm() && isSupportIdLightAlarm()) {
            return isIdSoundAlarmEnable() && isIdLightAlarmEnable();
        } else if (isSupportIdSoundAlarm()) {
            return isIdSoundAlarmEnable();
        } else if (isSupportIdLightAlarm()) {
            return isIdLightAlarmEnable();
        }
        return false;
    }

    public boolean isLcdAlarmOn() {
        if (isSupportLcdSoundAlarm() && isSupportLcdLightAlarm()) {
            return isLcdSoundAlarmEnable() && isLcdLightAlarmEnable();
        } else if (isSupportLcdSoundAlarm()) {
            return isLcdSoundAlarmEnable();
        } else if (isSupportLcdLightAlarm()) {
            return isLcdLightAlarmEnable();
        }
        return false;
    }

    public boolean isPpdAlarmOn() {
        if (isSupportPpdSoundAlarm() && isSupportPpdLightAlarm()) {
            return isPpdSoundAlarmEnable() && isPpdLightAlarmEnable();
        } else if (isSupportPpdSoundAlarm()) {
            return isPpdSoundAlarmEnable();
        } else if (isSupportPpdLightAlarm()) {
            return isPpdLightAlarmEnable();
        }
        return false;
    }

    /**
     * Same rule for FD. The bit tested here is 0x10000 in both alarm masks.
     */
    public boolean isFdAlarmOn() {
        if (isSupportFdSoundAlarm() && isSupportFdLightAlarm()) {
            return isFdSoundAlarmEnable() && isFdLightAlarmEnable();
        } else if (isSupportFdSoundAlarm()) {
            return isFdSoundAlarmEnable();
        } else if (isSupportFdLightAlarm()) {
            return isFdLightAlarmEnable();
        }
        return false;
    }


    /**
     * Same rule for OD. Example: with a sound mask of 0x2 and a light mask of 0, the result equals
     * the Od sound flag alone.
     */
    public boolean isOdAlarmOn() {
        if (isSupportOdSoundAlarm() && isSupportOdLightAlarm()) {
            return isOdSoundAlarmEnable() && isOdLightAlarmEnable();
        } else if (isSupportOdSoundAlarm()) {
            return isOdSoundAlarmEnable();
        } else if (isSupportOdLightAlarm()) {
            return isOdLightAlarmEnable();
        }
        return false;
    }

    public boolean isErAlarmOn() {
        if (isSupportErSoundAlarm() && isSupportErLightAlarm()) {
            return isErSoundAlarmEnable() && isErLightAlarmEnable();
        } else if (isSupportErSoundAlarm()) {
            return isErSoundAlarmEnable();
        } else if (isSupportErLightAlarm()) {
            return isErLightAlarmEnable();
        }
        return false;
    }

    public boolean isLrAlarmOn() {
        if (isSupportLrSoundAlarm() && isSupportLrLightAlarm()) {
            return isLrSoundAlarmEnable() && isLrLightAlarmEnable();
        } else if (isSupportLrSoundAlarm()) {
            return isLrSoundAlarmEnable();
        } else if (isSupportLrLightAlarm()) {
            return isLrLightAlarmEnable();
        }
        return false;
    }

    public boolean isWdAlarmOn() {
        if (isSupportWdSoundAlarm() && isSupportWdLightAlarm()) {
            return isWdSoundAlarmEnable() && isWdLightAlarmEnable();
        } else if (isSupportWdSoundAlarm()) {
            return isWdSoundAlarmEnable();
        } else if (isSupportWdLightAlarm()) {
            return isWdLightAlarmEnable();
        }
        return false;
    }

    public boolean isPgAlarmOn() {
        if (isSupportPgSoundAlarm() && isSupportPgLightAlarm()) {
            return isPgSoundAlarmEnable() && isPgLightAlarmEnable();
        } else if (isSupportPgSoundAlarm()) {
            return isPgSoundAlarmEnable();
        } else if (isSupportPgLightAlarm()) {
            return isPgLightAlarmEnable();
        }
        return false;
    }

    public boolean isFmAlarmOn() {
        if (isSupportFmSoundAlarm() && isSupportFmLightAlarm()) {
            return isFmSoundAlarmEnable() && isFmLightAlarmEnable();
        } else if (isSupportFmSoundAlarm()) {
            return isFmSoundAlarmEnable();
        } else if (isSupportFmLightAlarm()) {
            return isFmLightAlarmEnable();
        }
        return false;
    }

    /**
     * Same rule for PD. If only the sound bit 0x200 is set and the Pd sound flag is false, the
     * result is false even if the Pd light flag is true.
     */
    public boolean isPdAlarmOn() {
        if (isSupportPdSoundAlarm() && isSupportPdLightAlarm()) {
            return isPdSoundAlarmEnable() && isPdLightAlarmEnable();
        } else if (isSupportPdSoundAlarm()) {
            return isPdSoundAlarmEnable();
        } else if (isSupportPdLightAlarm()) {
            return isPdLightAlarmEnable();
        }
        return false;
    }

    public boolean isCdAlarmOn() {
        if (isSupportCdSoundAlarm() && isSupportCdLightAlarm()) {
            return isCdSoundAlarmEnable() && isCdLightAlarmEnable();
        } else if (isSupportCdSoundAlarm()) {
            return isCdSoundAlarmEnable();
        } else if (isSupportCdLightAlarm()) {
            return isCdLightAlarmEnable();
        }
        return false;
    }

    public boolean isTltAlarmOn() {
        if (isSupportTltSoundAlarm() && isSupportTltLightAlarm()) {
            return isTltSoundAlarmEnable() && isTltLightAlarmEnable();
        } else if (isSupportTltSoundAlarm()) {
            return isTltSoundAlarmEnable();
        } else if (isSupportTltLightAlarm()) {
            return isTltLightAlarmEnable();
        }
        return false;
    }

    public boolean isTlAlarmOn() {
        if (isSupportTlSoundAlarm() && isSupportTlLightAlarm()) {
            return isTlSoundAlarmEnable() && isTlLightAlarmEnable();
        } else if (isSupportTlSoundAlarm()) {
            return isTlSoundAlarmEnable();
        } else if (isSupportTlLightAlarm()) {
            return isTlLightAlarmEnable();
        }
        return false;
    }

    /**
     * Same rule for TT. With both alarm masks clear for bit 0x800, it returns false without
     * reading any flag.
     */
    public boolean isTtAlarmOn() {
        if (isSupportTtSoundAlarm() && isSupportTtLightAlarm()) {
            return isTtSoundAlarmEnable() && isTtLightAlarmEnable();
        } else if (isSupportTtSoundAlarm()) {
            return isTtSoundAlarmEnable();
        } else if (isSupportTtLightAlarm()) {
            return isTtLightAlarmEnable();
        }
        return false;
    }

    public boolean isAeAlarmOn() {
        if (isSupportAeSoundAlarm() && isSupportAeLightAlarm()) {
            return isAeSoundAlarmEnable() && isAeLightAlarmEnable();
        } else if (isSupportAeSoundAlarm()) {
            return isAeSoundAlarmEnable();
        } else if (isSupportAeLightAlarm()) {
            return isAeLightAlarmEnable();
        }
        return false;
    }

    public boolean isWfdAlarmOn() {
        if (isSupportWfdSoundAlarm() && isSupportWfdLightAlarm()) {
            return isWfdSoundAlarmEnable() && isWfdLightAlarmEnable();
        } else if (isSupportWfdSoundAlarm()) {
            return isWfdSoundAlarmEnable();
        } else if (isSupportWfdLightAlarm()) {
            return isWfdLightAlarmEnable();
        }
        return false;
    }

    /**
     * Same rule for SC, the last of the nineteen kinds that getAlarmAvailableDetectionTypeNum
     * sums.
     */
    public boolean isScAlarmOn() {
        if (isSupportScSoundAlarm() && isSupportScLightAlarm()) {
            return isScSoundAlarmEnable() && isScLightAlarmEnable();
        } else if (isSupportScSoundAlarm()) {
            return isScSoundAlarmEnable();
        } else if (isSupportScLightAlarm()) {
            return isScLightAlarmEnable();
        }
        return false;
    }

    /**
     * Maps an integer type to a localized audio label: 1 to 11 each select a named string, and any
     * other value, including 0, negatives and 12 or above, falls back to the generic alarm string.
     * Example: a type of 4 gives the no-parking label, and 12 gives the alarm label.
     */
    public String getAlarmAudioName(int type) {
        // Reads the application-wide static context. BaseApplication.instance must be non-null
        // when this runs, or the first getString call throws NullPointerException.
        Context context = BaseApplication.instance;
        // Each case returns at once, so there is no fall-through between labels. Adding a sound
        // needs both a case and a matching string resource.
        switch (type) {
            case 1:
                return context.getString(R.string.setting_personalized_audio_notice);
            case 2:
                return context.getString(R.string.setting_personalized_audio_alert_area);
            case 3:
                return context.getString(R.string.setting_personalized_audio_dangerous_area);
            case 4:
                return context.getString(R.string.setting_personalized_audio_no_parking);
            case 5:
                return context.getString(R.string.setting_personalized_audio_monitoring_area);
            case 6:
                return context.getString(R.string.setting_personalized_audio_welcome);
            case 7:
                return context.getString(R.string.setting_personalized_audio_no_touching);
            case 8:
                return context.getString(R.string.setting_personalized_audio_no_admittance);
            case 9:
                return context.getString(R.string.setting_personalized_audio_deep_water);
            case 10:
                return context.getString(R.string.setting_personalized_audio_no_climbing);
            case 11:
                return context.getString(R.string.setting_personalized_audio_rubbish_classify);
            // Catch-all for every unlisted value, so the method always returns a label rather than
            // null for any int it is given.
            default:
                return context.getString(R.string.setting_personalized_audio_alarm);
        }
    }


    /**
     * Debug text showing the three masks in decimal and the push, sound and light flags for the
     * Md, Id, Lcd and Ppd kinds. It omits the other fifteen kinds' flags and every type and times
     * value.
     */
    @Override
    public String toString() {
        return "LinkageCapabilityBean{" +
                "mMsgPushCapability=" + mMsgPushCapability +
                ", mSoundAlarmCapability=" + mSoundAlarmCapability +
                ", mLightAlarmCapability=" + mLightAlarmCapability +
                ", mMdMsgPushEnable=" + mMdMsgPushEnable +
                ", mIdMsgPushEnable=" + mIdMsgPushEnable +
                ", mLcdMsgPushEnable=" + mLcdMsgPushEnable +
                ", mPpdMsgPushEnable=" + mPpdMsgPushEnable +
                ", mMdSoundAlarmEnable=" + mMdSoundAlarmEnable +
                ", mIdSoundAlarmEnable=" + mIdSoundAlarmEnable +
                ", mLcdSoundAlarmEnable=" + mLcdSoundAlarmEnable +
                ", mPpdSoundAlarmEnable=" + mPpdSoundAlarmEnable +
                ", mMdLightAlarmEnable=" + mMdLightAlarmEnable +
                ", mIdLightAlarmEnable=" + mIdLightAlarmEnable +
                ", mLcdLightAlarmEnable=" + mLcdLightAlarmEnable +
                ", mPpdLightAlarmEnable=" + mPpdLightAlarmEnable +
                '}';
    }

}
