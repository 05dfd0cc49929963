/*
 * SQL text for the conversation table, with one row per (id, type) pair holding the unread count,
 * title and flags.
 */
package com.dalremex.core;

public class ConversationTable {

    public static final String TABLE_NAME = "conversation";

    public static final String CREATE_SQL = "create table " + TABLE_NAME + "("
            + "id text,"
            + "type int,"
            + "unreadcount int,"
            + "title text,"
            + "istop boolean,"
            + "isdelete boolean,"
            + "notification_satatus int,"
            + "primary key(id,type))";

    /**
     * Seven placeholders bind in the listed column order, and a row whose (id, type) already
     * exists is replaced whole.
     */
    public static final String INSERT_SQL = "insert or replace into " + TABLE_NAME +"(id,type,unreadcount,title,istop,isdelete,notification_satatus) values (?,?,?,?,?,?,?)";


}
