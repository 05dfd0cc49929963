/*
 * Tests the account screens under Robolectric against the servers that StandIns starts once for
 * the class. Each test builds activities directly with Robolectric.buildActivity, sets text and
 * clicks views, and checks the result through toasts, started intents and the state the servers
 * recorded. register and login are shared steps: register completes the register screen and checks
 * that the login server holds the account, while login only fills and submits the form and leaves
 * the outcome to the caller. AppUnderTest's await, awaitStarted and idle let the tests wait for
 * asynchronous work, and each test registers its own phone number so accounts from earlier tests
 * do not collide.
 */
package com.yy.werewolf.activity.login;

import static com.yy.werewolf.model.im.AppUnderTest.await;
import static com.yy.werewolf.model.im.AppUnderTest.awaitStarted;
import static com.yy.werewolf.model.im.AppUnderTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.android.independentlogin.LoginInfo;
import com.yy.androidlib.di.DI;
import com.yy.androidlib.di.InjectBean;
import com.facebook.react.ReactRootView;
import com.yy.werewolf.R;
import com.yy.werewolf.activity.SplashActivity;
import com.yy.werewolf.activity.main.MainActivity;
import com.yy.werewolf.app.WolfApplication;
import com.yy.werewolf.entity.user.UserInfo;
import com.yy.werewolf.model.im.AppUnderTest;
import com.yy.werewolf.model.user.UserModel;
import com.yy.werewolf.model.http.NyyHttpClient;
import com.yy.werewolf.reactnative.ui.PersonalActivity;
import com.yy.werewolf.service.KeepAliveService;
import com.yy.werewolf.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import standin.app.AppServer;

