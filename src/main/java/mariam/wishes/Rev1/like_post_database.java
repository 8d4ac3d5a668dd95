/*
 * Stores liked posts in a second SQLite file, wish2.db, in a like_post table with the same four
 * text columns as the wish store. Rows come in through insert with all fields or through insert2
 * with only time and txt. The read methods return cursors holding just the txt column. Rows can be
 * removed all at once or by a list of users, and a version change in either direction drops and
 * recreates the table.
 */
package mariam.wishes.Rev1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.support.annotation.RequiresApi;

public class like_post_database extends SQLiteOpenHelper {
    //database columns names
    public static final String like_post = "like_post";
    public static final String col_1 = "time";
    public static final String col_2 = "txt";
    public static final String col_3 = "user";
    public static final String col_4 = "extend";

    public static final String DATABASE_NAME_all = "wish2.db";
    public static final int DATABASE_VERSION = 1;


    public like_post_database(Context context) {
        super(context, DATABASE_NAME_all, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no key or unique constraint, so repeated inserts of one time create duplicate
        // rows.
        db.execSQL("create table " + like_post + " (time TEXT," +
                "txt TEXT,user TEXT,extend TEXT)");
    }


    //update data
    public boolean updateData_normal(String user, String token, String extend) {
        // Rows whose time equals user get txt set to token. True is returned whatever the number
        // of matched rows.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(col_1, user);
        contentValues.put(col_2, token);
        db.update(like_post, contentValues, "time = ?", new String[]{user});
        return true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // A version change deletes every stored like before recreating the empty table.
        db.execSQL("DROP TABLE IF EXISTS " + like_post);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    public boolean insert(String time, String txt, String user, String extend) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(col_1, time);
        contentValues.put(col_2, txt);
        contentValues.put(col_3, user);
        contentValues.put(col_4, extend);
        // false means SQLiteDatabase.insert returned -1 and nothing was stored.
        return db.insert(like_post, null, contentValues) != -1;
    }

    /**
     * Leaves user and extend null, so getlike_post and deleteRec never match rows added here,
     * since "= ?" and "IN" are not true for NULL.
     */
    public boolean insert2(String time, String txt) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(col_1, time);
        contentValues.put(col_2, txt);
        return db.insert(like_post, null, contentValues) != -1;
    }


    public Cursor getlike_post(String extend) {
        SQLiteDatabase db = getWritableDatabase();
        // Only the txt column is selected, so callers read it at index 0 and must close the
        // cursor.
        Cursor res = db.rawQuery("select " + col_2 + " FROM " + like_post +
                " WHERE  extend=?", new String[]{String.valueOf(extend)});
        return res;
    }

    public Cursor getall() {
        SQLiteDatabase db = getWritableDatabase();
        // Returns txt for every row, including those from insert2.
        Cursor res = db.rawQuery("select " + col_2 + " FROM " + like_post, null);
        return res;
    }

    public void deleteData() {

        SQLiteDatabase db = this.getWritableDatabase();
        // Clears every row in the table, with no condition, then closes the handle.
        db.execSQL("DELETE FROM " + like_post);
        db.close();
    }

    public void deleteRec(String[] data) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(like_post,
                "CAST(" + col_3 + " AS TEXT)" + " IN (" + new String(new char[data.length - 1]).replace("\0", "?,") + "?" + ")",
                data);
        db.close();
    }


    //get number of all
    public int getIds() {
        String query = "SELECT " + col_1 + " FROM " + like_post;


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        // Counts all rows, e.g. 4 liked posts give 4.
        int count = cursor.getCount();
        cursor.close();
        return count;

    }


    //check if id is exist or no
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public int get_data(String time_1) {
        // Returns 0 when this time is already stored and 1 otherwise.
        int s = 1;
        SQLiteDatabase myDatabase = this.getWritableDatabase();
        String aQuery = "select " + col_1 + " FROM " + like_post + " WHERE time= ?";
        // The CancellationSignal overload, called here with null, needs API 16, which the
        // RequiresApi annotation states.
        Cursor cursor = myDatabase.rawQuery(aQuery, new String[]{time_1}, null);

        if (cursor.getCount() > 0)
            s = 0;


        cursor.close();
        myDatabase.close();
        return s;


    }
}
