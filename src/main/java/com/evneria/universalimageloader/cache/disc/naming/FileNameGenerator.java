package com.evneria.universalimageloader.cache.disc.naming;

/**
 * Generates names for files at disk cache
 */
public interface FileNameGenerator
{

    /**
     * Generates unique file name for image defined by URI
     * 
     * @param imageUri
     *            Original image URI
     * @return Generated file name
     */
    String generate(String imageUri);
}
