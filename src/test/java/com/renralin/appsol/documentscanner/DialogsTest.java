/*
 * Robolectric tests, with native graphics so drawing gives real pixels, of the dialogs built by
 * DialogUtils, each hosted on a fresh SettingsActivity. They cover the text-style dialog for a
 * BubbleTextView, the colour dialog for a TextStickerView, and the confirm dialogs. Helpers open a
 * dialog and run the main looper, tap rows of its RecyclerViews, and drive the colour picker. They
 * also render a view to a bitmap, so changes can compare pixels before and after each control.
 */
package com.renralin.appsol.documentscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.documentscanner.activities.SettingsActivity;
import com.renralin.appsol.documentscanner.scanner.DialogUtils;
import com.renralin.appsol.documentscanner.scanner.ResultFragment;
import com.renralin.appsol.documentscanner.scanner.stickers.view.BubbleInputDialog;
import com.renralin.appsol.documentscanner.scanner.stickers.view.BubbleTextView;
import com.renralin.appsol.documentscanner.scanner.stickers.view.TextStickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogsTest {
    /**
     * The menu list, whose positions are 0 Edit Text, 1 Font, 2 Format, 3 Color, 4 Stroke, 5
     * Highlight and 6 Shadow.
     */
    private static final int MENU = R.id.recyclerViewTextdialog;
    private SettingsActivity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The menu tap counter is static, so it is reset here; otherwise taps in an earlier test
        // would shift which tap asks for an ad.
        ResultFragment.subAdCounter = 0;
    }

    @Test
    public void textDialogControlsChangeTheBubbleAndEditTextSetsItsText() {
        BubbleTextView b = new BubbleTextView(host);
        // Two lines of different widths, so the left, right and centre buttons each move the short
        // line and change the render.
        b.setText("ab\nwide line");
        Dialog d = open(b);
        changes(b, () -> d.findViewById(R.id.imgBold).performClick());
        changes(b, () -> d.findViewById(R.id.imgItalic).performClick());
        changes(b, () -> d.findViewById(R.id.imgCapital).performClick());
        changes(b, () -> bar(d, R.id.seekbartxtSize).setProgress(30));
        changes(b, () -> d.findViewById(R.id.imgIsLeft).performClick());
        changes(b, () -> d.findViewById(R.id.imgisRight).performClick());
        changes(b, () -> d.findViewById(R.id.imgIsCenter).performClick());
        // A menu tap first opens the panel whose controls are driven next.
        tap(d, MENU, 1);
        RecyclerView fonts = d.findViewById(R.id.recyclerViewFont);
        // The last font in the list is picked and must draw differently from the current one.
        changes(b, () -> tap(d, R.id.recyclerViewFont, fonts.getAdapter().getItemCount() - 1));
        tap(d, MENU, 3);
        changes(b, () -> tap(d, R.id.recyclerViewColors, 2));
        changes(b, () -> bar(d, R.id.seekbarColorOp).setProgress(90));
        tap(d, MENU, 4);
        changes(b, () -> bar(d, R.id.seekbarStrok).setProgress(4));
        changes(b, () -> tap(d, R.id.recyclerViewStrokeColor, 2));
        tap(d, MENU, 5);
        changes(b, () -> tap(d, R.id.recyclerViewBackgroundColor, 5));
        changes(b, () -> bar(d, R.id.seekbarOpacity).setProgress(120));
        changes(b, () -> bar(d, R.id.seekbarRoundness).setProgress(30));
        tap(d, MENU, 6);
        changes(b, () -> bar(d, R.id.seekbarRadius).setProgress(10));
        changes(b, () -> bar(d, R.id.seekbarDy).setProgress(10));

        // Position 0 opens the text input dialog filled with the bubble's text. Done writes the
        // new text and closes both dialogs.
        tap(d, MENU, 0);
        BubbleInputDialog input = (BubbleInputDialog) ShadowDialog.getLatestDialog();
        EditText field = input.findViewById(R.id.et_bubble_input);
        assertEquals("ab\nwide line", field.getText().toString());
        field.setText("New words");
        input.findViewById(R.id.bubble_input_done).performClick();
        assertEquals("New words", b.getText());
        assertFalse(input.isShowing());
        assertFalse(d.isShowing());
    }

    @Test
    public void menuPositionsShowTheirPanelAndEverySeventhTapAsksForAnAd() {
        Dialog d = open(new BubbleTextView(host));
        // titles is indexed by menu position and panels by position minus one, since position 0
        // opens the input dialog rather than a panel.
        String[] titles = {"Edit Text", "Font", "Format", "Color", "Stroke", "Highlight", "Shadow"};
        int[] panels = {R.id.recyclerViewFont, R.id.layoutFormat, R.id.layoutColors, R.id.layoutStroke,
                R.id.layoutBackground, R.id.layoutShadow};
        DocScannerApp app = (DocScannerApp) host.getApplication();
        int ads = app.getAdCounter();
        // Positions 1 to 6 make six taps, each showing only its own panel and leaving the ad
        // counter unchanged.
        for (int p = 1; p <= 6; p++) {
            View item = tap(d, MENU, p);
            assertEquals(titles[p], ((TextView) item.findViewById(R.id.item_menu_title)).getText().toString());
            for (int k = 0; k < panels.length; k++) {
                assertEquals(k == p - 1 ? View.VISIBLE : View.GONE, d.findViewById(panels[k]).getVisibility());
            }
            assertEquals(ads, app.getAdCounter());
        }
        // The seventh tap since setUp raises the counter by one and still shows its panel.
        tap(d, MENU, 2);
        assertEquals(ads + 1, app.getAdCounter());
        assertEquals(View.VISIBLE, d.findViewById(R.id.layoutFormat).getVisibility());
    }

    @Test
    public void barsStartAtTheBubblesValuesAndShadowBarsGiveHalfTheirProgress() {
        BubbleTextView b = new BubbleTextView(host);
        b.setmShadowRadius(4);
        b.setmShadowDY(1.5f);
        b.setmStrokeWidth(5);
        Dialog d = open(b);
        // Shadow bars show twice the value: radius 4 gives progress 8 and DY 1.5 gives 3, while
        // stroke width maps one to one. Moving the bars gives back half the progress: 7 / 2 = 3.5
        // and 9 / 2 = 4.5.
        assertEquals(8, bar(d, R.id.seekbarRadius).getProgress());
        assertEquals(3, bar(d, R.id.seekbarDy).getProgress());
        assertEquals(5, bar(d, R.id.seekbarStrok).getProgress());
        // Opening the dialog leaves the bubble's radius unchanged.
        assertEquals(4f, b.getmShadowRadius(), 0f);
        bar(d, R.id.seekbarRadius).setProgress(7);
        bar(d, R.id.seekbarDy).setProgress(9);
        assertEquals(3.5f, b.getmShadowRadius(), 0f);
        assertEquals(4.5f, b.getmShadowDY(), 0f);
    }

    @Test
    public void pickedColoursRecolourTheStickerAndTheChosenBubblePart() {
        TextStickerView sticker = new TextStickerView(host);
        Bitmap white = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        // An all-white 8 by 8 bitmap, so the centre pixel shows the colour applied to the sticker.
        sticker.setBitmap(white);
        Dialog s = DialogUtils.createTextStikcersDialog(host, sticker);
        s.show();
        idle();
        tap(s, R.id.recyclerViewStrokeColor, 2);
        // Stroke colour row item 2 tints the sticker with the third entry of the colors array.
        assertEquals(Color.parseColor(host.getResources().getStringArray(R.array.colors)[2]), draw(sticker, 8, 8).getPixel(4, 4));
        View stickerSwatch = s.findViewById(R.id.imgColorSticker);
        // A colour from the picker replaces that tint and also becomes the swatch's background.
        int c = pick(stickerSwatch, 0, 3);
        assertEquals(c, draw(sticker, 8, 8).getPixel(4, 4));
        assertEquals(c, ((ColorDrawable) stickerSwatch.getBackground()).getColor());

        BubbleTextView b = new BubbleTextView(host);
        b.setText("Ab");
        Dialog d = open(b);
        // Each opener recolours its own part of the bubble: font, stroke, background and shadow,
        // each checked against a different picker swatch. The background colour also shows at
        // pixel (1, 1) of the render.
        View font = d.findViewById(R.id.imgColorsC);
        c = pick(font, 0, 1);
        assertEquals(c, b.getFontColor());
        assertEquals(c, ((ColorDrawable) font.getBackground()).getColor());
        assertEquals(pick(d.findViewById(R.id.imgStrokeColor), 1, 4), b.getStrokColor());
        c = pick(d.findViewById(R.id.imgColorBackground), 2, 6);
        assertEquals(c, b.getmBackgroundColor());
        assertEquals(c, draw(b, 400, 200).getPixel(1, 1));
        assertEquals(pick(d.findViewById(R.id.imgColorShadow), 0, 8), b.getmShadowColor());
    }

    @Test
    public void confirmButtonsCallTheMatchingListenerMethodAndFinishingGetsNull() {
        List<String> calls = new ArrayList<>();
        DialogUtils.ConfirmDialogOnClickListener listener = new DialogUtils.ConfirmDialogOnClickListener() {
            @Override
            public void onOKButtonOnClick() {
                calls.add("ok");
            }

            @Override
            public void onCancelButtonOnClick() {
                calls.add("cancel");
            }
        };
        // The cool dialog's positive button must call onOKButtonOnClick, and the plain dialog's
        // negative button onCancelButtonOnClick. The custom dialog is built twice, once per
        // button, and each click closes it, so the calls run ok, cancel, ok, cancel.
        AlertDialog cool = (AlertDialog) DialogUtils.showCoolConfirmDialog(host, R.string.app_name, R.string.app_name, listener);
        assertTrue(cool.isShowing());
        cool.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog plain = (AlertDialog) DialogUtils.showConfirmDialog(host, "Title", "Message", listener);
        plain.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(plain.isShowing());
        for (int button : new int[]{R.id.okButton, R.id.cancelButton}) {
            Dialog custom = DialogUtils.createCustomConfirmDialog(host, "Title", "Message", listener);
            custom.show();
            assertEquals("Message", ((TextView) custom.findViewById(R.id.contentView)).getText().toString());
            custom.findViewById(button).performClick();
            assertFalse(custom.isShowing());
        }
        assertEquals(Arrays.asList("ok", "cancel", "ok", "cancel"), calls);
        host.finish();
        // Once the host is finishing, showCoolConfirmDialog shows nothing and returns null.
        assertNull(DialogUtils.showCoolConfirmDialog(host, R.string.app_name, R.string.app_name, listener));
    }

    private static Dialog open(BubbleTextView bubble) {
        // Shows the dialog and runs pending main-looper work, so its lists are laid out before
        // rows are tapped.
        Dialog d = DialogUtils.createTextDialog(bubble.getContext(), bubble);
        d.show();
        idle();
        return d;
    }

    private static SeekBar bar(Dialog d, int id) {
        return d.findViewById(id);
    }

    /** Lets the dialog lay out and clicks the list's row at pos; returns the row. */
    private static View tap(Dialog d, int list, int pos) {
        RecyclerView rv = d.findViewById(list);
        // Scrolling and idling bind the row, since findViewHolderForAdapterPosition gives null for
        // a position without a laid-out holder.
        rv.scrollToPosition(pos);
        idle();
        View item = rv.findViewHolderForAdapterPosition(pos).itemView;
        item.performClick();
        return item;
    }

    /** Opens the colour picker from the view, taps swatch i of the row, presses OK; returns its colour. */
    private static int pick(View opener, int row, int i) {
        opener.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker's content view holds one ViewGroup per row of swatches, and the chosen swatch
        // carries its colour as an Integer tag.
        View swatch = ((ViewGroup) ((ViewGroup) shadowOf(picker).getView()).getChildAt(row)).getChildAt(i);
        swatch.performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return (Integer) swatch.getTag();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap draw(View v, int w, int h) {
        // Measured and laid out at exactly w by h, so a view that was never attached has a size to
        // draw at.
        v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Fails unless the action changes at least one pixel of the 400 by 200 render.
     */
    private static void changes(BubbleTextView b, Runnable action) {
        Bitmap before = draw(b, 400, 200);
        action.run();
        assertFalse(before.sameAs(draw(b, 400, 200)));
    }
}
