package com.evneria.universalimageloader.core.display;

import android.graphics.Bitmap;

import com.evneria.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Displays {@link Bitmap} in {@link ImageAware}.
 * 
 */
public interface BitmapDisplayer
{
    /**
     * Displays {@link Bitmap} in incoming {@link ImageAware image aware view}.
     * 
     * @param bitmap
     *            {@link Bitmap} to display
     * @param imageAware
     *            {@link ImageAware Image aware view} which should display image
     * @param loadedFrom
     *            Source image loaded from
     */
    void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom);
}
