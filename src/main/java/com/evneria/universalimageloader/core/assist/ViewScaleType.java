package com.evneria.universalimageloader.core.assist;

import android.widget.ImageView;

/**
 * Defines scale types for incoming image. In web you will find similar functionality on sites with image "gallery".<br />
 * Pay attention to place in memory cache <b>EXACTLY resized bitmap</b> (it can be upscaled bitmap!)<br />
 * Examples for scale images 640x480 (original image size) for ImageView 50x50 (image view size):
 * <ul>
 * <li><b>FIT_INSIDE</b> - scale image to dimensions 50x38 so that it fit inside ImageView 50x50. One side of
 * result image will be equal to appropriate dimension of ImageView and second side will be less (or equal)
 * than appropriate dimension of ImageView</li>
 * <li><b>CROP</b> - scale image to dimensions 66x50 so that both sides of result image are greater or equal to
 * appropriate dimensions of ImageView</li>
 * </ul>
 * 
 */
public enum ViewScaleType
{
    FIT_INSIDE, CROP;

    /** Defines scale type for incoming {@link ImageView} */
    public static ViewScaleType fromImageView(ImageView imageView)
    {
        switch (imageView.getScaleType())
        {
            // These types show the whole image within the view, so decode it to fit inside.
            case FIT_CENTER:
            case FIT_XY:
            case CENTER_INSIDE:
            case FIT_END:
            case FIT_START:
                return FIT_INSIDE;
            // MATRIX and any unlisted type fall back to CROP, so both sides of the result cover
            // the view.
            case CENTER_CROP:
            case MATRIX:
            default:
                return CROP;
        }
    }
}
