/*
 * Stores devices and push messages in two SQLite files and keeps SSUDPClientGroup in step with the
 * device table. Every public instance method is synchronized on the singleton and closes the file
 * it opened in a finally block. deviceInit rebuilds the group from the table or from UsrMgr's
 * account. addDevice and deleteDevice change the table, the account and the group in one call.
 * Push messages are keyed by cid and date, and deleting one only marks its row.
 */
package www.glinkwin.com.glink.database;

import ObveRa.ObveRa_2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import www.VlinkApp.VDevice;
import www.glinkwin.com.glink.ssudp.SSUDPClientGroup;
import www.glinkwin.com.glink.ui.FilePathManager;
import www.glinkwin.com.glink.usrmgr.CSCommOuterClass;
import www.glinkwin.com.glink.usrmgr.UsrMgr;

/**
 * The devices and their push messages, kept in the SQLite files FilePathManager names
 * (database/device.db and database/pushmsg.db). Each call opens the file and closes it again, so a
 * file deleted or a path changed by FilePathManager is seen on the next call.
 *
 * device: one row per cid with its client uuid and the saved msgid and rotation ("routate"). local=1
 * marks the devices of the no-account list; devices of an account get a row only to keep those.
 */
public class DataBase {
	private static DataBase singleton = null;

	public static DataBase getInstance() {
		if (singleton == null) singleton = new DataBase();
		return singleton;
	}

	private DataBase() {
	}

	private SQLiteDatabase openDevice() {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(FilePathManager.deviceDatabaseName, null);
		// Runs on every open, so a file that is new or was deleted gets the table again; cid as
		// primary key allows one row per device.
		db.execSQL("CREATE TABLE IF NOT EXISTS device(cid TEXT PRIMARY KEY, name TEXT, pwd TEXT, uuid TEXT,"
				+ " msgid INTEGER DEFAULT 0, routate INTEGER DEFAULT 0, local INTEGER DEFAULT 0)");
		return db;
	}

	private SQLiteDatabase openPushMsg() {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(FilePathManager.pushMsgDatabaseName, null);
		// pushMsgInsert's INSERT OR IGNORE relies on UNIQUE(cid, date) to skip a message already
		// stored.
		db.execSQL("CREATE TABLE IF NOT EXISTS pushmsg(cid TEXT, date INTEGER, filedate INTEGER,"
				+ " msgid INTEGER, read INTEGER, isdownload INTEGER, type INTEGER, video_offset INTEGER,"
				+ " msgtext TEXT, imageName TEXT, videoName TEXT, deleted INTEGER DEFAULT 0, UNIQUE(cid, date))");
		return db;
	}

	/**
	 * Makes the device's row unless there is one. A new row gets its own uuid (32 characters: the
	 * client sends 16 of them, and SSUDPPushMessage tells devices apart by it).
	 */
	private static void insertRow(SQLiteDatabase db, String cid, String name, String pwd) {
		// OR IGNORE leaves an existing row whole, so a device's uuid, name, pwd and saved values
		// never change here. Removing the four hyphens from the 36-character UUID text leaves 32
		// hex characters.
		db.execSQL("INSERT OR IGNORE INTO device(cid, name, pwd, uuid) VALUES(?, ?, ?, ?)",
				new Object[]{cid, name, pwd, UUID.randomUUID().toString().replace("-", "")});
	}

	private static String rowUuid(SQLiteDatabase db, String cid) {
		Cursor c = db.rawQuery("SELECT uuid FROM device WHERE cid=?", new String[]{cid});
		// Empty string when the cid has no row.
		String uuid = c.moveToFirst() ? c.getString(0) : "";
		c.close();
		return uuid;
	}

