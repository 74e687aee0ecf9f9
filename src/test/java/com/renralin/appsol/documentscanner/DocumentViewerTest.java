/*
 * Drives the gallery viewer through one full session under Robolectric: it opens six generated
 * pictures at index 4, swipes forward, pinch-zooms the current page, shares it, then deletes every
 * page until the activity finishes. The touch helper builds synthetic touch events with one or two
 * fingers on a shared clock. scale reads the zoom from the image matrix. page finds the pager
 * child whose layout position matches the current item. Device setup, picture folders and layout
 * come from TestHost and DocumentsTest.
 */
package com.renralin.appsol.documentscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.renralin.appsol.documentscanner.activities.GalleryViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentViewerTest {
    /**
     * Event time shared by every synthetic touch; touch adds 20 ms before each event, so
     * successive events carry increasing times.
     */
    private long clock;

    /** One pointer per x, at y 300. */
    private MotionEvent touch(int action, float... xs) {
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 300;
        }
        // Pointer ids come from a fixed two-element array, so at most two xs fit; downTime stays 0
        // while eventTime grows, e.g. three calls give times 20, 40 and 60.
        return MotionEvent.obtain(0, clock += 20, action, xs.length, new int[]{0, 1}, coords, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Horizontal scale of the image's 3x3 matrix; the test compares it before and after the pinch.
     */
    private static float scale(ImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Lays the pager out first so its children exist, then compares each child's layout position
     * field, read by reflection, with the current item, because child order need not follow page
     * order.
     */
    private static View page(ViewPager pager) {
        DocumentsTest.layout(pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if ((int) ReflectionHelpers.getField(pager.getChildAt(i).getLayoutParams(), "position") == pager.getCurrentItem()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no current page");
    }

    @Test
    public void viewerSwipesZoomsSharesAndDeletesUntilEmpty() throws Exception {
        TestHost.device();
        // Six 400x100 pictures p0 to p5 in Others/View; the viewer gets their paths and starts on
        // index 4.
        File dir = DocumentsTest.folder(TestHost.pictures(R.string.folder_others), "View", 6, DocumentsTest.T);
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            paths.add(new File(dir, "p" + i + ".jpg").getPath());
        }
        GalleryViewActivity g = Robolectric.buildActivity(GalleryViewActivity.class, new Intent(RuntimeEnvironment
                .getApplication(), GalleryViewActivity.class).putStringArrayListExtra("file_paths", paths).putExtra("index", 4)).setup().get();
        TestHost.settle();
        ViewPager pager = g.findViewById(R.id.pager);
        assertEquals(4, pager.getCurrentItem());
        // Layout gives the pager a width, so a leftward fake drag of 70% of it advances one page,
        // from 4 to 5.
        DocumentsTest.layout(pager);
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * .7f);
        pager.endFakeDrag();
        assertEquals(5, pager.getCurrentItem());

        View page = page(pager);
        ImageView image = page.findViewById(R.id.image);
        // Scale of the image as first fitted to the view, the baseline for the zoom check.
        float fitted = scale(image);
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200));
        // The second finger goes down at x 400, with its pointer index encoded in the action bits,
        // starting a two-finger gesture 200 px wide.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 200, 400));
        // Each move spreads the fingers 80 px further; after five moves they sit at 0 and 600,
        // three times the starting gap, and the scale only has to pass 1.5 times the fitted scale.
        for (int i = 1; i <= 5; i++) {
            image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200 - 40 * i, 400 + 40 * i));
        }
        assertTrue(scale(image) > fitted * 1.5f);

        // Sharing goes through a chooser: the recorded start wraps the actual send intent in
        // EXTRA_INTENT.
        page.findViewById(R.id.img_share).performClick();
        Intent share = shadowOf(g).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        Uri stream = share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        assertEquals("content", stream.getScheme());
        // Reading the content URI must yield exactly as many bytes as p5, the page shown after the
        // swipe.
        try (InputStream in = g.getContentResolver().openInputStream(stream)) {
            assertEquals(new File(paths.get(5)).length(), in.readAllBytes().length);
        }

        // p5 is on screen when deletion starts, so it must be gone after the first delete and stay
        // gone.
        File shown = new File(paths.get(5));
        // Each pass deletes the current page and confirms the dialog; left counts the adapter
        // pages and the files still on disk, from 5 down to 0, and the viewer must not finish
        // before the last one goes.
        for (int left = 5; left >= 0; left--) {
            assertFalse(g.isFinishing());
            page(pager).findViewById(R.id.img_delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
            TestHost.settle();
            assertEquals(left, pager.getAdapter().getCount());
            assertEquals(left, dir.list().length);
            assertFalse(shown.exists());
        }
        // Removing the final page finishes the viewer.
        assertTrue(g.isFinishing());
    }
}
