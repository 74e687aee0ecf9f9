/*
 * Tests the index screen's Docs tab under Robolectric, which lists PDF files from the documents
 * folders. openDocs starts the index through PdfToolsTest.index, taps the Docs tab and idles. list
 * then reaches the RecyclerView inside the folder fragment nested in the tab's child fragment
 * manager. PDFs come from PdfToolsTest.pdf, and the tests check ordering, size labels, the empty
 * state after switching folders, and the row actions open, share, rename and delete.
 */
package com.renralin.appsol.documentscanner;

import static com.renralin.appsol.documentscanner.PdfToolsTest.dialogOk;
import static com.renralin.appsol.documentscanner.PdfToolsTest.pdf;
import static com.renralin.appsol.documentscanner.PdfToolsTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.documentscanner.activities._IndexActivity;
import com.renralin.appsol.documentscanner.adapters.PDFAdapter;
import com.renralin.appsol.documentscanner.host.ShadowMediaScannerConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScannerConnection.class)
public class PdfDocsTest {
    /**
     * PDF folder the tab shows first; the tests write their files here.
     */
    private final File pdfs = TestHost.documents(R.string.pdf_folder_name);

    private static Fragment docs(_IndexActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /** The view of the folder list now shown in the Docs tab. */
    private static View shown(_IndexActivity activity) {
        // The tab fragment hosts a fragment in a container with the same id, so the lookup goes
        // through its child fragment manager.
        return docs(activity).getChildFragmentManager().findFragmentById(R.id.fragment).getView();
    }

    private static RecyclerView list(_IndexActivity activity) {
        return shown(activity).findViewById(R.id.pdf_documentsRV);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static _IndexActivity openDocs() {
        _IndexActivity activity = PdfToolsTest.index(new Intent());
        ((View) activity.findViewById(R.id.txt_docs).getParent()).performClick();
        // Idles about 1.5 s in 250 ms steps so the file listing completes.
        run(1500);
        return activity;
    }

    /** Taps the row's menu item (rename, share, delete) in its popup. */
    private static void menu(View row, int item) {
        row.findViewById(R.id.menu).performClick();
        run(0);
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .performItemClick(null, item, 0);
        run(0);
    }

    @Test
    public void docsTabListsEachFolderNewestFirstWithSizesOrTheEmptyLabel() throws Exception {
        File old = pdf(new File(pdfs, "old.pdf"), 0, "old");
        File recent = pdf(new File(pdfs, "recent.pdf"), 0, "recent", "two");
        // old is made one minute older than recent, so recent sorts first; the text file and the
        // empty merged folder must not show up as rows.
        old.setLastModified(recent.lastModified() - 60_000);
        new File(pdfs, "notes.txt").createNewFile();
        TestHost.documents(R.string.merged_folder_name).mkdirs();
        _IndexActivity activity = openDocs();
        RecyclerView list = list(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("recent", text(list.getChildAt(0), R.id.fileType));
        assertEquals("old", text(list.getChildAt(1), R.id.fileType));
        PDFAdapter adapter = (PDFAdapter) list.getAdapter();
        assertEquals(adapter.getFileSize(recent.length()), text(list.getChildAt(0), R.id.file_size));
        // Size labels: zero shows as 0, under 1024 as grouped bytes, and 1536 bytes as 1.5 KB.
        assertEquals("0", adapter.getFileSize(0));
        assertEquals("1,023 B", adapter.getFileSize(1023));
        assertEquals("1.5 KB", adapter.getFileSize(1536));

        // Opening the side panel and choosing the empty merged folder leaves the list with no rows
        // and shows the empty label.
        docs(activity).getView().findViewById(R.id.layout_locker).performClick();
        run(1500);
        docs(activity).getView().findViewById(R.id.pdf_merged).performClick();
        run(2000);
        assertEquals(0, list(activity).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, shown(activity).findViewById(R.id.txtEmpty).getVisibility());
    }

    @Test
    public void rowsOpenShareRenameAndDelete() throws Exception {
        File doc = pdf(new File(pdfs, "doc.pdf"), 0, "doc");
        File other = pdf(new File(pdfs, "other.pdf"), 0, "other");
        // Timestamps order the rows doc, other, third from newest.
        other.setLastModified(doc.lastModified() - 60_000);
        File third = pdf(new File(pdfs, "third.pdf"), 0, "third");
        third.setLastModified(doc.lastModified() - 120_000);
        _IndexActivity activity = openDocs();
        View row = list(activity).getChildAt(0);

        // Opening uses a FileProvider content URI with the PDF MIME type.
        row.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        Uri uri = viewer.getData();
        assertEquals(activity.getPackageName() + ".fileprovider", uri.getAuthority());
        assertEquals("doc.pdf", uri.getLastPathSegment());

        menu(row, 1);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Rename keeps the dialog open on blank input and refuses an existing name even with
        // surrounding spaces, which are trimmed before the check; no file changes in either case.
        menu(row, 0);
        dialogOk("  ");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        dialogOk("other");
        assertEquals("A file with this name already exists. Please choose a different name", ShadowToast.getTextOfLatestToast());
        assertTrue(doc.exists());
        ShadowToast.reset();
        menu(row, 0);
        dialogOk(" other ");
        assertEquals("A file with this name already exists. Please choose a different name", ShadowToast.getTextOfLatestToast());
        assertTrue(doc.exists());
        assertTrue(other.exists());
        menu(row, 0);
        dialogOk("Renamed");
        assertFalse(doc.exists());
        assertTrue(new File(pdfs, "Renamed.pdf").exists());
        assertEquals("Renamed", text(list(activity).getChildAt(0), R.id.fileType));

        // Deleting the second row, other.pdf, leaves two rows; the next check makes sure the row
        // that moved up acts on third.pdf.
        menu(list(activity).getChildAt(1), 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        run(0);
        assertFalse(other.exists());
        assertEquals(2, list(activity).getAdapter().getItemCount());
        // The row below the deleted one acts on its own file.
        menu(list(activity).findViewHolderForAdapterPosition(1).itemView, 1);
        assertEquals("third.pdf", ((Uri) shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        // With activity checks on, nothing resolves the view intent, so tapping a row shows the
        // no-viewer toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list(activity).getChildAt(0).performClick();
        assertEquals("You don't have any supported application to open a PDF file.", ShadowToast.getTextOfLatestToast());
    }
}
