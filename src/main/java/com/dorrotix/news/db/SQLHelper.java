/*
 * Owns the app's SQLite database file and creates its single table of saved items, keeping one
 * helper instance per application context.
 */
package com.dorrotix.news.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorrotix.news.dao.ColiectionDao;

public class SQLHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "news.db";
    private static final int DB_VERSION = 1;

    /**
     * Both fields are read and written only inside the synchronized getInstance; mContext records
     * which application the helper belongs to.
     */
    private static SQLHelper mInstance;
    private static Context mContext;

    private SQLHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /** One helper per application (a test run starts a new application for every test). */
    public static synchronized SQLHelper getInstance(Context context) {
        // When the application context differs from the stored one, the old helper is closed and
        // replaced. A repeated call with the same application returns the same helper.
        if (mInstance == null || mContext != context.getApplicationContext()) {
            if (mInstance != null) {
                mInstance.close();
            }
            mContext = context.getApplicationContext();
            mInstance = new SQLHelper(mContext);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is TEXT with no key or unique constraint, so the schema itself allows the
        // same item to be stored twice.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ColiectionDao.TABLE_NAME + " ("
                + ColiectionDao.NEWS_ID + " TEXT, "
                + ColiectionDao.NEWS_TYPE + " TEXT, "
                + ColiectionDao.NEWS_SOURCE + " TEXT, "
                + ColiectionDao.NEWS_TITLE + " TEXT, "
                + ColiectionDao.NEWS_REPLYCOUNT + " TEXT, "
                + ColiectionDao.NEWS_PUBLIC_TIME + " TEXT, "
                + ColiectionDao.NEWS_DETAIL_URL + " TEXT, "
                + ColiectionDao.NEWS_PIC_1 + " TEXT, "
                + ColiectionDao.NEWS_PIC_2 + " TEXT, "
                + ColiectionDao.NEWS_PIC_3 + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version bump drops the table and recreates it empty, so all saved items are lost.
        db.execSQL("DROP TABLE IF EXISTS " + ColiectionDao.TABLE_NAME);
        onCreate(db);
    }
}
