/*
 * SQL text for private contacts, with the same columns and key as the official private contact
 * table.
 */
package com.dalremex.core;

public class PrivateContactTable extends TableBase{
    public static final String TABLE_NAME = "private_contact";

    public static final String CREATE_SQL = "create table " + TABLE_NAME + "("
            + "contact_id text PRIMARY KEY,"
            + "nick_name text,"
            + "check_result int,"
            + "add_time long)";

    /**
     * Four placeholders, and reinserting a contact_id overwrites its row.
     */
    public static final String INSERT_SQL = " insert or replace into " + TABLE_NAME + "(contact_id,nick_name,check_result,add_time) values (?,?,?,?);";

}
