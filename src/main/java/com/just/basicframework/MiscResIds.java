/*
 * Holds one resource id as an int constant set statically.
 */
package com.just.basicframework;

public final class MiscResIds {
    public static final int resourceId;

    static {
        resourceId = 2130968583;
    }
}
