/*
 * Opens a SQLite database whose single table, tb_user_im, maps a text sid key to a text body.
 */
package app.chat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ChatDbHelper extends SQLiteOpenHelper {
    public ChatDbHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_user_im (\n    sid TEXT PRIMARY KEY,\n    body TEXT\n)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // On any version upgrade the table is dropped and rebuilt empty, so every stored row is
        // lost.
        db.execSQL("DROP TABLE IF EXISTS tb_user_im");
        onCreate(db);
    }
}
