/*
 * Creates, upgrades and seeds the app's local SQLite database through ORMLite, and keeps one
 * shared helper per process. Android calls onCreate when the file is new; it builds a table for
 * each bean class and then seeds rows through initData. onUpgrade drops those same tables, clears
 * the "Version" preferences and reruns onCreate, so every upgrade starts from an empty schema. The
 * init methods each build a fixed list of beans and hand it to the DatabaseManager obtained for
 * the stored context. getHelper and close share the static helper field: close clears it so the
 * next getHelper call opens a new instance.
 */
package com.calrelix.nmefc.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.bean.Beach;
import com.calrelix.nmefc.bean.BeachFcInfo;
import com.calrelix.nmefc.bean.City;
import com.calrelix.nmefc.bean.CityFcInfo;
import com.calrelix.nmefc.bean.FishPortInfo;
import com.calrelix.nmefc.bean.FishPortWaveFcInfo;
import com.calrelix.nmefc.bean.FishPortWindFcInfo;
import com.calrelix.nmefc.bean.Fishery;
import com.calrelix.nmefc.bean.FisheryWaveFcInfo;
import com.calrelix.nmefc.bean.FisheryWindFcInfo;
import com.calrelix.nmefc.bean.OceanFcInfo;
import com.calrelix.nmefc.bean.OceanWarnInfo;
import com.calrelix.nmefc.bean.RealTimeSceneInfo;
import com.calrelix.nmefc.bean.Resort;
import com.calrelix.nmefc.bean.ResortFcInfo;
import com.calrelix.nmefc.bean.Route;
import com.calrelix.nmefc.bean.RouteFcInfo;
import com.calrelix.nmefc.bean.SeaArea;
import com.calrelix.nmefc.bean.SeaAreaFcInfo;
import com.calrelix.nmefc.bean.ServerUrlInformation;
import com.calrelix.nmefc.bean.Temp;
import com.calrelix.nmefc.bean.TempFcInfo;
import com.calrelix.nmefc.bean.Tidal;
import com.calrelix.nmefc.bean.TidalFcInfo;
import com.calrelix.nmefc.bean.Typhoon;
import com.calrelix.nmefc.bean.TyphoonFcInfo;
import com.calrelix.nmefc.bean.TyphoonInfo;
import com.calrelix.nmefc.bean.VersionInfo;
import com.calrelix.nmefc.bean.WaveFcInfo;
import com.calrelix.nmefc.bean.WindfarmInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends ORMLite's Android open helper, which passes the connection source for this database into
 * each lifecycle callback.
 */
public class SQLiteHelperOrm extends OrmLiteSqliteOpenHelper {

	/**
	 * Used by onUpgrade to reach preferences and by the init methods to obtain DatabaseManager.
	 * For the shared instance it is whatever context the first getHelper call supplied.
	 */
	private Context context;
	public static final String DATABASE_NAME = "nmefc.db";
	/**
	 * Raising this value makes Android run onUpgrade on devices holding an older file, which
	 * discards all stored rows, not just rows in changed tables.
	 */
	public static final int DATABASE_VERSION = 13;

