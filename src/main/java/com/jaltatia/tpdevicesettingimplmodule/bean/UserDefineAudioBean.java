package com.jaltatia.tpdevicesettingimplmodule.bean;

import i5.c_2;

public class UserDefineAudioBean {
    /**
     * mAudioID is final, so only the name can change after construction.
     */
    @c_2("id")
    private final int mAudioID;
    @c_2("name")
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
