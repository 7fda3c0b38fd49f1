/*
 * Holds the fixed view ids and asset paths shared by the view builders in this package. Integer
 * ids are handed to setId, named in RelativeLayout rules and used by callers to look views up;
 * they are written out by hand, mostly grouped by high byte per screen part, so a new id must not
 * reuse one already in the same view tree. String constants are image paths under a png folder
 * passed to AssetDrawableLoader.
 */
package com.just.view;

public class PushId {

    public static final int linely = 0x04000001;
    public static final int item1title = 0x04000002;
    public static final int item1time = 0x04000003;
    public static final int item1icon = 0x04000004;
    public static final int item1text = 0x04000005;
    public static final int item1seetext = 0x04000006;


    public static final int rela_2 = 0x06000001;
    public static final int image_title2 = 0x06000002;
    public static final int image_2 = 0x06000003;


    public static final int rela = 0x05000001;
    /**
     * title_time1 is in the 0x03 range, unlike the 0x05 ids around it; PushSdkGroup assigns it to
     * its text view.
     */
    public static final int title_time1 = 0x03000001;
    public static final int image_title1 = 0x05000003;
    public static final int image_1 = 0x05000002;

    public static final int dialog_title = 0x01000001;
    public static final int dialog_share = 0x01000002;
    public static final int dialog_delete = 0x01000003;

    public static final int dialog_1_icon = 0x02000001;
    public static final int dialog_1_title = 0x02000002;
    public static final int dialog_1_contents = 0x02000003;
    public static final int dialog_1_close = 0x02000004;
    public static final int dialog_1_open = 0x02000005;

    /**
     * Both PullToRefreshHeader and PullToRefreshHeader2 use pull_to_refresh_header_content for
     * their row.
     */
    public static final int pull_to_refresh_header_content = 0x08000001;
    public static final int pull_to_refresh_header_text = 0x08000002;
    public static final int pull_to_refresh_header_hint_textview = 0x08000003;
    public static final int pull_to_refresh_last_update_time_text = 0x08000004;
    public static final int pull_to_refresh_header_time = 0x08000005;
    public static final int pull_to_refresh_header_arrow = 0x08000006;
    public static final int pull_to_refresh_header_progressbar = 0x08000007;

    /**
     * Ids used by PullToLoadFooter.
     */
    public static final int pull_to_load_footer_content = 0x07000001;
    public static final int pull_to_load_footer_progressbar = 0x07000002;
    public static final int pull_to_load_footer_hint_textview = 0x07000003;

    /**
     * progressBar1 takes the next number after the refresh header ids, so it stays distinct from
     * them; PullToRefreshHeader2 uses it for its spinner.
     */
    public static final int progressBar1 = 0x08000008;


    public static final String info_title_black = "png/info_title_black.png";

    /**
     * Arrow image for PullToRefreshHeader.
     */
    public static final String xsearch_msg_pull_arrow_down = "png/xsearch_msg_pull_arrow_down.png";

    /**
     * jbf_loading_01 to jbf_loading_12 are the frames of PullToRefreshHeader2's animation, added
     * in numeric order.
     */
    public static final String jbf_loading_01 = "png/jbf_loading_01.png";

    public static final String jbf_loading_02 = "png/jbf_loading_02.png";

    public static final String jbf_loading_03 = "png/jbf_loading_03.png";

    public static final String jbf_loading_04 = "png/jbf_loading_04.png";

    public static final String jbf_loading_05 = "png/jbf_loading_05.png";

    public static final String jbf_loading_06 = "png/jbf_loading_06.png";

    public static final String jbf_loading_07 = "png/jbf_loading_07.png";

    public static final String jbf_loading_08 = "png/jbf_loading_08.png";

    public static final String jbf_loading_09 = "png/jbf_loading_09.png";

    public static final String jbf_loading_10 = "png/jbf_loading_10.png";

    public static final String jbf_loading_11 = "png/jbf_loading_11.png";

    public static final String jbf_loading_12 = "png/jbf_loading_12.png";

    /**
     * Names ending in .9.png are nine-patch images, whose stretchable areas are marked inside the
     * file.
     */
    public static final String push_sdk_item_box_n = "png/push_sdk_item_box_n.9.png";

    public static final String push_sdk_item_box_p = "png/push_sdk_item_box_p.9.png";

    public static final String push_sdk_item_box01_n = "png/push_sdk_item_box01_n.9.png";

    public static final String push_sdk_item_box01_p = "png/push_sdk_item_box01_p.9.png";

    public static final String push_sdk_item_image1 = "png/push_sdk_image01.png";

    public static final String push_sdk_item_image2 = "png/push_sdk_image02.png";

    public static final String push_sdk_dialog_1_box = "png/push_sdk_dialog_1_box.9.png";

    public static final String push_adk_dialog_1_line = "png/push_adk_dialog_1_line.png";

    /**
     * Normal and pressed backgrounds for the buttons of PushSdkDialog1, passed to its selector in
     * that order.
     */
    public static final String push_sdk_dialog_1_button_n = "png/push_sdk_dialog_1_button_n.png";

    public static final String push_sdk_dialog_1_button_p = "png/push_sdk_dialog_1_button_p.png";
}
