/*
 * SQL text for official private contacts, with one row per contact_id.
 */
package com.dalremex.core;

public class OfficialPrivateContactTable extends TableBase{
    public static final String TABLE_NAME = "official_private_contact";

    public static final String CREATE_SQL = "create table " + TABLE_NAME + "("
            + "contact_id text PRIMARY KEY,"
            + "nick_name text,"
            + "check_result int,"
            + "add_time long)";

    /**
     * Four placeholders, and reinserting a contact_id replaces its whole row.
     */
    public static final String INSERT_SQL = " insert or replace into " + TABLE_NAME + "(contact_id,nick_name,check_result,add_time) values (?,?,?,?);";

}
