// Stand-in for the android-pdf-viewer library (the served fork lacks the field PDFView.pd): told of single taps on the page.
package com.github.barteksc.pdfviewer.listener;

import android.view.MotionEvent;

public interface OnTapListener {
    /** @return true when the tap was handled */
    boolean onTap(MotionEvent e);
}
