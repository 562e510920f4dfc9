package com.jaltatia.tpdevicesettingimplmodule.bean;

import com.melsaro.ipc.R;

import android.text.TextUtils;

import com.jaltatia.ipc.bean.PlanBean;
import com.jaltatia.tpdevicesettingexportmodule.bean.GreeterFile;
import com.jaltatia.tplibcomm.app.BaseApplication;

import java.util.ArrayList;


public class GreeterBean {
    public static final int APP_RINGTONE = 1;
    public static final int CUSTOM_RINGTONE = 2;
    public static final int DEVICE_RINGTONE = 3;

    private GreeterLine mGreeterLine = new GreeterLine();
    private PlanBean mGreeterPlan = new PlanBean();
    private boolean mGreeterEnable;
    private boolean mGreeterPeopleEnable;
    private int mSeconds;
    private int mVolume;
    private String mEnterID;            //欢迎语铃声id
    private String mLeaveID;            //欢迎语铃声ID
    private boolean mMuteEnable;
    private int mTriggerTime;

    private ArrayList<GreeterFile> mAllGreeterFiles = new ArrayList<>();
    private final ArrayList<GreeterFile> mEnterGreeterFiles = new ArrayList<>();
    private final ArrayList<GreeterFile> mLeaveGreeterFiles = new ArrayList<>();

    // Direction 1 is enter, 2 is leave, 3 belongs to both lists
    private void setGreeterFiles(ArrayList<GreeterFile> greeterFileList) {
        // Clearing first makes every call a full rebuild. Without it, repeated initDirectionList
        // calls would duplicate entries. A direction outside 1 to 3 lands in neither list.
        mEnterGreeterFiles.clear();
        mLeaveGreeterFiles.clear();
        for (int i = 0; i < greeterFileList.size(); i++) {
            if (greeterFileList.get(i).getDir() == 1
                    || greeterFileList.get(i).getDir() == 3) {
                mEnterGreeterFiles.add(greeterFileList.get(i));
            }

            if (greeterFileList.get(i).getDir() == 2
                    || greeterFileList.get(i).getDir() == 3) {
                mLeaveGreeterFiles.add(greeterFileList.get(i));
            }
        }
    }

    public GreeterBean(boolean greeterEnable, boolean greeterPeopleEnable, int volume, String enterID,
                       String leaveID, boolean muteEnable, int seconds, int triggerTime, int startX, int startY, int endX, int endY,
                       boolean planEnable, int startHour, int startMin, int endHour, int endMin, int repeat) {
        mGreeterEnable = greeterEnable;
        mGreeterPeopleEnable = greeterPeopleEnable;
        mVolume = volume;
        mEnterID = enterID;
        mLeaveID = leaveID;
        mMuteEnable = muteEnable;
        mSeconds = seconds;
        mTriggerTime = triggerTime;
        // The default line and plan are filled in place rather than replaced. planEnable is passed
        // on as 1 or 0.
        mGreeterLine.init(startX, startY, endX, endY);
        mGreeterPlan.init(startHour, startMin, endHour, endMin, repeat, planEnable ? 1 : 0);
    }


    /**
     * Files are appended with no duplicate check, so adding the same batch twice lists those files
     * twice. The enter and leave lists stay unchanged until initDirectionList runs.
     */
    public synchronized void addGreeterFiles(ArrayList<GreeterFile> greeterFilesList) {
        mAllGreeterFiles.addAll(greeterFilesList);
    }

    /**
     * The live list is returned. The lock covers only this read, not later use of the list by the
     * caller.
     */
    public synchronized ArrayList<GreeterFile> getAllGreeterFiles() {
        return mAllGreeterFiles;
    }

    public String getEnterID() {
        return mEnterID;
    }

    /**
     * id must not be null. The first match wins. Lookup uses the direction lists, so until
     * initDirectionList runs every id falls through to the localized default name.
     */
    public String getGreeterFileNameByID(String id, boolean isEnter) {

        ArrayList<GreeterFile> files = isEnter ? mEnterGreeterFiles : mLeaveGreeterFiles;

        for (int i = 0; i < files.size(); i++) {
            if (id.equals(files.get(i).getID())) {
                return files.get(i).getName();
            }

        }
        return BaseApplication.instance.getString(R.string.greeter_default_file_name);
    }

    public ArrayList<GreeterFile> getGreeterFiles(boolean isEnter) {
        return isEnter ? mEnterGreeterFiles : mLeaveGreeterFiles;
    }

    public GreeterLine getGreeterLine() {
        return mGreeterLine;
    }

    public PlanBean getGreeterPlan() {
        return mGreeterPlan;
    }

    public String getLeaveID() {
        return mLeaveID;
    }

    public int getSeconds() {
        return mSeconds;
    }

    public int getTriggerTime() {
        return mTriggerTime;
    }

    public int getVolume() {
        return mVolume;
    }

    /**
     * Call this after addGreeterFiles or setAllGreeterFiles, or the direction lookups will not see
     * the new files.
     */
    public synchronized void initDirectionList() {
        setGreeterFiles(mAllGreeterFiles);
    }

    /**
     * false means either the id is not in that direction's list or its type is not
     * CUSTOM_RINGTONE.
     */
    public boolean isCustomFileID(String id, boolean isEnter) {

        ArrayList<GreeterFile> files = isEnter ? mEnterGreeterFiles : mLeaveGreeterFiles;

        for (int i = 0; i < files.size(); i++) {
            if (id.equals(files.get(i).getID())) {
                return files.get(i).getType() == CUSTOM_RINGTONE;
            }
        }
        return false;
    }

    public boolean isGreeterEnable() {
        return mGreeterEnable;
    }

    public boolean isGreeterPeopleEnable() {
        return mGreeterPeopleEnable;
    }

    public boolean isMuteEnable() {
        return mMuteEnable;
    }

    /**
     * The caller's list is kept by reference, so later addGreeterFiles calls append into it.
     */
    public synchronized void setAllGreeterFiles(ArrayList<GreeterFile> allGreeterFiles) {
        mAllGreeterFiles = allGreeterFiles;
    }

    public void setEnterID(String enterID) {
        // null and empty are both stored as "", so an id set here is never null. The constructor
        // can still store null.
        if (TextUtils.isEmpty(enterID)) {
            mEnterID = "";
        } else {
            mEnterID = enterID;
        }
    }

    public void setGreeterEnable(boolean greeterEnable) {
        mGreeterEnable = greeterEnable;
    }

    public void setGreeterLine(GreeterLine greeterLine) {
        mGreeterLine = greeterLine;
    }

    public void setGreeterPeopleEnable(boolean greeterPeopleEnable) {
        mGreeterPeopleEnable = greeterPeopleEnable;
    }

    public void setGreeterPlan(PlanBean greeterPlan) {
        mGreeterPlan = greeterPlan;
    }

    public void setLeaveID(String leaveID) {
        if (TextUtils.isEmpty(leaveID)) {
            mLeaveID = "";
        } else {
            mLeaveID = leaveID;
        }
    }

    public void setMuteEnable(boolean muteEnable) {
        mMuteEnable = muteEnable;
    }

    public void setSeconds(int seconds) {
        mSeconds = seconds;
    }

    public void setTriggerTime(int triggerTime) {
        mTriggerTime = triggerTime;
    }

    public void setVolume(int volume) {
        mVolume = volume;
    }
}
