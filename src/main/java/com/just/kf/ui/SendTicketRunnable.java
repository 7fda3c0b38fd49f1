/*
 * Background task that inserts a chat message through OnLineServiceActivity's ticketService and
 * assigns the returned id to it.
 */
package com.just.kf.ui;

import com.just.wxcspadticket.po.ChatMessage;

final class SendTicketRunnable implements Runnable {
	final OnLineServiceActivity activity;
	private final ChatMessage ticket;

	SendTicketRunnable(OnLineServiceActivity onlineserviceactivity, ChatMessage chatmessage) {
		activity = onlineserviceactivity;
		ticket = chatmessage;
	}

	public final void run() {
		ticket.setId(activity.ticketService.insertLastQuery(ticket));
	}
}
