/*
 * Blocking progress dialog whose message travels in the fragment arguments and is read back when
 * the view is inflated.
 */
package com.renralin.appsol.documentscanner.scanner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.renralin.appsol.documentscanner.R;

/** Non-cancelable dialog with a spinner and a message. */
public class ProgressDialogFragment extends DialogFragment {
    private static final String MESSAGE = "message";

    /**
     * The framework needs this no-argument constructor to recreate the fragment; the arguments
     * bundle is restored with it, so the message survives.
     */
    public ProgressDialogFragment() {
    }

    public ProgressDialogFragment(String message) {
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and taps outside no longer dismiss the dialog; only code can close it.
        setCancelable(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_progress, container, false);
        TextView message = view.findViewById(R.id.progress_message);
        // Without arguments the text is set to null, which leaves the message empty.
        message.setText(getArguments() == null ? null : getArguments().getString(MESSAGE));
        return view;
    }
}
