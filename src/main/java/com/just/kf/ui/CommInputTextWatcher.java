package com.just.kf.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框文本改变监听器
 */
final class CommInputTextWatcher implements TextWatcher {

    /**
     * 构造器
     *
     * @param a
     *            通用文本输入界面
     */
    CommInputTextWatcher(CommInputTextActivity a) {
        activity = a;
    }

    final CommInputTextActivity activity;
    private CharSequence lastText;

    @Override
    public final void afterTextChanged(Editable s) {
        Editable text;
        // Example: with the limit on, limitCount 100 and 105 characters, characters 100 to 104 are
        // removed, the cursor goes to 100 and the counter shows 0. setText runs this watcher again;
        // that second pass is within the limit.
        if (activity.limitEnabled && s.length() > activity.limitCount) {
            // 超出限定长度时截掉多余的部分
            text = s.delete(activity.limitCount, s.length());
            activity.contentEdit.setText(text);
            activity.contentEdit.setSelection(activity.limitCount);
        } else {
            text = s;
        }
        // initialText is stored trimmed, but the remaining count uses the untrimmed length.
        activity.initialText = s.toString().trim();
        activity.remainCountView.setText(String.valueOf(activity.limitCount
                - text.length()));
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastText = s;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
