/*
 * Lets callers decide how a PdfDocument is created from a context, a PdfiumCore and a password;
 * creation may throw FileNotFoundException.
 */
package documents;

import android.content.Context;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.FileNotFoundException;

public interface ConfigProvider {
    PdfDocument createDocument(Context context, PdfiumCore core, String password) throws FileNotFoundException;
}
