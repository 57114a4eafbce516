/*
 * A finger-drawing surface backed by an off-screen bitmap. onSizeChanged creates the bitmap and
 * its canvas, onTouch builds a path during a drag and paints it into the bitmap on release, and
 * onDraw shows the bitmap plus any path still being drawn. A snapshot taken at each touch-down
 * supports undo, and erase clears both the bitmap and the snapshots. setPenParam changes the
 * shared paint, and the bitmap can be exported as PNG bytes or overlaid with a scaled image from
 * bytes or a content URI.
 */
package com.tornevex.strategyboardVolley;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

// 手書き描画ビュー
public class HandWriteView2 extends View implements View.OnTouchListener {

    private Bitmap bitmap;
    /**
     * Static, so every instance shares one Paint, and each constructor resets its color, width and
     * style.
     */
    private static Paint paint;
    private Canvas pCanvas;
    private Path path; // 経路
    public int viewSizeW = 0; // Viewの横サイズ
    public int viewSizeH = 0; // Viewの縦サイズ
    /**
     * Snapshots of the bitmap taken before each stroke, oldest first, and undo pops from the end.
     */
    private ArrayList<Bitmap> bitmapBkList = new ArrayList<Bitmap>();

    //コンストラクター
    public HandWriteView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        path = new Path();
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(10);
        // ジャギー対策に設定
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        setOnTouchListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewSizeW = w; //Viewの横幅
        viewSizeH = h; //Viewの高さ
        // A size change replaces the bitmap with an empty one, so anything already drawn is
        // dropped.
        bitmap = Bitmap.createBitmap(viewSizeW,viewSizeH,Bitmap.Config.ARGB_8888);
        pCanvas = new Canvas(bitmap);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();

        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN: // 押下時
                // The oldest snapshot is dropped once 11 are held, so the list never exceeds 11
                // entries after the add.
                if(bitmapBkList.size() > 10){bitmapBkList.remove(0);}
                // A copy of the bitmap is saved before each stroke so undo can restore the state
                // from before that stroke.
                bitmapBkList.add(Bitmap.createBitmap(bitmap));
                path.reset(); //線のデータを何もない状態に
                path.moveTo(eventX, eventY); // 線の始点を押下した位置にします
                break;
            case MotionEvent.ACTION_MOVE: // タップしたまま移動時
                path.lineTo(eventX, eventY);
                break;
            case MotionEvent.ACTION_UP: // 選択後、離し時（スライドせずに選択だけして離した時も）
                path.lineTo(eventX, eventY);
                // Only here does the stroke reach the bitmap; until then onDraw paints the path on
                // top each frame.
                pCanvas.drawPath(path, paint); // 描画。これによりBitMapに線を書き保持
                path.reset();
                break;
            default:
                break;
        }

        // 再描画を要求する。
        invalidate();
        return true;
    }

    // 描画
    @Override
    protected void onDraw(Canvas canvas) {
        // キャンバスに書いた線を描画
        canvas.drawBitmap(bitmap, 0, 0, null);
        if(path.isEmpty() == false) {
            // 描画途中の線を描画
            canvas.drawPath(path, paint);
        }
    }


    //元に戻す
    public void undo(){
        if(bitmapBkList.isEmpty() == false) {
            int size = bitmapBkList.size() - 1;
            // A copy of the snapshot becomes the new bitmap and a fresh canvas is bound to it,
            // because pCanvas would otherwise keep drawing into the old bitmap.
            bitmap = Bitmap.createBitmap(bitmapBkList.get(size));
            pCanvas = new Canvas(bitmap);
            bitmapBkList.remove(size);
            invalidate();
        }
    }
    //全部消す
    public void erase(){
        // Erasing also drops all snapshots, so undo cannot bring the cleared drawing back.
        bitmapBkList.clear();
        bitmap = Bitmap.createBitmap(viewSizeW,viewSizeH,Bitmap.Config.ARGB_8888);
        pCanvas = new Canvas(bitmap);
        invalidate();
    }

    // ペンの設定
    public void setPenParam(int color, int width, int alpha){
        paint.setStrokeWidth(width);
        // Color.TRANSPARENT selects an eraser: CLEAR mode wipes the pixels under the stroke to
        // transparent instead of painting.
        if(color == Color.TRANSPARENT) {
            paint.setColor(color);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        else
        {
            // Alpha is added into the top byte, so the color is expected with a zero alpha byte;
            // for example, 0x00FF0000 with alpha 128 gives 0x80FF0000.
            paint.setColor(color + (alpha << 24));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        }
    }

    //BitmapGetter
    public Bitmap getBitMap(){
        return bitmap;
    }

    //BitmapGetter(bytes)
    public byte[] getBitMaptoBLOB(){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect, and null comes back only
        // when compress reports failure.
        boolean isComp = bitmap.compress(Bitmap.CompressFormat.PNG, 100,stream);
        if(isComp == true) {
            return stream.toByteArray(); //BitMapからbyte配列に変換
        }
        return null;
    }

    //BitmapSetter(bytes)
    public void setBitMapfromBLOB(byte[] img){
        try {
            if(img == null){
                return;
            }
            // A failed decode returns null, and the resulting exception is absorbed by the catch,
            // leaving the canvas unchanged.
            Bitmap srcbmp = BitmapFactory.decodeByteArray(img, 0, img.length);
            float wide = srcbmp.getWidth();
            float height = srcbmp.getHeight();
            float ww;
            float hh;
            int wPoint;
            int hPoint;
            // The image is scaled so its longer side fills the view, and it is centered on the
            // other axis. In a 1000x800 view, a 2000x1000 image becomes 1000x500 at top 150, and a
            // 500x1000 image becomes 400x800 at left 300.
            if(wide > height) {
                ww = viewSizeW;
                hh = (height * ( viewSizeW / wide));
                hPoint = (viewSizeH - (int)hh) / 2;
                wPoint = 0;
            } else {
            ww = (wide * ( viewSizeH / height));
            hh = viewSizeH;
            wPoint = (viewSizeW - (int)ww) / 2;
            hPoint = 0;
            }
            Bitmap rsb = Bitmap.createScaledBitmap(srcbmp, (int)ww, (int)hh, false);

            //ストローク色を退避
            int strokeColor = paint.getColor();
            if(strokeColor == Color.TRANSPARENT){
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            }
            // drawBitmap applies the paint's alpha, so an opaque color keeps the image from taking
            // on the pen's transparency.
            paint.setColor(Color.BLACK);
            pCanvas.drawBitmap(rsb, wPoint , hPoint, paint);
            paint.setColor(strokeColor);
            if(strokeColor == Color.TRANSPARENT) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }
        } catch (Exception er){
        }
    }

    //BitmapSetter(URI)
    public void setBitMapfromURI(Uri img){
        try {
            // Uses the same fit-and-center and paint handling as setBitMapfromBLOB, but reads the
            // image from a content URI; any failure leaves the canvas unchanged.
            InputStream is = getContext().getContentResolver().openInputStream(img);
            Bitmap srcbmp = BitmapFactory.decodeStream(is);
            is.close();
            float wide = srcbmp.getWidth();
            float height = srcbmp.getHeight();
            float ww;
            float hh;
            int wPoint;
            int hPoint;
            if(wide > height) {
                ww = viewSizeW;
                hh = height * (viewSizeW / wide);
                hPoint = (viewSizeH - (int)hh) / 2;
                wPoint = 0;
            } else {
                ww = wide * (viewSizeH / height);
                hh = viewSizeH;
                wPoint = (viewSizeW - (int)ww) / 2;
                hPoint = 0;
            }
            Bitmap rsb = Bitmap.createScaledBitmap(srcbmp, (int)ww, (int)hh, false);

            //ストローク色を退避
            int strokeColor = paint.getColor();
            if(strokeColor == Color.TRANSPARENT){
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            }
            paint.setColor(Color.BLACK);
            pCanvas.drawBitmap(rsb, wPoint , hPoint, paint);
            paint.setColor(strokeColor);
            if(strokeColor == Color.TRANSPARENT) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }
        } catch (Exception er){
        }
    }
}
