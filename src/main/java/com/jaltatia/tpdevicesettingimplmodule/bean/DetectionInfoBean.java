/*
 * Holds one device's detection capabilities as two parallel groups of boolean flags: one says
 * whether a detection kind exists, the other whether that kind can raise push messages. A
 * motion-detection region limit sits alongside them. Only the push flags are derived inside the
 * class: updateMsgPush rebuilds them from a list of short string tokens, and the list constructor
 * runs it once. The capability flags and the region limit are public fields with no setters, so
 * they change only by direct assignment or through the private all-flags constructor. Getters and
 * toString only read fields, so they can be called in any order after construction.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean;

import java.util.List;

public class DetectionInfoBean {

    /**
     * Push flags start false. updateMsgPush overwrites each of them except mIsSupportPirDetPush,
     * which it never assigns, so that one keeps whatever a direct assignment or the private
     * constructor gave it.
     */
    public boolean mIsSupportPkgdPush;
    public boolean mIsSupportFrPush;
    public boolean mIsSupportMdPush;
    public boolean mIsSupportOdPush;
    public boolean mIsSupportIdPush;
    public boolean mIsSupportPeopleDetPush;
    public boolean mIsSupportLcdPush;
    public boolean mIsSupportFdPush;
    public boolean mIsSupportErPush;
    public boolean mIsSupportLrPush;
    public boolean mIsSupportWdPush;
    public boolean mIsSupportPgPush;
    public boolean mIsSupportFmPush;
    public boolean mIsSupportPdPush;
    public boolean mIsSupportCdPush;
    public boolean mIsSupportTltPush;
    public boolean mIsSupportTlPush;
    public boolean mIsSupportTtPush;
    public boolean mIsSupportAePush;
    public boolean mIsSupportWfdPush;
    public boolean mIsSupportScPush;
    public boolean mIsSupportCryDetPush;
    public boolean mIsSupportPirDetPush;
    public boolean mIsSupportEdPush;
    public boolean mIsSupportFodPush;

    /**
     * Capability flags, independent of the push group: nothing in the class links a kind's
     * capability flag to its push flag, so either can be true while the other is false. Several
     * entries here, such as mIsSupportLingerDet or mIsSupportGestureRecognition, have no push
     * field at all.
     */
    public boolean mIsSupportMd;
    public boolean mIsSupportOd;
    public boolean mIsSupportId;
    public boolean mIsSupportPeopleDet;
    public boolean mIsSupportLcd;
    public boolean mIsSupportFd;
    public boolean mIsSupportEr;
    public boolean mIsSupportLr;
    public boolean mIsSupportWd;
    public boolean mIsSupportPg;
    public boolean mIsSupportFm;
    public boolean mIsSupportPd;
    public boolean mIsSupportCd;
    public boolean mIsSupportTlt;
    public boolean mIsSupportTl;
    public boolean mIsSupportTt;
    public boolean mIsSupportAe;
    public boolean mIsSupportWfd;
    public boolean mIsSupportSc;
    public boolean mIsSupportCryDet;
    public boolean mIsSupportPirDet;
    public boolean mIsSupportDisassembleDet;
    public boolean mIsSupportEd;
    public boolean mIsSupportFod;
    public boolean mIsSupportLingerDet;
    public boolean mIsSupportPeopleVisitDet;
    public boolean mIsSupportPackageDet;
    public boolean mIsSupportFallRecognition;
    public boolean mIsSupportGestureRecognition;
    /**
     * Stays 0 unless assigned directly, because neither constructor nor updateMsgPush writes it.
     */
    public int mMdMaxRegionNum;

    /**
     * Leaves every flag false and the region limit 0, so anything the device supports has to be
     * assigned to the public fields afterwards.
     */
    public DetectionInfoBean() {}

    /**
     * Delegates to updateMsgPush, so the same token rules apply. A null list throws
     * NullPointerException at the first contains call, and an empty list leaves every push flag it
     * assigns false.
     */
    public DetectionInfoBean(List<String> pushInfo) {
        updateMsgPush(pushInfo);
    }

    /**
     * Returns the stored value as is; 0 means it was never assigned, since nothing in this class
     * sets it.
     */
    public int getMdMaxRegionNum() {
        return mMdMaxRegionNum;
    }

    public boolean isSupportAe() {
        return mIsSupportAe;
    }

    public boolean isSupportAePush() {
        return mIsSupportAePush;
    }

    public boolean isSupportCd() {
        return mIsSupportCd;
    }

    public boolean isSupportCdPush() {
        return mIsSupportCdPush;
    }

    public boolean isSupportCryDet() {
        return mIsSupportCryDet;
    }

    public boolean isSupportCryDetPush() {
        return mIsSupportCryDetPush;
    }

    /**
     * Capability-only getter: there is no push field for this kind, so no push getter pairs with
     * it.
     */
    public boolean isSupportDisassembleDet() {
        return mIsSupportDisassembleDet;
    }

    public boolean isSupportEd() {
        return mIsSupportEd;
    }

    public boolean isSupportEdPush() {
        return mIsSupportEdPush;
    }

    public boolean isSupportEr() {
        return mIsSupportEr;
    }

    public boolean isSupportErPush() {
        return mIsSupportErPush;
    }

    public boolean isSupportFallRecognition() {
        return mIsSupportFallRecognition;
    }

    public boolean isSupportFd() {
        return mIsSupportFd;
    }

    public boolean isSupportFdPush() {
        return mIsSupportFdPush;
    }

    public boolean isSupportFm() {
        return mIsSupportFm;
    }

    public boolean isSupportFmPush() {
        return mIsSupportFmPush;
    }

    public boolean isSupportFod() {
        return mIsSupportFod;
    }

    public boolean isSupportFodPush() {
        return mIsSupportFodPush;
    }

    /**
     * Push flag with no capability counterpart; it becomes true only when the token list holds
     * exactly "fr".
     */
    public boolean isSupportFrPush() {
        return mIsSupportFrPush;
    }

    public boolean isSupportGestureRecognition() {
        return mIsSupportGestureRecognition;
    }

    public boolean isSupportId() {
        return mIsSupportId;
    }

    public boolean isSupportIdPush() {
        return mIsSupportIdPush;
    }

    public boolean isSupportLcd() {
        return mIsSupportLcd;
    }

    public boolean isSupportLcdPush() {
        return mIsSupportLcdPush;
    }

    public boolean isSupportLingerDet() {
        return mIsSupportLingerDet;
    }

    public boolean isSupportLr() {
        return mIsSupportLr;
    }

    public boolean isSupportLrPush() {
        return mIsSupportLrPush;
    }

    /**
     * The capability and push flags come from different sources: this can be false while
     * isSupportMdPush is true, for example after updateMsgPush received a list containing "md".
     */
    public boolean isSupportMd() {
        return mIsSupportMd;
    }

    public boolean isSupportMdPush() {
        return mIsSupportMdPush;
    }

    public boolean isSupportOd() {
        return mIsSupportOd;
    }

    public boolean isSupportOdPush() {
        return mIsSupportOdPush;
    }

    public boolean isSupportPackageDet() {
        return mIsSupportPackageDet;
    }

    public boolean isSupportPd() {
        return mIsSupportPd;
    }

    public boolean isSupportPdPush() {
        return mIsSupportPdPush;
    }

    public boolean isSupportPeopleDet() {
        return mIsSupportPeopleDet;
    }

    public boolean isSupportPeopleDetPush() {
        return mIsSupportPeopleDetPush;
    }

    public boolean isSupportPeopleVisitDet() {
        return mIsSupportPeopleVisitDet;
    }

    public boolean isSupportPg() {
        return mIsSupportPg;
    }

    public boolean isSupportPgPush() {
        return mIsSupportPgPush;
    }

    public boolean isSupportPirDet() {
        return mIsSupportPirDet;
    }

    /**
     * updateMsgPush never assigns this flag, so it reports what a direct assignment or the private
     * constructor set, and false otherwise.
     */
    public boolean isSupportPirDetPush() {
        return mIsSupportPirDetPush;
    }

    /**
     * Push flag with no capability field of the same stem; it becomes true only when the token
     * list holds exactly "pkgd".
     */
    public boolean isSupportPkgdPush() {
        return mIsSupportPkgdPush;
    }

    public boolean isSupportSc() {
        return mIsSupportSc;
    }

    public boolean isSupportScPush() {
        return mIsSupportScPush;
    }

    public boolean isSupportTl() {
        return mIsSupportTl;
    }

    public boolean isSupportTlPush() {
        return mIsSupportTlPush;
    }

    public boolean isSupportTlt() {
        return mIsSupportTlt;
    }

    public boolean isSupportTltPush() {
        return mIsSupportTltPush;
    }

    public boolean isSupportTt() {
        return mIsSupportTt;
    }

    public boolean isSupportTtPush() {
        return mIsSupportTtPush;
    }

    public boolean isSupportWd() {
        return mIsSupportWd;
    }

    public boolean isSupportWdPush() {
        return mIsSupportWdPush;
    }

    public boolean isSupportWfd() {
        return mIsSupportWfd;
    }

    public boolean isSupportWfdPush() {
        return mIsSupportWfdPush;
    }

    @Override
    public String toString() {
        // Prints the push flags first, then the capability flags, then the region limit.
        // mIsSupportPkgdPush and mIsSupportFrPush are not part of the output, so log lines built
        // from it do not show them.
        return "DetectionInfoBean{" +
                "mIsSupportPeopleDetPush=" + mIsSupportPeopleDetPush +
                ", mIsSupportFdPush=" + mIsSupportFdPush +
                ", mIsSupportMdPush=" + mIsSupportMdPush +
                ", mIsSupportOdPush=" + mIsSupportOdPush +
                ", mIsSupportLcdPush=" + mIsSupportLcdPush +
                ", mIsSupportIdPush=" + mIsSupportIdPush +
                ", mIsSupportErPush=" + mIsSupportErPush +
                ", mIsSupportLrPush=" + mIsSupportLrPush +
                ", mIsSupportWdPush=" + mIsSupportWdPush +
                ", mIsSupportPgPush=" + mIsSupportPgPush +
                ", mIsSupportFmPush=" + mIsSupportFmPush +
                ", mIsSupportPdPush=" + mIsSupportPdPush +
                ", mIsSupportCdPush=" + mIsSupportCdPush +
                ", mIsSupportTltPush=" + mIsSupportTltPush +
                ", mIsSupportTlPush=" + mIsSupportTlPush +
                ", mIsSupportTtPush=" + mIsSupportTtPush +
                ", mIsSupportAePush=" + mIsSupportAePush +
                ", mIsSupportWfdPush=" + mIsSupportWfdPush +
                ", mIsSupportScPush=" + mIsSupportScPush +
                ", mIsSupportCryDetPush=" + mIsSupportCryDetPush +
                ", mIsSupportPirDetPush=" + mIsSupportPirDetPush +
                ", mIsSupportEdPush=" + mIsSupportEdPush +
                ", mIsSupportFodPush=" + mIsSupportFodPush +
                ", mIsSupportPeopleDet=" + mIsSupportPeopleDet +
                ", mIsSupportFd=" + mIsSupportFd +
                ", mIsSupportMd=" + mIsSupportMd +
                ", mIsSupportOd=" + mIsSupportOd +
                ", mIsSupportLcd=" + mIsSupportLcd +
                ", mIsSupportId=" + mIsSupportId +
                ", mIsSupportEr=" + mIsSupportEr +
                ", mIsSupportLr=" + mIsSupportLr +
                ", mIsSupportWd=" + mIsSupportWd +
                ", mIsSupportPg=" + mIsSupportPg +
                ", mIsSupportFm=" + mIsSupportFm +
                ", mIsSupportPd=" + mIsSupportPd +
                ", mIsSupportCd=" + mIsSupportCd +
                ", mIsSupportTlt=" + mIsSupportTlt +
                ", mIsSupportTl=" + mIsSupportTl +
                ", mIsSupportTt=" + mIsSupportTt +
                ", mIsSupportAe=" + mIsSupportAe +
                ", mIsSupportWfd=" + mIsSupportWfd +
                ", mIsSupportSc=" + mIsSupportSc +
                ", mIsSupportCryDet=" + mIsSupportCryDet +
                ", mIsSupportPirDet=" + mIsSupportPirDet +
                ", mIsSupportDisassembleDet=" + mIsSupportDisassembleDet +
                ", mIsSupportEd=" + mIsSupportEd +
                ", mIsSupportFod=" + mIsSupportFod +
                ", mIsSuppotLingerDet=" + mIsSupportLingerDet +
                ", mIsSupportPeopleVisitDet=" + mIsSupportPeopleVisitDet +
                ", mIsSupportPackageDet=" + mIsSupportPackageDet +
                ", mIsSupportFallRecognition=" + mIsSupportFallRecognition +
                ", mIsSupportGestureRecognition=" + mIsSupportGestureRecognition +
                ", mMdMaxRegionNum=" + mMdMaxRegionNum +
                '}';
    }

    /**
     * Each flag becomes the result of List.contains, which compares whole elements with equals.
     * Matching is therefore exact and case sensitive: "MD" or " md" do not count, "pd" is not
     * found inside "ppd", and a repeated token acts like a single copy. Flags whose token is
     * absent are set back to false, so a call replaces earlier push state rather than merging with
     * it. Example: ["md", "ppd", "aod"] makes mIsSupportMdPush, mIsSupportPeopleDetPush and
     * mIsSupportTltPush true and every other flag assigned here false.
     */
    public void updateMsgPush(List<String> pushInfo) {
        mIsSupportMdPush = pushInfo.contains("md");
        mIsSupportOdPush = pushInfo.contains("od");
        mIsSupportIdPush = pushInfo.contains("id");
        mIsSupportPeopleDetPush = pushInfo.contains("ppd");
        // The token does not follow the field name: "cd" drives the Lcd flag, while the Cd flag
        // further down is driven by "vd".
        mIsSupportLcdPush = pushInfo.contains("cd");
        mIsSupportFdPush = pushInfo.contains("fd");
        mIsSupportErPush = pushInfo.contains("er");
        mIsSupportLrPush = pushInfo.contains("lr");
        // More of the same pattern: "hd" drives Wd and "gd" drives Pg, so renaming a field never
        // changes which token it reads.
        mIsSupportWdPush = pushInfo.contains("hd");
        mIsSupportPgPush = pushInfo.contains("gd");
        mIsSupportFmPush = pushInfo.contains("fm");
        mIsSupportPdPush = pushInfo.contains("pd");
        mIsSupportCdPush = pushInfo.contains("vd");
        // "aod" drives Tlt, "lf" drives Tl, "tk" drives Tt, "aa" drives Ae and "df" drives Wfd.
        // Look a token up here rather than deriving it from the field name.
        mIsSupportTltPush = pushInfo.contains("aod");
        mIsSupportTlPush = pushInfo.contains("lf");
        mIsSupportTtPush = pushInfo.contains("tk");
        mIsSupportAePush = pushInfo.contains("aa");
        mIsSupportWfdPush = pushInfo.contains("df");
        mIsSupportScPush = pushInfo.contains("sc");
        // mIsSupportPirDetPush has no line in this method, so after the call it still holds its
        // earlier value.
        mIsSupportCryDetPush = pushInfo.contains("cryd");
        mIsSupportEdPush = pushInfo.contains("ed");
        mIsSupportFodPush = pushInfo.contains("fod");
        mIsSupportPkgdPush = pushInfo.contains("pkgd");
        mIsSupportFrPush = pushInfo.contains("fr");
    }

    /**
     * Copies 23 push flags and 29 capability flags by position. Every parameter is a boolean, so
     * swapping two arguments still compiles without error; the parameter order must line up with
     * the assignments below. It receives neither mIsSupportPkgdPush, mIsSupportFrPush nor the
     * region limit, which therefore stay false and 0.
     */
    private DetectionInfoBean(
            boolean isSupportMdPush, boolean isSupportOdPush, boolean isSupportIdPush, boolean isSupportPeopleDetPush,
            boolean isSupportLcdPush, boolean isSupportFdPush, boolean isSupportErPush, boolean isSupportLrPush,
            boolean isSupportWdPush, boolean isSupportPgPush, boolean isSupportFmPush,
            boolean isSupportPdPush, boolean isSupportCdPush, boolean isSupportTltPush, boolean isSupportTlPush,
            boolean isSupportTtPush, boolean isSupportAePush, boolean isSupportWfdPush,
            boolean isSupportScPush, boolean isSupportCryDetPush, boolean isSupportPirDetPush, boolean isSupportEdPush,
            boolean isSupportFodPush, boolean isSupportMd, boolean isSupportOd, boolean isSupportId,
            boolean isSupportPeopleDet, boolean isSupportLcd, boolean isSupportFd, boolean isSupportEr,
            boolean isSupportLr, boolean isSupportWd, boolean isSupportPg, boolean isSupportFm, boolean isSupportPd,
            boolean isSupportCd, boolean isSupportTlt, boolean isSupportTl, boolean isSupportTt, boolean isSupportAe,
            boolean isSupportWfd, boolean isSupportSc, boolean isSupportCryDet, boolean isSupportPirDet,
            boolean isSupportDisassembleDet, boolean isSupportEd, boolean isSupportFod, boolean isSupportLingerDet,
            boolean isSupportPeopleVisitDet, boolean isSupportPackageDet, boolean isSupportFallRecognition,
            boolean isSupportGestureRecognition) {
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
        mIsSupportWfdPush = isSupportWfdPush;
        mIsSupportScPush = isSupportScPush;
        mIsSupportCryDetPush = isSupportCryDetPush;
        mIsSupportPirDetPush = isSupportPirDetPush;
        mIsSupportEdPush = isSupportEdPush;
        mIsSupportFodPush = isSupportFodPush;

        // Capability parameters follow the push parameters, in the same relative order as their
        // push counterparts, with the capability-only kinds inserted among them.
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
        mIsSupportWfd = isSupportWfd;
        mIsSupportSc = isSupportSc;
        mIsSupportCryDet = isSupportCryDet;
        mIsSupportPirDet = isSupportPirDet;
        mIsSupportDisassembleDet = isSupportDisassembleDet;
        mIsSupportEd = isSupportEd;
        mIsSupportFod = isSupportFod;
        mIsSupportLingerDet = isSupportLingerDet;
        mIsSupportPeopleVisitDet = isSupportPeopleVisitDet;
        mIsSupportPackageDet = isSupportPackageDet;
        mIsSupportFallRecognition = isSupportFallRecognition;
        mIsSupportGestureRecognition = isSupportGestureRecognition;
    }
}
