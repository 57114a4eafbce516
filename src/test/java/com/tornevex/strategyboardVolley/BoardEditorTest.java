/*
 * Drives the running app's board editor as a user would, through the helpers in RunningApp:
 * opening a board on a court, drawing, the settings console, magnets, undo and loading a picture.
 * Each test starts from a fresh activity. Results are read from the board bitmap's pixels, the
 * board's background, view visibility and positions, and the static fields of MainActivity and
 * Settingdialog that the app's views share. A stroke is one down, one move and one up, so each
 * draws a single straight segment from start to end.
 */
package com.tornevex.strategyboardVolley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class BoardEditorTest extends RunningApp {

    /**
     * Looks the view up under the given root: the action bar's icons sit in its custom view, and
     * the list and ad band sit under the window's decor view, so each caller picks the root that
     * holds the id.
     */
    private static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    @Test
    public void newBoardShowsTheEditorOnTheChosenCourt() {
        // Court item 1 is the half court, which the test expects to show volley2.
        newBoard(1);
        View bar = activity.getActionBar().getCustomView();
        assertEquals(View.VISIBLE, visibility(bar, R.id.actionbar_iv_eraser));
        assertEquals(View.VISIBLE, visibility(bar, R.id.actionbar_iv_save));
        assertEquals(View.VISIBLE, visibility(bar, R.id.actionbar_iv_setting));
        assertEquals(View.INVISIBLE, visibility(bar, R.id.actionbar_iv_new));
        assertEquals(View.INVISIBLE, visibility(activity.getWindow().getDecorView(), R.id.memo_list));
        assertEquals(View.INVISIBLE, visibility(activity.getWindow().getDecorView(), R.id.adView));
        assertEquals(View.VISIBLE, MainActivity.pMemo_hw.getVisibility());
        assertTrue(courtIs(R.drawable.volley2));

        // Back to the list, then a new board whose court dialog is closed without a choice.
        click(R.id.actionbar_iv_eraser);
        // Confirming the eraser on an unsaved board returns to the list, where the new icon is
        // visible and can be clicked again.
        press(AlertDialog.BUTTON_POSITIVE);
        click(R.id.actionbar_iv_new);
        // Cancelling the court dialog still opens an editor, but its court stays the previous
        // board's volley2 rather than being reset.
        dialog().cancel();
        idle();
        assertTrue(courtIs(R.drawable.volley2));

        click(R.id.actionbar_iv_eraser);
        press(AlertDialog.BUTTON_POSITIVE);
        newBoard(0);
        assertTrue(courtIs(R.drawable.volley1));
    }

    @Test
    public void firstStrokeOfANewBoardIsDrawnInBlack() {
        newBoard(0);
        // The board bitmap starts transparent, so an untouched pixel reads 0.
        assertEquals(0, pixel(100, 50));
        stroke(MainActivity.pMemo_hw, 50, 50, 150, 50);
        assertEquals(Color.BLACK & 0xFFFFFF, pixel(100, 50) & 0xFFFFFF);
        // Only the RGB part must be black; alpha need only pass 200 rather than equal 255.
        assertTrue(Color.alpha(pixel(100, 50)) > 200);
        assertEquals(0, pixel(100, 60)); // width 10 reaches 5 pixels off the line
    }

    @Test
    public void consoleSetsThePenAndMoves() {
        newBoard(0);
        click(R.id.actionbar_iv_setting);
        Settingdialog console = (Settingdialog) activity.findViewById(R.id.memo_cSetView);
        assertEquals(View.VISIBLE, console.getVisibility());
        Spinner colour = (Spinner) console.findViewById(R.id.spinner3);
        Spinner width = (Spinner) console.findViewById(R.id.spinner2);
        // Both spinners start at position 1, which gives the black pen seen on a fresh board.
        assertEquals(1, colour.getSelectedItemPosition());
        assertEquals(1, width.getSelectedItemPosition());

        colour.setSelection(2); // 赤
        width.setSelection(5); // 80
        idle();
        stroke(MainActivity.pMemo_hw, 50, 100, 250, 100);
        // Width 80 reaches 40 pixels from the line at y=100, so (150,130), 30 pixels off, lies
        // inside the red band.
        assertEquals(Color.RED & 0xFFFFFF, pixel(150, 130) & 0xFFFFFF);

        colour.setSelection(0); // 消しゴム
        width.setSelection(0); // 5
        idle();
        stroke(MainActivity.pMemo_hw, 150, 60, 150, 140);
        // The width-5 eraser run along x=150 clears (150,100) back to 0, while (140,100), 10
        // pixels away, keeps its red.
        assertEquals(0, pixel(150, 100));
        assertEquals(Color.RED & 0xFFFFFF, pixel(140, 100) & 0xFFFFFF);

        // Dragging the console's own background (its padding) moves it.
        stroke(console, 2, 2, 42, 32);
        // A finger move of (40,30) leaves the console at (40,30), so it started at its parent's
        // top left.
        assertEquals(40, console.getLeft());
        assertEquals(30, console.getTop());

        console.findViewById(R.id.imageView).performClick();
        assertEquals(View.GONE, console.getVisibility());
    }

    private static void doubleTap(View view) {
        // Sends two down/up pairs at (5,5), 100 ms apart, close enough in time and place to count
        // as a double tap; idle lets the resulting dialog appear.
        long t = SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN, 5, 5);
        touch(view, t, t + 10, MotionEvent.ACTION_UP, 5, 5);
        touch(view, t + 100, t + 100, MotionEvent.ACTION_DOWN, 5, 5);
        touch(view, t + 100, t + 110, MotionEvent.ACTION_UP, 5, 5);
        idle();
    }

    @Test
    public void magnetsArePutDraggedLabelledAndRemoved() {
        newBoard(0);
        click(R.id.actionbar_iv_setting);
        click(R.id.TextView4_1);
        click(R.id.TextView4_2);
        click(R.id.TextView4_3);
        assertEquals("1", Settingdialog.pTxt_MagnetRedNum.getText().toString());
        assertEquals("1", Settingdialog.pTxt_MagnetBlueNum.getText().toString());
        assertEquals("1", Settingdialog.pTxt_MagnetBlackNum.getText().toString());
        Magnet red = Settingdialog.pListMagnet.get(0);
        Magnet blue = Settingdialog.pListMagnet.get(1);
        Magnet black = Settingdialog.pListMagnet.get(2);
        assertEquals(R.drawable.ic_action_red, red.pResId);
        assertEquals(R.drawable.ic_action_black, black.pResId);
        // The first red magnet lands at (10,10); blue and black at 20 on the axes checked.
        assertEquals(10, red.getLeft());
        assertEquals(10, red.getTop());
        assertEquals(20, blue.getLeft());
        assertEquals(20, black.getTop());
        assertEquals(MainActivity.pRlayout, red.getParent());

        // A drag of (50,60) from (10,10) moves red to (60,70).
        stroke(red, 5, 5, 55, 65);
        assertEquals(60, red.getLeft());
        assertEquals(70, red.getTop());

        // A double tap opens the label dialog, whose view is the EditText.
        doubleTap(blue);
        ((EditText) shadowOf(dialog()).getView()).setText("S1");
        press(AlertDialog.BUTTON_NEGATIVE); // 設定
        assertEquals("S1", blue.pTXTView.getText().toString());

        // The new text is typed, then discarded by the neutral button.
        doubleTap(blue);
        ((EditText) shadowOf(dialog()).getView()).setText("changed");
        press(AlertDialog.BUTTON_NEUTRAL); // 戻る
        assertEquals("S1", blue.pTXTView.getText().toString());
        assertEquals(3, Settingdialog.pListMagnet.size());

        doubleTap(blue);
        // The positive button takes blue out of the list and the layout and lowers only the blue
        // counter.
        press(AlertDialog.BUTTON_POSITIVE); // 削除
        assertFalse(Settingdialog.pListMagnet.contains(blue));
        assertEquals(null, blue.getParent());
        assertEquals("0", Settingdialog.pTxt_MagnetBlueNum.getText().toString());
        assertEquals("1", Settingdialog.pTxt_MagnetRedNum.getText().toString());
    }

    @Test
    public void undoGivesBackTheBoardBeforeItsLastStrokeUpToElevenSteps() {
        newBoard(0);
        // Twelve horizontal lines at y = 20, 40, up to 240.
        for (int i = 0; i < 12; i++) {
            stroke(MainActivity.pMemo_hw, 20, 20 + 20 * i, 200, 20 + 20 * i);
        }
        // One undo removes only the last line at y=240.
        MainActivity.pMemo_hw.undo();
        assertEquals(0, pixel(100, 240));
        assertTrue(pixel(100, 220) != 0);
        // Twelve undos in all against twelve strokes still leave the first line at y=20, so undo
        // reaches back eleven strokes at most.
        for (int i = 0; i < 11; i++) {
            MainActivity.pMemo_hw.undo();
        }
        assertEquals(0, pixel(100, 40));
        assertTrue(pixel(100, 20) != 0);
    }

    @Test
    public void pictureFromAUriIsFittedAndCentred() {
        newBoard(0);
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://pictures/court");
        // Robolectric's content resolver serves the PNG bytes when this URI is opened.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

        HandWriteView2 board = MainActivity.pMemo_hw;
        board.setBitMapfromURI(uri);
        int w = board.viewSizeW;
        int h = board.viewSizeH;
        // A 2:1 picture fitted to the width w is w/2 high and centred vertically; for example
        // w=480, h=800 gives a top of (800-240)/2 = 280 and a band from 280 to 519.
        int top = (h - w / 2) / 2;
        assertEquals(Color.BLUE, pixel(0, h / 2));
        assertEquals(Color.BLUE, pixel(w - 1, top + 1));
        assertEquals(Color.BLUE, pixel(w / 2, top + w / 2 - 1));
        // The pixels just above and below the band stay transparent.
        assertEquals(0, pixel(w / 2, top - 1));
        assertEquals(0, pixel(w / 2, top + w / 2 + 1));
    }
}
