/*
 * Binds the print_sub_login_b layout, a LinearLayout with an account-number field, an image and an
 * embedded header, to typed fields. The inflate overloads create the tree and call bind. bind
 * finds each child by id in order, wraps the header view in its own HeaderPrintSubBinding, and
 * throws, naming the first missing id. The root is returned by getRoot and also stored as
 * linLayPrintSubB.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import core2.maz.com.core2.R;

public final class PrintSubLoginBBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText accNum;

  @NonNull
  public final RelativeLayout accNumLayout;

  @NonNull
  public final ImageView imageLogin1;

  @NonNull
  public final LinearLayout linLayPrintSubB;

  /**
   * This holds the nested binding for the embedded header, not a raw view, so header children are
   * reached through its fields.
   */
  @NonNull
  public final HeaderPrintSubBinding relPrintSubHeader;

  /**
   * The constructor is private, so instances exist only after bind has found every view and bound
   * the header.
   */
  private PrintSubLoginBBinding(@NonNull LinearLayout rootView, @NonNull EditText accNum,
      @NonNull RelativeLayout accNumLayout, @NonNull ImageView imageLogin1,
      @NonNull LinearLayout linLayPrintSubB,
      @NonNull HeaderPrintSubBinding relPrintSubHeader) {
    this.rootView = rootView;
    this.accNum = accNum;
    this.accNumLayout = accNumLayout;
    this.imageLogin1 = imageLogin1;
    this.linLayPrintSubB = linLayPrintSubB;
    this.relPrintSubHeader = relPrintSubHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrintSubLoginBBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrintSubLoginBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns this layout's root; the optional attach below
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.print_sub_login_b, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrintSubLoginBBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    // Setting id before each lookup lets a break carry the missing view's id to the exception
    // below.
    missingId: {
      id = R.id.accNum;
      EditText accNum = ViewBindings.findChildViewById(rootView, id);
      if (accNum == null) {
        break missingId;
      }

      id = R.id.accNumLayout;
      RelativeLayout accNumLayout = ViewBindings.findChildViewById(rootView, id);
      if (accNumLayout == null) {
        break missingId;
      }

      id = R.id.imageLogin1;
      ImageView imageLogin1 = ViewBindings.findChildViewById(rootView, id);
      if (imageLogin1 == null) {
        break missingId;
      }

      // The root fills this field by a cast, so it needs no lookup; a non-LinearLayout root throws
      // ClassCastException here.
      LinearLayout linLayPrintSubB = (LinearLayout) rootView;

      id = R.id.rel_print_sub_header;
      // The header is looked up as a plain View because only its id is needed here; its own
      // children are bound by the nested bind call.
      View relPrintSubHeader = ViewBindings.findChildViewById(rootView, id);
      if (relPrintSubHeader == null) {
        break missingId;
      }
      // Any exception thrown by the nested bind is not caught here, so it propagates to this
      // method's caller unchanged.
      HeaderPrintSubBinding binding_relPrintSubHeader = HeaderPrintSubBinding.bind(relPrintSubHeader);

      return new PrintSubLoginBBinding((LinearLayout) rootView, accNum, accNumLayout, imageLogin1,
          linLayPrintSubB, binding_relPrintSubHeader);
    }
    // Example: if accNum is found but accNumLayout is not, id holds R.id.accNumLayout, and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
