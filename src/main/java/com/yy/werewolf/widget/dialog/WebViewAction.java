package com.yy.werewolf.widget.dialog;

import android.webkit.WebView;

import com.yy.werewolf.util.rx.Optional;

/**
 * Consumer bound to one WebDialog: it casts the object it receives to WebView and hands it to the
 * dialog's loadUrl. Anything that is not a WebView throws ClassCastException.
 */
final class WebViewAction implements Optional.Consumer {
    private final WebDialog dialog;

    private WebViewAction(final WebDialog dialog) {
        this.dialog = dialog;
    }

    public static Optional.Consumer create(final WebDialog dialog) {
        return new WebViewAction(dialog);
    }

    @Override
    public void apply(final Object webView) {
        this.dialog.loadUrl((WebView)webView);
    }
}
