/*
 * Robolectric flow tests drive the scanner app's activities as a user would: each step builds an
 * activity, clicks its views, then takes the Intent the app started and builds the next activity
 * from it. The helpers chain the usual path: pick goes from a gallery folder to ScanActivity,
 * shoot from a camera capture to ScanActivity, save from ScanActivity to _IndexActivity, and open
 * from _IndexActivity to InnerDocumentActivity. Before each test, setUp prepares the device
 * through TestHost and writes a 40x30 JPEG to Pictures/Trip. The app works on background threads,
 * so next, runBackground and TestHost.settle idle the main looper and sleep until posted results
 * have run.
 */
package com.renralin.appsol.documentscanner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lowagie.text.pdf.PdfReader;
import com.renralin.appsol.documentscanner.activities.InnerDocumentActivity;
import com.renralin.appsol.documentscanner.activities.MainActivity;
import com.renralin.appsol.documentscanner.activities.MyCameraActivity;
import com.renralin.appsol.documentscanner.activities._IndexActivity;
import com.renralin.appsol.documentscanner.fragments._PDFDocsFragment;
import com.renralin.appsol.documentscanner.host.ShadowMediaScannerConnection;
import com.renralin.appsol.documentscanner.scanner.ScanActivity;
import com.renralin.appsol.documentscanner.utils.BackgroundTask;
import com.renralin.appsol.documentscanner.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Native graphics mode makes BitmapFactory and Bitmap.compress work on real pixels, which the
 * page-size checks and TestHost.jpeg depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowMediaScannerConnection.class)
