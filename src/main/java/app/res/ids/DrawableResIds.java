/*
 * Holds one drawable resource id as a compile-time int constant.
 */
package app.res.ids;

/**
 * 图像资源的id类
 */
public final class DrawableResIds {
    public static final int defaultIcon = 2131165442;
}
