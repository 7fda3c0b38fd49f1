/*
 * Waits until the configured database and data files exist, then pulls meal types, train numbers
 * and stations from the server and saves them through their DAOs. Each sync sends the latest
 * update time already stored for its table as updateTime and returns how many records were saved.
 * Categories with saved records are joined into one message, which is posted to the main thread
 * and shown as a long toast by UpdateTipRunnable.
 */
package com.just.kf.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.just.kf.net.RequestParams;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.FileUtil;
import com.just.wxcsgd.http.HttpClientWrapper;
import com.just.wxcsgd.message.RequestMessage;
import com.just.wxcsgd.message.ResponseMessage;
import com.just.wxcspadticket.config.AppConfig;
import com.just.wxcspadticket.dao.MealTypeDao;
import com.just.wxcspadticket.dao.MealTypeDaoImpl;
import com.just.wxcspadticket.dao.StationDao;
import com.just.wxcspadticket.dao.TrainNoDao;
import com.just.wxcspadticket.dao.TrainNoDaoImpl;

import java.util.concurrent.TimeUnit;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * 数据同步任务
 * 
 * 
 */
public final class DataSyncTask implements Runnable {
    /**
     * Bound to the main looper in the constructor, so the tip posted at the end of run() runs on
     * the UI thread whatever thread run() itself is on.
     */
    private Handler handler = null;

    /**
     * Package-private so UpdateTipRunnable can read it when it shows the toast.
     */
    Context context;

