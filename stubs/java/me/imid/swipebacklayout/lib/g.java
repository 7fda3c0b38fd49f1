/*
 * Stand-in for SwipeBackLayout's swipe listener (library not served; the app was built against an
 * obfuscated copy, so the names are the obfuscated ones it calls): a() when a swipe starts at the
 * tracked edge, b() when the swipe has passed the threshold and the activity is about to finish.
 */
package me.imid.swipebacklayout.lib;

public interface g {
    void a();

    void b();
}
