/*
 * Downloads one file to internal storage in the background behind a loading dialog, then gives the
 * File to the listener or passes it an error text.
 */
package com.eldabex.catalog.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.eldabex.catalog.util.DialogLoading;
import com.eldabex.catalog.util.DownloadUtils;
import com.eldabex.catalog.util.Functions;

import java.io.File;

public class TaskDownloadFile extends AsyncTask<String, String, String> {

    private File file;
    private Context context;
    private String urlFile;
    private DownloadFileListener downloadFileListener;
    DialogLoading dialog;

    public TaskDownloadFile(Context mContext, String mFileUel, DownloadFileListener mDownloadFileListener) {
        context = mContext;
        urlFile = mFileUel;
        downloadFileListener = mDownloadFileListener;

        dialog = new DialogLoading(context,"Descarga de Archivo", "Se esta descargando el archivo, esto podria demorar unos segundos.");

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.show();
    }

    /**
     * The params are ignored; the URL comes from the constructor. An invalid URL gives "No se
     * encontro Imagen", offline gives "NO HAY CONEXION", a null or missing file gives "ERROR AL
     * DESCARGAR", and an exception falls through to "ERROR".
     */
    @Override
    protected String doInBackground(String... params) {
        if (!Functions.isValidString(urlFile)) {
            return "No se encontro Imagen";
        } else if (!Functions.isOnline(context)) {
            return "NO HAY CONEXION";
        } else {
            try {
                file = DownloadUtils.downloadFileInternalStorage(urlFile);
                return (file != null && file.exists()) ? "OK" : "ERROR AL DESCARGAR";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "ERROR";
    }

    @Override
    protected void onPostExecute(String mResult) {
        super.onPostExecute(mResult);
        dialog.cancel();

        // Only "OK" reads the file field set in doInBackground; every other result string becomes
        // the error message.
        if (mResult.equals("OK")) {
            downloadFileListener.onFileDonwloaded(file);
        } else {
            downloadFileListener.onErrorDownload(mResult);
        }
    }

    @Override
    protected void onCancelled() {
        dialog.cancel();
        super.onCancelled();
    }

    public interface DownloadFileListener {
        void onFileDonwloaded(File file);
        void onErrorDownload(String mMessageError);
    }

}
