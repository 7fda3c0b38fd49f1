/*
 * Supplies the push service's go-back hook, which reopens the main sliding panel activity from the
 * application context.
 */
package com.just.kf.app;

import android.content.Intent;

import com.just.kf.ui.MainSlidingPanelActivity;
import com.just.service.inter.IBackIntentImpl;

final class BackIntentHandler implements IBackIntentImpl{
	final KFApplication app;
	BackIntentHandler(KFApplication app){
		this.app = app;
	}
	
	@Override
	public final void goBackActivity() {
		Intent _intent = new Intent(app.getApplicationContext(),
				MainSlidingPanelActivity.class);
		// NEW_TASK is required when starting from a non-activity context, and CLEAR_TOP with
		// SINGLE_TOP reuses a running main panel and closes the activities above it.
		_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
		_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		_intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		app.getApplicationContext().startActivity(_intent);
	}
}
