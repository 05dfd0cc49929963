/*
 * SQL text for rows linking a group contact, by id and type, to a private contact id.
 */
package com.dalremex.core;

public class GroupMemberTable {
    public static final String TABLE_NAME = "group_member";
    public static final String GROUP_CONTACT_ID_COLUMN = "group_contact_id";
    public static final String GROUP_CONTACT_TYPE_COLUMN = "group_contact_type";
    public static final String PRIVATE_CONTACT_ID_COLUMN = "private_contact_id";

    public static final String CREATE_SQL = "create table " + TABLE_NAME + "("
            + GROUP_CONTACT_ID_COLUMN + " text,"
            + GROUP_CONTACT_TYPE_COLUMN + " int,"
            + PRIVATE_CONTACT_ID_COLUMN + " text)";

    /**
     * With no primary key or unique column, "or replace" has nothing to conflict with, so
     * inserting the same three values twice stores two rows.
     */
    public static final String INSERT_SQL = " insert or replace into " + TABLE_NAME + "(group_contact_id,group_contact_type,private_contact_id) values (?,?,?);";

}
