package com.yy.yycloud.bs2.transfer.result;

/** Result of a finished delete; success carries no data. */
public class DeleteTaskResult {
}
