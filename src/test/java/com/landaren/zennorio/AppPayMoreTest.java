package com.landaren.zennorio;

import android.widget.TextView;

import com.landaren.zennorio.main.MiHoYoCloudMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.MessageRemarkDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.landaRen.cloudgames.Nap.R;
import pay.dialog.PayDialog;
import start.AppStart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's pay side past AppPayTest: the store page and the pay dialog's play card check. */
@RunWith(RobolectricTestRunner.class)
public class AppPayMoreTest extends AppPayBase {

    public AppPayMoreTest() {
        super("13800000003");
    }

    /** Whether a toast showed this text (the app's toasts carry their own view). */
    private static boolean toastShown(String text) {
        for (android.widget.Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (t.getView() != null && AppStart.find(t.getView(), text) != null) return true;
        }
        return false;
    }

    /** One test: the app start's state lives in process-wide holders that a second start in this JVM doesn't reset. */
    @Test
    public void storePageAndPlayCardLimit() throws Exception {
        server.storePage = new java.util.HashMap<>(java.util.Map.of("character_url", "", "character_background_url", "",
                "cloud_item_title_url", "", "game_item_title_url", "", "button_color", "#FF8800"));
        player.playCardSeconds = 181L * 24 * 3600; // over the wallet's 180-day limit
        MiHoYoCloudMainActivity main = homeWithWallet();
        PayDialog dialog = payDialog(main);

        // Store page: the stand-in's page colours the dialog's detail button.
        TextView detail = dialog.findViewById(R.id.tvActiveDetail);
        check(until(() -> detail.getCurrentTextColor() == 0xFFFF8800, 5), "store page colour", main);

        // Play card: the wallet's card already holds more than the limit, so buying another is refused.
        RecyclerView goods = dialog.findViewById(R.id.ps_select);
        goods.getChildAt(3).performClick(); // the play card, after the three coin goods
        check(until(() -> toastShown("畅玩卡天数已达上限（180天）"), 15), "limit toast", main);
        assertTrue(server.state.orders().isEmpty());
    }

    /** A minor buying a play card is warned first: back leaves the warning up, its own back button ends the purchase. */
    @Test
    public void minorsPlayCardWarningWaitsForAChoice() throws Exception {
        server.box.put("teenager_pay_tip", true); // the client config's minor pay warning
        player.realname = ""; // no real name: the stand-in answers adultOrNot with adult false
        MiHoYoCloudMainActivity main = homeWithWallet();
        PayDialog dialog = payDialog(main);
        RecyclerView goods = dialog.findViewById(R.id.ps_select);
        goods.getChildAt(3).performClick(); // the play card, under the limit
        check(until(() -> ShadowDialog.getLatestDialog() instanceof MessageRemarkDialog, 10), "minor's warning", main);
        MessageRemarkDialog warning = (MessageRemarkDialog) ShadowDialog.getLatestDialog();

        // Back doesn't close it: closed so, the purchase would wait on it for good.
        warning.onBackPressed();
        pump(5);
        assertTrue("warning closed by back", warning.isShowing());

        // The warning's back button ends the purchase, with no order.
        AppStart.find(warning.getWindow().getDecorView(), "返回").performClick();
        check(until(() -> !warning.isShowing(), 5), "warning closed", main);
        assertTrue(dialog.isShowing());
        assertTrue(server.state.orders().isEmpty());
    }
}
