/*
 * Keeps wishes in a local SQLite file, wish.db, in one table of four text columns: time, txt, user
 * and extend. Rows are added with insert, read by extend or all at once as cursors, and removed by
 * time or by a list of users. getIds counts rows and get_data tests whether a time exists. Any
 * version change drops the table and recreates it, losing all stored rows.
 */
package mariam.wishes.Rev1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.support.annotation.RequiresApi;

public class collection_database extends SQLiteOpenHelper {

    //database columns names
    public static final String wishes = "wishes";
    public static final String col_1 = "time";
    public static final String col_2 = "txt";
    public static final String col_3 = "user";
    public static final String col_4 = "extend";

    public static final String DATABASE_NAME_all = "wish.db";
    public static final int DATABASE_VERSION = 1;

    public collection_database(Context context) {
        super(context, DATABASE_NAME_all, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no primary key or unique constraint, so the same time can be stored more
        // than once.
        db.execSQL("create table " + wishes + " (time TEXT," +
                "txt TEXT,user TEXT,extend TEXT)");
    }

    //update data
    public boolean updateData_normal(String user, String token, String extend) {
        // Rows whose time equals user get txt set to token and time rewritten to the same value.
        // True is returned whether or not any row matched.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(col_1, user);
        contentValues.put(col_2, token);
        db.update(wishes, contentValues, "time = ?", new String[]{user});
        return true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Any version change drops the table with all its rows and then recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + wishes);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade goes through the same drop-and-recreate path.
        onUpgrade(db, oldVersion, newVersion);
    }

    public boolean insert(String time, String txt, String user, String extend) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(col_1, time);
        contentValues.put(col_2, txt);
        contentValues.put(col_3, user);
        contentValues.put(col_4, extend);
        // SQLiteDatabase.insert returns -1 on failure, so false means no row was added.
        return db.insert(wishes, null, contentValues) != -1;
    }


    public Cursor getwishes(String extend) {
        SQLiteDatabase db = getWritableDatabase();
        // The caller must close the returned cursor; extend is matched exactly as a bound
        // argument.
        Cursor res = db.rawQuery("select * FROM " + wishes +
                " WHERE  extend=?", new String[]{String.valueOf(extend)});
        return res;
    }

    public Cursor getall() {
        SQLiteDatabase db = getWritableDatabase();
        Cursor res = db.rawQuery("select * FROM " + wishes , null);
        return res;
    }

    public void deleteData(String time) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row with that time, then closes the database handle.
        db.execSQL("DELETE FROM " + wishes + " WHERE time=?", new Object[]{String.valueOf(time)});
        db.close();
    }

    public void deleteRec(String[] data) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(wishes,
                "CAST(" + col_3 + " AS TEXT)" + " IN (" + new String(new char[data.length - 1]).replace("\0", "?,") + "?" + ")",
                data);
        db.close();
    }


    //get number of all
    public int getIds() {
        String query = "SELECT " + col_1 + " FROM " + wishes;


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        // getCount is the number of rows in the table, e.g. 5 stored wishes give 5.
        int count = cursor.getCount();
        cursor.close();
        return count;

    }


    //check if id is exist or no
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public int get_data(String time_1) {
        // Returns 0 when a row with this time exists and 1 when none does.
        int s = 1;
        SQLiteDatabase myDatabase = this.getWritableDatabase();
        String aQuery = "select " + col_1 + " FROM " + wishes + " WHERE time= ?";
        // This three-argument rawQuery overload takes a CancellationSignal, passed as null here,
        // and needs API 16, hence the annotation.
        Cursor cursor = myDatabase.rawQuery(aQuery, new String[]{time_1}, null);

        if (cursor.getCount() > 0)
            s = 0;


        cursor.close();
        myDatabase.close();
        return s;


    }
}
