/*
 * Holds a fixed snapshot of detection settings: four groups of nineteen boolean flags (the
 * isSupport…Push, …PushOn, isSupport… and …On groups) plus three ints, mMotionDetSensibility,
 * mMdMaxRegionNum and mTamperDetSensibility. The constructor fills every field from its arguments
 * by position, and the rest of the class only reads them back. getSelectedEventCount tallies the
 * PushOn group. The two sensibility getters turn their ints into localized labels through
 * BaseApplication.instance, which must already be set when they run. Every other getter returns
 * its field as stored.
 */
package com.jaltatia.ipc.bean;

import android.content.Context;

import com.melsaro.ipc.R;
import com.jaltatia.tplibcomm.app.BaseApplication;

/**
 * Instances never change after construction: every field is private, only the constructor assigns
 * them, and no method writes to them afterwards.
 */
public class DetectionInfoBean {
    /**
     * Push-support flags, one per detection kind, in the order Md, Od, Id, PeopleDet, Lcd, Fd, Er,
     * Lr, Wd, Pg, Fm, Pd, Cd, Tlt, Tl, Tt, Ae, Wfd, Sc; the three groups below repeat this order,
     * and so do the four argument blocks of the constructor.
     */
    private boolean mIsSupportMdPush;
    private boolean mIsSupportOdPush;
    private boolean mIsSupportIdPush;
    private boolean mIsSupportPeopleDetPush;
    private boolean mIsSupportLcdPush;
    private boolean mIsSupportFdPush;
    private boolean mIsSupportErPush;
    private boolean mIsSupportLrPush;
    private boolean mIsSupportWdPush;
    private boolean mIsSupportPgPush;
    private boolean mIsSupportFmPush;
    private boolean mIsSupportPdPush;
    private boolean mIsSupportCdPush;
    private boolean mIsSupportTltPush;
    private boolean mIsSupportTlPush;
    private boolean mIsSupportTtPush;
    private boolean mIsSupportAePush;
    private boolean mIsSupportWfdPush;
    private boolean mIsSupportScPush;
    /**
     * Push-on flags; these nineteen are the only flags getSelectedEventCount reads, whatever the
     * matching support flags hold.
     */
    private boolean mMdPushOn;
    private boolean mOdPushOn;
    private boolean mIdPushOn;
    private boolean mPeopleDetPushOn;
    private boolean mLcdPushOn;
    private boolean mFdPushOn;
    private boolean mErPushOn;
    private boolean mLrPushOn;
    private boolean mWdPushOn;
    private boolean mPgPushOn;
    private boolean mFmPushOn;
    private boolean mPdPushOn;
    private boolean mCdPushOn;
    private boolean mTltPushOn;
    private boolean mTlPushOn;
    private boolean mTtPushOn;
    private boolean mAePushOn;
    private boolean mWfdPushOn;
    private boolean mScPushOn;
    /**
     * Support flags without the Push suffix, filled from the third block of constructor arguments.
     */
    private boolean mIsSupportMd;
    private boolean mIsSupportOd;
    private boolean mIsSupportId;
    private boolean mIsSupportPeopleDet;
    private boolean mIsSupportLcd;
    private boolean mIsSupportFd;
    private boolean mIsSupportEr;
    private boolean mIsSupportLr;
    private boolean mIsSupportWd;
    private boolean mIsSupportPg;
    private boolean mIsSupportFm;
    private boolean mIsSupportPd;
    private boolean mIsSupportCd;
    private boolean mIsSupportTlt;
    private boolean mIsSupportTl;
    private boolean mIsSupportTt;
    private boolean mIsSupportAe;
    private boolean mIsSupportWfd;
    private boolean mIsSupportSc;
    /**
     * On flags, filled from the fourth block of constructor arguments; nothing in this class links
     * them to the push-on or support flags.
     */
    private boolean mMdOn;
    private boolean mOdOn;
    private boolean mIdOn;
    private boolean mPeopleDetOn;
    private boolean mLcdOn;
    private boolean mFdOn;
    private boolean mErOn;
    private boolean mLrOn;
    private boolean mWdOn;
    private boolean mPgOn;
    private boolean mFmOn;
    private boolean mPdOn;
    private boolean mCdOn;
    private boolean mTltOn;
    private boolean mTlOn;
    private boolean mTtOn;
    private boolean mAeOn;
    private boolean mWfdOn;
    private boolean mScOn;
    //0:低 1:中 2:高
    private int mMotionDetSensibility;
    /**
     * Kept as a raw int and returned unchanged by getMdMaxRegionNum, unlike the two sensibility
     * values, which are only exposed as labels.
     */
    private int mMdMaxRegionNum;
    /**
     * Uses the same 0, 1, other scale as mMotionDetSensibility and is read only through
     * getTamperDetSensibility.
     */
    private int mTamperDetSensibility;

