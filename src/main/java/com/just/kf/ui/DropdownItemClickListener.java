/*
 * Handles a tap in the gender list. It shows the chosen entry's "name" in sexText, stores the
 * whole entry map as the view's tag, then closes sexDialog. The list position indexes
 * TravelOptions.GENDERS directly, so the dropdown rows must be in the same order as that list.
 */
package com.just.kf.ui;

import android.view.View;
import android.widget.AdapterView;

import com.just.kf.util.TravelOptions;

import java.util.Map;

final class DropdownItemClickListener implements AdapterView.OnItemClickListener {
	
	final AccountManager activity;
	
	DropdownItemClickListener(final AccountManager activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		if (this.activity.sexText != null) {
			this.activity.sexText.setText((String) ((Map) TravelOptions.GENDERS.get(position)).get("name")); //$NON-NLS-1$
			this.activity.sexText.setTag(TravelOptions.GENDERS.get(position));
		}
		try {
			if (this.activity.sexDialog != null)
				this.activity.sexDialog.dismiss();
		}
		catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
