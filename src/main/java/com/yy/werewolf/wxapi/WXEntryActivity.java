/*
 * Receives the share SDK's callback intent and passes it to ShareSdk with this activity as the
 * event handler. It closes once a non-null response has been handed to ShareSdk.
 */
package com.yy.werewolf.wxapi;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.yy.android.sharesdk.ShareSdk;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.activity.BaseActivity;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

  private static final String LOG_TAG = "WXEntryActivity";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This activity is passed as the IWXAPIEventHandler, so the parsed request or response can
    // arrive at onReq or onResp below.
    ShareSdk.INSTANCE.handleWeixinIntent(getIntent(), this);
    Logger.info(LOG_TAG, "onCreate");
  }

  @Override
  public void onReq(BaseReq baseReq) {

    Logger.info(LOG_TAG, "onReq");
  }

  @Override
  public void onResp(BaseResp baseResp) {
    Logger.info(LOG_TAG, "onResp baseResp:" + baseResp);
    // A null response is only logged and the activity stays open.
    if (baseResp != null) {
      ShareSdk.INSTANCE.handleWeixinResponse(baseResp);
      finish();
    }
  }
}