    /**
     * Takes 79 arguments by position: four blocks of nineteen booleans in the field order above,
     * then motion sensibility, the max region count and tamper sensibility. The Wfd and Sc
     * arguments at the end of each block are named unlike their neighbours: isWfdPushOn and
     * isScPushOn fill the push-support fields, isWfdOn and isScOn fill the support fields, and the
     * names ending in S fill the push-on and on fields. Callers must match positions, not names.
     */
    public DetectionInfoBean(boolean isSupportMdPush, boolean isSupportOdPush, boolean isSupportIdPush, boolean isSupportPeopleDetPush,
                             boolean isSupportLcdPush, boolean isSupportFdPush, boolean isSupportErPush, boolean isSupportLrPush,
                             boolean isSupportWdPush, boolean isSupportPgPush, boolean isSupportFmPush, boolean isSupportPdPush,
                             boolean isSupportCdPush, boolean isSupportTltPush, boolean isSupportTlPush, boolean isSupportTtPush,
                             boolean isSupportAePush, boolean isWfdPushOn, boolean isScPushOn, boolean isMdPushOn, boolean isOdPushOn,
                             boolean isIdPushOn, boolean isPeopleDetPushOn, boolean isLcdPushOn, boolean isFdPushOn, boolean isErPushOn,
                             boolean isLrPushOn, boolean isWdPushOn, boolean isPgPushOn, boolean isFmPushOn, boolean isPdPushOn, boolean isCdPushOn,
                             boolean isTltPushOn, boolean isTlPushOn, boolean isTtPushOn, boolean isAePushOn, boolean isWfdPushOnS, boolean isScPushOnS,
                             boolean isSupportMd, boolean isSupportOd, boolean isSupportId, boolean isSupportPeopleDet,
                             boolean isSupportLcd, boolean isSupportFd, boolean isSupportEr, boolean isSupportLr,
                             boolean isSupportWd, boolean isSupportPg, boolean isSupportFm, boolean isSupportPd,
                             boolean isSupportCd, boolean isSupportTlt, boolean isSupportTl, boolean isSupportTt,
                             boolean isSupportAe, boolean isWfdOn, boolean isScOn,
                             boolean isMdOn, boolean isOdOn, boolean isIdOn, boolean isPeopleDetOn, boolean isLcdOn,
                             boolean isFdOn, boolean isErOn, boolean isLrOn, boolean isWdOn, boolean isPgOn, boolean isFmOn,
                             boolean isPdOn, boolean isCdOn, boolean isTltOn, boolean isTlOn, boolean isTtOn, boolean isAeOn,
                             boolean isWfdOnS, boolean isScOnS, int motionDetSensibility, int mdMaxRegionNum, int tamperDetSensibility) {
        mIsSupportMdPush = isSupportMdPush;
        mIsSupportOdPush = isSupportOdPush;
        mIsSupportIdPush = isSupportIdPush;
        mIsSupportPeopleDetPush = isSupportPeopleDetPush;
        mIsSupportLcdPush = isSupportLcdPush;
        mIsSupportFdPush = isSupportFdPush;
        mIsSupportErPush = isSupportErPush;
        mIsSupportLrPush = isSupportLrPush;
        mIsSupportWdPush = isSupportWdPush;
        mIsSupportPgPush = isSupportPgPush;
        mIsSupportFmPush = isSupportFmPush;
        mIsSupportPdPush = isSupportPdPush;
        mIsSupportCdPush = isSupportCdPush;
        mIsSupportTltPush = isSupportTltPush;
        mIsSupportTlPush = isSupportTlPush;
        mIsSupportTtPush = isSupportTtPush;
        mIsSupportAePush = isSupportAePush;
        // The 18th and 19th arguments land in the push-support fields for Wfd and Sc.
        mIsSupportWfdPush = isWfdPushOn;
        mIsSupportScPush = isScPushOn;

        mMdPushOn = isMdPushOn;
        mOdPushOn = isOdPushOn;
        mIdPushOn = isIdPushOn;
        mPeopleDetPushOn = isPeopleDetPushOn;
        mLcdPushOn = isLcdPushOn;
        mFdPushOn = isFdPushOn;
        mErPushOn = isErPushOn;
        mLrPushOn = isLrPushOn;
        mWdPushOn = isWdPushOn;
        mPgPushOn = isPgPushOn;
        mFmPushOn = isFmPushOn;
        mPdPushOn = isPdPushOn;
        mCdPushOn = isCdPushOn;
        mTltPushOn = isTltPushOn;
        mTlPushOn = isTlPushOn;
        mTtPushOn = isTtPushOn;
        mAePushOn = isAePushOn;
        // isWfdPushOnS and isScPushOnS, the last two of the second block, become the push-on
        // values.
        mWfdPushOn = isWfdPushOnS;
        mScPushOn = isScPushOnS;

        mIsSupportMd = isSupportMd;
        mIsSupportOd = isSupportOd;
        mIsSupportId = isSupportId;
        mIsSupportPeopleDet = isSupportPeopleDet;
        mIsSupportLcd = isSupportLcd;
        mIsSupportFd = isSupportFd;
        mIsSupportEr = isSupportEr;
        mIsSupportLr = isSupportLr;
        mIsSupportWd = isSupportWd;
        mIsSupportPg = isSupportPg;
        mIsSupportFm = isSupportFm;
        mIsSupportPd = isSupportPd;
        mIsSupportCd = isSupportCd;
        mIsSupportTlt = isSupportTlt;
        mIsSupportTl = isSupportTl;
        mIsSupportTt = isSupportTt;
        mIsSupportAe = isSupportAe;
        // isWfdOn and isScOn close the third block and so become the support flags for Wfd and Sc.
        mIsSupportWfd = isWfdOn;
        mIsSupportSc = isScOn;

        mMdOn = isMdOn;
        mOdOn = isOdOn;
        mIdOn = isIdOn;
        mPeopleDetOn = isPeopleDetOn;
        mLcdOn = isLcdOn;
        mFdOn = isFdOn;
        mErOn = isErOn;
        mLrOn = isLrOn;
        mWdOn = isWdOn;
        mPgOn = isPgOn;
        mFmOn = isFmOn;
        mPdOn = isPdOn;
        mCdOn = isCdOn;
        mTltOn = isTltOn;
        mTlOn = isTlOn;
        mTtOn = isTtOn;
        mAeOn = isAeOn;
        // The S-suffixed pair from the fourth block becomes the on flags.
        mWfdOn = isWfdOnS;
        mScOn = isScOnS;

        // Stored without range checks; for example a motionDetSensibility of 5 or -1 is kept as is
        // and later shown with the high label.
        mMotionDetSensibility = motionDetSensibility;
        mMdMaxRegionNum = mdMaxRegionNum;
        mTamperDetSensibility = tamperDetSensibility;
    }

