/*
 * Declares one fixed int constant in a final class with no other members.
 */
package app.res2;

public final class ResIdsThird {
    public final static int resIdThird = 2131821423;
}