	private static JSONObject deviceJson(String cid, String pwd, String name, String uuid,
										 int shared, String customer) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("cid", cid);
		json.put("pwd", pwd);
		json.put("name", name);
		json.put("uuid", uuid);
		json.put("shared", shared);
		json.put("customer", customer);
		return json;
	}

	/**
	 * Fills SSUDPClientGroup with the account's own and shared devices, or with the no-account list
	 * when ObveRa_2.nouser. Devices already in the group stay as they are, devices no longer listed
	 * leave it, and a device added now gets its saved msgid and rotation and its folders. Must run
	 * on a thread with a Looper (VDevice makes Handlers).
	 */
	public synchronized void deviceInit(Context ctx) {
		SSUDPClientGroup group = SSUDPClientGroup.getInstance(ctx);
		// Keeps insertion order, own devices before shared ones. listAccountDevice skips a cid
		// already listed, so a device that is both own and shared is added with shared 0.
		Map<String, JSONObject> listed = new LinkedHashMap<>();
		SQLiteDatabase db = openDevice();
		try {
			if (ObveRa_2.nouser) {
				Cursor c = db.rawQuery("SELECT cid, pwd, name, uuid FROM device WHERE local=1", null);
				while (c.moveToNext()) {
					listed.put(c.getString(0), deviceJson(c.getString(0), c.getString(1), c.getString(2), c.getString(3), 0, ""));
				}
				c.close();
			} else {
				CSCommOuterClass.Account account = UsrMgr.getInstance(ctx).m_account;
				for (CSCommOuterClass.Device dev : account.getOwnDevList()) listAccountDevice(db, listed, dev, 0);
				for (CSCommOuterClass.Device dev : account.getShareDevList()) listAccountDevice(db, listed, dev, 1);
			}
			// Iterates over a copy because removeDevice changes vDeviceHashMap.
			for (String cid : new ArrayList<>(group.vDeviceHashMap.keySet())) {
				if (!listed.containsKey(cid)) group.removeDevice(cid);
			}
			for (Map.Entry<String, JSONObject> e : listed.entrySet()) {
				// Runs for every listed device, including those already in the group.
				FilePathManager.initUsrPath(e.getKey());
				// restoreDevice runs only for a newly added device, so the msgid and rotation of a
				// device already in memory are not overwritten.
				if (group.addDevice(e.getValue())) {
					restoreDevice(db, group.getDevice(e.getKey()));
				}
			}
		} catch (JSONException e) {
			// A JSON error ends the loops early; the finally block still closes the file.
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	/**
	 * An account device keeps its row for msgid and routate, and the row's uuid when the account
	 * gives none.
	 */
	private static void listAccountDevice(SQLiteDatabase db, Map<String, JSONObject> listed,
										  CSCommOuterClass.Device dev, int shared) throws JSONException {
		String cid = dev.getCid().toStringUtf8();
		if (listed.containsKey(cid)) return;
		String name = dev.getDevName().toStringUtf8();
		String pwd = dev.getP2PPwd().toStringUtf8();
		insertRow(db, cid, name, pwd);
		String uuid = dev.getUuid().toStringUtf8();
		// The account's uuid is used when it has 16 or more characters, which ClientConfig needs.
		// Otherwise the row's uuid is used, e.g. an empty account uuid gives the row's
		// 32-character one.
		listed.put(cid, deviceJson(cid, pwd, name, uuid.length() >= 16 ? uuid : rowUuid(db, cid), shared,
				dev.getCustomer().toStringUtf8()));
	}

	private void restoreDevice(SQLiteDatabase db, VDevice vdev) {
		Cursor c = db.rawQuery("SELECT msgid, routate FROM device WHERE cid=?", new String[]{vdev.device.strcid});
		// With no row, localMsgid and rotate keep the values they had.
		if (c.moveToFirst()) {
			vdev.device.localMsgid = c.getInt(0);
			vdev.device.rotate = c.getInt(1);
		}
		c.close();
	}

	/**
	 * Stores the device (msgid and rotation 0) and adds it to SSUDPClientGroup. With an account it
	 * also goes into the account's own devices, so the next deviceInit keeps it.
	 */
	public synchronized void addDevice(Context ctx, String cid, String name, String pwd) {
		String uuid;
		SQLiteDatabase db = openDevice();
		try {
			insertRow(db, cid, name, pwd);
			// Read back after the insert, so a known cid keeps its stored uuid and a new one gets
			// the uuid just made.
			uuid = rowUuid(db, cid);
			if (ObveRa_2.nouser) {
				// Needed because the insert above ignores an existing row, leaving its old name
				// and pwd; local=1 puts it in the no-account list.
				db.execSQL("UPDATE device SET name=?, pwd=?, local=1 WHERE cid=?", new Object[]{name, pwd, cid});
			} else {
				UsrMgr mgr = UsrMgr.getInstance(ctx);
				boolean known = false;
				// Only the account's own devices are checked; a cid that is only shared is still
				// passed to AddDevice.
				for (CSCommOuterClass.Device dev : mgr.m_account.getOwnDevList()) {
					if (dev.getCid().toStringUtf8().equals(cid)) known = true;
				}
				if (!known) mgr.AddDevice(cid, pwd, name);
			}
		} finally {
			db.close();
		}
		// Runs after the file is closed; the group gets the device last, with shared 0 and no
		// customer.
		FilePathManager.initUsrPath(cid);
		try {
			SSUDPClientGroup.getInstance(ctx).addDevice(deviceJson(cid, pwd, name, uuid, 0, ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the device out for good: from the account (unbind, or refuse a shared one), the table,
	 * its push messages and saved values, and SSUDPClientGroup.
	 */
	public synchronized void deleteDevice(Context ctx, String cid) {
		if (!ObveRa_2.nouser) {
			UsrMgr mgr = UsrMgr.getInstance(ctx);
			int shared = -1;
			// Holds the index of the last shared entry with this cid, -1 when none.
			for (int i = 0; i < mgr.m_account.getShareDevCount(); i++) {
				if (mgr.m_account.getShareDev(i).getCid().toStringUtf8().equals(cid)) shared = i;
			}
			// The account calls are made only when Login returns 0, but the local account below is
			// updated either way.
			if (mgr.Login() == 0) {
				if (shared >= 0) mgr.acceptSharedDevice(cid.getBytes(), false);
				else mgr.UnBindDevice(cid);
			}
			// m_account is rebuilt without the shared entry, because a protobuf message is not
			// changed in place.
			if (shared >= 0) mgr.m_account = mgr.m_account.toBuilder().removeShareDev(shared).build();
			mgr.removeDeviceOfCID(cid);
		}
		SQLiteDatabase db = openDevice();
		try {
			db.execSQL("DELETE FROM device WHERE cid=?", new Object[]{cid});
		} finally {
			db.close();
		}
		db = openPushMsg();
		try {
			db.execSQL("DELETE FROM pushmsg WHERE cid=?", new Object[]{cid});
		} finally {
			db.close();
		}
		// Clears the per-device preferences file that getDeviceValueInt and saveDeviceValue use.
		ctx.getSharedPreferences("device-" + cid, Context.MODE_PRIVATE).edit().clear().commit();
		SSUDPClientGroup.getInstance(ctx).removeDevice(cid);
	}

	/**
	 * setExpr is the caller's SET clause, e.g. "msgid=5" or "routate=1".
	 */
	public synchronized void updateDevice(String cid, String setExpr) {
		SQLiteDatabase db = openDevice();
		try {
			// setExpr goes into the statement text as given and must be valid SQL for the device
			// table; only cid is bound.
			db.execSQL("UPDATE device SET " + setExpr + " WHERE cid=?", new Object[]{cid});
		} finally {
			db.close();
		}
	}

	/**
	 * The device's messages, newest first, as maps the screen may change: date and filedate
	 * (Integer), read ("0" or "1"), isdownload (Boolean), msgtext, imageName and videoName.
	 */
	public synchronized List<Map<String, Object>> getPushMsgList(String cid) {
		List<Map<String, Object>> list = new ArrayList<>();
		SQLiteDatabase db = openPushMsg();
		try {
			Cursor c = db.rawQuery("SELECT date, filedate, read, isdownload, msgtext, imageName, videoName"
					+ " FROM pushmsg WHERE cid=? AND deleted=0 ORDER BY date DESC", new String[]{cid});
			while (c.moveToNext()) {
				Map<String, Object> map = new HashMap<>();
				map.put("date", c.getInt(0));
				map.put("filedate", c.getInt(1));
				// Concatenation makes read the string "0" or "1", while isdownload becomes a
				// Boolean.
				map.put("read", "" + c.getInt(2));
				map.put("isdownload", c.getInt(3) != 0);
				map.put("msgtext", c.getString(4));
				map.put("imageName", c.getString(5));
				map.put("videoName", c.getString(6));
				list.add(map);
			}
			c.close();
		} finally {
			db.close();
		}
		return list;
	}

	/**
	 * A message already stored for this cid and date is kept as it is (with its read flag).
	 */
	public synchronized void pushMsgInsert(String cid, int file_date, int msgid, int read, int isdownload,
										   int type, int date, int video_offset, String msgtext,
										   String imageName, String videoName) {
		SQLiteDatabase db = openPushMsg();
		try {
			// Columns bind by name, not by parameter order: the seventh parameter, date, goes to
			// the date column, and the second, file_date, goes to filedate.
			db.execSQL("INSERT OR IGNORE INTO pushmsg(cid, date, filedate, msgid, read, isdownload, type,"
							+ " video_offset, msgtext, imageName, videoName) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					new Object[]{cid, date, file_date, msgid, read, isdownload, type, video_offset,
							msgtext, imageName, videoName});
		} finally {
			db.close();
		}
	}

	/**
	 * setExpr is the caller's SET clause, e.g. "read=1"; date is the message's date in seconds.
	 */
	public synchronized void updatePushMsg(String cid, String date, String setExpr) {
		SQLiteDatabase db = openPushMsg();
		try {
			// date is bound as text; the column's INTEGER affinity turns "123" into 123 for the
			// comparison.
			db.execSQL("UPDATE pushmsg SET " + setExpr + " WHERE cid=? AND date=?", new Object[]{cid, date});
		} finally {
			db.close();
		}
	}

	/**
	 * The message leaves the list; its row stays (deleted=1), so the device's list file, read
	 * again on the next visit, does not bring it back.
	 */
	public synchronized void deletePushMsg(String cid, String date) {
		updatePushMsg(cid, date, "deleted=1");
	}

	/**
	 * A per-device setting ("rotate", "tx433-selected"); 0 when never saved.
	 */
	public static int getDeviceValueInt(Context ctx, String cid, String key) {
		// Each device has its own preferences file, named "device-" + cid.
		return ctx.getSharedPreferences("device-" + cid, Context.MODE_PRIVATE).getInt(key, 0);
	}

	public static void saveDeviceValue(Context ctx, String cid, String key, int value) {
		// commit writes before returning, so a read right after sees the value.
		ctx.getSharedPreferences("device-" + cid, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}
}