    /**
     * Each getter returns its own field only and never consults another flag, so isMdPushOn can be
     * true while isSupportMdPush is false if the bean was built that way.
     */
    public boolean isSupportMdPush() {
        return mIsSupportMdPush;
    }

    public boolean isSupportOdPush() {
        return mIsSupportOdPush;
    }

    public boolean isSupportIdPush() {
        return mIsSupportIdPush;
    }

    public boolean isSupportPeopleDetPush() {
        return mIsSupportPeopleDetPush;
    }

    public boolean isSupportLcdPush() {
        return mIsSupportLcdPush;
    }

    public boolean isSupportFdPush() {
        return mIsSupportFdPush;
    }

    public boolean isSupportCdPush() {
        return mIsSupportCdPush;
    }

    public boolean isSupportAePush() {
        return mIsSupportAePush;
    }

    public boolean isSupportErPush() {
        return mIsSupportErPush;
    }

    public boolean isSupportLrPush() {
        return mIsSupportLrPush;
    }

    public boolean isSupportWdPush() {
        return mIsSupportWdPush;
    }

    public boolean isSupportPgPush() {
        return mIsSupportPgPush;
    }

    public boolean isSupportFmPush() {
        return mIsSupportFmPush;
    }

    public boolean isSupportPdPush() {
        return mIsSupportPdPush;
    }

    public boolean isSupportTltPush() {
        return mIsSupportTltPush;
    }

    public boolean isSupportTlPush() {
        return mIsSupportTlPush;
    }

    public boolean isSupportTtPush() {
        return mIsSupportTtPush;
    }

    /**
     * Returns the value the constructor received as isWfdPushOn.
     */
    public boolean isSupportWfdPush() {
        return mIsSupportWfdPush;
    }

    public boolean isSupportScPush() {
        return mIsSupportScPush;
    }