public class ScanFlowTest {
    /**
     * All starts are queued on this one application, and each getNextStartedActivity call takes
     * one entry off that queue, so every expected start has to be consumed in order.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private File pictures;

    @Before
    public void setUp() throws Exception {
        TestHost.device();
        pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // This is the single picture that pick(main, "Trip") selects in the gallery tests; its
        // 40x30 size is checked again on the saved page.
        TestHost.jpeg(new File(pictures, "Trip/a.jpg"), 40, 30);
    }

    @Test
    public void galleryPictureBecomesANewDocument() throws Exception {
        _IndexActivity index = Robolectric.buildActivity(_IndexActivity.class).setup().get();
        TestHost.settle();
        index.findViewById(R.id.img_gallery).performClick();
        // MainActivity is built from the Intent the index screen started, so it gets whatever
        // extras that tap set.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(MainActivity.class)).setup().get();
        Intent scan = pick(main, "Trip");
        // No path extra means no target document, so the scan is saved as a new document.
        assertNull(scan.getStringExtra("path"));
        assertTrue(main.isFinishing());
        Intent opened = save(scan);
        File doc = new File(opened.getStringExtra("path"));
        assertEquals(TestHost.pictures(R.string.folder_others), doc.getParentFile());
        assertEquals(doc.getName(), opened.getStringExtra("TITLE"));
        // The first file in the new document must still be 40 by 30, so the page is saved at the
        // size of the source picture.
        Bitmap page = BitmapFactory.decodeFile(doc.listFiles()[0].getPath());
        assertEquals(40, page.getWidth());
        assertEquals(30, page.getHeight());
        assertEquals(1, pages(open(opened)));
    }

    @Test
    public void cameraPhotoBecomesANewDocumentAndCancelReturns() throws Exception {
        _IndexActivity index = Robolectric.buildActivity(_IndexActivity.class).setup().get();
        TestHost.settle();
        index.findViewById(R.id.img_camera).performClick();
        Intent scan = shoot(next(MyCameraActivity.class), Activity.RESULT_OK);
        assertNull(scan.getStringExtra("path"));
        Intent opened = save(scan);
        assertEquals(TestHost.pictures(R.string.folder_others), new File(opened.getStringExtra("path")).getParentFile());
        assertEquals(1, pages(open(opened)));
        // On a cancelled capture, shoot returns whatever was started next; null means the camera
        // activity finishes without starting anything.
        assertNull(shoot(new Intent(app, MyCameraActivity.class), Activity.RESULT_CANCELED));
    }

    @Test
    public void addedPagesLandInTheOpenDocument() throws Exception {
        // The existing document starts with one page, so the camera page makes it 2 and the
        // gallery page makes it 3.
        File doc = new File(TestHost.pictures(R.string.folder_others), "Receipts");
        TestHost.jpeg(new File(doc, "IMG_1.jpg"), 30, 30);
        InnerDocumentActivity inner = Robolectric.buildActivity(InnerDocumentActivity.class, new Intent(app,
                InnerDocumentActivity.class).putExtra("path", doc.getPath()).putExtra("TITLE", "Receipts")).setup().get();
        inner.findViewById(R.id.img_camera).performClick();
        assertTrue(inner.isFinishing());
        Intent camera = next(MyCameraActivity.class);
        // The document path travels in the "path" extra from camera through scan and save, so the
        // page lands in this folder and not in a new one.
        assertEquals(doc.getPath(), camera.getStringExtra("path"));
        Intent opened = save(shoot(camera, Activity.RESULT_OK));
        assertEquals(doc.getPath(), opened.getStringExtra("path"));
        assertEquals("Receipts", opened.getStringExtra("TITLE"));
        InnerDocumentActivity reopened = open(opened);
        assertEquals(2, pages(reopened));

        reopened.findViewById(R.id.img_gallery).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(MainActivity.class)).setup().get();
        Intent scan = pick(main, "Trip");
        assertEquals(doc.getPath(), scan.getStringExtra("path"));
        assertEquals(3, pages(open(save(scan))));
        // The count is checked on disk as well, proving that the gallery page was written into the
        // same folder.
        assertEquals(3, doc.listFiles().length);
    }

    @Test
    public void undecodablePictureNeverReachesTheScanner() throws Exception {
        File bad = new File(pictures, "Broken/bad.jpg");
        bad.getParentFile().mkdirs();
        // The file has a .jpg name but holds text, so the media listing shows it in Broken while
        // decoding fails.
        Files.write(bad.toPath(), "not a picture".getBytes());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        tapFolder(main, "Broken");
        item(main, R.id.recycler, 0).performClick();
        runBackground();
        // Nothing is started and MainActivity stays open, so the bad picture is stopped before
        // ScanActivity.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(main.isFinishing());

        // ScanActivity is given the bad file directly and must finish at once with a toast.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, new Intent(app, ScanActivity.class)
                .putExtra("uri", Uri.fromFile(bad))).setup().get();
        assertTrue(scan.isFinishing());
        assertEquals("Unable to open the picture", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkedPicturesBecomeANamedPdf() throws Exception {
        for (String name : new String[]{"a", "b", "c"}) {
            TestHost.jpeg(new File(pictures, "Album/" + name + ".jpg"), 30, 40);
        }
        File pdfs = TestHost.documents(R.string.pdf_folder_name);
        pdfs.mkdirs();
        // This empty taken.pdf takes the name, so the duplicate-name check can be tried; its
        // length is checked later to show that it was never overwritten.
        new File(pdfs, "taken.pdf").createNewFile();
        // The MultiSelect extra makes a tap toggle a check mark instead of starting a scan.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(Constants.MultiSelect, true)).setup().get();
        tapFolder(main, "Album");
        shadowOf(main).clickMenuItem(R.id.action_select_done);
        // Done with nothing checked only shows a toast and opens no name dialog.
        assertEquals("Please select at least one image", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // The taps go 0, 1, 1, 2: picture 1 is checked and then unchecked, leaving 0 and 2, so the
        // PDF gets 2 pages.
        item(main, R.id.recycler, 0).performClick();
        item(main, R.id.recycler, 1).performClick();
        item(main, R.id.recycler, 1).performClick();
        item(main, R.id.recycler, 2).performClick();
        assertEquals(View.VISIBLE, item(main, R.id.recycler, 0).findViewById(R.id.img_check).getVisibility());
        assertEquals(View.GONE, item(main, R.id.recycler, 1).findViewById(R.id.img_check).getVisibility());
        runBackground();
        // In multi-select mode, taps start nothing even after the background delay has passed.
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(main).clickMenuItem(R.id.action_select_done);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.edtInput);
        input.setText("  ");
        dialog.findViewById(R.id.btnOk).performClick();
        // "taken" must be refused with the exists toast while taken.pdf is the only file in the
        // folder; "taken.pdf" is refused next.
        input.setText("taken");
        dialog.findViewById(R.id.btnOk).performClick();
        TestHost.settle();
        assertEquals("A file with this name already exists. Please choose a different name", ShadowToast.getTextOfLatestToast());
        input.setText("taken.pdf");
        dialog.findViewById(R.id.btnOk).performClick();
        TestHost.settle();
        assertEquals(0, new File(pdfs, "taken.pdf").length());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A name containing a space is accepted, and the file is written as "Album notes.pdf".
        input.setText("Album notes");
        dialog.findViewById(R.id.btnOk).performClick();
        Intent index = next(_IndexActivity.class);
        assertTrue(index.getBooleanExtra("from", false));
        assertTrue(main.isFinishing());
        assertEquals(2, new PdfReader(new File(pdfs, "Album notes.pdf").getPath()).getNumberOfPages());
        _IndexActivity docs = Robolectric.buildActivity(_IndexActivity.class, index).setup().get();
        TestHost.settle();
        _PDFDocsFragment tab = (_PDFDocsFragment) docs.getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertEquals(pdfs.getPath(), tab.getArguments().getString("path"));
        RecyclerView list = null;
        // Up to 20 rounds, each of 500 ms of looper time plus settle, until the list shows both
        // taken.pdf and Album notes.pdf.
        for (int i = 0; i < 20 && (list == null || list.getAdapter().getItemCount() < 2); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            TestHost.settle();
            list = docs.findViewById(R.id.pdf_documentsRV);
        }
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** Taps the folder, then its first picture: the scanning dialog runs and ScanActivity is asked for. */
    private Intent pick(MainActivity main, String folder) throws Exception {
        tapFolder(main, folder);
        item(main, R.id.recycler, 0).performClick();
        // The scanning dialog must be open before the background work runs and closed after it
        // finishes.
        Dialog scanning = ShadowDialog.getLatestDialog();
        assertTrue(scanning.isShowing());
        runBackground();
        assertFalse(scanning.isShowing());
        return next(ScanActivity.class);
    }

