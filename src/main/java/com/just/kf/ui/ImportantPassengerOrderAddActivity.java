/*
 * Collects a special-service request for a train passenger and submits it to the server as the
 * a006_travel_add2 API call. The fields hold the train date, the two station maps and four list
 * positions. onContentCreated fills the form from saved state or from the logged-in account.
 * Pickers started from onClick report back through onActivityResult or through list dialogs. The
 * save branch of onClick checks the inputs in a fixed order and builds the JSON request. The reply
 * arrives in onNetworkChanged, and onSaveInstanceState writes the same keys that onContentCreated
 * reads back.
 */
package com.just.kf.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.just.basicframework.util.AndroidUtil;
import com.just.basicframework.util.CardIDUtil;
import com.just.kf.R;
import com.just.kf.adapter.SelectionAdapter;
import com.just.kf.app.KFApplication;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.ToastManager;
import com.just.kf.util.TravelOptions;
import com.just.wxcsgd.message.ResponseMessage;
import com.just.wxcsgd.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.ext.JSONObject;

public class ImportantPassengerOrderAddActivity extends BasicSherlockActivity implements View.OnClickListener{

	private ImageView backButton;
	private Button saveButton;
	
	private LinearLayout trainDateLayout;
	private LinearLayout serviceTypeLayout;
	private LinearLayout fromStationLayout;
	private LinearLayout toStationLayout;
	private LinearLayout sexLayout;
	private LinearLayout serviceTargetLayout;
	private LinearLayout cardTypeLayout;
	
	private TextView trainDateText;
	TextView serviceTypeText;
	private TextView fromStationText;
	private TextView toStationText;
	TextView serviceTargetText;
	TextView sexText;
	TextView cardTypeText;
	
	private EditText trainCodeInput;
	private EditText carriageInput;
	private EditText seatInput;
	private EditText serviceContentInput;
	private EditText contactInput;
	private EditText mobileInput;
	private EditText goWithCountInput;
	private EditText cardIdInput;
	
	/**
	 * Each selection dialog is built on first use by its options...SA method and then reused, so
	 * its title is set only once per activity instance.
	 */
	Dialog serviceTypeDialog;
	Dialog serviceTargetDialog;
	Dialog sexDialog;
	Dialog cardTypeDialog;
	
	/**
	 * Positions index into TravelOptions.SPECIAL_SERVICES, PASSENGER_TYPES, GENDERS and ID_TYPES.
	 * They pick the starting labels in onContentCreated and are saved in onSaveInstanceState.
	 */
	protected int serviceTypePosition = 0;
	protected int serviceTargetPosition = 0;
	protected int sexPosition = 0;
	/**
	 * Has no initializer, so it starts at 0 like the other three.
	 */
	protected int cardTypePosition;
	
	/**
	 * Station maps whose "name" entry is shown and sent. They come from the request-code-6 picker
	 * result or from saved state, and the same maps are set as tags on the station text views,
	 * which the save branch reads.
	 */
	private HashMap fromStation, toStation;
	/**
	 * Sent to the server as yyyyMMdd and handed to the date picker as its current selection.
	 */
	private Date trainDate;
	
	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		
		setContentView(R.layout.ac_important_passenger_order_add);
		
		trainDateLayout = (LinearLayout) findViewById(R.id.ll_train_date);
		serviceTypeLayout = (LinearLayout) findViewById(R.id.ll_service_type);		
		fromStationLayout = (LinearLayout) findViewById(R.id.ll_from_station);
		toStationLayout = (LinearLayout) findViewById(R.id.ll_to_station);
		serviceTargetLayout = (LinearLayout) findViewById(R.id.ll_service_target);
		sexLayout = (LinearLayout) findViewById(R.id.ll_sex);
		cardTypeLayout = (LinearLayout) findViewById(R.id.ll_card_type);
		
