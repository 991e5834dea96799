package com.oplus.services.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Class provide to extract thumbnail of pictures
 */
public class MediaThumbnailUtils {
    private static final String TAG = "MediaThumbnailUtils";

    /**
     * Extract thumbnail bytes of given image path. Given thumbnail size enum.
     *
     * @param path target file absolute path
     * @param thumbnailSize thumbnail size
     * @return thumbnail bytes. If error occurred, return null directly.
     */
    public static byte[] extractThumbnailBytes(String path, final ThumbnailSize thumbnailSize) {
        // Maps the size to the square edge in pixels: LARGE 256, MEDIUM 192, SMALL 96. A null size
        // returns null before the file is read.
        int thumbnailLength = 0;
        if (ThumbnailSize.LARGE == thumbnailSize) {
            thumbnailLength = 256;
        } else if (ThumbnailSize.MEDIUM == thumbnailSize) {
            thumbnailLength = 192;
        } else if (ThumbnailSize.SMALL == thumbnailSize) {
            thumbnailLength = 96;
        } else {
            Log.e(TAG, "getThumbnailBytes: Invalid size");
            return null;
        }

        // Either of these steps can yield null. The check below returns before anything is
        // compressed or recycled.
        final Bitmap bitmap = BitmapFactory.decodeFile(path);
        // Produces a thumbnailLength by thumbnailLength bitmap, for example 96 by 96 for SMALL.
        final Bitmap thumbnailBitmap = ThumbnailUtils.extractThumbnail(bitmap, thumbnailLength, thumbnailLength);
        if (thumbnailBitmap == null) {
            Log.e(TAG, "getThumbnailBytes null bitmap");
            return null;
        }

        // try-with-resources is used because close() declares IOException. The catch returns null.
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            // PNG is lossless, so Bitmap.compress ignores the quality value 90.
            thumbnailBitmap.compress(Bitmap.CompressFormat.PNG, 90, baos);
            Log.d(TAG,  "getThumbnailBytes " + thumbnailSize + ", bytes:"
                    + thumbnailBitmap.getByteCount() + "/" + baos.size());
            // Recycling happens only after compress has written into baos, so the returned byte
            // array is unaffected.
            thumbnailBitmap.recycle();
            bitmap.recycle();
            return baos.toByteArray();
        } catch (IOException e) {
            Log.d(TAG, "baos.close excepation. msg:" + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parse thumbnail size from string
     *
     * @param thumbnailSize to parse
     * @return null if invalid thumbnailSize input
     */
    public static ThumbnailSize parseThumbnailSize(final String thumbnailSize) {
        // Null, empty, non-numeric text or a number outside 1 to 3 all give null. For example, "2"
        // gives MEDIUM.
        if (TextUtils.isEmpty(thumbnailSize)) {
            return null;
        }
        try {
            final int value = Integer.parseInt(thumbnailSize);
            return ThumbnailSize.valueOf(value);
        } catch (NumberFormatException e) {
            Log.d(TAG, "getThumbnailSize e:" + e);
            return null;
        }
    }

    /**
     * Class provide thumbnail size as enum
     *
     * <ul>
     *     <li>{@link #LARGE}
     *     <li>{@link #MEDIUM}
     *     <li>{@link #SMALL}
     * </ul>
     */
    public enum ThumbnailSize {
        LARGE(1),
        MEDIUM(2),
        SMALL(3);

        final int mValue;

        /**
         * Accepts the same numbers stored in mValue and returns null for any other. This overloads
         * the String valueOf by parameter type.
         */
        public static ThumbnailSize valueOf(int size) {
            switch (size) {
                case 1:
                    return LARGE;
                case 2:
                    return MEDIUM;
                case 3:
                    return SMALL;
                default:
                    return null;
            }
        }

        ThumbnailSize(int size) {
            this.mValue = size;
        }

    }
}
