/*
 * Lets the signed-in user view and edit a profile. onResume copies username, gender, birthday,
 * city, email and QQ from the KFApplication singleton into the views. Tapping a row opens a gender
 * list, a date picker, a text editor for the introduction, or a photo menu. The camera and gallery
 * flows both write the avatar into the single file at AppConfig.facePicPath and reload it when the
 * result arrives. The save button submits an update request with this activity as listener. When
 * the server answers with status 200, onNetworkChanged copies the same edited values back into
 * KFApplication and persists them.
 */
package com.just.kf.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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
import android.view.ViewGroup;

import com.just.basicframework.ui.DatePicker;
import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.adapter.SelectionAdapter;
import com.just.kf.app.KFApplication;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.BitmapLoader;
import com.just.kf.util.ToastManager;
import com.just.kf.util.TravelOptions;
import com.just.wxcsgd.message.ResponseMessage;
import com.just.wxcsgd.util.DateUtil;
import com.just.wxcspadticket.config.AppConfig;

import java.io.File;
import java.util.Date;
import java.util.Map;

import org.json.ext.JSONObject;

/**
 * 账户信息管理
 *
 */

public class AccountManager extends BasicSherlockActivity implements View.OnClickListener {

    private ImageView backButton;

    private Button saveButton;

    private LinearLayout avatarRow;

    private LinearLayout introRow;

    private LinearLayout birthdayRow;

    private LinearLayout sexRow;

    private LinearLayout cityRow;

    private EditText usernameEdit;

    private EditText emailEdit;

    private EditText cityEdit;

    private EditText qqEdit;

    // 基本信息
    private TextView introText;

    /**
     * Its tag holds the selected entry of TravelOptions.GENDERS, a Map whose "value" key is read
     * on save and after a successful response; onResume sets the tag every time, and those casts
     * depend on it.
     */
    TextView sexText;

    TextView birthdayText;

    private Dialog photoDialog;

    private Button takePhotoButton;

    private Button pickPhotoButton;

    private Button cancelPhotoButton;

    /**
     * Built on the first birthday tap and reused; the picker date and both button listeners are
     * rebound on every tap.
     */
    Dialog birthdayDialog;

    /**
     * Built on the first gender tap and reused; a fresh adapter and item listener are attached on
     * every tap.
     */
    Dialog sexDialog;

    private ImageView avatarView;

    /**
     * File Uri of AppConfig.facePicPath, set once in onContentCreated. It is the camera output,
     * the crop input and output, and the gallery crop output, so each avatar path ends by reading
     * this one file.
     */
    private Uri avatarUri;

    /**
     * Parsed from the stored string in onResume; null means no stored birthday, and the picker
     * then opens on today.
     */
    Date birthday;

    @Override
    protected final void onContentCreated(Bundle savedInstanceState) {
        super.onContentCreated(savedInstanceState);
        setContentView(R.layout.ac_account_manager);

        avatarRow = (LinearLayout) findViewById(R.id.ll_avatar);
        introRow = (LinearLayout) findViewById(R.id.ll_intro);
        birthdayRow = (LinearLayout) findViewById(R.id.ll_birthday);
        sexRow = (LinearLayout) findViewById(R.id.ll_sex);
        cityRow = (LinearLayout) findViewById(R.id.ll_city);

        introText = (TextView) findViewById(R.id.tv_introduce);
        sexText = (TextView) findViewById(R.id.tv_sex);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        cityEdit = (EditText) findViewById(R.id.et_city);
        qqEdit = (EditText) findViewById(R.id.et_qq);

        usernameEdit = (EditText) findViewById(R.id.et_username);
        emailEdit = (EditText) findViewById(R.id.et_email);

        avatarView = (ImageView) findViewById(R.id.face);

        avatarRow.setOnClickListener(this);
        introRow.setOnClickListener(this);
        sexRow.setOnClickListener(this);
        cityRow.setOnClickListener(this);
        birthdayRow.setOnClickListener(this);

        File uploadFile = new File(AppConfig.facePicPath);
        avatarUri = Uri.fromFile(uploadFile);

        // The avatar is read only when the file already exists; otherwise the layout's default
        // image stays.
        if (uploadFile.isFile() && uploadFile.exists()) {
            loadAvatar();
        }
    }

