/*
 * Empty class with only a no-argument constructor; it holds no state.
 */
package com.just.po;

public class DataType {

	public DataType() {

	}
}
