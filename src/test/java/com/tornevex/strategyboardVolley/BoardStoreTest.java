/*
 * Checks that boards persist through the app's SQLite database: the list shown at start, saving a
 * new or an opened board, opening a row, deleting with the eraser, and DbHelper's close and
 * delete. Boards are seeded by writing rows directly through a DbHelper's db: memoData holds the
 * PNG drawing, title, time and court, and magnetData holds the magnets keyed by the board's _id.
 * The activity is then restarted so it reads them. Checks go through fresh DbHelper instances,
 * each cleaned up afterwards, as well as through the list rows and the board's pixels.
 */
package com.tornevex.strategyboardVolley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class BoardStoreTest extends RunningApp {

    /**
     * Each call opens a new helper, and the caller must call cleanup on it.
     */
    private DbHelper db() {
        return new DbHelper(activity.getApplicationContext());
    }

    /** Puts a board in the database as a save does: a drawing with a red square, and its magnets. */
    private long seed(String title, long time, int court, Object[]... magnets) {
        // Sizing the drawing to the board view lets pixel coordinates match once the board is
        // opened; the square covers 100 to 119 on both axes.
        Bitmap drawing = Bitmap.createBitmap(MainActivity.pMemo_hw.viewSizeW, MainActivity.pMemo_hw.viewSizeH, Bitmap.Config.ARGB_8888);
        drawing.eraseColor(Color.TRANSPARENT);
        for (int x = 100; x < 120; x++) {
            for (int y = 100; y < 120; y++) {
                drawing.setPixel(x, y, Color.RED);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        drawing.compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues values = new ContentValues();
        values.put("memodata", png.toByteArray());
        values.put("memotitle", title);
        values.put("dateTime", time);
        values.put("coatid", court);
        DbHelper helper = db();
        // The returned row id is what ties each magnet row to this board.
        long id = helper.db.insert("memoData", null, values);
        // Each magnet array must be {Integer resid, String label, Integer posx, Integer posy}; any
        // other type fails its cast.
        for (Object[] magnet : magnets) {
            values.clear();
            values.put("_id", id);
            values.put("resid", (Integer) magnet[0]);
            values.put("label", (String) magnet[1]);
            values.put("posx", (Integer) magnet[2]);
            values.put("posy", (Integer) magnet[3]);
            helper.db.insert("magnetData", null, values);
        }
        helper.cleanup();
        return id;
    }

    private int count(String sql) {
        DbHelper helper = db();
        // Only the row count is needed; the cursor is closed before its helper.
        Cursor cursor = helper.db.rawQuery(sql, null);
        int count = cursor.getCount();
        cursor.close();
        helper.cleanup();
        return count;
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.memo_list);
    }

    /**
     * Reads from the list's laid-out children, so the position must be a visible row.
     */
    private String row(int position, int id) {
        return ((TextView) list().getChildAt(position).findViewById(id)).getText().toString();
    }

    private void open(int position) {
        list().performItemClick(list().getChildAt(position), position, 0);
        idle();
    }

    private EditText titleField() {
        return (EditText) shadowOf(dialog()).getView();
    }

    @Test
    public void startedAppListsTheSavedBoards() {
        // Two boards saved one minute apart.
        long time = new GregorianCalendar(2026, Calendar.AUGUST, 1, 9, 5).getTimeInMillis();
        seed("Serve\nreceive formation", time, R.drawable.volley1);
        seed("Block", time + 60000, R.drawable.volley2);
        // The @Before start ran before seeding, so a second start builds an activity that lists
        // the new rows.
        start();

        assertEquals(2, list().getChildCount());
        // Rows are numbered from 1 in insert order.
        assertEquals("1", row(0, R.id.memoList_no));
        // The title drops its line break and is cut to ten characters: "Servereceive formation"
        // becomes "Serverecei".
        assertEquals("Serverecei", row(0, R.id.memoList_title));
        // Times are shown as year/month/day hour:minute.
        assertEquals("2026/08/01 09:05", row(0, R.id.memoList_date));
        assertEquals("2", row(1, R.id.memoList_no));
        assertEquals("Block", row(1, R.id.memoList_title));
        assertEquals("2026/08/01 09:06", row(1, R.id.memoList_date));
        assertEquals(View.INVISIBLE, MainActivity.pMemo_hw.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.memo_cSetView).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.actionbar_iv_save).getVisibility());
    }

    @Test
    public void saveStoresANewBoardAndGoesBackToTheList() {
        newBoard(1); // ハーフコート
        stroke(MainActivity.pMemo_hw, 50, 50, 150, 50);
        // Adds one red magnet, which sits at (10,10).
        click(R.id.TextView4_1);
        Magnet red = Settingdialog.pListMagnet.get(0);

        click(R.id.actionbar_iv_save);
        // Declining the save dialog writes no row.
        press(AlertDialog.BUTTON_NEGATIVE); // いいえ
        assertEquals(0, count("SELECT * FROM memoData"));

        click(R.id.actionbar_iv_save);
        // A new board's title field starts empty.
        assertEquals("", titleField().getText().toString());
        titleField().setText("Attack");
        press(AlertDialog.BUTTON_POSITIVE); // はい

        DbHelper helper = db();
        Cursor board = helper.db.rawQuery("SELECT * FROM memoData", null);
        assertEquals(1, board.getCount());
        board.moveToFirst();
        assertEquals("Attack", board.getString(board.getColumnIndex("memotitle")));
        // The court is stored as its drawable resource id.
        assertEquals(R.drawable.volley2, board.getInt(board.getColumnIndex("coatid")));
        // dateTime is the save time in milliseconds, so it is within a minute of now.
        assertTrue(System.currentTimeMillis() - board.getLong(board.getColumnIndex("dateTime")) < 60000);
        byte[] png = board.getBlob(board.getColumnIndex("memodata"));
        assertEquals(Color.BLACK & 0xFFFFFF, BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(100, 50) & 0xFFFFFF);
        // Column 0 of the board row is used as the key for the magnet lookup.
        Cursor magnet = helper.db.rawQuery("SELECT * FROM magnetData WHERE _id=?", new String[] {board.getString(0)});
        assertEquals(1, magnet.getCount());
        magnet.moveToFirst();
        assertEquals(R.drawable.ic_action_red, magnet.getInt(magnet.getColumnIndex("resid")));
        // An unlabelled magnet is stored with an empty label.
        assertEquals("", magnet.getString(magnet.getColumnIndex("label")));
        assertEquals(10, magnet.getInt(magnet.getColumnIndex("posx")));
        assertEquals(10, magnet.getInt(magnet.getColumnIndex("posy")));
        helper.cleanup();

        assertEquals(View.VISIBLE, list().getVisibility());
        assertEquals("Attack", row(0, R.id.memoList_title));
        // After a save the board is cleared, its magnets leave the list and the layout, and the
        // counters return to 0.
        assertEquals(0, pixel(100, 50));
        assertTrue(Settingdialog.pListMagnet.isEmpty());
        assertNull(red.getParent());
        assertEquals("0", Settingdialog.pTxt_MagnetRedNum.getText().toString());
    }

    @Test
    public void tappingARowOpensTheSavedBoard() {
        seed("Other", 0, R.drawable.volley1);
        seed("Rotation 1", 0, R.drawable.volley2, new Object[] {R.drawable.ic_action_blue, "S", 30, 40},
                new Object[] {R.drawable.ic_action_black, "L", 60, 80});
        start();
        // Row 1 is the second seeded board.
        open(1);

        assertEquals(View.VISIBLE, MainActivity.pMemo_hw.getVisibility());
        assertEquals(View.INVISIBLE, list().getVisibility());
        // The seeded red square comes back at (110,110), while (90,90) outside it stays
        // transparent.
        assertEquals(Color.RED, pixel(110, 110));
        assertEquals(0, pixel(90, 90));
        assertTrue(courtIs(R.drawable.volley2));
        assertEquals(2, Settingdialog.pListMagnet.size());
        // Magnets return in insert order, with their labels and positions.
        Magnet blue = Settingdialog.pListMagnet.get(0);
        assertEquals("S", blue.pTXTView.getText().toString());
        assertEquals(30, blue.getLeft());
        assertEquals(40, blue.getTop());
        assertEquals(MainActivity.pRlayout, blue.getParent());
        assertEquals("1", Settingdialog.pTxt_MagnetBlueNum.getText().toString());
        assertEquals("1", Settingdialog.pTxt_MagnetBlackNum.getText().toString());

        click(R.id.actionbar_iv_save);
        // The save dialog is prefilled with the stored title.
        assertEquals("Rotation 1", titleField().getText().toString());
    }

    @Test
    public void savingAnOpenedBoardUpdatesItsRow() {
        // The id is kept to check that this same row is updated.
        long id = seed("Rotation 1", 0, R.drawable.volley2, new Object[] {R.drawable.ic_action_blue, "S", 30, 40});
        start();
        open(0);
        // Removes the seeded blue magnet; a black one is then added at posx 20.
        Settingdialog.pListMagnet.get(0).removeMagnet();
        click(R.id.TextView4_3);
        stroke(MainActivity.pMemo_hw, 50, 50, 150, 50);
        click(R.id.actionbar_iv_save);
        titleField().setText("Rotation 2");
        press(AlertDialog.BUTTON_POSITIVE);

        // There is still one board row, so the save updated it instead of inserting a new one.
        assertEquals(1, count("SELECT * FROM memoData"));
        DbHelper helper = db();
        Cursor board = helper.db.rawQuery("SELECT * FROM memoData WHERE _id=?", new String[] {String.valueOf(id)});
        board.moveToFirst();
        assertEquals("Rotation 2", board.getString(board.getColumnIndex("memotitle")));
        assertEquals(R.drawable.volley2, board.getInt(board.getColumnIndex("coatid")));
        // The seeded dateTime of 0 is rewritten on save.
        assertTrue(board.getLong(board.getColumnIndex("dateTime")) > 0);
        byte[] png = board.getBlob(board.getColumnIndex("memodata"));
        assertEquals(Color.BLACK & 0xFFFFFF, BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(100, 50) & 0xFFFFFF);
        // Only the black magnet remains, so the old magnet rows were replaced.
        Cursor magnet = helper.db.rawQuery("SELECT resid, posx FROM magnetData WHERE _id=?", new String[] {String.valueOf(id)});
        assertEquals(1, magnet.getCount());
        magnet.moveToFirst();
        assertEquals(R.drawable.ic_action_black, magnet.getInt(0));
        assertEquals(20, magnet.getInt(1));
        helper.cleanup();
        assertEquals("Rotation 2", row(0, R.id.memoList_title));
    }

    @Test
    public void eraserDeletesASavedBoardAndOnlyClearsANewOne() {
        // The _id checks below rely on Keep and Drop getting ids 1 and 2.
        seed("Keep", 0, R.drawable.volley1, new Object[] {R.drawable.ic_action_red, "", 10, 10});
        seed("Drop", 0, R.drawable.volley1, new Object[] {R.drawable.ic_action_red, "", 10, 10},
                new Object[] {R.drawable.ic_action_blue, "", 20, 20});
        start();
        open(1);
        click(R.id.actionbar_iv_eraser);
        // The message shows that the delete confirmation is the dialog on screen.
        assertEquals("ボードを削除しますか？", shadowOf(dialog()).getMessage().toString());
        // Answering no keeps both rows and stays in the editor.
        press(AlertDialog.BUTTON_NEUTRAL); // いいえ
        assertEquals(2, count("SELECT * FROM memoData"));
        assertEquals(View.VISIBLE, MainActivity.pMemo_hw.getVisibility());

        click(R.id.actionbar_iv_eraser);
        press(AlertDialog.BUTTON_POSITIVE); // はい
        // Answering yes deletes Drop and its two magnets and leaves Keep's row and magnet.
        assertEquals(0, count("SELECT * FROM memoData WHERE memotitle='Drop'"));
        assertEquals(0, count("SELECT * FROM magnetData WHERE _id=2"));
        assertEquals(1, count("SELECT * FROM magnetData WHERE _id=1"));
        assertEquals(View.VISIBLE, list().getVisibility());
        assertEquals(1, list().getChildCount());
        assertEquals("Keep", row(0, R.id.memoList_title));

        click(R.id.actionbar_iv_new);
        // A cancelled court dialog still opens a new, unsaved board.
        dialog().cancel();
        stroke(MainActivity.pMemo_hw, 50, 50, 150, 50);
        click(R.id.actionbar_iv_eraser);
        // On an unsaved board the eraser only clears the drawing; the database keeps its single
        // board and magnet.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, pixel(100, 50));
        assertEquals(1, count("SELECT * FROM memoData"));
        assertEquals(1, count("SELECT * FROM magnetData"));
        assertEquals(View.VISIBLE, list().getVisibility());
    }

    @Test
    public void dbHelperClosesAndDeletesTheDatabase() {
        DbHelper helper = db();
        SQLiteDatabase open = helper.db;
        // The app's database file is named android_sqlite.
        File file = activity.getDatabasePath("android_sqlite");
        assertTrue(file.exists());
        // Returns true once the existing file is removed.
        assertTrue(helper.isDatabaseDelete(activity));
        assertFalse(file.exists());

        // cleanup closes the database the helper opened and sets db to null.
        helper.cleanup();
        assertNull(helper.db);
        assertFalse(open.isOpen());
        // A second delete finds no file and returns false.
        assertFalse(helper.isDatabaseDelete(activity));
    }
}
