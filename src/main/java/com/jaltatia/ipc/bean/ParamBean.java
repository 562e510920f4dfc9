/*
 * Bundles up to two ints and one string as a method argument. Each constructor fills only some of
 * the fields and leaves the rest at their defaults.
 */
package com.jaltatia.ipc.bean;

/**
 * 用于传递方法的参数
 */
public class ParamBean {
    private int mIParam0;
    private int mIParam1;
    private String mStrParam0;

    /**
     * Built this way, mIParam1 stays 0; the int-int constructor instead leaves mStrParam0 null.
     */
    public ParamBean(int iParam0, String strParam0){
        mIParam0 = iParam0;
        mStrParam0 = strParam0;
    }

    public ParamBean(int iParam0, int iParam1){
        mIParam0 = iParam0;
        mIParam1 = iParam1;
    }

    public int getIParam0() {
        return mIParam0;
    }

    public String getStrParam0() {
        return mStrParam0;
    }

    public int getIParam1() {
        return mIParam1;
    }

    @Override
    public String toString() {
        return "ParamBean{" +
                "mIParam0=" + mIParam0 +
                ", mIParam1=" + mIParam1 +
                ", mStrParam0='" + mStrParam0 + '\'' +
                '}';
    }
}
