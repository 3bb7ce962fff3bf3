/*
 * Binds the activity_pdf_viewer layout, rooted in a RelativeLayout, to fifteen public fields. One
 * of them, cta, is itself a binding built from a child view. inflate builds the tree and calls
 * bind. bind looks up each required id in a fixed order, passes the cta child to
 * UpdatedCtaLayoutBinding.bind, and constructs the binding only when every step succeeds. The
 * first missing id ends the search with a NullPointerException naming that resource, so a layout
 * lacking several ids reports only one per attempt.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.PDFView;

import core2.maz.com.core2.R;

public final class ActivityPdfViewerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton backButton;

  /**
   * Declared as a RelativeLayout. The view found under coordinatorLayoutMain is the one typed as
   * CoordinatorLayout.
   */
  @NonNull
  public final RelativeLayout coordinatorLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayoutMain;

  /**
   * Holds a nested binding rather than a View. It is built from the view found under R.id.cta, and
   * its own fields reach the views in that subtree.
   */
  @NonNull
  public final UpdatedCtaLayoutBinding cta;

  @NonNull
  public final LinearLayout linLayShare;

  @NonNull
  public final RelativeLayout pdfFrame;

  @NonNull
  public final PDFView pdfView;

  @NonNull
  public final FrameLayout playerFrameLayout;

  @NonNull
  public final ImageButton shareButton;

  @NonNull
  public final RelativeLayout sharePdf;

  @NonNull
  public final View tabBarShadowView;

  @NonNull
  public final RecyclerView thumbnailRecyclerView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RelativeLayout topBarPdf;

  @NonNull
  public final LinearLayout webBottomContainer;

  private ActivityPdfViewerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton backButton, @NonNull RelativeLayout coordinatorLayout,
      @NonNull CoordinatorLayout coordinatorLayoutMain, @NonNull UpdatedCtaLayoutBinding cta,
      @NonNull LinearLayout linLayShare, @NonNull RelativeLayout pdfFrame,
      @NonNull PDFView pdfView, @NonNull FrameLayout playerFrameLayout,
      @NonNull ImageButton shareButton, @NonNull RelativeLayout sharePdf,
      @NonNull View tabBarShadowView, @NonNull RecyclerView thumbnailRecyclerView,
      @NonNull TextView titleText, @NonNull RelativeLayout topBarPdf,
      @NonNull LinearLayout webBottomContainer) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.coordinatorLayout = coordinatorLayout;
    this.coordinatorLayoutMain = coordinatorLayoutMain;
    this.cta = cta;
    this.linLayShare = linLayShare;
    this.pdfFrame = pdfFrame;
    this.pdfView = pdfView;
    this.playerFrameLayout = playerFrameLayout;
    this.shareButton = shareButton;
    this.sharePdf = sharePdf;
    this.tabBarShadowView = tabBarShadowView;
    this.thumbnailRecyclerView = thumbnailRecyclerView;
    this.titleText = titleText;
    this.topBarPdf = topBarPdf;
    this.webBottomContainer = webBottomContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPdfViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attach returns a detached root without parent-specific layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPdfViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so layout params match it. Attaching happens below
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_pdf_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPdfViewerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Example: if pdfView and webBottomContainer are both absent, backButton through pdfFrame and
    // the cta binding are found first. The break at pdfView leaves id as R.id.pdfView, and
    // webBottomContainer is never checked.
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      RelativeLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.coordinatorLayoutMain;
      CoordinatorLayout coordinatorLayoutMain = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayoutMain == null) {
        break missingId;
      }

      id = R.id.cta;
      // Looked up as a plain View because it serves only as the input to
      // UpdatedCtaLayoutBinding.bind. It is not stored in a field.
      View cta = ViewBindings.findChildViewById(rootView, id);
      if (cta == null) {
        break missingId;
      }
      // The nested bind runs before the later lookups. Any exception it throws therefore comes
      // ahead of a missing linLayShare or any id after it.
      UpdatedCtaLayoutBinding binding_cta = UpdatedCtaLayoutBinding.bind(cta);

      id = R.id.linLayShare;
      LinearLayout linLayShare = ViewBindings.findChildViewById(rootView, id);
      if (linLayShare == null) {
        break missingId;
      }

      id = R.id.pdfFrame;
      RelativeLayout pdfFrame = ViewBindings.findChildViewById(rootView, id);
      if (pdfFrame == null) {
        break missingId;
      }

      id = R.id.pdfView;
      // The result is cast to PDFView on assignment, so a view of another class under this id
      // throws ClassCastException rather than the missing-view exception.
      PDFView pdfView = ViewBindings.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      id = R.id.playerFrameLayout;
      FrameLayout playerFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerFrameLayout == null) {
        break missingId;
      }

      id = R.id.shareButton;
      ImageButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.sharePdf;
      RelativeLayout sharePdf = ViewBindings.findChildViewById(rootView, id);
      if (sharePdf == null) {
        break missingId;
      }

      id = R.id.tabBarShadowView;
      View tabBarShadowView = ViewBindings.findChildViewById(rootView, id);
      if (tabBarShadowView == null) {
        break missingId;
      }

      id = R.id.thumbnailRecyclerView;
      RecyclerView thumbnailRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailRecyclerView == null) {
        break missingId;
      }

      // The resource id is title_text while the field is titleText.
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.topBarPdf;
      RelativeLayout topBarPdf = ViewBindings.findChildViewById(rootView, id);
      if (topBarPdf == null) {
        break missingId;
      }

      id = R.id.webBottomContainer;
      LinearLayout webBottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (webBottomContainer == null) {
        break missingId;
      }

      // The root's type is checked only here, after all lookups and the nested bind have
      // succeeded. The constructor receives binding_cta, not the raw cta view.
      return new ActivityPdfViewerBinding((RelativeLayout) rootView, backButton, coordinatorLayout,
          coordinatorLayoutMain, binding_cta, linLayShare, pdfFrame, pdfView, playerFrameLayout,
          shareButton, sharePdf, tabBarShadowView, thumbnailRecyclerView, titleText, topBarPdf,
          webBottomContainer);
    }
    // getResourceName turns the int id into a full name of the form package:type/entry, so the
    // message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
