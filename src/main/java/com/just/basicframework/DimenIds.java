/*
 * Holds two dimension resource ids as int constants set in a static initializer.
 */
package com.just.basicframework;

public final class DimenIds {
    public static final int firstDimenId;
    public static final int secondDimenId;

    static {
        firstDimenId = 2131165289;
        secondDimenId = 2131165290;
    }
}
