/*
 * Puts a BrickRecyclerView in a plain activity and feeds it BrickInfos through setData. It then
 * measures and lays it out by hand so the rows are built. A stub IBrickContainer records each
 * brick event, so clicks on a friend row can be checked as the events the container receives.
 */
package com.yy.werewolf.brickfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.yy.werewolf.R;
import com.yy.werewolf.entity.social.UserBrief;
import com.yy.werewolf.widget.brick.FriendBrickView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** S17: a BrickRecyclerView shows one brick row per BrickInfo, and its bricks report to the container. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BrickRecyclerViewTest {
    /**
     * Holds event and data in turn, so one brick event adds two entries.
     */
    private final List<Object> events = new ArrayList<>();
    private BrickRecyclerView list;

    @Before
    public void setUp() {
        BrickFactory.registerPackage(RuntimeEnvironment.getApplication(), "com.yy.werewolf.bricks");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new BrickRecyclerView(activity);
        // The container only records events; update and reload do nothing here.
        list.setContainer(new IBrickContainer() {
            @Override public void handleBrickEvent(Event event, Object data) { events.add(event); events.add(data); }
            @Override public void update() { }
            @Override public void reload() { }
        });
        activity.setContentView(list);
    }

    /**
     * A RecyclerView creates its rows only on layout, so without measure and layout getChildCount
     * would be 0.
     */
    private void show(BrickInfo... bricks) {
        list.setData(Arrays.asList(bricks));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void showsOneRowPerBrickInfo() {
        show(new BrickInfo("gameProgress", "Night falls"), new BrickInfo("gameProgress", "Seat 5 was killed"),
                new BrickInfo("unknown"));

        // The unknown type still takes a row, as a ghost brick.
        assertEquals(3, list.getChildCount());
        assertEquals("Seat 5 was killed",
                ((TextView) list.getChildAt(1).findViewById(R.id.content_txt)).getText().toString());
        // The second row's brick reports index 1, its position in the data.
        assertEquals(1, list.getBrickPosition((AbstractBrick) list.getChildViewHolder(list.getChildAt(1))).index);
    }

    @Test
    public void friendRowInvitesThroughTheContainer() {
        UserBrief online = new UserBrief();
        online.nick = "Ann";
        online.onlineStatus = FriendBrickView.ONLINE;
        UserBrief offline = new UserBrief();
        offline.nick = "Bob";
        offline.onlineStatus = FriendBrickView.OFFLINE;
        show(new BrickInfo("friend", online), new BrickInfo("friend", offline));

        // The invite button is hidden on the offline friend's row.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_invite).getVisibility());
        list.getChildAt(0).findViewById(R.id.tv_invite).performClick();
        // Only the online friend's click reached the container, as INVITE_FRIEND with that
        // friend's UserBrief.
        assertEquals(Arrays.asList(IBrickContainer.Event.INVITE_FRIEND, online), events);
    }
}
