/*
 * Binds the message tab layout's views into one holder. Either inflate method loads the layout and
 * passes its root to bind, which looks up four required children by ID. It then builds the holder
 * from them, or throws naming the first ID it could not find.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.landaRen.cloudgames.Nap.R;

public final class MsgTabBinding implements ViewBinding {

  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout indicatorRoot;

  @NonNull
  public final ImageView redDot;

  @NonNull
  public final TextView msg;

  @NonNull
  public final TextView title;

  /**
   * Stores the views as given; bind is the path that checks none of them is missing.
   */
  public MsgTabBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout indicatorRoot,
      @NonNull ImageView redDot, @NonNull TextView msg, @NonNull TextView title) {
    this.rootView = rootView;
    this.indicatorRoot = indicatorRoot;
    this.redDot = redDot;
    this.msg = msg;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MsgTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MsgTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is always inflated detached, so attaching happens at most once, through the
    // addView below; parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_layout_msg_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MsgTabBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it names the view that failed; e.g. a missing
    // red dot leaves id at mTabLayoutTabIvRedDot for the message below.
    int id;
    // Any failed lookup breaks out of this labelled block; the return inside it runs only when all
    // four views were found.
    missingId: {
      id = R.id.indicatorRootLl;
      LinearLayout indicatorRoot = ViewBindings.findChildViewById(rootView, id);
      if (indicatorRoot == null) {
        break missingId;
      }

      id = R.id.mTabLayoutTabIvRedDot;
      ImageView redDot = ViewBindings.findChildViewById(rootView, id);
      if (redDot == null) {
        break missingId;
      }

      id = R.id.mTabLayoutTabTvMsg;
      TextView msg = ViewBindings.findChildViewById(rootView, id);
      if (msg == null) {
        break missingId;
      }

      id = R.id.mTabLayoutTabTvTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new MsgTabBinding((FrameLayout) rootView, indicatorRoot, redDot, msg, title);
    }
    // getResourceName turns the numeric ID into its readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
