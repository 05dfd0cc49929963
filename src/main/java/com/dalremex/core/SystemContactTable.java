/*
 * SQL text for system contacts, mapping a contact_id to a system name.
 */
package com.dalremex.core;

public class SystemContactTable extends TableBase{
    public static final String TABLE_NAME = "system_contact";

    public static final String CREATE_SQL = "create table " + TABLE_NAME + "("
            + "contact_id text PRIMARY KEY,"
            + "system_name text)";

    /**
     * Replaces any row with the same contact_id.
     */
    public static final String INSERT_SQL = " insert or replace into " + TABLE_NAME + "(contact_id,system_name) values (?,?);";
}
