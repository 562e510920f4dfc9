/*
 * Holds two fixed int constants, secondId one greater than firstId.
 */
package app.resources2;

public final class ViewIds {
	public static final int firstId = 2130903135;
	public static final int secondId = 2130903136;
}
