/*
 * Connects the native SDK with the client modules. Requests go out through sendRequest, and events
 * coming back through onEvent are routed by module type to the login, media or report module. Each
 * module is built lazily on its first get. init builds login and media and stores the application
 * context in a static field shared by every instance.
 */
package com.im.protocol;

import android.content.Context;

import com.im.base.ImEventListener;
import com.im.base.ImModuleBase;
import com.im.base.ImRequest;
import com.im.jni.ImSdk;
import com.im.login.IMLoginImpl;
import com.im.media.MediaModule;
import com.im.report.ReportModule;
import com.dalremex.utils.IMLog;

public class ImProtoManager implements ImEventListener {

    private final static String TAG = "ImProtoMgrImpl";

    private ImSdk sdk;
    private ReportModule reportModule;
    private IMLoginImpl loginImpl;
    private MediaModule mediaModule;
    private static Context appContext = null;
    
    public ImProtoManager(byte[] arrSwitch) {
        // The SDK is given this manager as its event listener, so native events arrive in onEvent.
        sdk = new ImSdk(this, arrSwitch);
    }

    public boolean isSupported(int module) {
        return false;
    }

    public IMLoginImpl getLoginImpl() {
        if (loginImpl == null) {
            loginImpl = new IMLoginImpl(this);
        }

        return loginImpl;
    }
    
    public ImModuleBase getMediaModule() {
        if (mediaModule == null) {
            mediaModule = new MediaModule(this);
        }

        return mediaModule;
    }
    
    public ImModuleBase getReportModule() {
        if (reportModule == null) {
        	reportModule = new ReportModule(this);
        }

        return reportModule;
    }

    public void init(Context context) {
        getLoginImpl();
        getMediaModule();
        appContext = context;
    }
    
    public void sendRequest(ImRequest req) {
        // A null request, module type 10001 or request type -1 is dropped without being sent.
        if (req == null || req.getModType() == 10001
                || req.getReqType() == -1) {
            return;
        }

        ImSdk.sendRequest(req.getModType(), req.getReqType(), req.marshall());
    }

    public void setRunning(boolean running) {
        sdk.Run(running);
    }

    @Override
    public void onEvent(int mType, int eType, byte[] msg) {
        // A module receives events only after it has been created; report events go to the error
        // log until getReportModule has been called, because init does not create that module.
        if (mType == 10001) {
            // events of the manager module itself are not dispatched
        } else if (loginImpl != null && mType == 0) {
            loginImpl.onEvent(mType, eType, msg);
        }
        else if (mediaModule != null && mType == 100) {
            mediaModule.onEvent(mType, eType, msg);
        }else if (reportModule != null && mType == 3) {
            reportModule.onEvent(mType, eType, msg);
        }else {
            IMLog.error("ImModule", "ImProtoMgrImpl.onEvent mType=%d, eType=%d", mType, eType);
        }
    }
    
    public Context getContext() {
		return appContext;
	}
}
