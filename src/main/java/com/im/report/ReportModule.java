/*
 * Report module that installs a ReportEventHandler as its event handler when constructed.
 */
package com.im.report;

import com.im.base.ImModuleBase;
import com.im.protocol.ImProtoManager;

public class ReportModule extends ImModuleBase {

    public ReportModule(ImProtoManager mgr) {
        super(mgr);
        mEvtHander = new ReportEventHandler(this);
    }
}
