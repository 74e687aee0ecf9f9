/*
 * Plain holder for one device picture's name, path, size and selection flag; picture_Adapter reads
 * the path and flips the selection flag.
 */
package com.renralin.appsol.documentscanner.gallery.utils;

/** One device picture as the gallery lists it. */
public class pictureFacer {

    private String picturName;
    private String picturePath;
    private String pictureSize;
    /**
     * Starts unselected and is changed only by picture_Adapter taps in multi-select mode.
     */
    private boolean selected = false;

    public void setPicturName(String picturName) {
        this.picturName = picturName;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public void setPictureSize(String pictureSize) {
        this.pictureSize = pictureSize;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