/** A1 to A8: the app starts, and a user drives the account screens against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensAppTest {

    /**
     * DI.inject fills this holder's field with the app's UserModel, so a test can read the saved
     * profile through the app's own model.
     */
    static class Users {
        @InjectBean
        UserModel model;
    }

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Registers a phone account through the register screen: code, countdown, agreement, next. */
    private static void register(String phone, String password) throws InterruptedException {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_phone_number, phone);
        register.findViewById(R.id.btn_request_verification_code).performClick();
        TextView codeButton = register.findViewById(R.id.btn_request_verification_code);
        // Either 60 or 59 shows that the countdown started, allowing for one tick before the check
        // runs.
        await("countdown", () -> codeButton.getText().toString().contains("60") || codeButton.getText().toString().contains("59"));
        // The login server records codes under the country code 86 followed by the phone number.
        await("code sent", () -> StandIns.login.lastCode("86" + phone) != null);
        type(register, R.id.et_verification_code, StandIns.login.lastCode("86" + phone));
        type(register, R.id.et_password, password);
        register.findViewById(R.id.btn_next_step).performClick();
        // Idles in steps of 50 ms, up to 100 steps, until the register screen finishes itself; the
        // assertion message shows the latest toast if it does not.
        for (int i = 0; i < 100 && !register.isFinishing(); i++) idle(50);
        assertTrue("registered: " + ShadowToast.getTextOfLatestToast(), register.isFinishing());
        assertTrue(StandIns.login.hasAccount("86" + phone));
    }

    /**
     * Returns the controller without waiting, so callers can await either a toast or the next
     * screen.
     */
    private static ActivityController<LoginActivity> login(String phone, String password) {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        type(login.get(), R.id.et_phone_number, phone);
        type(login.get(), R.id.et_password, password);
        login.get().findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void theAppStartsItsPartsAndSplashGoesToLogin() throws Exception {
        WolfApplication app = (WolfApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.isInited());
        assertEquals(KeepAliveService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Idles for 1200 ms so the splash screen's timed work runs; with nobody signed in, it must
        // start LoginActivity.
        idle(1200);
        assertNotNull(awaitStarted(LoginActivity.class));

        // the service asks to be recreated, and a removed task ends the process so that the system restarts the app
        KeepAliveService keepAlive = Robolectric.buildService(KeepAliveService.class).create().get();
        // A null intent is what the system passes when it recreates a sticky service.
        assertEquals(android.app.Service.START_STICKY, keepAlive.onStartCommand(null, 0, 1));
        keepAlive.onTaskRemoved(null);
        idle(600);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void aNewAccountLogsInToFillInfoAndTheFilledProfileGoesToMain() throws Exception {
        register("13800000021", "secret21");
        ActivityController<LoginActivity> login = login("13800000021", "secret21");
        // A newly registered account has no profile yet, so login leads to FillInfoActivity and
        // finishes the login screen.
        awaitStarted(FillInfoActivity.class);
        assertTrue(login.get().isFinishing());
        // the host closes the finished screen
        login.pause().stop().destroy();
        AppServer server = AppServer.startAll();
        // The app server records a report for each login; this waits until one exists for the
        // signed-in uid.
        await("login reported", () -> server.app.loginReport(LoginInfo.getInstance().getUid()) != null);

        FillInfoActivity fill = Robolectric.buildActivity(FillInfoActivity.class).setup().get();
        fill.findViewById(R.id.btn_head).performClick();
        // The avatar button starts an activity for a result; that request is answered with a 64×64
        // PNG written to the cache directory.
        Intent pick = shadowOf(fill).getNextStartedActivityForResult().intent;
        File picked = new File(fill.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(fill).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The first request to reach StandIns.bs2 shows that the picked picture is being stored,
        // before the nick is typed.
        await("avatar stored", () -> !StandIns.bs2.requests().isEmpty());
        idle(200);
        type(fill, R.id.et_nick, "Wolfie");
        fill.findViewById(R.id.btn_female).performClick();
        idle(100);
        fill.findViewById(R.id.btn_complete).performClick();
        awaitStarted(MainActivity.class);
        Users users = new Users();
        DI.inject(users);
        // The profile is read back through the app's UserModel, and first takes the first result
        // of fetchUser.
        UserInfo saved = (UserInfo) AppUnderTest.first(users.model.fetchUser(LoginInfo.getInstance().getUid()));
        assertEquals("Wolfie", saved.getNick());
        // The object key is the last path segment of the header URL, and it must exist under
        // wewolf2017.
        String key = saved.getHeaderUrl().substring(saved.getHeaderUrl().lastIndexOf('/') + 1);
        assertNotNull(StandIns.bs2.object("wewolf2017", key));
    }

    @Test
    public void aWrongPasswordOrAnEmptyPhoneShowsItsMessage() throws Exception {
        register("13800000022", "secret22");
        login("", "secret22");
        await("empty phone", () -> "Please enter your phone number".equals(ShadowToast.getTextOfLatestToast()));
        LoginActivity wrong = login("13800000022", "wrong-password").get();
        // Any toast that does not start with "Please" counts as the wrong-password answer, so the
        // earlier empty-phone toast cannot satisfy this wait.
        await("wrong password", () -> ShadowToast.getTextOfLatestToast() != null
                && !ShadowToast.getTextOfLatestToast().startsWith("Please"));
        assertTrue(!wrong.isFinishing());
    }

    @Test
    public void aResetPasswordLogsIn() throws Exception {
        register("13800000023", "secret23");
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(reset, R.id.et_phone_number, "13800000023");
        reset.findViewById(R.id.btn_request_verification_code).performClick();
        await("code sent", () -> "Verification code sent".equals(ShadowToast.getTextOfLatestToast()));
        // The reset code is read from the login server under 86 followed by the phone number, as
        // it was for registering.
        type(reset, R.id.et_verification_code, StandIns.login.lastCode("8613800000023"));
        type(reset, R.id.et_password, "changed23");
        reset.findViewById(R.id.btn_next_step).performClick();
        // The reset screen finishes itself once the new password is accepted.
        await("reset", reset::isFinishing);
        login("13800000023", "changed23");
        awaitStarted(FillInfoActivity.class);
    }

    @Test
    public void qqLoginGoesOnFromTheStandInApp() throws Exception {
        // the device's id, which the SNS login sends
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The sign-in is answered by the app StandIns provides; a new account then continues to
        // FillInfoActivity.
        login.findViewById(R.id.btn_login_qq).performClick();
        awaitStarted(FillInfoActivity.class);
    }

    @Test
    public void weChatLoginGoesOnFromTheStandInAppThroughWXEntryActivity() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_wechat).performClick();
        // The login's answer arrives as an intent to WXEntryActivity, which is built from that
        // intent and must finish in its own onCreate.
        Intent answer = awaitStarted(WXEntryActivity.class);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
        awaitStarted(FillInfoActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void theUserLogsOutOnTheProfileScreenAndStaysLoggedOut() throws Exception {
        register("13800000024", "secret24");
        login("13800000024", "secret24");
        awaitStarted(FillInfoActivity.class);
        PersonalActivity profile = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        ReactRootView root = (ReactRootView) ((ViewGroup) profile.findViewById(android.R.id.content)).getChildAt(0);
        // the profile page's logout button, as its JS calls it
        root.getReactInstanceManager().getCurrentReactContext().callNativeMethod("ProfileNativeModule", "logoutCurrentAccount");
        Intent started = awaitStarted(LoginActivity.class);
        // CLEAR_TASK drops every earlier screen, so back cannot return to the signed-out session.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // A uid of 0 means nobody is signed in.
        assertEquals(0, LoginInfo.getInstance().getUid());
        // the next start does not sign in again
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(1200);
        awaitStarted(LoginActivity.class);
    }

    @Test
    public void anUnauthorizedAnswerReturnsToAFreshLoginTask() throws Exception {
        NyyHttpClient client = new NyyHttpClient(RuntimeEnvironment.getApplication());
        // Called as if a request had been answered 401; the client must then start LoginActivity
        // in a new task.
        client.clearTokens(401, "unauthorized");
        idle(100);
        Intent started = awaitStarted(LoginActivity.class);
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
