package com.im.http;

import java.nio.charset.Charset;

/**
 * The upload form HttpManager fills: appkey, account, uid, token and the file.
 */
public class FormEntity extends UploadFormEntity {
    public FormEntity(Charset charset) {
        super(charset);
    }
}
