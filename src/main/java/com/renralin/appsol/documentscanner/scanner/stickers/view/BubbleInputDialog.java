/*
 * Text entry dialog tied to one BubbleTextView: setBubbleTextView loads its current text, and the
 * done button passes the bubble and the edited string to the callback, then closes.
 */
package com.renralin.appsol.documentscanner.scanner.stickers.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.renralin.appsol.documentscanner.R;

/** Edits a bubble's text; done hands the bubble and the typed text to the callback and closes. */
public class BubbleInputDialog extends Dialog {
    public interface CompleteCallBack {
        void onComplete(View bubbleView, String text);
    }

    private final EditText input;
    private BubbleTextView bubbleTextView;
    private CompleteCallBack completeCallBack;

    public BubbleInputDialog(Context context) {
        super(context);
        // Content is set in the constructor so the findViewById lookups below find their views.
        setContentView(R.layout.dialog_bubble_input);
        input = findViewById(R.id.et_bubble_input);
        findViewById(R.id.bubble_input_done).setOnClickListener(v -> {
            if (completeCallBack != null) {
                // The bubble may be null when none was set; the dialog closes whether or not a
                // callback is present.
                completeCallBack.onComplete(bubbleTextView, input.getText().toString());
            }
            dismiss();
        });
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void setBubbleTextView(BubbleTextView bubbleTextView) {
        this.bubbleTextView = bubbleTextView;
        input.setText(bubbleTextView == null ? "" : bubbleTextView.getText());
        // Puts the cursor after the loaded text.
        input.setSelection(input.getText().length());
    }

    public void setCompleteCallBack(CompleteCallBack completeCallBack) {
        this.completeCallBack = completeCallBack;
    }
}
