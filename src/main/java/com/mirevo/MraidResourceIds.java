/*
 * Holds one integer resource id, named mraid, as a literal constant.
 */
package com.mirevo;

public final class MraidResourceIds {
	public static final int mraid = 2130968576;
}
