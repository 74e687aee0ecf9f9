/*
 * View that measures itself to its bitmap's natural size and draws the bitmap scaled to fill its
 * bounds, optionally recoloured through a colour filter on its paint.
 */
package com.renralin.appsol.documentscanner.scanner.stickers.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.view.View;

/** A sticker bitmap drawn over the view; changeBitmapColor tints its opaque pixels. */
public class TextStickerView extends View {
    /**
     * Bitmap filtering smooths the image when the view's size differs from the bitmap's.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Reused on every draw instead of allocating a rect per frame.
     */
    private final Rect dst = new Rect();
    private Bitmap bitmap;
    private int mColorBimap = Color.BLACK;

    public TextStickerView(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        requestLayout();
        invalidate();
    }

    // The bitmap keeps its own colours until the first call.
    public void changeBitmapColor(int color) {
        mColorBimap = color;
        // SRC_IN keeps each pixel's alpha from the bitmap and takes its colour from the filter, so
        // the shape stays and only its colour changes.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        invalidate();
    }

    public int getmColorBimap() {
        // Returns black before the first changeBitmapColor call, although no tint is applied yet.
        return mColorBimap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(bitmap == null ? 0 : bitmap.getWidth(), widthMeasureSpec),
                resolveSize(bitmap == null ? 0 : bitmap.getHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            dst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(bitmap, null, dst, paint);
        }
    }
}
