/*
 * Checks CustomPDF's five save and open pairs under Robolectric, against a fresh external storage
 * directory for each test. Each save must decode base64 into the name plus the kind's extension
 * and return the kind's success status. Each open must start exactly one ACTION_VIEW Intent for
 * that file through the package's FileProvider and return its own status. Further cases cover
 * kinds sharing a name, overwriting, malformed base64, names escaping storage, unsaved names and a
 * missing viewer; every one of these must come back as a status string rather than an exception.
 */
package com.wellato.custom.pdfFinal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.konylabs.android.KonyMain;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomPDFTest {

    private static final String PKG = "com.wellato.custom.pdfFinal";
    private static final String B64 = "JVBERi0xLjQK"; // "%PDF-1.4\n"

    private Application app;

    /**
     * Runs before each test. Clearing the cache first lets the provider resolve its roots against
     * this test's storage directory, and creating the main activity supplies the application
     * context that CustomPDF reads.
     */
    @Before
    public void startHost() throws Exception {
        // FileProvider caches each authority's roots statically, while every test has a new storage directory.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Robolectric.buildActivity(KonyMain.class).create();
        app = RuntimeEnvironment.getApplication();
    }

    private static File stored(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    private static void assertSaved(String expected, String status, String name) throws Exception {
        assertEquals(expected, status);
        // Every call to this check passes a status produced from B64, so the file must hold
        // exactly those decoded bytes.
        assertArrayEquals("%PDF-1.4\n".getBytes("US-ASCII"), Files.readAllBytes(stored(name).toPath()));
    }

    private void assertOpened(String expected, String status, String name, String type) {
        assertEquals(expected, status);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content://" + PKG + ".provider/external/" + name, intent.getDataString());
        assertEquals(type, intent.getType());
        // Exactly these two flags: the viewer gets read access to the URI, and NEW_TASK lets the
        // start succeed from a context that is not an activity.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
        // A second start here would mean the open launched more than one viewer.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void savesAndOpensPdf() throws Exception {
        assertSaved("PDF Created Successfully", CustomPDF.getExternalStorage(B64, "a"), "a.pdf");
        assertOpened("PDF Opened Successfully", CustomPDF.openPDF("a", PKG), "a.pdf", "application/pdf");
    }

    @Test
    public void savesAndOpensDoc() throws Exception {
        assertSaved("DOC Created Successfully", CustomPDF.getExternalStoragetxt(B64, "a"), "a.doc");
        assertOpened("DOC Opened Successfully", CustomPDF.openDOC("a", PKG), "a.doc", "application/msword");
    }

    @Test
    public void savesAndOpensExcel() throws Exception {
        assertSaved("Excel Created Successfully", CustomPDF.getExternalStorageExcel(B64, "a"), "a.xls");
        assertOpened("Excel Opened Successfully", CustomPDF.openExcel("a", PKG), "a.xls", "application/vnd.ms-excel");
    }

    @Test
    public void savesAndOpensPpt() throws Exception {
        assertSaved("Ppt Created Successfully", CustomPDF.getExternalStoragePpt(B64, "a"), "a.ppt");
        assertOpened("Ppt Opened Successfully", CustomPDF.openPpt("a", PKG), "a.ppt", "application/vnd.ms-powerpoint");
    }

    @Test
    public void savesAndOpensPlainText() throws Exception {
        assertSaved("txt Created Successfully", CustomPDF.getExternalStoragePlaintxt(B64, "a"), "a.txt");
        assertOpened("txt Opened Successfully", CustomPDF.openPlaintxt("a", PKG), "a.txt", "text/plain");
    }

    @Test
    public void kindsSavedUnderOneNameStaySeparate() throws Exception {
        CustomPDF.getExternalStorageExcel("AAEC", "a");
        assertSaved("Ppt Created Successfully", CustomPDF.getExternalStoragePpt(B64, "a"), "a.ppt");
        assertSaved("txt Created Successfully", CustomPDF.getExternalStoragePlaintxt(B64, "a"), "a.txt");
        // The Excel file still holds its own bytes, because each kind adds its own extension to
        // the shared name.
        assertArrayEquals(new byte[] {0, 1, 2}, Files.readAllBytes(stored("a.xls").toPath()));
        // Saving again under a name replaces the earlier file.
        assertSaved("Excel Created Successfully", CustomPDF.getExternalStorageExcel(B64, "a"), "a.xls");
    }

    @Test
    public void malformedBase64IsReportedAndWritesNothing() {
        // A single character is not valid base-64. The status is "Error" followed by the decoder's
        // message, and no file is left behind.
        assertEquals("Errorbad base-64", CustomPDF.getExternalStorage("A", "a"));
        assertFalse(stored("a.pdf").exists());
    }

    @Test
    public void namesLeadingOutsideStorageAreRejected() {
        File base = Environment.getExternalStorageDirectory();
        // Its text starts with the storage directory's name, but it resolves to a sibling
        // directory, so it must be rejected as well.
        String sibling = "../" + base.getName() + "x/a";
        assertEquals("ErrorInvalid file name: ../x", CustomPDF.getExternalStorage(B64, "../x"));
        assertEquals("ErrorInvalid file name: " + sibling, CustomPDF.getExternalStorage(B64, sibling));
        assertEquals("ErrorInvalid file name: ../x", CustomPDF.openPDF("../x", PKG));
        // The save appends .pdf, so an accepted "../x" would have landed here, in the storage
        // directory's parent.
        assertFalse(new File(base.getParentFile(), "x.pdf").exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void openingAnUnsavedNameStartsNothing() {
        // Each kind reports its own missing-file status instead of starting a viewer.
        assertEquals("No PDF Found", CustomPDF.openPDF("a", PKG));
        assertEquals("No DOC Found", CustomPDF.openDOC("a", PKG));
        assertEquals("No Excel Found", CustomPDF.openExcel("a", PKG));
        assertEquals("No Ppt Found", CustomPDF.openPpt("a", PKG));
        assertEquals("No txt Found", CustomPDF.openPlaintxt("a", PKG));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void openingWithNoViewerIsReported() {
        // Makes startActivity fail when no activity can handle the Intent, so the open must report
        // an Error status instead of throwing.
        shadowOf(app).checkActivities(true);
        CustomPDF.getExternalStorage(B64, "a");
        assertTrue(CustomPDF.openPDF("a", PKG).startsWith("Error"));
    }
}
