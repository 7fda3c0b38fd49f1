/*
 * Builds the load-more footer in code: a full-width wrapper holding a 60dp-high centered row with
 * a 28dp spinner and the gray hint "正在加载中". The row, spinner and hint carry the PushId footer ids
 * so the controlling code can find them to change the hint or hide the spinner. Each getView call
 * builds a new tree.
 */
package com.just.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.just.util.DensityUtil;

/**
 *下拉加载
 */
public class PullToLoadFooter {

    private Context context;

    public PullToLoadFooter(Context context) {
        this.context = context;
    }

    public View getView() {
                LinearLayout linearLayout1 = new LinearLayout(context);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
                android.widget.LinearLayout.LayoutParams linearLayoutParams1 = new android.widget.LinearLayout.LayoutParams(-1, -2);
                // This is layout gravity, used only when the footer's parent reads LinearLayout
                // params.
                linearLayoutParams1.gravity = android.view.Gravity.CENTER;
                linearLayout1.setLayoutParams(linearLayoutParams1);
                linearLayout1.setOrientation(LinearLayout.HORIZONTAL);

                LinearLayout linearLayout2 = new LinearLayout(context);
                linearLayout2.setId(PushId.pull_to_load_footer_content);
                // DensityUtil.dipToPx turns dp into pixels for this screen, so the 60dp row height
                // scales with density.
                android.widget.LinearLayout.LayoutParams linearLayoutParams2 = new android.widget.LinearLayout.LayoutParams(-1, DensityUtil.dipToPx(context, 60));
                linearLayout2.setLayoutParams(linearLayoutParams2);
                linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout2.setGravity(android.view.Gravity.CENTER);
                linearLayout2.setPadding(0, 0, 0, 0);
                linearLayout1.addView(linearLayout2);

                ProgressBar progressBar3 = new ProgressBar(context);
                progressBar3.setId(PushId.pull_to_load_footer_progressbar);
                android.widget.LinearLayout.LayoutParams linearLayoutParams3 = new android.widget.LinearLayout.LayoutParams(
                        DensityUtil.dipToPx(context, 28),
                        DensityUtil.dipToPx(context, 28));
                // 8dp gap between the spinner and the hint.
                linearLayoutParams3.rightMargin = DensityUtil.dipToPx(context, 8);
                progressBar3.setLayoutParams(linearLayoutParams3);
                // Visible from the start, so a freshly built footer already shows loading.
                progressBar3.setVisibility(View.VISIBLE);
                linearLayout2.addView(progressBar3);

                TextView textView4 = new TextView(context);
                textView4.setId(PushId.pull_to_load_footer_hint_textview);
                android.widget.LinearLayout.LayoutParams linearLayoutParams4 = new android.widget.LinearLayout.LayoutParams(-2, -2);
                textView4.setLayoutParams(linearLayoutParams4);
                textView4.setText("正在加载中");
                textView4.setTextColor(Color.rgb(153, 153, 153));
                // Plain setTextSize uses sp, so the hint follows the user's font scale.
                textView4.setTextSize(14);
                linearLayout2.addView(textView4);

        return linearLayout1;

    }

}
