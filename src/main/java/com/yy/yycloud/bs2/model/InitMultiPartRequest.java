package com.yy.yycloud.bs2.model;

/** Starts a multipart upload of bucket/key. */
public class InitMultiPartRequest extends BaseRequest<InitMultiPartRequest> {
}
