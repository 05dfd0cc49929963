package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for WeChat's SDK: sign-in through the WeChat app, answered with an auth code.
 */
public final class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public boolean checkArgs() {
            return scope != null && scope.length() > 0;
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;
        public String url;
    }
}
