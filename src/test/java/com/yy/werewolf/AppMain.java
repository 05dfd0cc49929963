/*
 * Drives the app from standard input inside Robolectric. main checks that the application class
 * loads, starts the servers through StandIns, and runs the single test method runApp through
 * JUnitCore, so Robolectric builds the application from the manifest. runApp launches the launcher
 * activity, then reads one command per line and passes it to run, followed each time by settle and
 * print. The activity controllers live on a stack that launch and settle keep in step with a
 * device's lifecycle, and find, run and print read the top of it. lastToast carries the last
 * printed toast from one print to the next.
 */
package com.yy.werewolf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/**
 * The start command (README): starts the app the way the host does. The stand-in servers come up on 127.0.0.1,
 * Robolectric creates the application from the manifest and launches its launcher activity; then each line on standard input is a user's action:
 * {@code tap ID}, {@code type ID TEXT}, {@code back}, {@code wait MS}, {@code pick FILE}, {@code shot FILE}, {@code views}.
 * After each, the foreground activity and the visible texts of its views (and of shown dialogs) are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppMain {

    public static void main(String[] args) throws Exception {
        try {
            // Loading the class by name lets the launcher stop with exit status 2 before
            // Robolectric starts when the class cannot be loaded.
            Class.forName("com.yy.werewolf.app.WolfApplication");
        } catch (ClassNotFoundException e) {
            System.err.println("WolfApplication is not in the build yet (README, what is left out): the app cannot start.");
            System.exit(2);
        }
        // Set before JUnitCore runs so the Robolectric runner sees it when it prepares its Android
        // environment.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        StandIns.start();
        // Request.method runs only runApp, under the RobolectricTestRunner named in the class
        // annotations; failures come back in the Result instead of being thrown.
        Result result = new JUnitCore().run(Request.method(AppMain.class, "runApp"));
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // System.exit ends the process even if other threads are still running: 0 when runApp
        // passed, 1 when it failed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Open activity controllers, newest at the head. launch pushes and settle pops; top() and
     * find() fail on an empty stack, so only print checks for emptiness.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * print compares the latest toast with this, so a toast is reported only once and not after
     * every later command.
     */
    private String lastToast;

    @Test
    public void runApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application " + app.getClass().getName());
        // the device's id, which sign-in requests send (Robolectric's device has none)
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // the device plays the app's sound files (Robolectric's player knows none until told their length)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The launcher intent carries an explicit component, which launch needs in order to load
        // the activity class.
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // End of input or a quit line ends the loop, runApp returns, and main exits with status 0.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.equals("quit")) {
                break;
            }
            System.out.println("> " + line);
            try {
                // The limit of three parts keeps the text of type whole: "type et_nick Big Wolf"
                // gives ["type", "et_nick", "Big Wolf"].
                run(line.split("\\s+", 3));
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            // Runs even after a failed command, so the printed screen always shows what the
            // command left behind.
            settle();
            print();
        }
    }

    private void run(String[] cmd) throws Exception {
        switch (cmd[0]) {
            case "tap":
                find(cmd[1]).performClick();
                break;
            case "type":
                ((TextView) find(cmd[1])).setText(cmd.length > 2 ? cmd[2] : "");
                break;
            case "back":
                // Back closes the top showing dialog first, as on a device, and reaches the
                // activity only when no dialog is showing.
                Dialog dialog = topDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    top().onBackPressed();
                }
                break;
            case "wait":
                // Sleeps in real time so other threads can deliver results, and advances looper
                // time in steps of 50 ms, settling after each step. "wait 120" gives steps of 50,
                // 50 and 20 ms; zero or a negative value does nothing.
                for (long left = Long.parseLong(cmd[1]); left > 0; left -= 50) {
                    Thread.sleep(50);
                    Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, left)));
                    settle();
                }
                break;
            case "shot":
                View root = top().getWindow().getDecorView();
                // Math.max with 1 stops createBitmap from failing on a zero width or height when
                // the decor view has not been laid out.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                        Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(cmd[1])) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                break;
            case "pick":
                // the device's gallery answers the picture picker that the app started for a result
                IntentForResult request = null;
                // Drains every queued for-result start and keeps the last GET_CONTENT one; any
                // other requests are discarded along the way.
                for (IntentForResult next; (next = Shadows.shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
                    if (Intent.ACTION_GET_CONTENT.equals(next.intent.getAction())) {
                        request = next;
                    }
                }
                if (request == null) {
                    throw new IllegalStateException("no picture picker is open");
                }
                File picture = new File(cmd[1]).getAbsoluteFile();
                // A path that is not an existing file answers RESULT_CANCELED with no data, as if
                // the picker were dismissed.
                Shadows.shadowOf(top()).receiveResult(request.intent, picture.isFile() ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                        picture.isFile() ? new Intent().setData(Uri.fromFile(picture)) : null);
                break;
            case "views":
                Dialog shown = topDialog();
                // Unlike print, this lists every visible view with its class and depth
                // indentation, including TextViews with empty text.
                dump(shown != null ? shown.getWindow().getDecorView() : top().getWindow().getDecorView(), "  ", true);
                break;
            default:
                System.out.println("! commands: tap ID, type ID TEXT, back, wait MS, pick FILE, shot FILE, views, quit");
        }
    }

    /** Opens a started activity in the host's order: the one below pauses, the new one comes up, then the one below stops. */
    private void launch(Intent intent) throws ClassNotFoundException {
        // CLEAR_TASK first closes every open activity, from top to bottom, through pause, stop and
        // destroy.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                stack.pop().pause().stop().destroy();
            }
        }
        // asSubclass throws ClassCastException if the component names a class that is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null) {
            below.pause();
        }
        ActivityController<? extends Activity> started = Robolectric.buildActivity(type, intent).create();
        if (started.get().isFinishing()) {
            // finished in its own onCreate (WXEntryActivity): it goes, and the one below resumes at once
            started.destroy();
            if (below != null) {
                below.resume();
            }
            return;
        }
        // Pushed only after resume and visible, so top() returns the new activity from this point
        // on.
        stack.push(started.start().postCreate(null).resume().visible());
        if (below != null) {
            below.stop();
            // An activity that called finish while starting the new one leaves the stack now
            // rather than waiting for settle.
            if (below.get().isFinishing()) {
                stack.remove(below);
                below.destroy();
            }
        }
    }

    /** Runs what is due on the main thread, opens activities that were started and closes finished ones. */
    private void settle() throws ClassNotFoundException {
        // Each round handles one started intent or one finished activity, then idles again. The
        // limit of 20 rounds stops activities that keep starting or finishing each other from
        // looping forever.
        for (int round = 0; round < 20; round++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Only intents with a component are opened; implicit ones are just reported, because
            // the stack holds only the app's own activities.
            if (next != null && next.getComponent() != null) {
                launch(next);
                continue;
            }
            if (next != null) {
                System.out.println("-- the device is asked for " + next);
            }
            if (!stack.isEmpty() && top().isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) {
                    // The activity below goes through restart and then resume, the order a device
                    // uses when it returns to a stopped activity.
                    stack.peek().restart().resume();
                }
                continue;
            }
            // Returns once a round finds nothing started and nothing finishing.
            return;
        }
    }

    private Activity top() {
        return stack.peek().get();
    }

    /**
     * getShownDialogs holds every dialog that has been shown; the last one in that list that is
     * still showing counts as the top dialog, and null means none is showing.
     */
    private Dialog topDialog() {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                found = dialog;
            }
        }
        return found;
    }

    /** The view of an id name, or of a path of id names (layout_right_user/player_2/player_center_skill). */
    private View find(String path) {
        Activity activity = top();
        View view = null;
        // Each segment after the first is searched inside the view matched by the previous
        // segment.
        for (String idName : path.split("/")) {
            int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
            // getIdentifier returns 0 for a name that the app's resources lack.
            if (id == 0) {
                throw new IllegalArgumentException("no view id " + idName);
            }
            if (view != null) {
                view = view.findViewById(id);
                continue;
            }
            // The first segment is looked up in the showing dialog before the activity, so a
            // dialog view wins over an activity view with the same id.
            Dialog dialog = topDialog();
            view = dialog != null ? dialog.findViewById(id) : null;
            if (view == null) {
                view = activity.findViewById(id);
            }
        }
        // isShown also requires every ancestor to be visible, so taps cannot reach views the user
        // cannot see.
        if (view == null || !view.isShown()) {
            throw new IllegalArgumentException("view " + path + " is not shown");
        }
        return view;
    }

    private void print() {
        if (stack.isEmpty()) {
            System.out.println("== no activity");
            return;
        }
        System.out.println("== " + top().getClass().getName());
        dump(top().getWindow().getDecorView(), "  ", false);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("-- dialog " + dialog.getClass().getName());
                dump(dialog.getWindow().getDecorView(), "  ", false);
            }
        }
        // Because only a change is reported, the same message shown twice in a row prints once.
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("-- toast " + toast);
        }
        lastToast = toast;
        // Flushing after each command lets a program reading through a pipe see the screen before
        // it sends its next line.
        System.out.flush();
    }

    private void dump(View view, String indent, boolean all) {
        // A view that is not VISIBLE hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id (View.NO_ID is -1) get no name.
        String name = view.getId() > 0 ? idName(view) : null;
        if (all) {
            System.out.println(indent + view.getClass().getSimpleName() + (name != null ? " " + name : "")
                    + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + (name != null ? name : "-") + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), all ? indent + "  " : indent, all);
            }
        }
    }

    private static String idName(View view) {
        try {
            // getResourceEntryName throws Resources.NotFoundException for ids that are not in the
            // resources, such as ids generated at runtime; those views print without a name.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