    /**
     * Counts how many of the nineteen push-on flags are true, giving a value from 0 to 19; support
     * flags and the plain on flags are ignored. Example: with only Md, Lcd and Sc push on, three
     * branches each add one and the result is 3.
     */
    public int getSelectedEventCount() {
        int count = 0;
        if (isMdPushOn()) {
            count += 1;
        }

        if (isIdPushOn()) {
            count += 1;
        }

        if (isLcdPushOn()) {
            count += 1;
        }

        if (isPeopleDetPushOn()) {
            count += 1;
        }

        if (isFdPushOn()) {
            count += 1;
        }

        if (isOdPushOn()) {
            count += 1;
        }

        if (isErPushOn()) {
            count += 1;
        }

        if (isLrPushOn()) {
            count += 1;
        }

        if (isWdPushOn()) {
            count += 1;
        }

        if (isPgPushOn()) {
            count += 1;
        }

        if (isFmPushOn()) {
            count += 1;
        }

        if (isPdPushOn()) {
            count += 1;
        }

        if (isCdPushOn()) {
            count += 1;
        }

        if (isTltPushOn()) {
            count += 1;
        }

        if (isTlPushOn()) {
            count += 1;
        }

        if (isTtPushOn()) {
            count += 1;
        }

        if (isAePushOn()) {
            count += 1;
        }

        if (isWfdPushOn()) {
            count += 1;
        }

        // Every check is independent, so a new detection kind needs its own branch here as well as
        // a field, a constructor argument and a getter.
        if (isScPushOn()) {
            count += 1;
        }

        return count;
    }

    /**
     * These push-on getters are what getSelectedEventCount calls, instead of reading the fields
     * directly.
     */
    public boolean isMdPushOn() {
        return mMdPushOn;
    }

    public boolean isOdPushOn() {
        return mOdPushOn;
    }

    public boolean isIdPushOn() {
        return mIdPushOn;
    }

    public boolean isPeopleDetPushOn() {
        return mPeopleDetPushOn;
    }

    public boolean isLcdPushOn() {
        return mLcdPushOn;
    }

    public boolean isFdPushOn() {
        return mFdPushOn;
    }

    public boolean isCdPushOn() {
        return mCdPushOn;
    }

    public boolean isAePushOn() {
        return mAePushOn;
    }

    public boolean isErPushOn() {
        return mErPushOn;
    }

    public boolean isLrPushOn() {
        return mLrPushOn;
    }

    public boolean isWdPushOn() {
        return mWdPushOn;
    }

    public boolean isPgPushOn() {
        return mPgPushOn;
    }

    public boolean isFmPushOn() {
        return mFmPushOn;
    }

    public boolean isPdPushOn() {
        return mPdPushOn;
    }

    public boolean isTltPushOn() {
        return mTltPushOn;
    }

    public boolean isTlPushOn() {
        return mTlPushOn;
    }

    public boolean isTtPushOn() {
        return mTtPushOn;
    }

    public boolean isWfdPushOn() {
        return mWfdPushOn;
    }

    public boolean isScPushOn() {
        return mScPushOn;
    }

    /**
     * isSupportWfd and isSupportSc below return the values passed as isWfdOn and isScOn.
     */
    public boolean isSupportMd() {
        return mIsSupportMd;
    }

    public boolean isSupportOd() {
        return mIsSupportOd;
    }

    public boolean isSupportId() {
        return mIsSupportId;
    }

    public boolean isSupportPeopleDet() {
        return mIsSupportPeopleDet;
    }

    public boolean isSupportLcd() {
        return mIsSupportLcd;
    }

    public boolean isSupportFd() {
        return mIsSupportFd;
    }

    public boolean isSupportCd() {
        return mIsSupportCd;
    }

    public boolean isSupportAe() {
        return mIsSupportAe;
    }

    public boolean isSupportEr() {
        return mIsSupportEr;
    }

    public boolean isSupportLr() {
        return mIsSupportLr;
    }

    public boolean isSupportWd() {
        return mIsSupportWd;
    }

    public boolean isSupportPg() {
        return mIsSupportPg;
    }

    public boolean isSupportFm() {
        return mIsSupportFm;
    }

    public boolean isSupportPd() {
        return mIsSupportPd;
    }

    public boolean isSupportTlt() {
        return mIsSupportTlt;
    }

    public boolean isSupportTl() {
        return mIsSupportTl;
    }

    public boolean isSupportTt() {
        return mIsSupportTt;
    }

    public boolean isSupportWfd() {
        return mIsSupportWfd;
    }

    public boolean isSupportSc() {
        return mIsSupportSc;
    }