    @Override
    protected final void onSetupLeftToolbar(LinearLayout container) {
        super.onSetupLeftToolbar(container);

        backButton = createIconView(R.drawable.ic_back);

        backButton.setOnClickListener(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) getResources().getDimension(R.dimen.button_back_left_margin);
        container.addView(backButton, params);
    }

    @Override
    protected final void onSetupCenterToolbar(LinearLayout container) {
        super.onSetupCenterToolbar(container);
        container.addView(createNavTitle(R.string.account_title));
    }

    @Override
    protected final void onSetupRightToolbar(LinearLayout container) {
        super.onSetupRightToolbar(container);

        saveButton = new Button(this);
        saveButton.setText(this.getString(R.string.account_save));
        saveButton.setOnClickListener(this);

        saveButton.setTextColor(getResources().getColorStateList(R.color.skin_bar_btn));
        // With the background removed, the button shows only its text, colored by the skin state
        // list.
        saveButton.setBackgroundDrawable(null);

        container.addView(saveButton);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String info = "requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data;

        // Request codes used here: 1 for camera capture, 2 for a gallery pick with crop, 3 for
        // cropping the camera photo, and 9 for the introduction editor.
        if (resultCode == RESULT_OK) {
            if (requestCode == 9) {
                // 个人简介
                String bk_comm_output_text = data.getExtras().getString("bk_comm_output_text");
                introText.setText(bk_comm_output_text);
            } else if (requestCode == 1) {
                // 拍照获取图片
                int avatarLen = AndroidUtil.dip2px(50);

                Uri imageUri = avatarUri;

                // The crop reads and writes the same file. Input and EXTRA_OUTPUT are both
                // avatarUri and return-data is false, so no bitmap travels in the result Intent
                // and request code 3 just reloads the file.
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(imageUri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", avatarLen);
                intent.putExtra("outputY", avatarLen);
                intent.putExtra("scale", true);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.putExtra("return-data", false);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", true);

                startActivityForResult(Intent.createChooser(intent, ""), 3);
            } else if (requestCode == 2) {
                // 从相册中选择
                loadAvatar();
            } else if (requestCode == 3) {
                // 裁剪
                loadAvatar();
            }
        } else {
            // A cancelled pick stays silent; any other non-OK result shows a storage warning.
            if (resultCode != RESULT_CANCELED) {
                ToastManager.getInstance().showMessage(this, "选择图片失败,可能SD卡可用空间不足");
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (backButton == v) {
            // 返回键
            finishWithAnimation();
            return;
        }

        // No return follows the submit, so the id switch below still runs for this view.
        if (saveButton == v) {
            // 保存
            String email = KFApplication.getInstance().getEmail();
            String sex = (String) ((Map) sexText.getTag()).get("value");
            // Keys and values alternate in the argument list. Email comes from the app state
            // rather than emailEdit, and fields this screen has no editor for are sent as empty
            // strings.
            JSONObject json = RequestParams.buildJson(//
                    "email", email, //
                    "username", usernameEdit.getText().toString().trim(), //
                    "birthday", DateUtil.getFormatString("yyyy-MM-dd", birthday), //
                    "sex", sex, //
                    "sign", "", //
                    "cardid", "", //
                    "province", "", //
                    "city", cityEdit.getText().toString(), //
                    "address", "", //
                    "qq", qqEdit.getText().toString().trim()//
            );

            // The reply arrives in onNetworkChanged because this activity is passed as the
            // listener.
            ApiRequest req = new ApiRequest("a006_userupdate", json, this);
            RequestManager.getInstance().submit(this, req);
        }

        switch (v.getId()) {
            case R.id.ll_avatar:
                // 头像
                photoDialog = new Dialog(this, R.style.MyDialog);

                LayoutInflater layoutInflater = getLayoutInflater();
                View menuPopwinView = layoutInflater.inflate(R.layout.menu_p_photo_dlg, null);

                takePhotoButton = (Button) menuPopwinView.findViewById(R.id.menu_btn_take_photo);
                pickPhotoButton = (Button) menuPopwinView.findViewById(R.id.menu_btn_pick_photo);
                cancelPhotoButton = (Button) menuPopwinView.findViewById(R.id.menu_btn_cancel);
                takePhotoButton.setOnClickListener(this);
                pickPhotoButton.setOnClickListener(this);
                cancelPhotoButton.setOnClickListener(this);

                photoDialog.setContentView(menuPopwinView);

                photoDialog.setCanceledOnTouchOutside(true);

                Display d2 = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams p2 = photoDialog.getWindow().getAttributes();
                // Setting the window to the display width, together with the bottom gravity below,
                // makes the menu a full-width sheet that slides up from the bottom.
                p2.width = d2.getWidth();
                photoDialog.getWindow().setAttributes(p2);

                Window window = photoDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.AnimFromBottom);

                photoDialog.show();
                break;
            case R.id.ll_intro:
                // 个人简介
                Bundle introExtras = new Bundle();
                introExtras.putString("bk_comm_input_text_title", "个人简介");
                introExtras.putBoolean("bk_comm_input_text_islimit", true);
                introExtras.putInt("bk_comm_input_text_limit_count", 100);
                introExtras.putString("bk_comm_input_text", introText.getText().toString());
                startActivityForResultWithExtras(CommInputTextActivity.class, 9, introExtras);
                break;
            case R.id.ll_sex:

                // 性别
                if (sexDialog == null) {
                    sexDialog = TravelOptions.createDialog(this, R.layout.menu_p_base_list_selection_dlg);
                    ((TextView) sexDialog.findViewById(R.id.tv_menu_title)).setText(R.string.complaint_and_advice_advise_add_gender);
                }

                ListView mlist1 = (ListView) sexDialog.findViewById(R.id.lv_list_selection);

                SelectionAdapter madapter1 = new SelectionAdapter(this, TravelOptions.GENDERS);
                // The current label preselects its row; the choice is handled by
                // DropdownItemClickListener.
                madapter1.setSelectedValue(sexText.getText().toString());
                mlist1.setAdapter(madapter1);
                mlist1.setOnItemClickListener(new DropdownItemClickListener(this));

                try {
                    if (sexDialog != null) {
                        sexDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_birthday:
                // 生日
                if (birthdayDialog == null) {
                    birthdayDialog = TravelOptions.createDialog(this, R.layout.menu_p_base_date_picker_dlg);
                    ((TextView) birthdayDialog.findViewById(R.id.tv_menu_title)).setText(R.string.account_birthday);
                }

                DatePicker mdate = (DatePicker) birthdayDialog.findViewById(R.id.dtp_date);
                // Seeds the picker with the current birthday, or with today when none is stored.
                mdate.setDate(birthday != null ? birthday : new Date());
                birthdayDialog.findViewById(R.id.btn_cancel).setOnClickListener(new AccountManagerDismissListener(this));
                // The OK listener is given the picker found just above, so it is tied to the
                // dialog instance being shown.
                birthdayDialog.findViewById(R.id.btn_ok).setOnClickListener(new DatePickerClickListener(this, mdate));

                try {
                    if (birthdayDialog != null) {
                        birthdayDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Menu buttons map to startPhotoAction: 0 for the camera, 1 for the gallery.
            case R.id.menu_btn_take_photo:
                startPhotoAction(0);
                break;
            case R.id.menu_btn_pick_photo:
                startPhotoAction(1);
                break;
            case R.id.menu_btn_cancel:
                dismissPhotoDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onNetworkChanged(ResponseEvent event, int state) {
        super.onNetworkChanged(event, state);
        // State 1 carries a ResponseMessage; its header info is toasted whatever the status.
        if (state == 1) {
            // 请求公共函数
            ResponseMessage resMsg = (ResponseMessage) event.resObj;
            ToastManager.getInstance().showMessage(this, resMsg.getHeader().getInfo());

            // Only status "200" copies the edited values into KFApplication; on any other status
            // nothing is written back.
            if ("200".equals(resMsg.getHeader().getStatus())) {

                KFApplication.getInstance().setUsername(usernameEdit.getText().toString().trim());
                String sex = (String) ((Map) sexText.getTag()).get("value");
                // The gender entry's value must be integer text, or Integer.valueOf throws
                // NumberFormatException.
                KFApplication.getInstance().setSex(Integer.valueOf(sex).intValue());
                KFApplication.getInstance().setBirthday(DateUtil.getFormatString("yyyy-MM-dd", birthday));
                KFApplication.getInstance().setCity(cityEdit.getText().toString().trim());
                KFApplication.getInstance().setQq(qqEdit.getText().toString().trim());

                // 保存用户信息
                KFApplication.getInstance().saveAccountInfo();

            }
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, including after the camera, crop or introduction
        // editor. Each time, username, gender, birthday, city and QQ are reset from KFApplication;
        // introText and the avatar are left alone.
        super.onResume();

        usernameEdit.setText(KFApplication.getInstance().getUsername());
        sexText.setText(KFApplication.getInstance().getSexText());
        // Only the exact first label selects GENDERS entry 0; any other text selects entry 1.
        if ("男".equals(KFApplication.getInstance().getSexText())) {
            sexText.setTag(TravelOptions.GENDERS.get(0));
        } else {
            sexText.setTag(TravelOptions.GENDERS.get(1));
        }

        birthday = DateUtil.getDate("yyyy-MM-dd", KFApplication.getInstance().getBirthday());
        if (birthday != null) {
            birthdayText.setText(DateUtil.getFormatString("yyyy-MM-dd", birthday));
        } else {
            birthdayText.setText("");
        }

        cityEdit.setText(KFApplication.getInstance().getCity());
        // Email is shown here, but the save request reads it from KFApplication, not from this
        // field.
        emailEdit.setText(KFApplication.getInstance().getEmail());
        qqEdit.setText(KFApplication.getInstance().getQq());
    }

    /**
     * Decodes the avatar file through BitmapLoader and shows it with corner radius argument 8, but
     * only if its height is at most the 50dp crop size; a taller image is ignored and the previous
     * image stays.
     */
    private void loadAvatar() {
        if (avatarUri != null && avatarView != null) {
            Bitmap bitmap = BitmapLoader.loadBitmap(this, avatarUri);
            if (bitmap != null) {
                if (bitmap.getHeight() <= AndroidUtil.dip2px(50)) {
                    avatarView.setImageBitmap(AndroidUtil.getRoundedCornerBitmap(bitmap, 8));
                }
            }
        }
    }

    /**
     * Does nothing when the menu was never opened; a failing dismiss is logged, not thrown.
     */
    private void dismissPhotoDialog() {
        if (this.photoDialog != null) {
            try {
                photoDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the photo menu first, then starts the chosen flow; any action other than 0 or 1 only
     * closes the menu.
     */
    private void startPhotoAction(int action) {
        dismissPhotoDialog();

        // Action 0 hands avatarUri to BitmapLoader.takePhoto; onActivityResult then treats request
        // code 1 as the camera result and crops it.
        if (action == 0) {
            // 拍照获取图片
            BitmapLoader.takePhoto(this, avatarUri);
        } else if (action == 1) {
            // 从相册中选择

            int avatarLen = AndroidUtil.dip2px(50);

            Uri imageUri = avatarUri;

            // The gallery request asks for the same 1:1 crop, written to avatarUri through the
            // "output" extra, so result code 2 only needs to reload the file.
            Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
            intent.setType("image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", avatarLen);
            intent.putExtra("outputY", avatarLen);
            intent.putExtra("scale", true);

            intent.putExtra("return-data", false);

            intent.putExtra("output", imageUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", false);

            startActivityForResult(Intent.createChooser(intent, ""), 2);
        }
    }

}
