/*
 * Records finger strokes in one Path and repaints them as black, 5-pixel, round-ended lines on
 * white. Touch down starts a new subpath, moves and lift extend it, and each handled event calls
 * invalidate so onDraw shows the new ink. isEmpty is true only until a stroke begins after
 * construction or clear(). getSignatureBitmap renders through the same onDraw.
 */
package com.app.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A signature pad: finger strokes are drawn as one path in black on white.
 */
public class SignatureView extends View {

    /**
     * Holds every stroke until clear(), so strokes add up on the pad.
     */
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isEmpty = true;

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // moveTo starts a separate subpath, so the new stroke is not joined to the end of
                // the last one.
                path.moveTo(x, y);
                // A single tap leaves a dot, so it counts as a stroke too.
                path.lineTo(x + 1, y + 1);
                isEmpty = false;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                break;
            default:
                // Other actions, such as ACTION_CANCEL, are not consumed.
                return false;
        }
        invalidate();
        // Returning true for ACTION_DOWN is what makes the view receive the move and up events
        // that follow.
        return true;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void clear() {
        path.reset();
        isEmpty = true;
        invalidate();
    }

    /**
     * The pad as drawn, on a white background.
     */
    public Bitmap getSignatureBitmap() {
        // Width and height are 0 before layout, and createBitmap rejects a zero size, so each side
        // is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        // draw() runs onDraw, so the bitmap gets the white background instead of transparent
        // pixels.
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
