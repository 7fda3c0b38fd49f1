/*
 * Builds an alternative refresh header holding only an animated spinner: a bottom-gravity vertical
 * wrapper with a wrap-content relative layout, centered horizontally with 8dp margins above and
 * below, whose single progress bar draws a 12-frame animation loaded from asset images. It reuses
 * pull_to_refresh_header_content for the row and gives the bar progressBar1; it has no hint, time
 * or arrow views.
 */
package com.just.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.just.util.AssetDrawableLoader;
import com.just.util.DensityUtil;

public class PullToRefreshHeader2 {

    private Context context;

    public PullToRefreshHeader2(Context context) {
        this.context = context;
    }

    public View getView() {
                LinearLayout linearLayout1 = new LinearLayout(context);
                android.widget.LinearLayout.LayoutParams linearLayoutParams1 = new android.widget.LinearLayout.LayoutParams(
                        -1, -2);
                linearLayout1.setLayoutParams(linearLayoutParams1);
                linearLayout1.setGravity(Gravity.BOTTOM);
                linearLayout1.setOrientation(LinearLayout.VERTICAL);

                RelativeLayout relativeLayout2 = new RelativeLayout(context);
                relativeLayout2.setId(PushId.pull_to_refresh_header_content);
                LinearLayout.LayoutParams linearLayoutParams2 = new android.widget.LinearLayout.LayoutParams(
                        -1, -2);
                // These margins are the only spacing around the bar, so the header's height is the
                // bar's height plus 16dp.
                linearLayoutParams2.topMargin = DensityUtil.dipToPx(context, 8);
                linearLayoutParams2.bottomMargin = DensityUtil.dipToPx(context, 8);
                // 設置長寬
                relativeLayout2.setLayoutParams(linearLayoutParams2);
                // 置中
                relativeLayout2.setGravity(Gravity.CENTER_HORIZONTAL);
                linearLayout1.addView(relativeLayout2);

            ProgressBar progressBar5 = new ProgressBar(context);
            progressBar5.setId(PushId.progressBar1);
            RelativeLayout.LayoutParams relativeLayoutParams5 = new RelativeLayout.LayoutParams(
                -2, -2);
            progressBar5.setLayoutParams(relativeLayoutParams5);
            progressBar5.setIndeterminate(false);

            // Frames play in the order added, each for 100 ms, so one pass over 12 frames lasts
            // 1200 ms; an AnimationDrawable loops unless set to one-shot.
            AnimationDrawable animationDrawable = new AnimationDrawable();
            // One try covers every frame, so if loading one throws, that frame and all after it
            // are left out while earlier ones stay.
            try {
                animationDrawable.addFrame(AssetDrawableLoader.loadNinePatch(context, PushId.jbf_loading_01), 100);
                animationDrawable.addFrame(AssetDrawableLoader.loadNinePatch(context, PushId.jbf_loading_02), 100);
                animationDrawable.addFrame(AssetDrawableLoader.loadNinePatch(context, PushId.jbf_loading_03), 100);
                animationDrawable.addFrame(AssetDrawableLoader.loadNinePatch(context, PushId.jbf_loading_04), 100);
                animationDrawable.addFrame(AssetDrawableLoader.loadNinePatch(context, PushId.jbf_loading_05), 100);
                animationDrawable.addFrame(AssetDrawableLoader.loadNinePatch(context, PushId.jbf_loading_06), 100);
                animationDrawable.addFrame(AssetDrawableLoader.loadNinePatch(context, PushId.jbf_loading_07), 100);
                animationDrawable.addFrame(AssetDrawableLoader.loadNinePatch(context, PushId.jbf_loading_08), 100);
                animationDrawable.addFrame(AssetDrawableLoader.loadNinePatch(context, PushId.jbf_loading_09), 100);
                animationDrawable.addFrame(AssetDrawableLoader.loadNinePatch(context, PushId.jbf_loading_10), 100);
                animationDrawable.addFrame(AssetDrawableLoader.loadNinePatch(context, PushId.jbf_loading_11), 100);
                animationDrawable.addFrame(AssetDrawableLoader.loadNinePatch(context, PushId.jbf_loading_12), 100);
            } catch (Exception e) {
            }

            // As the indeterminate drawable, the frame animation takes the place of the stock
            // spinner graphic; it is set even if some frames failed to load.
            progressBar5.setIndeterminateDrawable(animationDrawable);
            relativeLayout2.addView(progressBar5);

        return linearLayout1;

    }
}
