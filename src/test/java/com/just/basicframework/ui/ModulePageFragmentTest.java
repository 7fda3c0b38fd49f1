/*
 * Checks that a ModulePageFragment made from a one-item module list, once attached to a running
 * host activity, shows exactly that module in its grid, with the module's name in the row's title
 * view.
 */
package com.just.basicframework.ui;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.just.basicframework.ViewIds;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModulePageFragmentTest {

	@Test
	public void aPageMadeFromAModuleListShowsThoseModules() {
		ModuleUnit unit = new ModuleUnit();
		unit.setName("正晚点");
		List<ModuleUnit> modules = new ArrayList<ModuleUnit>();
		modules.add(unit);
		SherlockFragmentActivity host = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
		ModulePageFragment page = ModulePageFragment.newInstance(modules);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		// commit() only schedules the transaction. executePendingTransactions runs it now, so the
		// fragment's view exists before getView is read.
		host.getSupportFragmentManager().executePendingTransactions();
		GridView grid = (GridView) page.getView().findViewById(ViewIds.modulesPage);
		assertEquals(1, grid.getAdapter().getCount());
		// Passing a null convertView makes the adapter build a fresh row for position 0. The title
		// is then read from that row rather than from a laid-out child of the grid.
		TextView name = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(ViewIds.titleView);
		assertEquals("正晚点", name.getText().toString());
	}
}
