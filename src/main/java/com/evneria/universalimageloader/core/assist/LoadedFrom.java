package com.evneria.universalimageloader.core.assist;

/**
 * Defines image loading sources:
 * <ul>
 * <li>Downloads from URI</li>
 * <li>From disc cache</li>
 * <li>From memory cache</li>
 * </ul>
 * 
 */
public enum LoadedFrom
{
    /**
     * Passed to displayers so they know which source the bitmap came from.
     */
    NETWORK, DISC_CACHE, MEMORY_CACHE;
}
