/*
 * View binding for the H5 cashier layout, whose root is a RelativeLayout with no child views
 * bound. Both inflate overloads inflate the layout unattached and route it through bind, which
 * only casts the root. When asked to attach, inflate adds the root to the parent with addView
 * afterwards.
 */
package com.landaren.sdk.payplatform.lasion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.landaren.sdk.payplatform.lasion.R;

public final class FragmentLasionPayH5CashierBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private FragmentLasionPayH5CashierBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLasionPayH5CashierBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLasionPayH5CashierBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_lasion_pay_h5_cashier, parent, false);
    // parent must be non-null when attachToParent is true; inflation passes false, so addView here
    // is the only place the root is attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLasionPayH5CashierBinding bind(@NonNull View rootView) {
    // Explicit check despite the annotation, so a null root fails with a named exception before
    // the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentLasionPayH5CashierBinding((RelativeLayout) rootView);
  }
}
