/*
 * Groups people-capture records under a date, relying entirely on BaseGroupInfo.
 */
package com.jaltatia.filelistplaybackimpl.bean;

import java.util.ArrayList;

public class PeopleCaptureGroupInfo extends BaseGroupInfo<PeopleCaptureBean> {
    public PeopleCaptureGroupInfo(String date, ArrayList<PeopleCaptureBean> itemInfo) {
        super(date, itemInfo);
    }
}
