/*
 * Custom view that lays out and paints multi-line text: onMeasure sizes it from the widest line,
 * the line count and a padding that leaves room for stroke and shadow, and onDraw paints an
 * optional background drawable, then each line with an optional stroke pass under a fill pass.
 * Every setter stores its value and calls refresh, so a change both re-measures and redraws.
 * preparePaint runs in both onMeasure and onDraw so measuring and painting use the same settings.
 */
package com.renralin.appsol.documentscanner.scanner.stickers.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

/**
 * A text bubble: draws its lines with the set font, size (sp), colour and alpha, stroke,
 * background drawable, alignment, bold/italic/capitals and shadow.
 */
public class BubbleTextView extends View {
    /**
     * One paint serves measuring, stroking and filling; its style, colour, alpha and shadow are
     * reset before each pass.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private Typeface mTypeface = Typeface.DEFAULT;
    /**
     * In sp; converted to pixels in preparePaint.
     */
    private float mFontSize = 24f;
    private int mFontColor = Color.BLACK;
    /**
     * Applied to both the stroke and the fill pass.
     */
    private int mAlpha = 255;
    private int mStrokeColor = Color.WHITE;
    /**
     * In pixels; 0 skips the stroke pass.
     */
    private int mStrokeWidth = 0;
    private Drawable mBackground;
    private int mBackgroundColor = Color.TRANSPARENT;
    private int mTextBackgroundOpacity = 255;
    private int mTextBackgroundRoundness = 0;
    private Paint.Align align = Paint.Align.CENTER;
    private boolean bold, italic, capital;
    private int mShadowColor = Color.BLACK;
    /**
     * 0 means the fill gets no shadow layer.
     */
    private float mShadowRadius = 0f;
    private float mShadowDY = 0f;

    public BubbleTextView(Context context) {
        super(context);
    }

    private void refresh() {
        // Layout is requested as well as a redraw, because text, font, stroke and shadow all
        // change the measured size.
        requestLayout();
        invalidate();
    }

    // Sets up the paint for everything but colour and style.
    private void preparePaint() {
        paint.setTypeface(mTypeface);
        // Example: 24sp at a scaled density of 2 gives a 48px text size.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mFontSize, getResources().getDisplayMetrics()));
        paint.setFakeBoldText(bold);
        // A negative skew leans the glyphs right, giving a slanted look without an italic
        // typeface.
        paint.setTextSkewX(italic ? -0.25f : 0f);
        paint.setTextAlign(align);
    }

    private String[] lines() {
        // The limit -1 keeps trailing empty strings, so "a\n" yields two lines and the blank last
        // line still adds height; toUpperCase uses the default locale.
        return (capital ? text.toUpperCase() : text).split("\n", -1);
    }

