package com.evneria.universalimageloader.core.decode;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;

/**
 * Provide decoding and resizing {@link Bitmap bitmaps}. Last step in all image process <br />
 */
public interface ImageDecoder {
    /**
     * Decode and resize {@link Bitmap bitmaps} and return at result from image file, image stream or {@linkplain com.evneria.universalimageloader.core.download.ImageDownloader downloader} according to input parameter
     *
     * @param imageDecodingInfo Needed data for decoding image
     * @return Resized and decoded image {@link Bitmap}
     * @throws IOException
     */
    Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException;
}
