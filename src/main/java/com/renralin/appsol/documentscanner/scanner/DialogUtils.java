/*
 * Builds the bottom-anchored editing panels and confirm dialogs used by the scanner's sticker
 * editor. createTextDialog inflates a text-styling panel whose controls write straight into a
 * BubbleTextView. A bottom menu switches which sub-panel is visible, and swatch taps open a
 * flower-wheel picker through getColorDialog, which routes the picked color by the tapped view's
 * id. createTextStikcersDialog builds a smaller panel that recolors a TextStickerView. The confirm
 * helpers show either a platform AlertDialog or a custom-layout dialog and report the choice
 * through ConfirmDialogOnClickListener. The static currentBubbleTextView is the one piece of
 * shared state; it is overwritten on every createTextDialog call.
 */
package com.renralin.appsol.documentscanner.scanner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.documentscanner.DocScannerApp;
import com.renralin.appsol.documentscanner.R;
import com.renralin.appsol.documentscanner.scanner.adapters.BottomMenuAdapter;
import com.renralin.appsol.documentscanner.scanner.adapters.ColorsAdapter;
import com.renralin.appsol.documentscanner.scanner.adapters.FontsAdapter;
import com.renralin.appsol.documentscanner.scanner.models.BottomMenuInfo;
import com.renralin.appsol.documentscanner.scanner.stickers.SamplesAdapter;
import com.renralin.appsol.documentscanner.scanner.stickers.view.BubbleInputDialog;
import com.renralin.appsol.documentscanner.scanner.stickers.view.BubbleTextView;
import com.renralin.appsol.documentscanner.scanner.stickers.view.TextStickerView;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.io.IOException;
import java.util.ArrayList;

@SuppressWarnings({
        "WeakerAccess"
})
public class DialogUtils {
    // Holds the BubbleTextView passed to the most recent createTextDialog call, so other code can
    // reach it through getCurrentBubbleTextView; it stays null until the first call.
    private static BubbleTextView currentBubbleTextView;

