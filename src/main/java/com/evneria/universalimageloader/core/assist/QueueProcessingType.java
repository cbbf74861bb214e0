package com.evneria.universalimageloader.core.assist;

/**
 * Defines image loading processing queue types:
 * <ul>
 * <li>FIFO</li>
 * <li>LIFO</li>
 * </ul>
 * 
 */
public enum QueueProcessingType
{
    /**
     * FIFO runs load tasks in request order; LIFO runs the newest first.
     */
    FIFO, LIFO;
}
