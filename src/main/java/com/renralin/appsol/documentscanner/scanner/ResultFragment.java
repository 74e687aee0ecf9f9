/*
 * Preview screen for the picture held by ScanActivity: rotate turns this fragment's copy a quarter
 * turn on each tap, and done passes that copy back to ScanActivity.save.
 */
package com.renralin.appsol.documentscanner.scanner;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.renralin.appsol.documentscanner.DocScannerApp;
import com.renralin.appsol.documentscanner.R;

/** Shows ScanActivity's picture with rotate and save buttons. */
public class ResultFragment extends Fragment {
    // Button taps here and in DialogUtils' text menu; every seventh shows an interstitial.
    public static int subAdCounter = 0;

    private Bitmap bitmap;
    private ImageView image;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_result, container, false);
        // Reads the activity's bitmap afresh on every view creation, so rotations kept only in
        // this field start over from the unrotated picture.
        bitmap = ((ScanActivity) requireActivity()).getBitmap();
        image = view.findViewById(R.id.result_image);
        image.setImageBitmap(bitmap);
        view.findViewById(R.id.result_rotate).setOnClickListener(v -> {
            countTap();
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            // A 90 degree rotation swaps the sides, so an 800x600 picture becomes 600x800;
            // filtering smooths the resampled pixels.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            image.setImageBitmap(bitmap);
        });
        view.findViewById(R.id.result_done).setOnClickListener(v -> {
            countTap();
            ((ScanActivity) requireActivity()).save(bitmap);
        });
        return view;
    }

    private void countTap() {
        subAdCounter++;
        // Going from 6 to 7 gives 7 % 7 == 0 and shows the interstitial; 8 through 13 do not.
        if (subAdCounter % 7 == 0) {
            ((DocScannerApp) requireActivity().getApplicationContext()).showInterstitial((AppCompatActivity) requireActivity());
        }
    }
}
