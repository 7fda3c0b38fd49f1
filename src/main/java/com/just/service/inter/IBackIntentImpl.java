/*
 * Callback the caller supplies so that a return to its activity can be handled.
 */
package com.just.service.inter;

public interface IBackIntentImpl {
	void goBackActivity();
}
