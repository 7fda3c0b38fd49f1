/*
 * Drives a complaint form that gathers a contact name, gender, complaint type, train code or
 * station, time, content and up to three photos. onContentCreated binds the views, builds the
 * complaint type list from ComplaintTypeDao and sets defaults. When the activity is recreated, it
 * restores texts, photo paths and photo slot visibility from the bundle that onSaveInstanceState
 * writes. onClick opens the pickers and the photo menu, and onActivityResult writes the chosen
 * station or the decoded photo into the slot named by currentClickPosition and currentImageView.
 * submitComplaint checks the fields, then asks through a SimpleDialog whether a phone reply is
 * wanted and passes control to CallbackSubmitClickListener or NoCallbackSubmitClickListener.
 */
package com.just.kf.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.just.basicframework.ui.DateTimePicker;
import com.just.basicframework.util.AndroidUtil;
import com.just.basicframework.util.BitmapUtil;
import com.just.basicframework.widget.dialog.SimpleDialog;
import com.just.kf.R;
import com.just.kf.adapter.SelectionAdapter;
import com.just.kf.app.KFApplication;
import com.just.kf.util.BitmapLoader;
import com.just.kf.util.ToastManager;
import com.just.kf.util.TravelOptions;
import com.just.wxcsgd.util.DateUtil;
import com.just.wxcspadticket.dao.ComplaintTypeDao;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is the click listener for every button, layout and photo view, so onClick tells the
 * sources apart by reference identity.
 */
public class ComplaintAddActivity extends BasicSherlockActivity implements View.OnClickListener {
	/**
	 * These menu buttons are created again on each showPhotoDialog call, and onClick compares
	 * against the latest instances.
	 */
	private Button takePhotoButton;
	private Button pickPhotoButton;
	private Button cancelPhotoButton;
	
	/**
	 * Each showPhotoDialog call replaces this dialog, so dismissPhotoDialog only closes the most
	 * recent one.
	 */
	private Dialog photoMenuDialog;
	
	public Button saveButton;
	
	public ImageView backButton;
	
	public EditText contactNameEdit;
	public EditText trainCodeEdit;
	public EditText responsibleUnitEdit;
	public LinearLayout genderLayout;
	public TextView genderText;
	public LinearLayout stationLayout;
	public TextView stationNameText;
	public LinearLayout timeLayout;
	public TextView timeText;
	public EditText contentEdit;
	public LinearLayout complaintTypeLayout;
	public TextView complaintTypeText;
	/**
	 * The three photo slots match indexes 0, 1 and 2 of imagePaths, photoBitmap1..3 and
	 * currentClickPosition.
	 */
	public ImageView photoView1;
	public ImageView photoView2;
	public ImageView photoView3;
	
	/**
	 * These hold the decoded thumbnails shown in the slots; onDestroy recycles them.
	 */
	Bitmap photoBitmap1;
	Bitmap photoBitmap2;
	Bitmap photoBitmap3;
	
	/**
	 * Each selection dialog is created on its first tap and reused afterwards.
	 */
	public Dialog genderDialog;
	public Dialog timeDialog;
	public Dialog complaintTypeDialog;
	
	/**
	 * Seeds the date-time picker each time the time dialog opens; when it is null, the picker
	 * starts at the current time.
	 */
	Date selectedDate;
	
	private View pendingView = null;
	protected boolean isActive;
	
	/**
	 * Each entry is a map with "name" and "value" keys, where value is the entry's position in the
	 * list; it feeds SelectionAdapter.
	 */
	public List complaintTypes;
	
	/**
	 * Holds the slot index, 0 to 2, that the next camera or gallery result fills; it is saved
	 * across recreation so a late result still lands in the right slot.
	 */
	private int currentClickPosition = 0;
	private ImageView currentImageView;
	/**
	 * Holds one file path per slot, or null where the slot has no photo; it is saved and restored
	 * as a whole string array.
	 */
	String[] imagePaths = new String[3];
	/**
	 * The camera writes its file to this path; onActivityResult decodes from here for request code
	 * 1, so the path must survive recreation.
	 */
	private String currentPhotoPath;
	
	/**
	 * These are the decode bounds in pixels for the thumbnails, both derived from 80dp.
	 */
	private int imageWidth ;
	private int imageHeight;
	
