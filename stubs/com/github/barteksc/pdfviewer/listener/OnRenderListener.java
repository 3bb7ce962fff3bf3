// Stand-in for the android-pdf-viewer library (the served fork lacks the field PDFView.pd): told when the first page of a document has been drawn.
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {
    void onInitiallyRendered(int nbPages);
}
