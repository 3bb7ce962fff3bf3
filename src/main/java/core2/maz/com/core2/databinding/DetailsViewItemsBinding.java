/*
 * Binds the details_view_items tree to final fields in one pass. The tree is a RelativeLayout root
 * holding the article image, the title, subtitle and description texts, the save, share, download
 * and lock icons, a progress bar and the offline indicators. inflate builds the tree from the
 * layout and passes it to bind. bind checks eighteen children in a fixed order and calls the
 * private constructor only when all of them are found. If any child is absent, the first missing
 * one in that order is reported through a NullPointerException carrying its resource name.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public final class DetailsViewItemsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MazImageView articalImage;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final ImageView cross;

  @NonNull
  public final TextView downloadingForOffline;

  @NonNull
  public final RelativeLayout imageContainerBg;

  @NonNull
  public final ImageView imageSaved;

  @NonNull
  public final ImageView imageShare;

  @NonNull
  public final ImageView imageViewDownload;

  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final ImageView ivTvodDownload;

  @NonNull
  public final RelativeLayout linlayBottom;

  @NonNull
  public final LinearLayout offlineAvail;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Typed as a plain View, so bind accepts a view of any class under this id, and callers get only
   * View methods unless they cast.
   */
  @NonNull
  public final View rememberSpot;

  @NonNull
  public final LinearLayout saveAndshareContainer;

  @NonNull
  public final TextView textViewDescription;

  @NonNull
  public final TextView textViewSubTitle;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Arguments follow the field order. Six are ImageView, four TextView and three LinearLayout, so
   * swapping two arguments of the same type would still compile but would bind the wrong views;
   * only bind calls this, in the matching order.
   */
  private DetailsViewItemsBinding(@NonNull RelativeLayout rootView,
      @NonNull MazImageView articalImage, @NonNull LinearLayout bottomContainer,
      @NonNull ImageView cross, @NonNull TextView downloadingForOffline,
      @NonNull RelativeLayout imageContainerBg, @NonNull ImageView imageSaved,
      @NonNull ImageView imageShare, @NonNull ImageView imageViewDownload,
      @NonNull ImageView ivLock, @NonNull ImageView ivTvodDownload,
      @NonNull RelativeLayout linlayBottom, @NonNull LinearLayout offlineAvail,
      @NonNull ProgressBar progressBar, @NonNull View rememberSpot,
      @NonNull LinearLayout saveAndshareContainer, @NonNull TextView textViewDescription,
      @NonNull TextView textViewSubTitle, @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.articalImage = articalImage;
    this.bottomContainer = bottomContainer;
    this.cross = cross;
    this.downloadingForOffline = downloadingForOffline;
    this.imageContainerBg = imageContainerBg;
    this.imageSaved = imageSaved;
    this.imageShare = imageShare;
    this.imageViewDownload = imageViewDownload;
    this.ivLock = ivLock;
    this.ivTvodDownload = ivTvodDownload;
    this.linlayBottom = linlayBottom;
    this.offlineAvail = offlineAvail;
    this.progressBar = progressBar;
    this.rememberSpot = rememberSpot;
    this.saveAndshareContainer = saveAndshareContainer;
    this.textViewDescription = textViewDescription;
    this.textViewSubTitle = textViewSubTitle;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailsViewItemsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, layout params declared on the root element of the XML are not applied;
    // the view gets params only when a container later adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailsViewItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent always false; attaching happens through addView
    // so the same path serves both cases. A true flag with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.details_view_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailsViewItemsBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block used as a single exit: every failed lookup breaks out with id still set to
    // the view that was missing. This way one throw statement serves all eighteen checks.
    missingId: {
      id = R.id.articalImage;
      // findChildViewById returns a generic type, so the assignment casts the result. A view of a
      // different class under this id fails with ClassCastException here rather than returning
      // null.
      MazImageView articalImage = ViewBindings.findChildViewById(rootView, id);
      if (articalImage == null) {
        break missingId;
      }

      id = R.id.bottomContainer;
      LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.cross;
      ImageView cross = ViewBindings.findChildViewById(rootView, id);
      if (cross == null) {
        break missingId;
      }

      id = R.id.downloadingForOffline;
      TextView downloadingForOffline = ViewBindings.findChildViewById(rootView, id);
      if (downloadingForOffline == null) {
        break missingId;
      }

      id = R.id.image_container_bg;
      RelativeLayout imageContainerBg = ViewBindings.findChildViewById(rootView, id);
      if (imageContainerBg == null) {
        break missingId;
      }

      id = R.id.imageSaved;
      ImageView imageSaved = ViewBindings.findChildViewById(rootView, id);
      if (imageSaved == null) {
        break missingId;
      }

      id = R.id.imageShare;
      ImageView imageShare = ViewBindings.findChildViewById(rootView, id);
      if (imageShare == null) {
        break missingId;
      }

      id = R.id.imageViewDownload;
      ImageView imageViewDownload = ViewBindings.findChildViewById(rootView, id);
      if (imageViewDownload == null) {
        break missingId;
      }

      id = R.id.ivLock;
      ImageView ivLock = ViewBindings.findChildViewById(rootView, id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.ivTvodDownload;
      ImageView ivTvodDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivTvodDownload == null) {
        break missingId;
      }

      // Despite its name, this field must be a RelativeLayout; a view of another type under
      // linlay_bottom stops bind with ClassCastException.
      id = R.id.linlay_bottom;
      RelativeLayout linlayBottom = ViewBindings.findChildViewById(rootView, id);
      if (linlayBottom == null) {
        break missingId;
      }

      id = R.id.offlineAvail;
      LinearLayout offlineAvail = ViewBindings.findChildViewById(rootView, id);
      if (offlineAvail == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rememberSpot;
      View rememberSpot = ViewBindings.findChildViewById(rootView, id);
      if (rememberSpot == null) {
        break missingId;
      }

      id = R.id.saveAndshareContainer;
      LinearLayout saveAndshareContainer = ViewBindings.findChildViewById(rootView, id);
      if (saveAndshareContainer == null) {
        break missingId;
      }

      id = R.id.textViewDescription;
      TextView textViewDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewDescription == null) {
        break missingId;
      }

      id = R.id.textViewSubTitle;
      TextView textViewSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewSubTitle == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all children are found, so a root of another
      // type fails here with ClassCastException after the id checks have passed.
      return new DetailsViewItemsBinding((RelativeLayout) rootView, articalImage, bottomContainer,
          cross, downloadingForOffline, imageContainerBg, imageSaved, imageShare, imageViewDownload,
          ivLock, ivTvodDownload, linlayBottom, offlineAvail, progressBar, rememberSpot,
          saveAndshareContainer, textViewDescription, textViewSubTitle, textViewTitle);
    }
    // getResourceName returns the full package:type/entry form, so the message shows both the id
    // name and the package that defines it. An id that has no resource entry makes this call throw
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
