/*
 * Holds four view ids as public int constants, each assigned once in the static initializer block.
 */
package com.just.basicframework;

public final class ViewIds2 {
    public static final int firstViewId;
    public static final int secondViewId;
    public static final int thirdViewId;
    public static final int fourthViewId;

    static {
        firstViewId = 2131296281;
        secondViewId = 2131296282;
        thirdViewId = 2131296288;
        fourthViewId = 2131296381;
    }
}
