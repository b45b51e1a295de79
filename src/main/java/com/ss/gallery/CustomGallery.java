package com.ss.gallery;

/**
 * Plain holder for one gallery item; isSeleted starts false until something sets it.
 */
public class CustomGallery {
    /**
     * Is selected
     */
    public boolean isSeleted = false;

    /**
     * Sdcard path
     */
    public String sdcardPath;

}