		trainDateText = (TextView) findViewById(R.id.tv_train_date);
		serviceTypeText = (TextView) findViewById(R.id.tv_service_type);
		fromStationText = (TextView) findViewById(R.id.tv_from_station);
		toStationText = (TextView) findViewById(R.id.tv_to_station);
		trainCodeInput = (EditText) findViewById(R.id.et_train_code);
		carriageInput = (EditText) findViewById(R.id.et_carriage);
		seatInput =  (EditText) findViewById(R.id.et_seat);
		serviceTargetText = (TextView) findViewById(R.id.tv_service_target);
		serviceContentInput = (EditText) findViewById(R.id.et_service_content);
		contactInput = (EditText) findViewById(R.id.et_contact);
		mobileInput = (EditText) findViewById(R.id.et_mobile);
		sexText = (TextView) findViewById(R.id.tv_sex);
		goWithCountInput = (EditText) findViewById(R.id.et_go_with_count);		
		cardTypeText = (TextView) findViewById(R.id.tv_card_type);
		cardIdInput = (EditText) findViewById(R.id.et_card_id);

		trainDateLayout.setOnClickListener(this);
		serviceTypeLayout.setOnClickListener(this);
		fromStationLayout.setOnClickListener(this);
		toStationLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		serviceTargetLayout.setOnClickListener(this);
		cardTypeLayout.setOnClickListener(this);
		
