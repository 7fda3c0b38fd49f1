/*
 * Chooses whether a version change wipes the extracted local data files.
 */
package com.just.kf.app;

public enum UpdatePolicy{
	NONE, UPDATE
}
