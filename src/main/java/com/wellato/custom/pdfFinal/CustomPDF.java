/*
 * Saves base64-encoded documents under the external storage root and opens them in another app
 * through a FileProvider content URI. Each format has a writer, which decodes the data and saves
 * it as fileName plus a fixed extension, and an opener, which resolves the same name and extension
 * and launches an ACTION_VIEW intent with a matching MIME type. Every path goes through
 * resolveInBase, so a writer and its opener reach the same file only while they share an
 * extension. Results come back as status strings rather than exceptions, and caught failures
 * return "Error" followed by the exception message.
 */
package com.wellato.custom.pdfFinal;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.konylabs.android.KonyMain;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CustomPDF {

    //Resolves fileName plus extension below basePath and rejects names that lead outside of it
    private static File resolveInBase(String basePath, String fileName, String extension) throws IOException {
        // Both paths are made canonical, which resolves ".." segments and symbolic links, so the
        // prefix test below compares real locations.
        File base = new File(basePath).getCanonicalFile();
        // String concatenation turns a null fileName into the literal text "null", giving
        // "null.pdf" for the PDF methods.
        File file = new File(base, fileName + extension).getCanonicalFile();
        // Adding the separator stops a sibling directory from passing. With base
        // "/storage/emulated/0", fileName "../x" resolves to "/storage/emulated/x.pdf" and is
        // rejected, and "/storage/emulated/0other/x.pdf" fails as well, although it starts with
        // the bare base text.
        if (!file.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return file;
    }

    //Decodes base64 data and writes it to external storage as a .pdf file
    public static String getExternalStorage(String base64File, String fileName) {
        // This message is returned only when decoding, path checking and writing all succeed.
        String status = "PDF Created Successfully";
        try {
            String currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            // A malformed base64 string makes decode throw IllegalArgumentException, which the
            // catch below turns into an error string before any file is opened.
            byte[] decoded = Base64.decode(base64File, Base64.DEFAULT);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            outputStream.write(decoded);
            // The target is opened only after decoding and the path check succeed, and an existing
            // file with the same name is truncated. If fileName names a subfolder that does not
            // exist, the stream fails to open and the call returns an error. Try-with-resources
            // closes the stream even if writeTo throws.
            try (FileOutputStream fileOutput = new FileOutputStream(resolveInBase(currentPath, fileName, ".pdf"))) {
                outputStream.writeTo(fileOutput);
            }
        } catch (Exception e) {
            // The message is appended with no separator, so a rejected "../x" comes back as
            // "ErrorInvalid file name: ../x".
            return "Error" + e.getMessage();
        }
        return status;
    }

    //Method to Open PDF
    public static String openPDF(String fileName, String packageName) {
        // This text is returned when the resolved file does not exist, which lets callers tell a
        // missing file apart from a failure.
        String status = "No PDF Found";
        String currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file;
        try {
            file = resolveInBase(currentPath, fileName, ".pdf");
        } catch (IOException e) {
            return "Error" + e.getMessage();
        }
        if (file.exists()) {
            Uri fileUri = FileProvider.getUriForFile(KonyMain.getAppContext(), packageName + ".provider", file);
            Intent myIntent = new Intent(Intent.ACTION_VIEW);
            myIntent.setDataAndType(fileUri, "application/pdf");
            // This grants the receiving viewer temporary read access to this one URI, so it needs
            // no storage permission of its own.
            myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // If no installed app handles the MIME type, startActivity throws
                // ActivityNotFoundException, and the catch returns it as an error string.
                KonyMain.getAppContext().startActivity(myIntent);
                status = "PDF Opened Successfully";
            } catch (Exception e) {
                return "Error" + e.getMessage();
            }
        }
        return status;
    }
    
    //Decodes base64 data and writes it to external storage as a .doc file
    public static String getExternalStoragetxt(String base64File, String fileName) {
        // This writer works like the PDF writer but saves with the ".doc" extension that openDOC
        // looks up.
        String status = "DOC Created Successfully";
        try {
            String currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            byte[] decoded = Base64.decode(base64File, Base64.DEFAULT);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            outputStream.write(decoded);
            // Any change to this extension must be made in openDOC as well, or openDOC will report
            // the file as not found.
            try (FileOutputStream fileOutput = new FileOutputStream(resolveInBase(currentPath, fileName, ".doc"))) {
                outputStream.writeTo(fileOutput);
            }
        } catch (Exception e) {
            return "Error" + e.getMessage();
        }
        return status;
    }

    //Method to Open DOC
    public static String openDOC(String fileName, String packageName) {
        String status = "No DOC Found";
        String currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file;
        try {
            file = resolveInBase(currentPath, fileName, ".doc");
        } catch (IOException e) {
            return "Error" + e.getMessage();
        }
        if (file.exists()) {
            Uri fileUri = FileProvider.getUriForFile(KonyMain.getAppContext(), packageName + ".provider", file);
            Intent myIntent = new Intent(Intent.ACTION_VIEW);
            // The legacy Word MIME type decides which installed apps are offered as viewers.
            myIntent.setDataAndType(fileUri, "application/msword");
            myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                KonyMain.getAppContext().startActivity(myIntent);
                status = "DOC Opened Successfully";
            } catch (Exception e) {
                return "Error" + e.getMessage();
            }
        }
        return status;
    }

    //Decodes base64 data and writes it to external storage as a .xls file
    public static String getExternalStorageExcel(String base64File, String fileName) {
        // This writer works like the PDF writer but saves with the ".xls" extension.
        String status = "Excel Created Successfully";
        try {
            String currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            byte[] decoded = Base64.decode(base64File, Base64.DEFAULT);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            outputStream.write(decoded);
            // openExcel resolves the same ".xls" name, so the two must change together.
            try (FileOutputStream fileOutput = new FileOutputStream(resolveInBase(currentPath, fileName, ".xls"))) {
                outputStream.writeTo(fileOutput);
            }
        } catch (Exception e) {
            return "Error" + e.getMessage();
        }
        return status;
    }

    //Method to Open Excel
    public static String openExcel(String fileName, String packageName) {
        String status = "No Excel Found";
        String currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file;
        try {
            file = resolveInBase(currentPath, fileName, ".xls");
        } catch (IOException e) {
            return "Error" + e.getMessage();
        }
        if (file.exists()) {
            Uri fileUri = FileProvider.getUriForFile(KonyMain.getAppContext(), packageName + ".provider", file);
            Intent myIntent = new Intent(Intent.ACTION_VIEW);
            // The legacy Excel MIME type selects the spreadsheet viewers offered to the user.
            myIntent.setDataAndType(fileUri, "application/vnd.ms-excel");
            myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                KonyMain.getAppContext().startActivity(myIntent);
                status = "Excel Opened Successfully";
            } catch (Exception e) {
                return "Error" + e.getMessage();
            }
        }
        return status;
    }
    
    //Decodes base64 data and writes it to external storage as a .ppt file
    public static String getExternalStoragePpt(String base64File, String fileName) {
        // This writer works like the PDF writer, and only the extension and status texts differ.
        String status = "Ppt Created Successfully";
        try {
            String currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            byte[] decoded = Base64.decode(base64File, Base64.DEFAULT);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            outputStream.write(decoded);
            // This writes with the ".ppt" extension, and openPpt looks up the same extension. Both
            // must change together, or the opener will no longer find the file.
            try (FileOutputStream fileOutput = new FileOutputStream(resolveInBase(currentPath, fileName, ".ppt"))) {
                outputStream.writeTo(fileOutput);
            }
        } catch (Exception e) {
            return "Error" + e.getMessage();
        }
        return status;
    }

    //Method to Open Ppt
    public static String openPpt(String fileName, String packageName) {
        String status = "No Ppt Found";
        String currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file;
        try {
            // The opener returns the "No Ppt Found" status when this resolved file is missing.
            file = resolveInBase(currentPath, fileName, ".ppt");
        } catch (IOException e) {
            return "Error" + e.getMessage();
        }
        if (file.exists()) {
            Uri fileUri = FileProvider.getUriForFile(KonyMain.getAppContext(), packageName + ".provider", file);
            Intent myIntent = new Intent(Intent.ACTION_VIEW);
            // The legacy PowerPoint MIME type, rather than the ".ppt" name, picks the viewer.
            myIntent.setDataAndType(fileUri, "application/vnd.ms-powerpoint");
            myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                KonyMain.getAppContext().startActivity(myIntent);
                status = "Ppt Opened Successfully";
            } catch (Exception e) {
                return "Error" + e.getMessage();
            }
        }
        return status;
    }

    //Decodes base64 data and writes it to external storage as a .txt file
    public static String getExternalStoragePlaintxt(String base64File, String fileName) {
        // This writer saves the raw decoded bytes as they are, without applying any character
        // encoding.
        String status = "txt Created Successfully";
        try {
            String currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            byte[] decoded = Base64.decode(base64File, Base64.DEFAULT);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            outputStream.write(decoded);
            // This writes with the ".txt" extension, and openPlaintxt looks up the same extension.
            // Keep the two in step.
            try (FileOutputStream fileOutput = new FileOutputStream(resolveInBase(currentPath, fileName, ".txt"))) {
                outputStream.writeTo(fileOutput);
            }
        } catch (Exception e) {
            return "Error" + e.getMessage();
        }
        return status;
    }

    //Method to Open plain text
    public static String openPlaintxt(String fileName, String packageName) {
        String status = "No txt Found";
        String currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file;
        try {
            // A fileName that resolves outside the storage root returns an error here before any
            // existence check runs.
            file = resolveInBase(currentPath, fileName, ".txt");
        } catch (IOException e) {
            return "Error" + e.getMessage();
        }
        if (file.exists()) {
            Uri fileUri = FileProvider.getUriForFile(KonyMain.getAppContext(), packageName + ".provider", file);
            Intent myIntent = new Intent(Intent.ACTION_VIEW);
            // Viewers are offered by this MIME type, not by the file's extension.
            myIntent.setDataAndType(fileUri, "text/plain");
            myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                KonyMain.getAppContext().startActivity(myIntent);
                // The success status is set only after startActivity returns without an exception.
                status = "txt Opened Successfully";
            } catch (Exception e) {
                return "Error" + e.getMessage();
            }
        }
        return status;
    }

}
