/*
 * Serializable description of a navigation target: a page key, its parameters and tracking data,
 * plus a separate key that only setKey assigns. Serialization succeeds only if the supplied map
 * and list implementations are themselves serializable.
 */
package com.jaltatia.tplibcomm.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class RouterBean implements Serializable {
    private String key;
    private String page;
    private Map<String, String> params;
    private Map<String, String> trackInjectParams;
    private List<String> trackInjectIDs;

    public RouterBean() {
    }

    public RouterBean(String page, Map<String, String> params, Map<String, String> trackInjectParams,
            List<String> trackInjectIDs) {
        this.page = page;
        // The maps and the list are kept by reference, so later changes by the caller show through
        // the getters.
        this.params = params;
        this.trackInjectParams = trackInjectParams;
        this.trackInjectIDs = trackInjectIDs;
    }

    public String getKey() {
        return key;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public List<String> getTrackInjectIDs() {
        return trackInjectIDs;
    }

    public Map<String, String> getTrackInjectParams() {
        return trackInjectParams;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Returns the page field, not the key field set by setKey.
     */
    public String getPageKey() {
        return page;
    }

    @Override
    public String toString() {
        return "RouterBean{" +
                "key=" + key +
                ", page=" + page +
                ", params=" + params +
                ", trackInjectParams=" + trackInjectParams +
                ", trackInjectIDs=" + trackInjectIDs +
                '}';
    }
}
