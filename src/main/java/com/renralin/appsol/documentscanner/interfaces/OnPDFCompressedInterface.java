/*
 * Callbacks around a PDF compression: one when it starts, and one with the output path and a
 * success flag when it ends.
 */
package com.renralin.appsol.documentscanner.interfaces;

public interface OnPDFCompressedInterface {
    void pdfCompressionStarted();

    void pdfCompressionEnded(String outputPath, Boolean success);
}
