/*
 * Runs the online help chat screen: it loads earlier chat messages from a local store, sends what
 * the user types as server requests, and appends each server reply to the list as HTML with
 * numbered links. Each request that stands for a user message carries a random UUID as its local
 * object, and the same UUID keys that message in pendingMessages. When onNetworkChanged gets the
 * response, it uses that id to mark the message answered or failed, then adds the reply. A lone
 * "?" asks for the type list, and any other text becomes a question query.
 */
package com.just.kf.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.just.basicframework.event.URLSpanFactoryI;
import com.just.basicframework.ui.ListViewExt;
import com.just.basicframework.ui.ListViewExt.IXListViewListener;
import com.just.kf.R;
import com.just.kf.adapter.ChatMessageAdapter;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.wxcspadticket.dao.LastQueryDao;
import com.just.wxcspadticket.dao.LastQueryDaoImpl;
import com.just.wxcspadticket.po.ChatMessage;
import com.just.wxcsgd.message.ResponseMessage;
import com.just.wxcsgd.util.DateUtil;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * 在线客服页面
 * 
 */
public class OnLineServiceActivity extends BasicSherlockActivity implements
		OnClickListener,URLSpanFactoryI,IXListViewListener{

	private EditText keywordInput;
	private ImageView backButton;
	private Button sendButton;
	
	/**
	 * Read once at startup to fill the chat list with earlier messages.
	 */
	LastQueryDao ticketService = new LastQueryDaoImpl();
	ListViewExt listView;
	/**
	 * Backs the adapter; addChatMessage appends to this same list and then notifies the adapter,
	 * so both must exist before any message is added.
	 */
	List items = null;
	ChatMessageAdapter adapter = null;

	/**
	 * Maps a request's UUID string to the user ChatMessage waiting for its reply;
	 * updateChatMessageState removes the entry, so each id is resolved once.
	 */
	private HashMap pendingMessages = new HashMap();
	
	@Override
	@SuppressLint("NewApi")
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_online_service);
		
		sendButton = (Button)findViewById(R.id.btn_send);
		keywordInput = (EditText)findViewById(R.id.et_keyword);

		listView = (ListViewExt) findViewById(R.id.lve_online_service);
		listView.setXListViewListener(this);
		// Only pull-down is enabled, which reaches onRefresh; onLoadMore is left empty.
		listView.setPullLoadEnable(false);
		listView.setHeaderText("下拉加载更多","松开加载数据","正在加载...");
		// Over-scroll mode is set only when the SDK level is above 9.
		if (Build.VERSION.SDK_INT > 9) {
			listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		items = ticketService.findRecentLastQueries(0L);
		adapter = new ChatMessageAdapter(this, items);
		// The adapter is created over the loaded items before it is attached, and a notify
		// Runnable is posted to run on the list's queue.
		listView.post(new NotifyListRunnable(this));
		listView.setAdapter(adapter);

		sendButton.setOnClickListener(this);
		// Called with no id, so the response has no local object: updateChatMessageState finds no
		// pending entry and only the greeting list is added, with no user message marked.
		requestTypeList(null);
	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout toolbar) {
		super.onSetupLeftToolbar(toolbar);
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) getResources().getDimension(R.dimen.button_back_left_margin);
		toolbar.addView(backButton, lp);
	}
	
	@Override
	public final void onNetworkChanged(ResponseEvent event, int type) {
		super.onNetworkChanged(event, type);
		// Only type 1 is handled here; other event types do nothing beyond the superclass call.
		if(1 == type){
			ResponseMessage resp = (ResponseMessage)event.resObj;
			String function = resp.getHeader().getFunc();
			if ("a006_online_quest_typelist".equals(function)) {
				listView.setRefreshTime(DateUtil.getLongDate());
				// Success needs both status "200" and datatype 1; any other combination falls to
				// the 309 or failure branch.
				if("200".equals(resp.getHeader().getStatus()) && resp.getHeader().getDatatype() == 1) {
					System.out.println(resp.getBody());
					JSONArray list = resp.getBody().optJSONArray("list");
					
					StringBuilder html = new StringBuilder();
					int length = list.length();
					// Pads indexes to the digit count of the list size, e.g. 12 entries give width
					// 2, so items show as "01." to "12.".
					int width = String.valueOf(length).length();
					html.append("您好，我是客服小博士，很高兴为您提供服务。");
					for (int i = 0; i < length; i++) {
						JSONObject element = list.getJSONObject(i);
						// The href is "0-" plus the type name; question links in
						// handleQuestionResult use "1-", and onClickSpan receives the href to tell
						// the two apart.
						html.append("<br/>").append(formatIndex(i+1,width)).append(".").append("<a href='0-"+element.optString("typename")+"'>");
						html.append(element.optString("typename")).append("</a>");
						long clickcount = element.optLong("clickcount");
						if (clickcount > 0) {
							// The red click count is added only when it is above zero.
							html.append(String.format("(<font color='%s'>%d</font>)", "#FF0000", Long.valueOf(clickcount)));
						}
					}
					// Marks the user's "?" message answered before the reply is appended, so both
					// show in one refresh.
					updateChatMessageState((String)resp.getLocalObj(), 1);
					addChatMessage(html.toString(), 1, -1, null);
				} else {
					// Status 309 still counts as answered and adds a fixed fallback reply; any
					// other failure marks the message failed (state 2) and adds nothing.
					if("309".equals(resp.getHeader().getStatus())) { // 未找到.
						updateChatMessageState((String)resp.getLocalObj(), 1);
						addChatMessage("我也不知道，请拔打<a href='tel:12306'>12306</a>找客服哥哥、姐姐帮忙回答吧。您的问题将被收录，稍候将整理出答案，谢谢！", 1, -1, null);
					} else {
						updateChatMessageState((String)resp.getLocalObj(), 2);
					}
				}
			} else if ("a006_online_question_query".equals(function)){
				handleQuestionResult(resp);
			}  else if ("a006_online_answer_query".equals(function)){
				if("200".equals(resp.getHeader().getStatus()) && resp.getHeader().getDatatype() == 1) {
					JSONArray list = resp.getBody().optJSONArray("list");
					// Only the first list element is used.
					JSONObject element = list.getJSONObject(0);
					// When isurl is 1, the answer opens in WebViewerActivity instead of the chat;
					// no message is added, so the adapter is notified here to show the new state.
					if (element.optInt("isurl") == 1) {
						updateChatMessageState((String)resp.getLocalObj(), 1);
						adapter.notifyDataSetChanged();
						
						Bundle extra = new Bundle();
						extra.putString("bk_web_viewer_title", "问题答案");
						extra.putString("bk_web_viewer_url", element.optString("url"));
						startActivityWithExtras(WebViewerActivity.class, extra);
					} else {
						updateChatMessageState((String)resp.getLocalObj(), 1);
						addChatMessage(element.optString("answer"), 1, -1, null);
					}
				} else {
					if("309".equals(resp.getHeader().getStatus())) { // 未找到.
						updateChatMessageState((String)resp.getLocalObj(), 1);
						addChatMessage("我也不知道，请拔打<a href='tel:12306'>12306</a>找客服哥哥、姐姐帮忙回答吧。您的问题将被收录，稍候将整理出答案，谢谢！", 1, -1, null);
					} else {
						updateChatMessageState((String)resp.getLocalObj(), 2);
						adapter.notifyDataSetChanged();
					}
				}
			} 
		}
	}
	
	/**
	 * Renders the question-query result the same way as the type list, but with "1-" links
	 * carrying the question text, and with the same 200, 309 and failure handling.
	 */
	private void handleQuestionResult(ResponseMessage resp){
		if("200".equals(resp.getHeader().getStatus()) && resp.getHeader().getDatatype() == 1) {

			JSONArray list = resp.getBody().optJSONArray("list");
			StringBuilder html = new StringBuilder();
			int length = list.length();
			int width = String.valueOf(length).length(); 
			html.append("点击获取您想问问题的答案：");
			for (int i = 0; i < length; i++) {
				JSONObject element = list.getJSONObject(i);
				html.append("<br/>").append(formatIndex(i+1,width)).append(".").append("<a href='1-"+element.optString("question")+"'>");
				html.append(element.optString("question")).append("</a>");
				long clickcount = element.optLong("clickcount");
				if (clickcount > 0) {
					html.append(String.format("(<font color='%s'>%d</font>)", "#FF0000", Long.valueOf(clickcount)));
				}
			}
			updateChatMessageState((String)resp.getLocalObj(), 1);
			addChatMessage(html.toString(), 1, -1, null);
			
		} else {
			if("309".equals(resp.getHeader().getStatus())) { // 未找到.
				updateChatMessageState((String)resp.getLocalObj(), 1);
				addChatMessage("我也不知道，请拔打<a href='tel:12306'>12306</a>找客服哥哥、姐姐帮忙回答吧。您的问题将被收录，稍候将整理出答案，谢谢！", 1, -1, null);
			} else {
				updateChatMessageState((String)resp.getLocalObj(), 2);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected final void onSetupCenterToolbar(LinearLayout toolbar) {
		super.onSetupCenterToolbar(toolbar);
		
		toolbar.addView(createNavTitle(R.string.online_service_title));
	}
	
	@Override
	public void onClick(View v) {
		if (backButton == v) {
			finishWithAnimation();
			return;
		}
		
		switch (v.getId()) {
		case R.id.btn_send:
			// Trimmed input; an empty or blank entry sends nothing and leaves the field as it is.
			String query = keywordInput.getText().toString().trim();
			if(query.length() > 0){
				// Both the ASCII and the full-width question mark ask for the type list; the "?"
				// message is added as pending under a fresh UUID before the request goes out.
				if("?".equals(query) || "？".equals(query)){
					String lqid = UUID.randomUUID().toString();
					addChatMessage("?", 0, 0, lqid);
					requestTypeList(lqid);
				} else {
					query += "?";
					// The input is read again here, and queryQuestion itself appends "?" to the
					// text it shows; 0 is sent as the typeid.
					queryQuestion(keywordInput.getText().toString().trim(), 0);
				}
				// The field is cleared after either request path.
				keywordInput.setText("");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * lqid is null only for the startup call; otherwise it is attached so the response can find
	 * the pending message.
	 */
	private void requestTypeList(String lqid){
		ApiRequest req = new ApiRequest("a006_online_quest_typelist", null, this);
		if(lqid != null){
			req.setLocalObj(lqid);
		}
		req.skipAuth();
		req.markDone();
		RequestManager.getInstance().submit(this, req);
	}
	
	void queryQuestion(String query, int type){

		// A new UUID ties this request to the chat message added after submit; the message is
		// shown with "?" appended.
		String lqid = UUID.randomUUID().toString();
		JSONObject reqobj = RequestParams.buildJson(
				"keyname", query,
				"typeid", String.valueOf(type));
		ApiRequest req = new ApiRequest("a006_online_question_query", reqobj, this);
		req.setLocalObj(lqid);
		req.skipAuth();
		req.markDone();
		RequestManager.getInstance().submit(this, req);

		addChatMessage(query + "?", 0, 0, lqid);
	}
	
	// type: 0 = sent by the user, 1 = reply; state: 0 = pending, 1 = answered, 2 = failed, -1 = none
	final void addChatMessage(String content, int type, int state, String lqid){
		// Only user messages (type 0) that have an id become pending; replies pass null. Every
		// message, replies included, is also given to a SendTicketRunnable on a new thread.
		ChatMessage msg = new ChatMessage(type, content, DateUtil.getLongDate(), state);
		items.add(msg);
		adapter.notifyDataSetChanged();
		
		if(type == 0 && lqid != null){
			pendingMessages.put(lqid, msg);
		}
		
		Thread t = new Thread(new SendTicketRunnable(this, msg));
		t.start();
	}
	
	private static String formatIndex(int index, int width){
		// Builds a zero-padded format, e.g. index 3 with width 2 uses "%02d" and gives "03"; width
		// 1 leaves it unpadded.
		return String.format("%0"+width+"d", index);
	}

	private void updateChatMessageState(String lqid, int state){
		// Sets the state only if the id is pending, then removes the id in either case, so a null
		// or unknown id is a no-op.
		ChatMessage msg = (ChatMessage)pendingMessages.get(lqid);
		if(msg != null){
			msg.setState(state);
		}
		pendingMessages.remove(lqid);
	}

	@Override
	public ClickableSpan onClickSpan(String linkUri) {
		// Each link in a rendered reply becomes a ServiceLinkSpan holding its href, such as "0-…"
		// or "1-…".
		return new ServiceLinkSpan(this, linkUri);
	}

	@Override
	public void onLoadMore(View v) {
		
	}

	@Override
	public void onRefresh(View v) {
		if (listView != null) {
			// Pull-down posts LoadOlderRunnable after a 300 ms delay.
			listView.postDelayed(new LoadOlderRunnable(this),300);
		}
	}

}
