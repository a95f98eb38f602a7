package pk.gov.valletia.cropreportingsystem.library.server;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;

import pk.gov.valletia.cropreportingsystem.library.utils.ImageUtils;

/**
 * POSTs a multipart/form-data body: first a text part for each entry of getParams(), then one
 * image/jpeg file part for each DataPart, named by its map key (e.g. "pictures[0]"). The response
 * body is delivered as a String.
 */
public class VolleyMultipartRequest extends Request<String> {

    // region Constants

    private static final String TAG = "VolleyMultipartRequest";
    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    // endregion

    // region Variables

    private final String boundary = "CrsBoundary" + System.currentTimeMillis();
    private final Object listenerLock = new Object();
    private Response.Listener<String> listener;
    private final Map<String, String> params;
    private final Map<String, DataPart> dataParts;

    // endregion

    // region Constructor

    /**
     * @param params    text parts; null values are left out
     * @param dataParts file parts keyed by part name; null for none
     */
    public VolleyMultipartRequest(String url, Map<String, String> params, Map<String, DataPart> dataParts,
                                  Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.params = params;
        this.dataParts = dataParts;
        this.listener = listener;
    }

    // endregion

    // region Override Methods

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            Map<String, String> textParams = getParams();
            if (textParams != null) {
                for (Map.Entry<String, String> entry : textParams.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        writeTextPart(outputStream, entry.getKey(), entry.getValue());
                    }
                }
            }

            if (dataParts != null) {
                for (Map.Entry<String, DataPart> entry : dataParts.entrySet()) {
                    byte[] content = entry.getValue() == null ? null : entry.getValue().getBytes();
                    // Empty pictures (e.g. from "a||b") are left out.
                    if (content != null && content.length > 0) {
                        writeFilePart(outputStream, entry.getKey(), entry.getValue().fileName + ".jpg", content);
                    }
                }
            }

            write(outputStream, TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outputStream.toByteArray();
    }

    /**
     * The body is read as UTF-8 unless the response names another charset.
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String body;
        try {
            body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            body = new String(response.data, UTF_8);
        }
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        Response.Listener<String> responseListener;
        synchronized (listenerLock) {
            responseListener = listener;
        }
        if (responseListener != null) {
            responseListener.onResponse(response);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        synchronized (listenerLock) {
            listener = null;
        }
    }

    // endregion

    // region Private Methods

    private void writeTextPart(ByteArrayOutputStream outputStream, String name, String value) throws IOException {
        write(outputStream, TWO_HYPHENS + boundary + LINE_END);
        write(outputStream, "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END);
        write(outputStream, "Content-Type: text/plain; charset=UTF-8" + LINE_END);
        write(outputStream, LINE_END);
        write(outputStream, value);
        write(outputStream, LINE_END);
    }

    private void writeFilePart(ByteArrayOutputStream outputStream, String name, String fileName, byte[] content) throws IOException {
        write(outputStream, TWO_HYPHENS + boundary + LINE_END);
        write(outputStream, "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"" + LINE_END);
        write(outputStream, "Content-Type: image/jpeg" + LINE_END);
        write(outputStream, LINE_END);
        outputStream.write(content);
        write(outputStream, LINE_END);
    }

    private static void write(ByteArrayOutputStream outputStream, String text) throws IOException {
        outputStream.write(text.getBytes(UTF_8));
    }

    // endregion

    // region Inner Classes

    /**
     * One picture to upload. The content is the picture as base64 text (ImageUtils), not a path.
     */
    public static class DataPart {

        private final String fileName;
        private final String content;

        /**
         * @param fileName name without extension, e.g. "pictures0"; ".jpg" is added
         * @param content  base64 JPEG; null or "" sends no part
         */
        public DataPart(String fileName, String content) {
            this.fileName = fileName;
            this.content = content;
        }

        /**
         * The decoded picture, or null when the content is empty or not base64.
         */
        private byte[] getBytes() {
            if (content == null || content.isEmpty()) {
                return null;
            }
            try {
                return ImageUtils.getInstance().convertToByteArray(content);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Picture " + fileName + " is not base64 and is left out", e);
                return null;
            }
        }
    }

    // endregion
}
