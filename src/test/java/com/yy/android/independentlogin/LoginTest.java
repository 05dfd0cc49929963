/*
 * Drives the independent-login SDK end to end against a local sign-in server: SMS and voice codes,
 * registration, password login and reset, SNS login and token refresh, profile update, saved
 * accounts and login reports. Each SDK call gets a fresh Answer, whose callback records either a
 * result or a failure code and message. Answer.await idles the main looper until one of them
 * arrives. A new server and configuration are set up before each test, and the LoginInfo singleton
 * is cleared afterwards so one test's uid cannot leak into the next.
 */
package com.yy.android.independentlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.yy.android.independentlogin.callback.BaseCallback;
import com.yy.android.independentlogin.callback.CheckCallback;
import com.yy.android.independentlogin.callback.GrantCallback;
import com.yy.android.independentlogin.callback.RegisterCallback;
import com.yy.android.independentlogin.callback.SnsLoginCallback;
import com.yy.android.independentlogin.callback.SnsRefreshCallback;
import com.yy.android.independentlogin.callback.UserInfoCallback;
import com.yy.android.independentlogin.db.AccountManager;
import com.yy.android.independentlogin.db.EncryptUtils;
import com.yy.android.independentlogin.entity.AccountInfo;
import com.yy.android.independentlogin.entity.AvatarProfile;
import com.yy.android.independentlogin.entity.BaseResult;
import com.yy.android.independentlogin.entity.DefaultSnsLoginResult;
import com.yy.android.independentlogin.entity.GrantResult;
import com.yy.android.independentlogin.entity.KeyValueResult;
import com.yy.android.independentlogin.entity.OpenLoginParams;
import com.yy.android.independentlogin.entity.PortraitInfo;
import com.yy.android.independentlogin.entity.ProfileResult;
import com.yy.android.independentlogin.entity.SnsLoginResult;
import com.yy.android.independentlogin.util.LoginUtils;
import com.yy.android.sharesdk.ShareSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.login.LoginServer;
import standin.share.ShareServer;

