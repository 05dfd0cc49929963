/*
 * Toolbar that draws its title, back icon and optional right-hand text from the view_toolbar_ex
 * layout instead of the built-in title. Every constructor runs initView, which inflates that
 * layout into this view, binds the three views through ButterKnife and wires the back icon to
 * finish the activity. The title is kept in its own field and shown through toolbarTitle, so
 * getTitle and setTitle bypass Toolbar's own title handling.
 */
package com.yy.werewolf.widget.toolbar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yy.werewolf.R;

public class ToolbarEx extends Toolbar {
    public static final String TAG = "ToolbarEx";
    
    @BindView(R.id.tv_toolbar_title) TextView toolbarTitle;
    @BindView(R.id.iv_back) ImageView iconBack;
    @BindView(R.id.tv_more) TextView moreText;

    /**
     * Backing value for getTitle. It may be null, which hides the title view.
     */
    private CharSequence title;

    public ToolbarEx(Context context) {
        super(context);
        initView(context);
    }

    public ToolbarEx(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ToolbarEx(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        inflate(context, R.layout.view_toolbar_ex, this);
        ButterKnife.bind(this);

        // Re-applies the stored title now that toolbarTitle is bound. A title set before binding
        // was only stored, and a null title hides the view.
        setTitle(getTitle());

        iconBack.setOnClickListener(BackClickListener.create(context));
    }

    public void showMoreText(String w) {
        moreText.setText(w);
        moreText.setVisibility(VISIBLE);
    }
    
    public void setMoreTextOnClickListener(OnClickListener listener){
        moreText.setOnClickListener(listener);
    }

    public void showBackIcon() {
        iconBack.setVisibility(VISIBLE);
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public void setTitle(CharSequence title) {
        if (title == null) {
            toolbarTitle.setVisibility(GONE);
        }else if (toolbarTitle != null){
            toolbarTitle.setVisibility(VISIBLE);
            toolbarTitle.setText(title);
        }
        this.title = title;
    }

    @Override
    public void setTitle(@StringRes int resId) {
        setTitle(getResources().getString(resId));
    }

    @Override
    public void setTitleTextColor(int color) {
        toolbarTitle.setTextColor(color);
    }
}
