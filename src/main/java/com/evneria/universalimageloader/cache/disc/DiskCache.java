/*
 * Contract for a file-backed image cache keyed by image URI. Lookup returns a File, saving takes
 * either a stream with a copy listener or a Bitmap, and there are remove, clear and close
 * operations.
 */
package com.evneria.universalimageloader.cache.disc;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface DiskCache
{
    File getDirectory();

    File get(String imageUri);

    boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException;

    boolean save(String imageUri, Bitmap bitmapAdd) throws IOException;

    boolean remove(String imageUri);

    void close();

    void clear();
}
