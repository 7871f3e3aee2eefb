/*
 * Checks that ImageUtils.queryExternalImage lists the image it finds through the media store's
 * external images URI. A provider registered under MediaStore.AUTHORITY answers every query with
 * an empty cursor, adding one row only for that URI. Its other operations do nothing and return
 * null or 0.
 */
package com.example.coverflow;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserImagesJobTest {

    /** The media store: one photo of the user on shared storage, none in the internal store. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns come from the caller's projection, and MatrixCursor rejects a row whose
            // length differs from it, so the query must ask for exactly five columns, in the order
            // of these values.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                cursor.addRow(new Object[]{7, 2048, "holiday", "/sdcard/DCIM/holiday.jpg", "image/jpeg"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void photosOnSharedStorageAreListed() {
        // Registers Media under the media store's authority, so the resolver's image queries reach
        // it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Only the external URI gets a row, so exactly one image must come back.
        assertEquals(1, ImageUtils.queryExternalImage(RuntimeEnvironment.getApplication().getContentResolver()).size());
    }
}
