/*
 * Shows the screen after a successful registration, and the bk_reg_flag value picks what it
 * displays. With "1" it shows the registered email in a prompt, as a tappable link when
 * AndroidUtil finds a domain for the address. With "0" it shows one fixed message, and any other
 * value, including a missing one, hides both prompt lines. The home icon and the Back key both
 * call goHome2, so this screen never steps back into the registration forms.
 */
package com.just.kf.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;

public class RegSuccessActivity extends BasicSherlockActivity implements
		View.OnClickListener {

	private ImageView homeButton;
	private TextView promptText;
	private TextView promptText2;

	/**
	 * Starts as "" and is only read from extras when the flag is "1", so for other flags
	 * onSaveInstanceState stores an empty string.
	 */
	private String email = "";
	private String regFlag;

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);

		setContentView(R.layout.ac_reg_success);
		
		regFlag = AndroidUtil.getString(savedInstanceState, getIntent(),
				"bk_reg_flag");

		promptText = (TextView) findViewById(R.id.tv_reg_prompt);
		promptText2 = (TextView) findViewById(R.id.tv_reg_prompt2);
		
		
		if ("1".equals(regFlag)) {
			
			promptText.setVisibility(View.VISIBLE);
			promptText2.setVisibility(View.VISIBLE);

			email = AndroidUtil.getString(savedInstanceState, getIntent(),
					"bk_email");

			// An empty domain falls back to plain text with the email inserted as is. Otherwise
			// the email becomes an HTML anchor whose href is the domain.
			String domainName = AndroidUtil.getEmailDomainName(email, null);
			if (TextUtils.isEmpty(domainName)) {
				String promptString = getString(R.string.reg_success_prompt,
						email);
				promptText.setText(promptString);
			} else {
				StringBuilder sb = new StringBuilder();
				// The result looks like <a href="domain">email</a>, inserted into the prompt
				// format string and parsed by Html.fromHtml into a clickable span.
				sb.append("<a href=\"").append(domainName).append("\">")
						.append(email).append("</a>");
				String promptString = getString(R.string.reg_success_prompt,
						sb.toString());
				promptText.setText(Html.fromHtml(promptString));
				// Without LinkMovementMethod the span would render but taps on it would not be
				// handled.
				promptText.setMovementMethod(LinkMovementMethod.getInstance());
			}

		} else if ("0".equals(regFlag)) {
			
			promptText.setVisibility(View.VISIBLE);
			
			// The "0" case uses a single line, so the second prompt is removed from layout rather
			// than left blank.
			promptText2.setVisibility(View.GONE);
			
			String promptString = getString(R.string.reg_success_prompt3);
			promptText.setText(promptString);
			
		} else {
			
			promptText.setVisibility(View.GONE);
			promptText2.setVisibility(View.GONE);
			
		}

	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout topLinearLayout) {
		super.onSetupCenterToolbar(topLinearLayout);
		View view = createNavTitle(R.string.reg_success);
		topLinearLayout.addView(view);
	}

	@Override
	protected final void onSetupRightToolbar(LinearLayout topLinearLayout) {
		super.onSetupLeftToolbar(topLinearLayout);
		// The home icon goes on the right, reusing the back button's margin dimension as its right
		// margin.
		homeButton = createIconView(R.drawable.ic_home);
		homeButton.setOnClickListener(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = (int) getResources().getDimension(
				R.dimen.button_back_left_margin);
		topLinearLayout.addView(homeButton, layoutParams);
	}

	@Override
	public void onClick(View view) {
		if (view == homeButton) {
			goHome2();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event acts; auto-repeat events from a held key are ignored.
		// Returning true for every key code skips the default Activity key handling for all keys,
		// so Back never simply finishes this screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			goHome2();
		}
		return true;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys match those read in onContentCreated so the same prompt is rebuilt after
		// recreation.
		outState.putString("bk_email", email);
		outState.putString("bk_reg_flag", regFlag);
	}

}
