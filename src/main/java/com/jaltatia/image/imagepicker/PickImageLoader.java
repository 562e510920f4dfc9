/*
 * Queries the device's external image store and turns each row into a PickImageBean for a
 * PickImageCallback. onCreateLoader builds a CursorLoader over six image columns, newest first.
 * The Cursor that the loader produces is then handed to onLoadFinished, which walks it from the
 * start, skips rows with no size or path, and passes the whole list to the callback in one call.
 * If anything fails while reading, the error is logged and the callback is not called.
 */
package com.jaltatia.image.imagepicker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.jaltatia.log.TPLog;

import java.util.ArrayList;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

public class PickImageLoader {

    private static final String TAG = "PickImageLoader";

    /**
     * Columns requested from the media store; onLoadFinished looks each one up by name, so
     * dropping one here makes getColumnIndexOrThrow throw and the whole load is only logged.
     */
    String[] projection = new String[] {
       MediaStore.Images.Media.DATA,
       MediaStore.Images.Media.DISPLAY_NAME,
       MediaStore.Images.Media.DATE_ADDED,
       MediaStore.Images.Media.MIME_TYPE,
       MediaStore.Images.Media.SIZE,
       MediaStore.Images.Media._ID
    };
    Context context;
    PickImageCallback callback;
    public PickImageLoader(Context context,
                           PickImageCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // No selection or arguments, so every image row is returned, sorted by DATE_ADDED with the
        // newest first.
        return new CursorLoader(context, uri, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED+" DESC");

    }

    public void onLoadFinished(Loader loader, Object data) {
        try {
            ArrayList<PickImageBean> list = new ArrayList<>();
            Cursor cursor = (Cursor) data;
            // Rewinds first because a delivered cursor may already have been moved; position -1
            // makes the first moveToNext land on row 0.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(
                        MediaStore.MediaColumns.DATA));

                String name = cursor.getString(cursor.getColumnIndexOrThrow(
                        MediaStore.MediaColumns.DISPLAY_NAME));

                long dateTime = cursor.getLong(cursor.getColumnIndexOrThrow(
                        MediaStore.MediaColumns.DATE_ADDED));

                int mediaType = cursor.getInt(cursor.getColumnIndexOrThrow(
                        MediaStore.MediaColumns.MIME_TYPE));

                long size = cursor.getLong(cursor.getColumnIndexOrThrow(
                        MediaStore.MediaColumns.SIZE));

                int id = cursor.getInt(cursor.getColumnIndexOrThrow(
                        MediaStore.MediaColumns._ID));

                // Rows whose size is below 1 or whose path is empty are skipped, after all their
                // columns have been read.
                if (size < 1 || TextUtils.isEmpty(path)) continue;

                PickImageBean imageBean = new PickImageBean(path, name, dateTime,mediaType,size,id);
                list.add(imageBean);
            }
            // Called once with the complete list, which is empty when no row passed the filter.
            callback.onPick(list);
        } catch (Exception e) {
            // Any exception, including a missing column or data that is not a Cursor, is only
            // logged, and the callback receives nothing.
            TPLog.e(TAG, e.toString());
        }

    }

    public void onLoaderReset(Loader loader) {

    }
}
