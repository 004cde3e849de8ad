// Stand-in for PdfiumAndroid's PdfiumCore (no native renderer): opens a descriptor as a document
// after checking the PDF header.
package com.shockwave.pdfium;

import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class PdfiumCore {
    public PdfDocument h(ParcelFileDescriptor fd, String password) {
        ByteBuffer header = ByteBuffer.allocate(5);
        try {
            new FileInputStream(fd.getFileDescriptor()).getChannel().read(header, 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (!"%PDF-".equals(new String(header.array(), StandardCharsets.US_ASCII))) {
            throw new IllegalArgumentException("File not in PDF format or corrupted");
        }
        return new PdfDocument(fd, password);
    }
}
