package com.yy.werewolf.model.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.im.outlet.IMModule;
import com.yy.android.independentlogin.LoginConfig;
import com.yy.android.independentlogin.LoginInfo;
import com.yy.android.independentlogin.entity.GrantResult;
import com.yy.androidlib.di.DI;
import com.yy.werewolf.model.AppModels;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Supplier;

import org.robolectric.RuntimeEnvironment;

import rx.Observable;
import standin.app.AppServer;
import standin.im.ImServer;

/** The app's start as far as friends, IM and React Native need it, against the stand-in servers. */
public final class AppUnderTest {
    public static final Object DONE = new Object();
    private static boolean started;

    private AppUnderTest() {
    }

    /** Login config, IM init and (once, as the app does) the DI of AppModels, which registers the login callbacks. */
    public static ImServer start() throws IOException {
        AppServer.startAll();
        ImServer im = ImServer.shared();
        System.setProperty("standin.im", im.address());
        Application app = RuntimeEnvironment.getApplication();
        LoginConfig.INSTANCE.init(app, "wolf", "app-key", "sign-key");
        IMModule.getInstance().init("3.2.3", app, "com.yy.werewolf", 1252595621,
                IMModule.IMModuleUse.LOGIN | IMModule.IMModuleUse.CHAT, 1, 1000, false);
        if (!started) {
            DI.inject(new AppModels(app));
            started = true;
        }
        return im;
    }

    public static void signIn(long uid) {
        GrantResult grant = new GrantResult();
        grant.setUid(String.valueOf(uid));
        grant.setSessionToken("token-" + uid);
        grant.setSessionKey("0123456789abcdef");
        LoginInfo.getInstance().setResult(grant);
    }

    /** Runs the main looper until value gives non-null (15 s at most). */
    public static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) {
                return v;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer");
    }

    /** The first item of the observable, DONE when it completes empty or with null, or its error. */
    public static Object first(Observable<?> observable) throws InterruptedException {
        BlockingQueue<Object> result = new LinkedBlockingQueue<>();
        observable.subscribe(v -> result.add(v == null ? DONE : v), result::add, () -> result.add(DONE));
        return await(result::poll);
    }
}
