/*
 * Inflates a row with two texts, a role label and a content label, and offers a plain setter for
 * each. All constructors pass through to the three-argument one, so inflation and binding run
 * once.
 */
package com.yy.werewolf.widget.brick;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yy.werewolf.R;

public class GameProgressBrickView extends LinearLayout {

    @BindView(R.id.role_txt)
    TextView roleTxt;

    @BindView(R.id.content_txt)
    TextView contentTxt;

    public GameProgressBrickView(Context context) {
        this(context, null);
    }

    public GameProgressBrickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameProgressBrickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Binding needs the inflated children, so inflate must run before ButterKnife.bind.
     */
    private void initView(Context context) {
        inflate(context, R.layout.item_game_progress, this);
        ButterKnife.bind(this);
    }

    public void setContentTxt(String content) {
        contentTxt.setText(content);
    }

    public void setRoleTxt(String role) {
        roleTxt.setText(role);
    }

}
