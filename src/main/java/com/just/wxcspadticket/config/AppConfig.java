/*
 * Keeps the paths of the app's local files and the two open SQLite databases in one process-wide
 * instance. The files directory is found once, when the class loads, and every path constant is
 * built from it. open() closes any databases already held and opens the station and local files
 * read-write. load() calls open() only while either database is still null. The getters hand out
 * the shared Database objects, four of them the same local database, and return null until load()
 * or open() has run.
 */
package com.just.wxcspadticket.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.just.wxcspadticket.db.Database;

import java.io.File;

/**
 * 应用配置：本地文件的位置和本地数据库
 * stations.dat 为车站库(车站、路局、区县、省份)；localDB.dat 为本地库(餐饮分类、车次、在线订票最近查询、
 * 查询历史、提醒、天气城市、投诉类型)。两个文件由KFApplication从assets复制到应用的文件目录。
 */
public final class AppConfig {

	/**
	 * 应用的文件目录
	 */
	private static final String filesDir = findFilesDir();

	/**
	 * 崩溃日志目录
	 */
	public static final String crashDir = filesDir + "/crash/";

	/**
	 * 车站库文件
	 */
	public static final String stationsPath = filesDir + "/stations.dat";

	/**
	 * 本地库文件
	 */
	public static final String localDbPath = filesDir + "/localDB.dat";

	/**
	 * 数据同步等待的车站库文件，即复制到的stationsPath
	 */
	public static final String dbPath = stationsPath;

	/**
	 * 数据同步等待的本地库文件，即复制到的localDbPath
	 */
	public static final String dataPath = localDbPath;

	/**
	 * 用户头像文件(个人资料里拍照/选图后保存的头像)
	 */
	public static final String facePicPath = filesDir + "/face/face.jpg";

	/**
	 * 在线客服里显示的用户头像，与facePicPath同一文件
	 */
	public static final String headImagePath = facePicPath;

	/**
	 * Created eagerly with the class, so getInstance never returns null and needs no locking.
	 */
	private static final AppConfig instance = new AppConfig();

	private Context context;

	private Database stationDatabase;

	private Database localDatabase;

	private AppConfig() {
	}

	public static AppConfig getInstance() {
		return instance;
	}

	/**
	 * 应用的文件目录，类加载时取当前应用的
	 */
	private static String findFilesDir() {
		try {
			// The hidden ActivityThread.currentApplication() gives the running Application without
			// a Context argument, so this static field can be set at class load; if it returns
			// null the cast call throws NullPointerException, which the catch below turns into the
			// fallback path.
			Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			return ((Context) app).getFilesDir().getAbsolutePath();
		} catch (Exception e) {
			// Fixed fallback directory, used whenever the reflective lookup throws.
			return "/data/data/com.just.kf/files";
		}
	}

	/**
	 * 打开车站库和本地库，之前打开的先关闭
	 */
	public synchronized void open() {
		// Closing first means a repeated open() does not keep the earlier SQLite handles; Database
		// objects that callers got before are closed along with them.
		if (stationDatabase != null) {
			stationDatabase.close();
		}
		if (localDatabase != null) {
			localDatabase.close();
		}
		// OPEN_READWRITE without CREATE_IF_NECESSARY makes openDatabase throw if the file is
		// missing, so both files must already be in place before this runs.
		stationDatabase = new Database(SQLiteDatabase.openDatabase(stationsPath, null, SQLiteDatabase.OPEN_READWRITE));
		localDatabase = new Database(SQLiteDatabase.openDatabase(localDbPath, null, SQLiteDatabase.OPEN_READWRITE));
	}

	/**
	 * 建好崩溃日志和头像的目录
	 */
	public void prepare() {
		new File(crashDir).mkdirs();
		// The parent of facePicPath is the face directory; mkdirs creates any missing levels and
		// leaves existing ones alone.
		new File(facePicPath).getParentFile().mkdirs();
	}

	/**
	 * 记下应用的Context
	 */
	public void init(Context context) {
		// Stores the application context rather than the one passed in, so a passed Activity is
		// not kept alive.
		this.context = context.getApplicationContext();
	}

	/**
	 * 载入数据库：还没打开时打开
	 */
	public synchronized void load(Context context) {
		// Opens both databases when either one is missing, which reopens the one that was already
		// open as well.
		if (stationDatabase == null || localDatabase == null) {
			open();
		}
	}

	/**
	 * 本地库：餐饮分类、车次、在线订票最近查询、投诉类型
	 */
	public Database getMainDatabase() {
		// null until load or open has run; getHistoryDatabase, getAlarmDatabase and
		// getCityDatabase return this same object.
		return localDatabase;
	}

	/**
	 * 本地库：出发站/到达站和车次的查询历史
	 */
	public Database getHistoryDatabase() {
		return localDatabase;
	}

	/**
	 * 本地库：提醒
	 */
	public Database getAlarmDatabase() {
		return localDatabase;
	}

	/**
	 * 本地库：天气城市
	 */
	public Database getCityDatabase() {
		return localDatabase;
	}

	/**
	 * 车站库
	 */
	public Database getStationDatabase() {
		return stationDatabase;
	}
}
