/*
 * Re-encodes a PDF's embedded images as JPEG at the given quality and writes the result to a new
 * file with full compression. Start and end are reported to the listener on the calling thread.
 * compressPDF walks the objects in the cross-reference table and rewrites each image stream that
 * Android can decode. It then fixes that stream's dictionary to describe the new JPEG data and
 * hands the reader to a stamper, which writes the output.
 */
package com.renralin.appsol.documentscanner.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renralin.appsol.documentscanner.interfaces.OnPDFCompressedInterface;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNumber;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Shrinks a PDF by re-encoding its images as JPEG and writing it with full compression.
 */
public class PDFUtils {

    public PDFUtils(Context context) {
    }

    /**
     * Synchronous: the listener hears started, then ended(outPath, true) or, on any failure,
     * ended(outPath, false). Images that BitmapFactory cannot decode are kept as they are.
     */
    public void compressPDF(String inPath, String outPath, int quality, OnPDFCompressedInterface listener) {
        listener.pdfCompressionStarted();
        boolean done = false;
        PdfReader reader = null;
        try {
            reader = new PdfReader(inPath);
            // Object numbers run from 0 up to the xref size, and empty slots come back null and
            // are skipped.
            for (int i = 0; i < reader.getXrefSize(); i++) {
                PdfObject object = reader.getPdfObject(i);
                if (object == null || !object.isStream()) continue;
                PRStream stream = (PRStream) object;
                if (!PdfName.IMAGE.equals(stream.get(PdfName.SUBTYPE))) continue;
                // The raw bytes are still in their filtered form, so only data that BitmapFactory
                // reads as a whole image, such as JPEG stored with DCTDecode, decodes here; other
                // images give null and are left as they are.
                byte[] bytes = PdfReader.getStreamBytesRaw(stream);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap == null) continue;
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
                // false stores the JPEG bytes as given, with no Flate compression on top.
                stream.setData(jpeg.toByteArray(), false);
                // The old decode parameters and Decode array described the previous encoding, so
                // they are dropped before the stream is declared as 8-bit RGB DCTDecode data.
                stream.remove(PdfName.DECODEPARMS);
                stream.remove(PdfName.DECODE);
                stream.put(PdfName.FILTER, PdfName.DCTDECODE);
                stream.put(PdfName.WIDTH, new PdfNumber(bitmap.getWidth()));
                stream.put(PdfName.HEIGHT, new PdfNumber(bitmap.getHeight()));
                stream.put(PdfName.BITSPERCOMPONENT, new PdfNumber(8));
                stream.put(PdfName.COLORSPACE, PdfName.DEVICERGB);
                bitmap.recycle();
            }
            File out = new File(outPath);
            // The FileOutputStream below needs the folder to exist.
            if (out.getParentFile() != null) out.getParentFile().mkdirs();
            // Objects no longer referenced are dropped so the stamper does not write them.
            reader.removeUnusedObjects();
            PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(out));
            stamper.setFullCompression();
            stamper.close();
            done = true;
        } catch (Exception e) {
            e.printStackTrace();
            // A half-written output is deleted, so a failed run leaves no file at outPath.
            new File(outPath).delete();
        } finally {
            if (reader != null) reader.close();
        }
        // done is true only when the stamper closed without an exception.
        listener.pdfCompressionEnded(outPath, done);
    }
}
