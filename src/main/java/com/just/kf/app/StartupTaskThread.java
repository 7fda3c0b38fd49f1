/*
 * Deletes old entries from both ticket-query history stores on its own thread, so application
 * startup continues meanwhile.
 */
package com.just.kf.app;

import com.just.wxcspadticket.dao.CcHistoryDao;
import com.just.wxcspadticket.dao.HistoryDao;

final class StartupTaskThread extends Thread{
	final KFApplication app;
	StartupTaskThread(KFApplication app){
		this.app = app;
	}
	
	@Override
	public final void run(){
		//Delete the old ticket query information
		new HistoryDao().deleteOldHistory();
		new CcHistoryDao().deleteOldHistory();
	}
}