		// The default date is two days after the current moment, so a form opened on the 10th of a
		// month shows the 12th.
		Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE,  2);
        trainDate = calendar.getTime();
        
		// With saved state, the stored date, list positions and stations replace the defaults, and
		// the contact and mobile inputs are not refilled here.
		if (savedInstanceState != null) {
			trainDate = (Date) AndroidUtil.getSerializable(savedInstanceState, this.getIntent(), "bk_date_picker_curr_sel");
            
			serviceTypePosition = AndroidUtil.getInt(savedInstanceState, this.getIntent(), "service_type_position");
			serviceTargetPosition = AndroidUtil.getInt(savedInstanceState, this.getIntent(), "service_target_position");
			sexPosition = AndroidUtil.getInt(savedInstanceState, this.getIntent(), "sex_position");
			cardTypePosition = AndroidUtil.getInt(savedInstanceState, this.getIntent(), "card_type_position");
			
			fromStation = (HashMap) AndroidUtil.getSerializable(savedInstanceState, this.getIntent(), "bk_sel_from_station");			
			toStation = (HashMap) AndroidUtil.getSerializable(savedInstanceState, this.getIntent(), "bk_sel_to_station");
	        
		}else {
	        // On a fresh start, getUserName fills the mobile input and getUsername fills the
	        // contact input, each only when it is not empty.
	        String usernumber =  KFApplication.getInstance().getUserName();
	        String contactor =  KFApplication.getInstance().getUsername();
	        if (!TextUtils.isEmpty(contactor)) {
	        	contactInput.setText(contactor);
	        }

	        if (!TextUtils.isEmpty(usernumber)) {
	        	mobileInput.setText(usernumber);
	        }
		}

		trainDateText.setText(TravelOptions.buildHighlightedText(this, DateUtil.getYYYYMMDD_EEE(trainDate)));
		
		// Each selection label is looked up by its position in the matching TravelOptions list.
		// For gender the whole map is also kept as the tag, because the save branch reads the sex
		// value from the tag rather than from the text.
		Map specialServices = (Map)TravelOptions.SPECIAL_SERVICES.get(serviceTypePosition);
		serviceTypeText.setText((String) specialServices.get("name"));
		
		Map passengerTypes = (Map)TravelOptions.PASSENGER_TYPES.get(serviceTargetPosition);
		serviceTargetText.setText((String) passengerTypes.get("name"));
		
		Map gendersObj = (Map)TravelOptions.GENDERS.get(sexPosition);
		sexText.setText((String) gendersObj.get("name"));
		sexText.setTag(gendersObj);
		
		Map idTypes = (Map)TravelOptions.ID_TYPES.get(cardTypePosition);
		cardTypeText.setText((String) idTypes.get("name"));
		
		// Stations are shown only when restored. On a fresh start both tags stay null, so saving
		// asks for a station until one is picked.
		if (fromStation != null) {
			fromStationText.setText((String)fromStation.get("name"));
			fromStationText.setTag(fromStation);
		}
		
		if (toStation != null) {
			toStationText.setText((String)toStation.get("name"));
			toStationText.setTag(toStation);
		}
        
	}
	
	/**
	 * Adds the back icon with button_back_left_margin as its left margin. Its clicks reach
	 * onClick, which finishes the page.
	 */
	@Override
	protected final void onSetupLeftToolbar(LinearLayout layout) {
		super.onSetupLeftToolbar(layout);
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);
		
		LinearLayout.LayoutParams lp_left_1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp_left_1.leftMargin = (int) getResources().getDimension(
				R.dimen.button_back_left_margin);
		layout.addView(backButton, lp_left_1);
	}

	@Override
	public final void onNetworkChanged(ResponseEvent resObj, int msgType) {
		  super.onNetworkChanged(resObj, msgType);
		  
		  // msgType 1 carries a ResponseMessage. Status "200" shows the server's info text,
		  // returns RESULT_OK to the caller and closes the page. Any other status shows the info
		  // text and leaves the form filled in for another try.
		  if (msgType == 1) {
			  ResponseMessage response = (ResponseMessage) resObj.resObj;
			  if ("200".equals(response.getHeader().getStatus())) {  
				  ToastManager.getInstance().showMessage(this, response.getHeader().getInfo());		       	   
				  this.setResult(Activity.RESULT_OK);
				  this.finish();
			  }else {
				  ToastManager.getInstance().showMessage(this, response.getHeader().getInfo());
			  }
		  }
	}		
	
	@Override
	protected final void onSetupCenterToolbar(LinearLayout layout) {
		super.onSetupCenterToolbar(layout);
		
		TextView tv_title = createNavTitle(R.string.important_passenger_notice_order_add_title);
		layout.addView(tv_title);		
	}
	
	@Override
	protected final void onSetupRightToolbar(LinearLayout layout) {
		super.onSetupRightToolbar(layout);
		
		// The save button is created in code and has no layout id, so onClick recognises it by
		// reference rather than by id.
		saveButton = new Button(this);
		saveButton.setOnClickListener(this);
		
		saveButton.setText("保存");
		saveButton.setTextColor(getResources().getColorStateList(R.color.skin_bar_btn));
		saveButton.setBackgroundDrawable(null);
		
		layout.addView(saveButton);
			
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK results are used. Code 1 matches optionsDatePicker and code 6 matches
		// optionsStationTwoPicker, the codes passed to startActivityForResultWithExtras.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				trainDate = (Date)data.getExtras().get("bk_date_picker_result");// Date object
				trainDateText.setText(TravelOptions.buildHighlightedText(this, DateUtil.getYYYYMMDD_EEE(trainDate)));
			}
			else if(requestCode == 7) {
					fromStationText.setText((String)data.getExtras().get("bk_sel_single_station"));
			}
			else if(requestCode == 6) {
					// The station picker returns departure and arrival together, so both fields
					// and both tags are replaced in one step.
					fromStation = (HashMap)(data.getExtras().get("bk_sel_from_station"));
					toStation = (HashMap)(data.getExtras().get("bk_sel_to_station"));
					
					fromStationText.setText((String)fromStation.get("name"));
					fromStationText.setTag(fromStation);
					
					toStationText.setText((String)toStation.get("name"));
					toStationText.setTag(toStation);										
			}
		}
	}
	
	
	@Override
	public void onClick(View v) {		
		// The back and save buttons are matched by reference, and every other click is a form row
		// matched by its layout id.
		if (backButton == v) {
			finishWithAnimation();
		}else if (saveButton == v) {
			// The date goes out as eight digits: year, then month, then day.
			String trainDateStr = DateUtil.getFormatString("yyyyMMdd", trainDate);
			// The service type is sent as the label currently shown, not as its list position.
			String itemnameStr = serviceTypeText.getText().toString();
			
			// The train code is trimmed and upper-cased, so " g101 " is sent as "G101".
			String trainCode = trainCodeInput.getText().toString().trim().toUpperCase();
			// The checks stop at the first missing value. A toast names the field, focus moves to
			// its input where there is one, and nothing is sent.
			if (TextUtils.isEmpty(trainCode)) {
				ToastManager.getInstance().showResId(this, R.string.important_passenger_notice_order_add_train_code_hint);
				trainCodeInput.requestFocus();
				return;
			}
						
			// Stations are read from the view tags, not from the fields. A null tag means no
			// station has been chosen yet.
			HashMap fromStationHm = (HashMap)fromStationText.getTag();
			if (fromStationHm == null) {
				ToastManager.getInstance().showResId(this, R.string.important_passenger_notice_order_add_from_station_hint);
				return;
			}
			String fromStationStr = (String) fromStationHm.get("name");
			
			HashMap toStationHm = (HashMap)toStationText.getTag();
			if (toStationHm == null) {
				ToastManager.getInstance().showResId(this, R.string.important_passenger_notice_order_add_to_station_hint);
				return;
			}
			String toStationStr = (String) toStationHm.get("name");
			
			String carriage = carriageInput.getText().toString().trim();
			if (TextUtils.isEmpty(carriage)) {
				ToastManager.getInstance().showResId(this, R.string.important_passenger_notice_order_add_carriage_hint);
				carriageInput.requestFocus();
				return;
			}
		
			String seat = seatInput.getText().toString().trim();
			if (TextUtils.isEmpty(seat)) {
				ToastManager.getInstance().showResId(this, R.string.important_passenger_notice_order_add_train_seat_hint);
				seatInput.requestFocus();
				return;
			}
			
			// The service target label is sent as shown, without a check.
			String serviceTargetStr = serviceTargetText.getText().toString();
			
						
			String serviceContent = serviceContentInput.getText().toString().trim();
			if (TextUtils.isEmpty(serviceContent)) {
				ToastManager.getInstance().showResId(this, R.string.important_passenger_notice_order_add_service_content_hint);
				serviceContentInput.requestFocus();
				return;
			}

	
			String contact = contactInput.getText().toString().trim();
			if (TextUtils.isEmpty(contact)) {
				ToastManager.getInstance().showResId(this, R.string.important_passenger_notice_order_add_contact_hint);				
				contactInput.requestFocus();
				return;
			}
			
			String mobile = mobileInput.getText().toString().trim();
			if (TextUtils.isEmpty(mobile)) {
				ToastManager.getInstance().showResId(this, R.string.important_passenger_notice_order_add_mobile_hint);
				mobileInput.requestFocus();
				return;
			}			
			
			String goWithCountStr = goWithCountInput.getText().toString().trim();
			if (TextUtils.isEmpty(goWithCountStr)) {
				ToastManager.getInstance().showResId(this, R.string.important_passenger_notice_order_add_go_with_count_hint);
				goWithCountInput.requestFocus();
				return;
			}
			
			// Sex is sent as the "name" of the map tagged on sexText.
			Map gendersObj = (Map)sexText.getTag();
			String sexStr = (String) gendersObj.get("name");
			
			String cardType = cardTypeText.getText().toString().trim();
			if (TextUtils.isEmpty(cardType)) {
				ToastManager.getInstance().showResId(this, R.string.important_passenger_notice_order_add_card_type_hint);
				return;
			}
			
			String cardId = cardIdInput.getText().toString().trim();
			if (TextUtils.isEmpty(cardId)) {
				ToastManager.getInstance().showResId(this, R.string.important_passenger_notice_order_add_card_id_hint);
				cardIdInput.requestFocus();
				return;
			}
			
			// Only the two card types whose labels equal card_type_1 and card_type_2 go through
			// CardIDUtil.IDCardValidate. A null or empty result counts as a pass, and any other
			// result blocks the save. Other card types are sent without this check.
			if (getString(R.string.important_passenger_notice_order_add_card_type_1).equals(cardType) ||
					getString(R.string.important_passenger_notice_order_add_card_type_2).equals(cardType)) {
				String validateResult =  CardIDUtil.IDCardValidate(cardId);
				String info = "the id card validate result is:" + validateResult;
				if (!TextUtils.isEmpty(validateResult)) {
					ToastManager.getInstance().showResId(this, R.string.important_passenger_notice_order_add_card_id_fail_hint );
					cardIdInput.requestFocus();
					return;
				}
			}
				
			// Keys are the server's field names: carriage goes as boxNo, seat as bedNo and the
			// go-with count as specialOther. usernumber is read from the application, not from the
			// mobile input.
			JSONObject params = RequestParams.buildJson(
					"usernumber", KFApplication.getInstance().getUserName(),
					"trainDate",trainDateStr,
					"itemName",itemnameStr,
					"trainCode",trainCode,
					"fromStation",fromStationStr,
					"toStation",toStationStr,
					"boxNo",carriage, 
	    			"bedNo",seat, 
	    			"serviceObject",serviceTargetStr,
	    			"serviceDesc",serviceContent,
	    			"contactor",contact,
	    			"sex",sexStr,
	    			"phone",mobile,
	    			"specialOther",goWithCountStr,
	    			"card_type",cardType,
	                "card_num",cardId);				
			
			// The reply to this request comes back through onNetworkChanged.
			ApiRequest apiRequest = new ApiRequest(
					"a006_travel_add2", params, this);
			RequestManager.getInstance().submit(this, apiRequest);
		}else {			
			switch (v.getId()) {
			case R.id.ll_train_date:
				//车次时间
				optionsDatePicker(trainDate);
				break;
			case R.id.ll_service_type:
				//服务类型
				optionsSpecialServiceSA();
				break;
			// Both station rows open the same picker, which returns departure and arrival
			// together.
			case R.id.ll_from_station:
			case R.id.ll_to_station:
				//选择车站
				optionsStationTwoPicker(v.getId());
				break;
			case R.id.ll_service_target:
				//服务对象
				optionsPassengerTypeSA();
				break;
			case R.id.ll_sex: 
				//性别
				optionsGenderSA();
				break;
			case R.id.ll_card_type:
				//证件类型
				optionsIDTypeSA();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 选择始发站和目的地
	 */
    void optionsStationTwoPicker(int optionId) {
        // Opens CommStationSelectionActivity with request code 6, which is also put in the bundle
        // as bk_station_selection_req_code. The names of any stations already chosen are passed
        // along, and a station with a null tag is simply left out.
        Bundle bundle = new Bundle();
        bundle.putString("bk_station_selection_title", "选择发到站");
        bundle.putInt("bk_station_selection_req_code", 6);
        HashMap tag = (HashMap)fromStationText.getTag();
        if (tag != null) {
        	bundle.putString("bk_sel_from_station", (String) tag.get("name"));
        }
        
        tag = (HashMap)toStationText.getTag();
        if (tag != null) {
        	bundle.putString("bk_sel_to_station", (String) tag.get("name"));
        }
        this.startActivityForResultWithExtras(CommStationSelectionActivity.class, 6, bundle);
    }
    
    /**
     * 日期选择
     * @param currentData
     */
    void optionsDatePicker(Date currentData) {
    	// Passes the current date under bk_date_picker_curr_sel, the key onSaveInstanceState also
    	// uses. The result returns with request code 1.
    	Bundle bundle = new Bundle();
        bundle.putSerializable("bk_date_picker_curr_sel", currentData);
      this.startActivityForResultWithExtras(DatePickerActivity.class, 1, bundle);
    }
    
    /**
     * 选择特殊服务
     */
    void optionsSpecialServiceSA() {    	
		// The dialog is built once, but every call sets a new SelectionAdapter whose selected
		// value is the label now shown. Any exception from show is only printed.
		if (serviceTypeDialog == null) {
			serviceTypeDialog = TravelOptions.createDialog(this, R.layout.menu_p_base_list_selection_dlg);
			TextView title = ((TextView)serviceTypeDialog.findViewById(R.id.tv_menu_title));
			title.setText(R.string.important_passenger_notice_order_add_service_type);
		}
	
		ListView listView = (ListView) serviceTypeDialog.findViewById(R.id.lv_list_selection);
		SelectionAdapter selectionAdapter = new SelectionAdapter(this, TravelOptions.SPECIAL_SERVICES);
		selectionAdapter.setSelectedValue(serviceTypeText.getText().toString());
		
		listView.setAdapter(selectionAdapter);
		listView.setOnItemClickListener(new OrderAddFirstPickerListener(this));
        
		try {
			if (serviceTypeDialog != null) serviceTypeDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
    /**
     * 服务对象
     */
    void optionsPassengerTypeSA() {
		// Same pattern as optionsSpecialServiceSA, using PASSENGER_TYPES and the label in
		// serviceTargetText.
		if (serviceTargetDialog == null) {
			serviceTargetDialog = TravelOptions.createDialog(this, R.layout.menu_p_base_list_selection_dlg);
			TextView title = ((TextView)serviceTargetDialog.findViewById(R.id.tv_menu_title));
			title.setText(R.string.important_passenger_notice_order_add_service_target);
		}
	
		ListView listView = (ListView) serviceTargetDialog.findViewById(R.id.lv_list_selection);
		SelectionAdapter selectionAdapter = new SelectionAdapter(this, TravelOptions.PASSENGER_TYPES);
		selectionAdapter.setSelectedValue(serviceTargetText.getText().toString());
		
		listView.setAdapter(selectionAdapter);
		listView.setOnItemClickListener(new OrderAddThirdPickerListener(this));
        
		try {
			if (serviceTargetDialog != null) serviceTargetDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 性别
     */
    void optionsGenderSA() {		
		// Same pattern with GENDERS, using the red_hat_order_type string as the dialog title.
		if (sexDialog == null) {
			sexDialog = TravelOptions.createDialog(this, R.layout.menu_p_base_list_selection_dlg);
			TextView title = ((TextView)sexDialog.findViewById(R.id.tv_menu_title));
			title.setText(R.string.red_hat_order_type);
		}
	
		ListView listView = (ListView) sexDialog.findViewById(R.id.lv_list_selection);
		SelectionAdapter selectionAdapter = new SelectionAdapter(this, TravelOptions.GENDERS);
		selectionAdapter.setSelectedValue(sexText.getText().toString());
		
		listView.setAdapter(selectionAdapter);
		listView.setOnItemClickListener(new OrderAddTaggedPickerListener(this));
        
		try {
			if (sexDialog != null) sexDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 证件类型
     */
    void optionsIDTypeSA() {
		// Same pattern with ID_TYPES. The chosen label decides whether the save branch runs the ID
		// card check.
		if (cardTypeDialog == null) {
			cardTypeDialog = TravelOptions.createDialog(this, R.layout.menu_p_base_list_selection_dlg);
			TextView title = ((TextView)cardTypeDialog.findViewById(R.id.tv_menu_title));
			title.setText(R.string.important_passenger_notice_order_add_card_type);
		}
	
		ListView listView = (ListView) cardTypeDialog.findViewById(R.id.lv_list_selection);
		SelectionAdapter selectionAdapter = new SelectionAdapter(this, TravelOptions.ID_TYPES);
		selectionAdapter.setSelectedValue(cardTypeText.getText().toString());
		
		listView.setAdapter(selectionAdapter);
		listView.setOnItemClickListener(new OrderAddSecondPickerListener(this));
        
		try {
			if (cardTypeDialog != null) cardTypeDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}    	
	}
     
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	
    	// The date and the stations are written only when set, under the keys onContentCreated
    	// reads on restore.
    	if (trainDate != null) {
    		outState.putSerializable("bk_date_picker_curr_sel", trainDate);
		}
    	
    	// Negative positions are saved as 0, so -1 is stored as 0 and 3 stays 3.
    	outState.putInt("service_target_position", serviceTargetPosition < 0 ? 0 : serviceTargetPosition);
    	outState.putInt("service_type_position", serviceTypePosition < 0 ? 0 : serviceTypePosition);
    	outState.putInt("sex_position", sexPosition < 0 ? 0 : sexPosition);
    	outState.putInt("card_type_position", cardTypePosition < 0 ? 0 : cardTypePosition);

		if (fromStation != null) {
			outState.putSerializable("bk_sel_from_station", fromStation);
		}
		
		if (toStation != null) {
			outState.putSerializable("bk_sel_to_station", toStation);
		}
    }
    
}
