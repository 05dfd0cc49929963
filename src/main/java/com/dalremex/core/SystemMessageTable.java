/*
 * SQL text for system messages, keyed like the chat message table.
 */
package com.dalremex.core;

public class SystemMessageTable {

    public static final String TABLE_NAME = "system_message_table";

    public static final int VERSION = 20;

    /**
     * Unlike the chat message table, message_content is declared blob, and there are no sender,
     * direction, status or extra columns.
     */
    public static final String CREATE_SQL = "create table " + TABLE_NAME + "("
            + "message_id long,"
            + "contact_id text,"
            + "conversation_type int,"
            + "message_type INTEGER,"
            + "message_content blob,"
            + "message_time long,"
            + "isread boolean,"
            + "primary key(message_id,contact_id))";



    /**
     * Seven placeholders in column order, with message_content fifth.
     */
    public static final String INSERT_SQL = "insert or replace into " + TABLE_NAME + "(message_id,contact_id,conversation_type,message_type,message_content,message_time,isread)  values (?,?,?,?,?,?,?);";
}
