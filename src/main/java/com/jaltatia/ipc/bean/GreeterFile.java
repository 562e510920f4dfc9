/*
 * A fixed record of one greeter file's type, dir, ID and name, all set by the constructor and only
 * read afterwards; GreeterBean sorts these files by dir and matches them by ID and type.
 */
package com.jaltatia.ipc.bean;

public class GreeterFile {
    private int mType;
    private int mDir;
    private int mID;
    private String mName;

    public GreeterFile(int type, int dir, int id, String name) {
        mType = type;
        mDir = dir;
        mID = id;
        mName = name;
    }

    public int getType() {
        return mType;
    }

    public int getDir() {
        return mDir;
    }

    public int getID() {
        return mID;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return "GreeterFile{" +
                "mType=" + mType +
                ", mDir=" + mDir +
                ", mID=" + mID +
                ", mName='" + mName + '\'' +
                '}';
    }
}
