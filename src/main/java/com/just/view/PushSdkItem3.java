/*
 * Builds a compact message row: a 70dp square thumbnail on the right and a title of up to two
 * lines filling the space to its left. All sizes are fixed in dp, so no display width is needed.
 * The caller finds the box, title and image by the ids 0x6000001, 0x6000002 and 0x6000003. This
 * card uses its own pair of normal and pressed nine-patch backgrounds.
 */
package com.just.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.just.util.AssetDrawableLoader;
import com.just.util.DensityUtil;

/**
 * description:自定义消息内容<br>
 */
public class PushSdkItem3 {
    private Context context;
    public PushSdkItem3(Context context){
        this.context=context;
    }

    public View getView(){
        LinearLayout main_view=new LinearLayout(context);
        main_view.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout ly=new RelativeLayout(context);
        ly.setId(0x6000001);
        LinearLayout.LayoutParams ly_params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        ly_params.rightMargin=DensityUtil.dipToPx(context, 15);
        ly_params.leftMargin=DensityUtil.dipToPx(context, 15);
        ly.setLayoutParams(ly_params);
        // Vertical centring applies to children that set no vertical rule of their own.
        ly.setGravity(Gravity.CENTER_VERTICAL);
        try {
            Drawable normal=AssetDrawableLoader.loadNinePatch(context,"png/push_sdk_item_box01_n.9.png");
            Drawable pressed=AssetDrawableLoader.loadNinePatch(context,"png/push_sdk_item_box01_p.9.png");
            ly.setBackgroundDrawable(new SelectorView(context).setDrawableBg(new Drawable[]{normal,pressed}));
        }catch (Exception e){

        }
        // Unlike the other cards, the box gets no padding, so the margins of the image and title
        // set the spacing.
        main_view.addView(ly);

        ImageView img=new ImageView(context);
        // The title's LEFT_OF rule points at this id, so changing one means changing the other.
        img.setId(0x6000003);
        RelativeLayout.LayoutParams img_params=new RelativeLayout.LayoutParams(DensityUtil.dipToPx(context,70),DensityUtil.dipToPx(context,70));
        // Anchored to the right edge with 5dp on each side.
        img_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        img_params.rightMargin=DensityUtil.dipToPx(context,5);
        img_params.leftMargin=DensityUtil.dipToPx(context,5);
        img_params.topMargin=DensityUtil.dipToPx(context, 5);
        img_params.bottomMargin=DensityUtil.dipToPx(context,5);
        img.setLayoutParams(img_params);
        try {
            img.setBackgroundDrawable(AssetDrawableLoader.loadNinePatch(context, "png/push_sdk_image02.png"));
        }catch (Exception e){
            // A grey fill stands in if the thumbnail asset fails to load.
            img.setBackgroundColor(0xffe5e5e5);
        }
        // The scale type affects only image content set as source; the background drawable set
        // above is stretched to the view's bounds anyway.
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        ly.addView(img);

        TextView title=new TextView(context);
        title.setId(0x6000002);
        // Height is fixed at 50dp, so with at most two lines and end ellipsizing, longer titles
        // are cut off with an ellipsis.
        RelativeLayout.LayoutParams title_params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,DensityUtil.dipToPx(context,50));
        title_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Being left of the thumbnail keeps the title text from running under the image.
        title_params.addRule(RelativeLayout.LEFT_OF,0x6000003);
        title_params.rightMargin=DensityUtil.dipToPx(context,15);
        title_params.leftMargin=DensityUtil.dipToPx(context,15);
        title_params.topMargin=DensityUtil.dipToPx(context,15);
        title_params.bottomMargin=DensityUtil.dipToPx(context,15);
        title.setLayoutParams(title_params);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setMaxLines(2);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
        title.setBackgroundColor(Color.TRANSPARENT);
        ly.addView(title);

        return main_view;
    }
}
