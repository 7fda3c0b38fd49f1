/*
 * Runs an in-app customer-service screen with two tabs: a chat that answers typed questions, and a
 * paged knowledge-base search. Each user action builds an ApiRequest for RequestManager.
 * onNetworkChanged picks a handler by the response's func name. Server answers become HTML
 * messages with typed links, added through addMessage, which saves each message on its own thread.
 * A random UUID sent as the request's local object links a response to the user message waiting
 * for it (pendingItems) and to its page parameters (pageRequests). The knowledge tab keeps its own
 * keyword and page counter across refresh and load-more.
 */
package com.just.kf.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.just.basicframework.event.URLSpanFactoryI;
import com.just.basicframework.ui.ListViewExt;
import com.just.basicframework.ui.ListViewExt.IXListViewListener;
import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.adapter.ChatMessageAdapter;
import com.just.kf.adapter.OnlineKnowAdapter;
import com.just.kf.holder.ChatViewHolder;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.ToastManager;
import com.just.wxcsgd.message.ResponseMessage;
import com.just.wxcsgd.util.DateUtil;
import com.just.wxcspadticket.dao.LastQueryDao;
import com.just.wxcspadticket.dao.LastQueryDaoImpl;
import com.just.wxcspadticket.po.ChatMessage;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * 在线客服
 */
