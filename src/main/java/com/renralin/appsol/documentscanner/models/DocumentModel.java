/*
 * Plain holder for one list entry's file, type, modification text, thumbnail, and PDF and checked
 * flags, whose identity rests on the file alone.
 */
package com.renralin.appsol.documentscanner.models;

import android.graphics.Bitmap;

import java.io.File;

/**
 * A page, PDF or folder shown in a list. Two models are equal when their files are equal.
 */
public class DocumentModel {

    private File docFile;
    private String fileType;
    private String lastModified;
    private Bitmap thumbnail;
    private boolean isPDF;
    private boolean checked;

    public File getDocFile() {
        return docFile;
    }

    public void setDocFile(File docFile) {
        this.docFile = docFile;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isPDF() {
        return isPDF;
    }

    public void setPDF(boolean PDF) {
        isPDF = PDF;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DocumentModel)) return false;
        // Only docFile is compared, so two entries for the same file match even when their checked
        // flag or thumbnail differ, which lets list lookups and removals find an entry by its
        // file; two null files count as equal.
        File other = ((DocumentModel) o).docFile;
        return docFile == null ? other == null : docFile.equals(other);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field as equals, with 0 for a null file, so equal models always
        // share a hash.
        return docFile == null ? 0 : docFile.hashCode();
    }
}
