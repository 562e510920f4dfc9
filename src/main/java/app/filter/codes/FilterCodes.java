/*
 * Holds three int option constants valued 0, 1 and 2.
 */
package app.filter.codes;

public class FilterCodes
{
    public static final int OPTION_FIRST = 0;

    public static final int OPTION_SECOND = 1;

    public static final int OPTION_THIRD = 2;

}