    // Returns an unshown Dialog, so the caller must call show(). Most listeners close over
    // bubbleTextView and change it as the user moves controls, so edits apply live and are never
    // rolled back. The stroke, opacity, roundness, shadow and background handlers read from or
    // call bubbleTextView without a null check, so this method expects a non-null view.
    public static Dialog createTextDialog(final Context context, final BubbleTextView bubbleTextView) {
        currentBubbleTextView = bubbleTextView;
        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") final View layout = inflater.inflate(R.layout.text_layout, null);
        // The translucent no-title theme lets the panel overlay the editor. Once the content view
        // is set, the window is anchored full-width at the bottom and sized to its content.
        Dialog newDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        Window window = newDialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        newDialog.setCanceledOnTouchOutside(true);
        newDialog.setContentView(layout);
        ImageView imgBold = layout.findViewById(R.id.imgBold);
        imgBold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bubbleTextView != null) {
                    bubbleTextView.setBold();
                }
            }
        });
        ImageView imgItalic = layout.findViewById(R.id.imgItalic);
        imgItalic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bubbleTextView != null) {
                    bubbleTextView.setItalic();
                }
            }
        });
        ImageView imgCapital = layout.findViewById(R.id.imgCapital);
        imgCapital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bubbleTextView != null) {
                    bubbleTextView.setIsCapital();
                }
            }
        });
        // Progress goes to setmFontSize unchanged, so the bar's range sets the range of font
        // sizes.
        SeekBar seek = layout.findViewById(R.id.seekbartxtSize);
        seek.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.WHITE,
                PorterDuff.Mode.MULTIPLY));
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (bubbleTextView != null) {
                    bubbleTextView.setmFontSize(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        SeekBar seekTemp = layout.findViewById(R.id.seekbar_temp);
        seekTemp.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.WHITE,
                PorterDuff.Mode.MULTIPLY));

        ImageView imgLeft = layout.findViewById(R.id.imgIsLeft);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bubbleTextView != null) {
                    bubbleTextView.setLeft(true);
                }
            }
        });
        ImageView imgRight = layout.findViewById(R.id.imgisRight);
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bubbleTextView != null) {
                    bubbleTextView.setRIght(true);
                }
            }
        });
        ImageView imgCenter = layout.findViewById(R.id.imgIsCenter);
        imgCenter.setOnClickListener(v -> {
            if (bubbleTextView != null) {
                bubbleTextView.setCenter(true);
            }
        });
        RecyclerView samplesView = layout.findViewById(R.id.recyclerViewTextdialog);
        RecyclerView fontsView = layout.findViewById(R.id.recyclerViewFont);
        View layoutFormat = layout.findViewById(R.id.layoutFormat);
        View layoutColors = layout.findViewById(R.id.layoutColors);
        View layoutStroke = layout.findViewById(R.id.layoutStroke);
        View layoutBackground = layout.findViewById(R.id.layoutBackground);
        View layoutShadow = layout.findViewById(R.id.layoutShadow);
        // Menu positions follow the order of gettexItems: 0 Edit Text, 1 Font, 2 Format, 3 Color,
        // 4 Stroke, 5 Highlight (background), 6 Shadow. Reordering that list changes which branch
        // runs below.
        BottomMenuAdapter adapter = new BottomMenuAdapter(gettexItems(), context, new OnclickRecylcerView() {
            @Override
            public void onclick(int pos) {
                // The counter is a static field on ResultFragment and is bumped on every menu tap,
                // so other code that touches it shares the same count.
                ResultFragment.subAdCounter++;
                // When the shared count reaches a multiple of 7 (7, 14, 21…), showInterstitial
                // runs. This needs the application object to be DocScannerApp and the context to
                // be an AppCompatActivity, because both are cast.
                if (ResultFragment.subAdCounter % 7 == 0){
                    ((DocScannerApp) context.getApplicationContext()).showInterstitial((AppCompatActivity)context);
                }
                switch (pos) {
                    case 0:
                        // Edit Text hands editing to a separate BubbleInputDialog. Its callback
                        // writes the entered text into the bubble view it receives and dismisses
                        // this panel.
                        BubbleInputDialog inputDialog = new BubbleInputDialog(context);
                        inputDialog.setCompleteCallBack((bubbleView, text) -> {
                            if (bubbleView != null) {
                                ((BubbleTextView) bubbleView).setText(text);
                            }
                            newDialog.dismiss();
                        });
                        inputDialog.setBubbleTextView(bubbleTextView);
                        inputDialog.show();
                        // The input field is focused and clicked right after show() so it is ready
                        // for typing. This panel is dismissed at once rather than waiting for the
                        // callback.
                        final View et_bubble = inputDialog.findViewById(R.id.et_bubble_input);
                        et_bubble.requestFocus();
                        et_bubble.performClick();
                        newDialog.dismiss();
                        break;
                    // Positions 1 to 6 each make one sub-panel visible and hide the other five, so
                    // only one section shows at a time.
                    case 1:
                        fontsView.setVisibility(View.VISIBLE);
                        layoutFormat.setVisibility(View.GONE);
                        layoutColors.setVisibility(View.GONE);
                        layoutStroke.setVisibility(View.GONE);
                        layoutBackground.setVisibility(View.GONE);
                        layoutShadow.setVisibility(View.GONE);
                        break;
                    case 2:
                        fontsView.setVisibility(View.GONE);
                        layoutFormat.setVisibility(View.VISIBLE);
                        layoutColors.setVisibility(View.GONE);
                        layoutStroke.setVisibility(View.GONE);
                        layoutBackground.setVisibility(View.GONE);
                        layoutShadow.setVisibility(View.GONE);
                        break;
                    case 3:
                        fontsView.setVisibility(View.GONE);
                        layoutFormat.setVisibility(View.GONE);
                        layoutColors.setVisibility(View.VISIBLE);
                        layoutStroke.setVisibility(View.GONE);
                        layoutBackground.setVisibility(View.GONE);
                        layoutShadow.setVisibility(View.GONE);
                        break;
                    case 4:
                        fontsView.setVisibility(View.GONE);
                        layoutFormat.setVisibility(View.GONE);
                        layoutColors.setVisibility(View.GONE);
                        layoutStroke.setVisibility(View.VISIBLE);
                        layoutBackground.setVisibility(View.GONE);
                        layoutShadow.setVisibility(View.GONE);
                        break;
                    case 5:
                        fontsView.setVisibility(View.GONE);
                        layoutFormat.setVisibility(View.GONE);
                        layoutColors.setVisibility(View.GONE);
                        layoutStroke.setVisibility(View.GONE);
                        layoutBackground.setVisibility(View.VISIBLE);
                        layoutShadow.setVisibility(View.GONE);
                        break;
                    case 6:
                        fontsView.setVisibility(View.GONE);
                        layoutFormat.setVisibility(View.GONE);
                        layoutColors.setVisibility(View.GONE);
                        layoutStroke.setVisibility(View.GONE);
                        layoutBackground.setVisibility(View.GONE);
                        layoutShadow.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // The horizontal list of menu items is the switch that drives the cases above.
        samplesView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        samplesView.setAdapter(adapter);
        ImageView imgBack = layout.findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.dismiss();
            }
        });
        // The font list is the names in the "fonts" assets folder. It is null if listing throws an
        // IOException.
        String[] assetsFiles = listAssetFiles("fonts", context);
        FontsAdapter fontsAdapter = new FontsAdapter(context, assetsFiles, new OnclickRecylcerView() {
            @Override
            public void onclick(int pos) {

                if (bubbleTextView != null) {
                    // The folder is listed again on each tap and indexed by pos, so the tap relies
                    // on this listing having the same order as the one given to the adapter.
                    String[] fontFiles = listAssetFiles("fonts", context);
                    // Asset paths are relative to the assets root, so each file name is prefixed
                    // with "fonts/" to build the path.
                    Typeface mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFiles[pos]);
                    bubbleTextView.setmTypeface(mTypeface);
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,
                false);
        fontsView.setLayoutManager(linearLayoutManager);
        fontsView.setAdapter(fontsAdapter);
        RecyclerView colorsView = layout.findViewById(R.id.recyclerViewColors);
        // The same boolean array is passed to the text, stroke and background color adapters. Any
        // selection flags one adapter writes are visible to the other two.
        boolean[] selectedColors = new boolean[context.getResources().getStringArray(R.array.colors).length];
        ColorsAdapter colorsAdapter = new ColorsAdapter(context, context.getResources().getStringArray(R.array.colors)
                , selectedColors, new OnclickRecylcerView() {
            @Override
            public void onclick(int pos) {
                if (bubbleTextView != null) {
                    // pos indexes the R.array.colors strings, and each is parsed with
                    // Color.parseColor. Color.parseColor throws IllegalArgumentException on a
                    // string it cannot parse.
                    bubbleTextView.setFontColor(Color.parseColor(context.getResources().getStringArray(R.array.colors)[pos]));
                }
            }
        });
        colorsView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        colorsView.setAdapter(colorsAdapter);
        SeekBar seekBarColorOp = layout.findViewById(R.id.seekbarColorOp);
        seekBarColorOp.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.WHITE,
                PorterDuff.Mode.MULTIPLY));
        seekBarColorOp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (bubbleTextView != null) {
                    // The raw progress goes to setAlphaColor, so the bar's range decides the range
                    // of text alpha values.
                    bubbleTextView.setAlphaColor(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        RecyclerView strokeColorView = layout.findViewById(R.id.recyclerViewStrokeColor);
        ColorsAdapter strokeColorsAdapter = new ColorsAdapter(context, context.getResources().getStringArray(R.array.colors)
                , selectedColors, new OnclickRecylcerView() {
            @Override
            public void onclick(int pos) {
                if (bubbleTextView != null) {
                    bubbleTextView.setStrokColor(Color.parseColor(context.getResources().getStringArray(R.array.colors)[pos]));
                }
            }
        });
        strokeColorView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        strokeColorView.setAdapter(strokeColorsAdapter);
        SeekBar seekBarStroce = layout.findViewById(R.id.seekbarStrok);
        seekBarStroce.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.WHITE,
                PorterDuff.Mode.MULTIPLY));
        // The bar starts at the view's current stroke width, so opening the panel reflects the
        // existing style instead of resetting it.
        seekBarStroce.setProgress(bubbleTextView.getmStrokeWidth());
        seekBarStroce.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                bubbleTextView.setmStrokeWidth(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        RecyclerView backgroundColorsView = layout.findViewById(R.id.recyclerViewBackgroundColor);
        ColorsAdapter backgroundColorsAdapter = new ColorsAdapter(context, context.getResources().getStringArray(R.array.colors)
                , selectedColors, new OnclickRecylcerView() {
            @Override
            public void onclick(int pos) {
                // The font size is read first and written back last, so whatever size was in
                // effect before the background was rebuilt is the one left afterward.
                float size = bubbleTextView.getmFontSize();
                // A fresh sticker_bg drawable is built on each tap from the picked color plus the
                // opacity and roundness stored on the view. The new color is then stored with
                // setmBackgroundColor so the opacity and roundness handlers can rebuild the
                // background with it.
                final GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.sticker_bg);
                drawable.setColor(Color.parseColor(context.getResources().getStringArray(R.array.colors)[pos]));
                drawable.setAlpha(bubbleTextView.getmTextBackgroundOpacity());
                drawable.setCornerRadius(bubbleTextView.getmTextBackgroundRoundness());
                bubbleTextView.setImageBitmapRes(drawable);
                bubbleTextView.setmBackgroundColor(Color.parseColor(context.getResources().getStringArray(R.array.colors)[pos]));
                bubbleTextView.setmFontSize(size);
            }
        });
        backgroundColorsView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        backgroundColorsView.setAdapter(backgroundColorsAdapter);
        SeekBar seekBarOpacity = layout.findViewById(R.id.seekbarOpacity);
        seekBarOpacity.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.WHITE,
                PorterDuff.Mode.MULTIPLY));
        // The opacity bar starts at the stored opacity, and its progress is applied with
        // Drawable.setAlpha, whose range is 0 to 255.
        seekBarOpacity.setProgress(bubbleTextView.getmTextBackgroundOpacity());
        seekBarOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Like the color handler, this one saves the font size, stores the new opacity,
                // rebuilds the background from the stored color, the new alpha and the stored
                // roundness, and then restores the size.
                float size = bubbleTextView.getmFontSize();
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.sticker_bg);
                bubbleTextView.setmTextBackgroundOpacity(i);
                ((GradientDrawable) drawable).setColor(bubbleTextView.getmBackgroundColor());
                drawable.setAlpha(i);
                ((GradientDrawable) drawable).setCornerRadius(bubbleTextView.getmTextBackgroundRoundness());
                bubbleTextView.setImageBitmapRes((GradientDrawable) drawable);
                bubbleTextView.setmFontSize(size);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        SeekBar seekBarRoundness = layout.findViewById(R.id.seekbarRoundness);
        seekBarRoundness.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.WHITE,
                PorterDuff.Mode.MULTIPLY));
        // The roundness bar starts at the stored corner radius, and its progress is used directly
        // as the corner radius.
        seekBarRoundness.setProgress(bubbleTextView.getmTextBackgroundRoundness());
        seekBarRoundness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The new roundness is stored before the drawable is built, so the following
                // getmTextBackgroundRoundness call already returns i.
                float size = bubbleTextView.getmFontSize();
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.sticker_bg);
                bubbleTextView.setmTextBackgroundRoundness(i);
                ((GradientDrawable) drawable).setColor(bubbleTextView.getmBackgroundColor());
                drawable.setAlpha(bubbleTextView.getmTextBackgroundOpacity());
                ((GradientDrawable) drawable).setCornerRadius(bubbleTextView.getmTextBackgroundRoundness());
                bubbleTextView.setImageBitmapRes((GradientDrawable) drawable);
                bubbleTextView.setmFontSize(size);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Each swatch below opens the same picker. getColorDialog tells the swatches apart by this
        // view's id, so the ids here must match the branches there.
        final ImageView imgColorsC = layout.findViewById(R.id.imgColorsC);
        imgColorsC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getColorDialog(context, bubbleTextView, imgColorsC);
            }
        });
        layout.findViewById(R.id.imgStrokeColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getColorDialog(context, bubbleTextView, (ImageView) view);
            }
        });
        layout.findViewById(R.id.imgColorBackground).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getColorDialog(context, bubbleTextView, (ImageView) view);
            }
        });
        ImageView imgColorShadow = layout.findViewById(R.id.imgColorShadow);
        // Only the shadow swatch starts with the view's current color. The other swatches take on
        // a color only after a pick from the wheel.
        imgColorShadow.setBackgroundColor(bubbleTextView.getmShadowColor());
        imgColorShadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getColorDialog(context, bubbleTextView, (ImageView) view);
            }
        });
        SeekBar seekBarRadius = layout.findViewById(R.id.seekbarRadius);
        seekBarRadius.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.WHITE,
                PorterDuff.Mode.MULTIPLY));
        // Progress is the stored radius times 2, the inverse of getConvertedValue. A radius of 3.5
        // starts the bar at 7, and moving it to 7 sets 3.5 again.
        seekBarRadius.setProgress((int) (bubbleTextView.getmShadowRadius() * 2));
        seekBarRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // getConvertedValue halves the progress, so each step of the bar is 0.5 of shadow
                // radius.
                bubbleTextView.setmShadowRadius(getConvertedValue(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        SeekBar seekBarDy = layout.findViewById(R.id.seekbarDy);
        seekBarDy.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.WHITE,
                PorterDuff.Mode.MULTIPLY));
        // The vertical shadow offset uses the same half-step mapping as the radius. For example, a
        // stored 2.0 shows as progress 4.
        seekBarDy.setProgress((int) (bubbleTextView.getmShadowDY() * 2));
        seekBarDy.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                bubbleTextView.setmShadowDY(getConvertedValue(i));
                Log.d("SHADOW_VALUE", String.valueOf(getConvertedValue(i)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Called after setCanceledOnTouchOutside(true), so it overrides the cancelable state that
        // call turned on. The back key does not cancel the panel, so imgBack and the Edit Text
        // path are the dismiss calls in this method.
        newDialog.setCancelable(false);
        return newDialog;
    }

    // The live-selection listener does nothing, so a color is applied only when "ok" is pressed.
    // The target property is chosen from the id of the ImageView that was tapped.
    public static void getColorDialog(final Context context, final BubbleTextView bubbleTextView, final ImageView imageView) {
        ColorPickerDialogBuilder
                .with(context)
                .setTitle("Choose color")
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        int id = imageView.getId();
                        // Four ids are handled: text color, stroke color, background and shadow
                        // color. For any other id the tapped view and the text are left unchanged.
                        if (id == R.id.imgColorsC) {
                            imageView.setBackgroundColor(selectedColor);
                            bubbleTextView.setFontColor(selectedColor);
                        } else if (id == R.id.imgStrokeColor) {
                            imageView.setBackgroundColor(selectedColor);
                            bubbleTextView.setStrokColor(selectedColor);
                        } else if (id == R.id.imgColorBackground) {
                            imageView.setBackgroundColor(selectedColor);
                            // The background branch rebuilds sticker_bg from the picked color and
                            // the stored opacity and roundness, as the palette handler does. It
                            // then stores the color for later rebuilds by the opacity and
                            // roundness bars.
                            final GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.sticker_bg);
                            drawable.setColor(selectedColor);
                            drawable.setAlpha(bubbleTextView.getmTextBackgroundOpacity());
                            drawable.setCornerRadius(bubbleTextView.getmTextBackgroundRoundness());
                            bubbleTextView.setImageBitmapRes(drawable);
                            bubbleTextView.setmBackgroundColor(selectedColor);
                        } else if (id == R.id.imgColorShadow) {
                            imageView.setBackgroundColor(selectedColor);
                            bubbleTextView.setmShadowColor(selectedColor);
                        }
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .build()
                .show();
    }

    // A smaller panel with the same bottom-anchored window setup, used to recolor a
    // TextStickerView. Both the palette and the custom swatch end in changeBitmapColor. Like
    // createTextDialog, it returns the dialog without showing it.
    public static Dialog createTextStikcersDialog(Context context, final TextStickerView bubbleTextView) {
        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") final View layout = inflater.inflate(R.layout.text_stikcer_layout_dialog, null);
        Dialog newDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        Window window = newDialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        newDialog.setCanceledOnTouchOutside(true);
        newDialog.setContentView(layout);
        RecyclerView strokeColorView = layout.findViewById(R.id.recyclerViewStrokeColor);
        // The colors resource is shown through SamplesAdapter here. A tap parses the string at pos
        // and recolors the sticker bitmap.
        SamplesAdapter strokeColorsAdapter = new SamplesAdapter(context, context.getResources().getStringArray(R.array.colors)
                , new OnclickRecylcerView() {
            @Override
            public void onclick(int pos) {
                if (bubbleTextView != null) {
                    bubbleTextView.changeBitmapColor(Color.parseColor(context.getResources().getStringArray(R.array.colors)[pos]));
                }
            }
        });
        strokeColorView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        strokeColorView.setAdapter(strokeColorsAdapter);
        ImageView imgColorsC = layout.findViewById(R.id.imgColorSticker);
        // The swatch starts at the sticker's current bitmap color so the user sees the color in
        // effect.
        imgColorsC.setBackgroundColor(bubbleTextView.getmColorBimap());
        imgColorsC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static type of bubbleTextView is TextStickerView, so this resolves to the
                // getColorDialog overload that only recolors the bitmap, not the id-dispatching
                // one.
                getColorDialog(context, bubbleTextView, imgColorsC);
            }
        });
        newDialog.setCancelable(false);
        return newDialog;
    }

    // Callback pair for the confirm dialogs. Each one is called after a button press; the custom
    // dialog dismisses itself first, while the AlertDialog's cancel button calls
    // onCancelButtonOnClick before cancel().
    public interface ConfirmDialogOnClickListener {
        void onOKButtonOnClick();
        void onCancelButtonOnClick();
    }

    // Resolves both string resources, then picks the dialog by platform level. On API 21
    // (Lollipop) and above it uses the AlertDialog path, which shows itself and can return null.
    // Below that it builds the custom dialog and shows it here, so callers always receive a dialog
    // that is already showing, or null.
    public static Dialog showCoolConfirmDialog(Context context, @StringRes int title, @StringRes int message,
                                               DialogUtils.ConfirmDialogOnClickListener listener) {

        String titlePart = context.getResources().getString(title);
        String messagePart = context.getResources().getString(message);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return DialogUtils.showConfirmDialog(context, titlePart, messagePart, listener);
        } else {
            Dialog dialog = DialogUtils.createCustomConfirmDialog(context, titlePart, messagePart, listener);
            dialog.show();
            return dialog;
        }
    }

    public static Dialog createCustomConfirmDialog(Context context, String title,
                                                   String message,
                                                   final ConfirmDialogOnClickListener listener) {

        // Fills in the ok and cancel labels from the photo_editor string resources and delegates
        // to the full overload.
        String okText = context.getString(R.string.photo_editor_ok);
        String cancelText = context.getString(R.string.photo_editor_cancel);
        return createCustomConfirmDialog(context, title, message, okText, cancelText, listener);
    }

    // Returns the dialog unshown. Both buttons dismiss before calling the listener, and a null
    // listener just closes the dialog. Because it is cancelable, the back key closes it without
    // calling either callback.
    public static Dialog createCustomConfirmDialog(Context context, String title,
                                                   String message,
                                                   String okText, String cancelText,
                                                   final ConfirmDialogOnClickListener listener) {
        final Dialog myDialog = new Dialog(context);
        // The no-title feature must be requested before setContentView adds content, which is why
        // this call comes first.
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        @SuppressLint("InflateParams")
        View layoutView = LayoutInflater.from(context).inflate(R.layout.photo_editor_dialog_confirm, null);
        ((TextView) layoutView.findViewById(R.id.titleView)).setText(title);
        ((TextView) layoutView.findViewById(R.id.contentView)).setText(message);
        TextView cancelButton = layoutView.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                if (listener != null) {
                    listener.onCancelButtonOnClick();
                }
            }
        });

        TextView okButton = layoutView.findViewById(R.id.okButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                if (listener != null) {
                    listener.onOKButtonOnClick();
                }
            }
        });

        cancelButton.setText(cancelText);
        okButton.setText(okText);

        myDialog.setTitle(title);
        myDialog.setContentView(layoutView);
        myDialog.setCancelable(true);
        return myDialog;
    }

    // Returns null without showing anything when the context is null or its activity is finishing,
    // so callers must handle null. The context is cast to Activity, so it must be one.
    public static Dialog showConfirmDialog(Context context, @NonNull String title,
                                           @NonNull String message,
                                           @Nullable final ConfirmDialogOnClickListener listener) {

        if (context == null)
            return null;

        AlertDialog dialog = null;
        if (((Activity) context).isFinishing()){
            return dialog;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Not cancelable, so the dialog closes only through its two buttons and exactly one
        // callback runs. The positive button relies on the AlertDialog closing itself on a button
        // press, while the negative one calls the listener and then cancel().
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (listener != null) {
                                    listener.onOKButtonOnClick();
                                }
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (listener != null) {
                                    listener.onCancelButtonOnClick();
                                }
                                dialog.cancel();
                            }
                        });

        dialog = builder.create();
        dialog.show();

        return dialog;
    }

    // Returns the view most recently passed to createTextDialog, or null if that method has not
    // run yet.
    public static BubbleTextView getCurrentBubbleTextView() {
        return currentBubbleTextView;
    }

    // Overload for TextStickerView. Pressing "ok" paints the swatch and recolors the sticker
    // bitmap regardless of which view was tapped; cancel and live selection do nothing.
    public static void getColorDialog(final Context context, final TextStickerView bubbleTextView, final ImageView imageView) {
        ColorPickerDialogBuilder
                .with(context)
                .setTitle("Choose color")
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        imageView.setBackgroundColor(selectedColor);
                        bubbleTextView.changeBitmapColor(selectedColor);
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .build()
                .show();
    }

    // The index of each entry is the pos value matched by the switch in createTextDialog, so
    // adding or moving an entry changes which panel a tap opens.
    public static ArrayList<BottomMenuInfo> gettexItems() {
        ArrayList<BottomMenuInfo> items = new ArrayList<>();
        items.add(new BottomMenuInfo("Edit Text", R.drawable.ic_edit_pencil, true));
        items.add(new BottomMenuInfo("Font", R.drawable.ic_font, true));
        items.add(new BottomMenuInfo("Format", R.drawable.ic_format, false));
        items.add(new BottomMenuInfo("Color", R.drawable.ic_color, false));
        items.add(new BottomMenuInfo("Stroke", R.drawable.ic_stroke, false));
        items.add(new BottomMenuInfo("Highlight", R.drawable.ic_higlight, false));
        items.add(new BottomMenuInfo("Shadow", R.drawable.ic_shadow, false));
        return items;
    }

    // Returns the names under an assets path, or null when the listing throws IOException, because
    // the exception is swallowed and the initial null is returned.
    private static String[] listAssetFiles(String path, Context context) {
        String[] list = null;
        try {
            list = context.getAssets().list(path);

        } catch (IOException e) {

        }
        return list;
    }

    // Maps a seek bar step to a half unit: 0 gives 0.0, 7 gives 3.5, 20 gives 10.0. The shadow
    // bars start at the stored value times 2 so the mapping round-trips.
    public static float getConvertedValue(int intVal) {
        float floatVal = .5f;
        floatVal *= intVal;
        return floatVal;
    }
}
