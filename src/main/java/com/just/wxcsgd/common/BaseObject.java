/*
 * Gives each subclass a Logger named after its runtime class.
 */
package com.just.wxcsgd.common;

import com.just.wxcsgd.util.Logger;

public class BaseObject {
	protected Logger log = new Logger(getClass().getName());
}
