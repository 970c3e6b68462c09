/*
 * Gives read access to a prebuilt SQLite database of metro map entries that ships in the app's
 * assets. The constructor first copies the asset to the app's databases directory when no copy
 * exists there, then opens that file read-write and keeps the handle for the object's lifetime.
 * loadMetroMaps reads every row of the metromap table through that handle and maps each column
 * onto a MetroMap. Since the copy runs only when the file is absent, a copy already on the device
 * is reused as it is.
 */
package com.telrodex.shankephone.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telrodex.shankephone.componentservice.prepay.model.MetroMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MetroMapCache {
	Context context;
	// 数据库名字
	private String dbName = "metromapcache.db";

	// 数据库路径
	private String dbPath = "/data/data/com.telrodex.shankephone/databases/";

	private SQLiteDatabase database;

	/**
	 * The copy must come before openDatabase, because opening without a create flag fails when the
	 * file at that path does not exist.
	 */
	public MetroMapCache(Context context) {
		this.context = context;
		copyDatabaseFromAssets();
		database = SQLiteDatabase.openDatabase(dbPath + dbName, null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	public List<MetroMap> loadMetroMaps() {
		List<MetroMap> map = new ArrayList<MetroMap>();
		String sql = "select * from metromap";
		// Every column is selected and each value is then looked up by column name, so the table's
		// column order does not matter.
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			int count = cursor.getCount();
			// Visits positions 0 to count-1 in cursor order; a table of 3 rows yields a list of 3
			// entries, and an empty table yields an empty list, never null.
			for (int i = 0; i < count; i++) {
				cursor.moveToPosition(i);
				MetroMap mm = new MetroMap();
				mm.setId(cursor.getInt(cursor.getColumnIndex("id")));
				mm.setCachedYn(cursor.getString(cursor.getColumnIndex("cachedyn")));
				mm.setCityCode(cursor.getString(cursor.getColumnIndex("citycode")));
				mm.setCityName(cursor.getString(cursor.getColumnIndex("cityname")));
				mm.setDownloadMetroMapUrl(cursor.getString(cursor.getColumnIndex("downloadmetromapurl")));
				mm.setDownloadPerSize(cursor.getString(cursor.getColumnIndex("downloadpersize")));
				mm.setExistsMetroUpdateVesion(cursor.getString(cursor.getColumnIndex("existsmetroupdatevesion")));
				mm.setFullOpeningYN(cursor.getString(cursor.getColumnIndex("fullopeningyn")));
				mm.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
				mm.setLinesCnt(cursor.getInt(cursor.getColumnIndex("linescnt")));
				mm.setMetroMapVersion(cursor.getString(cursor.getColumnIndex("metromapversion")));
				mm.setMetroMapVersionDesc(cursor.getString(cursor.getColumnIndex("metromapversiondesc")));
				mm.setMetroMapZipfileSize(cursor.getInt(cursor.getColumnIndex("metromapzipfilesize")));
				mm.setOrderIndex(cursor.getInt(cursor.getColumnIndex("orderindex")));
				mm.setProgress(cursor.getInt(cursor.getColumnIndex("progress")));
				mm.setServiceStatus(cursor.getString(cursor.getColumnIndex("servicestatus")));
				mm.setSingleTicketServiceYn(cursor.getString(cursor.getColumnIndex("singleticketserviceyn")));
				mm.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				mm.setSupportServiceYn(cursor.getString(cursor.getColumnIndex("supportserviceyn")));
				mm.setTotalSize(cursor.getString(cursor.getColumnIndex("totalsize")));
				mm.setUpgradeMandatoryYn(cursor.getString(cursor.getColumnIndex("upgrademandatoryyn")));
				mm.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
				map.add(mm);
			}
		}
		cursor.close();
		return map;
	}

	private void copyDatabaseFromAssets() {
		// 本地数据库不存在时从 assets 复制
		if (!(new File(dbPath + dbName)).exists()) {
			File f = new File(dbPath);
			if (!f.exists()) {
				// mkdir creates only the last directory level of dbPath.
				f.mkdir();
			}

			try (InputStream is = context.getAssets().open(dbName);
				 OutputStream os = new FileOutputStream(dbPath + dbName)) {
				// Copies in 1024-byte chunks until read returns -1; a 2500-byte asset is written
				// as 1024, 1024 and 452 bytes.
				byte[] buffer = new byte[1024];
				int length;
				while ((length = is.read(buffer)) > 0) {
					os.write(buffer, 0, length);
				}
				os.flush();
			} catch (IOException e) {
				// An IOException is only printed, so the constructor still goes on to open the
				// path.
				e.printStackTrace();
			}
		}
	}
}
