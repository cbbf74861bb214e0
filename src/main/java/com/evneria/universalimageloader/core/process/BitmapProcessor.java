package com.evneria.universalimageloader.core.process;

import android.graphics.Bitmap;

/**
 * Provide process image before it will be cached in disc cache
 */
public interface BitmapProcessor {
    /**
     * Process incoming image
     *
     * @param bitmap Original image Bitmap
     * @return Processed image Bitmap
     */
    Bitmap process(Bitmap bitmap);
}
