/*
 * Stores events in SQLite, grouped under one transport context row per backend, priority and
 * extras. A read finds the context id first, then loads that context's events in _id order and
 * adds each event's name and value metadata in a second pass. Writes go through inTransaction,
 * which commits only when its function returns without throwing.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import java.util.ArrayList;

/**
 * The event store: transport contexts, their events, the chunks of large payloads and the events'
 * metadata.
 */
public class EventDatabase extends SQLiteOpenHelper {
    public static final PayloadEncoding DEFAULT_ENCODING = new PayloadEncoding("proto");
    public final StoreConfig config;

    public EventDatabase(Context context, String name, StoreConfig config) {
        // Schema version 1; the null argument selects the default cursor factory.
        super(context, name, null, 1);
        this.config = config;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, next_request_ms INTEGER NOT NULL, extras TEXT)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL, transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL, uptime_ms INTEGER NOT NULL, payload_encoding TEXT, payload BLOB NOT NULL, code INTEGER, num_attempts INTEGER NOT NULL, inline BOOLEAN NOT NULL DEFAULT 1)");
        // Chunks are keyed by event and sequence number, so one event's chunks cannot share a
        // sequence number.
        db.execSQL("CREATE TABLE event_payloads (event_id INTEGER NOT NULL, sequence_num INTEGER NOT NULL, bytes BLOB NOT NULL, PRIMARY KEY (event_id, sequence_num))");
        db.execSQL("CREATE TABLE event_metadata (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL, name TEXT NOT NULL, value TEXT NOT NULL)");
    }

    /**
     * No steps are needed while the schema version stays at 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDatabase() {
        // getWritableDatabase opens or creates the file on first use and runs onCreate for a new
        // file.
        return getWritableDatabase();
    }

    public static Long findContextId(SQLiteDatabase database, TransportTarget target) {
        // Extras are compared as Base64 text; null extras become "", which matches rows whose
        // extras column is NULL through ifnull.
        String extras = target.extras == null ? "" : Base64.encodeToString(target.extras, Base64.DEFAULT);
        try (Cursor cursor = database.rawQuery("SELECT _id FROM transport_contexts WHERE backend_name = ? AND priority = ? AND ifnull(extras, '') = ?",
                new String[]{target.backendName, String.valueOf(PriorityCodes.toInt(target.priority)), extras})) {
            // Null when no context matches; with several matches only the first row's id is used.
            return cursor.moveToNext() ? cursor.getLong(0) : null;
        }
    }

    public Object inTransaction(RowFunction function) {
        SQLiteDatabase database = getDatabase();
        database.beginTransaction();
        try {
            Object result = function.apply(database);
            // Marked successful only after the function returns; if it throws, endTransaction in
            // finally rolls the whole transaction back.
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The stored events of the target, with their metadata.
     */
    public ArrayList loadEvents(TransportTarget target) {
        ArrayList list = new ArrayList<>();
        Long contextId = findContextId(getDatabase(), target);
        // No context row means nothing was stored for this target, so the empty list is returned.
        if (contextId == null) {
            return list;
        }
        // Only this context's events, in ascending _id order.
        try (Cursor cursor = getDatabase().query("events", new String[]{"_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload", "code", "inline"},
                "context_id = ?", new String[]{String.valueOf(contextId)}, null, null, "_id")) {
            new PluginHost(this, list, target, 26).apply(cursor);
        }
        // Runs one metadata query per loaded event, after the events cursor has been closed.
        for (Object stored : list) {
            try (Cursor cursor = getDatabase().query("event_metadata", new String[]{"name", "value"}, "event_id = ?",
                    new String[]{String.valueOf(((StoredEvent) stored).id)}, null, null, null)) {
                while (cursor.moveToNext()) {
                    ((StoredEvent) stored).event.metadata.put(cursor.getString(0), cursor.getString(1));
                }
            }
        }
        return list;
    }
}
