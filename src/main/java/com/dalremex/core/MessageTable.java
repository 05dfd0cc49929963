/*
 * SQL text for the chat message table, with one row per (message_id, contact_id).
 */
package com.dalremex.core;

public abstract class MessageTable {

    public static final String TABLE_NAME = "message_table";

    public static final int VERSION = 20;

    /**
     * SQLite gives the declared types long and boolean NUMERIC affinity, since neither contains
     * INT, CHAR, TEXT, BLOB or a real-number keyword.
     */
    public static final String CREATE_SQL = "create table " + TABLE_NAME + "("
            + "message_id long,"
            + "contact_id text,"
            + "conversation_type int,"
            + "message_type INTEGER,"
            + "message_time long,"
            + "isread boolean,"
            + "message_sender text,"
            + "direction int,"
            + "status int,"
            + "message_content text,"
            + "extraBoolean blob,"
            + "extraInteger blob,"
            + "extraString blob,"
            + "primary key(message_id,contact_id))";



    /**
     * Thirteen placeholders bind in the column order listed here, which matches the create
     * statement. A repeated key pair replaces the stored row.
     */
    public static final String INSERT_SQL = "insert or replace into " + TABLE_NAME + "(message_id,contact_id,conversation_type,message_type,message_time,isread,message_sender,direction," +
        "status,message_content,extraBoolean,extraInteger,extraString)" +
        "  values (?,?,?,?,?,?,?,?,?,?,?,?,?);";


}
