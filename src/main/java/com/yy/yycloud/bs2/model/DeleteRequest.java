package com.yy.yycloud.bs2.model;

/** The DELETE call of one key. */
public class DeleteRequest extends BaseRequest<DeleteRequest> {
}
