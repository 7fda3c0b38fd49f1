/*
 * Builds the pull-to-refresh header in code: a bottom-gravity vertical wrapper holding a 60dp
 * relative layout. Its centered block stacks the hint "下拉可以刷新" over a small "最后更新时间 : " label
 * followed by an empty time field, and both an arrow image and a 28dp spinner sit left of that
 * block, vertically centered. The spinner starts INVISIBLE, so the arrow shows until the
 * controlling code switches them; each inner part gets a PushId id so that code can find it, set
 * the time and change the hint.
 */
package com.just.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.just.util.AssetDrawableLoader;
import com.just.util.DensityUtil;

public class PullToRefreshHeader {

    private Context context;

    public PullToRefreshHeader(Context context) {
        this.context = context;
    }

    public View getView() {
                LinearLayout linearLayout1 = new LinearLayout(context);
                android.widget.LinearLayout.LayoutParams linearLayoutParams1 = new android.widget.LinearLayout.LayoutParams(
                        -1, -2);
                linearLayout1.setLayoutParams(linearLayoutParams1);
                linearLayout1.setOrientation(LinearLayout.VERTICAL);
                // With BOTTOM gravity, any extra height given to the wrapper appears above the
                // content, keeping the 60dp row against the bottom edge.
                linearLayout1.setGravity(android.view.Gravity.BOTTOM);

                RelativeLayout relativeLayout2 = new RelativeLayout(context);
                relativeLayout2.setId(PushId.pull_to_refresh_header_content);
                LinearLayout.LayoutParams linearLayoutParams2 = new android.widget.LinearLayout.LayoutParams(
                        -1, DensityUtil.dipToPx(context, 60));
                relativeLayout2.setLayoutParams(linearLayoutParams2);

                // The 8dp bottom padding shifts centered content up: the usable height is 60 − 8 =
                // 52dp, whose middle lies 4dp above the row's middle.
                relativeLayout2.setPadding(0, 0, 0, DensityUtil.dipToPx(context, 8));
                linearLayout1.addView(relativeLayout2);
                relativeLayout2.setGravity(8);

                RelativeLayout relativeLayout3 = new RelativeLayout(context);
                // This id must match what the arrow and spinner name in LEFT_OF; RelativeLayout
                // resolves such rules only among siblings, which they are.
                relativeLayout3.setId(PushId.pull_to_refresh_header_text);
                RelativeLayout.LayoutParams relativeLayoutParams3 = new RelativeLayout.LayoutParams(
                        -2, -2);
                // Centering the text block fixes the horizontal spot of the arrow and spinner,
                // both placed left of it.
                relativeLayoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
                relativeLayout3.setLayoutParams(relativeLayoutParams3);
                relativeLayout2.addView(relativeLayout3);

                TextView textView4 = new TextView(context);
                textView4.setId(PushId.pull_to_refresh_header_hint_textview);
                RelativeLayout.LayoutParams relativeLayoutParams4 = new RelativeLayout.LayoutParams(
                        -2, -2);
                // The hint is the top line; the label and the time both hang BELOW it by its id.
                relativeLayoutParams4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                textView4.setLayoutParams(relativeLayoutParams4);
                textView4.setText("下拉可以刷新");
                textView4.setTextSize(14);
                textView4.setTextColor(Color.rgb(153, 153, 153));
                relativeLayout3.addView(textView4);

                TextView textView5 = new TextView(context);
                textView5.setId(PushId.pull_to_refresh_last_update_time_text);
                RelativeLayout.LayoutParams relativeLayoutParams5 = new RelativeLayout.LayoutParams(
                        -2, -2);
                // 6dp gap between the hint and the second line.
                relativeLayoutParams5.topMargin = DensityUtil.dipToPx(context, 6);
                relativeLayoutParams5.addRule(RelativeLayout.BELOW,
                        PushId.pull_to_refresh_header_hint_textview);
                textView5.setLayoutParams(relativeLayoutParams5);
                textView5.setText("最后更新时间 : ");
                textView5.setTextSize(10);
                textView5.setTextColor(Color.rgb(153, 153, 153));
                relativeLayout3.addView(textView5);

                TextView textView6 = new TextView(context);
                textView6.setId(PushId.pull_to_refresh_header_time);
                RelativeLayout.LayoutParams relativeLayoutParams6 = new RelativeLayout.LayoutParams(
                        -2, -2);
                relativeLayoutParams6.topMargin = DensityUtil.dipToPx(context, 6);
                relativeLayoutParams6.leftMargin = DensityUtil.dipToPx(context, 2);
                relativeLayoutParams6.addRule(RelativeLayout.BELOW,
                        PushId.pull_to_refresh_header_hint_textview);
                // The time view sits RIGHT_OF the label with the same top offset, so it shares the
                // label's line.
                relativeLayoutParams6.addRule(RelativeLayout.RIGHT_OF,
                        PushId.pull_to_refresh_last_update_time_text);
                textView6.setLayoutParams(relativeLayoutParams6);
                // No text is set; the caller fills in the time through
                // pull_to_refresh_header_time.
                textView6.setTextSize(10);
                textView6.setTextColor(Color.rgb(153, 153, 153));
                // At least 50dp wide, so an empty or short time still reserves space on the line.
                textView6.setMinWidth(DensityUtil.dipToPx(context, 50));
                relativeLayout3.addView(textView6);

                ImageView imageView7 = new ImageView(context);
                imageView7.setId(PushId.pull_to_refresh_header_arrow);
                RelativeLayout.LayoutParams relativeLayoutParams7 = new RelativeLayout.LayoutParams(
                        -2, -2);
                relativeLayoutParams7
                        .addRule(RelativeLayout.CENTER_VERTICAL);
                // The spinner uses the same LEFT_OF and CENTER_VERTICAL rules, so arrow and
                // spinner overlap in one spot.
                relativeLayoutParams7.addRule(RelativeLayout.LEFT_OF,
                        PushId.pull_to_refresh_header_text);
                relativeLayoutParams7.setMargins(DensityUtil.dipToPx(context, 8),
                        DensityUtil.dipToPx(context, 8), DensityUtil.dipToPx(context, 8),
                        DensityUtil.dipToPx(context, 8));
                imageView7.setLayoutParams(relativeLayoutParams7);
                // Text read by accessibility services for the arrow.
                imageView7.setContentDescription("PushmsgDemo");
                // If the asset fails to load, the exception is dropped and the arrow stays empty
                // while the rest of the header is built.
                try {
                    imageView7.setImageDrawable(AssetDrawableLoader.loadNinePatch(context, PushId.xsearch_msg_pull_arrow_down));
                } catch (Exception e) {
                }
                relativeLayout2.addView(imageView7);

                ProgressBar progressBar8 = new ProgressBar(context);
                progressBar8.setId(PushId.pull_to_refresh_header_progressbar);
                RelativeLayout.LayoutParams relativeLayoutParams8 = new RelativeLayout.LayoutParams(
                        DensityUtil.dipToPx(context, 28),
                        DensityUtil.dipToPx(context, 28));
                relativeLayoutParams8
                        .addRule(RelativeLayout.LEFT_OF,
                                PushId.pull_to_refresh_header_text);
                relativeLayoutParams8
                        .addRule(RelativeLayout.CENTER_VERTICAL);
                relativeLayoutParams8.rightMargin = DensityUtil.dipToPx(context, 8);
                progressBar8.setLayoutParams(relativeLayoutParams8);
                // INVISIBLE rather than GONE keeps its place in the layout, so showing it later
                // moves nothing.
                progressBar8.setVisibility(View.INVISIBLE);
                relativeLayout2.addView(progressBar8);

        return linearLayout1;
    }
}
