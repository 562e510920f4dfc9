/*
 * Holds three fixed integer resource identifiers as public constants and nothing else.
 */
package com.jaltatia.media;

public final class RenderViewResourceIds {
  public static final int RESOURCE_ID = 2131231225;
  public static final int FIRST_ADJACENT_RESOURCE_ID = 2131233260;
  public static final int SECOND_ADJACENT_RESOURCE_ID = 2131233261;
}
