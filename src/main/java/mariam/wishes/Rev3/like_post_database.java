/*
 * Keeps liked posts in the SQLite file wish2.db, in a like_post table with the same four text
 * columns as the wishes table and no key. Rows are written either with all four fields or with
 * only time and txt. They are read back as the txt column alone, and looked up, updated or deleted
 * by time, by user, or all at once. Returned cursors stay open for the caller to close.
 */
package mariam.wishes.Rev3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.support.annotation.RequiresApi;

public class like_post_database extends SQLiteOpenHelper {
    public static final String DATABASE_NAME_all = "wish2.db";
    public static final String col_1 = "time";
    public static final String col_2 = "txt";
    public static final String col_3 = "user";
    public static final String col_4 = "extend";
    public static final String like_post = "like_post";
    public static final int DATABASE_VERSION = 1;

    public like_post_database(Context context) {
        super(context, DATABASE_NAME_all, null, DATABASE_VERSION);

    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no key or unique constraint, so the same time can be stored more than once.
        db.execSQL("create table " + like_post + " (time TEXT,txt TEXT,user TEXT,extend TEXT)");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change empties the table by dropping and recreating it; downgrades do the
        // same.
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
        long result = db.insert(like_post, null, contentValues);
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * user and extend stay NULL, so these rows never match getlike_post or deleteRec.
     */
    public boolean insert2(String time, String txt) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(col_1, time);
        contentValues.put(col_2, txt);
        long result = db.insert(like_post, null, contentValues);
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }
    public Cursor getlike_post(String list) {
        SQLiteDatabase db=getWritableDatabase();
        // Only txt is selected, so callers read it at column index 0.
        String qu=" select "+col_2+" FROM "+like_post +
                " WHERE  "+col_4+"=?";
        Cursor cursor = db.rawQuery(qu,new String[]{String.valueOf(list)});

        return cursor;
    }
    public Cursor getall(){
        String quer="select "+col_2+" FROM "+like_post ;
        SQLiteDatabase db2=getWritableDatabase();
        Cursor cursor2=db2.rawQuery(quer,null);
        return cursor2;

    }
    public boolean updateData_normal(String time, String txt, String listname) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(col_1, time);
        contentValues.put(col_2, txt);
        // Rows are matched by time, so writing the same time back means only txt changes; true is
        // returned even when no row matched.
        db.update(like_post, contentValues, "time = ?", new String[]{time});

        return true;
    }
    public void deleteData() {
        // With no WHERE clause, every row is removed.
        String deleteQuery="DELETE FROM "+like_post +" ";
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.execSQL(deleteQuery);
        sqLiteDatabase.close();
    }
    public void deleteRec(String[] array) {

        SQLiteDatabase db = this.getWritableDatabase();

        // Adds one placeholder per value: for two users the clause reads CAST(user AS TEXT) IN
        // (?,?). At least one value is needed, because the array length minus one sizes the char
        // array.
        db.delete(like_post,"CAST(" + col_3 + " AS TEXT)" + " IN (" + new String(new char[array.length - 1]).replace("\0", "?,") + "?)", array);

        db.close();
    }
    /**
     * Counts all rows through the time column.
     */
    public int getIds() {
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT " + col_1 + " FROM " + like_post, null);
        cursor.moveToFirst();
        int x = cursor.getCount();
        cursor.close();
        return x;
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public int get_data(String time){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select " + col_1 + " FROM " + like_post + " WHERE " + col_1 + "= ?",
                new String[]{time}, null);

        // v starts as 1 and becomes 0 when some row has this time, so 0 means present and 1 means
        // absent.
        int v=1;


        if(cursor != null && cursor.getCount() > 0) { // This is when your record exists
            v=0;
        }



        cursor.close();
        db.close();
        if(v==0)
            return v;
        else
            return 1;
    }
}
