/*
 * Shows each game dialog built from its Builder on a bare FragmentActivity, taps one of its
 * buttons and checks which listener methods ran, recorded as strings in calls. Setup turns
 * ButterKnife's debounce flag back on and builds a fresh activity. Each tap idles the main looper
 * so the click and the dismissal finish before the asserts. The last test also takes the activity
 * through pause, stop, state saving, parceling and resume before tapping.
 */
package com.yy.werewolf.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.yy.werewolf.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A14-A16, A12, A21: the table's and lobby's dialogs hand the player's choice to their listeners and close. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameDialogsTest {
    /**
     * Listener callbacks append their names here in call order, so comparing calls.toString()
     * checks which callbacks ran, their order, and that no other ran.
     */
    private final List<String> calls = new ArrayList<>();
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        // ButterKnife's click debouncing is one static flag; a click in an earlier test may have left it off.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        // Sets the private static field through reflection; this has to happen before any click in
        // the test.
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
    }

    /**
     * Clicks the view, then runs the posted main-looper work, such as the dismissal, before the
     * caller asserts.
     */
    private void tap(android.app.Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void skillChoiceReachesItsListenerAndCloses() {
        SkillDialog dialog = new SkillDialog.Builder().setCancelable(false).setUseVisible(true).setNotUseVisible(true)
                .setTips("Save player 3?").setListener(new SkillDialog.SkillActionListener() {
                    @Override public void onUseSkill() { calls.add("use"); }
                    @Override public void onNotUseSkill() { calls.add("notUse"); }
                }).build();
        dialog.showDialog(activity);
        ShadowLooper.idleMainLooper();

        // Both buttons are visible, yet tapping not-use must call only onNotUseSkill. No fragment
        // may remain under the tag "tag", which shows the dialog closed.
        tap(dialog.getDialog(), R.id.img_not_use_skill);

        assertEquals("[notUse]", calls.toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tag"));
    }

    @Test
    public void enterRoomHandsOnTheTypedNumber() {
        EnterRoomDialog dialog = new EnterRoomDialog.Builder()
                .setListener(number -> calls.add("room " + number)).build();
        dialog.showDialog(activity);
        ShadowLooper.idleMainLooper();

        ((EditText) dialog.getDialog().findViewById(R.id.edit_room)).setText("4021");
        tap(dialog.getDialog(), R.id.btn_enter);

        assertEquals("[room 4021]", calls.toString());
    }

    @Test
    public void leavingAsksAndQuitsOnlyOnConfirm() {
        QuitConfirmDialog dialog = new QuitConfirmDialog.Builder().setCanceledOnTouchOutside(false)
                .setCallback(new QuitConfirmDialog.QuitDialogListener() {
                    @Override public void onQuit() { calls.add("quit"); }
                    @Override public void onCancel() { calls.add("cancel"); }
                }).build();
        dialog.showDialog(activity);
        ShadowLooper.idleMainLooper();

        // Only the quit button is tapped, so onCancel must not run.
        tap(dialog.getDialog(), R.id.btn_quit);

        assertEquals("[quit]", calls.toString());
    }

    @Test
    public void aShownSkillDialogLetsTheTableSaveItsStateAndStillReachesItsListener() {
        // A controller of its own lets the test drive the activity's lifecycle.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        SkillDialog dialog = new SkillDialog.Builder().setUseVisible(true)
                .setListener(new SkillDialog.SkillActionListener() {
                    @Override public void onUseSkill() { calls.add("use"); }
                    @Override public void onNotUseSkill() { calls.add("notUse"); }
                }).build();
        dialog.showDialog(controller.get());
        ShadowLooper.idleMainLooper();

        // the system parcels the saved state when the table goes to the background
        Bundle state = new Bundle();
        controller.pause().stop().saveInstanceState(state);
        // Writing the Bundle to a Parcel throws if the saved state holds a value that cannot be
        // marshalled. recycle returns the parcel to the pool.
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.recycle();
        // After the restart, the same dialog's use button must still reach onUseSkill.
        controller.start().resume();
        tap(dialog.getDialog(), R.id.img_use_skill);

        assertEquals("[use]", calls.toString());
    }
}
