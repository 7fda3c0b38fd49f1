/*
 * Shows one knowledge-base entry, a question and its answer, taken from a JSON string passed under
 * bk_json_obj_str. onContentCreated parses the string, shows the question as plain text and
 * converts the answer from HTML to styled text. onSaveInstanceState writes the same string back so
 * a recreated activity can parse it again.
 */
package com.just.kf.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.basicframework.ui.MTextView;
import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;

import org.json.ext.JSONObject;

public class KnowledgeBaseDetailActivity extends BasicSherlockActivity implements
                View.OnClickListener {

        private TextView questionText;

        private MTextView answerText;
        
        private ImageView backButton;

        private String jsonString;
        
        @Override
        protected final void onContentCreated(Bundle savedInstanceState) {
        	 super.onContentCreated(savedInstanceState);
        	
             setContentView(R.layout.ac_know_base_detail);
             
             // The string is parsed as given. A missing "question" or "answer" key falls back to
             // empty text rather than failing.
             jsonString = AndroidUtil.getString(savedInstanceState, this.getIntent(), "bk_json_obj_str");
             JSONObject singleObjectJson = new JSONObject(jsonString);                              
             
             questionText = (TextView) findViewById(R.id.tv_question);
             answerText = (MTextView) findViewById(R.id.tv_answer);
           
             String question = singleObjectJson.optString("question", "");
             questionText.setText(question);
             
             String answerStr = singleObjectJson.optString("answer", "");
             /**
              * 加载富文本时，将html转换为带样式的文本
              */
             if (!TextUtils.isEmpty(answerStr)) {
            	 answerText.setMText(Html.fromHtml(answerStr));
             }else {
            	 // An empty answer sets empty text instead of converting it.
            	 answerText.setMText("");
             }           
             
        }

		/**
		 * Adds the back icon with button_back_left_margin as its left margin.
		 */
		@Override
		protected final void onSetupLeftToolbar(LinearLayout layout) {
			super.onSetupLeftToolbar(layout);
	
			backButton = createIconView(R.drawable.ic_back);
			backButton.setOnClickListener(this);
	
			LinearLayout.LayoutParams lp_left_1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp_left_1.leftMargin = (int) getResources().getDimension(
					R.dimen.button_back_left_margin);
			layout.addView(backButton, lp_left_1);
		}

		@Override
		protected final void onSetupCenterToolbar(final LinearLayout layout) {
			super.onSetupCenterToolbar(layout);
			
			TextView title = createNavTitle(R.string.know_base_detail_title);
			
		
			layout.addView(title);			
			
		}

		@Override
		public void onClick(View v) {
			 // The back icon is the only click target registered here, and it finishes the page.
			 if (backButton == v) {
					finishWithAnimation(); 
				}
		}

		@Override
		protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			// getString reads the saved state first, so a recreated page needs the JSON again
			outState.putString("bk_json_obj_str", jsonString);
		}
		
}
