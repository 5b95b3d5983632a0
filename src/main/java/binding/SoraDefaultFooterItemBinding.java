/*
 * Wraps a footer item layout whose LinearLayout root is the only bound view. inflate loads the
 * layout and bind just checks the root for null and casts it.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.landaRen.cloudgames.Nap.R;

public final class SoraDefaultFooterItemBinding implements ViewBinding {

  @NonNull
  public final LinearLayout rootView;

  public SoraDefaultFooterItemBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SoraDefaultFooterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SoraDefaultFooterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that attaching is done only by the explicit addView, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.sora_defalut_footer_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SoraDefaultFooterItemBinding bind(@NonNull View rootView) {
    // A cast of null would succeed silently, so this check is what stops a null root from being
    // stored.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a LinearLayout.
    return new SoraDefaultFooterItemBinding((LinearLayout) rootView);
  }
}
