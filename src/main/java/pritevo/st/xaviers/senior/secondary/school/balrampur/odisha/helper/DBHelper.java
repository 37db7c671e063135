/*
 * Stores the student rows of the signed-in account in one SQLite table and reads them back.
 * addLoginDetails replaces the whole table inside one transaction. getDetails returns the rows
 * ordered by SQLite's rowid, which is insertion order. Every column is TEXT with no key, so
 * duplicate students are stored as given.
 */
package pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.model.LoginModel;

/**
 * Local database of the signed-in account's students
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "school.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_LOGIN = "login_details";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs on the first open of school.db. The column names match LoginModel's six fields, and
        // getDetails looks them up by name, so a rename must change both places.
        db.execSQL("CREATE TABLE " + TABLE_LOGIN + " (loginId TEXT, studentId TEXT, studentName TEXT,"
                + " className TEXT, sectionName TEXT, institutionName TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version bump drops the table and every saved student, then recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);
        onCreate(db);
    }

    /**
     * Saves the signed-in account's students in place of any earlier ones
     */
    public void addLoginDetails(ArrayList<LoginModel> loginModelArrayList) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The delete sits inside the transaction, so if anything throws before
            // setTransactionSuccessful, endTransaction undoes the delete too and the earlier rows
            // stay.
            db.delete(TABLE_LOGIN, null, null);
            for (LoginModel loginModel : loginModelArrayList) {
                ContentValues values = new ContentValues();
                values.put("loginId", loginModel.loginId);
                values.put("studentId", loginModel.studentId);
                values.put("studentName", loginModel.studentName);
                values.put("className", loginModel.className);
                values.put("sectionName", loginModel.sectionName);
                values.put("institutionName", loginModel.institutionName);
                db.insert(TABLE_LOGIN, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * @return the saved students in the order saved
     */
    public ArrayList<LoginModel> getDetails() {
        ArrayList<LoginModel> loginModelArrayList = new ArrayList<>();
        // Ordering by rowid keeps insertion order: saving students A then B reads back A at index
        // 0 and B at index 1.
        Cursor cursor = getReadableDatabase().query(TABLE_LOGIN, null, null, null, null, null, "rowid");
        // An empty table gives an empty list, not null.
        while (cursor.moveToNext()) {
            LoginModel loginModel = new LoginModel();
            loginModel.loginId = cursor.getString(cursor.getColumnIndex("loginId"));
            loginModel.studentId = cursor.getString(cursor.getColumnIndex("studentId"));
            loginModel.studentName = cursor.getString(cursor.getColumnIndex("studentName"));
            loginModel.className = cursor.getString(cursor.getColumnIndex("className"));
            loginModel.sectionName = cursor.getString(cursor.getColumnIndex("sectionName"));
            loginModel.institutionName = cursor.getString(cursor.getColumnIndex("institutionName"));
            loginModelArrayList.add(loginModel);
        }
        cursor.close();
        return loginModelArrayList;
    }
}
