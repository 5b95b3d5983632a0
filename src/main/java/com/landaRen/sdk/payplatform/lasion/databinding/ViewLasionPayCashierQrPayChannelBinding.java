/*
 * Wraps the single-row layout for one QR pay channel, giving typed access to its checkbox, icon,
 * name, info container and tips text. inflate builds
 * R.layout.view_lasion_pay_cashier_qr_pay_channel and passes the root to bind. bind looks up the
 * five children by id and builds the binding only if all are found; otherwise it throws with the
 * name of the first missing id. Fields are final, so one binding always refers to one inflated
 * row.
 */
package com.landaren.sdk.payplatform.lasion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.landaren.sdk.payplatform.lasion.R;

public final class ViewLasionPayCashierQrPayChannelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox payChannelCheckbox;

  @NonNull
  public final ImageView payChannelIcon;

  @NonNull
  public final TextView payChannelName;

  @NonNull
  public final LinearLayout payInfoContainer;

  @NonNull
  public final TextView payTips;

  private ViewLasionPayCashierQrPayChannelBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox payChannelCheckbox, @NonNull ImageView payChannelIcon,
      @NonNull TextView payChannelName, @NonNull LinearLayout payInfoContainer,
      @NonNull TextView payTips) {
    this.rootView = rootView;
    this.payChannelCheckbox = payChannelCheckbox;
    this.payChannelIcon = payChannelIcon;
    this.payChannelName = payChannelName;
    this.payInfoContainer = payInfoContainer;
    this.payTips = payTips;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLasionPayCashierQrPayChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLasionPayCashierQrPayChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching happens below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_lasion_pay_cashier_qr_pay_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLasionPayCashierQrPayChannelBinding bind(@NonNull View rootView) {
    // Looks up every required child; the id of the first missing one is reported.
    int id;
    // Any failed lookup breaks out here with id set to that child's id; e.g. with payChannelName
    // missing, the checkbox and icon checks pass and the error names id/payChannelName.
    missingId: {
      id = R.id.payChannelCheckbox;
      CheckBox payChannelCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (payChannelCheckbox == null) {
        break missingId;
      }

      id = R.id.payChannelIcon;
      ImageView payChannelIcon = ViewBindings.findChildViewById(rootView, id);
      if (payChannelIcon == null) {
        break missingId;
      }

      id = R.id.payChannelName;
      TextView payChannelName = ViewBindings.findChildViewById(rootView, id);
      if (payChannelName == null) {
        break missingId;
      }

      id = R.id.payInfoContainer;
      LinearLayout payInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (payInfoContainer == null) {
        break missingId;
      }

      id = R.id.payTips;
      TextView payTips = ViewBindings.findChildViewById(rootView, id);
      if (payTips == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException after all five
      // children were found.
      return new ViewLasionPayCashierQrPayChannelBinding((RelativeLayout) rootView,
          payChannelCheckbox, payChannelIcon, payChannelName, payInfoContainer, payTips);
    }
    // Converts the failed id to its package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
