/*
 * Holds typed references to the views of the QR-code cashier layout so callers can reach them
 * without their own lookups. A binding is made only through inflate or bind. inflate builds
 * R.layout.fragment_lasion_pay_qrcode_cashier and passes the new root to bind, which finds all 23
 * children by id and hands them with the root to the private constructor. Every field is final and
 * set once, so a binding never switches to other views. A missing child makes bind throw instead
 * of giving a partial binding.
 */
package com.landaren.sdk.payplatform.lasion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.landaren.sdk.payplatform.cashier.view.base.LoadingImageView;
import com.landaren.sdk.payplatform.lasion.R;

/**
 * Implements ViewBinding so generic code can take the layout root from getRoot; the public fields
 * are the only other way in, and bind checks each one for null before construction.
 */
public final class FragmentLasionPayQrcodeCashierBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView cashierCommodityAmountPrefix;

  @NonNull
  public final TextView cashierCommodityNamePrefix;

  @NonNull
  public final TextView qrCashierToastView;

  @NonNull
  public final ImageView qrCloseBtn;

  @NonNull
  public final LinearLayout qrCodeErrorFrame;

  /**
   * Typed as the cashier module's LoadingImageView; if the view under this id is of another class,
   * the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final LoadingImageView qrCodeErrorImage;

  @NonNull
  public final TextView qrCodeErrorTips1;

  @NonNull
  public final TextView qrCodeErrorTips2;

  @NonNull
  public final FrameLayout qrCodeFrame;

  @NonNull
  public final ImageView qrCodeImage;

  @NonNull
  public final LinearLayout qrInfo;

  @NonNull
  public final TextView qrInfoTv;

  @NonNull
  public final RelativeLayout qrPrice;

  @NonNull
  public final TextView qrPriceTv;

  @NonNull
  public final LinearLayout qrTipFrame;

  @NonNull
  public final ImageView qrTipIcon1;

  @NonNull
  public final ImageView qrTipIcon2;

  @NonNull
  public final TextView qrTipTitle1;

  @NonNull
  public final TextView qrTipTitle2;

  @NonNull
  public final TextView qrTipsMidfix;

  @NonNull
  public final TextView qrTipsPrefix;

  @NonNull
  public final TextView qrTipsTailfix;

  @NonNull
  public final TextView qrTitle;

  /**
   * Only bind calls this, after confirming each argument is non-null; the parameters follow the
   * same order as the lookups in bind.
   */
  private FragmentLasionPayQrcodeCashierBinding(@NonNull FrameLayout rootView,
      @NonNull TextView cashierCommodityAmountPrefix, @NonNull TextView cashierCommodityNamePrefix,
      @NonNull TextView qrCashierToastView, @NonNull ImageView qrCloseBtn,
      @NonNull LinearLayout qrCodeErrorFrame, @NonNull LoadingImageView qrCodeErrorImage,
      @NonNull TextView qrCodeErrorTips1, @NonNull TextView qrCodeErrorTips2,
      @NonNull FrameLayout qrCodeFrame, @NonNull ImageView qrCodeImage,
      @NonNull LinearLayout qrInfo, @NonNull TextView qrInfoTv, @NonNull RelativeLayout qrPrice,
      @NonNull TextView qrPriceTv, @NonNull LinearLayout qrTipFrame,
      @NonNull ImageView qrTipIcon1, @NonNull ImageView qrTipIcon2, @NonNull TextView qrTipTitle1,
      @NonNull TextView qrTipTitle2, @NonNull TextView qrTipsMidfix, @NonNull TextView qrTipsPrefix,
      @NonNull TextView qrTipsTailfix, @NonNull TextView qrTitle) {
    this.rootView = rootView;
    this.cashierCommodityAmountPrefix = cashierCommodityAmountPrefix;
    this.cashierCommodityNamePrefix = cashierCommodityNamePrefix;
    this.qrCashierToastView = qrCashierToastView;
    this.qrCloseBtn = qrCloseBtn;
    this.qrCodeErrorFrame = qrCodeErrorFrame;
    this.qrCodeErrorImage = qrCodeErrorImage;
    this.qrCodeErrorTips1 = qrCodeErrorTips1;
    this.qrCodeErrorTips2 = qrCodeErrorTips2;
    this.qrCodeFrame = qrCodeFrame;
    this.qrCodeImage = qrCodeImage;
    this.qrInfo = qrInfo;
    this.qrInfoTv = qrInfoTv;
    this.qrPrice = qrPrice;
    this.qrPriceTv = qrPriceTv;
    this.qrTipFrame = qrTipFrame;
    this.qrTipIcon1 = qrTipIcon1;
    this.qrTipIcon2 = qrTipIcon2;
    this.qrTipTitle1 = qrTipTitle1;
    this.qrTipTitle2 = qrTipTitle2;
    this.qrTipsMidfix = qrTipsMidfix;
    this.qrTipsPrefix = qrTipsPrefix;
    this.qrTipsTailfix = qrTipsTailfix;
    this.qrTitle = qrTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLasionPayQrcodeCashierBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params from the XML are not applied until the
    // caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLasionPayQrcodeCashierBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's XML layout params are generated for it; attaching is
    // always off here and done by hand below, so the inflater never attaches the root a second
    // time.
    View root = inflater.inflate(R.layout.fragment_lasion_pay_qrcode_cashier, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so a missing child throws with the root already added to the
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentLasionPayQrcodeCashierBinding bind(@NonNull View rootView) {
    // Looks up every required child; the id of the first missing one is reported.
    int id;
    // The labeled block lets every failed lookup jump straight to the throw below with id still
    // holding the id that failed; the block itself can only end by returning.
    missingId: {
      // Each step writes id before the lookup, which is what makes the error name the right view;
      // e.g. if qr_price is absent, the 12 checks before it pass, id is R.id.qr_price at the
      // break, and the message ends in id/qr_price.
      id = R.id.cashierCommodityAmountPrefix;
      TextView cashierCommodityAmountPrefix = ViewBindings.findChildViewById(rootView, id);
      if (cashierCommodityAmountPrefix == null) {
        break missingId;
      }

      id = R.id.cashierCommodityNamePrefix;
      TextView cashierCommodityNamePrefix = ViewBindings.findChildViewById(rootView, id);
      if (cashierCommodityNamePrefix == null) {
        break missingId;
      }

      id = R.id.qr_cashier_toast_view;
      TextView qrCashierToastView = ViewBindings.findChildViewById(rootView, id);
      if (qrCashierToastView == null) {
        break missingId;
      }

      id = R.id.qr_close_btn;
      ImageView qrCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (qrCloseBtn == null) {
        break missingId;
      }

      id = R.id.qr_code_error_frame;
      LinearLayout qrCodeErrorFrame = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeErrorFrame == null) {
        break missingId;
      }

      id = R.id.qr_code_error_image;
      LoadingImageView qrCodeErrorImage = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeErrorImage == null) {
        break missingId;
      }

      id = R.id.qr_code_error_tips_1;
      TextView qrCodeErrorTips1 = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeErrorTips1 == null) {
        break missingId;
      }

      id = R.id.qr_code_error_tips_2;
      TextView qrCodeErrorTips2 = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeErrorTips2 == null) {
        break missingId;
      }

      id = R.id.qr_code_frame;
      FrameLayout qrCodeFrame = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeFrame == null) {
        break missingId;
      }

      id = R.id.qr_code_image;
      ImageView qrCodeImage = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeImage == null) {
        break missingId;
      }

      id = R.id.qr_info;
      LinearLayout qrInfo = ViewBindings.findChildViewById(rootView, id);
      if (qrInfo == null) {
        break missingId;
      }

      id = R.id.qr_info_tv;
      TextView qrInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (qrInfoTv == null) {
        break missingId;
      }

      id = R.id.qr_price;
      RelativeLayout qrPrice = ViewBindings.findChildViewById(rootView, id);
      if (qrPrice == null) {
        break missingId;
      }

      id = R.id.qr_price_tv;
      TextView qrPriceTv = ViewBindings.findChildViewById(rootView, id);
      if (qrPriceTv == null) {
        break missingId;
      }

      id = R.id.qr_tip_frame;
      LinearLayout qrTipFrame = ViewBindings.findChildViewById(rootView, id);
      if (qrTipFrame == null) {
        break missingId;
      }

      id = R.id.qr_tip_icon_1;
      ImageView qrTipIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (qrTipIcon1 == null) {
        break missingId;
      }

      id = R.id.qr_tip_icon_2;
      ImageView qrTipIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (qrTipIcon2 == null) {
        break missingId;
      }

      id = R.id.qr_tip_title_1;
      TextView qrTipTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (qrTipTitle1 == null) {
        break missingId;
      }

      id = R.id.qr_tip_title_2;
      TextView qrTipTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (qrTipTitle2 == null) {
        break missingId;
      }

      id = R.id.qr_tips_midfix;
      TextView qrTipsMidfix = ViewBindings.findChildViewById(rootView, id);
      if (qrTipsMidfix == null) {
        break missingId;
      }

      id = R.id.qr_tips_prefix;
      TextView qrTipsPrefix = ViewBindings.findChildViewById(rootView, id);
      if (qrTipsPrefix == null) {
        break missingId;
      }

      id = R.id.qr_tips_tailfix;
      TextView qrTipsTailfix = ViewBindings.findChildViewById(rootView, id);
      if (qrTipsTailfix == null) {
        break missingId;
      }

      id = R.id.qr_title;
      TextView qrTitle = ViewBindings.findChildViewById(rootView, id);
      if (qrTitle == null) {
        break missingId;
      }

      // All 23 lookups succeeded; the root is cast to FrameLayout, so binding a root of another
      // type throws ClassCastException here rather than the missing-view error.
      return new FragmentLasionPayQrcodeCashierBinding((FrameLayout) rootView,
          cashierCommodityAmountPrefix, cashierCommodityNamePrefix, qrCashierToastView, qrCloseBtn,
          qrCodeErrorFrame, qrCodeErrorImage, qrCodeErrorTips1, qrCodeErrorTips2, qrCodeFrame,
          qrCodeImage, qrInfo, qrInfoTv, qrPrice, qrPriceTv, qrTipFrame, qrTipIcon1, qrTipIcon2,
          qrTipTitle1, qrTipTitle2, qrTipsMidfix, qrTipsPrefix, qrTipsTailfix, qrTitle);
    }
    // Turns the numeric id into its resource name, of the form package:id/entry, so the message
    // names the view by its layout id.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception escapes bind and both inflate methods, so a layout lacking any of the 23 ids
    // never yields a binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
