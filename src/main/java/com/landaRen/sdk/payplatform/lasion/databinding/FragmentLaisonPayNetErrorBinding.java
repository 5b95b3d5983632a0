/*
 * View binding for the network error layout. inflate creates the views, and bind finds the tip
 * text and the button by id and wraps them with the root. bind casts the root to LinearLayout, and
 * when a child is missing it throws a NullPointerException with that id's resource name.
 */
package com.landaren.sdk.payplatform.lasion.databinding;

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

import com.landaren.sdk.payplatform.lasion.R;

/**
 * Holds the root of R.layout.fragment_laison_pay_net_error and its id'd children as non-null fields.
 */
public final class FragmentLaisonPayNetErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView netErrorTip;

  @NonNull
  public final Button getItButton;

  private FragmentLaisonPayNetErrorBinding(@NonNull LinearLayout rootView, @NonNull TextView netErrorTip, @NonNull Button getItButton) {
    this.rootView = rootView;
    this.netErrorTip = netErrorTip;
    this.getItButton = getItButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLaisonPayNetErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLaisonPayNetErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached so the layout root is returned; when attachToParent is true it
    // is added to parent afterwards, and parent then must not be null.
    View root = inflater.inflate(R.layout.fragment_laison_pay_net_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLaisonPayNetErrorBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id just looked up, so breaking out of the block reports the first child
    // not found, tip before button.
    missingId: {
      id = R.id.net_error_tip;
      TextView netErrorTip = ViewBindings.findChildViewById(rootView, id);
      if (netErrorTip == null) {
        break missingId;
      }

      id = R.id.get_it_button;
      Button getItButton = ViewBindings.findChildViewById(rootView, id);
      if (getItButton == null) {
        break missingId;
      }

      // Both children were found by this point; a root that is not a LinearLayout fails the cast
      // with ClassCastException.
      return new FragmentLaisonPayNetErrorBinding((LinearLayout) rootView, netErrorTip, getItButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
