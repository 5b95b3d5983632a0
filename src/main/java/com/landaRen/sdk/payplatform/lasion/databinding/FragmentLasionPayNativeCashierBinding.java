/*
 * View binding for the native cashier layout, holding its FrameLayout root and thirteen child
 * views looked up by id. The inflate overloads inflate the layout unattached, optionally add it to
 * the parent, and pass it to bind. bind looks up each required view in a fixed order inside a
 * labeled block. The first lookup that returns null breaks out with id still set to that view's
 * id, which becomes a resource name in the exception message. A binding is constructed only when
 * all thirteen views are found.
 */
package com.landaren.sdk.payplatform.lasion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.landaren.sdk.payplatform.lasion.R;

public final class FragmentLasionPayNativeCashierBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind casts the given view to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView cashierCommodityAmount;

  @NonNull
  public final TextView cashierCommodityAmountPrefix;

  @NonNull
  public final TextView cashierCommodityName;

  @NonNull
  public final TextView cashierCommodityNamePrefix;

  @NonNull
  public final LinearLayout cashierPayChannels;

  @NonNull
  public final TextView cashierToastView;

  /**
   * Looked up by the resource id child_frame_layout, whose spelling differs from the field name.
   */
  @NonNull
  public final FrameLayout childFrameLayout;

  @NonNull
  public final ImageView closeCashierButton;

  @NonNull
  public final RelativeLayout nativeCashier;

  @NonNull
  public final RelativeLayout nativeCashierRoot;

  @NonNull
  public final Button payImmediately;

  /**
   * Typed only as View, so any view type declared under this id is accepted.
   */
  @NonNull
  public final View payImmediatelyMask;

  /**
   * Looked up by the resource id pay_list.
   */
  @NonNull
  public final RecyclerView payList;

  private FragmentLasionPayNativeCashierBinding(@NonNull FrameLayout rootView,
      @NonNull TextView cashierCommodityAmount, @NonNull TextView cashierCommodityAmountPrefix,
      @NonNull TextView cashierCommodityName, @NonNull TextView cashierCommodityNamePrefix,
      @NonNull LinearLayout cashierPayChannels, @NonNull TextView cashierToastView,
      @NonNull FrameLayout childFrameLayout, @NonNull ImageView closeCashierButton,
      @NonNull RelativeLayout nativeCashier, @NonNull RelativeLayout nativeCashierRoot,
      @NonNull Button payImmediately, @NonNull View payImmediatelyMask,
      @NonNull RecyclerView payList) {
    this.rootView = rootView;
    this.cashierCommodityAmount = cashierCommodityAmount;
    this.cashierCommodityAmountPrefix = cashierCommodityAmountPrefix;
    this.cashierCommodityName = cashierCommodityName;
    this.cashierCommodityNamePrefix = cashierCommodityNamePrefix;
    this.cashierPayChannels = cashierPayChannels;
    this.cashierToastView = cashierToastView;
    this.childFrameLayout = childFrameLayout;
    this.closeCashierButton = closeCashierButton;
    this.nativeCashier = nativeCashier;
    this.nativeCashierRoot = nativeCashierRoot;
    this.payImmediately = payImmediately;
    this.payImmediatelyMask = payImmediatelyMask;
    this.payList = payList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLasionPayNativeCashierBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLasionPayNativeCashierBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_lasion_pay_native_cashier, parent, false);
    // parent must be non-null when attachToParent is true; inflation passes false, so the root is
    // attached here exactly once.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLasionPayNativeCashierBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; after a break it names the first required view that
    // was not found.
    int id;
    // Labeled block used as an early exit: a failed lookup breaks out, skips the remaining
    // lookups, and falls through to the exception below.
    missingId: {
      id = R.id.cashierCommodityAmount;
      // The found view is cast to the declared type at assignment, so a view of an incompatible
      // type fails with a ClassCastException rather than a null.
      TextView cashierCommodityAmount = ViewBindings.findChildViewById(rootView, id);
      if (cashierCommodityAmount == null) {
        break missingId;
      }

      id = R.id.cashierCommodityAmountPrefix;
      TextView cashierCommodityAmountPrefix = ViewBindings.findChildViewById(rootView, id);
      if (cashierCommodityAmountPrefix == null) {
        break missingId;
      }

      id = R.id.cashierCommodityName;
      TextView cashierCommodityName = ViewBindings.findChildViewById(rootView, id);
      if (cashierCommodityName == null) {
        break missingId;
      }

      id = R.id.cashierCommodityNamePrefix;
      TextView cashierCommodityNamePrefix = ViewBindings.findChildViewById(rootView, id);
      if (cashierCommodityNamePrefix == null) {
        break missingId;
      }

      // For example, if the first four views exist but this one is absent, id equals
      // R.id.cashierPayChannels at the break and the message names that entry.
      id = R.id.cashierPayChannels;
      LinearLayout cashierPayChannels = ViewBindings.findChildViewById(rootView, id);
      if (cashierPayChannels == null) {
        break missingId;
      }

      id = R.id.cashierToastView;
      TextView cashierToastView = ViewBindings.findChildViewById(rootView, id);
      if (cashierToastView == null) {
        break missingId;
      }

      id = R.id.child_frame_layout;
      FrameLayout childFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (childFrameLayout == null) {
        break missingId;
      }

      id = R.id.closeCashierButton;
      ImageView closeCashierButton = ViewBindings.findChildViewById(rootView, id);
      if (closeCashierButton == null) {
        break missingId;
      }

      id = R.id.nativeCashier;
      RelativeLayout nativeCashier = ViewBindings.findChildViewById(rootView, id);
      if (nativeCashier == null) {
        break missingId;
      }

      id = R.id.nativeCashierRoot;
      RelativeLayout nativeCashierRoot = ViewBindings.findChildViewById(rootView, id);
      if (nativeCashierRoot == null) {
        break missingId;
      }

      id = R.id.payImmediately;
      Button payImmediately = ViewBindings.findChildViewById(rootView, id);
      if (payImmediately == null) {
        break missingId;
      }

      id = R.id.payImmediatelyMask;
      View payImmediatelyMask = ViewBindings.findChildViewById(rootView, id);
      if (payImmediatelyMask == null) {
        break missingId;
      }

      id = R.id.pay_list;
      RecyclerView payList = ViewBindings.findChildViewById(rootView, id);
      if (payList == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned non-null; the root cast assumes the
      // layout's top element is a FrameLayout.
      return new FragmentLasionPayNativeCashierBinding((FrameLayout) rootView, cashierCommodityAmount,
          cashierCommodityAmountPrefix, cashierCommodityName, cashierCommodityNamePrefix,
          cashierPayChannels, cashierToastView, childFrameLayout, closeCashierButton, nativeCashier,
          nativeCashierRoot, payImmediately, payImmediatelyMask, payList);
    }
    // The resource name has the form package:type/entry. For example, a missing list gives
    // "Missing required view with ID: com.landaren.sdk.payplatform.lasion:id/pay_list".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view raises this exception carrying its resource name, so bind never returns a
    // partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
