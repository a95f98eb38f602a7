package pk.gov.valletia.cropreportingsystem.library.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Converts pictures between Bitmap, JPEG bytes and base64 text. Pictures travel through views,
 * drafts and unsent records as base64 strings.
 */
public class ImageUtils {

    // region Constants

    private static final int JPEG_QUALITY = 90;

    // endregion

    // region Singleton

    private static ImageUtils instance;

    private ImageUtils() {
    }

    /**
     * Created on the first call; every later call returns that same instance.
     */
    public static ImageUtils getInstance() {
        if (instance == null) {
            instance = new ImageUtils();
        }
        return instance;
    }

    // endregion

    // region Public Methods

    /**
     * Compresses the bitmap as JPEG. A null bitmap throws.
     */
    public byte[] getSimpleBytes(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Standard base64 on one line, so the text never holds "|" or a line break and can be joined
     * with "|".
     */
    public String encodeToBase64String(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Decodes base64 text. Text that is not base64 throws IllegalArgumentException.
     */
    public byte[] convertToByteArray(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }

    /**
     * Null when the bytes are not a picture.
     */
    public Bitmap getImage(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    // endregion
}
