/*
 * Stores dialog records in an SQLite table keyed by recId, with one shared instance per
 * application context. The instance opens or creates the database file and its table once.
 * saveDialogRecords then writes each batch inside a transaction, so a batch is stored whole or not
 * at all.
 */
package cn.jalsavel.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.jalsavel.model.ModelDialogRecord;
import cn.jalsavel.util.KSUtil;

import java.util.List;

/**
 * The local database of dialog records, one per application.
 */
public class KSManager {

    private static KSManager instance;
    private final Context app;
    private final SQLiteDatabase db;

    private KSManager(Context app) {
        this.app = app;
        db = app.openOrCreateDatabase("ks_sdk.db", Context.MODE_PRIVATE, null);
        // IF NOT EXISTS lets each new instance run this on an existing file without losing rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS dialog_record (recId INTEGER PRIMARY KEY, compId INTEGER, customerId INTEGER,"
                + " visitorId TEXT, recType INTEGER, recContent TEXT, senderName TEXT, addTime TEXT, localId TEXT)");
    }

    public static synchronized KSManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context, such as a fresh test application, gets a new instance
        // with its own handle; the same context reuses the open database.
        if (instance == null || instance.app != app) instance = new KSManager(app);
        return instance;
    }

    /** Saves the batch in one transaction, true when saved; a row of the same recId is replaced. */
    public boolean saveDialogRecords(List records) {
        db.beginTransaction();
        try {
            for (Object o : records) {
                ModelDialogRecord r = (ModelDialogRecord) o;
                ContentValues v = new ContentValues();
                // A null recId puts SQL NULL into the INTEGER PRIMARY KEY, and SQLite fills that
                // with a new row id.
                v.put("recId", r.getRecId());
                v.put("compId", r.getCompId());
                v.put("customerId", r.getCustomerId());
                v.put("visitorId", r.getVisitorId());
                v.put("recType", r.getRecType());
                v.put("recContent", r.getRecContent());
                v.put("senderName", r.getSenderName());
                v.put("addTime", r.getAddTime());
                v.put("localId", r.getLocalId());
                // Returning here skips setTransactionSuccessful, so endTransaction in finally
                // rolls back the rows this batch already inserted.
                if (db.insertWithOnConflict("dialog_record", null, v, SQLiteDatabase.CONFLICT_REPLACE) == -1) return false;
            }
            db.setTransactionSuccessful();
            return true;
        } catch (RuntimeException e) {
            KSUtil.print("saveDialogRecords e:" + e.getMessage());
            return false;
        } finally {
            db.endTransaction();
        }
    }
}