    /** Plays the device's camera for the capture MyCameraActivity asks for; returns what it starts next. */
    private Intent shoot(Intent camera, int result) throws Exception {
        MyCameraActivity activity = Robolectric.buildActivity(MyCameraActivity.class, camera).setup().get();
        // The capture request that MyCameraActivity sent; its EXTRA_OUTPUT uri is where the test
        // writes a 50x70 JPEG through the ContentResolver, as a camera app would.
        Intent capture = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        if (result == Activity.RESULT_OK) {
            File photo = TestHost.jpeg(new File(app.getCacheDir(), "device.jpg"), 50, 70);
            try (OutputStream out = app.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                Files.copy(photo.toPath(), out);
            }
        }
        // This hands the result to the activity as if the camera app had returned; the activity is
        // expected to finish either way.
        shadowOf(activity).receiveResult(capture, result, null);
        assertTrue(activity.isFinishing());
        return result == Activity.RESULT_OK ? next(ScanActivity.class) : shadowOf(app).getNextStartedActivity();
    }

    /** Saves the page in ScanActivity; returns the _IndexActivity start that opens its folder. */
    private Intent save(Intent scan) throws Exception {
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, scan).setup().get();
        activity.findViewById(R.id.result_done).performClick();
        assertTrue(activity.isFinishing());
        return next(_IndexActivity.class);
    }

    /**
     * The _IndexActivity built from save's Intent forwards to InnerDocumentActivity with the same
     * path, and the final assertion checks that it stays open.
     */
    private InnerDocumentActivity open(Intent index) throws Exception {
        Robolectric.buildActivity(_IndexActivity.class, index).setup();
        Intent inner = next(InnerDocumentActivity.class);
        assertEquals(index.getStringExtra("path"), inner.getStringExtra("path"));
        InnerDocumentActivity activity = Robolectric.buildActivity(InnerDocumentActivity.class, inner).setup().get();
        assertFalse(activity.isFinishing());
        return activity;
    }

    private static int pages(InnerDocumentActivity activity) {
        // Each adapter item is one page of the document.
        return ((RecyclerView) activity.findViewById(R.id.innerDocumentsRV)).getAdapter().getItemCount();
    }

    /**
     * Scans the folder list for the name shown in it; any other name fails the test.
     */
    private static void tapFolder(Activity activity, String name) {
        RecyclerView folders = activity.findViewById(R.id.folderRecycler);
        for (int i = 0; i < folders.getAdapter().getItemCount(); i++) {
            View folder = item(activity, R.id.folderRecycler, i);
            if (((TextView) folder.findViewById(R.id.folderName)).getText().toString().equals(name)) {
                folder.performClick();
                // Idling runs the work posted by the click, so the folder's pictures are listed
                // before item is called.
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no folder " + name);
    }

    /**
     * A RecyclerView gets no layout pass in a test until it is measured. Forcing a 1080x4000
     * layout binds the view holders, but only positions whose rows fit in that height get a
     * holder; any other position returns null.
     */
    private static View item(Activity activity, int list, int position) {
        RecyclerView recycler = activity.findViewById(list);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lets SubGalleryFragment's 1000 ms delay pass and waits until BackgroundTask's thread has run its task. */
    private static void runBackground() throws InterruptedException {
        // 1100 ms is just past the 1000 ms delay, so the delayed call has been posted to
        // BackgroundTask.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        CountDownLatch done = new CountDownLatch(1);
        // The marker task counts the latch down when BackgroundTask reaches it; the 10-second wait
        // fails the test instead of hanging.
        BackgroundTask.execute(new BackgroundTask.Task("", 0L, "") {
            @Override
            public void execute() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // This runs what the background work posted back to the main thread, such as closing the
        // scanning dialog.
        shadowOf(getMainLooper()).idle();
    }

    private Intent next(Class<?> started) throws InterruptedException {
        // Starts may come from background threads, so this polls up to 500 times with 20 ms sleeps
        // (about 10 s). The first queued start must be of the expected class.
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                assertEquals(started.getName(), intent.getComponent().getClassName());
                return intent;
            }
            Thread.sleep(20);
        }
        throw new AssertionError(started.getSimpleName() + " not started");
    }
}
