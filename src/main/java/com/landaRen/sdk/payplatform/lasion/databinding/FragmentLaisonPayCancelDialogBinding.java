/*
 * View binding for a LinearLayout root with two required Button children, cancel and continue.
 * inflate builds the tree without attaching it, adds it to the parent on request, then bind looks
 * up both buttons in turn. The first button not found stops the search, and its resource name goes
 * into the NullPointerException message.
 */
package com.landaren.sdk.payplatform.lasion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.landaren.sdk.payplatform.lasion.R;

/**
 * Holds the root of R.layout.fragment_laison_pay_cancel_dialog and its id'd children as non-null fields.
 */
public final class FragmentLaisonPayCancelDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button continueButton;

  private FragmentLaisonPayCancelDialogBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton, @NonNull Button continueButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.continueButton = continueButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLaisonPayCancelDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLaisonPayCancelDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflated root as the return value, and the separate addView still
    // puts it into the parent.
    View root = inflater.inflate(R.layout.fragment_laison_pay_cancel_dialog, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLaisonPayCancelDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so the error after the block names the button that was
    // missing, e.g. cancel_button when both buttons are absent.
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.continue_button;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new FragmentLaisonPayCancelDialogBinding((LinearLayout) rootView, cancelButton, continueButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