    public DataSyncTask(Context context) {
	this.context = context;
	handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 从远程服务器同步手机站名信息
     * 
     * @return
     */
    private static int syncStations() {
	int successCount = 0;
	StationDao dao = new StationDao();

	// The station table's newest stored update time is sent as updateTime, so the request names
	// the point the previous sync reached.
	String lastUpdateTime = dao.getLatestUpdateTime();

	RequestMessage request = new RequestMessage();

	ApiRequest api = new ApiRequest("a006_station");
	request.setBody(RequestParams.buildJson("updateTime", lastUpdateTime));

	HttpClientWrapper res = RequestManager.buildHttpClient(request, api);

	ResponseMessage response = new ResponseMessage();
	response.getHeader().setFunc(api.getCmd());
	String result = res.doPost(request, response);

	// Records are saved only when the HTTP result is "200" and the header datatype is 1; any other
	// outcome makes no save calls and returns 0.
	if ("200".equals(result)) {
	    if (response.getHeader().getDatatype() == 1) {
		// 执行成功,返回数据
		JSONObject jsonObject = response.getBody();
		JSONArray list = jsonObject.optJSONArray("list");
		int len = list.length();
		for (int i = 0; i < len; i++) {
		    JSONObject record = list.optJSONObject(i);
		    String code = record.optString("telcode");
		    String name = record.optString("name");
		    String engCode = record.optString("bureau_code");
		    String shortKey = record.optString("shortkey");
		    String areaCode = record.optString("areacode");
		    String levels = record.optString("levels");
		    String updateTime = record.optString("updatetime");
		    String id = record.optString("id");
		    String cityName = record.optString("city_name", "");
		    // Only saves that report true are counted, so a list of 10 records with 2 failed saves
		    // returns 8.
		    boolean success = dao.saveRecord(code, name, engCode, shortKey, areaCode, levels, updateTime, cityName);
		    if (success) {
			successCount++;
		    }
		}
	    }
	}

	return successCount;
    }

    /**
     * 从远程服务器同步手机产品分类信息
     * 
     * @return
     */
    private static int syncMealTypes() {
	int successCount = 0;
	MealTypeDao dao = new MealTypeDaoImpl();

	String lastUpdateTime = dao.getLastUpdateTime();

	RequestMessage request = new RequestMessage();

	ApiRequest api = new ApiRequest("a006_mealtype_query");
	request.setBody(RequestParams.buildJson("updateTime", lastUpdateTime));

	HttpClientWrapper res = RequestManager.buildHttpClient(request, api);

	ResponseMessage response = new ResponseMessage();
	response.getHeader().setFunc(api.getCmd());
	String result = res.doPost(request, response);

	if ("200".equals(result)) {
	    if (response.getHeader().getDatatype() == 1) {
		// 执行成功,返回数据
		JSONObject jsonObject = response.getBody();
		JSONArray list = jsonObject.optJSONArray("list");
		int len = list.length();
		for (int i = 0; i < len; i++) {
		    JSONObject record = list.optJSONObject(i);
		    String typeName = record.optString("typename");
		    // status and seqid are read as ints and stored as strings, so a missing or non-numeric
		    // field is saved as "0".
		    String status = String.valueOf(record.optInt("status"));
		    String seqId = String.valueOf(record.optInt("seqid"));
		    String updateTime = record.optString("update_time");
		    boolean success = dao.saveMealType(typeName, status, seqId, updateTime);
		    if (success) {
			successCount++;
		    }
		}
	    }
	}

	return successCount;
    }

    /**
     * 从远程服务器同步手机担当车次信息
     * 
     * @return
     */
    private static int syncTrainNumbers() {
	int successCount = 0;
	TrainNoDao dao = new TrainNoDaoImpl();

	String lastUpdateTime = dao.getLastUpdateTime();

	RequestMessage request = new RequestMessage();

	ApiRequest api = new ApiRequest("a006_trainno_query");
	request.setBody(RequestParams.buildJson("updateTime", lastUpdateTime));

	HttpClientWrapper res = RequestManager.buildHttpClient(request, api);

	ResponseMessage response = new ResponseMessage();
	response.getHeader().setFunc(api.getCmd());
	String result = res.doPost(request, response);

	if ("200".equals(result)) {
	    if (response.getHeader().getDatatype() == 1) {
		// 执行成功,返回数据
		JSONObject jsonObject = response.getBody();
		JSONArray list = jsonObject.optJSONArray("list");
		int len = list.length();
		for (int i = 0; i < len; i++) {
		    JSONObject record = list.optJSONObject(i);
		    // Unlike the meal-type sync, every field here, including seqid and status, is kept as
		    // its raw string.
		    String seqId = record.optString("seqid");
		    String trainCode = record.optString("train_code");
		    String startTime = record.optString("start_time");
		    String toTime = record.optString("to_time");
		    String updateTime = record.optString("update_time");
		    String status = record.optString("status");
		    boolean success = dao.saveTrainNo(seqId, trainCode, startTime, toTime, updateTime, status);
		    if (success) {
			successCount++;
		    }
		}
	    }
	}

	return successCount;
    }

    @Override
    public final void run() {

	// 等文件复制到位
	while (!FileUtil.exists(AppConfig.dbPath) || !FileUtil.exists(AppConfig.dataPath)) {
	    try {
		TimeUnit.MICROSECONDS.sleep(10);
	    } catch (InterruptedException e) {
		e.printStackTrace();
	    }
	}

	StringBuffer sb = new StringBuffer();

	// 更新产品分类
	int count = syncMealTypes();
	if (count > 0) {
	    // Each category with saved records adds one line ending in a newline; a category with zero
	    // saves adds nothing.
	    sb.append("更新").append(count).append("条产品分类信息").append("\n");
	}

	// 更新车次
	count = syncTrainNumbers();
	if (count > 0) {
	    sb.append("更新").append(count).append("条担当车次信息").append("\n");
	}

	// 更新站名
	count = syncStations();
	if (count > 0) {
	    sb.append("更新").append(count).append("条站名信息").append("\n");
	}

	// 更新信息提醒
	if (sb.length() > 0) {
	    // Drops the trailing newline; for example counts 3, 0 and 5 give two lines with nothing
	    // after the last, and if all three counts are 0 no toast is posted.
	    sb.delete(sb.length() - 1, sb.length());
	    handler.post(new UpdateTipRunnable(this, sb));
	}

    }
}
