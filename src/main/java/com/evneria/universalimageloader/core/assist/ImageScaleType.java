package com.evneria.universalimageloader.core.assist;

/**
 * Only EXACTLY and EXACTLY_STRETCHED may enlarge an image, and only EXACTLY_STRETCHED ignores its
 * aspect ratio.
 */
public enum ImageScaleType {
    /**
     * Don't scale image
     */
    NONE,
    /**
     * Don't scale image with base decode options
     */
    NONE_SAFE,
    /**
     * <b>Default scale type.</b> Image is needed to be reduced to the minimal size while both <b>sides are greater the target sizes</b>
     */
    IN_SAMPLE_POWER_OF_2,
    /**
     * Image is needed to be reduced to the minimal size while at least <b>one side the target sizes</b>
     */
    IN_SAMPLE_INT,
    /**
     * <b>Precise scale type.</b> Image is needed to be reduced/(increase) to the <b>exactly the target sizes</b>
     */
    EXACTLY,
    /**
     * <b>Precise scale type.</b> Image is needed to be reduced/(increase) to the <b>exactly the target sizes</b> but with free aspect ratio
     */
    EXACTLY_STRETCHED;
}
