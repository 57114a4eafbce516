/*
 * A draggable magnet that shows an image with a white text label on top. init builds both children
 * and a gesture detector, and onTouch passes every event first to the inherited drag handling and
 * then to the detector. A double tap opens a dialog that relabels or deletes the magnet. Deleting
 * decrements the matching color counter in Settingdialog and detaches the magnet from
 * Settingdialog's list and MainActivity's layout.
 */
package com.tornevex.strategyboardVolley;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

// マグネット
public class Magnet extends CustomSettingView {

    ImageView pIView;
    TextView pTXTView;
    /**
     * Set by setImageResource, and removeMagnet uses it to pick which counter to decrement.
     */
    int pResId; // リソースID
    private GestureDetector gesDetect;
    /**
     * Lets the dialog listeners reach the magnet, since inside them this would mean the anonymous
     * listener.
     */
    Magnet pMagnet = this;

    public Magnet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Magnet(Context context) {
        this(context, null);
    }

    @Override
    void init() {
        // Called from the base constructor, so these fields are assigned before Magnet's own
        // initializers run; they must stay without initializers or the children and detector would
        // be lost.
        pIView = new ImageView(getContext());
        pTXTView = new TextView(this.getContext());
        pTXTView.setTextColor(Color.WHITE);
        this.addView(pIView);
        this.addView(pTXTView);
        gesDetect = new GestureDetector(this.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                final EditText editView = new EditText(getContext());
                editView.setText(pTXTView.getText().toString());
                //ダイアログ処理
                new AlertDialog.Builder(getContext())
                        .setTitle("マグネットの設定")
                        .setMessage("ラベル")
                        .setView(editView)
                        .setNegativeButton("設定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setText(editView.getText().toString());
                            }
                        })
                        .setNeutralButton("戻る", null)
                        .setPositiveButton("削除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                pMagnet.removeMagnet();
                            }
                        })
                        .show();
                return super.onDoubleTap(e);
            }
        });
    }

    public void removeMagnet(){
        switch(pResId){
            case R.drawable.ic_action_black:
                // The counter text must parse as an integer, so "3" becomes "2". Magnets with any
                // other image change no counter.
                Settingdialog.pTxt_MagnetBlackNum.setText(String.valueOf(Integer.parseInt(Settingdialog.pTxt_MagnetBlackNum.getText().toString()) - 1));
                break;
            case R.drawable.ic_action_blue:
                Settingdialog.pTxt_MagnetBlueNum.setText(String.valueOf(Integer.parseInt(Settingdialog.pTxt_MagnetBlueNum.getText().toString()) - 1));
                break;
            case R.drawable.ic_action_red:
                Settingdialog.pTxt_MagnetRedNum.setText(String.valueOf(Integer.parseInt(Settingdialog.pTxt_MagnetRedNum.getText().toString())-1));
                break;
            default: break;
        }
        Settingdialog.pListMagnet.remove(this);
        MainActivity.pRlayout.removeView(this);
    }

    public void setImageResource(int resId) {
        pIView.setImageResource(resId);
        this.pResId = resId;
    }

    public void setText(String txt) {
        pTXTView.setText(txt);
    }


    // ドラッグ移動とダブルタップの検出
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        super.onTouch(v, event);
        // Both handlers see every event, so dragging and double-tap detection run on the same
        // touches.
        gesDetect.onTouchEvent(event);
        return true;
    }

}
