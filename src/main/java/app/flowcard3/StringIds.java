/*
 * Holds int constants that other code uses as string resource identifiers.
 */
package app.flowcard3;

/**
 * String resource ids.
 */
public final class StringIds {

    public static final int titleText = 0x7f100546;

    public static final int cancelText = 0x7f100547;

    public static final int confirmText = 0x7f100548;

    public static final int hintText = 0x7f101bf7;
}
