/*
 * View binding for the pay loading screen layout. inflate builds the layout and passes its root to
 * bind. bind finds the background and circle images by id and keeps them with the root. The root
 * has to be a FrameLayout because bind casts it, and a missing child ends in a
 * NullPointerException naming that id.
 */
package com.landaren.sdk.payplatform.lasion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.landaren.sdk.payplatform.lasion.R;

/**
 * Holds the root of R.layout.fragment_laison_pay_loading and its id'd children as non-null fields.
 */
public final class FragmentLaisonPayLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageLoadingBg;

  @NonNull
  public final ImageView imageLoadingCircle;

  private FragmentLaisonPayLoadingBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageLoadingBg, @NonNull ImageView imageLoadingCircle) {
    this.rootView = rootView;
    this.imageLoadingBg = imageLoadingBg;
    this.imageLoadingCircle = imageLoadingCircle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLaisonPayLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and nothing attached; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLaisonPayLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the layout's own root and parent only lends
    // layout params; attachToParent true then adds the root by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_laison_pay_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLaisonPayLoadingBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id before the null check, so a break leaves id on the first missing
    // view for the message below.
    missingId: {
      id = R.id.image_loading_bg;
      ImageView imageLoadingBg = ViewBindings.findChildViewById(rootView, id);
      if (imageLoadingBg == null) {
        break missingId;
      }

      id = R.id.image_loading_circle;
      ImageView imageLoadingCircle = ViewBindings.findChildViewById(rootView, id);
      if (imageLoadingCircle == null) {
        break missingId;
      }

      return new FragmentLaisonPayLoadingBinding((FrameLayout) rootView, imageLoadingBg, imageLoadingCircle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
