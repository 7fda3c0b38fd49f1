/*
 * Shows a dialog with a title, a message and up to two buttons, built from one fixed layout whose
 * views are looked up once in the constructor. Each setter returns the dialog, so calls can be
 * chained. Registering a non-null click listener marks its button as shown. show() then hides each
 * button that got no listener, and also the cancel separator when the cancel button is hidden,
 * before displaying the dialog.
 */
package com.just.basicframework.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.just.basicframework.LayoutIds;
import com.just.basicframework.StyleIds;
import com.just.basicframework.ViewIds;

/**
 * 通用样式化对话框
 */
public class SimpleDialog extends Dialog {
    private TextView tvTitle;
    private TextView tvMessage;
    private Button btnOk;
    private Button btnCancel;
    private View vSeparatorCancel;

    /**
     * These flags are set only by a non-null listener and are never cleared. show() reads them to
     * decide which buttons stay visible.
     */
    private boolean isShowCancel;
    private boolean isShowOK;

    public SimpleDialog(Context context, int theme) {
        super(context, StyleIds.dialogTheme);
        setContentView(LayoutIds.simpleDialog);
        tvTitle = (TextView) findViewById(ViewIds.dialogTitle);
        tvMessage = (TextView) findViewById(ViewIds.dialogMessage);
        btnOk = (Button) findViewById(ViewIds.dialogOk);
        btnCancel = (Button) findViewById(ViewIds.dialogCancel);
        vSeparatorCancel = findViewById(ViewIds.dialogSeparatorCancel);
    }

    public SimpleDialog setCancelText(CharSequence charSequence) {
        btnCancel.setText(charSequence);
        return this;
    }

    public SimpleDialog setDlgTitle(CharSequence charSequence) {
        tvTitle.setText(charSequence);
        return this;
    }

    public SimpleDialog setMessage(CharSequence charSequence) {
        tvMessage.setText(charSequence);
        return this;
    }

    public SimpleDialog setOkText(CharSequence charSequence) {
        btnOk.setText(charSequence);
        return this;
    }

    /**
     * A null listener is ignored. So the cancel button and its separator stay hidden on show()
     * unless an earlier call passed a listener.
     */
    public SimpleDialog setOnCancelListener(View.OnClickListener listener) {
        if (listener != null) {
            isShowCancel = true;
            btnCancel.setOnClickListener(listener);
        }
        return this;
    }

    public SimpleDialog setOnOKListener(View.OnClickListener listener) {
        if (listener != null) {
            isShowOK = true;
            btnOk.setOnClickListener(listener);
        }
        return this;
    }

    @Override
    public void show() {
        //根据按钮,决定对话框显示样式
        if(!isShowOK){
            btnOk.setVisibility(View.GONE);
        }
        if(!isShowCancel){
            btnCancel.setVisibility(View.GONE);
            vSeparatorCancel.setVisibility(View.GONE);
        }
        super.show();
    }
}
