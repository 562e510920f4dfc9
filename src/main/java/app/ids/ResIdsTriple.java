/*
 * Holds three increasing int constants, 17 and then 53 apart.
 */
package app.ids;

@SuppressWarnings("unused")
public final class ResIdsTriple {
  public static final int resIdFirst = 2130903041;
  public static final int resIdSecond = 2130903058;
  public static final int resIdThird = 2130903111;
}
