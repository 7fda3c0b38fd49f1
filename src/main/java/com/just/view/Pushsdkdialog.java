/*
 * Builds the content view for the dialog ShowView opens on a long press: a title, a divider, a
 * share button, a thinner divider and a delete button stacked vertically. The view sets no text
 * and no listeners; the caller finds the title and buttons by the ids 0x1000001, 0x1000002 and
 * 0x1000003 and fills them in. Both buttons use a selector that is transparent normally and light
 * grey when pressed or focused.
 */
package com.just.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.util.DensityUtil;

/**
 * description:消息弹框<br>
 */
public class Pushsdkdialog {

    private Context context;

    public Pushsdkdialog(Context context){
        this.context=context;
    }

    public View getView(){
        // Index 0 is the normal colour and index 1 the pressed or focused colour, the order
        // setColorBg expects.
        int color[] = { Color.TRANSPARENT, 0xffe5e5e5 };
        // Used only as a factory; each setColorBg call makes a new StateListDrawable, so the two
        // buttons do not share one drawable's state.
        SelectorView selectorView = new SelectorView(context);

        LinearLayout main_view=new LinearLayout(context);
        LinearLayout.LayoutParams Params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        main_view.setBackgroundColor(Color.WHITE);
        main_view.setOrientation(LinearLayout.VERTICAL);

        main_view.setLayoutParams(Params);
        TextView title=new TextView(context);
        LinearLayout.LayoutParams title_params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        title.setLayoutParams(title_params);
        // 10dp is worked out once and used for all four paddings.
        int size=DensityUtil.dipToPx(context, 10);
        title.setPadding(size, size, size, size);
        title.setTextColor(0xffff7f00);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
        // The caller looks the title up by this id.
        title.setId(0x1000001);
        main_view.addView(title);

        View line=new View(context);
        // Height is 2 raw pixels, not dp, so the line gets thinner on denser screens; the second
        // divider is 1 pixel.
        LinearLayout.LayoutParams line_params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,2);
        line_params.leftMargin=DensityUtil.dipToPx(context, 10);
        line_params.rightMargin=DensityUtil.dipToPx(context, 10);
        line.setBackgroundColor(0xffb9b9b9);
        line.setLayoutParams(line_params);
        main_view.addView(line);

        Button share=new Button(context);
        share.setId(0x1000002);
        LinearLayout.LayoutParams share_params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        share_params.leftMargin=DensityUtil.dipToPx(context, 10);
        share_params.rightMargin=DensityUtil.dipToPx(context, 10);
        share.setTextColor(Color.BLACK);
        share.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        share.setLayoutParams(share_params);
        // Left and vertically centred text replaces the Button's default centred text.
        share.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        share.setBackgroundDrawable(selectorView.setColorBg(color));
        main_view.addView(share);

        View line2=new View(context);
        LinearLayout.LayoutParams line_params2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
        line_params2.leftMargin=DensityUtil.dipToPx(context, 10);
        line_params2.rightMargin=DensityUtil.dipToPx(context, 10);
        line2.setBackgroundColor(0xffd0d0d0);
        line2.setLayoutParams(line_params2);
        main_view.addView(line2);

        Button delete=new Button(context);
        delete.setId(0x1000003);
        delete.setBackgroundDrawable(selectorView.setColorBg(color));
        LinearLayout.LayoutParams delete_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        delete_params.leftMargin=DensityUtil.dipToPx(context, 10);
        delete_params.rightMargin=DensityUtil.dipToPx(context, 10);
        delete.setTextColor(Color.BLACK);
        delete.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        delete.setLayoutParams(delete_params);
        delete.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        main_view.addView(delete);

        return main_view;
    }
}
