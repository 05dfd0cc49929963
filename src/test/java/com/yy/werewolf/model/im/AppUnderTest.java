package com.yy.werewolf.model.im;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.yy.android.independentlogin.LoginInfo;
import com.yy.android.independentlogin.entity.GrantResult;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;


import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import rx.Observable;
import standin.StandIns;
import standin.im.ImServer;

/** Helpers for the tests that run the whole app against the stand-in servers. */
public final class AppUnderTest {
    public static final Object DONE = new Object();
    private static boolean started;

    private AppUnderTest() {
    }

    /** The stand-in servers, started before the application (the app inits login, IM and its models itself). */
    public static ImServer start() throws IOException {
        StandIns.start();
        return ImServer.shared();
    }

    public static void signIn(long uid) {
        GrantResult grant = new GrantResult();
        grant.setUid(String.valueOf(uid));
        grant.setSessionToken("token-" + uid);
        grant.setSessionKey("0123456789abcdef0123456789abcdef");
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

    /** Lets real and main-looper time pass together (timers, network answers). */
    public static void idle(long millis) throws InterruptedException {
        for (long left = millis; left > 0; left -= 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Lets time pass until the condition holds (12 s at most), else fails naming it and the last toast. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            idle(20);
        }
        assertTrue(what + " / toast: " + ShadowToast.getTextOfLatestToast(), condition.getAsBoolean());
    }

    /** The activity's dialog fragment of that type that shows now, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends DialogFragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && ((T) fragment).getDialog() != null && ((T) fragment).getDialog().isShowing()) {
                return (T) fragment;
            }
        }
        return null;
    }

    /** The last started activity of that type among those started since the last call (15 s at most). */
    public static Intent awaitStarted(Class<? extends Activity> type) throws InterruptedException {
        Intent[] started = new Intent[1];
        return await(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    started[0] = next;
                }
            }
            return started[0];
        });
    }

    /** The first item of the observable, DONE when it completes empty or with null, or its error. */
    public static Object first(Observable<?> observable) throws InterruptedException {
        BlockingQueue<Object> result = new LinkedBlockingQueue<>();
        observable.subscribe(v -> result.add(v == null ? DONE : v), result::add, () -> result.add(DONE));
        return await(result::poll);
    }
}
