/*
 * Holds the person-attribute values available for filtering, including gender, hair length,
 * clothing colours and types, sleeve length and accessories, as string arrays, along with an
 * integer bag flag. The no-argument constructor starts every array empty and the flag at 0.
 * Getters return the stored arrays themselves and setters store the references they receive, so
 * the caller and the bean share the array contents.
 */
package com.jaltatia.filelistplaybackimpl.bean;

import java.io.Serializable;
import java.util.Arrays;

public class PeopleAttrCapabilityBean implements Serializable {
    private String[] mGenders;
    private String[] mHairLengths;
    private String[] mUpperClothColors;
    private String[] mLowerClothColors;
    private String[] mSleeveLengths;
    private String[] mUpperClothTypes;
    private String[] mLowerClothTypes;
    private String[] mAccessories;
    /**
     * Set to 1 by setAccessory when "accessory_bag" is present; otherwise it keeps its constructor
     * value.
     */
    private int mAccessory;

    public PeopleAttrCapabilityBean() {
        mGenders = new String[0];
        mHairLengths = new String[0];
        mUpperClothColors = new String[0];
        mLowerClothColors = new String[0];
        mSleeveLengths = new String[0];
        mUpperClothTypes = new String[0];
        mLowerClothTypes = new String[0];
        mAccessories = new String[0];
        mAccessory = 0;
    }

    public String[] getAccessories() {
        return mAccessories;
    }

    public int getAccessory() {
        return mAccessory;
    }

    public String[] getGenders() {
        return mGenders;
    }

    public String[] getHairLengths() {
        return mHairLengths;
    }

    public String[] getLowerClothColors() {
        return mLowerClothColors;
    }

    public String[] getLowerClothTypes() {
        return mLowerClothTypes;
    }

    public String[] getSleeveLengths() {
        return mSleeveLengths;
    }

    public String[] getUpperClothColors() {
        return mUpperClothColors;
    }

    public String[] getUpperClothTypes() {
        return mUpperClothTypes;
    }

    public void setAccessories(String[] accessories) {
        mAccessories = accessories;
    }

    /**
     * Scans the array for "accessory_bag" and stops at the first match: ["hat", "accessory_bag"]
     * sets 1. A scan with no match, such as ["hat"], leaves the previous value, because this
     * method never sets 0. A null element throws NullPointerException.
     */
    public void setAccessory(String[] accessories) {
        for (String accessory : accessories) {
            if (accessory.equals("accessory_bag")) {
                mAccessory = 1;
                break;
            }
        }
    }

    public void setGenders(String[] genders) {
        mGenders = genders;
    }

    public void setHairLengths(String[] hairLengths) {
        mHairLengths = hairLengths;
    }

    public void setLowerClothColors(String[] lowerClothColors) {
        mLowerClothColors = lowerClothColors;
    }

    public void setLowerClothTypes(String[] lowerClothTypes) {
        mLowerClothTypes = lowerClothTypes;
    }

    public void setSleeveLengths(String[] sleeveLengths) {
        mSleeveLengths = sleeveLengths;
    }

    public void setUpperClothColors(String[] upperClothColors) {
        mUpperClothColors = upperClothColors;
    }

    public void setUpperClothTypes(String[] upperClothTypes) {
        mUpperClothTypes = upperClothTypes;
    }

    @Override
    public String toString() {
        return "PeopleAttrCapabilityBean{" +
                "mGenders=" + Arrays.toString(mGenders) +
                ", mHairLengths=" + Arrays.toString(mHairLengths) +
                ", mUpperClothColors=" + Arrays.toString(mUpperClothColors) +
                ", mLowerClothColors=" + Arrays.toString(mLowerClothColors) +
                ", mSleeveLengths=" + Arrays.toString(mSleeveLengths) +
                ", mUpperClothTypes=" + Arrays.toString(mUpperClothTypes) +
                ", mLowerClothTypes=" + Arrays.toString(mLowerClothTypes) +
                ", mAccessories=" + Arrays.toString(mAccessories) +
                ", mAccessory=" + mAccessory +
                '}';
    }

    /**
     * Takes the bag flag directly as an int. mAccessories is not assigned here, so it stays null
     * until setAccessories runs.
     */
    public PeopleAttrCapabilityBean(String[] genders, String[] hairLengths, String[] upperClothColors,
                                    String[] lowerClothColors, String[] sleeveLengths,
                                    String[] upperClothTypes, String[] lowerClothTypes, int accessory) {
        mGenders = genders;
        mHairLengths = hairLengths;
        mUpperClothColors = upperClothColors;
        mLowerClothColors = lowerClothColors;
        mSleeveLengths = sleeveLengths;
        mUpperClothTypes = upperClothTypes;
        mLowerClothTypes = lowerClothTypes;
        mAccessory = accessory;
    }
}
