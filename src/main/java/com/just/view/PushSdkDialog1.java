/*
 * Builds the body of a push dialog in code: a full-size vertical panel on a nine-patch box
 * background containing a header row with a 30dp icon button and a white 17dp title, a one-pixel
 * white divider, a white message limited to two lines with an ending ellipsis, and a bottom row of
 * two equal cells centering "确定" and "取消" buttons of 70×40dp. The icon, title, message and buttons
 * carry dialog_1_* ids and, apart from the button labels, get no content or click handling here,
 * so the caller fills them by id. Every asset load failure is swallowed, leaving that view on its
 * default background.
 */
package com.just.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.util.AssetDrawableLoader;
import com.just.util.DensityUtil;

public class PushSdkDialog1 {

    private Context context;

    public PushSdkDialog1(Context context) {
        this.context = context;
    }

    public View getView() {
                    LinearLayout linearLayout1 = new LinearLayout(context);
                    android.widget.LinearLayout.LayoutParams linearLayoutParams1 = new android.widget.LinearLayout.LayoutParams(
                            -1, -1);
                    linearLayout1.setOrientation(LinearLayout.VERTICAL);
                    linearLayout1.setLayoutParams(linearLayoutParams1);
                    try {
                        // If the box image fails to load, the panel has no background and the
                        // white text shows against whatever lies behind it.
                        linearLayout1
                                .setBackgroundDrawable(AssetDrawableLoader.loadNinePatch(context, PushId.push_sdk_dialog_1_box));
                    } catch (Exception e) {
                    }

                    LinearLayout linearLayout2 = new LinearLayout(context);
                    android.widget.LinearLayout.LayoutParams linearLayoutParams2 = new android.widget.LinearLayout.LayoutParams(
                            -1, -2);
                    linearLayoutParams2.gravity = Gravity.LEFT;
                    linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout2.setLayoutParams(linearLayoutParams2);
                    // CENTER_VERTICAL lines the title up with the middle of the icon.
                    linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
                    linearLayout1.addView(linearLayout2);

                    // A Button stands in for the icon and gets no image here; 30dp plus 10dp
                    // margins above and below make the header row at least 50dp tall.
                    Button imageButton3 = new Button(context);
                    imageButton3.setId(PushId.dialog_1_icon);
                    android.widget.LinearLayout.LayoutParams linearLayoutParams3 = new android.widget.LinearLayout.LayoutParams(
                            DensityUtil.dipToPx(context, 30),
                            DensityUtil.dipToPx(context, 30));


                    linearLayoutParams3.bottomMargin = DensityUtil.dipToPx(context, 10);
                    linearLayoutParams3.topMargin = DensityUtil.dipToPx(context, 10);
                    linearLayoutParams3.leftMargin = DensityUtil.dipToPx(context, 10);
                    linearLayoutParams3.rightMargin = DensityUtil.dipToPx(context, 10);

                    imageButton3.setLayoutParams(linearLayoutParams3);
                    linearLayout2.addView(imageButton3);

                    TextView textView4 = new TextView(context);
                    textView4.setId(PushId.dialog_1_title);
                    android.widget.LinearLayout.LayoutParams linearLayoutParams4 = new android.widget.LinearLayout.LayoutParams(
                            -2, -2);
                    textView4.setLayoutParams(linearLayoutParams4);
                    // COMPLEX_UNIT_DIP keeps the title at 17dp regardless of the user's font
                    // scale, unlike the sp default.
                    textView4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    textView4.setTextColor(Color.rgb(255, 255, 255));
                    linearLayout2.addView(textView4);

                    // A plain View used as the divider despite its name; height 1 is one pixel on
                    // every screen density, inset 3dp from each side.
                    View textView5 = new View(context);
                    android.widget.LinearLayout.LayoutParams linearLayoutParams5 = new android.widget.LinearLayout.LayoutParams(
                            -1, 1);
                    linearLayoutParams5.leftMargin = DensityUtil.dipToPx(context, 3);
                    linearLayoutParams5.rightMargin = DensityUtil.dipToPx(context, 3);
                    try {
                        textView5.setBackgroundColor(Color.rgb(255, 255, 255));
                    } catch (Exception e) {
                    }
                    // The params are applied while adding, since they were not set on the view
                    // before.
                    linearLayout1.addView(textView5, linearLayoutParams5);


                    TextView textView6 = new TextView(context);
                    textView6.setId(PushId.dialog_1_contents);
                    android.widget.LinearLayout.LayoutParams linearLayoutParams6 = new android.widget.LinearLayout.LayoutParams(
                            -1, -2);
                    linearLayoutParams6.bottomMargin = DensityUtil.dipToPx(context, 20);
                    // 20dp on all sides sets the message apart from the header and the buttons.
                    linearLayoutParams6.topMargin = DensityUtil.dipToPx(context, 20);
                    linearLayoutParams6.leftMargin = DensityUtil.dipToPx(context, 20);
                    linearLayoutParams6.rightMargin = DensityUtil.dipToPx(context, 20);
                    textView6.setLayoutParams(linearLayoutParams6);
                    textView6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    textView6.setTextColor(Color.rgb(255, 255, 255));
                    // setLines(2) fixes the height at exactly two lines, so a one-line message
                    // leaves a blank line and longer text is cut with an ellipsis at the end.
                    textView6.setLines(2);
                    textView6.setEllipsize(TextUtils.TruncateAt.END);
                    linearLayout1.addView(textView6);

                    // The button row is split into two cells below.
                    LinearLayout linearLayout7 = new LinearLayout(context);
                    android.widget.LinearLayout.LayoutParams linearLayoutParams7 = new android.widget.LinearLayout.LayoutParams(
                            -1, -2);
                    linearLayoutParams7.gravity = Gravity.LEFT;
                    linearLayout7.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout7.setLayoutParams(linearLayoutParams7);
                    linearLayout7.setGravity(Gravity.CENTER_VERTICAL);
                    linearLayout1.addView(linearLayout7);

                    LinearLayout linearLayout3 = new LinearLayout(context);
                    // Both cells are MATCH_PARENT with weight 1, which splits the row equally: in
                    // a 300px row each gets 300 + (300 − 2×300)/2 = 150px.
                    android.widget.LinearLayout.LayoutParams linearLayoutParams8 = new android.widget.LinearLayout.LayoutParams(
                            -1, -2, 1);
                    linearLayoutParams8.gravity = Gravity.CENTER;
                    linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout3.setLayoutParams(linearLayoutParams8);
                    linearLayout3.setGravity(Gravity.CENTER);
                    linearLayout7.addView(linearLayout3);

                    LinearLayout linearLayout9 = new LinearLayout(context);
                    android.widget.LinearLayout.LayoutParams linearLayoutParams10 = new android.widget.LinearLayout.LayoutParams(
                            -1, -2, 1);
                    linearLayoutParams10.gravity = Gravity.CENTER;
                    linearLayout9.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout9.setLayoutParams(linearLayoutParams10);
                    linearLayout9.setGravity(Gravity.CENTER);
                    linearLayout7.addView(linearLayout9);

                    Button button11 = new Button(context);
                    button11.setId(PushId.dialog_1_open);
                    android.widget.LinearLayout.LayoutParams linearLayoutParams11 = new android.widget.LinearLayout.LayoutParams(
                            DensityUtil.dipToPx(context, 70),
                            DensityUtil.dipToPx(context, 40));
                    // The button is centered in its cell by this gravity and by the cell's own
                    // CENTER gravity.
                    linearLayoutParams11.gravity = Gravity.CENTER;
                    button11.setLayoutParams(linearLayoutParams11);
                    button11.setTextColor(Color.BLACK);
                    button11.setText("确定");

                    Button button12 = new Button(context);
                    button12.setId(PushId.dialog_1_close);
                    android.widget.LinearLayout.LayoutParams linearLayoutParams12 = new android.widget.LinearLayout.LayoutParams(
                            DensityUtil.dipToPx(context, 70),
                            DensityUtil.dipToPx(context, 40));
                    linearLayoutParams12.gravity = Gravity.CENTER;
                    button12.setLayoutParams(linearLayoutParams12);
                    button12.setTextColor(Color.BLACK);
                    button12.setText("取消");


                    try {
                        // If either image fails, the exception skips both setBackgroundDrawable
                        // calls, so both buttons keep the stock Button look together.
                        Drawable normalDrawable = AssetDrawableLoader.loadNinePatch(context, PushId.push_sdk_dialog_1_button_n);
                        Drawable pressedDrawable = AssetDrawableLoader.loadNinePatch(context, PushId.push_sdk_dialog_1_button_p);
                        // Normal image first, pressed second; both buttons build their selector
                        // from this one array.
                        Drawable[] drawableBg = {normalDrawable, pressedDrawable};

                        button12.setBackgroundDrawable(new SelectorView(context).setDrawableBg(drawableBg));
                        button11.setBackgroundDrawable(new SelectorView(context).setDrawableBg(drawableBg));

                    } catch (Exception e) {
                    }

                    // The confirm button goes in the left cell and the cancel button in the right
                    // one.
                    linearLayout3.addView(button11);
                    linearLayout9.addView(button12);


        return linearLayout1;
    }
}
