/*
 * Builds one multipart/form-data POST body on an HttpURLConnection. Each addFormField or
 * addFilePart call appends one part: a delimiter line, its headers, a blank line, its content and
 * a CRLF. prepareToSend then appends the closing delimiter and closes the body. All text goes
 * through write, which encodes it with the charset given to the constructor. File bytes are copied
 * raw to the same stream. The intended order is constructor, any extra headers through
 * getHttpConn, the parts, prepareToSend, and then reading the response from getHttpConn.
 */
package com.eldabex.webservice;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * POST multipart/form-data. El constructor solo prepara la conexion: el cuerpo se abre con la
 * primera parte, asi las cabeceras se pueden agregar antes. prepareToSend cierra el cuerpo; la
 * respuesta la lee quien llama.
 */
public class MultipartUtility {

    private static final String LINE = "\r\n";
    /**
     * The current time in milliseconds fixes the boundary for this request. The same value goes
     * into the Content-Type header and into every delimiter line, so it must not change once the
     * object is built.
     */
    private final String boundary = "===" + System.currentTimeMillis() + "===";
    private final String charset;
    private final HttpURLConnection httpConn;
    private OutputStream out;

    public MultipartUtility(String requestURL, String charset) throws IOException {
        this.charset = charset;
        httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setRequestMethod("POST");
        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    public HttpURLConnection getHttpConn() {
        return httpConn;
    }

    /**
     * Opens the output stream on its first call only, and that first call is what lets headers
     * still be set before any part is added. An unknown charset name throws
     * UnsupportedEncodingException, which is an IOException.
     */
    private void write(String text) throws IOException {
        if (out == null)
            out = httpConn.getOutputStream();
        out.write(text.getBytes(charset));
    }

    /**
     * With name "id", value "5" and charset "UTF-8", the part reads: the delimiter, CRLF,
     * Content-Disposition: form-data; name="id", CRLF, Content-Type: text/plain; charset=UTF-8,
     * CRLF, CRLF, 5, CRLF.
     */
    public void addFormField(String name, String value) throws IOException {
        write("--" + boundary + LINE
                + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE
                + "Content-Type: text/plain; charset=" + charset + LINE + LINE
                + value + LINE);
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        // The content type is guessed from the file name's extension. When no type is known for
        // it, the part falls back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(uploadFile.getName());
        write("--" + boundary + LINE
                + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + uploadFile.getName() + "\"" + LINE
                + "Content-Type: " + (type != null ? type : "application/octet-stream") + LINE
                + "Content-Transfer-Encoding: binary" + LINE + LINE);
        // By this point the header write above has already opened out. The file is then copied in
        // 8 KB chunks without going through the charset.
        try (InputStream in = new FileInputStream(uploadFile)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
        }
        // This CRLF ends the file's bytes, so the next delimiter starts on a line of its own.
        write(LINE);
    }

    public void prepareToSend() throws IOException {
        // The closing delimiter is the boundary with a trailing "--". After close, no further part
        // can be written.
        write("--" + boundary + "--" + LINE);
        out.flush();
        out.close();
    }
}
