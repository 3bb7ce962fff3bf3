package core2.maz.com.core2.features.pdfviewer;

import android.net.Uri;

import com.github.barteksc.pdfviewer.PDFView;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.FileManager;

/**
 * Page thumbnails of a PDF issue, kept as "Pdfs/thumbnail<issue id>/<page>.png" (the files the
 * thumbnail strip shows).
 */
public class PdfUtils {

    private PdfUtils() {
    }

    static File getThumbnailFolder(String issueIdentifier) {
        return FileManager.getFolderOnExternalDirectory("Pdfs/thumbnail" + issueIdentifier);
    }

    public static boolean areThumbnailsPresent(String issueIdentifier) {
        File[] thumbnails = getThumbnailFolder(issueIdentifier).listFiles((dir, name) -> name.endsWith(".png"));
        return thumbnails != null && thumbnails.length > 0;
    }

    /**
     * Queues a thumbnail for every page of the open PDF, starting with the page shown first. The
     * issue is the menu itself for a PDF item, or its parent for an article of a PDF issue.
     */
    public static void saveThumbnails(PDFView pdfView, Menu menu, File pdfFile, int defaultPage, RenderManager renderManager) {
        String issueIdentifier = menu.getIdentifier();
        if (!"pdf".equalsIgnoreCase(menu.getType()) && !"apdf".equalsIgnoreCase(menu.getType())) {
            Menu parent = AppFeedManager.getParent(menu.getIdentifier());
            if (parent != null) {
                issueIdentifier = parent.getIdentifier();
            }
        }
        File folder = getThumbnailFolder(issueIdentifier);
        PdfiumCore pdfiumCore = new PdfiumCore(pdfView.getContext());
        int pageCount = pdfView.getPageCount();
        long now = System.currentTimeMillis();
        for (int page = 0; page < pageCount; page++) {
            // Pages nearer the default page get a later request time, so they are drawn first.
            int distance = Math.abs(page - defaultPage);
            renderManager.runRenderingThumbnail(new RenderTask(page, new File(folder, page + ".png"),
                    Uri.fromFile(pdfFile), pdfiumCore, null, now - distance));
        }
    }
}
