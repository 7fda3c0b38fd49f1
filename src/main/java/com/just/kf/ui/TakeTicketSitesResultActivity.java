/*
 * Lists ticket-pickup sites from a JSON array string taken from the saved state or the intent,
 * showing them through TicketSiteAdapter. The back button is the only action, and tapping an item
 * does nothing. The string is saved back under the same key, so a recreated activity rebuilds the
 * same list.
 */
package com.just.kf.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.adapter.TicketSiteAdapter;

import org.json.ext.JSONArray;

/**
 * 取票网点列表
 */
@Deprecated
public class TakeTicketSitesResultActivity extends BasicSherlockActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ListView sitesList;
    private TicketSiteAdapter sitesAdapter;
    private JSONArray sitesArray;
    private String jsonArrayStr;
    private ImageView backButton;

    @Override
    protected final void onContentCreated(Bundle savedInstanceState) {
        super.onContentCreated(savedInstanceState);

        setContentView(R.layout.ac_take_ticket_sites_result);

        // Read under the same key that onSaveInstanceState writes.
        jsonArrayStr = AndroidUtil.getString(savedInstanceState, getIntent(), "bk_json_array_str");

        sitesArray = new JSONArray(jsonArrayStr);

        sitesList = (ListView) findViewById(R.id.lv_sites);
        sitesList.setOnItemClickListener(this);

        sitesAdapter = new TicketSiteAdapter(this, sitesArray);
        sitesList.setAdapter(sitesAdapter);
    }

    @Override
    protected final void onSetupLeftToolbar(LinearLayout contentView) {
        super.onSetupLeftToolbar(contentView);

        backButton = createIconView(R.drawable.ic_back);
        backButton.setOnClickListener(this);

        LinearLayout.LayoutParams backButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        backButtonParams.leftMargin = (int) getResources().getDimension(
                R.dimen.button_back_left_margin);

        contentView.addView(backButton, backButtonParams);
    }

    @Override
    protected final void onSetupCenterToolbar(LinearLayout contentView) {
        super.onSetupCenterToolbar(contentView);
        contentView.addView(createNavTitle(R.string.take_ticket_sites_title));
    }

    @Override
    public void onClick(View v) {
        if (backButton == v) {
            finishWithAnimation();
        }
    }

    /**
     * Left empty, so tapping a site has no effect.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the string as it was received, not re-serialized from sitesArray.
        outState.putString("bk_json_array_str", jsonArrayStr);
    }

}
