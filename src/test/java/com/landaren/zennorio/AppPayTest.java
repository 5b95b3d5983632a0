package com.landaren.zennorio;

import android.widget.TextView;

import com.landaren.zennorio.main.MiHoYoCloudMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.pay4.PayViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.landaRen.cloudgames.Nap.R;
import com.landaren.gamecloud.pay.module.Type;
import com.landaren.sdk.payplatform.cashier.CashierConfig;
import com.landaren.sdk.payplatform.cashier.view.ActivityCashierContainer;
import com.landaren.sdk.payplatform.cashier.view.FragmentNativeCashier;
import pay.dialog.PayDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's pay side from the app start: the home page's wallet and the buy-time dialog. */
@RunWith(RobolectricTestRunner.class)
public class AppPayTest extends AppPayBase {

    public AppPayTest() {
        super("13800000001");
    }

    @Test
    public void walletShowsAndBuyingTimeEndsUnpaid() throws Exception {
        // Wallet: the home page shows the stand-in's balance, coins over the exchange rate (120 / 10).
        MiHoYoCloudMainActivity main = homeWithWallet();
        String coins = ((TextView) main.findViewById(R.id.tvCoinCount)).getText().toString();
        assertTrue(coins, coins.startsWith("12 "));

        // Buying time: the recharge button opens the pay dialog with the stand-in's goods.
        PayDialog dialog = payDialog(main);
        RecyclerView goods = dialog.findViewById(R.id.ps_select);
        assertEquals(4, goods.getAdapter().getItemCount()); // the stand-in's coin goods and play card

        goods.getChildAt(0).performClick();
        check(until(() -> CashierConfig.INSTANCE.getCashierActivity() != null, 10), "cashier", main);
        assertEquals("coin_60", server.state.orders().get(0).goodsId);
        ActivityCashierContainer cashier = CashierConfig.INSTANCE.getCashierActivity();
        FragmentNativeCashier nativeCashier = null;
        for (androidx.fragment.app.Fragment f : cashier.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentNativeCashier) nativeCashier = (FragmentNativeCashier) f;
        }
        assertEquals("6.00", nativeCashier.getNativeCashierLayout().cashierCommodityAmount.getText().toString());
        // Alipay's stand-in answers cancelled; the player closes the cashier and gives up.
        nativeCashier.getNativeCashierLayout().payImmediately.performClick();
        pump(30);
        nativeCashier.getNativeCashierLayout().closeCashierButton.performClick();
        pump(10);
        cashier.getSupportFragmentManager().findFragmentByTag("CANCEL_PAY_FRAGMENT").requireView()
                .findViewById(com.landaren.sdk.payplatform.lasion.R.id.cancel_button).performClick();
        PayViewModel vm = new ViewModelProvider(main).get(PayViewModel.class);
        check(until(() -> vm.getPayResultLiveData().getValue() != null, 10), "pay result", main);
        assertEquals(Type.CANCEL, vm.getPayResultLiveData().getValue().getType());
        assertTrue(dialog.isShowing());

        // A game item from the same dialog goes to the cashier too.
        RecyclerView items = dialog.findViewById(R.id.rvActiveGoodSelect);
        check(until(() -> items.getChildCount() > 0, 5), "game items", main);
        items.getChildAt(0).performClick();
        check(until(() -> server.state.orders().size() == 2 && CashierConfig.INSTANCE.getCashierActivity() != cashier
                && CashierConfig.INSTANCE.getCashierActivity() != null, 10), "game item cashier", main);
        assertEquals("month_card", server.state.orders().get(1).goodsId);
    }
}
