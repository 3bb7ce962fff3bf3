package core2.maz.com.core2.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of earlier app versions. Only its print subscription table is still read, once,
 * by DatabaseMigrationUtils; on a fresh install the table is created empty.
 */
public class SqlLiteDataBaseFile extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "core2.db";
    private static final int DATABASE_VERSION = 1;

    public SqlLiteDataBaseFile(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS print_subscriptions ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, start_date TEXT, end_date TEXT, user_info TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public static void deleteAllRecord(SQLiteDatabase db, String tableName) {
        db.delete(tableName, null, null);
    }
}
