package com.yy.werewolf.brickfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.yy.werewolf.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** S17: a BrickRecyclerView shows one brick row per BrickInfo, and its bricks reach the container. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BrickRecyclerViewTest {

    @Test
    public void showsOneRowPerBrickInfo() {
        BrickFactory.registerPackage(RuntimeEnvironment.getApplication(), "com.yy.werewolf.bricks");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BrickRecyclerView list = new BrickRecyclerView(activity);
        IBrickContainer container = new IBrickContainer() {
            @Override public void handleBrickEvent(Event event, Object data) { }
            @Override public void update() { }
            @Override public void reload() { }
        };
        list.setContainer(container);
        activity.setContentView(list);

        list.setData(Arrays.asList(new BrickInfo("gameProgress", "Night falls"),
                new BrickInfo("gameProgress", "Seat 5 was killed"), new BrickInfo("unknown")));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(3, list.getChildCount());
        assertEquals("Seat 5 was killed",
                ((TextView) list.getChildAt(1).findViewById(R.id.content_txt)).getText().toString());
        AbstractBrick second = (AbstractBrick) list.getChildViewHolder(list.getChildAt(1));
        assertSame(container, second.getContainer());
        assertEquals(1, list.getBrickPosition(second).index);
    }
}
