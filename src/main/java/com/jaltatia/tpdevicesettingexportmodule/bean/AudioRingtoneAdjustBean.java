/*
 * Describes a ringtone choice as a source type, an audio ID and a display name. It can be built
 * from an audio-library file, a greeter file or a cloud voice entry. This type numbering differs
 * from the alarm-clock one, so the class converts between them: getAlarmClockAudioID maps a bean
 * to an alarm "type,id" string, and getAudioLibsOnResult maps an alarm string back with the
 * inverse table. The fields are copied to and from a Parcel in a fixed order.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltatia.log.TPLog;

public class AudioRingtoneAdjustBean implements Parcelable {

    private static final String TAG = AudioRingtoneAdjustBean.class.getSimpleName();

    /**
     * Type codes in ringtone numbering. Only TYPE_CLOUD keeps the same value in alarm-clock
     * numbering.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_APP_PRE = 1;
    public static final int TYPE_USR_DEF = 2;
    public static final int TYPE_DEV_PRE = 3;
    public static final int TYPE_CLOUD = 4;

    private static final String AUDIO_ID_SEPARATOR = ",";
    /**
     * A numeric ID carries its type above the low 12 bits, so shifting right by this amount yields
     * the type.
     */
    private static final int BITS_OF_RIGHT_SHIFT = 12;

    private int mAudioType;
    private String mAudioID;
    private String mAudioName;

    public AudioRingtoneAdjustBean(int type, String id, String name) {
        mAudioType = type;
        mAudioID = id;
        mAudioName = name;
    }

    // The audio type is encoded in the bits above the lower 12 bits of the numeric ID.
    public static AudioRingtoneAdjustBean getAdjustBean(AudioLibAudioFileBean audioFileBean) {
        // For example, ID "8193" shifts to 2, which is TYPE_USR_DEF. An ID that is not an int logs
        // and falls back to TYPE_NONE.
        String id = audioFileBean.getAudioID();
        int type;
        try {
            type = Integer.parseInt(id) >> BITS_OF_RIGHT_SHIFT;
        } catch (NumberFormatException e) {
            TPLog.e(TAG, e.toString());
            type = TYPE_NONE;
        }
        return new AudioRingtoneAdjustBean(type, audioFileBean.getAudioID(), audioFileBean.getName());
    }

    public static AudioRingtoneAdjustBean getAdjustBean(GreeterFile greeterFile) {
        // The type comes from the int form of the ID, while the stored ID is the string form of
        // getID.
        int type = greeterFile.getIntID() >> BITS_OF_RIGHT_SHIFT;
        return new AudioRingtoneAdjustBean(type, String.valueOf(greeterFile.getID()), greeterFile.getName());
    }

    public static AudioRingtoneAdjustBean getAdjustBean(CloudVoiceEntryBean voiceEntryBean) {
        // Cloud entries carry no type bits, so TYPE_CLOUD is set directly and the entry text
        // becomes the name.
        return new AudioRingtoneAdjustBean(TYPE_CLOUD, voiceEntryBean.getFileId(), voiceEntryBean.getText());
    }

    public static String getAudioIDFromAudioAlarmClockID(String audioAlarmClockID) {
        // "3,12" gives "12". Input with no comma, or with nothing after the comma, is returned
        // unchanged.
        String id = audioAlarmClockID;
        int symbolIndex = id.indexOf(AUDIO_ID_SEPARATOR);
        if (symbolIndex != -1 && symbolIndex + 1 < id.length())
            id = id.substring(symbolIndex + 1);
        return id;
    }

    // Converts an alarm clock "type,id" value into a ringtone "type,id" value.
    public static String getAudioLibsOnResult(String soundRepl) {
        // A plain "0" becomes "0,0". Otherwise the prefix is parsed as an int and mapped 1→3, 2→1,
        // 3→2, 4→4, with anything else mapped to 0. For example, "1,7" gives "3,7". Input with no
        // comma, or with nothing after it, is returned unchanged.
        String audioResult = "0";
        if (audioResult.equals(soundRepl)) return audioResult + "," + audioResult;
        int symbolIndex = soundRepl.indexOf(AUDIO_ID_SEPARATOR);
        if (symbolIndex != -1 && symbolIndex + 1 < soundRepl.length()) {
            String type = soundRepl.substring(0, symbolIndex);
            String id = soundRepl.substring(symbolIndex + 1);
            int t = Integer.parseInt(type);
            int nType;

            switch (t) {
                case TYPE_APP_PRE:
                    nType = TYPE_DEV_PRE;
                    break;
                case TYPE_USR_DEF:
                    nType = TYPE_APP_PRE;
                    break;
                case TYPE_DEV_PRE:
                    nType = TYPE_USR_DEF;
                    break;
                case TYPE_CLOUD:
                    nType = TYPE_CLOUD;
                    break;
                default:
                    nType = TYPE_NONE;
            }
            return nType + AUDIO_ID_SEPARATOR + id;
        }
        return soundRepl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Converts this ringtone type into the alarm clock type and prefixes it to the ID.
    public String getAlarmClockAudioID() {
        // Inverse of the mapping in getAudioLibsOnResult: 1→2, 2→3, 3→1, 4→4, and anything else
        // →0. For example, type 3 with ID "12" gives "1,12".
        int type;

        switch (mAudioType) {
            case TYPE_APP_PRE:
                type = TYPE_USR_DEF;
                break;
            case TYPE_USR_DEF:
                type = TYPE_DEV_PRE;
                break;
            case TYPE_DEV_PRE:
                type = TYPE_APP_PRE;
                break;
            case TYPE_CLOUD:
                type = TYPE_CLOUD;
                break;
            default:
                type = TYPE_NONE;
                break;
        }

        return type + AUDIO_ID_SEPARATOR + mAudioID;
    }

    public String getAudioID() {
        return mAudioID;
    }

    public String getAudioName() {
        return mAudioName;
    }

    public int getAudioType() {
        return mAudioType;
    }

    public void setAudioID(String audioID) {
        mAudioID = audioID;
    }

    public void setAudioName(String audioName) {
        mAudioName = audioName;
    }

    public void setAudioType(int audioType) {
        mAudioType = audioType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeInt(this.mAudioType);
        dest.writeString(this.mAudioID);
        dest.writeString(this.mAudioName);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    public AudioRingtoneAdjustBean(Parcel in) {
        this.mAudioType = in.readInt();
        this.mAudioID = in.readString();
        this.mAudioName = in.readString();
    }

    public static final Parcelable.Creator<AudioRingtoneAdjustBean> CREATOR =
            new Parcelable.Creator<AudioRingtoneAdjustBean>() {
                @Override
                public AudioRingtoneAdjustBean createFromParcel(Parcel source) {
                    return new AudioRingtoneAdjustBean(source);
                }

                @Override
                public AudioRingtoneAdjustBean[] newArray(int size) {
                    return new AudioRingtoneAdjustBean[size];
                }
            };
}
