/*
 * Saves, reads and removes rows in the notice table, keyed by a time string. Each public method
 * opens the shared static connection, does one insert, query or delete, and then closes it.
 * Because db is static, each method relies on no other call running between its open and close.
 */
package net.selrenix.sunfuyongl.tvshake.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

// 预约直播数据库工具类
public class ProgramOrderDBTool {
	private static SQLiteDatabase db;

	// 添加一个数据
	public static void addOne(Context context, String time, String order) {
		openConn(context);

		// 把要插入的数据盛放进一个容器中
		ContentValues values = new ContentValues();
		values.put("time", time);
		values.put("orde", order);
		// 执行插入数据
		db.insert("notice", null, values);

		closeConn();
	}

	// 查询数据库里面一个数据
	public static String queryOne(Context context, String time) {
		String order = null;
		openConn(context);

		// 查询数据库里面一个数据
		Cursor cursor = db.query("notice", null, "time=?",
				new String[] { time }, null, null, null);
		if (cursor.moveToNext()) {
			// The projection is null, so columns come in table order _id, time, orde, and index 2
			// is orde. Only the first matching row is read. The method returns null if no row
			// matches.
			order = cursor.getString(2);
		}
		cursor.close();
		closeConn();
		return order;
	}

	// 删除数据
	public static void deleteOne(Context context, String time) {
		openConn(context);

		// Removes every row whose time matches, not just one.
		db.delete("notice", "time=?", new String[] { time });
		closeConn();
	}

	// 打开数据库
	private static void openConn(Context context) {
		// closeConn resets db to null, so the next call opens a new connection.
		if (db == null) {
			db = new ProgramOrderHelper(context).getWritableDatabase();
		}
	}

	// 关闭数据库
	private static void closeConn() {
		if (db != null) {
			db.close();
			db = null;
		}
	}
}
