/*
 * Forwards each focus change of a ClearEditText to its package-private handleFocusChange, so the
 * widget keeps its own focus handling while callers set a separate listener.
 */
package com.yy.werewolf.widget;

import android.view.View;

final class ClearEditTextFocusListener implements View.OnFocusChangeListener {


    private final ClearEditText editText;

    private ClearEditTextFocusListener(ClearEditText editText) {
        this.editText = editText;
    }

    public static View.OnFocusChangeListener create(ClearEditText editText) {
        return new ClearEditTextFocusListener(editText);
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        editText.handleFocusChange(view, b);
    }
}
