package com.yy.yycloud.bs2.model;

/** Answer to a delete; success carries no data. */
public class DeleteResult {
}
