/*
 * A three-tab bar, with tabs at positions 0, 1 and 2, that inflates its own layout and binds its
 * views and click handlers with ButterKnife. Clicking a tab only moves the attached ViewPager. The
 * highlight changes when the pager reports the new page through the listener added in
 * attachViewPager. For this reason attachViewPager must be called before any tab is clicked, and
 * it also paints tab 0 as selected.
 */
package com.yy.werewolf.widget.bottomNavigation;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yy.werewolf.R;

public class BottomNavigationBar extends LinearLayout{
    public static final String TAG = "BottomNavigationBar";

    /**
     * Field initializers run after the LinearLayout constructor, so getResources() already works
     * here, and they run before init binds the views.
     */
    private final int defaultTextColor = getResources().getColor(R.color.brown_938663);
    private final int selectedTextColor = getResources().getColor(R.color.brown_d3be88);


    private final int defaultGame = R.drawable.tab_game_default;
    private final int selectedGame = R.drawable.tab_game_press;
    private final int defaultSports = R.drawable.tab_sports_default;
    private final int selectedSports = R.drawable.tab_sports_press;
    private final int defaultFriends = R.drawable.tab_friends_default;
    private final int selectedFriends = R.drawable.tab_friends_press;

    private ViewPager mViewPager;

    @BindView(R.id.iv_tab_game)
    ImageView iconGame;
    @BindView(R.id.iv_tab_sports)
    ImageView iconSports;
    @BindView(R.id.iv_tab_friends)
    ImageView iconFriends;

    @BindView(R.id.tv_tab_game)
    TextView textGame;
    @BindView(R.id.tv_tab_sports)
    TextView textSports;
    @BindView(R.id.tv_tab_friends)
    TextView textFriends;

    public BottomNavigationBar(Context context) {
        super(context);
        init(context);
    }


    public BottomNavigationBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomNavigationBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Inflates with this view as the parent, so the layout's children become this bar's children;
     * bind must follow inflation so its lookups find them.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_bottom_navigation, this);
        ButterKnife.bind(this);
    }

    /**
     * A tab gets its pressed icon and selected colour only when its index matches. For example, 1
     * highlights sports and resets game and friends. An index outside 0 to 2 leaves all three tabs
     * in their default look.
     */
    private void setSelectedTab(int selectedPosition) {
        int game = selectedPosition == 0 ? selectedGame : defaultGame;
        int sports = selectedPosition == 1 ? selectedSports : defaultSports;
        int friends = selectedPosition == 2 ? selectedFriends : defaultFriends;

        int colorGame = selectedPosition == 0 ? selectedTextColor : defaultTextColor;
        int colorSports = selectedPosition == 1 ? selectedTextColor : defaultTextColor;
        int colorFriends = selectedPosition == 2 ? selectedTextColor : defaultTextColor;

        iconGame.setImageResource(game);
        iconSports.setImageResource(sports);
        iconFriends.setImageResource(friends);

        textGame.setTextColor(colorGame);
        textSports.setTextColor(colorSports);
        textFriends.setTextColor(colorFriends);
    }

    private void selectPage(int selectedPosition) {
        // A click before attachViewPager ends here with a RuntimeException.
        if (mViewPager == null) throw new RuntimeException("view pager not attach");
        mViewPager.setCurrentItem(selectedPosition);
    }

    public void attachViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The only path that updates the highlight, for both swipes and tab clicks.
                setSelectedTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Marks tab 0 selected regardless of the pager's current item.
        setSelectedTab(0);
    }

    @OnClick(R.id.layout_tab_game)
    void onClickTabGame() {
        selectPage(0);
    }

    @OnClick(R.id.layout_tab_sports)
    void onClickTabSports() {
        selectPage(1);
    }

    @OnClick(R.id.layout_tab_friends)
    void onClickTabFriends() {
        selectPage(2);
    }

}