    /**
     * The on getters mirror the constructor's fourth block; Wfd and Sc come from isWfdOnS and
     * isScOnS.
     */
    public boolean isMdOn() {
        return mMdOn;
    }

    public boolean isOdOn() {
        return mOdOn;
    }

    public boolean isIdOn() {
        return mIdOn;
    }

    public boolean isPeopleDetOn() {
        return mPeopleDetOn;
    }

    public boolean isLcdOn() {
        return mLcdOn;
    }

    public boolean isFdOn() {
        return mFdOn;
    }

    public boolean isCdOn() {
        return mCdOn;
    }

    public boolean isAeOn() {
        return mAeOn;
    }

    public boolean isErOn() {
        return mErOn;
    }

    public boolean isLrOn() {
        return mLrOn;
    }

    public boolean isWdOn() {
        return mWdOn;
    }

    public boolean isPgOn() {
        return mPgOn;
    }

    public boolean isFmOn() {
        return mFmOn;
    }

    public boolean isPdOn() {
        return mPdOn;
    }

    public boolean isTltOn() {
        return mTltOn;
    }

    public boolean isTlOn() {
        return mTlOn;
    }

    public boolean isTtOn() {
        return mTtOn;
    }

    public boolean isWfdOn() {
        return mWfdOn;
    }

    public boolean isScOn() {
        return mScOn;
    }

    /**
     * Returns a localized label, not the raw value. 0 is low, 1 is middle, and every other value,
     * including negative ones, is high. Strings are read through BaseApplication.instance, so this
     * must not run before that instance is set.
     */
    public String getMotionDetSensibility() {
        Context context = BaseApplication.instance;

        if (mMotionDetSensibility == 0) {
            return context.getString(R.string.setting_movement_detecting_sensibility_low);
        } else if (mMotionDetSensibility == 1) {
            return context.getString(R.string.setting_movement_detecting_sensibility_middle);
        } else {
            return context.getString(R.string.setting_movement_detecting_sensibility_high);
        }
    }

    /**
     * Applies the same mapping as getMotionDetSensibility to the tamper value and reuses the
     * motion-detection string resources, so equal values in the two settings show identical
     * labels; it also needs BaseApplication.instance to be set.
     */
    public String getTamperDetSensibility() {
        Context context = BaseApplication.instance;

        if (mTamperDetSensibility == 0) {
            return context.getString(R.string.setting_movement_detecting_sensibility_low);
        } else if (mTamperDetSensibility == 1) {
            return context.getString(R.string.setting_movement_detecting_sensibility_middle);
        } else {
            return context.getString(R.string.setting_movement_detecting_sensibility_high);
        }
    }

    /**
     * Returns the stored count unchanged, with no label or range handling.
     */
    public int getMdMaxRegionNum() {
        return mMdMaxRegionNum;
    }

    @Override
    public String toString() {
        // Prints only Md, Od, Id, PeopleDet and Lcd from each flag group plus the three ints, so
        // the other fourteen kinds per group never appear in this text; the sensibilities are
        // printed as raw ints, not as labels.
        return "DetectionInfoBean{" +
                "mIsSupportMdPush=" + mIsSupportMdPush +
                ", mIsSupportOdPush=" + mIsSupportOdPush +
                ", mIsSupportIdPush=" + mIsSupportIdPush +
                ", mIsSupportPeopleDetPush=" + mIsSupportPeopleDetPush +
                ", mIsSupportLcdPush=" + mIsSupportLcdPush +
                ", mMdPushOn=" + mMdPushOn +
                ", mOdPushOn=" + mOdPushOn +
                ", mIdPushOn=" + mIdPushOn +
                ", mPeopleDetPushOn=" + mPeopleDetPushOn +
                ", mLcdPushOn=" + mLcdPushOn +
                ", mIsSupportMd=" + mIsSupportMd +
                ", mIsSupportOd=" + mIsSupportOd +
                ", mIsSupportId=" + mIsSupportId +
                ", mIsSupportPeopleDet=" + mIsSupportPeopleDet +
                ", mIsSupportLcd=" + mIsSupportLcd +
                ", mMdOn=" + mMdOn +
                ", mOdOn=" + mOdOn +
                ", mIdOn=" + mIdOn +
                ", mPeopleDetOn=" + mPeopleDetOn +
                ", mLcdOn=" + mLcdOn +
                ", mMotionDetSensibility=" + mMotionDetSensibility +
                ", mMdMaxRegionNum=" + mMdMaxRegionNum +
                ", mTamperDetSensibility=" + mTamperDetSensibility +
                '}';
    }
}
