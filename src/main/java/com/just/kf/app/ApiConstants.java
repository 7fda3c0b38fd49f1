/*
 * Holds two shared public string tables, one of request command names and one of trade codes, for
 * other code to reference.
 */
package com.just.kf.app;

import java.io.Serializable;

public final class ApiConstants implements Serializable{
	
	public static String[] cmdNames = new String[]{
		"a006_message_count", // 0
		"a006_mealtype_query",
		"a006_trainno_query",
		"a006_station",
		"cmd_queryweather"
		};
	
	public static String[] tradeCodes = new String[]{
		"30203",
		"30204",
		"30403",
		"30402",
		"30108",
		"30109",
		"30410",
		"a006_losegood_query2"};
}
