/*
 * Holds one greeter configuration: an enable flag, volume, the chosen enter and leave file IDs,
 * mute, seconds and trigger time, plus a GreeterLine and a PlanBean that the constructor builds
 * from its coordinate and schedule arguments. setGreeterFiles sorts a flat list of GreeterFile
 * into an enter list and a leave list by each file's dir value. getGreeterFileNameByID and
 * isCustomFileID then search one of those two lists, picked by their enter flag. Both lists are
 * created once and refilled in place, so a list returned by getGreeterFiles is cleared and
 * refilled by the next setGreeterFiles call.
 */
package com.jaltatia.ipc.bean;

import com.melsaro.ipc.R;
import com.jaltatia.tplibcomm.app.BaseApplication;

import java.util.ArrayList;

public class GreeterBean {
    /**
     * setGreeterFiles compares these three values with GreeterFile.getDir(), and isCustomFileID
     * compares CUSTOM_RINGTONE with GreeterFile.getType().
     */
    public static final int APP_RINGTONE = 1;
    public static final int CUSTOM_RINGTONE = 2;
    public static final int DEVICE_RINGTONE = 3;
    private boolean mGreeterEnable;
    private int mVolume;

    private int mEnterID;
    private int mLeaveID;
    private boolean mMuteEnable;

    private int mSeconds;
    private int mTriggerTime;

    private GreeterLine mGreeterLine;
    private PlanBean mGreeterPlan;

    private ArrayList<GreeterFile> mEnterGreeterFiles;
    private ArrayList<GreeterFile> mLeaveGreeterFiles;


    public GreeterBean(boolean greeterEnable, int volume,
                       int enterID, int leaveID,
                       boolean muteEnable,
                       int seconds, int triggerTime,
                       int lineStartX, int lineStartY, int lineEndX, int lineEndY,
                       boolean isEnable, int startTime, int endTime, int weekMask, int switchType, int planSksd) {
        // The line, plan and both lists are created before anything else, because the init calls
        // at the end of the constructor need non-null objects.
        mGreeterLine = new GreeterLine();
        mGreeterPlan = new PlanBean();
        mEnterGreeterFiles = new ArrayList<>();
        mLeaveGreeterFiles = new ArrayList<>();

        mGreeterEnable = greeterEnable;
        mVolume = volume;
        mEnterID = enterID;
        mLeaveID = leaveID;
        mMuteEnable = muteEnable;
        mSeconds = seconds;
        mTriggerTime = triggerTime;
        mGreeterLine.init(lineStartX, lineStartY, lineEndX, lineEndY);
        // The boolean isEnable reaches PlanBean.init as the int 1 or 0, passed as its last
        // argument.
        mGreeterPlan.init(startTime, endTime, weekMask, switchType, planSksd, isEnable ? 1 : 0);
    }

    public boolean isGreeterEnable() {
        return mGreeterEnable;
    }

    public void setGreeterEnable(boolean greeterEnable) {
        mGreeterEnable = greeterEnable;
    }

    public int getVolume() {
        return mVolume;
    }

    public int getEnterID() {
        return mEnterID;
    }

    public int getLeaveID() {
        return mLeaveID;
    }

    public boolean isMuteEnable() {
        return mMuteEnable;
    }

    public void setMuteEnable(boolean muteEnable) {
        mMuteEnable = muteEnable;
    }

    public int getSeconds() {
        return mSeconds;
    }

    public void setSeconds(int seconds) {
        mSeconds = seconds;
    }

    public void setTriggerTime(int triggerTime) {
        mTriggerTime = triggerTime;
    }

    public int getTriggerTime() {
        return mTriggerTime;
    }

    public GreeterLine getGreeterLine() {
        return mGreeterLine;
    }

    public PlanBean getGreeterPlan() {
        return mGreeterPlan;
    }

    public void setGreeterFiles(ArrayList<GreeterFile> files) {
        // Both lists are cleared first, so each call replaces earlier content instead of appending
        // to it.
        mEnterGreeterFiles.clear();
        mLeaveGreeterFiles.clear();

        // dir 1 goes to the enter list only, dir 2 to the leave list only, dir 3 to both, and any
        // other dir to neither; for example, dirs [1, 2, 3] give enter = first and third, leave =
        // second and third.
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getDir() == APP_RINGTONE || files.get(i).getDir() == DEVICE_RINGTONE) {
                mEnterGreeterFiles.add(files.get(i));
            }
            if (files.get(i).getDir() == CUSTOM_RINGTONE || files.get(i).getDir() == DEVICE_RINGTONE) {
                mLeaveGreeterFiles.add(files.get(i));
            }
        }
    }

    public ArrayList<GreeterFile> getGreeterFiles(boolean enter) {
        // Returns the internal list itself, so changes a caller makes to it change this bean.
        return enter ? mEnterGreeterFiles : mLeaveGreeterFiles;
    }

    /**
     * Linear search of the chosen list; when IDs repeat the first match wins, and when nothing
     * matches the app's common_none string resource is returned.
     */
    public String getGreeterFileNameByID(int id, boolean enter) {
        ArrayList<GreeterFile> files;
        if (enter) {
            files = mEnterGreeterFiles;
        } else {
            files = mLeaveGreeterFiles;
        }
        String name;
        for (int i = 0; i < files.size(); i++) {
            if (id == files.get(i).getID()) {
                name = files.get(i).getName();
                return name;
            }
        }

        name = BaseApplication.instance.getString(R.string.common_none);
        return name;
    }

    /**
     * Stops at the first file whose ID matches and returns true only if that file's type, not its
     * dir, equals CUSTOM_RINGTONE; no match gives false.
     */
    public boolean isCustomFileID(int id, boolean enter) {
        boolean result = false;
        ArrayList<GreeterFile> files;
        if (enter) {
            files = mEnterGreeterFiles;
        } else {
            files = mLeaveGreeterFiles;
        }

        for (int i = 0; i < files.size(); i++) {
            if (id != files.get(i).getID()) {
                continue;
            }
            if (files.get(i).getType() == CUSTOM_RINGTONE) {
                result = true;
            }
            break;
        }
        return result;
    }
}
