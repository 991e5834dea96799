/*
 * Decodes encoded image bytes into a Bitmap with BitmapFactory, and wraps that Bitmap in a
 * BitmapDrawable tied to a context's resources.
 */
package com.oplus.sdp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public final class BitmapUtils {
    public static final Bitmap decodeBitmap(byte[] bArr) {
        Intrinsics.checkNotNullParameter(bArr, "<this>");
        // Decodes the whole array from offset 0. If the bytes are not a decodable image,
        // decodeByteArray gives null, and the check below throws rather than returning it.
        Bitmap decodeByteArray = BitmapFactory.decodeByteArray(bArr, 0, bArr.length);
        Intrinsics.checkNotNullExpressionValue(decodeByteArray, "decodeByteArray(this, 0, this.size)");
        return decodeByteArray;
    }

    public static final Drawable toDrawable(byte[] bArr, Context context) {
        Intrinsics.checkNotNullParameter(bArr, "<this>");
        Intrinsics.checkNotNullParameter(context, "context");
        return new BitmapDrawable(context.getResources(), decodeBitmap(bArr));
    }
}
