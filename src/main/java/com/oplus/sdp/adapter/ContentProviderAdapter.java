/*
 * Runs one ContentResolver operation (query, insert, delete or update) against a URI built from
 * the request's attributes, then reports the outcome through the request's transport. execute
 * stores the request in a field, and dispatch builds the URI and picks the operation. Each
 * operation helper ends in finish or finishWith, and both read that field. Depending on the
 * operation, the response extras serve as query arguments, as content values, or as both.
 */
package com.oplus.sdp.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.OperationCanceledException;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.sdp.json.BundleConverter;
import com.oplus.sdp.response.MessengerResponse;
import com.oplus.sdp.response.MessengerResponseBase;
import com.oplus.services.common.api.gateway.ResultCodeE;
import com.oplus.services.localproxy.attributes.ContentProviderAttributes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ContentProviderAdapter extends BaseAdapter {

    /**
     * Set by execute before dispatch runs. Every helper below reads it, so it must be set first.
     */
    private MessengerResponse request;

    public ContentProviderAdapter(Context context) {
        super(context);
    }

    /**
     * Uses the Bundle-based delete overload, passing the response extras as query arguments.
     * Deleting zero rows counts as ERROR, not OK.
     */
    private void delete2(Uri uri) {
        int ret = context.getContentResolver().delete(uri, request.getResponseExtras());
        if (ret <= 0) {
            finish(ResultCodeE.ERROR);
            return;
        }
        finish(ResultCodeE.OK);
    }

    /**
     * A null Uri from the provider means the insert failed, which maps to ERROR.
     */
    private void insert2(Uri uri) {
        ContentValues contentValues = BundleConverter.toContentValues(request.getResponseExtras());
        Uri ret = context.getContentResolver().insert(uri, contentValues);
        if (ret == null) {
            finish(ResultCodeE.ERROR);
            return;
        }
        finish(ResultCodeE.OK);
    }


    private void dispatch() {
        ContentProviderAttributes.Builder contentProviderAttributesBuilder
                = new ContentProviderAttributes.Builder();
        // Parsing sits outside the try below, so an exception thrown here reaches the caller and
        // nothing is reported.
        ContentProviderAttributes contentProviderAttributes
                = contentProviderAttributesBuilder.parse(request.getRequestExtras());

        String authority = contentProviderAttributes.getContentProviderAuthority();
        String id = contentProviderAttributes.getContentProviderId();
        Uri uri = Uri.parse("content://"
                + authority
                + (TextUtils.isEmpty(id) ? "" : "/" + id)
        );
        try {
            // A null method makes this switch throw NullPointerException, which the generic catch
            // turns into ERROR.
            switch (contentProviderAttributes.getMethod()) {
                case QUERY:
                    query2(uri);
                    break;
                case INSERT:
                    insert2(uri);
                    break;
                case DELETE:
                    delete2(uri);
                    break;
                case UPDATE:
                    update2(uri);
                    break;
                default:
                    finish(ResultCodeE.ERROR);
                    break;
            }
        } catch (OperationCanceledException operationCanceledException) {
            operationCanceledException.printStackTrace();
            finish(ResultCodeE.CONTENT_RESOLVER_CANCELLED);
        } catch (Exception t) {
            t.printStackTrace();
            finish(ResultCodeE.ERROR);
        }

    }

    private void query2(Uri uri) {
        Bundle bundle = new Bundle();
        ArrayList<Map<String, Object>> arrayList = new ArrayList<>();
        // A null projection returns all columns, and the response extras act as the query
        // arguments.
        Cursor cursor = context.getContentResolver().query(uri, null, request.getResponseExtras(), null);
        // A null cursor still reports OK, with an empty list under the response key.
        if (Objects.isNull(cursor)) {
            bundle.putStringArrayList("contentProviderResponse", new ArrayList<>());
            finishWith(ResultCodeE.OK, bundle);
            return;
        }
        if (Objects.nonNull(cursor)) {
            if (cursor.moveToFirst()) {
                do {
                    // Builds one map per row, keyed by column name. When column names repeat, the
                    // last column's value wins. Integers become Long, floats Double and blobs byte
                    // arrays.
                    Map<String, Object> objectMap = new HashMap<>();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        switch (cursor.getType(i)) {
                            case Cursor.FIELD_TYPE_NULL:
                                objectMap.put(cursor.getColumnName(i), null);
                                break;
                            case Cursor.FIELD_TYPE_INTEGER:
                                objectMap.put(cursor.getColumnName(i), cursor.getLong(i));
                                break;
                            case Cursor.FIELD_TYPE_FLOAT:
                                objectMap.put(cursor.getColumnName(i), cursor.getDouble(i));
                                break;
                            case Cursor.FIELD_TYPE_STRING:
                                objectMap.put(cursor.getColumnName(i), cursor.getString(i));
                                break;
                            case Cursor.FIELD_TYPE_BLOB:
                                objectMap.put(cursor.getColumnName(i), cursor.getBlob(i));
                                break;
                            default:
                                Log.e("ContentProviderAdapter", "impossible types:" + cursor.getType(i));
                                break;
                        }
                    }
                    arrayList.add(objectMap);
                } while (cursor.moveToNext());
            }
            // When the cursor has extras, they are converted to a map and stored under a separate
            // key beside the rows.
            if (cursor.getExtras() != null) {
                bundle.putSerializable("contentProviderExtraData",
                        (Serializable) BundleConverter.toMap(cursor.getExtras()));
            }
            cursor.close();
        }
        bundle.putSerializable("contentProviderResponse", arrayList);
        finishWith(ResultCodeE.OK, bundle);
    }

    /**
     * Without a transport, nothing is set or reported. finishWith follows the same rule and also
     * attaches the result Bundle as header extras.
     */
    private void finish(ResultCodeE resultCode) {
        if (request.getTransport() != null) {
            request.setResultCode(resultCode);
            request.getTransport().onRequest(request);
        }
    }

    private void finishWith(ResultCodeE resultCode, Bundle bundle) {
        if (request.getTransport() != null) {
            request.setHeaderExtras(bundle);
            request.setResultCode(resultCode);
            request.getTransport().onRequest(request);
        }
    }

    /**
     * The response extras supply both the new column values and the query arguments that select
     * rows. Zero updated rows maps to ERROR.
     */
    private void update2(Uri uri) {
        ContentValues contentValues = BundleConverter.toContentValues(request.getResponseExtras());
        int ret = context.getContentResolver().update(uri, contentValues, request.getResponseExtras());
        if (ret <= 0) {
            finish(ResultCodeE.ERROR);
            return;
        }
        finish(ResultCodeE.OK);
    }

    @Override
    public void execute(MessengerResponseBase request) {
        this.request = (MessengerResponse) request;
        dispatch();
    }


}
