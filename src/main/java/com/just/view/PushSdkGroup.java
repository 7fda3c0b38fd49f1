/*
 * Builds a small padded RelativeLayout with a transparent background and one white text view, id
 * title_time1, whose text is left empty for the caller to set by that id.
 */
package com.just.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.just.util.DensityUtil;

public class PushSdkGroup {


    private Context context;

    public PushSdkGroup(Context context) {
        this.context = context;
    }

    public View getView() {
        RelativeLayout linearLayout = new RelativeLayout(context);
        linearLayout.setBackgroundColor(0);
        linearLayout.setGravity(17);
        linearLayout.setPadding(DensityUtil.dipToPx(context, 5), DensityUtil.dipToPx(context, 5), DensityUtil.dipToPx(context, 5),
                DensityUtil.dipToPx(context, 5));

        TextView textView = new TextView(context);
        textView.setId(PushId.title_time1);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                -2, -2);
        textView.setLayoutParams(layoutParams);
        // Bottom-center gravity places text within the text view's own bounds, which wrap the
        // text, so it only has an effect when the view is given extra size.
        textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        textView.setBackgroundColor(Color.TRANSPARENT);
        textView.setTextColor(Color.WHITE);
        // This 5dp padding adds to the layout's 5dp, putting the text 10dp from each edge.
        textView.setPadding(DensityUtil.dipToPx(context, 5), DensityUtil.dipToPx(context, 5), DensityUtil.dipToPx(context, 5),
                DensityUtil.dipToPx(context, 5));
        linearLayout.addView(textView);

        return linearLayout;


    }
}
