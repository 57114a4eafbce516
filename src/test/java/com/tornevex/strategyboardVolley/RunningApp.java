package com.tornevex.strategyboardVolley;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Starts MainActivity as the launcher does and drives it as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningApp {

    protected MainActivity activity;

    @Before
    public void start() {
        // The magnet list is static: forget what an earlier test left on its board.
        Settingdialog.pListMagnet.clear();
        // setup() takes the activity through create, start and resume and makes it visible; idle
        // then runs what those steps posted.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /**
     * Posted work runs only when the main looper is idled, so every helper idles before the test
     * checks anything.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The action bar's "new" icon, then the court dialog's item: 0 all court, 1 half court. */
    void newBoard(int court) {
        click(R.id.actionbar_iv_new);
        shadowOf(dialog()).clickOnItem(court);
        idle();
    }

    static AlertDialog dialog() {
        // Throws if the latest dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(int button) {
        // A button the dialog lacks gives null, and the click then throws.
        dialog().getButton(button).performClick();
        idle();
    }

    static void touch(View view, long downTime, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger's stroke, or drag, from (x1, y1) to (x2, y2) on the view. */
    static void stroke(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN, x1, y1);
        touch(view, t, t + 10, MotionEvent.ACTION_MOVE, x2, y2);
        touch(view, t, t + 20, MotionEvent.ACTION_UP, x2, y2);
        idle();
    }

    static int pixel(int x, int y) {
        // Reads the board's drawing bitmap, which never includes the court background.
        return MainActivity.pMemo_hw.getBitMap().getPixel(x, y);
    }

    /** Whether the board shows the given drawable as its background (the court). */
    static boolean courtIs(int drawable) {
        // A copy from the constant state, so setting its bounds leaves the board's background as
        // it was.
        Drawable court = MainActivity.pMemo_hw.getBackground().getConstantState().newDrawable();
        // Courts count as equal when their one drawn pixel matches.
        return color(court) == color(MainActivity.pMemo_hw.getContext().getDrawable(drawable));
    }

    private static int color(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 1, 1);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(0, 0);
    }
}
