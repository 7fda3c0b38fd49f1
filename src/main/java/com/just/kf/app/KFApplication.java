/*
 * Holds application-wide state and runs the startup sequence. onCreate wires up crash reporting,
 * refreshes bundled data files when the version changes, starts configuration loading, alarms and
 * push, and restores the saved login from shared preferences. A JSON base-info list of
 * paraname/paravalue entries is kept in preferences and merged from the server. It supplies the
 * server URLs, bureau code, server time and page links. Account fields come from a cached profile
 * JSON whose getters return null or 0 while no profile is loaded, and other code reaches the
 * single instance through getInstance once onCreate has run.
 */
package com.just.kf.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.androidquery.util.AQUtility;
import com.just.basicframework.util.ActivityManager;
import com.just.basicframework.util.AndroidUtil;
import com.just.basicframework.util.CrashHandler;
import com.just.basicframework.util.MD5Util;
import com.just.kf.R;
import com.just.kf.net.request.ResponseListener;
import com.just.kf.service.alarm.AlarmScheduler;
import com.just.kf.service.alarm.AlarmService;
import com.just.kf.ui.LoginActivity;
import com.just.kf.util.AppPrefs;
import com.just.kf.util.FileUtil;
import com.just.kf.util.ToastManager;
import com.just.service.inter.JsutPushInterface;
import com.just.util.PreferenceHelper;
import com.just.wxcsgd.http.HttpHeader;
import com.just.wxcsgd.util.Base64;
import com.just.wxcsgd.util.DateUtil;
import com.just.wxcspadticket.config.AppConfig;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public class KFApplication extends Application {
	/**
	 * With UPDATE, a changed version name deletes the extracted stations and local database files
	 * in onCreate; NONE keeps them.
	 */
	private static final UpdatePolicy updatePolicy = UpdatePolicy.UPDATE;
	
	/**
	 * Assigned at the start of onCreate and null before it.
	 */
	private static KFApplication instance = null;

	/**
	 * One header shared by all callers: getHttpHeader refreshes its device token and mergeBaseInfo
	 * repoints its URL.
	 */
	private HttpHeader httpHeader = new HttpHeader();
	private String appCode = "A006";
	
	/**
	 * These defaults are replaced in onCreate by string resources and later by A006_URL and
	 * A006_UPLOAD_URL base-info entries.
	 */
	private String serverUrl ="http://203.0.113.10:8050/rmip_a006/doAction";
	private String uploadUrl ="http://203.0.113.10:8050/rmip_a006/upload/doAction";
	private String testUploadUrl ="http://203.0.113.10:8050/rmip_a006_test/upload/doAction";
	
	/**
	 * Replaced by a non-empty DP_BUREAU base-info value.
	 */
	private String dpBureau = "Q";
	
	//baseInfo : caching the system data configs
	private JSONArray baseInfo = null;
	
	//server time taken from the base info
	private String serverTime = "1970-01-01 00:00:00";
	
	/**
	 * Profile of the logged-in user; null until restored in onCreate or set by setAccountInfo, and
	 * cleared again by logout.
	 */
	private JSONObject accountInfo = null;
	
	private File imageCacheDir;
	
	private boolean loggedIn = false;
	private String userId = "guest";
	private String userNickname = "guest";				
	private String userName = "guest";
	private String password = "guest";
	private JSONArray messageList = new JSONArray();
	private JSONArray otherList = new JSONArray();
	/**
	 * In-memory lists keyed by name; nothing here persists them.
	 */
	private HashMap listCache = new HashMap();
	
	private InitState initState;
	
	/**
	 * Package-visible so CrashUploadCallback can attach this one listener to every crash upload
	 * request.
	 */
	ResponseListener crashUploadListener = new CrashUploadListener(this);
	
	@Override
	public void onCreate() { 
		super.onCreate();

		// Set first so code run during the rest of onCreate can already reach getInstance.
		instance = this;
		//backend addresses from the app's settings
		serverUrl = getString(R.string.server_url);
		uploadUrl = getString(R.string.upload_url);
		//initialize crash task
		CrashHandler.getInstance().init(getApplicationContext(),
				AppConfig.crashDir, "crash", ".txt",
				new CrashUploadCallback(this));
		ActivityManager.getInstance(getApplicationContext());
		
		//init local data
		initState = InitState.BEFORE_INIT;
		
		//Initialize httpheader
		httpHeader.setAuthorization(getAuthorization());
		httpHeader.setUrl(serverUrl);
		
		//判断当前版本是否是新版本
		SharedPreferences sharedPrefs = this.getSharedPreferences("account_info", Context.MODE_PRIVATE);
		String local_version = sharedPrefs.getString("app_version", "");
		String version = AndroidUtil.getVersionName(getApplicationContext());
		// Runs once per version change: the new version name is stored after the deletion, so a
		// later start with the same version skips this block.
		if(!version.equals(local_version)
				&& updatePolicy == UpdatePolicy.UPDATE){
			//清除本地文件
			FileUtil.delete(AppConfig.stationsPath);
			FileUtil.delete(AppConfig.localDbPath);
			sharedPrefs.edit()
				.putString("app_version", version).commit();
		}
		// Copies the bundled stations.dat and localDB.dat assets to the AppConfig paths after any
		// deletion above.
		FileUtil.copyAsset(getApplicationContext(),
				AppConfig.stationsPath, 
				"stations.dat");
		FileUtil.copyAsset(getApplicationContext(),
				AppConfig.localDbPath, 
				"localDB.dat");
		
		AppConfig.getInstance().open();
		
		AppConfig.getInstance().prepare();
		AppConfig.getInstance().init(getApplicationContext());
		
		// Old-history cleanup runs on its own thread, concurrently with the rest of onCreate and
		// the configuration load below.
		new StartupTaskThread(this).start();
		
		AppConfig.getInstance().load(getApplicationContext());
		
		AlarmScheduler.getInstance(getApplicationContext());
		AlarmService.restart(getApplicationContext());
		JsutPushInterface.setNotififyType(this, 2);
		JsutPushInterface.setDataPassType(this, 2);
		// PushMessageNotifier counts incoming messages, and BackIntentHandler reopens the main
		// panel.
		JsutPushInterface.startPush(this,
				null, 
				new PushMessageNotifier(this), 
				180, 
				new BackIntentHandler(this));
		
		File cachePath;
		// Uses external storage when mounted, otherwise the private files directory; either way
		// images go under GTKF/img_cache/, which getCacheDir then returns.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cachePath = Environment.getExternalStorageDirectory();
			cachePath = new File(cachePath.getAbsolutePath() + "/GTKF/img_cache/");
		} else {
			cachePath = new File(getFilesDir().getAbsolutePath() + "/GTKF/img_cache/");
		}
		imageCacheDir = cachePath;
		AQUtility.setCacheDir(imageCacheDir);

		//restore the saved login state and account
		loggedIn = getSharedPreferences("account_info", Context.MODE_PRIVATE)
				.getBoolean("account_info_is_login", false);
		SharedPreferences accountPrefs = getSharedPreferences("account_info", Context.MODE_PRIVATE);
		String accountStr = accountPrefs.getString("account_info_string", "");
		// An empty stored string leaves accountInfo null, so the profile getters keep returning
		// null or 0.
		if(!TextUtils.isEmpty(accountStr)){
			accountInfo = new JSONObject(accountStr);
		}
		if(accountInfo != null){
			String userNumber = accountInfo.optString("user_number");
			// A non-empty saved user_number replaces the guest user name used by getAuthorization.
			if(!TextUtils.isEmpty(userNumber)){
				userName = userNumber;
			}
		}
		String savedPwd = accountPrefs.getString("account_info_pwd", "");
		// The stored password is hashed with MD5 here, which is the form setPassword expects.
		if(!TextUtils.isEmpty(savedPwd)){
			password = MD5Util.getMD5(savedPwd);
		}
		
		//load the locally cached base info
		loadBaseInfo();
	}
	
	/**
	 * Gives null when nothing was stored under the name; the cast is unchecked.
	 */
	public final List getList(String listName){
		return (List)listCache.get(listName);
	}
	
	public final void putList(String listName, List list){
		listCache.put(listName, list);
	}
	
	public final void setInitState(InitState initState){
		this.initState = initState;
	}
	
	public final JSONArray getMessageList(){
		return messageList;
	}
	
	public final JSONArray getOtherList(){
		return otherList;
	}
	
	/**
	 * Gives today plus to_period_1 days from the first stored sale-info entry, keeping the current
	 * time of day. With no stored sale info, a default entry is saved first, so its to_period_1 of
	 * 58 gives now plus 58 days. A non-numeric value is printed and the result stays now plus 4
	 * days.
	 */
	private Date computeExpireDate(){
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 4);
		Date date = cal.getTime();
		
		String saleInfo = AppPrefs.getSalesInfo(getApplicationContext());
		if(TextUtils.isEmpty(saleInfo)){
			saleInfo = "[{\"reserve_type\":\"DP\",\"from_period_1\":\"3\",\"to_period_1\":\"58\",\"change_hour\":\"0000\",\"from_period_2\":\"3\",\"to_period_2\":\"59\"}]";
			AppPrefs.setSalesInfo(this, saleInfo);
		}
		
		JSONArray array = new JSONArray(saleInfo);
		if(array.length()>0){
			JSONObject priorityObj = array.getJSONObject(0);
			if(priorityObj != null){
				try{
					int period_1 = Integer.valueOf(priorityObj.optString("to_period_1"));
					Calendar computeCal = Calendar.getInstance();
					computeCal.setTime(new Date());
					computeCal.add(Calendar.DATE, period_1);
					date = computeCal.getTime();
				}catch(NumberFormatException e){
					e.printStackTrace();
				}
			}
		}
		
		return date;
	}
	
	
	/**
	 * Returns the query date stored under daoToSearch, parsed with pattern, if it is not before
	 * today. An empty key or pattern gives now plus 4 days. A missing, unparsable or past stored
	 * date gives computeExpireDate's result, so a stored date of today is kept while yesterday's
	 * is replaced.
	 */
	public final Date getDateFromConfig(String daoToSearch, String pattern){
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, 4);
		Date defaultDate = calendar.getTime();
		Date date = defaultDate;
		
		boolean paraIsLegal = true;
		if(TextUtils.isEmpty(daoToSearch) || TextUtils.isEmpty(pattern)){
			paraIsLegal = false;
		}
		
		if(paraIsLegal){
			String queryDate = AppPrefs.getQueryInfo(getApplicationContext(), daoToSearch, "");
			
			Calendar today = Calendar.getInstance();
			// Formatting and reparsing with yyyyMMdd drops the time of day, so a date stored for
			// today does not count as before today.
			String todayString = DateUtil.getFormatString("yyyyMMdd", today.getTime());
			today.setTime(DateUtil.getDate("yyyyMMdd", todayString));
			
			Calendar specifiedDay = Calendar.getInstance();
			if(!TextUtils.isEmpty(queryDate)){
				date = DateUtil.getDate(pattern, queryDate);
				if(date != null){
					specifiedDay.setTime(date);
				}
				
				if(date == null || specifiedDay.before(today)){
					date = computeExpireDate();
				}
			}else{
				date = computeExpireDate();
			}
		}
		
		// Falls back to now plus 4 days if no branch produced a date.
		if(date == null){
			date = defaultDate;
		}
		
		return date;
	}
	
	/**
	 * Lazily reads SERVER_TIME from base info, scanning only while serverTime still holds its
	 * initial default and stopping at the first non-empty value. Once it is set, later merges do
	 * not change what this returns. Without base info or a matching entry, the default comes back.
	 */
	public final String getServerTime(){
		if(baseInfo != null){
			if(serverTime
					.equals("1970-01-01 00:00:00")){
				int size = baseInfo.length();
				for(int i=0; i<size; i++){
					JSONObject baseInfoObj = baseInfo.optJSONObject(i);
					boolean isPoint = true;
					if(baseInfoObj == null
							||!baseInfoObj.has("paraname")){
						isPoint = false;
					}					
					if(isPoint){
						//update server time
						String paraname = baseInfoObj.optString("paraname");
						String paravalue = baseInfoObj.optString("paravalue");
						if("SERVER_TIME".equals(paraname)){
							if(!TextUtils.isEmpty(paravalue)){
								serverTime = paravalue;
								break;
							}
						}
					}
				}
			}
		}
		return serverTime;
	}
	
	/**
	 * Merges server entries into the saved list by paraname: a matching saved entry is replaced in
	 * place, and other entries are appended. For example, saved [A, B] plus new [B', C] gives [A,
	 * B', C]. Only the originally saved entries are searched, so two new entries sharing a
	 * paraname the saved list lacks are both appended. With nothing saved, the new array is used
	 * as it is. A null argument does nothing.
	 */
	public final void mergeBaseInfo(JSONArray newInfoArray){
		if(newInfoArray != null){
			SharedPreferences sharedPrefs = getSharedPreferences("app_base_info", Context.MODE_PRIVATE);
			String baseStr = sharedPrefs.getString("app_base_info", "");
			if(!TextUtils.isEmpty(baseStr)){
				JSONArray origin = new JSONArray(baseStr);
				int mark1 = origin.length();
				int mark2 = newInfoArray.length();
				for(int i=0; i<mark2; i++){
					JSONObject obj2 = newInfoArray.optJSONObject(i);
					boolean exists = false;
					for(int j=0; j<mark1; j++){
						JSONObject obj1 = origin.optJSONObject(j);
						if(obj1 != null
								&& obj2 != null){
							if(obj1.has("paraname")
									&& obj2.has("paraname")){
								if(obj2.optString("paraname")
										.equals(obj1.optString("paraname"))){
									origin.put(j, obj2);
									exists = true;
									break;
								}
							}
						}
					}
					if(!exists){
						origin.put(origin.length(), obj2);
					}
				}
				baseInfo = origin;
			}else{
				baseInfo = newInfoArray;
			}
			// Only non-empty values apply: A006_URL also repoints the shared header, while
			// A006_UPLOAD_URL and DP_BUREAU update their fields.
			if(baseInfo != null){
				int size = baseInfo.length();
				for(int i=0; i<size; i++){
					JSONObject baseInfoObj = baseInfo.optJSONObject(i);
					boolean isPoint = true;
					if(baseInfoObj == null
							||!baseInfoObj.has("paraname")){
						isPoint = false;
					}					
					if(isPoint){
						//update the urls and the bureau
						String paravalue = baseInfoObj.optString("paravalue");
						String paraname = baseInfoObj.optString("paraname");
						if(!TextUtils.isEmpty(paravalue)){
							if("A006_URL".equals(paraname)){
								serverUrl = paravalue;
								if(httpHeader != null){
									httpHeader.setUrl(serverUrl);
								}
							}else if("A006_UPLOAD_URL".equals(paraname)){
								uploadUrl = paravalue;
							}else if("DP_BUREAU".equals(paraname)){
								dpBureau = paravalue;
							}
						}
					}
				}
			}
			// commit writes synchronously, so the merged list is stored before the method returns.
			sharedPrefs.edit().putString("app_base_info", baseInfo.toString())
				.commit();
			String baseInfoLog = "new base info is =" + baseInfo;
		}
	}
	
	/**
	 * Restores baseInfo from preferences at startup and takes serverTime from a non-empty
	 * SERVER_TIME entry. Unlike getServerTime it does not stop at the first match, so the last
	 * such entry wins. URLs and bureau are left as they are.
	 */
	private void loadBaseInfo(){
		SharedPreferences sharedPrefs = getSharedPreferences("app_base_info", Context.MODE_PRIVATE);
		String baseStr = sharedPrefs.getString("app_base_info", "");
		JSONArray baseInfoArray = null;
		if(!TextUtils.isEmpty(baseStr)){
			baseInfoArray = new JSONArray(baseStr);
			baseInfo = baseInfoArray;
			int size = baseInfoArray.length();
			for(int i=0; i<size; i++){
				JSONObject baseInfoObj = baseInfoArray.optJSONObject(i);
				boolean isPoint = true;
				if(baseInfoObj == null
						||!baseInfoObj.has("paraname")){
					isPoint = false;
				}					
				if(isPoint){
					//update server time
					String paraname = baseInfoObj.optString("paraname");
					String paravalue = baseInfoObj.optString("paravalue");
					if("SERVER_TIME".equals(paraname)){
						if(!TextUtils.isEmpty(paravalue)){
							serverTime = paravalue;
							String last_update_time = "the local baseInfoLastUpdateTime =" + serverTime;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns the first non-empty URL_HTML_001 value, or an empty string when base info is missing
	 * or has none.
	 */
	public final String getHtmlUrl1(){
		if(baseInfo != null){
			int size = baseInfo.length();
			for(int i=0; i<size; i++){
				JSONObject baseInfoObj = baseInfo.optJSONObject(i);
				boolean isPoint = true;
				if(baseInfoObj == null
						||!baseInfoObj.has("paraname")){
					isPoint = false;
				}					
				if(isPoint){
					String paraname = baseInfoObj.optString("paraname");
					if("URL_HTML_001".equals(paraname)){
						String paravalue = baseInfoObj.optString("paravalue");
						if(!TextUtils.isEmpty(paravalue)){
							return paravalue;
						}
					}
				}
			}
		}
		return "";
	}
	
	/**
	 * Same lookup as getHtmlUrl1 for URL_HTML_002.
	 */
	public final String getHtmlUrl2(){
		if(baseInfo != null){
			int size = baseInfo.length();
			for(int i=0; i<size; i++){
				JSONObject baseInfoObj = baseInfo.optJSONObject(i);
				boolean isPoint = true;
				if(baseInfoObj == null
						||!baseInfoObj.has("paraname")){
					isPoint = false;
				}					
				if(isPoint){
					String paraname = baseInfoObj.optString("paraname");
					if("URL_HTML_002".equals(paraname)){
						String paravalue = baseInfoObj.optString("paravalue");
						if(!TextUtils.isEmpty(paravalue)){
							return paravalue;
						}
					}
				}
			}
		}
		return "";
	}
	
	/**
	 * Splits the first non-empty WX_TRAIN_STATIONS value on commas, so "a,b" gives two names. It
	 * returns null rather than an empty array when the entry is absent.
	 */
	public final String[] getTrainStations(){
		if(baseInfo != null){
			int size = baseInfo.length();
			for(int i=0; i<size; i++){
				JSONObject baseInfoObj = baseInfo.optJSONObject(i);
				boolean isPoint = true;
				if(baseInfoObj == null
						||!baseInfoObj.has("paraname")){
					isPoint = false;
				}					
				if(isPoint){
					String paraname = baseInfoObj.optString("paraname");
					if("WX_TRAIN_STATIONS".equals(paraname)){
						String paravalue = baseInfoObj.optString("paravalue");
						if(!TextUtils.isEmpty(paravalue)){
							return paravalue.split(",");
						}
					}
				}
			}
		}
		return null;
	}
	
	//asks the user to log in first and opens the login screen
	public final void gotoLogin(){
		ToastManager.getInstance().showMessage(this, "请先登录后，再请求数据");
		Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// NEW_TASK is required because the application context, not an activity, starts the login
		// screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	/**
	 * Replaces the profile in memory only; saveAccountInfo persists it.
	 */
	public final void setAccountInfo(JSONObject object){
		this.accountInfo = object;
	}
	
	/**
	 * Writes the profile JSON and does nothing while no profile is set; the login flag is stored
	 * separately.
	 */
	public final void saveAccountInfo(){
		if(accountInfo != null){
			getSharedPreferences("account_info", Context.MODE_PRIVATE).edit()
				.putString("account_info_string", accountInfo.toString()).commit();
		}
	}
	
	/**
	 * Clears the login flag and profile both in memory and in preferences, so the next start
	 * restores a logged-out state.
	 */
	public final void logout(){
		loggedIn = false;
		//注销时清除账户信息
		accountInfo = null;
		getSharedPreferences("account_info", Context.MODE_PRIVATE).edit()
			.putBoolean("account_info_is_login", false)
			.remove("account_info_string").commit();
	}
	
	public final String getDpBureau(){
		return dpBureau;
	}
	
	public final String getAppCode(){
		return appCode;
	}
	
	public final String getServerUrl(){
		return serverUrl;
	}
	
	public static KFApplication getInstance(){
		return instance;
	}
	
	/**
	 * Overrides the platform cache directory with the image cache chosen in onCreate, and returns
	 * null if called before that.
	 */
	@Override
	public File getCacheDir(){
		return imageCacheDir;
	}
	
	public final String getUserNumber(){
		return accountInfo != null? 
				accountInfo.optString("user_number"):null;
	}
	
	/**
	 * Gives 0 when no profile is loaded.
	 */
	public final int getIntegral(){
		return accountInfo != null?
				accountInfo.optInt("integral"):0;
	}

	
	public final String getSign(){
		return accountInfo != null?
				accountInfo.optString("sign") : null;
	}
	
	public final String getCity(){
		return accountInfo != null?
				accountInfo.optString("city") : null;
	}
	
	public final String getEmail(){
		return accountInfo != null?
				accountInfo.optString("email") : null;
	}
	
	public final String getQq(){
		return accountInfo != null?
				accountInfo.optString("qq") : null;
	}
	
	public final String getBirthday(){
		return accountInfo != null?
				accountInfo.optString("birthday") : null;
	}
	
	public final String getSexText(){
		// A sex of 0 maps to the first label and any other value to the second; the result is null
		// without a profile.
		return accountInfo != null? (accountInfo.optInt("sex")== 0? "女":"男") : null;
	}
	
	public final String getUsername(){
		return accountInfo != null?
				accountInfo.optString("username") : null;
	}
	
	public final void setUserName(String userName){
		this.userName = userName;
	}
	
	//not getUserId(): the platform's Context has a hidden getUserId() returning int
	public final String getUserIdString(){
		return userId;
	}
	
	public final String getUserNickname(){
		return userNickname;
	}
	
	//MD5加密的密码
	public final void setPassword(String password){
		this.password = password;
	}
	
	/**
	 * Base64 of userName, a colon and the hashed password; the guest defaults give the encoding of
	 * "guest:guest".
	 */
	public final String getAuthorization(){
		return Base64.encode((userName + ":" + password).getBytes());
	}
	
	public final String getUserName(){
		return userName;
	}
	
	public final String getPassword(){
		return password;
	}
	
	/**
	 * Profile setters change only the in-memory JSON and are ignored while no profile is loaded;
	 * saveAccountInfo keeps the change.
	 */
	public final void setSex(int sex){
		if(accountInfo != null){
			accountInfo.put("sex", sex);
		}
	}
	
	public final void setUsername(String username){
		if(accountInfo != null){
			accountInfo.put("username", username);
		}
	}
	
	public final void setCity(String city){
		if(accountInfo != null){
			accountInfo.put("city", city);
		}
	}
	
	public final void setSign(String sign){
		if(accountInfo != null){
			accountInfo.put("sign", sign);
		}
	}
	
	public final void setQq(String qq){
		if(accountInfo != null){
			accountInfo.put("qq", qq);
		}
	}
	
	public final void setBirthday(String birthday){
		if(accountInfo != null){
			accountInfo.put("birthday", birthday);
		}
	}
	
	/**
	 * Changes only the in-memory flag; onCreate restores it from preferences, which only logout
	 * writes here.
	 */
	public final void setLoggedIn(boolean isLoggedIn){
		loggedIn = isLoggedIn;
	}
	
	public final boolean isLoggedIn(){
		return loggedIn;
	}
	
	public final String getUploadUrl(){
		return uploadUrl;
	}
	
	/**
	 * Reloads the push token on every call, using an empty string if none is stored, and returns
	 * the shared header itself.
	 */
	public final HttpHeader getHttpHeader(){
		String token = PreferenceHelper.getString2(getApplicationContext(),
				"push_token", "");
		httpHeader.setDeviceToken(token);
		return httpHeader;
	}
}
