/*
 * SQL text for group contacts, keyed by contact id together with group type.
 */
package com.dalremex.core;

public class GroupContactTable extends TableBase {
    public static final String TABLE_NAME = "group_contact";
    public static final String GROUP_TYPE_COLUMN = "group_type";

    /**
     * The composite key lets one contact_id appear once per group_type value.
     */
    public static final String CREATE_SQL = "create table " + TABLE_NAME + "("
            + GROUP_TYPE_COLUMN + " int,"
            + "contact_id text,"
            + "group_name text,"
            + "group_desc text, "
            + "group_creater text, "
            + "group_owner text, "
            + "group_memberlimit INTEGER, "
            + "check_result INTEGER,"
            + "primary key(contact_id,group_type))";

    /**
     * Eight placeholders in column order, and a matching (contact_id, group_type) row is replaced.
     */
    public static final String INSERT_SQL = " insert or replace into " + TABLE_NAME + "(group_type,contact_id,group_name,group_desc,group_creater,group_owner,group_memberlimit,check_result) values (?,?,?,?,?,?,?,?);";
}
