// Stand-in for the QuadFlask colour picker (not served): a small dialog of colour swatches.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Builds an AlertDialog holding rows of swatches: density hues at three shades, then a grey
 * row from black to white. White is selected at first; a tap selects a swatch.
 */
public class ColorPickerDialogBuilder {
    private final Context context;
    private final AlertDialog.Builder builder;
    private int density = 10;
    private int selectedColor = Color.WHITE;
    private View selectedSwatch;
    private OnColorSelectedListener onColorSelectedListener;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    /**
     * Ignored here, unlike the library, which sets the kind of colour wheel drawn; this stub has
     * no wheel at all.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        onColorSelectedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, ColorPickerClickListener listener) {
        // The array holds only the selected colour, whereas the library fills it with the colours
        // of its preview slots.
        builder.setPositiveButton(text, (dialog, which) ->
                listener.onClick(dialog, selectedColor, new Integer[]{selectedColor}));
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /**
     * Builds a grid of tappable swatches where the library builds a colour wheel.
     */
    public AlertDialog build() {
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setPadding((int) (16 * dp), (int) (8 * dp), (int) (16 * dp), 0);
        float[][] shades = {{1f, 1f}, {0.45f, 1f}, {1f, 0.55f}};
        for (int row = 0; row <= shades.length; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int i = 0; i < density; i++) {
                int grey = 255 * i / (density - 1);
                int color = row < shades.length
                        ? Color.HSVToColor(new float[]{360f * i / density, shades[row][0], shades[row][1]})
                        : Color.rgb(grey, grey, grey);
                View swatch = new View(context);
                swatch.setTag(color);
                swatch.setOnClickListener(this::select);
                mark(swatch, color == selectedColor && selectedSwatch == null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (32 * dp), 1f);
                params.setMargins((int) (2 * dp), (int) (2 * dp), (int) (2 * dp), (int) (2 * dp));
                line.addView(swatch, params);
            }
            grid.addView(line);
        }
        builder.setView(grid);
        return builder.create();
    }

    private void select(View swatch) {
        mark(selectedSwatch, false);
        mark(swatch, true);
        selectedColor = (Integer) swatch.getTag();
        if (onColorSelectedListener != null) {
            onColorSelectedListener.onColorSelected(selectedColor);
        }
    }

    /** Paints a swatch; the selected one gets a ring that contrasts with its colour. */
    private void mark(View swatch, boolean selected) {
        if (swatch == null) {
            return;
        }
        int color = (Integer) swatch.getTag();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        float dp = context.getResources().getDisplayMetrics().density;
        if (selected) {
            drawable.setStroke((int) (3 * dp), light(color) ? Color.BLACK : Color.WHITE);
            selectedSwatch = swatch;
        } else {
            drawable.setStroke((int) dp, Color.LTGRAY);
        }
        swatch.setBackground(drawable);
    }

    private static boolean light(int color) {
        return 299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color) > 150000;
    }
}
