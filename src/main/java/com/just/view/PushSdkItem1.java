/*
 * Builds, entirely in code, a tappable card for one pushed message: a horizontal root holding a
 * vertical box with a title, summary, image, description and footer. Each child gets a fixed
 * numeric id so the caller can find it with findViewById and fill in text or images. The screen
 * width is read once in the constructor and sets the image height. Backgrounds loaded from assets
 * fall back quietly when loading throws.
 */
package com.just.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.util.AssetDrawableLoader;
import com.just.util.DensityUtil;

/**
 * description:自定义消息内容<br>
 */

public class PushSdkItem1 {
    private Context context;
    /**
     * Width of the default display in pixels, read at construction; a later rotation does not
     * update it.
     */
    private int displayWidth;
    public PushSdkItem1(Context context){
        this.context=context;
        WindowManager wm = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        displayWidth=display.getWidth();
    }

    /**
     * Builds a new view tree on every call; nothing is cached between calls.
     */
    public View getView(){
        LinearLayout main_view=new LinearLayout(context);
        main_view.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout ly=new LinearLayout(context);
        // Ids 0x4000001 to 0x4000006 name the box, title, summary, image, description and footer;
        // callers rely on these exact values.
        ly.setId(0x4000001);
        LinearLayout.LayoutParams ly_params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        ly_params.bottomMargin= DensityUtil.dipToPx(context,15);
        ly_params.leftMargin=DensityUtil.dipToPx(context, 15);
        ly_params.rightMargin=DensityUtil.dipToPx(context, 15);
        ly.setLayoutParams(ly_params);
        ly.setOrientation(LinearLayout.VERTICAL);
        // Normal and pressed nine-patch assets are combined into a state selector; if either load
        // throws, the box has no background but the layout is still built.
        try {
            Drawable normal=AssetDrawableLoader.loadNinePatch(context,"png/push_sdk_item_box_n.9.png");
            Drawable pressed=AssetDrawableLoader.loadNinePatch(context,"png/push_sdk_item_box_p.9.png");
            ly.setBackgroundDrawable(new SelectorView(context).setDrawableBg(new Drawable[]{normal,pressed}));
        }catch (Exception e){

        }
        // Padding of 15dp on every side adds to the 15dp left, right and bottom margins above.
        ly.setPadding(DensityUtil.dipToPx(context, 15), DensityUtil.dipToPx(context, 15), DensityUtil.dipToPx(context, 15), DensityUtil.dipToPx(context, 15));
        main_view.addView(ly);

        TextView title=new TextView(context);
        title.setId(0x4000002);
        LinearLayout.LayoutParams title_params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        title_params.topMargin = DensityUtil.dipToPx(context, 5);
        title.setLayoutParams(title_params);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
        ly.addView(title);

        TextView summary=new TextView(context);
        summary.setId(0x4000003);
        LinearLayout.LayoutParams summary_params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        summary_params.topMargin=DensityUtil.dipToPx(context,10);
        summary_params.bottomMargin=DensityUtil.dipToPx(context,10);
        summary.setLayoutParams(summary_params);
        summary.setTextColor(0xff989898);
        // The one-argument setTextSize uses scaled pixels, so the summary follows the user's font
        // scale while the other texts here use dip.
        summary.setTextSize(13);
        ly.addView(summary);

        ImageView img=new ImageView(context);
        img.setId(0x4000004);
        // Image height is 4/9 of the width left after 60dp; if the display is 1080px and dipToPx
        // gives 180px, the height is (1080-180)*4/9 = 400px, multiplied before dividing to keep
        // integer precision.
        LinearLayout.LayoutParams img_params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(displayWidth-DensityUtil.dipToPx(context,60))*4/9);
        img.setLayoutParams(img_params);
        try {
            img.setBackgroundDrawable(AssetDrawableLoader.loadNinePatch(context, "png/push_sdk_image01.png"));
        }catch (Exception e){
            // A light grey fill stands in when the image asset cannot be loaded.
            img.setBackgroundColor(0xffe5e5e5);
        }
        img.setContentDescription(null);
        ly.addView(img);

        TextView desc=new TextView(context);
        desc.setId(0x4000005);
        LinearLayout.LayoutParams desc_params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        desc_params.topMargin=DensityUtil.dipToPx(context, 10);
        desc_params.rightMargin=DensityUtil.dipToPx(context,10);
        desc.setLayoutParams(desc_params);
        desc.setTextColor(0xff989898);
        desc.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
        ly.addView(desc);

        TextView footer=new TextView(context);
        footer.setId(0x4000006);
        LinearLayout.LayoutParams footer_params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 30dp top margin sets the footer well apart from the description.
        footer_params.topMargin=DensityUtil.dipToPx(context, 30);
        footer.setLayoutParams(footer_params);
        footer.setTextColor(0xff000000);
        footer.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
        ly.addView(footer);

        return main_view;
    }
}