	public SQLiteHelperOrm(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Shared instance handed out by getHelper; close resets it to null.
	 */
	private static SQLiteHelperOrm helper  = null;
	
	/**
	 * Synchronized so that concurrent first calls build only one helper. Later calls ignore their
	 * context argument and return the existing instance.
	 */
	public synchronized static SQLiteHelperOrm getHelper(Context context) {
		if (helper == null) {
			helper = new SQLiteHelperOrm(context);
		}
		return helper;
	}

	/**
	 * Delegates with MyApp.getInstance() as the context, for callers that have none to pass. It
	 * does not set the shared helper field, so an instance built here is separate from the one
	 * getHelper returns.
	 */
	public SQLiteHelperOrm() {
		this(MyApp.getInstance());
	}

	/**
	 * Runs when the database file does not yet exist, and again from onUpgrade after all tables
	 * are dropped. createTable throws if a table already exists, so any entity added here must
	 * also be dropped in onUpgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase,
			ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, Beach.class);
			TableUtils.createTable(connectionSource, BeachFcInfo.class);
			TableUtils.createTable(connectionSource, City.class);
			TableUtils.createTable(connectionSource, CityFcInfo.class);
			TableUtils.createTable(connectionSource, Resort.class);
			TableUtils.createTable(connectionSource, ResortFcInfo.class);
			TableUtils.createTable(connectionSource, Route.class);
			TableUtils.createTable(connectionSource, RouteFcInfo.class);
			TableUtils.createTable(connectionSource, Temp.class);
			TableUtils.createTable(connectionSource, TempFcInfo.class);
			TableUtils.createTable(connectionSource, WaveFcInfo.class);
			TableUtils.createTable(connectionSource, WindfarmInfo.class);
			TableUtils.createTable(connectionSource, TyphoonInfo.class);
			TableUtils.createTable(connectionSource, Typhoon.class);
			TableUtils.createTable(connectionSource, TyphoonFcInfo.class);
			TableUtils.createTable(connectionSource, OceanWarnInfo.class);

			TableUtils.createTable(connectionSource, Tidal.class);
			TableUtils.createTable(connectionSource, TidalFcInfo.class);

			TableUtils.createTable(connectionSource, SeaArea.class);
			TableUtils.createTable(connectionSource, SeaAreaFcInfo.class);

			TableUtils.createTable(connectionSource, OceanFcInfo.class);

			TableUtils.createTable(connectionSource,
					FisheryWaveFcInfo.class);
			TableUtils.createTable(connectionSource,
					FisheryWindFcInfo.class);
			TableUtils.createTable(connectionSource, Fishery.class);

			TableUtils.createTable(connectionSource, FishPortWaveFcInfo.class);
			TableUtils.createTable(connectionSource, FishPortWindFcInfo.class);

			TableUtils.createTable(connectionSource, FishPortInfo.class);

			TableUtils.createTable(connectionSource, VersionInfo.class);

			TableUtils.createTable(connectionSource, RealTimeSceneInfo.class);

			TableUtils.createTable(connectionSource, ServerUrlInformation.class);
			// Seeding runs only after every table exists. Only Temp rows are seeded here, so on a
			// fresh or upgraded database the other tables start empty.
			initData();
		} catch (SQLException e) {
			// A failure is logged and swallowed. Tables listed after the failing one are not
			// created, and initData does not run.
			Log.e(SQLiteHelperOrm.class.getSimpleName(), "onCreate", e);
		}
	}

	/**
	 * oldVer and newVer are not consulted. Any version change, for example 12 to 13, takes the
	 * same drop-and-rebuild path.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase,
			ConnectionSource connectionSource, int oldVer, int newVer) {
		try {
			// The true flag makes dropTable ignore errors, so a table that an older schema never
			// had does not abort the sequence.
			TableUtils.dropTable(connectionSource, Beach.class, true);
			TableUtils.dropTable(connectionSource, BeachFcInfo.class, true);
			TableUtils.dropTable(connectionSource, City.class, true);
			TableUtils.dropTable(connectionSource, CityFcInfo.class, true);
			TableUtils.dropTable(connectionSource, Resort.class, true);
			TableUtils.dropTable(connectionSource, ResortFcInfo.class, true);
			TableUtils.dropTable(connectionSource, Route.class, true);
			TableUtils.dropTable(connectionSource, RouteFcInfo.class, true);
			TableUtils.dropTable(connectionSource, Temp.class, true);
			TableUtils.dropTable(connectionSource, TempFcInfo.class, true);
			TableUtils.dropTable(connectionSource, WaveFcInfo.class, true);
			TableUtils.dropTable(connectionSource, WindfarmInfo.class, true);
			TableUtils.dropTable(connectionSource, TyphoonInfo.class, true);
			TableUtils.dropTable(connectionSource, Typhoon.class, true);
			TableUtils.dropTable(connectionSource, TyphoonFcInfo.class, true);

			TableUtils.dropTable(connectionSource, OceanWarnInfo.class, true);

			TableUtils.dropTable(connectionSource, Tidal.class, true);
			TableUtils.dropTable(connectionSource, TidalFcInfo.class, true);

			TableUtils.dropTable(connectionSource, SeaArea.class, true);
			TableUtils.dropTable(connectionSource, SeaAreaFcInfo.class, true);

			TableUtils.dropTable(connectionSource, OceanFcInfo.class, true);

			TableUtils.dropTable(connectionSource,
					FisheryWaveFcInfo.class, true);
			TableUtils.dropTable(connectionSource,
					FisheryWindFcInfo.class, true);
			TableUtils.dropTable(connectionSource, Fishery.class, true);

			TableUtils.dropTable(connectionSource,
					FishPortWaveFcInfo.class, true);
			TableUtils.dropTable(connectionSource,
					FishPortWindFcInfo.class, true);

			TableUtils.dropTable(connectionSource, FishPortInfo.class, true);

			TableUtils.dropTable(connectionSource, VersionInfo.class, true);

			TableUtils.dropTable(connectionSource, RealTimeSceneInfo.class,
					true);
			TableUtils.dropTable(connectionSource, ServerUrlInformation.class, true);
			//版本号变化清空之前保存的版本
			Log.d("WWW", "onUpgrade: clear Version configuration.");
			// The whole "Version" preference file is cleared, so no entries saved under the old
			// schema survive the rebuild.
			SharedPreferences shared = context
					.getSharedPreferences("Version",
							Context.MODE_PRIVATE);
			shared.edit().clear().commit();
			// Recreates the schema and reseeds Temp on the same connection source. An SQLException
			// raised inside is caught by onCreate's own handler, not by the one below.
			onCreate(sqLiteDatabase, connectionSource);
		} catch (SQLException e) {
			Log.e(SQLiteHelperOrm.class.getSimpleName(), "onUpgrade", e);
		}
	}

	/**
	 * Runs inside onCreate's try block after all tables have been created, and calls only
	 * initTemp.
	 */
	public void initData() {
		initTemp();
	}

	/**
	 * Builds two SeaArea rows and stores both with one create call. Each areaGps value is a
	 * semicolon-separated list of comma-joined number pairs.
	 */
	public void initSeaArea() {
		DatabaseManager dbManager = DatabaseManager
				.getInstance(context);
		List<SeaArea> list = new ArrayList<SeaArea>();
		SeaArea seaArea = new SeaArea();
		seaArea.setSeaAreaNumber("1");
		seaArea.setSeaAreaName("渤海");

		StringBuilder sb = new StringBuilder();
		sb.append("120.00,22.00;");
		// Some entries end with a space after the semicolon, so a reader that splits on ";" gets
		// pairs with leading whitespace.
		sb.append("120.00,20.00; ");
		sb.append("119.50,20.00; ");
		sb.append("115.00,22.00;");
		sb.append("115.00,22.88;");
		sb.append("115.45,22.82;");
		sb.append("115.69,22.90;");
		sb.append("115.82,22.80;");
		sb.append("116.47,23.05;");
		sb.append("116.95,23.52;");
		// Repeats the first pair, which closes the outline: the 11 entries describe 10 distinct
		// points.
		sb.append("120.00,22.00;");

		seaArea.setAreaGps(sb.toString());
		list.add(seaArea);
		SeaArea seaArea1 = new SeaArea();
		seaArea1.setSeaAreaNumber("2");
		seaArea1.setSeaAreaName("黄海北部");

		StringBuilder sb1 = new StringBuilder();

		// Five entries, the last repeating the first, give a closed outline of four points.
		sb1.append("125.00,30.00; ");
		sb1.append("130.00,30.00; ");
		sb1.append("130.00,25.00; ");
		sb1.append("127.50,27.50; ");
		sb1.append("125.00,30.00;");

		seaArea1.setAreaGps(sb1.toString());
		list.add(seaArea1);
		dbManager.create(list);
	}

	/**
	 * Stores two Fishery rows in the same areaGps string format. Unlike the sea areas, the larger
	 * number comes second in each pair, and the first point is not repeated at the end.
	 */
	public void initFisheryArea() {
		DatabaseManager dbManager = DatabaseManager
				.getInstance(context);
		List<Fishery> list = new ArrayList<Fishery>();
		Fishery fishingGround = new Fishery();
		fishingGround.setFisheryName("渤海湾渔场");
		fishingGround.setFisheryNumber("101");
		StringBuilder sb = new StringBuilder();
		sb.append("35.315075,121.827232;");
		sb.append("34.826864,124.512662;");
		sb.append("33.061525,124.042929;");
		sb.append("33.151044,121.747462;");
		fishingGround.setAreaGps(sb.toString());
		list.add(fishingGround);

		Fishery fishingGround1 = new Fishery();
		fishingGround1.setFisheryName("滦河口渔场");
		fishingGround1.setFisheryNumber("102");
		StringBuilder sb1 = new StringBuilder();
		sb1.append("31.333093,123.855057;");
		sb1.append("31.457375,126.004074;");
		sb1.append("29.227023,126.197236;");
		sb1.append("28.055402,124.229327;");
		sb1.append("29.47032,123.263478;");
		fishingGround1.setAreaGps(sb1.toString());
		list.add(fishingGround1);

		dbManager.create(list);
	}

	/**
	 * Seeds six Typhoon rows, each pairing a code with a display name. Codes are strings such as
	 * "-1", "YB1001" and "004", so the minus sign and leading zeros are kept as text.
	 */
	public void initTyphoonPort() {
		DatabaseManager dbManager = DatabaseManager
				.getInstance(context);
		List<Typhoon> typhoonPortList = new ArrayList<Typhoon>();
		Typhoon typhoonPortInfo = new Typhoon();
		typhoonPortInfo.setPortCode("-1");
		typhoonPortInfo.setPortName("中国");
		typhoonPortList.add(typhoonPortInfo);

		Typhoon typhoonPortInfo1 = new Typhoon();
		typhoonPortInfo1.setPortCode("YB1001");
		typhoonPortInfo1.setPortName("日本");
		typhoonPortList.add(typhoonPortInfo1);

		Typhoon typhoonPortInfo2 = new Typhoon();
		typhoonPortInfo2.setPortCode("YB1002");
		typhoonPortInfo2.setPortName("韩国");
		typhoonPortList.add(typhoonPortInfo2);

		Typhoon typhoonPortInfo3 = new Typhoon();
		typhoonPortInfo3.setPortCode("004");
		typhoonPortInfo3.setPortName("美国");
		typhoonPortList.add(typhoonPortInfo3);

		Typhoon typhoonPortInfo4 = new Typhoon();
		typhoonPortInfo4.setPortCode("005");
		typhoonPortInfo4.setPortName("台湾");
		typhoonPortList.add(typhoonPortInfo4);

		Typhoon typhoonPortInfo5 = new Typhoon();
		typhoonPortInfo5.setPortCode("006");
		typhoonPortInfo5.setPortName("香港");
		typhoonPortList.add(typhoonPortInfo5);

		dbManager.create(typhoonPortList);
	}

	/**
	 * Seeds three Temp rows with codes A201 to A203. This is the only seed method that onCreate
	 * reaches, through initData.
	 */
	public void initTemp() {
		DatabaseManager dbManager = DatabaseManager
				.getInstance(context);
		List<Temp> tempList = new ArrayList<Temp>();
		Temp tempInfo = new Temp();
		tempInfo.setTempCode("A201");
		tempInfo.setTempName("渤海");
		tempList.add(tempInfo);

		Temp tempInfo1 = new Temp();
		tempInfo1.setTempCode("A202");
		tempInfo1.setTempName("黄东海");
		tempList.add(tempInfo1);

		Temp tempInfo2 = new Temp();
		tempInfo2.setTempCode("A203");
		tempInfo2.setTempName("南海");
		tempList.add(tempInfo2);

		dbManager.create(tempList);
	}

	/**
	 * Seeds five Tidal rows, each a six-digit string code with a name, in one create call.
	 */
	public void initTidal() {
		DatabaseManager dbManager = DatabaseManager
				.getInstance(context);
		List<Tidal> tidalList = new ArrayList<Tidal>();
		Tidal tidalInfo = new Tidal();
		tidalInfo.setTidalCode("210200");
		tidalInfo.setTidalName("大连");
		tidalList.add(tidalInfo);

		Tidal tidalInfo1 = new Tidal();
		tidalInfo1.setTidalCode("120100");
		tidalInfo1.setTidalName("天津");
		tidalList.add(tidalInfo1);

		Tidal tidalInfo2 = new Tidal();
		tidalInfo2.setTidalCode("370200");
		tidalInfo2.setTidalName("青岛");
		tidalList.add(tidalInfo2);

		Tidal tidalInfo3 = new Tidal();
		tidalInfo3.setTidalCode("320700");
		tidalInfo3.setTidalName("连云港");
		tidalList.add(tidalInfo3);

		Tidal tidalInfo4 = new Tidal();
		tidalInfo4.setTidalCode("310100");
		tidalInfo4.setTidalName("上海");
		tidalList.add(tidalInfo4);

		dbManager.create(tidalList);
	}

	/**
	 * Closes the underlying connections through ORMLite, then clears the shared reference. After
	 * that, getHelper builds a fresh helper instead of returning a closed one.
	 */
	@Override
	public void close() {
		super.close();
		helper = null;
	}
}
