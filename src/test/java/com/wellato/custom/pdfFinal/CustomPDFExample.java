/*
 * Drives one save-and-open round of CustomPDF inside Robolectric, as the host's scripts would. The
 * kind property picks a row of a lookup table naming the static save and open methods, which are
 * called by reflection once the main activity exists. The save runs only when base64 is given, and
 * the returned statuses, stored files and any started Intent are printed.
 */
package com.wellato.custom.pdfFinal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.konylabs.android.KonyMain;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The host's part: start its main activity, then call CustomPDF as its scripts do.
// mvn -q test -Dtest=CustomPDFExample -Dkind=PDF|DOC|Excel|Ppt|txt -Dname=report [-Dbase64=...]
@RunWith(RobolectricTestRunner.class)
public class CustomPDFExample {

    @Test
    public void run() throws Exception {
        String kind = System.getProperty("kind", "PDF");
        String name = System.getProperty("name", "report");
        String base64 = System.getProperty("base64");
        // kind, save method, open method
        List<String> jobs = Arrays.asList("PDF", "getExternalStorage", "openPDF", "DOC", "getExternalStoragetxt", "openDOC",
                "Excel", "getExternalStorageExcel", "openExcel", "Ppt", "getExternalStoragePpt", "openPpt",
                "txt", "getExternalStoragePlaintxt", "openPlaintxt");
        // Rows are kind, save method, open method, so for "Excel" job is 6 and the calls go to
        // getExternalStorageExcel and openExcel. The match is case-sensitive, and an unknown kind
        // gives -1, so getMethod is asked for "PDF" and throws.
        int job = jobs.indexOf(kind);
        Robolectric.buildActivity(KonyMain.class).create();
        Application app = RuntimeEnvironment.getApplication();
        if (base64 != null) {
            System.out.println(CustomPDF.class.getMethod(jobs.get(job + 1), String.class, String.class).invoke(null, base64, name));
            for (File file : Environment.getExternalStorageDirectory().listFiles()) {
                System.out.println(file + " " + file.length() + " bytes");
            }
        }
        System.out.println(CustomPDF.class.getMethod(jobs.get(job + 2), String.class, String.class).invoke(null, name, app.getPackageName()));
        // This is null when the open started nothing, as when no file was found.
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent != null) {
            System.out.println(intent.getAction() + " " + intent.getData() + " " + intent.getType() + " flags=0x" + Integer.toHexString(intent.getFlags()));
        }
    }
}
