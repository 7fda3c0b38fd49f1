/*
 * Runs the online-service chat against the local BackendServer. askAndFollow waits for the welcome
 * line, sends a typed question and then follows two answer links. Each step waits until the last
 * chat item holds the expected reply, and the two items before it are checked as the question
 * sent. The other tests reuse that path, check that the chat is read back after a full restart,
 * follow the hotline link of an unknown question, and open a knowledge-base entry.
 */
package com.just.kf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.just.kf.R;
import com.just.kf.adapter.OnlineKnowAdapter;
import com.just.kf.holder.ChatViewHolder;
import com.just.stub.BackendServer;
import com.just.wxcspadticket.po.ChatMessage;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The online-service chat: a typed question, its answer through a link, the next answer, kept across a restart. */
@RunWith(RobolectricTestRunner.class)
public class OnLineService2ActivityTest {

	@Before
	public void startServer() throws Exception {
		BackendServer.start(BackendServer.PORT);
	}

	@After
	public void stopServer() {
		BackendServer.stop();
	}

	private static ChatMessage last(OnLineService2Activity chat) {
		// The newest chat item; chatItems must not be empty.
		return (ChatMessage) chat.chatItems.get(chat.chatItems.size() - 1);
	}

	/** Binds the last chat row through the adapter and clicks its link to the given question. */
	private static void clickLink(OnLineService2Activity chat, String question) {
		// Builds the last row's view through the adapter rather than from the laid-out list, takes
		// its ChatViewHolder tag, and calls onClick on the first ClickableSpan whose covered text
		// contains question; an AssertionError names the text when none does.
		int position = chat.chatItems.size() - 1;
		ChatViewHolder row = (ChatViewHolder) chat.chatAdapter.getView(position, null, chat.serviceListView).getTag();
		TextView text = row.textSubtitle;
		Spanned spanned = (Spanned) text.getText();
		for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
			String label = spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString();
			if (label.contains(question)) {
				span.onClick(text);
				return;
			}
		}
		throw new AssertionError("no link to " + question + " in " + spanned);
	}

	private static ActivityController<OnLineService2Activity> askAndFollow() throws Exception {
		// The controller is returned, so chatSurvivesRestart can take the same screen through
		// pause, stop and destroy.
		ActivityController<OnLineService2Activity> controller = Robolectric.buildActivity(OnLineService2Activity.class).setup();
		final OnLineService2Activity chat = controller.get();
		TimetableTest.waitFor(() -> last(chat).getContent().contains("退票改签"));

		((EditText) chat.findViewById(R.id.et_keyword)).setText("怎么退票");
		chat.findViewById(R.id.btn_send).performClick();
		TimetableTest.waitFor(() -> last(chat).getContent().contains("点击获取您想问问题的答案"));
		// After sending, the item before the answer is the question as sent: a question mark is
		// appended and its state is 1.
		ChatMessage question = (ChatMessage) chat.chatItems.get(chat.chatItems.size() - 2);
		assertEquals("怎么退票?", question.getContent());
		assertEquals(1, question.getState());

		clickLink(chat, "如何办理退票");
		TimetableTest.waitFor(() -> last(chat).getContent().startsWith("开车前可在车站售票窗口"));
		// Following a link also adds its question to the chat, with a question mark, ahead of the
		// answer.
		ChatMessage asked = (ChatMessage) chat.chatItems.get(chat.chatItems.size() - 2);
		assertEquals("如何办理退票?", asked.getContent());
		assertEquals(1, asked.getState());

		clickLink(chat, "如何办理改签");
		TimetableTest.waitFor(() -> last(chat).getContent().startsWith("开车前可改签一次"));
		return controller;
	}

	@Test
	public void questionGetsAnswerWhoseLinkOpensTheNext() throws Exception {
		askAndFollow();
	}

	@Test
	public void chatSurvivesRestart() throws Exception {
		ActivityController<OnLineService2Activity> controller = askAndFollow();
		final OnLineService2Activity chat = controller.get();
		// 每条消息在自己的线程里存进最近查询表
		TimetableTest.waitFor(() -> {
			for (Object item : chat.chatItems) {
				if (((ChatMessage) item).getId() <= 0) {
					return false;
				}
			}
			return true;
		});
		// The first screen is fully destroyed before the second is built, so the second can only
		// get the chat from what was saved.
		controller.pause().stop().destroy();

		OnLineService2Activity again = Robolectric.buildActivity(OnLineService2Activity.class).setup().get();
		String history = "";
		for (Object item : again.chatItems) {
			// Collects every line so the assertions below print the whole history when they fail.
			history += ((ChatMessage) item).getContent() + "\n";
			// 读回的问题不再显示发送中
			if (((ChatMessage) item).getType() == 0) {
				assertEquals(1, ((ChatMessage) item).getState());
			}
		}
		assertTrue(history, history.contains("如何办理退票?"));
		assertTrue(history, history.contains("开车前可改签一次"));
	}

	@Test
	public void unknownQuestionOffersTheHotline() throws Exception {
		final OnLineService2Activity chat = Robolectric.buildActivity(OnLineService2Activity.class).setup().get();
		TimetableTest.waitFor(() -> last(chat).getContent().contains("退票改签"));
		((EditText) chat.findViewById(R.id.et_keyword)).setText("天气");
		chat.findViewById(R.id.btn_send).performClick();
		TimetableTest.waitFor(() -> last(chat).getContent().startsWith("我也不知道"));

		// The link whose text contains 12306 must start a chooser whose wrapped intent dials
		// tel:12306.
		clickLink(chat, "12306");
		Intent chooser = shadowOf(chat).getNextStartedActivity();
		Intent dial = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("tel:12306", dial.getDataString());
	}

	@Test
	public void knowledgeBaseOpensItsDetail() throws Exception {
		final OnLineService2Activity chat = Robolectric.buildActivity(OnLineService2Activity.class).setup().get();
		chat.findViewById(R.id.tv_online_service_know).performClick();
		final ListView list = (ListView) chat.findViewById(R.id.lve_online_service_know);
		TimetableTest.waitFor(() -> RemindTaskActivityTest.shown(list) instanceof OnlineKnowAdapter);
		// The knowledge base lists 8 entries once its adapter is set.
		assertEquals(8, RemindTaskActivityTest.shown(list).getCount());

		// Position 1 is the first entry, under the header.
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(chat).getNextStartedActivity();
		KnowledgeBaseDetailActivity detail = Robolectric.buildActivity(KnowledgeBaseDetailActivity.class, next).setup().get();
		assertEquals("如何办理退票", ((TextView) detail.findViewById(R.id.tv_question)).getText().toString());
	}
}
