/*
 * Builds a message card in which the title lies over the bottom of a wide image. A relative layout
 * with a normal and pressed background holds the image and, after it, the title, so the title is
 * drawn on top. The screen width read in the constructor sets the image height. The caller finds
 * the parts by the ids 0x5000001 to 0x5000003 and fills them in.
 */
package com.just.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.just.util.AssetDrawableLoader;
import com.just.util.DensityUtil;

/**
 * description:自定义消息内容<br>
 */
public class PushSdkItem2 {
    private Context context;
    /**
     * Display width in pixels, read once at construction.
     */
    private int displayWidth;
    public PushSdkItem2(Context context){
        this.context=context;
        WindowManager wm = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        displayWidth=display.getWidth();
    }

    public View getView(){
        LinearLayout main_view=new LinearLayout(context);
        main_view.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout ly=new RelativeLayout(context);
        ly.setId(0x5000001);
        LinearLayout.LayoutParams ly_params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        ly_params.rightMargin=DensityUtil.dipToPx(context, 15);
        ly_params.leftMargin=DensityUtil.dipToPx(context, 15);
        ly.setLayoutParams(ly_params);
        // Children are centred vertically inside the card box.
        ly.setGravity(Gravity.CENTER_VERTICAL);
        try {
            Drawable normal=AssetDrawableLoader.loadNinePatch(context,"png/push_sdk_item_box_n.9.png");
            Drawable pressed=AssetDrawableLoader.loadNinePatch(context,"png/push_sdk_item_box_p.9.png");
            ly.setBackgroundDrawable(new SelectorView(context).setDrawableBg(new Drawable[]{normal,pressed}));
        }catch (Exception e){

        }
        // Padding is only 5dp here, so the image nearly reaches the card's edges.
        ly.setPadding(DensityUtil.dipToPx(context, 5), DensityUtil.dipToPx(context, 5), DensityUtil.dipToPx(context, 5), DensityUtil.dipToPx(context,5));
        main_view.addView(ly);

        ImageView img=new ImageView(context);
        img.setId(0x5000002);
        // Height is 4/9 of the width after 40dp; for example, a 720px display with dipToPx giving
        // 80px yields 640*4/9 = 284px after integer division.
        RelativeLayout.LayoutParams img_params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(displayWidth-DensityUtil.dipToPx(context,40))*4/9);
        img.setLayoutParams(img_params);
        try {
            img.setBackgroundDrawable(AssetDrawableLoader.loadNinePatch(context, "png/push_sdk_image01.png"));
        }catch (Exception e){
            // The grey fill is used when the image asset fails to load.
            img.setBackgroundColor(0xffe5e5e5);
        }
        img.setContentDescription(null);
        ly.addView(img);

        TextView title=new TextView(context);
        title.setId(0x5000003);
        RelativeLayout.LayoutParams title_params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Aligning to the parent's bottom and being added after the image places the title over
        // the image's lower edge, since RelativeLayout draws later children above earlier ones.
        title_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        title.setLayoutParams(title_params);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
        // If the title background cannot be loaded, the title keeps no background and its white
        // text sits straight on the image.
        try {
            title.setBackgroundDrawable(AssetDrawableLoader.loadNinePatch(context,"png/info_title_black.png"));
        }catch (Exception e){

        }
        title.setPadding(DensityUtil.dipToPx(context,5),DensityUtil.dipToPx(context,5),DensityUtil.dipToPx(context,5),DensityUtil.dipToPx(context,5));
        ly.addView(title);

        return main_view;
    }
}
