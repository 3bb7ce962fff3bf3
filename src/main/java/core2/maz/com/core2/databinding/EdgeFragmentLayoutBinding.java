/*
 * Binds the edge_fragment_layout tree, a LinearLayout root holding a name TextView and a next
 * Button, to final fields. inflate builds the tree and hands it to bind, which checks both
 * children and throws a NullPointerException naming the first one missing.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import core2.maz.com.core2.R;

public final class EdgeFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView name;

  @NonNull
  public final Button next;

  private EdgeFragmentLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView name,
      @NonNull Button next) {
    this.rootView = rootView;
    this.name = name;
    this.next = next;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EdgeFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EdgeFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation and only when asked; a true flag with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.edge_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EdgeFragmentLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // name is checked before next, so when both views are missing, the message reports name.
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.next;
      Button next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after both lookups succeed. No field aliases
      // the root, so getRoot is the only way to reach it.
      return new EdgeFragmentLayoutBinding((LinearLayout) rootView, name, next);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name of the id that failed, as returned by
    // getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
