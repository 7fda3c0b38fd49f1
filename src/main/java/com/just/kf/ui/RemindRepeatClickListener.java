/*
 * Applies a repeat-mode choice from the list dialog. It stores the row index, shows the mode's
 * name, tags the view with the whole option map, and closes the dialog.
 */
package com.just.kf.ui;

import android.view.View;
import android.widget.AdapterView;

import com.just.kf.util.TravelOptions;

import java.util.Map;

final class RemindRepeatClickListener implements AdapterView.OnItemClickListener {
	final RemindTaskAddActivity activity;

	RemindRepeatClickListener(RemindTaskAddActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> av, View view, int pos, long id) {
		// When the target view is missing, nothing is stored, so alertModelPosition keeps its
		// previous value.
		if(null == activity.alertModelView){
			return;
		}
		activity.alertModelPosition = pos;
		activity.alertModelView.setText((String)((Map)TravelOptions.REMIND_MODES.get(pos)).get("name"));
		// The tag holds the full option map, so later code can read any of the option's fields,
		// not just its displayed name.
		activity.alertModelView.setTag(TravelOptions.REMIND_MODES.get(pos));
		try{
			if(null != activity.alertModelDialog){
				activity.alertModelDialog.dismiss();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return;
	}
}