/** S11: phone login, register, reset, SNS login, saved accounts and login reports against the stand-in sign-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginTest {

    /**
     * This phone number is registered anew by each test that needs an account, because every test
     * starts with a new server.
     */
    private static final String PHONE = "8613800000001";
    private LoginServer server;

    /** What a callback got: the success result, or the failure code and message. */
    static final class Answer implements BaseCallback {
        /**
         * After await returns, either result or code is set; the tests read whichever one they
         * expect.
         */
        Object result;
        Integer code;
        String message;

        @Override public void onSuc(BaseResult r) { result = r; }
        @Override public void onFail(int c, String m) { code = c; message = m; }

        /**
         * Each factory returns a typed callback that writes into this same Answer, so await works
         * the same way for every kind of callback; failures are delegated to onFail.
         */
        GrantCallback grant() {
            return new GrantCallback() {
                @Override public void onGrantSuc(GrantResult r) { result = r; }
                @Override public void onSuc(BaseResult r) { result = r; }
                @Override public void onFail(int c, String m) { Answer.this.onFail(c, m); }
            };
        }

        RegisterCallback register() {
            return new RegisterCallback() {
                @Override public void onRegisterSuc(KeyValueResult r) { result = r; }
                @Override public void onSuc(BaseResult r) { result = r; }
                @Override public void onFail(int c, String m) { Answer.this.onFail(c, m); }
            };
        }

        CheckCallback check() {
            return new CheckCallback() {
                @Override public void onCheckSuc(PortraitInfo r) { result = r; }
                @Override public void onSuc(BaseResult r) { result = r; }
                @Override public void onFail(int c, String m) { Answer.this.onFail(c, m); }
            };
        }

        SnsRefreshCallback refresh() {
            return new SnsRefreshCallback() {
                @Override public void onSnsRefreshSuc(DefaultSnsLoginResult r) { result = r; }
                @Override public void onSuc(BaseResult r) { result = r; }
                @Override public void onFail(int c, String m) { Answer.this.onFail(c, m); }
            };
        }

        UserInfoCallback userInfo() {
            return new UserInfoCallback() {
                @Override public void onUserInfoAck(ProfileResult r) { result = r; }
                @Override public void onSuc(BaseResult r) { result = r; }
                @Override public void onFail(int c, String m) { Answer.this.onFail(c, m); }
            };
        }

        SnsLoginCallback sns() {
            return new SnsLoginCallback() {
                @Override public void onSnsLoginSuc(SnsLoginResult r) { result = r; }
                @Override public void onSuc(BaseResult r) { result = r; }
                @Override public void onFail(int c, String m) { Answer.this.onFail(c, m); }
            };
        }

        Answer await() throws InterruptedException {
            // Waits up to 1000 rounds of 10 ms, about 10 s, idling the main looper each time so
            // callbacks posted there run.
            for (int i = 0; i < 1000 && result == null && code == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no answer", result != null || code != null);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The app name and the two keys passed here match those given to LoginConfig below; port 0
        // is passed to start().
        server = new LoginServer("wolf", "app-key", "sign-key").start(0);
        System.setProperty("standin.login", server.url());
        Application app = RuntimeEnvironment.getApplication();
        // READ_PHONE_STATE is granted by default; registersWithoutThePhoneStatePermission takes it
        // away through the TelephonyManager shadow.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginConfig.INSTANCE.init(app, "wolf", "app-key", "sign-key");
        // AccountManager.init runs after LoginConfig.init, so the saved-account calls in the tests
        // have an application context.
        AccountManager.init(app);
    }

    @After
    public void tearDown() {
        LoginInfo.getInstance().clear();
        server.stop();
    }

    private Answer register(String phone, String password) throws InterruptedException {
        Answer sent = new Answer();
        // A register call needs a code, so requestCode is sent first; the code is then read back
        // from the server with lastCode.
        Login.INSTANCE.requestCode(phone, 0, sent);
        sent.await();
        Answer registered = new Answer();
        Login.INSTANCE.register(phone, 0, password, "86", server.lastCode(phone), new AvatarProfile(), registered.register());
        return registered.await();
    }

    private Answer login(String phone, String password) throws InterruptedException {
        Answer answer = new Answer();
        // authorize reports to a GrantCallback, so the Answer's grant() adapter is passed to it.
        Login.INSTANCE.getPreferences().authorize(phone, password, 0, "device-1", answer.grant());
        return answer.await();
    }

    @Test
    public void registersWithSmsCodeThenLogsIn() throws Exception {
        KeyValueResult registered = (KeyValueResult) register(PHONE, "secret1").result;
        assertEquals(PHONE, registered.value);
        // The registration result echoes the phone as value, and as key it carries SHA-256 applied
        // twice to the password.
        assertEquals(LoginUtils.hashSha256(LoginUtils.hashSha256("secret1")), registered.key);

        Answer taken = new Answer();
        Login.INSTANCE.queryAccountState(PHONE, 0, taken);
        // Once the phone is registered, queryAccountState fails with code -10098.
        assertEquals(-10098, (int) taken.await().code);

        GrantResult grant = (GrantResult) login(PHONE, "secret1").result;
        assertEquals(LoginInfo.getInstance().getUid(), Long.parseLong(grant.getUid()));
        assertTrue(LoginInfo.getInstance().getUid() > 0);
        assertEquals(LoginInfo.getInstance().getUid(), a_2.a().d());
    }

    @Test
    public void registersWithoutThePhoneStatePermission() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        assertEquals(PHONE, ((KeyValueResult) register(PHONE, "secret1").result).value);
    }

    @Test
    public void aVoiceCodeIsCheckedAndAWrongCodeDoesNotRegister() throws Exception {
        Answer sent = new Answer();
        // The code type here is 1, where the register helper uses 0. The check returns a portrait,
        // and the test asserts it is non-empty.
        Login.INSTANCE.requestCode(PHONE, 1, sent);
        sent.await();
        Answer checked = new Answer();
        Login.INSTANCE.checkCode(PHONE, 1, server.lastCode(PHONE), checked.check());
        assertTrue(!((PortraitInfo) checked.await().result).getPortrait().isEmpty());
        Answer wrong = new Answer();
        // "000000x" was never issued. It fails with -10089 both in checkCode and in register, and
        // no account is created.
        Login.INSTANCE.checkCode(PHONE, 1, "000000x", wrong.check());
        assertEquals(-10089, (int) wrong.await().code);
        Answer registered = new Answer();
        Login.INSTANCE.register(PHONE, 0, "secret1", "86", "000000x", null, registered.register());
        assertEquals(-10089, (int) registered.await().code);
        assertTrue(!server.hasAccount(PHONE));
    }

    @Test
    public void aWrongPasswordFailsWithTheSdkMessage() throws Exception {
        register(PHONE, "secret1");
        Answer wrong = login(PHONE, "secret2");
        assertEquals(-10111, (int) wrong.code);
        // The exact message strings the SDK reports are compared, for both the wrong password and
        // the unknown phone.
        assertEquals("认证符原始内容无效", wrong.message);
        Answer unknown = login("8613900000000", "secret1");
        assertEquals("账号不存在", unknown.message);
    }

    @Test
    public void theSavedAccountIsReadBackAfterLogin() throws Exception {
        register(PHONE, "secret1");
        login(PHONE, "secret1");
        // After a login, the account is saved locally: its uid, its place first in the account
        // list, its password check and its cached login can all be read back.
        AccountInfo saved = Login.INSTANCE.getAccountInfo(PHONE);
        assertEquals(LoginInfo.getInstance().getUid(), saved.uid);
        assertEquals(PHONE, AccountManager.getAccountInfoList().get(0).accountName);
        assertTrue(LoginUtils.checkAccountPassword(PHONE, "secret1"));
        assertTrue(!LoginUtils.checkAccountPassword(PHONE, "secret2"));
        assertNotNull(Login.INSTANCE.getPreferences().loadCachedLogin(PHONE, "secret1"));
    }

    @Test
    public void aValueIsEncryptedAndDecryptedWithoutTheOldCryptoProvider() {
        // The phone is passed as the first argument to both encrypt and decrypt. The stored form
        // must differ from the plain value and must decrypt back to it.
        String stored = EncryptUtils.encrypt(PHONE, "secret1");
        assertNotEquals("secret1", stored);
        assertEquals("secret1", EncryptUtils.decrypt(PHONE, stored));
    }

    @Test
    public void aPasswordResetTakesEffect() throws Exception {
        register(PHONE, "secret1");
        Answer sent = new Answer();
        Login.INSTANCE.requestCode(PHONE, 0, sent);
        sent.await();
        Answer reset = new Answer();
        // Reset needs a fresh code from requestCode; afterwards the old password fails with the
        // same code as any wrong password, and the new one logs in.
        Login.INSTANCE.resetPassword(PHONE, server.lastCode(PHONE), "secret3", reset);
        assertNotNull(reset.await().result);
        assertEquals(-10111, (int) login(PHONE, "secret1").code);
        assertNotNull(login(PHONE, "secret3").result);
    }

    @Test
    public void aQqLoginWithItsTokenReturnsTheAccount() throws Exception {
        // The share server and ShareSdk are set up before loginWithQq, which also needs a started
        // Activity.
        ShareServer.shared();
        ShareSdk.INSTANCE.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OpenLoginParams params = new OpenLoginParams();
        params.setOpenSource(6);
        params.setOpenKey("1101");
        params.setDeviceId("device-1");
        Answer first = new Answer();
        Login.INSTANCE.getPreferences().loginWithQq(activity, params, 0, "device-1", false, first.sns());
        SnsLoginResult result = (SnsLoginResult) first.await().result;
        // The access token must start with "qq-token-" followed by the open key "1101". The uid
        // must match LoginInfo, which is now marked as an SNS login.
        assertTrue(result.getAccessToken().startsWith("qq-token-1101"));
        assertEquals(result.getUid(), String.valueOf(LoginInfo.getInstance().getUid()));
        assertTrue(LoginInfo.getInstance().isSnsLogin());

        Answer again = new Answer();
        // Calling loginSns again with the same params returns the same uid.
        Login.INSTANCE.loginSns(params, 0, "device-1", true, again.sns());
        assertEquals(result.getUid(), ((SnsLoginResult) again.await().result).getUid());

        String token = LoginInfo.getInstance().getAccessToken();
        Answer refreshed = new Answer();
        // The refresh keeps the uid and must replace the access token held in LoginInfo.
        Login.INSTANCE.getPreferences().refreshSnsToken(refreshed.refresh());
        assertEquals(result.getUid(), ((DefaultSnsLoginResult) refreshed.await().result).getUid());
        assertTrue(!token.equals(LoginInfo.getInstance().getAccessToken()));
    }

    @Test
    public void theProfileIsUpdatedAndReadBack() throws Exception {
        register(PHONE, "secret1");
        login(PHONE, "secret1");
        AvatarProfile profile = new AvatarProfile();
        profile.setNickname("wolf");
        Answer updated = new Answer();
        // The profile update must finish, which awaiting it ensures, before fetchUserInfo reads
        // the nickname back.
        Login.INSTANCE.getPreferences().updateUserInfo(profile, updated);
        updated.await();
        Answer fetched = new Answer();
        Login.INSTANCE.getPreferences().fetchUserInfo(fetched.userInfo());
        assertEquals("wolf", ((ProfileResult) fetched.await().result).getProfile().getNickname());
    }

    @Test
    public void aLoginReportReachesTheServer() throws Exception {
        register(PHONE, "secret1");
        login(PHONE, "secret1");
        // Registration and login leave two report items queued in AccountManager.
        assertEquals(2, AccountManager.getReportItems().size());

        // Constructing a LoginModel gets the queued reports sent. The loop idles the main looper
        // for at most 500 rounds of 10 ms, about 5 s, until the queue empties and the server has
        // received both reports.
        new LoginModel(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 500 && !AccountManager.getReportItems().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(AccountManager.getReportItems().isEmpty());
        assertEquals(2, server.reports().size());
        assertTrue(server.reports().get(0).contains("\"interface_type\""));
    }
}