public class OnLineService2Activity extends BasicSherlockActivity
		implements OnClickListener, OnItemClickListener, URLSpanFactoryI, IXListViewListener {

	private final static String TAG = OnLineService2Activity.class.getSimpleName();
	private LinearLayout titleLayout;
	private TextView listTab;
	private TextView knowTab;
	private LinearLayout listLayout;
	private ImageView backImage;
	ListViewExt serviceListView;
	private EditText keywordEdit;
	private Button sendButton;

	private LinearLayout knowLayout;
	private RelativeLayout knowSearchLayout;
	private EditText knowKeywordEdit;
	private ListViewExt knowListView;

	LastQueryDao dataService = new LastQueryDaoImpl();
	List chatItems = null;
	ChatMessageAdapter chatAdapter = null;
	private OnlineKnowAdapter knowAdapter = null;
	/**
	 * Maps a request UUID to the user's chat message that waits for its answer. Only addMessage
	 * fills it, and only for type 0 messages that have a key. finishPending removes one key at a
	 * time.
	 */
	private HashMap pendingItems = new HashMap();
	/**
	 * Maps the UUID sent as a question-page request's local object to the SearchItem holding its
	 * type name, page number and page size. onQuestionPageResult uses it to recover these when the
	 * response arrives.
	 */
	private HashMap pageRequests = new HashMap();
	/**
	 * Keyed by type name joined with page number, so type A on page 2 gives the key A2. The value
	 * is the chat list index that the page's reply message takes.
	 */
	private HashMap pageSizes = new HashMap();
	/**
	 * Labels for page numbers, loaded from the num_circles array. Their count also caps how many
	 * page links one reply can show.
	 */
	private String[] numCircles;
	private String searchKeyword;
	/**
	 * Knowledge-search page last requested. A knowledge refresh resets it to 1, and each load-more
	 * raises it by one.
	 */
	private int pageNum = 1;
	private int pageSize = 20;
	/**
	 * Number of page labels per line in the pager HTML. It stays 1, a break after every label,
	 * until measurePageWidth measures a reply row.
	 */
	private int maxPagesPerRow = 1;
	/**
	 * Usable text width in pixels of a reply row. It is measured only once, because
	 * measurePageWidth does nothing while this is above zero.
	 */
	private int itemTextWidth;

	/**
	 * Builds the screen with the chat tab visible and the knowledge tab hidden, and makes this
	 * activity the pull listener of both lists. It loads the stored history from the DAO into
	 * chatItems, then requests the question type list, whose reply becomes the greeting. The
	 * adapter holds chatItems itself, so later appends need only notifyDataSetChanged.
	 */
	@SuppressLint("NewApi")
	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		// 设置layout
		setContentView(R.layout.ac_online_service2);
		numCircles = getResources().getStringArray(R.array.num_circles);

		listLayout = (LinearLayout)findViewById(R.id.ll_online_service_list);
		sendButton = (Button)findViewById(R.id.btn_send);
		keywordEdit = (EditText)findViewById(R.id.et_keyword);
		serviceListView = (ListViewExt)findViewById(R.id.lve_online_service);

		knowLayout = (LinearLayout)findViewById(R.id.ll_online_service_know);
		knowSearchLayout = (RelativeLayout)findViewById(R.id.rl_know_search);
		knowKeywordEdit = (EditText)findViewById(R.id.et_know_keyword);
		knowListView = (ListViewExt)findViewById(R.id.lve_online_service_know);
		knowLayout.setVisibility(View.GONE);
		listLayout.setVisibility(View.VISIBLE);
		knowSearchLayout.setOnClickListener(this);
		knowListView.setXListViewListener(this);
		// Load-more stays off until a first knowledge result arrives and onKnowledgeListResult
		// turns it on.
		knowListView.setPullLoadEnable(false);
		knowListView.setAutoLoadMore(true);
		knowListView.setHeaderText("下拉加载更多", "松开加载数据", "正在加载...");
		knowListView.setOnItemClickListener(this);
		knowListView.setAdapter(null);

		serviceListView.setXListViewListener(this);
		serviceListView.setPullLoadEnable(false);
		serviceListView.setHeaderText("下拉加载更多", "松开加载数据", "正在加载...");
		// setOverScrollMode is missing on the oldest API levels, so it is only called above level
		// 9.
		if (Build.VERSION.SDK_INT > 9) {
			serviceListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		// The returned list is the same object the adapter shows and addMessage appends to.
		chatItems = dataService.findRecentLastQueries(0L);
		chatAdapter = new ChatMessageAdapter(OnLineService2Activity.this, chatItems);
		serviceListView.post(new NotifyAdapterRunnable(this));
		serviceListView.setAdapter(chatAdapter);
		sendButton.setOnClickListener(this);

		// A null local object ties no pending message to this request, so finishPending finds
		// nothing to update.
		requestTypeList(null); // 获取问题的列表
		scrollToBottom();
	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout mLeftLayout) {
		super.onSetupLeftToolbar(mLeftLayout);
		backImage = createIconView(R.drawable.ic_back);
		backImage.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int)getResources().getDimension(R.dimen.button_back_left_margin);
		mLeftLayout.addView(backImage, lp);
	}

	/**
	 * Single callback for every request of this screen. Status 1 carries a ResponseMessage, and
	 * its header func name selects the handler. Server status 200 with datatype 1 is success.
	 * Status 309 means no answer, and a fixed reply with a phone link is added. Any other status
	 * sets the pending question's state to 2.
	 */
	@Override
	public final void onNetworkChanged(ResponseEvent event, int eventStatus) {
		super.onNetworkChanged(event, eventStatus);
		if (1 == eventStatus) {
			ResponseMessage response = (ResponseMessage)event.resObj;
			String func = response.getHeader().getFunc();
			if ("a006_online_quest_typelist".equals(func)) {
				serviceListView.setRefreshTime(DateUtil.getLongDate());
				if ("200".equals(response.getHeader().getStatus()) && response.getHeader().getDatatype() == 1) {
					System.out.println(response.getBody());
					JSONObject body = response.getBody();
					JSONArray datas = body.optJSONArray("list");
					StringBuilder sb = new StringBuilder();
					int size = datas.length();
					// The digit count of the list size sets the zero-pad width: 12 types give
					// width 2, so items are numbered 01 to 12.
					int size2 = String.valueOf(size).length();
					sb.append("您好，我是客服小博士，很高兴为您提供服务。");
					for (int i = 0; i < size; i++) {
						JSONObject data = datas.getJSONObject(i);
						// Type links start with 0-. Question links use 1-, page links 2- and the
						// more link 3-, so the prefix marks the kind of link.
						sb.append("<br/>").append(String.format("%0" + size2 + "d", (i + 1))).append(".")
								.append("<a href='0-" + data.optString("typename") + "'>");
						sb.append(
								String.format("<font color='%s'>%s</font>", "#0000F7", data.optString("typename")));
						sb.append("</a>");
						long clickCount = data.optLong("clickcount");
						if (clickCount > 0) {
							sb.append(
									String.format("(<font color='%s'>%d</font>)", "#FF0000", Long.valueOf(clickCount)));
						}
					}
					finishPending((String)response.getLocalObj(), 1);
					addMessage(sb.toString(), 1, -1, null);
					serviceListView.postDelayed(new ReloadRunnable(this), 500);
				} else if ("309".equals(response.getHeader().getStatus())) {
					finishPending((String)response.getLocalObj(), 1);
					addMessage("我也不知道，请拔打<a href='tel:12306'>12306</a>找客服哥哥、姐姐帮忙回答吧。您的问题将被收录，稍候将整理出答案，谢谢！",
							1, -1, null);
				} else {
					finishPending((String)response.getLocalObj(), 2);
				}
			} else if ("a006_online_question_query_page".equals(func)) {
				onQuestionPageResult(response);
			} else if ("a006_online_answer_query".equals(func)) {
				if ("200".equals(response.getHeader().getStatus()) && response.getHeader().getDatatype() == 1) {
					JSONObject body = response.getBody();
					JSONArray datas = body.optJSONArray("list");
					// Only the first list entry is used as the answer.
					JSONObject data = datas.getJSONObject(0);
					// isurl 1 means the answer is a web page. It opens in WebViewerActivity and is
					// not added as a chat message, but the pending question is still settled
					// first.
					if (data.optInt("isurl") == 1) {
						// url
						finishPending((String)response.getLocalObj(), 1);
						chatAdapter.notifyDataSetChanged();

						Bundle param = new Bundle();
						param.putString("bk_web_viewer_title", "问题答案");
						param.putString("bk_web_viewer_url", data.optString("url"));
						startActivityWithExtras(WebViewerActivity.class, param);
					} else {
						// text
						finishPending((String)response.getLocalObj(), 1);
						addMessage(data.optString("answer"), 1, -1, null);
					}
				} else if ("309".equals(response.getHeader().getStatus())) {
					finishPending((String)response.getLocalObj(), 1);
					addMessage("我也不知道，请拔打<a href='tel:12306'>12306</a>找客服哥哥、姐姐帮忙回答吧。您的问题将被收录，稍候将整理出答案，谢谢！",
							1, -1, null);
				} else {
					finishPending((String)response.getLocalObj(), 2);
					chatAdapter.notifyDataSetChanged();
				}
				scrollToBottom();
			} else if ("a006_online_question_query_lib".equals(func)) {
				onKnowledgeListResult(response);
			}
		} else if (eventStatus == 2) {
			if (knowListView != null) {
				knowListView.reset();
			}
		}
	}

	/**
	 * Starts a smooth scroll past the end of the chat list, then runs a ScrollToLatestRunnable 300
	 * ms later. It is called after each added message and after each handled answer or page
	 * response.
	 */
	final void scrollToBottom() {
		// 滚动到底部
		serviceListView.smoothScrollToPosition(chatItems.size() + 1);
		serviceListView.postDelayed(new ScrollToLatestRunnable(this), 300);
	}

	/**
	 * Handles one page of knowledge results. The list's pull-loading flag decides whether the page
	 * extends the current rows or replaces them. A fresh search builds a new adapter and enables
	 * load-more, while a load-more appends. Status 309 means there are no more pages. Afterwards
	 * the matching indicator is stopped.
	 */
	private void onKnowledgeListResult(ResponseMessage response) {
		if (knowListView != null) {
			if ("200".equals(response.getHeader().getStatus()) && response.getHeader().getDatatype() == 1) {
				final JSONObject body = response.getBody();
				final JSONArray datas = body.optJSONArray("list");
				if (knowListView.isPullLoading()) {
					// A load-more reply with no adapter has nothing to append to. It returns
					// before the indicator calls below.
					if (knowAdapter == null) {
						return;
					}
					JSONArray oldDatas = knowAdapter.getItems();
					int oldLen = oldDatas.length();
					// Appends in place by index to the adapter's own array: with 20 old rows and
					// 20 new ones, the new rows land at 20 to 39.
					for (int i = 0, newLen = datas.length(); i < newLen; i++) {
						oldDatas.put(oldLen++, datas.optJSONObject(i));
					}
					knowAdapter.notifyDataSetChanged();
				} else {
					knowListView.setPullLoadEnable(true);
					knowAdapter = new OnlineKnowAdapter(this, datas);
					knowListView.setAdapter(knowAdapter);
				}
			} else if ("309".equals(response.getHeader().getStatus())) {
				knowListView.setPullLoadNoMore();
			} else {
				ToastManager.getInstance().showMessage(this, response.getHeader().getInfo());
			}
			knowListView.setRefreshTime(DateUtil.getLongDate());
			if (knowListView.isPullLoading()) {
				knowListView.stopLoadMore();
			} else {
				knowListView.stopRefresh();
			}
		}
	}

	/**
	 * Requests the question type list. localObj, when given, comes back with the response so
	 * finishPending can settle the user's ? message.
	 */
	private void requestTypeList(String localObj) {
		ApiRequest request = new ApiRequest("a006_online_quest_typelist", null, this);
		if (localObj != null) {
			request.setLocalObj(localObj);
		}
		request.markDone();
		RequestManager.getInstance().submit(this, request);
	}

	/**
	 * Requests one page of the knowledge library for the keyword, always with the page size of 20.
	 */
	private void queryQuestionLib(String key, int pageNum) {

		JSONObject params = RequestParams.buildJson("pagenum", pageNum, "pagesize", pageSize, "keyname", key);
		ApiRequest request = new ApiRequest("a006_online_question_query_lib", params, this);
		request.markDone();
		RequestManager.getInstance().submit(this, request);
	}

	/**
	 * Appends a message to the shown history and saves it on a new thread. Type 0 is the user's
	 * side and type 1 a reply. Status 0 marks a question awaiting its answer, and replies use -1.
	 * Only a type 0 message with a key enters pendingItems, where finishPending later sets its
	 * state to 1 or 2.
	 */
	final void addMessage(String msg, int type, int status, String localObj) {
		ChatMessage chatItem = new ChatMessage(type, msg, DateUtil.getLongDate(), status);
		chatItems.add(chatItem);
		chatAdapter.notifyDataSetChanged();
		if (type == 0 && localObj != null) {
			// 需要查询结果
			pendingItems.put(localObj, chatItem);
		}
		new Thread(new SaveTicketRunnable(this, chatItem)).start();
		scrollToBottom();
	}

	/**
	 * Sends a page request for questions under a type name or keyword. A fresh UUID keys both the
	 * SearchItem in pageRequests and, for a typed question, the pending message. Page number and
	 * size are sent as strings.
	 */
	final void requestQuestionPage(String pageNumStr, String pageSizeStr, String typeName, int typeId,
			boolean isquestion) {
		final String uuid1 = UUID.randomUUID().toString();
		SearchItem searchItem = new SearchItem(this);
		searchItem.isUserSend = isquestion;
		searchItem.typeName = typeName;
		searchItem.pageNum = pageNumStr;
		searchItem.pageSize = pageSizeStr;
		searchItem.typeId = typeId;
		pageRequests.put(uuid1, searchItem);
		JSONObject params = RequestParams.buildJson("pagenum", pageNumStr, "pagesize", pageSizeStr, "keyname", typeName,
				"typeid", typeId + "");
		ApiRequest request = new ApiRequest("a006_online_question_query_page", params, this);
		request.setLocalObj(uuid1);
		request.markDone();
		RequestManager.getInstance().submit(this, request);
		// Only a question typed by the user is echoed into the chat, with a question mark added.
		// Other calls add no user message.
		if (isquestion) {
			addMessage(typeName + "?", 0, 0, uuid1);
		}
	}

	/**
	 * true clears the keyword and restarts at page 1. false takes the trimmed search-field text as
	 * the keyword and leaves pageNum as it is. Both branches hide the keyboard and start the
	 * knowledge list's refresh.
	 */
	void refreshKnowledgeSearch(boolean isContent) {
		if (isContent) {
			knowKeywordEdit.setText("");
			searchKeyword = "";
			pageNum = 1;
		} else {
			searchKeyword = knowKeywordEdit.getText().toString().trim();
		}

		AndroidUtil.hideSoftInput(this, knowKeywordEdit);
		if (knowListView != null) {
			knowListView.startRefresh(knowListView);
		}
	}

	/**
	 * Turns a page of matching questions into one reply message, with each question as a 1- link.
	 * When the server reports more than one page, a row of page links and a more link follow. Each
	 * page link carries the target page, this reply's chat index, the type name and the request
	 * UUID in its href, separated by the markers position, typename and uuid.
	 */
	private void onQuestionPageResult(ResponseMessage response) {
		String localObj = (String)response.getLocalObj();
		if ("200".equals(response.getHeader().getStatus()) && response.getHeader().getDatatype() == 1) {
			JSONObject body = response.getBody();
			JSONArray datas = body.optJSONArray("list");
			StringBuilder sb = new StringBuilder();
			sb.append("点击获取您想问问题的答案：");
			final int size = datas.length();
			int size2 = String.valueOf(size).length();
			for (int i = 0; i < size; i++) {
				JSONObject data = datas.getJSONObject(i);
				sb.append("<br/>").append(data.opt("rowid") + "").append(".")
						.append("<a href='1-" + data.optString("question") + "'>");
				sb.append(String.format("<font color='%s'>%s</font>", "#0000F7", data.optString("question")));
				sb.append("</a>");
				long clickCount = data.optLong("clickcount");
				if (clickCount > 0) {
					sb.append(String.format("(<font color='%s'>%d</font>)", "#FF0000", Long.valueOf(clickCount)));
				}
			}
			// A missing pagecount counts as one page, so no pager is drawn.
			int pageCount = 0;
			if (body.has("pagecount")) {
				pageCount = body.optInt("pagecount");
			}
			if (pageCount > 1) {
				// The index the reply takes once addMessage appends it: with 5 messages shown, the
				// reply sits at 5.
				int listIndex = -1;
				if (chatItems != null) {
					listIndex = chatItems.size();
				}
				sb.append(" ").append("<br/>").append(" ").append("<br/>").append(" ");
				JSONObject data = datas.getJSONObject(0);
				if (data != null) {
					SearchItem searchItem = (SearchItem)pageRequests.get(localObj);
					String typeName = data.optString("typename");
					int page = -1;
					if (searchItem != null) {
						// The type name and page stored with the request take precedence over the
						// response's typename. A page number that fails to parse stays -1, so no
						// label is drawn in red.
						typeName = searchItem.typeName;
						try {
							page = Integer.parseInt(searchItem.pageNum);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					pageSizes.put(typeName + page, listIndex);
					for (int i = 0; i < pageCount && i < numCircles.length; i++) {
						if (page == (i + 1)) {
							// Page links are built for every page from 1 to pagecount, capped at the
							// num_circles array length; the current
							// page is drawn in red without a link. A line break follows every
							// maxPagesPerRow-th number, so with maxPagesPerRow 3 the breaks fall
							// after pages 3, 6 and 9.
							if (((i + 1) % maxPagesPerRow) == 0) {
								// numCircles[i] is read for each page index; the loop stops at the
								// length of the num_circles array.
								sb.append(String.format("<font color='%s' face='big'>&nbsp;&nbsp;%s</font><br/>",
										"#FF0000", numCircles[i]));
							} else {
								sb.append(String.format("<font color='%s' face='big'>&nbsp;&nbsp;%s&nbsp;&nbsp;</font>",
										"#FF0000", numCircles[i]));
							}
						} else {
							if (((i + 1) % maxPagesPerRow) == 0) {
								sb.append("<a href='2-" + (i + 1) + "position" + listIndex
										+ "typename" + typeName + "uuid" + localObj + "'>");
								sb.append(String.format("<font color='%s' face='big'>&nbsp;&nbsp;%s</font><br/>",
										"#0000F7", numCircles[i]));
							} else {
								sb.append("<a href='2-" + (i + 1) + "position" + listIndex
										+ "typename" + typeName + "uuid" + localObj + "'>");
								sb.append(String.format("<font color='%s' face='big'>&nbsp;&nbsp;%s&nbsp;&nbsp;</font>",
										"#0000F7", numCircles[i]));
							}
							sb.append("</a>");
						}
					}

					// The more link carries only the list index and type name, with no uuid.
					sb.append("<a href='3-更多" + "position" + listIndex + "typename"
							+ typeName + "'>");
					sb.append(String.format("<font color='%s'>&nbsp;&nbsp;更多&nbsp;&nbsp;</font>", "#0000F7"));
					sb.append("</a>");
				}
			}
			// Settling comes first, so the new state is picked up by the notifyDataSetChanged
			// inside addMessage.
			finishPending(localObj, 1);
			addMessage(sb.toString(), 1, -1, null);
		} else if ("309".equals(response.getHeader().getStatus())) {
			finishPending(localObj, 1);
			addMessage("我也不知道，请拔打<a href='tel:12306'>12306</a>找客服哥哥、姐姐帮忙回答吧。您的问题将被收录，稍候将整理出答案，谢谢！",
					1, -1, null);
		} else {
			finishPending(localObj, 2);
			chatAdapter.notifyDataSetChanged();
		}
		scrollToBottom();
	}

	/**
	 * Sets the state of the user message waiting on this key, if there is one, and drops the key.
	 * An unknown key changes no message. It also turns fast scroll back on, which a pull on the
	 * chat list turns off.
	 */
	private void finishPending(final String localObj, int status) {
		ChatMessage chatItem = (ChatMessage)pendingItems.get(localObj);
		if (chatItem != null) {
			chatItem.setState(status);
		}
		pendingItems.remove(localObj);
		serviceListView.setFastScrollEnabled(true);
	}

	/**
	 * Puts both tab titles in the toolbar, with the list tab selected to match the visibility set
	 * in onContentCreated.
	 */
	@Override
	protected final void onSetupCenterToolbar(LinearLayout titleViewContainer) {
		super.onSetupCenterToolbar(titleViewContainer);
		titleLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.layout_online_service_title, null);
		listTab = (TextView)titleLayout.findViewById(R.id.tv_online_service_list);
		knowTab = (TextView)titleLayout.findViewById(R.id.tv_online_service_know);
		listTab.setOnClickListener(this);
		knowTab.setOnClickListener(this);
		listTab.setSelected(true);
		knowTab.setSelected(false);
		titleViewContainer.addView(titleLayout);
	}

	@Override
	public void onClick(View v) {
		if (backImage == v) {
			finishWithAnimation();
		} else {
			switch (v.getId()) {
			case R.id.tv_online_service_list:
				switchTab(true);
				break;
			case R.id.tv_online_service_know:
				switchTab(false);
				// The knowledge tab loads only on its first opening; later switches keep the shown
				// results.
				if (!knowLoaded) {
					knowLoaded = true;
					refreshKnowledgeSearch(true);
				}
				break;
			case R.id.rl_know_search:
				if (!knowLoaded) {
					knowLoaded = true;
				}
				refreshKnowledgeSearch(false);
				break;
			case R.id.btn_send:
				// 提问题
				String keyword = keywordEdit.getText().toString().trim();
				if (keyword.length() > 0) {
					// A lone half-width or full-width question mark asks for the type list again
					// instead of searching. Its user message is tied to that request by the UUID.
					if ("?".equals(keyword) || "？".equals(keyword)) {
						String uuid1 = UUID.randomUUID().toString();
						addMessage("?", 0, 0, uuid1);
						requestTypeList(uuid1);
					} else {
						String question = keyword + "?";
						// Any other text searches page 1 with 10 rows and type id 0.
						// requestQuestionPage adds the question mark to the echoed message.
						requestQuestionPage("1", "10", keyword, 0, true);
					}
					keywordEdit.setText("");
				}
				scrollToBottom();
				AndroidUtil.hideSoftInput(this, keywordEdit);
				break;
			}
		}
	}

	/**
	 * Set by the first knowledge tab visit, search or pull. The tab click reads it so that it
	 * loads only once.
	 */
	boolean knowLoaded = false;

	/**
	 * Each branch acts only when that tab is not already selected, so repeated taps on the same
	 * tab change nothing.
	 */
	void switchTab(boolean isList) {
		if (isList && !listTab.isSelected()) {
			listTab.setSelected(true);
			knowTab.setSelected(false);
			knowLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
		}
		if (!isList && !knowTab.isSelected()) {
			listTab.setSelected(false);
			knowTab.setSelected(true);
			knowLayout.setVisibility(View.VISIBLE);
			listLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public ClickableSpan onClickSpan(String url) {
		return new OnlineLinkSpan(this, url);
	}

	/**
	 * Rows are offset by one against the adapter array, so position 0 is ignored and position 3
	 * opens item 2. isurl 1 opens the URL. Otherwise the whole JSON object is passed as a string
	 * to KnowledgeBaseDetailActivity.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position > 0 && knowAdapter != null) {
			JSONArray datas = knowAdapter.getItems();
			if (datas != null && datas.length() > 0) {
				JSONObject data = datas.getJSONObject(position - 1);
				if (data != null) {
					if (data.optInt("isurl") == 1) {
						// url
						Bundle param = new Bundle();
						param.putString("bk_web_viewer_title", "问题答案");
						param.putString("bk_web_viewer_url", data.optString("url"));
						startActivityWithExtras(WebViewerActivity.class, param);
					} else {
						Bundle param = new Bundle();
						param.putString("bk_json_obj_str", data.toString());
						startActivityWithExtras(KnowledgeBaseDetailActivity.class, param);
					}
				}
			}
		}
	}

	/**
	 * Only the knowledge list pages. A page number at or below zero restarts at 1; otherwise the
	 * next page is requested with the current keyword.
	 */
	@Override
	public void onLoadMore(View view) {
		if (view == knowListView) {
			if (pageNum <= 0) {
				pageNum = 1;
			} else {
				pageNum++;
			}
			queryQuestionLib(searchKeyword, pageNum);
		}
	}

	/**
	 * A pull on the chat list turns fast scroll off and loads history after 300 ms. A pull on the
	 * knowledge list restarts at page 1, with load-more off until the result arrives.
	 */
	@Override
	public void onRefresh(View view) {
		if (view == serviceListView) {
			serviceListView.setFastScrollEnabled(false);
			if (serviceListView != null) {
				serviceListView.postDelayed(new LoadHistoryRunnable(this), 300);
			}
		} else if (view == knowListView) {
			if (!knowLoaded) {
				knowLoaded = true;
			}
			knowListView.setPullLoadEnable(false);
			pageNum = 1;
			queryQuestionLib(searchKeyword, pageNum);
		}

	}

	/**
	 * Measures once the text width of a reply row, to size the pager. listIndex is a position
	 * among the child views on screen, not in the adapter. A row whose holder has a status icon
	 * leads to a recursive call on the next child. A row without one sets the width and returns.
	 * Indexes of 0 or less, or beyond the visible children, do nothing, and once itemTextWidth is
	 * set each call returns at once.
	 */
	void measurePageWidth(int listIndex) {
		if (serviceListView != null && itemTextWidth <= 0 && listIndex > 0) {
			int count = serviceListView.getChildCount();
			if (listIndex < count) {
				if (count > 1) {
					Object obj = serviceListView.getChildAt(listIndex).getTag();
					if (obj instanceof ChatViewHolder) {
						ChatViewHolder viewHolder = (ChatViewHolder)obj;
						if (viewHolder != null && viewHolder.statusIcon == null) {
							itemTextWidth = viewHolder.textSubtitle.getWidth() - viewHolder.textSubtitle.getPaddingLeft()
									- viewHolder.textSubtitle.getPaddingRight();
							// width taken by one page number
							float pageNumWidth = AndroidUtil.sp2px(this, 20.0F) * 2;
							// The division is truncated, so a width of 500 px with numbers 80 px
							// wide gives 6 per row. At least 1, as the later modulo divides by it
							// (a row not laid out yet measures 0).
							maxPagesPerRow = Math.max(1, (int)(itemTextWidth / pageNumWidth));
							String widthText = "item text width :" + itemTextWidth;
							String pageNumWidthText = "pageNumWidth :" + pageNumWidth;
							String maxSizeText = "item page maxSize :" + maxPagesPerRow;
							return;
						}
						measurePageWidth(listIndex + 1);
					}
				}
				serviceListView.postDelayed(new ResetViewRunnable(this), 500);
			}
		}
	}
}
