// Stand-in for the android-pdf-viewer library (the served fork lacks the field PDFView.pd): told when the document cannot be opened.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
