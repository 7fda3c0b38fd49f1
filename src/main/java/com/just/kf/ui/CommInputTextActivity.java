/*
 * Text-entry screen. onContentCreated reads a title, a limit flag, a limit count and the starting
 * text from saved state or the intent, then fills an EditText that a CommInputTextWatcher follows.
 * The done button returns the typed text under bk_comm_output_text with RESULT_OK.
 * onSaveInstanceState writes the same four keys back so a recreated activity reads them again.
 */
package com.just.kf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;

@Deprecated
public class CommInputTextActivity extends BasicSherlockActivity implements View.OnClickListener {

	public CommInputTextActivity() {

	}

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_comm_input_text);
		// The same keys are written in onSaveInstanceState, so after recreation these reads get
		// the saved values.
		title = AndroidUtil.getString(savedInstanceState, getIntent(), "bk_comm_input_text_title");
		limitEnabled = AndroidUtil.getBoolean(savedInstanceState, getIntent(), "bk_comm_input_text_islimit", false);
		limitCount = AndroidUtil.getInt(savedInstanceState, getIntent(), "bk_comm_input_text_limit_count");
		initialText = AndroidUtil.getString(savedInstanceState, getIntent(), "bk_comm_input_text");
		contentEdit = (EditText) findViewById(R.id.et_text_content);
		remainCountView = (TextView) findViewById(R.id.tv_remain_words);
		contentEdit.addTextChangedListener(new CommInputTextWatcher(this));
		// Set after the watcher is attached, so the watcher also sees the starting text.
		contentEdit.setText(initialText);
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
		// The header always shows this string resource, not the title read from the extras.
		TextView titleTV = createNavTitle(R.string.personal_center_sign);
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
	private String title;
	/**
	 * Package-private so the CommInputTextWatcher built with this activity can read the limit and
	 * update the count view.
	 */
	boolean limitEnabled;
	int limitCount;
	EditText contentEdit;
	TextView remainCountView;
	String initialText;
	private Button doneButton;

	public void onClick(View v) {
		if (backButton == v) {
			// Back sets no result, so the caller gets RESULT_CANCELED.
			finishWithAnimation();
		} else if (doneButton == v) {
			Intent data = new Intent();
			Bundle bundle = new Bundle();
			// The current text, possibly empty, is returned whole.
			bundle.putString("bk_comm_output_text", contentEdit.getText().toString());
			data.putExtras(bundle);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("bk_comm_input_text_title", title);
		// Saves initialText, not what the user has since typed.
		savedInstanceState.putString("bk_comm_input_text", initialText);
		savedInstanceState.putBoolean("bk_comm_input_text_islimit", limitEnabled);
		savedInstanceState.putInt("bk_comm_input_text_limit_count", limitCount);
	}
}
