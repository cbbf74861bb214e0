package com.evneria.universalimageloader.cache.disc.naming;

/**
 * Names image file as image URI {@linkplain String#hashCode() hashcode}
 * 
 */
public class HashCodeFileNameGenerator implements FileNameGenerator
{

    @Override
    public String generate(String imageUri)
    {
        // Names may start with "-", and different URIs with equal hash codes share one file name.
        return String.valueOf(imageUri.hashCode());
    }

}
