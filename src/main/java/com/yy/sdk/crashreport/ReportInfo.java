package com.yy.sdk.crashreport;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * One report as it is stored and uploaded: its id, the activity history, the nyy data (see
 * ReportUtils.getNyyData) and the files sent with it.
 */
public class ReportInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String crashId;

    public String history;

    public String nyyData;

    public List<String> fileList;

    /**
     * Deletes the files this report wrote itself, those in the dump directory; the user's logs stay.
     */
    public void clearFiles() {
        if (fileList == null) {
            return;
        }
        String dumpDirectory = ReportUtils.getDumpDirectory();
        for (String fileName : fileList) {
            if (fileName != null && fileName.startsWith(dumpDirectory)) {
                new File(fileName).delete();
            }
        }
    }
}
