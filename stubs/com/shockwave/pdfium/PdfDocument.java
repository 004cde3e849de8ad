// Stand-in for PdfiumAndroid's PdfDocument: an opened PDF file and its password.
package com.shockwave.pdfium;

import android.os.ParcelFileDescriptor;

public class PdfDocument {
    public final ParcelFileDescriptor a;
    public final String b;

    PdfDocument(ParcelFileDescriptor fd, String password) {
        a = fd;
        b = password;
    }
}
