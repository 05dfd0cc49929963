/*
 * An EditText that shows a clear icon at its right edge while it has focus and holds text, and
 * empties the field when a touch is released over that icon. Focus changes reach handleFocusChange
 * through a ClearEditTextFocusListener installed on the superclass, and a TextWatcher updates the
 * icon as text changes, gated by mHasFocus. The icon drawable is remembered in mRightDrawable by
 * the setCompoundDrawables override so it can be removed and put back. A focus listener set by a
 * caller is stored and called after the internal handling instead of replacing it.
 */
package com.yy.werewolf.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.yy.werewolf.R;

public class ClearEditText extends AppCompatEditText {

    /**
     * Last non-null right drawable passed to setCompoundDrawables; setClearIconVisible puts this
     * back when the icon should show.
     */
    private Drawable mRightDrawable;
    /**
     * Mirrors the focus state from the last focus callback; the text watcher changes the icon only
     * while this is true.
     */
    private boolean mHasFocus;
    /**
     * Caller's focus listener, called after the icon has been updated.
     */
    private OnFocusChangeListener onFocusChangeListener;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Setting the drawable first passes it through the setCompoundDrawables override, which
        // stores it in mRightDrawable before setClearIconVisible(false) takes it off screen.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear_text, 0);
        setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.clear_edit_text_drawable_padding));
        setClearIconVisible(false);
        // Uses super so the internal listener is really installed; this class's own
        // setOnFocusChangeListener only stores a caller's listener.
        super.setOnFocusChangeListener(ClearEditTextFocusListener.create(this));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Without focus the icon stays hidden even when text is set from code.
                if (mHasFocus) {
                    setClearIconVisible(s.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Called by ClearEditTextFocusListener. On gaining focus the icon shows only if text is
     * present, so "ab" shows it and "" hides it; on losing focus it is hidden.
     */
    void handleFocusChange(View v, boolean hasFocus) {
        this.mHasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
        if (onFocusChangeListener != null) {
            onFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    public void setClearIconVisible(boolean visible) {
        // A disabled field never shows the icon, whatever visible says.
        Drawable right = (visible && isEnabled()) ? mRightDrawable : null;
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (right != null) {
            // 更换其他图标时手动做下存储，简单处理不考虑不一致等情况
            mRightDrawable = right;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable drawable = getCompoundDrawables()[2];
            // The icon area is the strip from width minus the total right padding (drawable plus
            // its padding) to the right edge. With width 400 and total right padding 60, a release
            // at x greater than 340 clears the text.
            if (drawable != null && event.getX() > getWidth() - getTotalPaddingRight()) {
                setText("");
            }
        }
        // The event still goes to super so normal cursor and selection handling keeps working.
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
    }

}
