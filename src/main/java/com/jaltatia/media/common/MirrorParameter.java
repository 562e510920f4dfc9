package com.jaltatia.media.common;

/**
 * Whether the picture is mirrored vertically and horizontally.
 */
public class MirrorParameter {

    public boolean verticalValue;
    public boolean horizontalValue;

    public MirrorParameter() {
        this(false, false);
    }

    public MirrorParameter(boolean verticalValue, boolean horizontalValue) {
        this.verticalValue = verticalValue;
        this.horizontalValue = horizontalValue;
    }

    /** Takes the values of parameter; returns whether anything changed. */
    public boolean updateParameter(MirrorParameter parameter) {
        if (parameter == null
                || (parameter.verticalValue == verticalValue && parameter.horizontalValue == horizontalValue)) {
            return false;
        }
        verticalValue = parameter.verticalValue;
        horizontalValue = parameter.horizontalValue;
        return true;
    }
}
