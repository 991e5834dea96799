/*
 * Turns a content, document or file Uri into a file system path. getFileAbsolutePath picks a route
 * by the Uri's kind: downloads and media document Uris are rewritten to a provider Uri and row id,
 * plain content Uris are queried as they are, and file Uris give their path directly. Every query
 * goes through getDataColumn, which reads the _data column of the first matching row, and any case
 * that cannot be resolved yields null.
 */
package com.oplus.sdp.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.oplus.owork.util.CustomException;
import com.oplus.owork.util.CustomThrowable;

import kotlin.text.Regex;

public final class UriHelperUtils {
    public static final UriHelperUtils INSTANCE = new UriHelperUtils();

    private UriHelperUtils() {}

    public static final String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {"_data"};
        Cursor cursor = null;
        try {
            // Lets the checked CustomThrowable be caught below
            if (false) {
                throw (CustomThrowable) null;
            }
            // Only _data is requested; getColumnIndexOrThrow below throws IllegalArgumentException
            // if the provider lacks it, which the catch turns into null.
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
            // A null cursor or an empty result gives null.
            return null;
        } catch (IllegalArgumentException e) {
            Logger2.INSTANCE.errorWithCause("UriHelperUtils", e);
            return null;
        } catch (SecurityException e) {
            Logger2.INSTANCE.errorWithCause("UriHelperUtils", e);
            return null;
        } catch (CustomThrowable e) {
            Logger2.INSTANCE.errorWithCause("UriHelperUtils", e);
            return null;
        } finally {
            // The cursor is closed on every path, including the early return of a found value.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static final String getFileAbsolutePath(Context context, Uri uri) {
        Logger2.INSTANCE.debug("UriHelperUtils", "getFileAbsolutePathFromUri uri=" + uri);
        try {
            // Lets the checked CustomException be caught below
            if (false) {
                throw (CustomException) null;
            }
            if (DocumentsContract.isDocumentUri(context, uri)) {
                if (isDownloadsDocument(uri)) {
                    String documentId = DocumentsContract.getDocumentId(uri);
                    Uri withAppendedId = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
                    return getDataColumn(context, withAppendedId, null, null);
                } else if (isMediaDocument(uri)) {
                    String documentId = DocumentsContract.getDocumentId(uri);
                    // Example: "image:42" splits into type "image" and row id "42", which is then
                    // matched with _id=? against the images table.
                    String[] parts = new Regex(":").split(documentId, 0).toArray(new String[0]);
                    if (parts.length < 2) {
                        // An id without a colon has no row id to query.
                        return null;
                    }
                    String[] selectionArgs = {parts[1]};
                    String type = parts[0];
                    Uri contentUri = null;
                    // Each hash branch is confirmed with equals, so only the exact lowercase types
                    // audio, image and video pick a MediaStore Uri; any other type ends with null.
                    int hashCode = type.hashCode();
                    if (hashCode != 93166550) {
                        if (hashCode != 100313435) {
                            if (hashCode == 112202875 && type.equals("video")) {
                                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            }
                        } else if (type.equals("image")) {
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        }
                    } else if (type.equals("audio")) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    if (contentUri != null) {
                        return getDataColumn(context, contentUri, "_id=?", selectionArgs);
                    }
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                // Content Uris that are not document Uris are queried directly for _data.
                return getDataColumn(context, uri, null, null);
            } else {
                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    // File Uris need no query; their path is already the file path.
                    return uri.getPath();
                }
            }
        } catch (CustomException e) {
            // After logging, control falls through to the final return, so this case also yields
            // null.
            Logger2.INSTANCE.errorWithCause("UriHelperUtils", e);
        } catch (NumberFormatException e) {
            // A downloads document id that is not a plain number has no row id to look up.
            Logger2.INSTANCE.errorWithCause("UriHelperUtils", e);
            return null;
        }
        // Reached for document Uris from other providers, unknown media types, other schemes and
        // the CustomException case.
        return null;
    }

    public static final boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static final boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
