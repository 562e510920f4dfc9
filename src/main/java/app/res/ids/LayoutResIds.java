/*
 * Holds four layout resource ids as compile-time int constants that callers get inlined at compile
 * time.
 */
package app.res.ids;

/**
 * 布局资源的id类
 */
public final class LayoutResIds {
    public static final int mainLayout      = 2131493360;
    public static final int listItemLayout  = 2131493533;
    public static final int headerLayout    = 2131493706;
    public static final int footerLayout    = 2131493707;

}
