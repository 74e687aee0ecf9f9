/*
 * Tests the scanned-document screens under Robolectric: the Scanned tab's folder list, the page
 * grid of one document with its selection mode, ad slots, conversion to PDF, page deletion and the
 * Important documents list. Each test starts from TestHost.device() and builds picture folders
 * with folder. Views are laid out at a fixed 480x4000 so RecyclerView binds its holders, then rows
 * are read with item and text. next pops activity starts from the application shadow in order.
 * Dialogs and toolbar menus are answered through ShadowDialog and onOptionsItemSelected after
 * queued work settles. DocumentViewerTest reuses the package-visible helpers.
 */
package com.renralin.appsol.documentscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lowagie.text.pdf.PdfReader;
import com.renralin.appsol.documentscanner.activities.DocumentActivity;
import com.renralin.appsol.documentscanner.activities.GalleryViewActivity;
import com.renralin.appsol.documentscanner.activities.InnerDocumentActivity;
import com.renralin.appsol.documentscanner.activities._IndexActivity;
import com.renralin.appsol.documentscanner.host.ShadowMediaScannerConnection;
import com.renralin.appsol.documentscanner.utils.Constants;
import com.renralin.appsol.documentscanner.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowMediaScannerConnection.class)
public class DocumentsTest {
    /**
     * Base modification time in epoch milliseconds for generated folders; tests add offsets such
     * as 60_000 to make one folder newer.
     */
    static final long T = 1_600_000_000_000L;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestHost.device();
    }

    /** n wide pictures p0.. each newer than the one before. */
    static File folder(File parent, String name, int n, long time) throws IOException {
        // Pictures get times time, time+1000 and so on, so the last one is newest; for n 3 and
        // time T, p0 gets T, p1 T+1000 and p2 T+2000. The folder's own time is set after its files
        // exist, so writing them does not move it.
        File dir = new File(parent, name);
        for (int i = 0; i < n; i++) {
            TestHost.jpeg(new File(dir, "p" + i + ".jpg"), 400, 100).setLastModified(time + i * 1000L);
        }
        dir.mkdirs();
        dir.setLastModified(time);
        return dir;
    }

    /**
     * Measures and lays out at exactly 480 by 4000 px, tall enough for a RecyclerView to bind many
     * rows at once; returns the same view for chaining.
     */
    static View layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 4000);
        return v;
    }

    /**
     * Holder view for an adapter position after a fresh layout; findViewHolderForAdapterPosition
     * gives null for unbound positions, so pos must fall within the laid-out area or itemView
     * throws.
     */
    static View item(RecyclerView rv, int pos) {
        layout(rv);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Toolbar title text, which the grid replaces with the selection count while selecting.
     */
    private static String title(Activity a) {
        return text(a.findViewById(R.id.toolBar), R.id.txt_name);
    }

    /**
     * Pops the next activity start recorded on the application, or null if none is queued; each
     * call consumes one.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Opens the page grid for a folder with path and title extras, then settles its loading.
     */
    private InnerDocumentActivity inner(File dir) {
        InnerDocumentActivity a = Robolectric.buildActivity(InnerDocumentActivity.class, new Intent(app,
                InnerDocumentActivity.class).putExtra("path", dir.getPath()).putExtra("TITLE", dir.getName())).setup().get();
        TestHost.settle();
        return a;
    }

    private static RecyclerView grid(Activity a) {
        return a.findViewById(R.id.innerDocumentsRV);
    }

    /**
     * Settles first so the toolbar menu is inflated before the item is looked up, then calls the
     * handler as a tap would.
     */
    private static void menu(Activity a, int id) {
        TestHost.settle();
        a.onOptionsItemSelected(((Toolbar) a.findViewById(R.id.toolBar)).getMenu().findItem(id));
    }

    /**
     * Clicks a button in the latest dialog and lets the work it triggers finish.
     */
    private static void dialog(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        TestHost.settle();
    }

    @Test
    public void scannedTabListsFoldersNewestFirstAndOpensThem() throws Exception {
        File others = TestHost.pictures(R.string.folder_others);
        others.mkdirs();
        ActivityController<_IndexActivity> c = Robolectric.buildActivity(_IndexActivity.class).setup();
        TestHost.settle();
        // With an existing but empty Others folder, the empty label is visible.
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.txt_no_item).getVisibility());
        File old = folder(others, "Old", 2, T);
        File young = folder(others, "Young", 1, T + 60_000);
        // The empty folder checks that folders without pictures are left out: only Old and Young
        // are counted.
        new File(others, "Empty").mkdirs();
        // Pausing and resuming makes the tab reload and pick up folders created after setup.
        c.pause().resume();
        TestHost.settle();
        RecyclerView rv = c.get().findViewById(R.id.rv_scanned);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, c.get().findViewById(R.id.txt_no_item).getVisibility());
        // Young is 60 s newer than Old, so it is listed first.
        assertEquals("Young", text(item(rv, 0), R.id.txt_folder_name));
        // Old's row holds a nested list of both its pictures; the first entry is p1, the newer
        // one.
        RecyclerView pages = item(rv, 1).findViewById(R.id.rv_pages);
        assertEquals(2, pages.getAdapter().getItemCount());
        assertEquals("p1.jpg", text(item(pages, 0), R.id.doc_name));
        // Tapping a folder row or one of its page thumbnails opens the document grid for that
        // folder's path.
        item(rv, 0).performClick();
        assertEquals(young.getPath(), next().getStringExtra("path"));
        item(pages, 0).performClick();
        assertEquals(old.getPath(), next().getStringExtra("path"));
    }

    @Test
    public void documentGridOpensPagesAndSelectsByLongPress() throws Exception {
        InnerDocumentActivity a = inner(folder(TestHost.pictures(R.string.folder_others), "Doc", 3, T));
        RecyclerView rv = grid(a);
        assertEquals(3, rv.getAdapter().getItemCount());
        // A plain tap outside selection mode opens the viewer with every path and the tapped
        // index; the path at that index must end with the tapped page's name.
        item(rv, 1).performClick();
        Intent view = next();
        assertEquals(GalleryViewActivity.class.getName(), view.getComponent().getClassName());
        assertTrue(view.getStringArrayListExtra("file_paths").get(view.getIntExtra("index", -1))
                .endsWith(text(item(rv, 1), R.id.txt_doc_name)));
        // The toolbar's leading icon serves as both back and clear-selection; its tag shows the
        // current mode.
        View cancel = a.findViewById(R.id.img_name);

        // A long press starts selection with one page, and the title becomes the count.
        item(rv, 0).performLongClick();
        TestHost.settle();
        assertEquals("1", title(a));
        assertEquals("clear", cancel.getTag());
        item(rv, 2).performClick();
        TestHost.settle();
        assertEquals("2", title(a));
        // While selecting, taps toggle selection instead of opening the viewer.
        assertNull(next());
        // Deselecting both pages ends selection: the title returns to the folder name and the icon
        // to back.
        item(rv, 0).performClick();
        item(rv, 2).performClick();
        TestHost.settle();
        assertEquals("Doc", title(a));
        assertEquals("back", cancel.getTag());

        // With a selection, the first tap on the icon only clears it; the second finishes the
        // activity.
        item(rv, 1).performLongClick();
        TestHost.settle();
        cancel.performClick();
        TestHost.settle();
        assertEquals("Doc", title(a));
        assertFalse(a.isFinishing());
        cancel.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void adSlotsEveryAdAfterItemsWhileOnlineAndUnpaid() throws Exception {
        // Nine pages with no purchase flag: the adapter adds two ad slots, making 11 rows.
        File dir = folder(TestHost.pictures(R.string.folder_others), "Ads", 9, T);
        RecyclerView.Adapter<?> ads = grid(inner(dir)).getAdapter();
        assertEquals(11, ads.getItemCount());
        // Rows 4 and 8 must be ads, with every other row sharing row 0's page view type, so the
        // nine pages sit at rows 0-3, 5-7 and 9-10.
        for (int i = 0; i < 11; i++) {
            assertEquals(i == 4 || i == 8, ads.getItemViewType(i) != ads.getItemViewType(0));
        }
        // Once the IAP preference is set, a fresh grid shows only the nine pages.
        PreferenceUtils.getInstance(app).setValue(Constants.IAP, true);
        assertEquals(9, grid(inner(dir)).getAdapter().getItemCount());
    }

    /**
     * Converts the folder's pages to a PDF through the toolbar menu and returns the page count.
     * selectOne long-presses the first page so only it is converted, and button answers the dialog
     * that follows. The activity must finish and start the index with the from flag, leaving
     * exactly one PDF. That PDF is deleted at the end so the next call again finds a single file.
     */
    private int convert(File dir, boolean selectOne, int button) throws IOException {
        InnerDocumentActivity a = inner(dir);
        if (selectOne) {
            item(grid(a), 0).performLongClick();
        }
        menu(a, R.id.action_convert_to_pdf);
        dialog(button);
        assertTrue(a.isFinishing());
        Intent docs = next();
        assertEquals(_IndexActivity.class.getName(), docs.getComponent().getClassName());
        assertTrue(docs.getBooleanExtra("from", false));
        File[] pdfs = TestHost.documents(R.string.pdf_folder_name).listFiles();
        assertEquals(1, pdfs.length);
        int pages = new PdfReader(pdfs[0].getPath()).getNumberOfPages();
        // For a full conversion answered with OK, the index the intent names is also started and
        // idled about two seconds in eight 250 ms steps, until its list's first row shows the new
        // file's name without .pdf.
        if (!selectOne && button == R.id.btnOk) {
            _IndexActivity index = Robolectric.buildActivity(_IndexActivity.class, docs).setup().get();
            for (int i = 0; i < 8; i++) {
                TestHost.settle();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            }
            RecyclerView list = index.findViewById(R.id.pdf_documentsRV);
            assertEquals(pdfs[0].getName(), text(item(list, 0), R.id.fileType) + ".pdf");
        }
        assertTrue(pdfs[0].delete());
        return pages;
    }

    @Test
    public void pagesToPdfGivesAPagePerPictureOrLetsThemFlow() throws Exception {
        File dir = folder(TestHost.pictures(R.string.folder_others), "Pdf", 3, T);
        // OK gives one page per picture (3); Cancel lets the three pictures flow onto one page; a
        // single selected page gives one. The source pictures all stay.
        assertEquals(3, convert(dir, false, R.id.btnOk));
        assertEquals(1, convert(dir, false, R.id.btnCancel));
        assertEquals(1, convert(dir, true, R.id.btnOk));
        assertEquals(3, dir.list().length);
    }

    @Test
    public void deleteRemovesOnlyTheSelectedPagesAndClosesWhenNoneLeft() throws Exception {
        File dir = folder(TestHost.pictures(R.string.folder_others), "Del", 3, T);
        InnerDocumentActivity a = inner(dir);
        RecyclerView rv = grid(a);
        // Cancelling the delete confirmation keeps all three files, and the title goes back to the
        // folder name.
        item(rv, 0).performLongClick();
        menu(a, R.id.action_delete_item);
        dialog(R.id.btnCancel);
        assertEquals(3, dir.list().length);
        assertEquals("Del", title(a));

        // Name of the third page, the only one left unselected below.
        String kept = text(item(rv, 2), R.id.txt_doc_name);
        item(rv, 0).performLongClick();
        item(rv, 1).performClick();
        menu(a, R.id.action_delete_item);
        dialog(R.id.btnOk);
        // Only the unselected page's file remains on disk.
        assertEquals(kept, String.join(",", dir.list()));
        assertEquals(1, rv.getAdapter().getItemCount());
        assertFalse(a.isFinishing());

        // Deleting the last remaining page finishes the grid.
        item(rv, 0).performLongClick();
        menu(a, R.id.action_delete_item);
        dialog(R.id.btnOk);
        assertEquals(0, dir.list().length);
        assertTrue(a.isFinishing());
    }

    /**
     * Opens the row's overflow popup and clicks the entry at that index in its list; in the
     * Important list, entry 0 shares and entry 1 deletes.
     */
    private void rowMenu(RecyclerView rv, int row, int entry) {
        item(rv, row).findViewById(R.id.menu).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, entry, entry);
        TestHost.settle();
    }

    @Test
    public void importantDocumentsOpenShareAndDeleteFolders() throws Exception {
        // Two picture folders A and B, a folder named like the PDF folder and an empty folder;
        // only A and B are listed, the newer B first.
        File important = TestHost.pictures(R.string.folder_important);
        File a = folder(important, "A", 2, T);
        File b = folder(important, "B", 1, T + 60_000);
        folder(important, TestHost.string(R.string.pdf_folder_name), 1, T + 120_000);
        new File(important, "Empty").mkdirs();
        DocumentActivity d = Robolectric.buildActivity(DocumentActivity.class,
                new Intent(app, DocumentActivity.class).putExtra("TITLE", "Important")).setup().get();
        TestHost.settle();
        RecyclerView rv = d.findViewById(R.id.documentsRV);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("B", text(item(rv, 0), R.id.fileType));
        item(rv, 1).performClick();
        assertEquals(a.getPath(), next().getStringExtra("path"));

        // Sharing A sends both its pictures in one SEND_MULTIPLE and sets the static hasShared
        // flag.
        rowMenu(rv, 1, 0);
        Intent share = next();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertTrue(DocumentActivity.hasShared);

        // Deleting B, then A, through the menu removes each folder from disk and list, and the
        // empty label shows once none is left.
        rowMenu(rv, 0, 1);
        dialog(R.id.btnOk);
        assertFalse(b.exists());
        assertEquals(1, rv.getAdapter().getItemCount());
        rowMenu(rv, 0, 1);
        dialog(R.id.btnOk);
        assertFalse(a.exists());
        assertEquals(View.VISIBLE, d.findViewById(R.id.txtEmpty).getVisibility());
    }
}
