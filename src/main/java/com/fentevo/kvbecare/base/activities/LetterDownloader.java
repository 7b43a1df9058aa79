package com.fentevo.kvbecare.base.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fentevo.kvbecare.R;
import com.fentevo.kvbecare.base.app.Application;
import com.fentevo.kvbecare.base.models.PDFInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Download, save, open and delete code shared by OfferLetterActivity and
 * AppointmentLetterActivity. Letters are kept in the app's external Download folder.
 */
final class LetterDownloader {

    interface Callback {
        /**
         * Called before the new letter is written, with the earlier letters of the same kind.
         */
        void onOldLetters(ArrayList<PDFInfo> oldList);

        void onSaved(PDFInfo pdfInfo);

        void onFailed();
    }

    private LetterDownloader() {
    }

    /**
     * GETs the PDF at url through the app's request queue and saves it as fileName. Every other
     * file in the folder whose name starts with prefix is passed to onOldLetters; a file with the
     * same name is overwritten.
     */
    static void download(final Context context, String url, final String prefix, final String fileName,
                         String tag, final Callback callback) {
        ByteRequest request = new ByteRequest(url, new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                File folder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if (folder == null) {
                    callback.onFailed();
                    return;
                }
                ArrayList<PDFInfo> oldList = findLetters(folder, prefix, fileName);
                if (!oldList.isEmpty()) {
                    callback.onOldLetters(oldList);
                }
                PDFInfo pdfInfo = save(folder, fileName, response);
                if (pdfInfo != null) {
                    callback.onSaved(pdfInfo);
                } else {
                    callback.onFailed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailed();
            }
        });
        Application.getInstance().addToRequestQueue(request, tag);
    }

    static ArrayList<PDFInfo> findLetters(File folder, String prefix, String exceptName) {
        ArrayList<PDFInfo> pdfLists = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (file.isFile() && name.startsWith(prefix) && name.endsWith(".pdf") && !name.equals(exceptName)) {
                    pdfLists.add(toPDFInfo(file));
                }
            }
        }
        return pdfLists;
    }

    /**
     * Returns null when the file can't be written.
     */
    static PDFInfo save(File folder, String fileName, byte[] data) {
        File file = new File(folder, fileName);
        try (FileOutputStream outputStream = new FileOutputStream(file, false)) {
            outputStream.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return toPDFInfo(file);
    }

    static void open(Context context, PDFInfo pdfInfo) {
        Uri uri = FileProvider.getUriForFile(context, "com.fentevo.kvbecare.fileprovider", new File(pdfInfo.filePath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Application.showToast(context.getString(R.string.letters_no_pdf_viewer));
        }
    }

    static void delete(ArrayList<PDFInfo> pdfLists) {
        for (PDFInfo pdfInfo : pdfLists) {
            File file = new File(pdfInfo.filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private static PDFInfo toPDFInfo(File file) {
        PDFInfo pdfInfo = new PDFInfo();
        pdfInfo.fileName = file.getName();
        pdfInfo.filePath = file.getAbsolutePath();
        return pdfInfo;
    }

    /**
     * A GET whose reply body is delivered as raw bytes.
     */
    static class ByteRequest extends Request<byte[]> {
        private final Response.Listener<byte[]> listener;

        ByteRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
            super(Method.GET, url, errorListener);
            this.listener = listener;
        }

        @Override
        protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
            return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(byte[] response) {
            listener.onResponse(response);
        }
    }
}
