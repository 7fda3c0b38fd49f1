/*
 * Marks whether local data setup is pending or finished.
 */
package com.just.kf.app;

public enum InitState{
	BEFORE_INIT, AFTER_INIT
}
