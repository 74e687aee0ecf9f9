/*
 * Tests the PDF tools under Robolectric: compress, merge and password lock. Each test opens the
 * index. pick switches to the Tools tab, drains earlier activity starts, taps a tool, checks that
 * its picker asks for PDFs, and feeds back a result built from files in the cache directory.
 * Results are checked on disk in the documents folders and through the index each tool starts,
 * read with docsTab. The static helpers run, index, pdf and dialogOk are reused by PdfDocsTest. A
 * shadow for public directories and a provider with folder-prefixed display names shape the
 * environment.
 */
package com.renralin.appsol.documentscanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.exceptions.BadPasswordException;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.renralin.appsol.documentscanner.activities.SettingsActivity;
import com.renralin.appsol.documentscanner.activities._IndexActivity;
import com.renralin.appsol.documentscanner.fragments._PDFDocsFragment;
import com.renralin.appsol.documentscanner.fragments._PDFFragment;
import com.renralin.appsol.documentscanner.host.ShadowMediaScannerConnection;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMediaScannerConnection.class, PdfToolsTest.DeviceEnvironment.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfToolsTest {

    /** As on a device, asking for a public directory does not create it (the merge asks with a file path). */
    @Implements(Environment.class)
    public static class DeviceEnvironment extends ShadowEnvironment {
        /**
         * Joins type onto the root that the shadow returns for null, without creating the joined
         * path; a null type returns that root.
         */
        @Implementation
        protected static File getExternalStoragePublicDirectory(String type) {
            File root = ShadowEnvironment.getExternalStoragePublicDirectory(null);
            return type == null ? root : new File(root, type);
        }
    }

    /** A document provider whose display names carry a folder part ("scans/<file>") for the picked files. */
    public static class FolderNamed extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"scans/" + uri.getLastPathSegment()});
            return cursor;
        }

        /**
         * Serves, read-only, the cache file named by the URI's last segment.
         */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(picked(uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "application/pdf";
        }

        /**
         * The write operations change nothing: insert returns null, and delete and update report 0
         * rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // Alternates settling background work with advancing the main looper 250 ms, for ms/250 + 1
    // steps, then settles once more; run(0) still takes one step and run(1500) seven.
    static void run(int ms) {
        for (int t = 0; t <= ms; t += 250) {
            TestHost.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        TestHost.settle();
    }

    // Prepares the device, builds the index with the given intent and runs one step so its startup
    // work is done.
    static _IndexActivity index(Intent intent) {
        TestHost.device();
        _IndexActivity activity = Robolectric.buildActivity(_IndexActivity.class, intent).setup().get();
        run(0);
        return activity;
    }

    /** A PDF with a page per text; a quality above 0 adds a noisy JPEG of that quality. */
    static File pdf(File file, int quality, String... pages) throws Exception {
        // Each text gets its own page; the image, when asked for, is added after the last text.
        file.getParentFile().mkdirs();
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        for (String page : pages) {
            document.newPage();
            document.add(new Paragraph(page));
        }
        if (quality > 0) {
            Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            // Pixels come from a Random seeded with 1, so each call draws the same opaque noise;
            // such noise keeps the JPEG size tied to quality, which the compress test uses at 100
            // and at 5.
            Random random = new Random(1);
            for (int i = 0; i < 300 * 300; i++) bitmap.setPixel(i % 300, i / 300, random.nextInt() | 0xff000000);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
            document.add(Image.getInstance(jpeg.toByteArray()));
        }
        document.close();
        return file;
    }

    // Content URI through the app's FileProvider authority, as a picker would return.
    private static Uri uri(File file) {
        return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getPackageName() + ".fileprovider", file);
    }

    // Picked files live in the cache directory; uri and FolderNamed's openFile both point at files
    // here.
    private static File picked(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    // Trimmed text of a page, counted from 1 as PdfReader does.
    private static String text(PdfReader reader, int page) throws Exception {
        return new PdfTextExtractor(reader).getTextFromPage(page).trim();
    }

    /** Opens Tools, taps a tool and answers its picker with the given result. */
    private static void pick(_IndexActivity activity, int tool, Intent result) {
        ((View) activity.findViewById(R.id.txt_tools).getParent()).performClick();
        run(0);
        Fragment tools = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        // The loop above drains earlier starts, so the start read next is the picker this tap
        // opens, whose wrapped request must be typed application/pdf.
        tools.getView().findViewById(tool).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/pdf", ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // Delivers the result straight to the activity, as if the user had picked the files.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);
    }

    /** The list of the Docs tab that the tool's "path" intent opens. */
    private static _PDFFragment docsTab(_IndexActivity activity) {
        // Builds a second index from the intent the tool started and idles until its Docs tab
        // resolves; the inner fragment's path argument names the folder it opened.
        _IndexActivity docs = index(shadowOf(activity).getNextStartedActivity());
        run(1500);
        Fragment tab = docs.getSupportFragmentManager().findFragmentById(R.id.fragment);
        return (_PDFFragment) ((_PDFDocsFragment) tab).getChildFragmentManager().findFragmentById(R.id.fragment);
    }

    // Types into the latest dialog's input, presses OK and runs one step.
    static void dialogOk(String input) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtInput)).setText(input);
        dialog.findViewById(R.id.btnOk).performClick();
        run(0);
    }

    @Test
    public void compressKeepsTheSmallerCopyAndOpensTheCompressedFolder() throws Exception {
        File compressed = TestHost.documents(R.string.compressed_folder_name);
        _IndexActivity activity = index(new Intent());
        ((View) activity.findViewById(R.id.txt_tools).getParent()).performClick();
        run(0);
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        // The settings icon on the Tools tab opens SettingsActivity.
        activity.findViewById(R.id.o_setting).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // fine holds a quality-100 image, so compression gives a smaller file and that copy is
        // kept.
        File fine = pdf(picked("fine.pdf"), 100, "fine");
        pick(activity, R.id.pdf_scanner, new Intent().setData(uri(fine)));
        assertTrue(new File(compressed, "fine.pdf").length() < fine.length());
        _PDFFragment list = docsTab(activity);
        assertEquals(compressed.getPath(), list.getArguments().getString("path"));
        // The panel has slid open: the locker itself moved 90 dp.
        assertEquals(_PDFDocsFragment.dipToPixels(90.0f),
                list.getParentFragment().getView().findViewById(R.id.layout_locker).getTranslationX(), 0.5f);
        assertEquals(1, ((RecyclerView) list.getView().findViewById(R.id.pdf_documentsRV)).getAdapter().getItemCount());

        // At quality 5 the saved file must be byte-identical to the source.
        File coarse = pdf(picked("coarse.pdf"), 5, "coarse");
        pick(activity, R.id.pdf_scanner, new Intent().setData(uri(coarse)));
        assertArrayEquals(FileUtils.readFileToByteArray(coarse), FileUtils.readFileToByteArray(new File(compressed, "coarse.pdf")));

        // A provider's name with a folder part: only its file name is used.
        Robolectric.setupContentProvider(FolderNamed.class, "folder.named");
        pdf(picked("report.pdf"), 100, "report");
        pick(activity, R.id.pdf_scanner, new Intent().setData(Uri.parse("content://folder.named/report.pdf")));
        assertTrue(new File(compressed, "report.pdf").exists());
        assertFalse(new File(compressed, "scans").exists());
    }

    @Test
    public void mergeKeepsPickOrderAndRefusesOnePickOrATakenName() throws Exception {
        File merged = new File(TestHost.documents(R.string.merged_folder_name), "Joined.pdf");
        _IndexActivity activity = index(new Intent());
        // b.pdf is a single landscape A4 page, with height and width swapped, so the merge can be
        // checked to keep each page's size.
        Document wide = new Document(new Rectangle(PageSize.A4.getHeight(), PageSize.A4.getWidth()));
        PdfWriter.getInstance(wide, new FileOutputStream(picked("b.pdf")));
        wide.open();
        wide.add(new Paragraph("B1"));
        wide.close();
        Uri a = uri(pdf(picked("a.pdf"), 0, "A1", "A2")), b = uri(picked("b.pdf"));
        // A single pick is refused with a toast.
        pick(activity, R.id.pdf_merger, new Intent().setData(a));
        assertEquals("Please select at least two files!", ShadowToast.getTextOfLatestToast());

        // The clip lists b before a, so the merged pages must read B1 A1 A2: pick order is kept,
        // not name order.
        Intent clip = new Intent();
        clip.setClipData(ClipData.newRawUri("", b));
        clip.getClipData().addItem(new ClipData.Item(a));
        pick(activity, R.id.pdf_merger, clip);
        dialogOk("Joined");
        PdfReader reader = new PdfReader(merged.getPath());
        assertEquals(3, reader.getNumberOfPages());
        assertEquals("B1 A1 A2", text(reader, 1) + " " + text(reader, 2) + " " + text(reader, 3));
        // Page 1 keeps its landscape width, page 2 its portrait width.
        assertEquals(PageSize.A4.getHeight(), reader.getPageSize(1).getWidth(), 0.5f);
        assertEquals(PageSize.A4.getWidth(), reader.getPageSize(2).getWidth(), 0.5f);
        assertEquals(merged.getParent(), docsTab(activity).getArguments().getString("path"));

        // Merging again under the name Joined is refused and leaves the existing file at the same
        // length.
        long size = merged.length();
        pick(activity, R.id.pdf_merger, clip);
        dialogOk("Joined");
        assertEquals("Please choose a different name!", ShadowToast.getTextOfLatestToast());
        assertEquals(size, merged.length());
    }

    @Test
    public void lockWritesUniqueAesCopiesAndRefusesEmptyPasswordsAndLockedInput() throws Exception {
        File locked = TestHost.documents(R.string.locked_folder_name);
        _IndexActivity activity = index(new Intent());
        Uri plain = uri(pdf(picked("plain.pdf"), 0, "secret page"));
        pick(activity, R.id.pdf_password, new Intent().setData(plain));
        // A blank password keeps the dialog open and writes nothing.
        dialogOk(" ");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(new File(locked, "plain_locked.pdf").exists());
        dialogOk("pw");
        // Opening with the user password shows AES-128 and the page text intact.
        PdfReader reader = new PdfReader(new File(locked, "plain_locked.pdf").getPath(), "pw".getBytes());
        assertEquals(PdfWriter.ENCRYPTION_AES_128, reader.getCryptoMode());
        assertEquals("secret page", text(reader, 1));
        assertEquals(locked.getPath(), docsTab(activity).getArguments().getString("path"));

        // Locking the same source again writes plain_locked1.pdf instead of overwriting.
        pick(activity, R.id.pdf_password, new Intent().setData(plain));
        dialogOk("pw");
        assertTrue(new File(locked, "plain_locked1.pdf").exists());
        // No fixed owner password (the code's old "master") opens a copy.
        assertThrows(BadPasswordException.class, () -> new PdfReader(new File(locked, "plain_locked1.pdf").getPath(), "master".getBytes()));

        // Feeding in an already locked copy fails with a toast and adds nothing, so the folder
        // still holds two files.
        File lockedCopy = picked("again.pdf");
        FileUtils.copyFile(new File(locked, "plain_locked.pdf"), lockedCopy);
        pick(activity, R.id.pdf_password, new Intent().setData(uri(lockedCopy)));
        dialogOk("pw");
        assertEquals("We are having problem while encrypting the file!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, locked.list().length);
    }
}
