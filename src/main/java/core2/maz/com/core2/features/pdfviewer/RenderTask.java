/*
 * Renders one PDF page with Pdfium into a PNG of fixed width, then reports its path to an optional
 * listener. run skips rendering when the file already exists, so repeated requests for a page
 * reuse it. A failed render returns without calling the listener. compareTo orders tasks by
 * requestTime, largest first, which is the order a priority queue hands them out.
 */
package core2.maz.com.core2.features.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Renders one page of a PDF into a small PNG thumbnail. Tasks requested later run first (see
 * RenderManager), so the pages on screen are drawn before those scrolled past.
 */
public class RenderTask implements Runnable, Comparable<RenderTask> {

    /**
     * Thumbnail width in pixels; the height follows the page's proportions.
     */
    static final int THUMBNAIL_WIDTH = 200;

    private final int position;
    private final File outputFile;
    private final Uri pdfUri;
    private final PdfiumCore pdfiumCore;
    private final ThumbnailAdapter.OnImageLoadedListener listener;
    /**
     * Used only for ordering; a larger value is taken earlier.
     */
    private final long requestTime;

    public RenderTask(int position, File outputFile, Uri pdfUri, PdfiumCore pdfiumCore,
                      ThumbnailAdapter.OnImageLoadedListener listener, long requestTime) {
        this.position = position;
        this.outputFile = outputFile;
        this.pdfUri = pdfUri;
        this.pdfiumCore = pdfiumCore;
        this.listener = listener;
        this.requestTime = requestTime;
    }

    @Override
    public void run() {
        // Short-circuit: render() runs only when the file is missing, and only a false result from
        // it skips the listener.
        if (!outputFile.exists() && !render()) {
            return;
        }
        if (listener != null) {
            listener.onImageloaded(position, outputFile.getAbsolutePath());
        }
    }

    private boolean render() {
        File pdfFile = new File(pdfUri.getPath());
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY)) {
            PdfDocument document = pdfiumCore.newDocument(descriptor);
            try {
                pdfiumCore.openPage(document, position);
                int pageWidth = pdfiumCore.getPageWidthPoint(document, position);
                int pageHeight = pdfiumCore.getPageHeightPoint(document, position);
                // Scales the height to the page ratio with integer division. For example, a 612 x
                // 792 point page gives 200 * 792 / 612 = 258 pixels. A zero width falls back to
                // 280.
                int height = pageWidth > 0 ? THUMBNAIL_WIDTH * pageHeight / pageWidth : THUMBNAIL_WIDTH * 7 / 5;
                Bitmap bitmap = Bitmap.createBitmap(THUMBNAIL_WIDTH, height, Bitmap.Config.ARGB_8888);
                // White fill first, so areas the page leaves unpainted come out white in the PNG.
                bitmap.eraseColor(Color.WHITE);
                pdfiumCore.renderPageBitmap(document, bitmap, position, 0, 0, THUMBNAIL_WIDTH, height);
                // Written under a temporary name, so a half-written file is never shown.
                File partFile = new File(outputFile.getParentFile(), outputFile.getName() + ".part");
                try (FileOutputStream out = new FileOutputStream(partFile)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                bitmap.recycle();
                // Returns false if the rename fails; the next attempt opens the leftover .part
                // file again and overwrites it.
                return partFile.renameTo(outputFile);
            } finally {
                // Closes the document on every path once it is opened, including exceptions from
                // rendering or writing.
                pdfiumCore.closeDocument(document);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int compareTo(RenderTask other) {
        // The arguments are reversed, so a later requestTime compares as smaller and leaves the
        // queue first.
        return Long.compare(other.requestTime, requestTime);
    }
}
