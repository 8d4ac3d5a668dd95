/*
 * Stores wishes on the device in the SQLite file wish.db, in one table of four text columns with
 * no key. time serves as the row identifier for update, delete and lookup, user is used for bulk
 * deletes, and extend groups rows into lists. Each query method returns an open Cursor, which the
 * caller must close.
 */
package mariam.wishes.Rev3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.support.annotation.RequiresApi;

public class collection_database extends SQLiteOpenHelper {
    public static final String DATABASE_NAME_all = "wish.db";
    public static final String col_1 = "time";
    public static final String col_2 = "txt";
    public static final String col_3 = "user";
    public static final String col_4 = "extend";
    public static final String wishes = "wishes";
    public static final int DATABASE_VERSION = 1;

    public collection_database(Context context) {
        super(context, DATABASE_NAME_all, null, DATABASE_VERSION);

    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no primary key or unique constraint, so inserting the same time twice gives two
        // rows that later match together.
        db.execSQL("create table " + wishes + " (time TEXT,txt TEXT,user TEXT,extend TEXT)");

    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it empty, so stored wishes are lost;
        // downgrades take the same path.
        db.execSQL("DROP TABLE IF EXISTS " + wishes);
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
        // db.insert returns -1 on failure, and that maps to false here.
        long result = db.insert(wishes, null, contentValues);
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }
    public Cursor getwishes(String list) {
        SQLiteDatabase db=getWritableDatabase();
        String qu=" select * FROM "+wishes +
               " WHERE  "+col_4+"=?";
       // String.valueOf turns a null list into the text "null", so a null argument matches rows
       // whose extend is that text, not rows holding NULL.
       Cursor cursor = db.rawQuery(qu,new String[]{String.valueOf(list)});

        return cursor;
    }
    public Cursor getall(){
        String quer="select * FROM "+wishes ;
        SQLiteDatabase db2=getWritableDatabase();
        Cursor cursor2=db2.rawQuery(quer,null);
        return cursor2;

    }
    public boolean updateData_normal(String time, String txt, String listname) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(col_1, time);
        contentValues.put(col_2, txt);
        // Rows are matched on time, so writing the same time back leaves it unchanged and only txt
        // changes; true is returned whatever the update matched.
        db.update(wishes, contentValues, "time = ?", new String[]{time});

        return true;
    }
    public void deleteData(String wishe) {
        String deleteQuery = "DELETE FROM " + wishes + " WHERE " + col_1 + "=?";
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.execSQL(deleteQuery, new Object[]{String.valueOf(wishe)});
        sqLiteDatabase.close();
    }
    public void deleteRec(String[] array) {

        SQLiteDatabase db = this.getWritableDatabase();

        // Builds one placeholder per value: for three users the clause reads CAST(user AS TEXT) IN
        // (?,?,?). The array needs at least one value, because its length minus one sizes the char
        // array.
        db.delete(wishes,"CAST(" + col_3 + " AS TEXT)" + " IN (" + new String(new char[array.length - 1]).replace("\0", "?,") + "?)", array);

        db.close();
    }
    public int getIds() {
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT " + col_1 + " FROM " + wishes, null);
        cursor.moveToFirst();
        // The result is the number of rows, counted over the time column.
        int x = cursor.getCount();
        cursor.close();
        return x;
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public int get_data(String time){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select " + col_1 + " FROM " + wishes + " WHERE " + col_1 + "= ?",
                new String[]{time}, null);

        // Returns 0 when a row with this time exists and 1 when none does; for example, after an
        // insert with time t, get_data(t) gives 0.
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
