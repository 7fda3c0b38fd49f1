/*
 * Declares an empty final class with no members at all.
 */
package com.just.basicframework;

public final class PlaceholderResources {
}
