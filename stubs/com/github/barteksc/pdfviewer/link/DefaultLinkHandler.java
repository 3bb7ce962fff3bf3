// Stand-in for the android-pdf-viewer library (the served fork lacks the field PDFView.pd): what a tap on a link in the document does.
package com.github.barteksc.pdfviewer.link;

import com.github.barteksc.pdfviewer.PDFView;

/** The handler of links in {@code pdfView}'s document; this PDFView finds no links, so it is never asked. */
public class DefaultLinkHandler {
    private final PDFView pdfView;

    public DefaultLinkHandler(PDFView pdfView) {
        this.pdfView = pdfView;
    }
}
