/*
 * Mutable pair of public flags, enable and checked; any flag a constructor is not given starts
 * false, so the no-argument form is disabled and unchecked.
 */
package com.jaltatia.tpplayexport.bean;

public class FeatureSpec {

    public boolean enable;
    public boolean checked;

    public FeatureSpec() {
        enable = false;
        checked = false;
    }

    public FeatureSpec(boolean enable) {
        this.enable = enable;
        checked = false;
    }

    public FeatureSpec(boolean enable, boolean checked) {
        this.enable = enable;
        this.checked = checked;
    }
}
