package com.evneria.universalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Listener for image loading process.<br />
 * For each image display request will be called methods in such order:
 * <ol>
 * <b>onLoadingStarted() -> onLoadingComplete() or onLoadingFailed()</b>
 * <li>onLoadingStarted() - called when image loading task was started</li>
 * <li>onLoadingComplete() - called when image is loaded and showed into View without errors</li>
 * <li>onLoadingFailed() - called when some errors was occurred during image loading</li>
 * </ol>
 * 
 */
public interface ImageLoadingListener
{
    /** Is called when image loading task was started */
    void onLoadingStarted(String imageUri, View view);

    /**
     * Is called when an error was occurred during image loading
     * 
     * @param failReason
     *            {@link FailReason The reason} why image loading was failed
     */
    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    /**
     * Is called when image is loaded successfully (and displayed in View if displaying was specified in options).
     * 
     * @param loadedImage
     *            Bitmap which was loaded
     */
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    /** Is called when image loading task was cancelled because View for image was reused in ListView */
    void onLoadingCancelled(String imageUri, View view);
}
