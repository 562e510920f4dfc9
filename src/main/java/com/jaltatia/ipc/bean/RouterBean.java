/*
 * A Serializable carrier for a navigation request: a page key, its String parameters, and tracking
 * parameters and IDs, all passed in through the four-argument constructor. The key is separate and
 * is set only through setKey, because neither constructor assigns it.
 */
package com.jaltatia.ipc.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class RouterBean implements Serializable {
    private String key;
    private String page;
    private Map<String, String> params;
    private Map<String, String> trackInjectParams;
    private List<String> trackInjectIDs;

    /**
     * Leaves every field null.
     */
    public RouterBean() {
    }

    public RouterBean(String page, Map<String, String> params, Map<String, String> trackInjectParams, List<String> trackInjectIDs) {
        this.page = page;
        // The maps and list are stored as the same references the caller passed, so later changes
        // made by the caller show through the getters.
        this.params = params;
        this.trackInjectParams = trackInjectParams;
        this.trackInjectIDs = trackInjectIDs;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPageKey() {
        return page;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getTrackInjectParams() {
        return trackInjectParams;
    }

    public List<String> getTrackInjectIDs() {
        return trackInjectIDs;
    }

    @Override
    public String toString() {
        return "RouterBean{" +
                "key=" + key +
                ", page=" + page +
                ", params=" + params.toString() +
                ", trackInjectParams=" + trackInjectParams.toString() +
                ", trackInjectIDs=" + trackInjectIDs.toString() +
                "}";
    }
}
