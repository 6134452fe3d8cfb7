/*
 * Creates the SQLite database TVshare and its notice table. The table has an autoincrement _id, a
 * required time and a nullable orde column. ProgramOrderDBTool gets its connection from this
 * helper.
 */
package net.selrenix.sunfuyongl.tvshake.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ProgramOrderHelper extends SQLiteOpenHelper {
	// 创建notice表的语句
	public static final String CREATE_TABLE = "CREATE TABLE notice("
			+ "_id integer primary key autoincrement," + "time text not null,"
			+ "orde text)";

	// 删除notice表的语句
	public static final String DROP_TABLE = "DROP TABLE notice";

	// 下面是notice表格中几个字段的名称
	public static final String TABLE_NAME = "notice";
	/**
	 * These names match the CREATE_TABLE text. ProgramOrderDBTool writes "notice", "time" and
	 * "orde" as literals, so renaming a column here alone leaves it unchanged.
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_TIME = "time";
	public static final String COLUMN_ORDER = "orde";

	/**
	 * The version is fixed at 1. Raising it runs onUpgrade, which drops and recreates notice, so
	 * all stored rows are lost.
	 */
	public ProgramOrderHelper(Context context) {
		// 只需要传递一个Context参数即可，数据库名为TVshare
		super(context, "TVshare", null, 1);
	}

	// 覆盖这个方法，是为了只有创建数据库时执行
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	// 升级的时候执行
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 删除原有的表

		db.execSQL(DROP_TABLE);
		// 创建新表
		db.execSQL(CREATE_TABLE);
	}
}
