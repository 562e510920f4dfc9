/*
 * Holds one user-defined audio entry. Gson's @SerializedName maps the fixed id to the JSON key
 * "id" and the editable name to "name".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean;

import com.google.gson.annotations.SerializedName;

public class UserDefineAudioBean {
    @SerializedName("id")
    private final int mAudioID;
    @SerializedName("name")
    private String mAudioName;

    public UserDefineAudioBean(int audioID, String audioName) {
        this.mAudioID = audioID;
        this.mAudioName = audioName;
    }

    public int getAudioID() {
        return this.mAudioID;
    }

    public String getAudioName() {
        return this.mAudioName;
    }

    public void setAudioName(String audioName) {
        this.mAudioName = audioName;
    }
}
