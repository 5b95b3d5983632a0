package com.landaren.zennorio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.landaRen.cloudgames.Nap.R;
import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.module.login.NewPhoneLoginActivity;
import com.landaRen.sdk.platform.module.login.view.PhoneLoginLayout;
import com.landaren.combo.interf.INormalCallback;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.zennorio.commonlib.config.Box;
import com.landaren.zennorio.commonlib.utils.SPUtils;
import com.landaren.zennorio.main.MiHoYoCloudMainActivity;
import com.landaren.zennorio.ui.SplashActivity;
import com.torvinor.openapi.ComboApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import android.widget.TextView;
import android.widget.Toast;

import app.config3.UserSession;
import app.language.LanguageManager;
import server.StandInServer;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app start's login: the home page opens the SDK login screen, the player logs in and out. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the login test leaves the SDK signed in for this JVM
public class AppLoginTest {

    private final StandInServer server = new StandInServer(8480);

    @Before
    public void setUp() throws Exception {
        for (int i = 0; ; i++) { // the port the env config names; another run may hold it a while
            try {
                server.start();
                break;
            } catch (java.io.IOException busy) {
                if (i == 120) throw busy;
                Thread.sleep(500);
            }
        }
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        SPUtils.INSTANCE.getSharedPreferences(SPUtils.SpName.SP_TABLE_COMMON).edit().clear().commit();
        com.torvinor.support.base.utils.SPUtils.Companion.getInstance(ComboApplication.getContext(), "user_agreement").clear();
        Box.INSTANCE.setEnabled(false);
        Box.INSTANCE.getConfigLiveData().setValue(null);
    }

    @After
    public void tearDown() throws Exception {
        AppStart.awaitRemindAnswers();
        server.stop();
    }

    private static ActivityController<? extends Activity> open(Activity from) throws Exception {
        Intent intent = AppStart.settle(from);
        assertNotNull(intent);
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    private static Activity next(Activity from) throws Exception {
        return open(from).get();
    }

    /** Runs the main looper while the stand-in answers. */
    private static void answerIdle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void press(String ui, String id, JSONObject args) {
        ReplaceableUIManager.INSTANCE.getInterfaceEvent(ui).elementsManager().getElement(id).getInvocation()
                .invoke(args, new INormalCallback() { // as the screen's button passes
                    @Override public void onSuccess(String message) { }
                    @Override public void onFailed(int code, Exception e) { }
                });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The password login on the SDK's login screen that the home page opens; the screen finishes and goes. */
    private static void passwordLogin(Activity main) throws Exception {
        ActivityController<? extends Activity> login = open(main);
        assertEquals(SdkActivity.class, login.get().getClass());
        press("Login.PhoneLogin", "Login.PhoneLogin.AccountLoginButton", new JSONObject());
        press("Login.AccountLogin", "Login.AccountLogin.UserAgreementCheckBox", new JSONObject().put("checked", true));
        press("Login.AccountLogin", "Login.AccountLogin.EnterGameButton",
                new JSONObject().put("account", "player1").put("password", "secret1"));
        answerIdle();
        answerIdle(); // the home page opens at least 3 s after the cloud login
        assertTrue(login.get().isFinishing());
        login.pause().stop().destroy();
        answerIdle();
    }

    /** Splash, the agreement accepted: the main activity with its home page. */
    private static MiHoYoCloudMainActivity home() throws Exception {
        Activity agreement = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        AppStart.find(agreement.getWindow().getDecorView(), "同意").performClick();
        return (MiHoYoCloudMainActivity) next(agreement);
    }

    @Test
    public void agreementTickBoxShowsAPictureForEachState() throws Exception {
        Activity login = next(home()); // the home page opens the SDK's login screen
        PhoneLoginLayout screen = ((NewPhoneLoginActivity) ((SdkActivity) login).getBaseModel()).mLayout;
        shadowOf(Looper.getMainLooper()).idle(); // its pictures are set once the agreement text is laid out
        Drawable unticked = screen.mUserAgreementCheck.getDrawable().getCurrent();
        assertNotNull(unticked);
        screen.mUserAgreementCheck.performClick();
        assertTrue(screen.isUserAgreementChecked());
        assertNotNull(screen.mUserAgreementCheck.getDrawable().getCurrent());
        assertNotSame(unticked, screen.mUserAgreementCheck.getDrawable().getCurrent());
        assertTrue(AppStart.find(screen, MDKTools.getString("auth_login")).getWidth() > 0); // each way has its share of the row
    }

    @Test
    public void passwordLoginShowsTheAccountThenLogoutShowsTheMaskThenLoginAgain() throws Exception {
        MiHoYoCloudMainActivity main = home();
        passwordLogin(main); // the home page opens the SDK's login screen
        View home = main.getHomePage();
        String uid = UserSession.INSTANCE.getUserId();
        assertNotNull(server.state.account(uid)); // the account the stand-in logged in
        assertEquals(View.VISIBLE, home.findViewById(R.id.aidLayout).getVisibility());
        assertEquals(LanguageManager.INSTANCE.getFormattedString("zennorio_passport_id", uid),
                ((TextView) home.findViewById(R.id.tvAid)).getText().toString());

        home.findViewById(R.id.ivBtnLogout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        press("Common.Confirm", "Common.Confirm.RightButton", new JSONObject());
        answerIdle();
        assertFalse(UserSession.INSTANCE.hasUserId());
        assertEquals(View.GONE, home.findViewById(R.id.aidLayout).getVisibility());
        assertFalse(home.findViewById(R.id.tvAid).isShown()); // the UID goes with its line
        assertTrue(home.findViewById(R.id.btnLogin).isShown()); // the login button tells what to tap
        home.findViewById(R.id.homePageMask).performClick(); // the mask opens the login screen again
        passwordLogin(main); // the stand-in can't tell the name again: the passport encrypts it afresh
        String again = UserSession.INSTANCE.getUserId();
        assertNotNull(server.state.account(again));
        assertEquals(LanguageManager.INSTANCE.getFormattedString("zennorio_passport_id", again),
                ((TextView) home.findViewById(R.id.tvAid)).getText().toString());
        // the wallet, ready on the request's thread, refreshes the home page without an error
        String error = LanguageManager.INSTANCE.getString("error_message_toast", "");
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            assertTrue(t.getView() == null || !error.contentEquals(((TextView) t.getView().findViewById(R.id.mToastTv)).getText()));
        }
    }
}
