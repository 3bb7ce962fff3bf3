// Stand-in for the android-pdf-viewer library (the served fork lacks the field PDFView.pd): told when another page is shown.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    /** {@code page} counts from 0. */
    void onPageChanged(int page, int pageCount);
}
