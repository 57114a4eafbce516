/*
 * Base class for views that are dragged around by touch. The constructor registers the view as its
 * own touch listener and then calls the subclass's init. onTouch moves the view by rewriting its
 * left and top margins, so subclasses that override onTouch must call it to keep dragging.
 */
package com.tornevex.strategyboardVolley;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

// ドラッグで移動できるビューの基底クラス
public abstract class CustomSettingView extends ConstraintLayout implements View.OnTouchListener {
    private int pScreenX; // 直前のタッチ画面座標x
    private int pScreenY; // 直前のタッチ画面座標y
    private int pMoveX; // 移動する画面座標x
    private int pMoveY; // 移動する画面座標y

    public CustomSettingView(Context context) {
        this(context, null);
    }

    public CustomSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);

        init();
    }

    /**
     * Runs inside the base constructor, before the subclass's own field initializers, so a
     * subclass field given an initializer would overwrite what init stored.
     */
    abstract void init();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw screen coordinates are used because the view moves under the finger, and view-local
        // coordinates would shift with each move.
        int eventX = (int) event.getRawX(); // 画面座標x
        int eventY = (int) event.getRawY(); // 画面座標y

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 画像選択時処理
                pMoveX = v.getLeft();
                pMoveY = v.getTop();
                pScreenX = eventX;
                pScreenY = eventY;
                break;
            case MotionEvent.ACTION_MOVE:
                // 画像をスライドした時の処理
                // 移動量を算出
                int tempX = pScreenX - eventX;
                int tempY = pScreenY - eventY;
                pMoveX -= tempX;
                pMoveY -= tempY;
                // 移動
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                p.leftMargin = pMoveX;
                p.topMargin = pMoveY;
                v.setLayoutParams(p);

                pScreenX = eventX;
                pScreenY = eventY;
                break;
        }
        // Consuming ACTION_DOWN is what makes the following move events arrive here.
        return true;
    }
}
