/*
 * Holds the enabled fields by reference; containField matches with equals, and later changes to
 * the list are seen.
 */
package com.jaltatia.crash.collector;

import java.util.ArrayList;

public class TPCollectConfiguration {

    private final ArrayList<TPCollectField> enabledFields;

    public TPCollectConfiguration(ArrayList<TPCollectField> enabledFields) {
        this.enabledFields = enabledFields;
    }

    public boolean containField(TPCollectField field) {
        return enabledFields.contains(field);
    }
}
