/*
 * DAO tests run against the databases shipped as assets. setUp deletes the station and local
 * database files at the AppConfig paths, copies the assets to them and opens AppConfig, so each
 * test starts from the asset contents. Each test then drives one DAO through saves and queries and
 * checks order, limits and upsert rules; the helpers build alarms and read county names from a
 * cursor.
 */
package com.just.wxcspadticket.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.just.crypto.StationNameResolver;
import com.just.kf.util.FileUtil;
import com.just.wxcspadticket.config.AppConfig;
import com.just.wxcspadticket.po.Alarm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The DAO rules the app's jobs rest on, run against the real asset files stations.dat and localDB.dat
 * copied as KFApplication copies them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalDataTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Deleting first gives each test a fresh copy; localDataSurvivesRestart shows that a
		// second copyAndOpen without the delete keeps saved data.
		FileUtil.delete(AppConfig.stationsPath);
		FileUtil.delete(AppConfig.localDbPath);
		copyAndOpen();
	}

	private void copyAndOpen() {
		FileUtil.copyAsset(app, AppConfig.stationsPath, "stations.dat");
		FileUtil.copyAsset(app, AppConfig.localDbPath, "localDB.dat");
		// Opened only after the copies exist, since the DAOs read from those files.
		AppConfig.getInstance().open();
	}

	@Test
	public void countySearchMatchesShortKeyPinyinAndName() {
		StationDao dao = new StationDao();
		// The short key matches one county; the city name gives ten with 天河区 first, and its pinyin
		// the same ten in the same order.
		assertEquals(list("天河区"), counties(dao.queryCursor("th")));
		List byCity = counties(dao.queryCursor("广州"));
		assertEquals(10, byCity.size());
		assertEquals("天河区", byCity.get(0));
		assertEquals(byCity, counties(dao.queryCursor("guangzhou")));
		// prefix match only
		assertEquals(0, counties(dao.queryCursor("州")).size());
	}

	@Test
	public void stationLookupByNameAndTelegraphCode() {
		HashMap map = new StationDao().queryMap("广州南");
		assertEquals("IZQ", map.get("TelCode"));
		assertEquals("广州", map.get("city_name"));
		assertEquals("广铁集团", map.get("Bureau_name"));
		assertEquals("g", map.get("category"));
		assertNull(new StationDao().queryMap("不存在"));
		// Lookup by telegraph code; an unknown code gives an empty string, where queryMap gives
		// null for an unknown name.
		assertEquals("深圳北", StationNameResolver.resolveName("IOQ"));
		assertEquals("", StationNameResolver.resolveName("XXX"));
	}

	@Test
	public void followedStationsNewestFirstAndAtMostTen() {
		StationDao dao = new StationDao();
		String[] codes = { "GZQ", "IZQ", "GGQ", "SZQ", "IOQ", "CSQ", "CWQ", "HYQ", "SNQ", "CZQ", "ZZQ" };
		// The minute runs from 10 for i 0 to 20 for i 10, so ZZQ, the last code, is the newest
		// mark.
		for (int i = 0; i < codes.length; i++) {
			assertTrue(dao.markStation(codes[i], true, "2014-07-01 10:" + (10 + i) + ":00"));
		}
		// The count sees all eleven marks, while getMarkedStations returns only the newest ten and
		// writes its second argument into each row's category.
		assertEquals(11, dao.countMarkedStations());
		List marked = dao.getMarkedStations("('Q')", "★");
		assertEquals(10, marked.size());
		assertEquals("ZZQ", ((Map) marked.get(0)).get("TelCode"));
		assertEquals("★", ((Map) marked.get(0)).get("category"));

		// Unmarking ZZQ drops it from the count and leaves CZQ, marked one minute earlier, as the
		// newest.
		assertTrue(dao.markStation("ZZQ", false, "2014-07-01 11:00:00"));
		assertEquals(10, dao.countMarkedStations());
		assertEquals("CZQ", ((Map) dao.getMarkedStations("('Q')", "★").get(0)).get("TelCode"));
		// An empty code is refused.
		assertFalse(dao.markStation("", true, "2014-07-01 11:00:00"));
	}

	@Test
	public void stationSyncUpdatesByTelegraphCodeAndInsertsNew() {
		StationDao dao = new StationDao();
		// GZQ is already present, so this save updates its row; XHQ is new and is inserted.
		assertTrue(dao.saveRecord("GZQ", "广州", "Q", "gz", "020", "101", "2014-07-02 08:00:00", "广州"));
		assertTrue(dao.saveRecord("XHQ", "新会", "Q", "xh", "0750", "40", "2014-07-03 08:00:00", "江门"));
		// The latest update time is the largest one saved, that of XHQ.
		assertEquals("2014-07-03 08:00:00", dao.getLatestUpdateTime());
		assertEquals("新会", dao.getStringByKey("XHQ"));
		List all = dao.queryMapList("");
		// An empty filter lists every station; the first row carries the Levels just saved.
		assertEquals(45, all.size());
		assertEquals("101", ((Map) all.get(0)).get("Levels"));
	}

	@Test
	public void zzHistoryKeepsLatestFiveWithoutDuplicates() {
		HistoryDao dao = new HistoryDao();
		String[] to = { "长沙南", "深圳北", "衡阳东", "郴州西", "韶关", "岳阳东", "株洲西" };
		// Destinations are saved an hour apart in this order, so 株洲西 is the newest.
		for (int i = 0; i < to.length; i++) {
			assertTrue(dao.saveHistory("广州南", to[i], "2014-07-01 0" + i + ":00:00"));
		}
		// the same pair again only moves it to the top
		assertTrue(dao.saveHistory("广州南", "长沙南", "2014-07-02 00:00:00"));
		// Trace: after the re-save the order is 长沙南, 株洲西, 岳阳东, 韶关, 郴州西; deleteOldHistory keeps
		// these five, and the count query proves the rest leave the table rather than being
		// hidden.
		dao.deleteOldHistory();
		ArrayList recent = dao.getRecentHistory();
		assertEquals(5, recent.size());
		assertEquals("长沙南", ((Map) recent.get(0)).get("to_station"));
		assertEquals("株洲西", ((Map) recent.get(1)).get("to_station"));
		assertEquals("郴州西", ((Map) recent.get(4)).get("to_station"));
		Cursor c = AppConfig.getInstance().getHistoryDatabase().query("select count(*) from a006_zz_history");
		c.moveToFirst();
		assertEquals(5, c.getInt(0));
		c.close();
	}

	@Test
	public void trainHistoryKeepsLatestFive() {
		CcHistoryDao dao = new CcHistoryDao();
		// G6000 to G6005 are saved an hour apart, oldest first.
		for (int i = 0; i < 6; i++) {
			assertTrue(dao.saveHistory("G600" + i, "2014-07-01 0" + i + ":00:00"));
		}
		assertTrue(dao.saveHistory("G6000", "2014-07-01 09:00:00"));
		assertTrue(dao.saveHistory("G6009", "2014-07-01 10:00:00"));
		// Re-saving G6000 moves it up instead of adding a row, so the five kept are G6009, G6000,
		// G6005, G6004, G6003.
		dao.deleteOldHistory();
		ArrayList recent = dao.getRecentHistory();
		assertEquals(5, recent.size());
		assertEquals("G6009", ((Map) recent.get(0)).get("train_code"));
		assertEquals("G6000", ((Map) recent.get(1)).get("train_code"));
		assertEquals("G6003", ((Map) recent.get(4)).get("train_code"));
	}

	@Test
	public void onlyAlarmsDueNowAndNotShownAreRead() {
		AlarmDao dao = new AlarmDao();
		// Only the first alarm is both past and at status 0; the second is already shown and the
		// third lies in the future. insertAlarm returns the new row's id.
		long due = dao.insertAlarm(alarm("开车提醒", "2000-01-01 08:00:00", 0));
		dao.insertAlarm(alarm("已提醒", "2000-01-01 07:00:00", 1));
		dao.insertAlarm(alarm("明年", "2999-01-01 08:00:00", 0));
		ArrayList list = dao.getDueAlarms();
		assertEquals(1, list.size());
		Alarm a = (Alarm) list.get(0);
		assertEquals(due, a.getId());
		assertEquals("开车提醒", a.getName());

		a.setStatus(1);
		assertTrue(dao.updateAlarm(a));
		// With no alarm due the result is null, not an empty list.
		assertNull(dao.getDueAlarms());
		assertTrue(dao.deleteAlarmsBefore("2100-01-01 00:00:00"));
	}

	@Test
	public void mealTypeSyncUpsertsByNameAndListsActiveOnes() {
		MealTypeDao dao = new MealTypeDaoImpl();
		// The asset holds six active meal types.
		assertEquals(6, dao.getActiveMealTypes().size());
		assertTrue(dao.saveMealType("饮料", "0", "3", "2014-07-05 00:00:00"));
		assertTrue(dao.saveMealType("套餐", "1", "0", "2014-07-04 00:00:00"));
		// The count stays at six and 饮料 is absent, while 套餐 now sorts first.
		List types = dao.getActiveMealTypes();
		assertEquals(6, types.size());
		assertEquals("套餐", ((Map) types.get(0)).get("typename"));
		for (Object t : types) {
			assertFalse("饮料".equals(((Map) t).get("typename")));
		}
		// The last update time is the later of the two saved, that of 饮料, although 套餐 was saved
		// after it.
		assertEquals("2014-07-05 00:00:00", dao.getLastUpdateTime());
	}

	@Test
	public void trainNumberSyncUpsertsByCode() {
		TrainNoDao dao = new TrainNoDaoImpl();
		int before = dao.getTrainNos().size();
		assertTrue(dao.saveTrainNo("1", "G6001", "07:05", "09:30", "2014-07-05 00:00:00", "1"));
		assertTrue(dao.saveTrainNo("20", "D7103", "09:00", "10:30", "2014-07-04 00:00:00", "1"));
		List trains = dao.getTrainNos();
		// Two saves add one row, so one code was already present and was updated by code.
		assertEquals(before + 1, trains.size());
		assertEquals("D7103", ((Map) trains.get(2)).get("train_code"));
		Map g6001 = null;
		for (Object t : trains) {
			if ("G6001".equals(((Map) t).get("train_code"))) g6001 = (Map) t;
		}
		assertEquals("07:05", g6001.get("start_time"));
		// Again the greatest time saved, not that of the last save.
		assertEquals("2014-07-05 00:00:00", dao.getLastUpdateTime());
	}

	@Test
	public void complaintTypesOfFirstLevel() {
		// Code "0" gives the first level, ordered from 服务质量 to 其他; "05" gives three types.
		List types = new ComplaintTypeDao().queryTypes("0");
		assertEquals("服务质量", ((Map) types.get(0)).get("name"));
		assertEquals("其他", ((Map) types.get(types.size() - 1)).get("name"));
		assertEquals(3, new ComplaintTypeDao().queryTypes("05").size());
	}

	@Test
	public void localDataSurvivesRestart() {
		assertTrue(new HistoryDao().saveHistory("广州", "长沙", "2014-07-01 08:00:00"));
		// Copying and opening again without deleting keeps the saved history row.
		copyAndOpen();
		assertEquals(1, new HistoryDao().getRecentHistory().size());
	}

	private static Alarm alarm(String name, String time, int status) {
		Alarm a = new Alarm();
		a.setName(name);
		a.setContent(name);
		a.setTime(time);
		a.setUpdateTime(time);
		a.setStatus(status);
		return a;
	}

	private static List list(String s) {
		List l = new ArrayList();
		l.add(s);
		return l;
	}

	/**
	 * Reads county_name from every row, then closes the cursor, so callers need not.
	 */
	private static List counties(Cursor c) {
		List l = new ArrayList();
		while (c.moveToNext()) {
			l.add(c.getString(c.getColumnIndex("county_name")));
		}
		c.close();
		return l;
	}
}
