/*
 * Binds the footer view that has error, loading and no-more states. inflate loads the layout
 * detached and hands the root to bind. bind looks up the three children in a fixed order. It
 * returns a holder only if all three exist; otherwise it throws, naming the missing ID.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.landaRen.cloudgames.Nap.R;

public final class SoraFooterBinding implements ViewBinding {

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView error;

  @NonNull
  public final LinearLayout loading;

  @NonNull
  public final TextView noMore;

  public SoraFooterBinding(@NonNull ConstraintLayout rootView, @NonNull TextView error,
      @NonNull LinearLayout loading, @NonNull TextView noMore) {
    this.rootView = rootView;
    this.error = error;
    this.loading = loading;
    this.noMore = noMore;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SoraFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SoraFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToParent false so the view is added once, by addView;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.view_sora_def_foot_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SoraFooterBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up, so after a failed lookup it still holds that view's ID; e.g.
    // a missing loading view leaves id at R.id.loading.
    int id;
    // Each null lookup breaks out of this block straight to the exception; only the return inside
    // it produces a binding.
    missingId: {
      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.loading;
      LinearLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.noMore;
      TextView noMore = ViewBindings.findChildViewById(rootView, id);
      if (noMore == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout, or a ClassCastException is
      // thrown.
      return new SoraFooterBinding((ConstraintLayout) rootView, error, loading, noMore);
    }
    // The resource name of the first missing ID makes the exception point at the exact view in the
    // layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
