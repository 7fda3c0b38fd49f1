/*
 * Holds one public mutable static int, state, which starts at 1.
 */
package com.just.util;

public final class PushFlags {
	public static int state = 1;
}