	String emptyPlaceholder = "--";
	/**
	 * Becomes true once slot 1 or 2 receives a photo, and from then on all three slots stay
	 * visible.
	 */
	private boolean allPhotosShown;
	
	@Override
	protected void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_complaint_add);
		
		contactNameEdit = (EditText) findViewById(R.id.et_contact_name);
		trainCodeEdit = (EditText) findViewById(R.id.et_train_code);
		responsibleUnitEdit = (EditText) findViewById(R.id.et_responsible_unit);
		stationLayout = (LinearLayout)findViewById(R.id.ll_station_name);
		
		complaintTypeLayout = (LinearLayout)findViewById(R.id.ll_complaint_yw_type);
		
		genderLayout = (LinearLayout)findViewById(R.id.ll_gender);
		timeLayout = (LinearLayout)findViewById(R.id.ll_time);
		
		genderText = (TextView) findViewById(R.id.tv_gender);
		stationNameText = (TextView) findViewById(R.id.tv_station_name);
		timeText = (TextView)findViewById(R.id.tv_time);
		complaintTypeText = (TextView) findViewById(R.id.tv_ye_type_name);
		
		contentEdit = (EditText) findViewById(R.id.et_content);
		photoView1 = (ImageView) findViewById(R.id.iv_photo_1);
		photoView2 = (ImageView) findViewById(R.id.iv_photo_2);
		photoView3 = (ImageView) findViewById(R.id.iv_photo_3);
		
		
		photoView1.setOnClickListener(this);
		photoView2.setOnClickListener(this);
		photoView3.setOnClickListener(this);
		
		stationLayout.setOnClickListener(this);
		complaintTypeLayout.setOnClickListener(this);
		genderLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		
		// Prefills the contact name with the logged-in user's name from the application instance.
		contactNameEdit.setText(KFApplication.getInstance().getUsername());
		ComplaintTypeDao spdao = new ComplaintTypeDao();
		// Copies only "name" from each queried row into a new map whose "value" is the row index;
		// the third type, for example, gets value 2.
		List _complaintTypes = spdao.queryTypes("0");
		complaintTypes = new ArrayList();
		int size = _complaintTypes.size();
		int i = 0;
		// If the query returns nothing, the list stays empty and the complaint type text keeps its
		// layout default.
		if(size>0){
			for(i=0;i<size;i++){
				Map _complaintType = new HashMap();
				_complaintType.put("name", ((Map)_complaintTypes.get(i)).get("name"));
				_complaintType.put("value", i);
				complaintTypes.add(_complaintType);
			}
		}
		imageWidth = AndroidUtil.dip2px(80.0F);
		imageHeight = AndroidUtil.dip2px(80.0F);
		// The first GENDERS entry is the default; its map is also stored as the view's tag next to
		// the shown name.
		Map adult = (Map)TravelOptions.GENDERS.get(0);
		genderText.setText((String)adult.get("name"));
		genderText.setTag(adult);
		if(complaintTypes.size()>0){
			Map complaintType = (Map)complaintTypes.get(0);
			complaintTypeText.setText((String)complaintType.get("name"));
			complaintTypeText.setTag(complaintType);
		}
		
		// Restoring only happens on recreation; on a first start the defaults above stand.
		if(savedInstanceState!=null){
			String gender = AndroidUtil.getString(savedInstanceState, getIntent(), "gender");
			if(!TextUtils.isEmpty(gender)){
				genderText.setText(gender);
			}
			String stationName = AndroidUtil.getString(savedInstanceState, getIntent(), "station_name");
			if(!TextUtils.isEmpty(stationName)){
				stationNameText.setText(stationName);
			}
			String times = AndroidUtil.getString(savedInstanceState, getIntent(), "time");
			if(!TextUtils.isEmpty(times)){
				timeText.setText(times);
			}
			// Paths are restored only when exactly three entries come back, which keeps the slot
			// indexes aligned.
			String[] savedPaths = AndroidUtil.getStringArray(savedInstanceState, getIntent(), "image_paths");
			if(savedPaths!=null && savedPaths.length==3){
				imagePaths[0]= savedPaths[0];
				imagePaths[1]= savedPaths[1];
				imagePaths[2]= savedPaths[2];
			}
			
			
			String _imagepath= "imagepath="+imagePaths.length;
			String _imagepath0 = "imagepath0="+imagePaths[0];
			String _imagepath1="imagepath1="+imagePaths[1];
			String _imagepath2="imagepath2="+imagePaths[2];
			// Each non-empty path is decoded again at thumbnail size; when decoding fails, the
			// view keeps its layout image while the path stays recorded.
			if(!TextUtils.isEmpty(imagePaths[0])){
				photoBitmap1 = BitmapUtil.decodeSampledBitmapFromFile(imagePaths[0], imageWidth, imageHeight);
				if(photoBitmap1!=null){
					photoView1.setImageBitmap(photoBitmap1);
				}
			}
			if(!TextUtils.isEmpty(imagePaths[1])){
				photoBitmap2 = BitmapUtil.decodeSampledBitmapFromFile(imagePaths[1], imageWidth, imageHeight);
				if(photoBitmap2!=null){
					photoView2.setImageBitmap(photoBitmap2);
				}
			}
			if(!TextUtils.isEmpty(imagePaths[2])){
				photoBitmap3 = BitmapUtil.decodeSampledBitmapFromFile(imagePaths[2], imageWidth, imageHeight);
				if(photoBitmap3!=null){
					photoView3.setImageBitmap(photoBitmap3);
				}
			}
			
			
			
			// An index outside 0 to 2 leaves currentImageView null, and the visibility block below
			// then changes nothing.
			currentClickPosition = AndroidUtil.getInt(savedInstanceState, getIntent(), "current_click_position");
			if(currentClickPosition == 0){
				currentImageView = photoView1;
			}else if(currentClickPosition ==1){
				currentImageView = photoView2;
			}else if(currentClickPosition ==2){
				currentImageView = photoView3;
			}
			
			// Visibility is rebuilt from the last clicked slot: slot 0 shows only the first view,
			// slot 1 the first two and slot 2 all three, and allPhotosShown forces all three
			// visible.
			allPhotosShown = AndroidUtil.getBoolean(savedInstanceState, getIntent(), "is_all_show", false);
			
			if(currentImageView == photoView1){
				photoView1.setVisibility(View.VISIBLE);
				if(allPhotosShown){
					photoView2.setVisibility(View.VISIBLE);
					photoView3.setVisibility(View.VISIBLE);
				}else{
					photoView2.setVisibility(View.GONE);
					photoView3.setVisibility(View.GONE);
				}
				
			}else if(currentImageView == photoView2){
				photoView1.setVisibility(View.VISIBLE);
				photoView2.setVisibility(View.VISIBLE);
				if(allPhotosShown){
					photoView3.setVisibility(View.VISIBLE);
				}else{
					photoView3.setVisibility(View.GONE);
				}
				
			}else if(currentImageView == photoView3){
				photoView1.setVisibility(View.VISIBLE);
				photoView2.setVisibility(View.VISIBLE);
				photoView3.setVisibility(View.VISIBLE);
			}
			
			// Restoring the capture path lets a camera result that arrives after recreation still
			// find its file.
			currentPhotoPath = AndroidUtil.getString(savedInstanceState, getIntent(), "current_photo_path");			
			
		}
		
	}
	
	@Override
	protected void onSetupLeftToolbar(LinearLayout headerLayout) {
		super.onSetupLeftToolbar(headerLayout);
		
		// The back icon closes the screen through onClick, and its left margin comes from a
		// dimension resource.
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);
		LinearLayout.LayoutParams backBtnLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		backBtnLayoutParams.leftMargin = (int) getResources().getDimension(R.dimen.button_back_left_margin);
		headerLayout.addView(backButton, backBtnLayoutParams);
	
		
	}
	
	@Override
	protected void onSetupCenterToolbar(LinearLayout headerLayout) {
		super.onSetupCenterToolbar(headerLayout);
		headerLayout.addView(createNavTitle(R.string.complaint_and_advice_complaint_add_title));
	}
	
	@Override
	protected final void onSetupRightToolbar(LinearLayout headerLayout) {
		super.onSetupRightToolbar(headerLayout);
		
		// The save button is text only with no background, and its clicks reach submitComplaint
		// through onClick.
		saveButton = new Button(this);
		saveButton.setOnClickListener(this);
		saveButton.setText("保存");
		saveButton.setTextColor(getResources().getColorStateList(R.color.skin_bar_btn));
		saveButton.setBackgroundDrawable(null);
		headerLayout.addView(saveButton);
	}
	
	/**
	 * Checks fields in a fixed order and stops at the first failure with a toast: contact name,
	 * gender, complaint type, train code or station, time, then content; only then does it check
	 * the network and prompt.
	 */
	public void submitComplaint(){
		String contactName = contactNameEdit.getText().toString().trim();
		if(TextUtils.isEmpty(contactName)){
			ToastManager.getInstance().showResId(this, R.string.complaint_and_advice_advise_add_contact_name_hint);
			return;
		}
		
		String gender = genderText.getText().toString().trim();
		if(TextUtils.isEmpty(gender)){
			ToastManager.getInstance().showResId(this, R.string.complaint_and_advice_advise_add_gender_hint);
			return;
		}
		
		String yeType = complaintTypeText.getText().toString().trim();
		if(TextUtils.isEmpty(yeType)){
			ToastManager.getInstance().showResId(this, R.string.complaint_and_advice_advise_add_gender_hint);
			return;
		}
		
		String trainCode = trainCodeEdit.getText().toString().trim();
		String stationName = stationNameText.getText().toString().trim();
		// At least one of train code and station is needed; for example, a filled train code with
		// no station passes.
		if(TextUtils.isEmpty(trainCode) && TextUtils.isEmpty(stationName)){
			ToastManager.getInstance().showResId(this, R.string.complaint_and_advice_advise_add_station_name_or_time_hint);
			return;
		}
		
		String time = timeText.getText().toString().trim();
		if(TextUtils.isEmpty(time)){
			ToastManager.getInstance().showResId(this, R.string.complaint_and_advice_advise_add_time_hint);
			return;
		}
		
		String content = contentEdit.getText().toString().trim();
		if(content.length()<=0){
			ToastManager.getInstance().showResId(this, R.string.complaint_and_advice_advise_add_content_v);
			return;
		}
		
		// When checkNetWork reports no network, submission stops here without the prompt.
		if(!AndroidUtil.checkNetWork(this))
			return;
		
		// OK on the prompt goes to CallbackSubmitClickListener and cancel to
		// NoCallbackSubmitClickListener, and both receive the dialog; exceptions from show() are
		// only logged.
		final SimpleDialog dlg = new SimpleDialog(this, 0);
		dlg.setDlgTitle("提示").setMessage("是否需要电话回复").setOkText("是").setCancelText("否");
		dlg.setOnOKListener(new CallbackSubmitClickListener(this, dlg));
		
		dlg.setOnCancelListener(new NoCallbackSubmitClickListener(this, dlg));
        if (dlg != null)  {
            try {
            	dlg.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// request code 7: station selection, 1: camera capture, 0: gallery pick
		if(resultCode == Activity.RESULT_OK && requestCode == 7 && stationNameText!=null){
			Bundle extras = data.getExtras();
			String bStationName = (String) extras.get("bk_sel_single_station");
			if(!TextUtils.isEmpty(bStationName))
				responsibleUnitEdit.setText(bStationName+"站");
			stationNameText.setText(bStationName);
		}else if((requestCode == 1 || requestCode == 0) && resultCode != Activity.RESULT_CANCELED){
			Bitmap photoBitmap;
			
			String imagePath = null;
			if(resultCode != Activity.RESULT_OK){
				ToastManager.getInstance().showMessage(this, "选择图片出错");
				return;
			}
			// The target slot's bitmap and path are cleared before decoding, so a failed load
			// leaves the slot empty in saved state while the view keeps its old image.
			if(currentClickPosition == 0){
				photoBitmap1= null;
				imagePaths[0] = null;
			}else if(currentClickPosition == 1){
				photoBitmap2 =null;
				imagePaths[1] = null; 
			}else if(currentClickPosition == 2){
				photoBitmap3 = null;
				imagePaths[2] = null;
			}
			// For a camera result the picture is read from currentPhotoPath, which onClick set
			// before launching the camera.
			if(requestCode == 1){
				imagePath = currentPhotoPath;
				photoBitmap = BitmapUtil.decodeSampledBitmapFromFile(imagePath, imageWidth, imageHeight);
				
			}else{
				// For a gallery result the path first comes from BitmapUtil.getImagePath; if that
				// throws or the decode returns null, the URI scheme decides the fallback below.
				if(data!=null){
					Uri mImageCaptureUri = data.getData();
					
					if(mImageCaptureUri !=null){
						String pickedPath = null;
						try{
							pickedPath = BitmapUtil.getImagePath(this,mImageCaptureUri);
							photoBitmap = BitmapUtil.decodeSampledBitmapFromFile(pickedPath, imageWidth, imageHeight);
						}catch(Exception ex){
							ex.printStackTrace();
							photoBitmap = null;
						}
						if(photoBitmap==null){
							if(mImageCaptureUri !=null){
								// For content URIs the DATA column is read and "/mnt" is prefixed
								// when missing, so "/sdcard/a.jpg" becomes "/mnt/sdcard/a.jpg";
								// file URIs use their path directly, and other schemes leave
								// imagePath null.
								if(mImageCaptureUri.getScheme().toString().compareTo("content")==0){
									Cursor cursor = this.getContentResolver().query(mImageCaptureUri, null, null, null, null);
									if(cursor!=null && cursor.moveToFirst()){
										int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
										String path = index >= 0 ? cursor.getString(index) : null;
										if(path!=null && !path.startsWith("/mnt"))
											path = "/mnt"+path;
										imagePath = path;
										cursor.close();
									}
								}
								else if(mImageCaptureUri.getScheme().compareTo("file")==0){
									imagePath = mImageCaptureUri.getPath();
								}
							}
							photoBitmap = BitmapUtil.decodeSampledBitmapFromFile(imagePath, imageWidth, imageHeight);
						}else{
							imagePath = pickedPath;
						}
					}else{
						photoBitmap = null;
					}
				}else{
					photoBitmap = null;
				}
			}
		String imagePathLog = "imagePath = "+imagePath;
		// Every failed path ends here with a toast, leaving the slot cleared as set above.
		if(photoBitmap == null){
			ToastManager.getInstance().showMessage(this, "选择图片出错");
			return;
		}
		String ss = "currClickedImage = "+currentImageView;
		// When currentImageView is null, such as after restoring an out-of-range index, the bitmap
		// is neither shown nor stored.
		if(photoBitmap!=null && currentImageView!=null) {
			
			currentImageView.setImageBitmap(photoBitmap);
			
			
			// Filling slot 0 reveals slot 1 and hides slot 2 unless allPhotosShown; filling slot 1
			// or 2 reveals all three and sets allPhotosShown permanently.
			if(currentImageView == photoView1){
				photoView1.setVisibility(View.VISIBLE);
				photoView2.setVisibility(View.VISIBLE);
				if(!allPhotosShown)
					photoView3.setVisibility(View.GONE);
				
			}else if(currentImageView == photoView2 || currentImageView == photoView3){
				
				photoView1.setVisibility(View.VISIBLE);
				photoView2.setVisibility(View.VISIBLE);
				photoView3.setVisibility(View.VISIBLE);
				allPhotosShown = true;
			}
			
			// The bitmap and its path are stored in the slot chosen by currentClickPosition, so
			// onSaveInstanceState and onDestroy see them.
			if(currentClickPosition == 0){
				photoBitmap1= photoBitmap;
				imagePaths[0] = imagePath;
			}else if(currentClickPosition == 1){
				photoBitmap2 = photoBitmap;
				imagePaths[1] = imagePath; 
			}else if(currentClickPosition == 2){
				photoBitmap3 = photoBitmap;
				imagePaths[2] = imagePath;
				
			}
			
		}
			
			
		}
	}
	
	@Override
	public void onClick(View v) {
		if(backButton == v){
			finishWithAnimation();
		}else if(saveButton == v){
			submitComplaint();
		}else if(photoView1 == v){
			// Clicking a photo records the target slot in both fields before the menu opens,
			// because onActivityResult reads both when the result comes back.
			currentImageView = photoView1; 
			currentClickPosition = 0;
			View previousView = pendingView;
			showPhotoDialog();
		}else if(photoView2 == v){
			currentImageView = photoView2;
			currentClickPosition = 1;
			View previousView = pendingView;
			showPhotoDialog();
		}else if(photoView3 == v){
			currentImageView = photoView3;
			currentClickPosition = 2;
			View previousView = pendingView;
			showPhotoDialog();
		}else if(takePhotoButton == v){
			dismissPhotoDialog();
			// A capture needs mounted external storage; the file goes to the public DCIM folder
			// under a timestamp name, its parent is created if missing, and the path is kept
			// before launching.
			if(Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED )) {
				File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), DateUtil.getYYYYMMDDHHMMSS() + ".jpg");
				File parent = f.getParentFile();
				if(parent!=null && !parent.exists())
					parent.mkdirs();
				currentPhotoPath = f.getAbsolutePath();
				
				BitmapLoader.takePhoto(this, Uri.fromFile(f));
			 } else
				ToastManager.getInstance().showMessage(this, "没有找到SD卡");
			
		}else if(pickPhotoButton ==v){
			dismissPhotoDialog();
			// The gallery chooser uses request code 0, which onActivityResult handles together
			// with the camera code.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, (Uri) null);
	        intent.setType("image/*");
	        startActivityForResult(Intent.createChooser(intent, ""), 0);
		}else if(cancelPhotoButton == v){
			dismissPhotoDialog();
		}
		else if(stationLayout == v){
			// The station picker receives a title, request code 7 and a bureau filter, and returns
			// its choice under "bk_sel_single_station".
			Bundle bundleExtra = new Bundle();
			bundleExtra.putString("bk_station_selection_title", "选择站点");
			bundleExtra.putInt("bk_station_selection_req_code", 7);
			bundleExtra.putString("bk_bureau_codes", "('Q')");
			this.startActivityForResultWithExtras(CommStationSelectionActivity.class, 7, bundleExtra);
			
		}
		else if(complaintTypeLayout == v){
			
			// The dialog is built once, but the adapter and item listener are rebuilt on every
			// open so the current text is passed as the selected value.
			if(complaintTypeDialog == null){
				complaintTypeDialog = TravelOptions.createDialog(this, R.layout.menu_p_base_list_selection_dlg);
				TextView menuTitle = (TextView)complaintTypeDialog.findViewById(R.id.tv_menu_title);
				menuTitle.setText(R.string.complaint_and_advice_advise_add_yw_type);
			}
			ListView lstTimezones = (ListView)complaintTypeDialog.findViewById(R.id.lv_list_selection);
			SelectionAdapter adapter = new SelectionAdapter(this,complaintTypes);
			adapter.setSelectedValue(complaintTypeText.getText().toString());
			lstTimezones.setAdapter(adapter);
			lstTimezones.setOnItemClickListener(new ComplaintAddItemClickListener(this));
			
			try {
				if(complaintTypeDialog!=null)
			    	complaintTypeDialog.show();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
		}
		else if(genderLayout == v){
			
			// Works the same way as the complaint type dialog, but lists TravelOptions.GENDERS and
			// uses ComplaintAddCodeClickListener.
			if(genderDialog == null){
				genderDialog = TravelOptions.createDialog(this, R.layout.menu_p_base_list_selection_dlg);
				TextView menuTitle = (TextView)genderDialog.findViewById(R.id.tv_menu_title);
				menuTitle.setText(R.string.complaint_and_advice_advise_add_gender);
			}
			ListView lstTimezones = (ListView)genderDialog.findViewById(R.id.lv_list_selection);
			SelectionAdapter adapter = new SelectionAdapter(this,TravelOptions.GENDERS);
			adapter.setSelectedValue(genderText.getText().toString());
			lstTimezones.setAdapter(adapter);
			lstTimezones.setOnItemClickListener(new ComplaintAddCodeClickListener(this));
			
			try {
				if(genderDialog!=null)
			    	genderDialog.show();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
		}
		else if(timeLayout == v){

			// The dialog is built once, while the picker is reset on every open and the OK and
			// cancel buttons get new listeners; DateConfirmClickListener receives the picker.
			if(timeDialog == null){
				timeDialog = TravelOptions.createDialog(this, R.layout.menu_p_base_date_time_picker_dlg);
				TextView menuTitle = (TextView)timeDialog.findViewById(R.id.tv_menu_title);
				menuTitle.setText(R.string.complaint_and_advice_advise_add_time);
				
				
			}
			final DateTimePicker dpDate =(DateTimePicker)timeDialog.findViewById(R.id.dtp_date_time);
			dpDate.setDateTime(selectedDate!=null?selectedDate:new Date(),"yyyy年MM月dd日");

			View cancelButton = timeDialog.findViewById(R.id.btn_cancel);
			cancelButton.setOnClickListener(new DismissDialogClickListener(this));
			
			View okButton = timeDialog.findViewById(R.id.btn_ok);
			okButton.setOnClickListener(new DateConfirmClickListener(this, dpDate));
			try {
				if(timeDialog!=null)
			    	timeDialog.show();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
		
		}
	}
	
	/**
	 * Each call inflates a fresh menu dialog whose three buttons route back to onClick; it spans
	 * the screen width, sits at the bottom and slides in.
	 */
	private void showPhotoDialog() {
		photoMenuDialog = new Dialog(this, R.style.MyDialog);
		LayoutInflater inflater = this.getLayoutInflater();
        View thisView = inflater.inflate(R.layout.menu_p_photo_dlg, null);
        takePhotoButton = (Button)thisView.findViewById(R.id.menu_btn_take_photo);
        pickPhotoButton = (Button)thisView.findViewById(R.id.menu_btn_pick_photo);
        cancelPhotoButton = (Button)thisView.findViewById(R.id.menu_btn_cancel);
	       
        takePhotoButton.setOnClickListener(this);
        pickPhotoButton.setOnClickListener(this);
        cancelPhotoButton.setOnClickListener(this);
          
	    photoMenuDialog.setContentView(thisView);                 
	    photoMenuDialog.setCanceledOnTouchOutside(true);

	    Display display = this.getWindowManager().getDefaultDisplay(); 
	    WindowManager.LayoutParams lp = photoMenuDialog.getWindow().getAttributes(); 
	    // Setting the width to the display width makes the bottom menu span the whole screen.
	    lp.width = display.getWidth();
	
	    photoMenuDialog.getWindow().setAttributes(lp); 
	
	    Window wnd = photoMenuDialog.getWindow();
	    wnd.setGravity(Gravity.BOTTOM);
	    wnd.setWindowAnimations(R.style.AnimFromBottom);
	    photoMenuDialog.show();
      
	}

	/**
	 * Closes the latest photo menu; a null dialog is skipped and exceptions are only logged.
	 */
	private void dismissPhotoDialog(){

		try {
			if(photoMenuDialog!=null)
				photoMenuDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }		
	}
	
	/**
	 * Releases the three slot thumbnails once the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy(); 	
		recycleBitmap(photoBitmap1);
		recycleBitmap(photoBitmap2);
		recycleBitmap(photoBitmap3);
	}
	
	/**
	 * Skips null and already-recycled bitmaps, so calling it twice on the same image does nothing
	 * more.
	 */
	static void recycleBitmap(Bitmap image){
		if( image != null && image.isRecycled() == false)
			image.recycle();
	}
	
	/**
	 * Photo state is always saved, while text fields are saved only when non-empty, so on restore
	 * an empty field keeps its default.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
		// The array is saved with its null entries; onContentCreated accepts it back only at
		// length 3.
		savedInstanceState.putStringArray("image_paths", imagePaths);
		savedInstanceState.putInt("current_click_position", currentClickPosition);
		savedInstanceState.putString("current_photo_path", currentPhotoPath);
		savedInstanceState.putBoolean("is_all_show", allPhotosShown);
		
		String gender =  genderText.getText().toString().trim();
		if(!TextUtils.isEmpty(gender))
			savedInstanceState.putString("gender", gender);
		
		String station =  stationNameText.getText().toString().trim();
		if(!TextUtils.isEmpty(station))
			savedInstanceState.putString("station_name", station);
		
		String time =  timeText.getText().toString().trim();
		if(!TextUtils.isEmpty(time))
			savedInstanceState.putString("time", time);
	}
}
