/*
 * Wraps a SQLite database named android_sqlite at version 1, and constructing DbHelper opens it
 * for writing at once. The first open creates the schema by running init_table.sql from the
 * assets, one statement per line. Callers use the public db field directly, close it with cleanup,
 * and can delete the database file with isDatabaseDelete.
 */
package com.tornevex.strategyboardVolley;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

// DBヘルパー
public class DbHelper {

    private final DbOpenHelper dbOpenHelper;
    /**
     * Null after cleanup, and nothing in this class reopens it, since establishDb runs only from
     * the constructor.
     */
    public SQLiteDatabase db;

    public DbHelper(Context context) {
        dbOpenHelper = new DbOpenHelper(context);
        establishDb();
    }

    // DBがnullだった場合、DBを開く(DBが閉じられている可能性もある）
    private void establishDb() {
        if (this.db == null) {
            this.db = dbOpenHelper.getWritableDatabase();
        }
    }

    // DB解放
    public void cleanup() {
        if (this.db != null) {
            this.db.close();
            this.db = null;
        }
    }

    /* === データベース(DB)操作メソッド === */
    // データベース削除メソッド
    public boolean isDatabaseDelete(Context context) {
        boolean isDelete = false;
        // Returns false without touching the file when the connection has already been cleaned up,
        // or when the API level is below 16, where SQLiteDatabase.deleteDatabase does not exist.
        if (this.db != null) {
            // DBファイルのパス
            File dbPath = context.getDatabasePath(dbOpenHelper.getDatabaseName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                isDelete = SQLiteDatabase.deleteDatabase(dbPath);
            }
        }
        return isDelete;
    }

    /* === DBヘルパー === */
    // DBヘルパークラス
    public class DbOpenHelper extends SQLiteOpenHelper {
        public Context m_context;

        public DbOpenHelper(Context context) {
            // Changing the version number would trigger onUpgrade, which does nothing, so schema
            // changes reach only freshly created databases.
            super(context, "android_sqlite", null, 1);
            m_context = context;
        }

        // 初回の生成時にのみ呼び出される
        @Override
        public void onCreate(SQLiteDatabase db) {
            String filename = "init_table.sql";
            execFileSQL(db, filename);
        }

        // 未実装
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /* === ファイルSQL実行メソッド === */
        private void execFileSQL(SQLiteDatabase db, String filename) {
            InputStream is = null;
            InputStreamReader isr = null;
            BufferedReader br = null;
            // ファイルからSQL生成
            try {
                // ファイルオープン
                is = m_context.getAssets().open(filename);
                // The asset is decoded as Shift_JIS, so it must be saved in that encoding for
                // non-ASCII text to survive.
                isr = new InputStreamReader(is, "Shift_JIS");
                br = new BufferedReader(isr);
                // ファイル読み込み
                String str;
                // Each trimmed non-empty line is executed as one whole statement, so a statement
                // must not span several lines and a line must hold only one statement.
                while ((str = br.readLine()) != null) {
                    String sql = str.trim();
                    if (sql.length() > 0) {
                        db.execSQL(sql);
                    }
                }
            } catch (IOException e) {
                // An IO failure is only logged, and onCreate then finishes with whatever
                // statements already ran.
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (isr != null) {
                    try {
                        isr.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
