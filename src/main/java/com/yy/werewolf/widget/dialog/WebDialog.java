/*
 * Dialog fragment that shows a web page; the URL, window size and cancelability come from a
 * serializable Builder stored in the fragment arguments. onCreate injects dependencies and reads
 * the Builder back. onViewCreated binds the WebView and configures it, and each onResume hands
 * that WebView to a loading action. onStart sizes the window when both dimensions are non-zero and
 * applies cancelability, and onDestroy releases the view binding.
 */
package com.yy.werewolf.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.yy.androidlib.di.DI;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.R;
import com.yy.werewolf.util.rx.Optional;

import java.io.Serializable;

public class WebDialog extends DialogFragment {
  public static final String TAG = "WebDialog";

  public static final String ARG_BUILDER_KEY = "ARG_BUILDER";
  private Unbinder unbinder;
  /**
   * Read in onCreate; loadUrl and onStart depend on it being loaded first.
   */
  private Builder builder;

  private static WebDialog newInstance(Builder builder) {
    Logger.info(TAG, "newInstance，" + builder);
    WebDialog dialog = new WebDialog();

    Bundle args = new Bundle();
    // The Builder travels in the arguments, so the URL and sizes survive recreation of the
    // fragment.
    args.putSerializable(ARG_BUILDER_KEY, builder);
    dialog.setArguments(args);

    return dialog;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    DI.inject(this);

    // load builder
    loadBuilder();
    // set style
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.SkillDialog);
  }

  private void loadBuilder() {
    builder = (Builder) getArguments().getSerializable(ARG_BUILDER_KEY);
    Logger.info(TAG, "builder: " + builder);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    return inflater.inflate(R.layout.dialog_web, container, false);

  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    unbinder = ButterKnife.bind(this, view);
    setupWebView();
  }

  private void setupWebView() {
    // JavaScript and zoom, with the built-in controls, are enabled for every page this dialog
    // loads.
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setSupportZoom(true);
    webView.getSettings().setBuiltInZoomControls(true);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();

    // Runs on every resume; Optional passes the bound WebView to the action from
    // WebViewAction.create and skips it while webView is null.
    Optional.of(webView).ifPresent(WebViewAction.create(this));
  }

  /**
   * Reads the URL from the builder loaded in onCreate; the WebView arrives as a parameter.
   */
  void loadUrl(WebView webView) {
    webView.loadUrl(builder.url);
  }

  @Override
  public void onStart() {
    super.onStart();

    // set width and height
    Dialog dialog = getDialog();
    if (null != dialog) {
      // A zero width or height keeps the layout's own size; both must be set for setLayout to run.
      if (null != dialog.getWindow() && 0 != builder.width && 0 != builder.height) {
        dialog.getWindow().setLayout(builder.width, builder.height);
      }

      // set cancelable
      dialog.setCancelable(builder.cancelable);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // unbinder stays null if onViewCreated never ran. It goes through Optional before reaching
    // UnbindAction.
    Optional.of(unbinder).ifPresent(UnbindAction.get());
  }

  public void hide() {
    // dismiss can throw after the activity has saved its state; the exception is logged, not
    // rethrown.
    try {
      dismiss();
    } catch(Exception e) {
      Logger.error(TAG, "simple dialog hide failed:" + e);
    }
  }

  public void showDialog(FragmentActivity activity) {
    try {
      // Shown under the fixed tag "tag"; if show throws, the exception is only logged.
      show(activity.getSupportFragmentManager(), "tag");
    } catch(Exception e) {
      Logger.error(TAG, "simple dialog show failed:" + e);
    }
  }

  public static class Builder implements Serializable {

    private long showDuration;
    private int width;
    private int height;
    /**
     * The page loaded into the WebView; setUrl is the only way to set it.
     */
    private String url;
    /**
     * Defaults to true; onStart applies it to the dialog.
     */
    private boolean cancelable = true;

    public Builder() {
    }

    public Builder setShowDuration(long showDuration) {
      this.showDuration = showDuration;
      return this;
    }

    public Builder setHeight(int height) {
      this.height = height;
      return this;
    }

    public Builder setWidth(int width) {
      this.width = width;
      return this;
    }

    public Builder setUrl(String url) {
      this.url = url;
      return this;
    }

    public Builder setCancelable(boolean cancelable) {
      this.cancelable = cancelable;
      return this;
    }

    public WebDialog build() {
      return newInstance(this);
    }

    @Override
    public String toString() {
      return "Builder{" +
             "showDuration=" + showDuration +
             ", width=" + width +
             ", height=" + height +
             ", url='" + url + '\'' +
             ", canceledOnTouchOutside=" + cancelable +
             '}';
    }
  }

  // ----------------- reference field ------------------

  @BindView(R.id.webView)
  WebView webView;
}
