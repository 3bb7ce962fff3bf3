/*
 * Binds the download_actions_bottom_sheet tree: a ConstraintLayout root with a RecyclerView of
 * download actions and two TextViews for the file name and file details. inflate creates the tree
 * and forwards it to bind. bind resolves the three children in order and throws a
 * NullPointerException naming the first id it cannot find.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import core2.maz.com.core2.R;

public final class DownloadActionsBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the root itself, not a child: bind casts rootView once to fill both this field and
   * rootView, so both refer to one object.
   */
  @NonNull
  public final ConstraintLayout downloadOptionsBottomSheet;

  @NonNull
  public final RecyclerView rvDownloadActions;

  @NonNull
  public final TextView tvFileDetails;

  @NonNull
  public final TextView tvFileName;

  private DownloadActionsBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout downloadOptionsBottomSheet,
      @NonNull RecyclerView rvDownloadActions, @NonNull TextView tvFileDetails,
      @NonNull TextView tvFileName) {
    this.rootView = rootView;
    this.downloadOptionsBottomSheet = downloadOptionsBottomSheet;
    this.rvDownloadActions = rvDownloadActions;
    this.tvFileDetails = tvFileDetails;
    this.tvFileName = tvFileName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadActionsBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadActionsBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching, when requested, is done afterwards by
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.download_actions_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadActionsBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is assigned before id is ever set. A root that is not a ConstraintLayout throws
      // ClassCastException here, before any child lookup runs.
      ConstraintLayout downloadOptionsBottomSheet = (ConstraintLayout) rootView;

      id = R.id.rvDownloadActions;
      RecyclerView rvDownloadActions = ViewBindings.findChildViewById(rootView, id);
      if (rvDownloadActions == null) {
        break missingId;
      }

      id = R.id.tvFileDetails;
      TextView tvFileDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvFileDetails == null) {
        break missingId;
      }

      id = R.id.tvFileName;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      return new DownloadActionsBottomSheetBinding((ConstraintLayout) rootView,
          downloadOptionsBottomSheet, rvDownloadActions, tvFileDetails, tvFileName);
    }
    // This line is reached only through a break, so id always holds the id whose lookup just
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
