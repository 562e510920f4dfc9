/*
 * Defines two int compile-time constants, each above every ResourceIdTable value.
 */
package app.ids;

/**
 * Resource ID constants.
 */
public final class ResourceIdBatch {

    public static final int resIdBatchA = 2131820872;

    public static final int resIdBatchB = 2131821479;
}
