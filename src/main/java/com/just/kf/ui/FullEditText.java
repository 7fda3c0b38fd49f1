/*
 * A compound view that inflates a label and an edit field into this LinearLayout and exposes
 * setters for name, content and hint. A touch that ends on the edit field fires this layout's own
 * click listener through callOnClick. Returning false still lets the edit field handle the touch
 * as usual.
 */
package com.just.kf.ui;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.kf.R;

/**
 * 
 *         一体式输入框
 */
public class FullEditText extends LinearLayout implements View.OnTouchListener {
	private TextView nameView;
	private EditText contentEdit;

	public FullEditText(Context context) {
		super(context);
	}

	public FullEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.full_edittext, this);
		nameView = (TextView) findViewById(R.id.fet_name);
		contentEdit = (EditText) findViewById(R.id.fet_content);
		contentEdit.setOnTouchListener(this);

	}

	public final Editable getText() {
		return contentEdit.getText();
	}

	public final void setName(String name) {
		nameView.setText(name);
	}

	public final void setContent(String content) {
		contentEdit.setText(content);
	}

	public final void setHint(String hint) {
		contentEdit.setHint(hint);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			FullEditText.this.callOnClick();
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * Applies focusability to the inner edit field only; the container's own focusability is left
	 * as it was.
	 */
	@Override
	public void setFocusable(boolean focusable) {
		contentEdit.setFocusable(focusable);
	}
}
