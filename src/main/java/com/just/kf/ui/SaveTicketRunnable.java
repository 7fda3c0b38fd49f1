/*
 * Background task that stores a chat message through OnLineService2Activity's dataService and
 * writes the id that insertLastQuery returns back onto the message.
 */
package com.just.kf.ui;

import com.just.wxcspadticket.po.ChatMessage;

final class SaveTicketRunnable implements Runnable {
	final OnLineService2Activity activity;
	private final ChatMessage ticket;

	SaveTicketRunnable(OnLineService2Activity onlinemsgactivity, ChatMessage chatticket) {
		activity = onlinemsgactivity;
		ticket = chatticket;
	}

	public final void run() {
		ticket.setId(activity.dataService.insertLastQuery(ticket));
	}
}
