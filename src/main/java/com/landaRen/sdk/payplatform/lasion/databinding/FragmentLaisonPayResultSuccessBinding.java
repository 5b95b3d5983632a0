/*
 * View binding for the pay success result layout, with the item info text and the back-to-game
 * button. inflate makes the views and calls bind, which looks up each child by id, casts the root
 * to LinearLayout and builds the instance. A child that can't be found ends bind with a
 * NullPointerException giving its resource name.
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
 * Holds the root of R.layout.fragment_laison_pay_result_success and its id'd children as non-null fields.
 */
public final class FragmentLaisonPayResultSuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemInfoText;

  @NonNull
  public final Button backToGameButton;

  private FragmentLaisonPayResultSuccessBinding(@NonNull LinearLayout rootView, @NonNull TextView itemInfoText, @NonNull Button backToGameButton) {
    this.rootView = rootView;
    this.itemInfoText = itemInfoText;
    this.backToGameButton = backToGameButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLaisonPayResultSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent, not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLaisonPayResultSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by addView after inflating rather than by the inflater, so the
    // binding's root is the layout root in both cases.
    View root = inflater.inflate(R.layout.fragment_laison_pay_result_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLaisonPayResultSuccessBinding bind(@NonNull View rootView) {
    int id;
    // The item text is checked first, then the button; after a break, id names whichever one was
    // missing.
    missingId: {
      id = R.id.item_info_text;
      TextView itemInfoText = ViewBindings.findChildViewById(rootView, id);
      if (itemInfoText == null) {
        break missingId;
      }

      id = R.id.back_to_game_button;
      Button backToGameButton = ViewBindings.findChildViewById(rootView, id);
      if (backToGameButton == null) {
        break missingId;
      }

      return new FragmentLaisonPayResultSuccessBinding((LinearLayout) rootView, itemInfoText, backToGameButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
