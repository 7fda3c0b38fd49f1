/*
 * City picker for weather. A single-thread executor runs a CityWeatherLoadTask for the
 * letter-indexed list, and an AutoCompleteTextView gives suggestions. A list tap or the done
 * button leads to selectCity, which refuses cities already in CityPrefs or a tenth city. On
 * success it sets the name and code on the launching intent, returns RESULT_OK and finishes.
 */
package com.just.kf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.basicframework.widget.letterlist.LetterListView;
import com.just.kf.R;
import com.just.kf.adapter.CityLetterAdapter;
import com.just.kf.adapter.SimpleFilterableAdapter;
import com.just.kf.util.CityPrefs;
import com.just.kf.util.ToastManager;
import com.just.wxcspadticket.dao.CityWeatherDao;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 天气城市选择
 * 
 */
public class CityWeatherListActivity extends BasicSherlockActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private static final String TAG = CityWeatherListActivity.class.getSimpleName();

	public CityWeatherListActivity() {

	}

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_city_weather_list);
		letterList = (LetterListView) findViewById(R.id.llv_citys);
		letterList.setOnItemClickListener(this);
		cityInput = (AutoCompleteTextView) findViewById(R.id.act_city);
		// Suggestions appear after the first typed character.
		cityInput.setThreshold(1);
		cityInput.setOnItemClickListener(itemSelectListener);
		// INVISIBLE keeps the list's space in the layout while it is hidden.
		letterList.setVisibility(View.INVISIBLE);

		// The adapter starts with null data.
		listAdapter = new CityLetterAdapter(this, null);
		letterList.setAdapter(listAdapter);

		// Created lazily as one thread, so load tasks run one after another.
		if (executor == null) {
			executor = Executors.newFixedThreadPool(1);
		}

		executor.execute(new CityWeatherLoadTask(this));
	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout leftToolbar) {
		super.onSetupLeftToolbar(leftToolbar);
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);
		LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rp.leftMargin = (int) getResources().getDimension(R.dimen.button_back_left_margin);
		leftToolbar.addView(backButton, rp);
	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout centerToolbar) {
		super.onSetupCenterToolbar(centerToolbar);
		TextView titleTV = createNavTitle(R.string.weather_city_title);
		centerToolbar.addView(titleTV);
	}

	@Override
	protected final void onSetupRightToolbar(LinearLayout rightToolbar) {
		super.onSetupRightToolbar(rightToolbar);
		doneButton = new Button(this);
		doneButton.setOnClickListener(this);
		doneButton.setText("完成");
		doneButton.setTextColor(getResources().getColorStateList(R.color.skin_bar_btn));
		doneButton.setBackgroundDrawable(null);
		rightToolbar.addView(doneButton);
	}

	private ImageView backButton;
	private Button doneButton;

	public void onClick(View v) {
		if (backButton == v) {
			finishWithAnimation();
		} else if (doneButton == v) {
			// Whitespace is trimmed first, so input of only spaces gets the same hint as empty
			// input.
			String cityName = cityInput.getText().toString().trim();
			if (TextUtils.isEmpty(cityName)) {
				ToastManager.getInstance().showResId(this, R.string.weather_city_no_hint);
			} else {
				HashMap<String, String> selectedData = cityDataSource.findCityByName(cityName);
				// An unknown name, or a match without a name key, gets the same hint as empty
				// input and selects nothing.
				if (selectedData == null || !selectedData.containsKey("name")) {
					// the input may not match a city with weather data
					ToastManager.getInstance().showResId(this, R.string.weather_city_no_hint);
					return;
				} else {
					selectCity(selectedData);
				}
			}
			return;
		}
	}

	AutoCompleteTextView cityInput;

	/**
	 * A CityWeatherItemClickListener is built with this activity for the suggestion dropdown, set
	 * in onContentCreated.
	 */
	private CityWeatherItemClickListener itemSelectListener = new CityWeatherItemClickListener(this, (byte) 0);

	SimpleFilterableAdapter suggestAdapter;

	LetterListView letterList;

	private ExecutorService executor;

	CityWeatherDao cityDataSource;

	List cityCodes;

	List cityNames;

	List cityList;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdown stops new tasks but lets a running load finish; the field is set to null so a
		// later onContentCreated would make a new pool.
		if (executor != null && !executor.isShutdown()) {
			executor.shutdown();
			executor = null;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Rows for which hasCategory returns true are skipped, so only city rows can be chosen.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listAdapter != null) {
			HashMap<String, String> cityInfo = (HashMap<String, String>) listAdapter.getItem(position);
			if (cityInfo != null && !CityLetterAdapter.hasCategory(cityInfo)) {
				selectCity(cityInfo);
			}
		}
	}

	void selectCity(HashMap<String, String> cityDataMap) {
		String cityName = cityDataMap.get("name");

		// Duplicate: the input is cleared and the activity stays open.
		if (CityPrefs.containsCity(this, cityName)) {
			cityInput.setText("");
			ToastManager.getInstance().showResId(this, R.string.weather_info_city_already_selected);
		} else if (CityPrefs.getCityCount(this) >= 9) {
			ToastManager.getInstance().showMessage(this,
					getString(R.string.weather_info_max_selected_city_hint, 9));
		} else {
			cityInput.setText(cityName);
			// The launching intent is reused as the result, so its original extras go back with
			// the city name and code.
			Intent i = getIntent();
			i.putExtra("bk_city_name", cityName);
			i.putExtra("bk_city_code", cityDataMap.get("code"));
			setResult(RESULT_OK, i);

			finish();
		}
	}

	CityLetterAdapter listAdapter = null;

}