    private int pad() {
        // Example: stroke 4, shadow radius 2.5 and shadow dy -3 give 9.5, truncated to 9, plus 8
        // makes 17px on each side.
        return (int) (mStrokeWidth + mShadowRadius + Math.abs(mShadowDY)) + 8;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        preparePaint();
        float w = 0;
        String[] lines = lines();
        for (String line : lines) {
            w = Math.max(w, paint.measureText(line));
        }
        // One font spacing per line, empty lines included.
        int h = (int) Math.ceil(lines.length * paint.getFontSpacing());
        // resolveSize lets the parent's measure spec cap or override the wanted size.
        setMeasuredDimension(resolveSize((int) Math.ceil(w) + 2 * pad(), widthMeasureSpec),
                resolveSize(h + 2 * pad(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBackground != null) {
            mBackground.setBounds(0, 0, getWidth(), getHeight());
            mBackground.draw(canvas);
        }
        preparePaint();
        // x is where the paint's alignment anchors each line: its left edge, right edge or centre,
        // kept pad pixels from the sides.
        float x = align == Paint.Align.LEFT ? pad() : align == Paint.Align.RIGHT ? getWidth() - pad() : getWidth() / 2f;
        // ascent is negative, so subtracting it lowers the first baseline until the top of the
        // text sits at pad.
        float y = pad() - paint.ascent();
        for (String line : lines()) {
            if (mStrokeWidth > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(mStrokeWidth);
                paint.setColor(mStrokeColor);
                paint.setAlpha(mAlpha);
                // The shadow is cleared here so only the fill pass casts it, not the outline.
                paint.clearShadowLayer();
                canvas.drawText(line, x, y, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            // setColor also replaces alpha, so alpha is applied again after it.
            paint.setColor(mFontColor);
            paint.setAlpha(mAlpha);
            if (mShadowRadius > 0) {
                paint.setShadowLayer(mShadowRadius, 0, mShadowDY, mShadowColor);
            } else {
                paint.clearShadowLayer();
            }
            // The fill goes over the stroke, which is centred on the glyph edges, so only the
            // outer half of the stroke stays visible.
            canvas.drawText(line, x, y, paint);
            y += paint.getFontSpacing();
        }
    }

    /**
     * Returns the stored text, not the capitalised form that is drawn.
     */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        // null is stored as an empty string so lines() can always split it.
        this.text = text == null ? "" : text;
        refresh();
    }

    public void setmTypeface(Typeface typeface) {
        mTypeface = typeface;
        refresh();
    }

    public float getmFontSize() {
        return mFontSize;
    }

    public void setmFontSize(float size) {
        mFontSize = size;
        refresh();
    }

    public int getFontColor() {
        return mFontColor;
    }

    public void setFontColor(int color) {
        mFontColor = color;
        refresh();
    }

    // Text alpha, 0 to 255.
    public void setAlphaColor(int alpha) {
        mAlpha = alpha;
        refresh();
    }

    public int getStrokColor() {
        return mStrokeColor;
    }

    public void setStrokColor(int color) {
        mStrokeColor = color;
        refresh();
    }

    public int getmStrokeWidth() {
        return mStrokeWidth;
    }

    public void setmStrokeWidth(int width) {
        mStrokeWidth = width;
        refresh();
    }

    // Background drawn behind the text over the whole view.
    public void setImageBitmapRes(Drawable drawable) {
        mBackground = drawable;
        refresh();
    }

    public int getmBackgroundColor() {
        return mBackgroundColor;
    }

    public void setmBackgroundColor(int color) {
        mBackgroundColor = color;
        refresh();
    }

    public int getmTextBackgroundOpacity() {
        return mTextBackgroundOpacity;
    }

    public void setmTextBackgroundOpacity(int opacity) {
        mTextBackgroundOpacity = opacity;
        refresh();
    }

    public int getmTextBackgroundRoundness() {
        return mTextBackgroundRoundness;
    }

    public void setmTextBackgroundRoundness(int roundness) {
        mTextBackgroundRoundness = roundness;
        refresh();
    }

    // Only true switches to the alignment; the three calls replace each other.
    public void setLeft(boolean left) {
        if (left) {
            align = Paint.Align.LEFT;
        }
        refresh();
    }

    public void setRIght(boolean right) {
        if (right) {
            align = Paint.Align.RIGHT;
        }
        refresh();
    }

    public void setCenter(boolean center) {
        if (center) {
            align = Paint.Align.CENTER;
        }
        refresh();
    }

    // Toggles bold.
    public void setBold() {
        bold = !bold;
        refresh();
    }

    // Toggles italic.
    public void setItalic() {
        italic = !italic;
        refresh();
    }

    // Toggles drawing the text in capitals.
    public void setIsCapital() {
        capital = !capital;
        refresh();
    }

    public int getmShadowColor() {
        return mShadowColor;
    }

    public void setmShadowColor(int color) {
        mShadowColor = color;
        refresh();
    }

    public float getmShadowRadius() {
        return mShadowRadius;
    }

    public void setmShadowRadius(float radius) {
        mShadowRadius = radius;
        refresh();
    }

    public float getmShadowDY() {
        return mShadowDY;
    }

    public void setmShadowDY(float dy) {
        mShadowDY = dy;
        refresh();
    }
}
