/*
 * Declares one fixed int constant in a final class with no other members.
 */
package app.res2;

public final class DimenIds {
    public static final int dimenDefault = 2131165470;
}
