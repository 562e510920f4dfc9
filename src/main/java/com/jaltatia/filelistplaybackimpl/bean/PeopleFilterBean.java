/*
 * Holds one person-attribute filter category with its selected values, an expand flag that starts
 * true, and a sleeve-length count. The static getFilterString turns a raw attribute key into a
 * display name by looking it up in the PeopleRepository name maps chosen by category.
 */
package com.jaltatia.filelistplaybackimpl.bean;

import android.text.TextUtils;

import com.jaltatia.tplibcomm.app.BaseApplication;

import com.melsaro.ipc.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.obrazo.PeopleRepository;

public class PeopleFilterBean implements Serializable {
    private final FilterType mFilterType;
    private final List<String> mFilterList;
    private int mSleeveLengthSize;
    private boolean mIsExpand;
    private static final String ATTR_COLOR_PINK = "pink";
    private static final String ATTR_COLOR_PINK_ROSE = "pink_rose";

    public PeopleFilterBean(FilterType filterType) {
        mFilterType = filterType;
        mFilterList = new ArrayList<>();
        mIsExpand = true;
    }

    /**
     * Both colour categories share one map. When updateFlag is false, "pink" is shown with the
     * "pink_rose" name. Upper cloth types check the sleeve map first. ACCESSORY ignores source and
     * returns the first entry of the resource array. pos is not read.
     */
    public static String getFilterString(FilterType type, String source, int pos, boolean updateFlag) {
        PeopleRepository repository = PeopleRepository.INSTANCE;
        switch (type) {
            case GENDER:
                return repository.getGenderNames().get(source);
            case HAIR_LENGTH:
                return repository.getHairLengthNames().get(source);
            case UPPER_CLOTH_COLOR:
            case LOWER_CLOTH_COLOR:
                if (!updateFlag && TextUtils.equals(source, ATTR_COLOR_PINK)) {
                    return repository.getColorNames().get(ATTR_COLOR_PINK_ROSE);
                }
                return repository.getColorNames().get(source);
            case UPPER_CLOTH_TYPE:
                // sleeve names take precedence over upper cloth type names
                if (repository.getSleeveNames().containsKey(source)) {
                    return repository.getSleeveNames().get(source);
                }
                return repository.getUpperClothTypeNames().get(source);
            case LOWER_CLOTH_TYPE:
                return repository.getLowerClothTypeNames().get(source);
            case ACCESSORY:
                return BaseApplication.instance.getResources().getStringArray(R.array.ACCESSORY_NAMES)[0];
            case ACCESSORIES:
                return repository.getAccessoryNames().get(source);
            case SLEEVE_LENGTH:
                return repository.getSleeveNames().get(source);
            default:
                break;
        }
        return "";
    }

    /**
     * Appends without checking for duplicates, so the same value can appear twice.
     */
    public void addFilterListItem(String item) {
        mFilterList.add(item);
    }

    /**
     * Returns the live list, so changes made by the caller change this filter.
     */
    public List<String> getFilterList() {
        return mFilterList;
    }

    public FilterType getFilterType() {
        return mFilterType;
    }

    public int getSleeveLengthSize() {
        return mSleeveLengthSize;
    }

    public boolean isExpand() {
        return mIsExpand;
    }

    public void setIsExpand(boolean isExpand) {
        mIsExpand = isExpand;
    }

    public void setSleeveLengthSize(int sleeveLengthSize) {
        mSleeveLengthSize = sleeveLengthSize;
    }

    @Override
    public String toString() {
        return "PeopleFilterBean{" +
                "mFilterType=" + mFilterType +
                ", mFilterList=" + mFilterList +
                '}';
    }

    /**
     * The explicit indices 0 to 8 follow declaration order, so each index equals the constant's
     * ordinal.
     */
    public enum FilterType {
        GENDER(0), HAIR_LENGTH(1), UPPER_CLOTH_TYPE(2), UPPER_CLOTH_COLOR(3),
        LOWER_CLOTH_TYPE(4), LOWER_CLOTH_COLOR(5), ACCESSORY(6), SLEEVE_LENGTH(7),
        ACCESSORIES(8);
        private final int index;

        FilterType(int i) {
            this.index = i;
        }

        public int getIndex() {
            return index;
        }
    }
}
