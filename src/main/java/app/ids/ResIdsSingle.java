/*
 * Holds one int constant, smaller than any value in ResIds or ResIdsTriple.
 */
package app.ids;

@SuppressWarnings("unused")
public final class ResIdsSingle {
  public static final int resIdPrimary = 2130837504;
}
