/*
 * Stores a chat client's conversations, messages, contacts and group memberships in one SQLite
 * database whose file name comes from databaseFileName, and creates eight tables the first time a
 * file is opened. Integer contact type codes route the contact and message calls: 0 to
 * private_contact, 6 to official_private_contact, 5 to system_contact and system_message_table,
 * and 1, 3 and 4 to group_contact rows with group_type 0, 1 and 2. Message calls skip type -1 and
 * send every other non-5 type to message_table. loadConversations reads each undeleted
 * conversation row, resolves its contact through the matching query method and fills it with
 * recent messages. Every method that touches the database takes its own reference from the
 * overridden getters and closes it in a finally block, so nested calls share one open database.
 * Writes run in transactions that commit only when no SQLiteException is thrown.
 */
package com.dalremex.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalremex.chat.Conversation;
import com.dalremex.chat.message.IIMessage;
import com.dalremex.chat.message.IMMessage2;
import com.dalremex.chat.message.IMMessageFactory2;
import com.dalremex.chat.message.IMSystemMessage;
import com.dalremex.contact.BlockedContact;
import com.dalremex.contact.BuddyContact;
import com.dalremex.contact.ChatGroup;
import com.dalremex.contact.Contact;
import com.dalremex.contact.ContactGroup;
import com.dalremex.contact.GroupDetail;
import com.dalremex.contact.SystemContact;
import com.dalremex.utils.IMLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChatDatabase extends SQLiteOpenHelper {

	/**
	 * Set only inside onCreate, so it is true only when this instance created the schema for a new
	 * file; opening an existing file leaves it false.
	 */
	private boolean tableCreated = false; 
	
	/**
	 * Passed to the platform as the schema version; raising it makes the platform call onUpgrade
	 * on existing files instead of onCreate.
	 */
	private final static int dbVersion = 1;
    
	public ChatDatabase(Context context, String name) {
		
		// A null cursor factory makes the platform use its default cursors.
		super(context, name, null, dbVersion);
		
		// Opening here makes onCreate run during construction for a new file, so isTableCreated is
		// already accurate when the constructor returns. Calling the superclass version skips the
		// override's acquireReference, so this open adds no reference that a later close would
		// have to release.
		super.getReadableDatabase();
	}
	
	/**
	 * Each helper below closes the database it got; a reference per get keeps the shared
	 * database open while an outer helper still reads it.
	 */
	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		// Once the database is open, the superclass hands back its cached database, so outer and
		// nested calls receive the same object, and each caller's close() undoes only the one
		// count added here.
		SQLiteDatabase db = super.getReadableDatabase();
		db.acquireReference();
		return db;
	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		// Same pairing as the readable getter: one acquired reference per call, released by the
		// close() in the caller's finally block.
		SQLiteDatabase db = super.getWritableDatabase();
		db.acquireReference();
		return db;
	}

	/**
	 * Appends ".db" to the id with no checks, so "42" gives "42.db". A null id gives "null.db",
	 * because StringBuilder writes a null String as that text.
	 */
	public static String databaseFileName(String aid) {
		
		StringBuilder builder = new StringBuilder();
		
		builder.append(aid);
		builder.append(".db");
		
		return builder.toString();		
	}

	public boolean isTableCreated() {
		return tableCreated;
	}

	/**
	 * Runs once per new database file, during the platform's open. All eight create statements run
	 * inside one transaction, so an SQLException in any of them rolls back the tables already
	 * created in this call.
	 */
	@Override
    public void onCreate(SQLiteDatabase db) {
                                     
    	// Set before the statements run, so it reads true even when creation fails and is rolled
    	// back.
    	tableCreated = true;
    	    	    	   
        StringBuilder sqlBuilder = null;

    	try{       	
    		db.beginTransaction();
    		
    		//创建会话列表表
    		sqlBuilder = new StringBuilder();
    		// One row per conversation, keyed by (id, type), where type holds the contact type
    		// code. The same id can therefore have separate conversations under different types.
    		// The column names here, notification_satatus included, are the exact keys that
    		// conversation ContentValues and loadConversations must use.
    		sqlBuilder.append("create table conversation(");
    		sqlBuilder.append("id text,");  //会话id
    		sqlBuilder.append("type int,"); //Contact类型
    		sqlBuilder.append("unreadcount int,");
    		sqlBuilder.append("title text,"); //标题
    		// SQLite stores these boolean columns as integers. loadConversations filters isdelete
    		// against 0 and reads both columns with getInt, where nonzero means true.
    		sqlBuilder.append("istop boolean," );
    		sqlBuilder.append("isdelete boolean,");
    		sqlBuilder.append("notification_satatus int,");
    		sqlBuilder.append("primary key(id,type)");
    		sqlBuilder.append(")");
    		db.execSQL(sqlBuilder.toString());            
    	
    		//创建消息表
    		sqlBuilder = new StringBuilder();
    		// The key (message_id, contact_id) leaves out conversation_type, so one message id per
    		// contact id is kept across all types. The three extra columns hold blobs that
    		// readMessages turns back into maps through MapSerializer.
    		sqlBuilder.append("create table message_table(");
    		sqlBuilder.append("message_id long,");
    		sqlBuilder.append("contact_id text,"); //会话id
    		sqlBuilder.append("conversation_type int,"); //会话类型
    		sqlBuilder.append("message_type INTEGER,");
    		sqlBuilder.append("message_time long,");
    		sqlBuilder.append("isread boolean,");
    		sqlBuilder.append("message_sender text,");    		
    		sqlBuilder.append("direction int,");
    		sqlBuilder.append("status int,");
    		sqlBuilder.append("message_content text,");
    		sqlBuilder.append("extraBoolean blob,");
    		sqlBuilder.append("extraInteger blob,");
    		sqlBuilder.append("extraString blob,");
    		sqlBuilder.append("primary key(message_id,contact_id)");
    		sqlBuilder.append(")");
    		db.execSQL(sqlBuilder.toString());   
    		
    		//创建私聊联系人表
    		sqlBuilder = new StringBuilder();
    		// contact_id is the primary key, so insertPrivateContact's insert or replace
    		// overwrites an existing contact's row instead of adding a second one.
    		sqlBuilder.append("create table private_contact(");
    		sqlBuilder.append("contact_id text PRIMARY KEY,"); //用户id
    		sqlBuilder.append("nick_name text,");
    		sqlBuilder.append("check_result int,");
    		sqlBuilder.append("add_time long");
    		sqlBuilder.append(")");
    		db.execSQL(sqlBuilder.toString()); 
    		
    		//创建官方私聊联系人表
    		sqlBuilder = new StringBuilder();
    		// Same layout and key as private_contact, and read back as BlockedContact objects.
    		sqlBuilder.append("create table official_private_contact(");
    		sqlBuilder.append("contact_id text PRIMARY KEY,"); //用户id
    		sqlBuilder.append("nick_name text,");
    		sqlBuilder.append("check_result int,");
    		sqlBuilder.append("add_time long");
    		sqlBuilder.append(")");
    		db.execSQL(sqlBuilder.toString()); 
    		
     		//创建群联系人表
    		sqlBuilder = new StringBuilder();
    		// group_type is 0, 1 or 2, derived from contact types 1, 3 and 4 in
    		// insertGroupContact. The key (contact_id, group_type) lets one id exist once per
    		// group_type.
    		sqlBuilder.append("create table group_contact(");
    		sqlBuilder.append("group_type int,"); //群类型
    		sqlBuilder.append("contact_id text,"); //群id
    		sqlBuilder.append("group_name text,"); //群名
    		sqlBuilder.append("group_desc text,"); //群描述
    		sqlBuilder.append(" group_creater text,"); //创建者id
    		sqlBuilder.append(" group_owner text,"); //群主id
    		sqlBuilder.append(" group_memberlimit INTEGER,"); //群人数上限
    		sqlBuilder.append(" check_result INTEGER,"); //审核结果
    		sqlBuilder.append("primary key(contact_id,group_type)");
    		sqlBuilder.append(")");
    		db.execSQL(sqlBuilder.toString());   
    		
       		//创建系统消息表
       		sqlBuilder = new StringBuilder();
       		// Same key as message_table, but the content is a blob and there are no sender,
       		// direction, status or extra columns. Update values meant for message_table therefore
       		// fail here.
       		sqlBuilder.append("create table system_message_table(");
       		sqlBuilder.append("message_id long,");
       		sqlBuilder.append("contact_id text,"); //会话id
       		sqlBuilder.append("conversation_type int,"); //会话类型
       		sqlBuilder.append("message_type INTEGER,");
       		sqlBuilder.append("message_content blob,");
       		sqlBuilder.append("message_time long,");
       		sqlBuilder.append("isread boolean,");
       		sqlBuilder.append("primary key(message_id,contact_id)");
       		sqlBuilder.append(")");
       		db.execSQL(sqlBuilder.toString());
       		
       		//创建系统联系人表
       		sqlBuilder = new StringBuilder();
       		// Holds only an id and a display name per system contact.
       		sqlBuilder.append("create table system_contact(");
       		sqlBuilder.append("contact_id text PRIMARY KEY,"); //用户id
       		sqlBuilder.append("system_name text");
       		sqlBuilder.append(")");
       		db.execSQL(sqlBuilder.toString()); 
       		
       		//创建群成员表
     		sqlBuilder = new StringBuilder();
     		// This table has no primary key or unique constraint, so "insert or replace" in
     		// insertGroupMember never meets a conflict and repeated inserts add duplicate rows.
     		sqlBuilder.append("create table group_member(");
     		sqlBuilder.append("group_contact_id text,"); //群id
     		sqlBuilder.append("group_contact_type int,"); //群类型
     		sqlBuilder.append("private_contact_id text"); //成员id
     		sqlBuilder.append(")");
     		db.execSQL(sqlBuilder.toString());   
       		
    		// Reached only when every create statement succeeded; without this call,
    		// endTransaction rolls back the whole schema.
    		db.setTransactionSuccessful();
    	}
    	catch(SQLException e){
    		e.printStackTrace();
    		IMLog.info(this, "create table error!");
    	}
    	finally{
    		// Runs on both paths, and commits only if setTransactionSuccessful was reached.
    		db.endTransaction();
    	}            
    }


    /**
     * Empty: with dbVersion fixed at 1 the platform does not call it, and a higher version would
     * leave the existing tables exactly as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    
   
    /**
     * Positional result: [0] BuddyContact list, [1] BlockedContact list, [2] ChatGroup list (group_type 1),
     * [3] ContactGroup list (group_type 2), [4] SystemContact list, [5] member ids of
     * the ChatGroups keyed by numeric group id. Reordering changes what each index means to
     * callers.
     */
    public Object[] loadAllContacts(){

        // The five loads each open and close their own reference and run as separate queries, not
        // one transaction. Groups with group_type 0, which loadGroupContacts reads, are not part
        // of this result.
        ArrayList<BuddyContact> privateContactList = loadPrivateContacts();
        ArrayList<BlockedContact> officialContactList = loadOfficialContacts();
    	// Element [0] of this pair is the ChatGroup list and element [1] the member map.
    	// loadDiscussionGroupList below returns only a list at [0].
    	Object[] discussionGroupObjs = loadDiscussionGroupsWithMembers();
    	Object[] contactGroupObjs = loadDiscussionGroupList();
    	ArrayList<SystemContact> systemContactList = loadSystemContacts();
    	
    	return new Object[]{
    			privateContactList,
    			officialContactList,
                discussionGroupObjs[0],
                contactGroupObjs[0],
                systemContactList,
                discussionGroupObjs[1]			
			};
    }
    
    /**
     * Reads every private_contact row into a BuddyContact, in the order the query returns them. An
     * empty table gives an empty list, and an SQLiteException partway through returns the contacts
     * built so far rather than null.
     */
    public ArrayList<BuddyContact> loadPrivateContacts(){
    	       
         SQLiteDatabase database = getReadableDatabase();
        
         ArrayList<BuddyContact> privateContactList = new ArrayList<BuddyContact>();
         
         Cursor cursor = null;
         
         try{               
             // Null columns, selection and ordering select every column of every row, with no
             // guaranteed order.
             cursor = database.query("private_contact", null, null, null, null, null, null);
             
             if (cursor != null&&cursor.getCount()>0) 
             {                 	
                 // Column indexes are looked up once before the loop, since every row of the
                 // cursor shares the same column layout.
                 int contactidIndex = cursor.getColumnIndex("contact_id");
                 int nick_nameIndex = cursor.getColumnIndex("nick_name");
                 int add_timeIndex = cursor.getColumnIndex("add_time");
                 int check_resultIndex = cursor.getColumnIndex("check_result");
                 
             	 cursor.moveToFirst();               
             	 while (!cursor.isAfterLast()) 
                 {                	
	                 String contactid = cursor.getString(contactidIndex);
	                 String nick_name = cursor.getString(nick_nameIndex);
	                 long add_time = cursor.getLong(add_timeIndex);
	                 int check_result = cursor.getInt(check_resultIndex);
	                 
	                 BuddyContact contact = new BuddyContact(contactid);
	                 contact.setNickName(nick_name);
	                 contact.setAddTime(add_time);
	                 contact.setCheckResult(check_result);
	                 
	                 privateContactList.add(contact);                  
	                 cursor.moveToNext();
                 }                
             }                       
         }
         catch(SQLiteException e){   
        	 e.printStackTrace();
         }
         finally{               
             if (cursor != null && !cursor.isClosed()) {
                 cursor.close();
             }
             database.close();
         }

         return privateContactList;
     }
    
    /**
     * Same flow as loadPrivateContacts, but it reads official_private_contact and builds
     * BlockedContact objects. Failures likewise return a partial list.
     */
    public ArrayList<BlockedContact> loadOfficialContacts(){
        
        SQLiteDatabase database = getReadableDatabase();
       
        ArrayList<BlockedContact> officialContactList = new ArrayList<BlockedContact>();
        
        Cursor cursor = null;
        
        try{               
            cursor = database.query("official_private_contact", null, null, null, null, null, null);
            
            if (cursor != null&&cursor.getCount()>0) 
            {                 	
                int contactidIndex = cursor.getColumnIndex("contact_id");
                int nick_nameIndex = cursor.getColumnIndex("nick_name");
                int add_timeIndex = cursor.getColumnIndex("add_time");
                int check_resultIndex = cursor.getColumnIndex("check_result");
                
            	 cursor.moveToFirst();               
            	 while (!cursor.isAfterLast()) 
                {                	
	                 String contactid = cursor.getString(contactidIndex);
	                 String nick_name = cursor.getString(nick_nameIndex);
	                 long add_time = cursor.getLong(add_timeIndex);
	                 int check_result = cursor.getInt(check_resultIndex);
	                 
	                 BlockedContact contact = new BlockedContact(contactid);
	                 contact.setNickName(nick_name);
	                 contact.setAddTime(add_time);
	                 contact.setCheckResult(check_result);
	                 
	                 officialContactList.add(contact);                  
	                 cursor.moveToNext();
                }                
            }                       
        }
        catch(SQLiteException e){   
       	 e.printStackTrace();
        }
        finally{               
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            database.close();
        }

        return officialContactList;
    }
    
    /**
     * Loads the group_type 0 rows (contact type 1) as fully populated GroupDetail objects, along
     * with each group's member ids read with group_contact_type 0. The result is {list, map}, and
     * the map is keyed by the group id parsed as a long.
     */
    public Object[] loadGroupContacts(){

        SQLiteDatabase database = getReadableDatabase();

        ArrayList<GroupDetail> groupDetailList = new ArrayList<GroupDetail>();
        Map<Long, ArrayList<String>> membersMap = new HashMap<Long, ArrayList<String>>();

        Cursor cursor = null;

        try {
            cursor = database.query("group_contact", null, "group_type=?", new String[]{String.valueOf(0)}, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {

                int contactidIndex = cursor.getColumnIndex("contact_id");
                int group_nameIndex = cursor.getColumnIndex("group_name");
                int group_descIndex = cursor.getColumnIndex("group_desc");
                int group_memberlimitIndex = cursor.getColumnIndex("group_memberlimit");
                int group_createrIndex = cursor.getColumnIndex("group_creater");
                int group_ownerIndex = cursor.getColumnIndex("group_owner");
                int check_resultIndex = cursor.getColumnIndex("check_result");

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String contactid = cursor.getString(contactidIndex);
                    String group_name = cursor.getString(group_nameIndex);
                    String group_desc = cursor.getString(group_descIndex);
                    int group_memberlimit = cursor.getInt(group_memberlimitIndex);
                    String group_creater = cursor.getString(group_createrIndex);
                    String group_owner = cursor.getString(group_ownerIndex);
                    int check_result = cursor.getInt(check_resultIndex);

                    GroupDetail group = new GroupDetail(contactid);
                    group.setGroupName(group_name);
                    group.setCheckResult(check_result);
                    group.setCreator(group_creater);
                    group.setDescription(group_desc);
                    group.setMemberLimit(group_memberlimit);
                    group.setOwner(group_owner);

                    groupDetailList.add(group);

                    // One nested group_member query per group, issued while this cursor is still
                    // open, so n groups cost n extra queries.
                    ArrayList<String> members = queryGroupMembers(group.getId(), 0);
                    // Group ids must be decimal text within the long range. Otherwise
                    // Long.parseLong throws NumberFormatException, which the SQLiteException
                    // handler does not catch, although the finally block still closes the cursor
                    // and database.
                    membersMap.put(Long.parseLong(group.getId()), members);

                    cursor.moveToNext();
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            database.close();
        }

        return new Object[]{groupDetailList, membersMap};
    }
    
    /**
     * Same shape as loadGroupContacts, but for group_type 1 (contact type 3). Each ChatGroup
     * receives only its name, and member lists are read with group_contact_type 1. Ids follow the
     * same numeric rule for the map key.
     */
    private Object[] loadDiscussionGroupsWithMembers(){
         
         SQLiteDatabase database = getReadableDatabase();
         
         ArrayList<ChatGroup> groupList = new ArrayList<ChatGroup>();
         Map<Long, ArrayList<String>> membersMap = new HashMap<Long, ArrayList<String>>();
         
         Cursor cursor = null;
         
         try{               
             cursor = database.query("group_contact", null, 
            		 "group_type=?", new String[]{String.valueOf(1)}, 
            		 null, null, null);
             
             if (cursor != null&&cursor.getCount()>0) 
             {          	
                 int contactidIndex = cursor.getColumnIndex("contact_id");
                 int group_nameIndex = cursor.getColumnIndex("group_name");
 
            	 cursor.moveToFirst();               
            	 while (!cursor.isAfterLast()) 
                 {                	
	                 String contactid = cursor.getString(contactidIndex);
	                 String group_name = cursor.getString(group_nameIndex);
	                 
	                 ChatGroup group = new ChatGroup(contactid);
	                 group.setGroupName(group_name);

	                 groupList.add(group);
	                 
	                 ArrayList<String> members = queryGroupMembers(group.getId(), 1);	  
	                 membersMap.put(Long.parseLong(group.getId()), members);
	                 
	                 cursor.moveToNext();
                 }                
             }                       
         }
         catch(SQLiteException e){   
        	 e.printStackTrace();
         }
         finally{               
             if (cursor != null && !cursor.isClosed()) {
                 cursor.close();
             }
             database.close();
         }

         return new Object[]{groupList, membersMap};
     }
    
    /**
     * The group_type 2 rows (contact type 4), built as ContactGroup with the name only and wrapped
     * in a one-element array.
     */
    private Object[] loadDiscussionGroupList(){
        
        SQLiteDatabase database = getReadableDatabase();
       
        ArrayList<ContactGroup> groupList = new ArrayList<ContactGroup>();
        
        Cursor cursor = null;
        
        try{               
            // Only the id and name are read, although group_contact rows also carry a description,
            // creator, owner, limit and check result.
            cursor = database.query("group_contact", null, 
           		 "group_type=?", new String[]{String.valueOf(2)}, 
           		 null, null, null);
            
            if (cursor != null&&cursor.getCount()>0) 
            {          	
                int contactidIndex = cursor.getColumnIndex("contact_id");
                int group_nameIndex = cursor.getColumnIndex("group_name");

                cursor.moveToFirst();               
            	while (!cursor.isAfterLast()) 
                {                	
	                 String contactid = cursor.getString(contactidIndex);
	                 String group_name = cursor.getString(group_nameIndex);
	                 
	                 ContactGroup group = new ContactGroup(contactid);
	                 group.setGroupName(group_name);

	                 groupList.add(group);
	                 
	                 cursor.moveToNext();
                 }                
             }                       
         }
         catch(SQLiteException e){   
        	 e.printStackTrace();
         }
         finally{               
             if (cursor != null && !cursor.isClosed()) {
                 cursor.close();
             }
             database.close();
         }

         return new Object[]{groupList};
     }
    
    /**
     * Reads every system_contact row into a SystemContact carrying its name. An SQLiteException
     * leaves the list as built so far.
     */
    private ArrayList<SystemContact> loadSystemContacts(){

        SQLiteDatabase database = getReadableDatabase();

        ArrayList<SystemContact> systemContactList = new ArrayList<SystemContact>();

        Cursor cursor = null;

        try {
            cursor = database.query("system_contact", null, null, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                int contactidIndex = cursor.getColumnIndex("contact_id");
                int system_nameIndex = cursor.getColumnIndex("system_name");

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String contactid = cursor.getString(contactidIndex);
                    String system_name = cursor.getString(system_nameIndex);

                    SystemContact contact = new SystemContact(contactid);
                    contact.setSystemName(system_name);

                    systemContactList.add(contact);
                    cursor.moveToNext();
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            database.close();
        }

        return systemContactList;
    }
    
    /**
     * Routes by contact type. The casts require a type 0 contact to be a BuddyContact, type 5 a
     * SystemContact and type 6 a BlockedContact, or a ClassCastException is thrown before any
     * database work. Codes not listed do nothing.
     */
    public void insertContact(Contact contact){
    	
    	if (contact != null) {
    		switch (contact.getType()) {
			case 0: //私聊
				insertPrivateContact((BuddyContact) contact);
				break;
			case 1: //群
			case 3:
			case 4:
				insertGroupContact(contact);
				break;
			case 5: //系统
				insertSystemContact((SystemContact)contact);
				break;
    		case 6: //官方私聊
    			insertOfficialContact((BlockedContact) contact);
    			break;
			default:
				break;
			}
		}
    }  
    
    /**
     * Same routing and cast requirements as insertContact; unlisted types do nothing.
     */
    public void deleteContact(Contact contact){
    	
    	if (contact != null) {
    		switch (contact.getType()) {
			case 0: //私聊
				deletePrivateContact((BuddyContact) contact);
				break;
			case 1: //群
			case 3:
			case 4:
				deleteGroupContact(contact);
				break;
			case 5: //系统
				deleteSystemContact((SystemContact)contact);
				break;
    		case 6: //官方私聊
    			deleteOfficialContact((BlockedContact) contact);
    			break;	
			default:
				break;
			}
		}
    }  
    
    /**
     * Same routing as insertContact. The keys in values must be column names of the table the type
     * selects, for example nick_name for types 0 and 6, group_name for 1, 3 and 4, or system_name
     * for 5.
     */
    public void updateContact(Contact contact, ContentValues values){
    	
    	if (contact != null) {
    		switch (contact.getType()) {
    		case 0: //私聊
    			updatePrivateContact((BuddyContact) contact, values);
    			break;
    		case 1: //群
    		case 3:
    		case 4:
    			updateGroupContact(contact, values);
    			break;
    		case 5: //系统
    			updateSystemContact((SystemContact) contact, values);
    			break;
    		case 6: //官方私聊
    			updateOfficialContact((BlockedContact) contact, values);
    			break;
    		default:
    			break;
    		}
    	}
    } 
    
    /**
     * Writes the four columns taken from toContentValues. Keys missing from those values are bound
     * as NULL, and an existing contact_id has its whole row replaced.
     */
    private void insertPrivateContact(BuddyContact privateContact){
    	
    	SQLiteDatabase db = getWritableDatabase();

    	try {
    		db.beginTransaction();
    		// A null contact is only logged, and the empty transaction still commits.
    		if (privateContact != null) {
    			ContentValues values = privateContact.toContentValues();
    			db.execSQL(" insert or replace into private_contact(contact_id,nick_name,check_result,add_time) values (?,?,?,?);",
    					new Object[]{
    					values.get("contact_id"),
    	                values.get("nick_name"),            
    	                values.get("check_result"),
    	                values.get("add_time")});                  
    		}
    		else{
    			IMLog.info(this, "private contact is NULL");
    		}

    		db.setTransactionSuccessful();
    	}
    	catch(SQLiteException e){   
    		e.printStackTrace();
    	}
    	finally{ 
    		db.endTransaction();
    		db.close();
    	}
    }  
    
    /**
     * Deletes by contact_id; an id that is not stored removes nothing. Conversation and message
     * rows for the contact are left as they are.
     */
    private void deletePrivateContact(BuddyContact privateContact){
    	
    	SQLiteDatabase db = getWritableDatabase();
        
    	try {
    		db.beginTransaction();
    		if (privateContact != null) {
    			db.delete("private_contact", "contact_id=?", new String[]{privateContact.getId()});                               
    		}
    		else{
    			IMLog.info(this, "private contact is NULL");
    		}

    		db.setTransactionSuccessful();
    	}
    	catch(SQLiteException e){   
    		e.printStackTrace();
    	}
    	finally{ 
    		db.endTransaction();
    		db.close();
    	}               
    }    
    
    /**
     * Returns without opening the database when either argument is null. Otherwise it updates the
     * row with the contact's id and changes zero rows if that id is not stored.
     */
    private void updatePrivateContact(BuddyContact privateContact, ContentValues values){
    	
    	if (privateContact != null && values != null) {
    	
    		SQLiteDatabase db = getWritableDatabase();

    		try {
    			db.beginTransaction();
    			db.update("private_contact",
    					values, 
    					"contact_id=? ",
    					new String[]{privateContact.getId()}); 
    			db.setTransactionSuccessful();
    		}
    		catch(SQLiteException e){  
    			e.printStackTrace();
    		}
    		finally{
    			db.endTransaction();
    			db.close();
    		}
		}
    } 
    
    /**
     * Mirrors insertPrivateContact for official_private_contact, with the same replace-on-key and
     * NULL-for-missing-key behaviour.
     */
    private void insertOfficialContact(BlockedContact blockedContact){
    	
    	SQLiteDatabase db = getWritableDatabase();
    	try {
    		db.beginTransaction();
    		if (blockedContact != null) {
    			ContentValues values = blockedContact.toContentValues();
    			db.execSQL(" insert or replace into official_private_contact(contact_id,nick_name,check_result,add_time) values (?,?,?,?);",
    					new Object[]{
    					values.get("contact_id"),
    	                values.get("nick_name"),            
    	                values.get("check_result"),
    	                values.get("add_time")});                  
    		}
    		else{
    			IMLog.info(this, "private contact is NULL");
    		}

    		db.setTransactionSuccessful();
    	}
    	catch(SQLiteException e){   
    		e.printStackTrace();
    	}
    	finally{ 
    		db.endTransaction();
    		db.close();
    	}
    }  
    
    /**
     * Mirrors deletePrivateContact for official_private_contact.
     */
    private void deleteOfficialContact(BlockedContact blockedContact){
    	
    	SQLiteDatabase db = getWritableDatabase();
        
    	try {
    		db.beginTransaction();
    		if (blockedContact != null) {
    			db.delete("official_private_contact", "contact_id=?", new String[]{blockedContact.getId()});                               
    		}
    		else{
    			IMLog.info(this, "private contact is NULL");
    		}

    		db.setTransactionSuccessful();
    	}
    	catch(SQLiteException e){   
    		e.printStackTrace();
    	}
    	finally{ 
    		db.endTransaction();
    		db.close();
    	}               
    }  
    
    /**
     * Mirrors updatePrivateContact for official_private_contact, including the early return on
     * null arguments.
     */
    private void updateOfficialContact(BlockedContact blockedContact, ContentValues values){
    	
    	if (blockedContact != null && values != null) {
    		
    		SQLiteDatabase db = getWritableDatabase();

    		try {
    			db.beginTransaction();
    			db.update("official_private_contact",
    					values, 
    					"contact_id=? ",
    					new String[]{blockedContact.getId()}); 
    			db.setTransactionSuccessful();
    		}
    		catch(SQLiteException e){  
    			e.printStackTrace();
    		}
    		finally{
    			db.endTransaction();
    			db.close();
    		}
		}
    } 
    
    /**
     * Adds group_type to the contact's values by contact type (1 becomes 0, 3 becomes 1, 4 becomes
     * 2), so a type 3 contact is stored with group_type 1 and found again by
     * loadDiscussionGroupsWithMembers. Any other type keeps whatever group_type toContentValues
     * supplied, or NULL if it supplied none.
     */
    private void insertGroupContact(Contact groupContact){
    	
    	SQLiteDatabase db = getWritableDatabase();

    	try {
    		db.beginTransaction();
    		if (groupContact != null) {

    			ContentValues values = groupContact.toContentValues();

    			//联系人类型对应的group_type
    			switch (groupContact.getType()) {
    			case 1:
    				values.put("group_type", 0);
    				break;
    			case 3:
    				values.put("group_type", 1);
    				break;
    			case 4:
    				values.put("group_type", 2);
    				break;

    			default:
    				break;
    			}

    			// Because the key is (contact_id, group_type), re-inserting the same group under
    			// the same type rewrites all eight columns, and keys missing from the values
    			// become NULL.
    			db.execSQL(" insert or replace into group_contact(group_type,contact_id,group_name,group_desc,group_creater,group_owner,group_memberlimit,check_result) values (?,?,?,?,?,?,?,?);",
    					new Object[]{
    					values.get("group_type"),
    					values.get("contact_id"),
    	                values.get("group_name"),
    	                values.get("group_desc"),
    	                values.get("group_creater"),
    	                values.get("group_owner"),
    	                values.get("group_memberlimit"),
    	                values.get("check_result")});              
    		}
    		else{
    			IMLog.info(this, "group contact is NULL");
    		}

    		db.setTransactionSuccessful();
    	}
    	catch(SQLiteException e){   
    		e.printStackTrace();
    	}
    	finally{ 
    		db.endTransaction();
    		db.close();
    	}
    }  
    
    /**
     * The filter has no group_type term, so every group_contact row with this id is removed,
     * whatever its type. group_member rows are not touched.
     */
    private void deleteGroupContact(Contact contact){
    	
    	SQLiteDatabase db = getWritableDatabase();
        
    	try {
    		db.beginTransaction();
    		if (contact != null) {
    			db.delete("group_contact", "contact_id=?", new String[]{contact.getId()});                               
    		}
    		else{
    			IMLog.info(this, "group contact is NULL");
    		}

    		db.setTransactionSuccessful();
    	}
    	catch(SQLiteException e){   
    		e.printStackTrace();
    	}
    	finally{ 
    		db.endTransaction();
    		db.close();
    	}               
    }
    
    /**
     * Like deleteGroupContact, the filter uses contact_id only, so the values apply to every
     * group_type row that shares the id. groupContact must be non-null, because its id is read
     * without a check.
     */
    private void updateGroupContact(Contact groupContact, ContentValues values){
    	
    	SQLiteDatabase db = getWritableDatabase();

    	try {
    		db.beginTransaction();
    		db.update("group_contact",
    				values, 
    				"contact_id=? ",
    				new String[]{groupContact.getId()}); 
    		db.setTransactionSuccessful();
    	}
    	catch(SQLiteException e){  
    		e.printStackTrace();
    	}
    	finally{
    		db.endTransaction();
    		db.close();
    	}

    } 
    
    /**
     * Writes id and name with insert or replace on the contact_id key, so re-adding a system
     * contact overwrites its name.
     */
    private void insertSystemContact(SystemContact systemContact){
    	
    	SQLiteDatabase db = getWritableDatabase();

    	try {
    		db.beginTransaction();
    		if (systemContact != null) {
    			
    			ContentValues values = systemContact.toContentValues();

    			db.execSQL(" insert or replace into system_contact(contact_id,system_name) values (?,?);",
    					new Object[]{
    					values.get("contact_id"),
    	                values.get("system_name")});
    		}
    		else{
    			IMLog.info(this, "system contact is NULL");
    		}

    		db.setTransactionSuccessful();
    	}
    	catch(SQLiteException e){   
    		e.printStackTrace();
    	}
    	finally{ 
    		db.endTransaction();
    		db.close();
    	}
    }  
    
    /**
     * Removes only the contact row; that contact's rows in system_message_table remain.
     */
    private void deleteSystemContact(SystemContact systemContact){
    	
    	SQLiteDatabase db = getWritableDatabase();

    	try {
    		db.beginTransaction();
    		if (systemContact != null) {
    			db.delete("system_contact", "contact_id=?", new String[]{systemContact.getId()});                               
    		}
    		else{
    			IMLog.info(this, "system contact is NULL");
    		}

    		db.setTransactionSuccessful();
    	}
    	catch(SQLiteException e){   
    		e.printStackTrace();
    	}
    	finally{ 
    		db.endTransaction();
    		db.close();
    	}               
    }  
    
    /**
     * Returns without opening the database when either argument is null; values should use
     * system_contact column names such as system_name.
     */
    private void updateSystemContact(SystemContact systemContact, ContentValues values){
    	
    	if (systemContact != null && values != null) {
    		
    		SQLiteDatabase db = getWritableDatabase();

    		try {
    			db.beginTransaction();
    			db.update("system_contact",
    					values,
    					"contact_id=? ",
    					new String[]{systemContact.getId()}); 
    			db.setTransactionSuccessful();
    		}
    		catch(SQLiteException e){  
    			e.printStackTrace();
    		}
    		finally{
    			db.endTransaction();
    			db.close();
    		}
		}
    } 
    
    /**
     * Returns the matching BuddyContact, or null when no row matches or the query fails.
     * loadConversations calls it while its own cursor is open, and the reference counting keeps
     * that database open.
     */
    private BuddyContact queryPrivateContact(String userId){
        
        SQLiteDatabase database = getReadableDatabase();
        
        BuddyContact contact = null;
        
        Cursor cursor = null;
        
        try{               
            cursor = database.query("private_contact", null, "contact_id= ? ",new String[]{userId}, null, null, null);
            
            if (cursor != null&&cursor.getCount()>0) 
            {                 	
                int contactidIndex = cursor.getColumnIndex("contact_id");
                int nick_nameIndex = cursor.getColumnIndex("nick_name");
                int add_timeIndex = cursor.getColumnIndex("add_time");
                int check_resultIndex = cursor.getColumnIndex("check_result");
                
            	 // contact_id is the primary key, so at most one row matches and only the first
            	 // row is read.
            	 cursor.moveToFirst();               
	             String contactid = cursor.getString(contactidIndex);
	             String nick_name = cursor.getString(nick_nameIndex);
	             long add_time = cursor.getLong(add_timeIndex);
	             int check_result = cursor.getInt(check_resultIndex);
	             
	             contact = new BuddyContact(contactid);
	             contact.setNickName(nick_name);
	             contact.setAddTime(add_time);
	             contact.setCheckResult(check_result);
	             
            }                       
        }
        catch(SQLiteException e){   
        	 e.printStackTrace();
        }
        finally{               
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            database.close();
        }

        return contact;
    }
    
    /**
     * Same lookup against official_private_contact, returning a BlockedContact or null.
     */
    private BlockedContact queryOfficialContact(String userId){
        
        SQLiteDatabase database = getReadableDatabase();
        
        BlockedContact contact = null;
        
        Cursor cursor = null;
        
        try{               
            cursor = database.query("official_private_contact", null, "contact_id= ? ",new String[]{userId}, null, null, null);
            
            if (cursor != null&&cursor.getCount()>0) 
            {                 	
                int contactidIndex = cursor.getColumnIndex("contact_id");
                int nick_nameIndex = cursor.getColumnIndex("nick_name");
                int add_timeIndex = cursor.getColumnIndex("add_time");
                int check_resultIndex = cursor.getColumnIndex("check_result");
                
            	 cursor.moveToFirst();               
	             String contactid = cursor.getString(contactidIndex);
	             String nick_name = cursor.getString(nick_nameIndex);
	             long add_time = cursor.getLong(add_timeIndex);
	             int check_result = cursor.getInt(check_resultIndex);
	             
	             contact = new BlockedContact(contactid);
	             contact.setNickName(nick_name);
	             contact.setAddTime(add_time);
	             contact.setCheckResult(check_result);
	             
            }                       
        }
        catch(SQLiteException e){   
       	 e.printStackTrace();
        }
        finally{               
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            database.close();
        }

        return contact;
    }
    
    /**
     * Looks up one group row by id and group_type. It builds a GroupDetail for 0, a ChatGroup for
     * 1 and a ContactGroup for 2, setting only the name. Any other groupType returns null even
     * when a row matches.
     */
    private Contact queryGroupContact(String contactId, int groupType){
        
        SQLiteDatabase db = getReadableDatabase();       
        Cursor cursor = null;
        Contact contact = null;
        
        try {                

        	cursor = db.query("group_contact", null, "contact_id= ? and group_type=?",
        			new String[]{contactId, String.valueOf(groupType)}, null, null, null);

        	if (cursor != null&&cursor.getCount()>0) 
        	{        

        		int contactidIndex = cursor.getColumnIndex("contact_id");
        		int group_nameIndex = cursor.getColumnIndex("group_name");
        		cursor.moveToFirst();        
   
        		cursor.getString(contactidIndex);
        		String group_name = cursor.getString(group_nameIndex);

        		switch (groupType) {
        		case 0:
        			GroupDetail groupDetail = new GroupDetail(contactId);
        			contact = groupDetail;
        			groupDetail.setGroupName(group_name);
        			break;
        		case 1:
        			ChatGroup chatGroup = new ChatGroup(contactId);
        			contact = chatGroup;
        			chatGroup.setGroupName(group_name);
        			break;
        		case 2:
        			ContactGroup contactGroup = new ContactGroup(contactId);
        			contact = contactGroup;
        			contactGroup.setGroupName(group_name);
        			break;
        		default:
        			break;
        		}

        	}
        }
        catch(SQLiteException e){   
        	e.printStackTrace();
        	// Ensures an SQLiteException leads to a null return, the same result as a missing row.
        	contact = null;
        }
        finally{               
        	if (cursor != null && !cursor.isClosed()) {
        		cursor.close();
        	}
        	db.close();
        }

        return contact;
    }
    
    /**
     * Same lookup against system_contact, returning a SystemContact with its name, or null.
     */
    private SystemContact querySystemContact(String userId){
    	
    	SQLiteDatabase database = getReadableDatabase();
    	
    	SystemContact contact = null;
    	
    	Cursor cursor = null;
    	
    	try{               
    		cursor = database.query("system_contact", null, "contact_id= ? ",new String[]{userId}, null, null, null);
    		
    		if (cursor != null&&cursor.getCount()>0) 
    		{                 	
    			int contactidIndex = cursor.getColumnIndex("contact_id");
    			int system_nameIndex = cursor.getColumnIndex("system_name");
    			
    			cursor.moveToFirst();               
    			String contactid = cursor.getString(contactidIndex);
    			String system_name = cursor.getString(system_nameIndex);
    			
    			contact = new SystemContact(contactid);
    			contact.setSystemName(system_name);
    		}                       
    	}
    	catch(SQLiteException e){   
    		e.printStackTrace();
    	}
    	finally{               
    		if (cursor != null && !cursor.isClosed()) {
    			cursor.close();
    		}
    		database.close();
    	}
    	
    	return contact;
    }

    /**
     * Adds contact_id and conversation_type from the contact to the message's own values, then
     * writes to system_message_table for type 5 or to message_table for other types. Type -1 and
     * null arguments write nothing, but the empty transaction still commits. Keys absent from
     * getContentValues are bound as NULL.
     */
    public void insertMessage(Contact contact, IIMessage message){

        SQLiteDatabase db = getWritableDatabase();

        try {
            db.beginTransaction();

            if(message!=null && contact!=null){

                switch (contact.getType()) {

                    case -1:
                        break;

                    case 5: //系统

                        ContentValues systemValues = message.getContentValues();
                        // put replaces any contact_id or conversation_type the message supplied,
                        // so the row is filed under the contact passed in.
                        systemValues.put("contact_id", contact.getId());
                        systemValues.put("conversation_type", contact.getType());

                        db.execSQL("insert or replace into system_message_table(message_id,contact_id,conversation_type,message_type,message_content,message_time,isread)  "
                                        + "values (?,?,?,?,?,?,?);",
                                new Object[]{
                                        systemValues.get("message_id"),
                                        systemValues.get("contact_id"),
                                        systemValues.get("conversation_type"),
                                        systemValues.get("message_type"),
                                        systemValues.get("message_content"),
                                        systemValues.get("message_time"),
                                        systemValues.get("isread")});
                        break;

                    default:

                        ContentValues values = message.getContentValues();
                        values.put("contact_id", contact.getId());
                        values.put("conversation_type", contact.getType());

                        // Re-inserting the same message_id for the same contact_id replaces the
                        // earlier row instead of adding a second one.
                        db.execSQL("insert or replace into message_table(message_id,contact_id,conversation_type,message_type,message_time,isread,message_sender,direction,status,message_content,extraBoolean,extraInteger,extraString) "
                                        + " values (?,?,?,?,?,?,?,?,?,?,?,?,?);",
                                new Object[]{
                                        values.get("message_id"),
                                        values.get("contact_id"),
                                        values.get("conversation_type"),
                                        values.get("message_type"),
                                        values.get("message_time"),
                                        values.get("isread"),
                                        values.get("message_sender"),
                                        values.get("direction"),
                                        values.get("status"),
                                        values.get("message_content"),
                                        values.get("extraBoolean"),
                                        values.get("extraInteger"),
                                        values.get("extraString")
                                });
                        break;
                }
            } else{
                IMLog.info(this, "contact or message is NULL");
            }

            db.setTransactionSuccessful();
        }
        catch(SQLiteException e){
            e.printStackTrace();
        }
        finally{
            db.endTransaction();
            db.close();
        }
    }

	/**
	 * Deletes the one row matching contact id, conversation type and message id. The -1 case and
	 * null arguments commit without deleting anything.
	 */
	public void deleteMessage(Contact contact, IIMessage message){
		
		SQLiteDatabase db = getWritableDatabase();
		
		try {
			db.beginTransaction();
			
			if(message!=null && contact!=null){
				
				switch (contact.getType()) {
				
				case -1:
					break;
					
				case 5: //系统
					db.delete("system_message_table",
                            "contact_id=? and conversation_type=? and message_id=?", 
                            new String[]{contact.getId(),String.valueOf(contact.getType()),
                            String.valueOf(message.getMsgId())}); 
					break;
					
				default:

				    db.delete("message_table",
                            "contact_id=? and conversation_type=? and message_id=?",
                            new String[]{contact.getId(),String.valueOf(contact.getType()),
                            String.valueOf(message.getMsgId())});
					break;
				}				    
			}
			else{
				IMLog.info(this, "contact or message is NULL");
			}

			db.setTransactionSuccessful();
		}
		catch(SQLiteException e){   
			e.printStackTrace();
		}
		finally{ 
			db.endTransaction();
			db.close();
		}     
	}
	
	/**
	 * Clears a contact's whole history from the table its type selects; the contact row and
	 * conversation row stay.
	 */
	public void deleteAllMessages(Contact contact){
		
		SQLiteDatabase db = getWritableDatabase();
		
		try {
			db.beginTransaction();
			
			if(contact!=null){
				
				switch (contact.getType()) {
				
				case -1:
					break;
					
				case 5: //系统
					db.delete("system_message_table",
                            "contact_id=? and conversation_type=? ", 
                            new String[]{contact.getId(),String.valueOf(contact.getType())}); 
					break;
					
				default:

				    db.delete("message_table",
                            "contact_id=? and conversation_type=?  ",
                            new String[]{contact.getId(),String.valueOf(contact.getType())}); 
					break;
				}				    
			}
			else{
				IMLog.info(this, "contact is NULL");
			}

			db.setTransactionSuccessful();
		}
		catch(SQLiteException e){   
			e.printStackTrace();
		}
		finally{ 
			db.endTransaction();
			db.close();
		}     
	}
	
	/**
	 * The keys in values must be columns of the chosen table. system_message_table lacks status,
	 * direction and sender, so such keys raise an SQLiteException there, which is caught and
	 * rolled back. Null arguments skip the method entirely.
	 */
	public void updateMessage(Contact contact, long messageId, ContentValues values ){
		
		if (contact != null && values != null) {
		
			SQLiteDatabase db =  getWritableDatabase();

			try {
				db.beginTransaction();
				
				switch (contact.getType()) {
				
				case -1:
					break;
					
				case 5: //系统
					db.update("system_message_table",
							values, 
							"message_id=? and contact_id=? and conversation_type=?",
							new String[]{String.valueOf(messageId),contact.getId(),
							String.valueOf(contact.getType())}); 
					break;
					
				default:
					
					db.update("message_table",
							values, 
							"message_id=? and contact_id=? and conversation_type=?",
							new String[]{String.valueOf(messageId),contact.getId(),
							String.valueOf(contact.getType())}); 
					break;
				}	
				
				db.setTransactionSuccessful();
			}
			catch(SQLiteException e){  
				e.printStackTrace();
			}
			finally{
				db.endTransaction();
				db.close();
			}
		}
	}
	
	/**
	 * Applies values to every message of the contact in one statement; for example, {isread: 1}
	 * marks the whole history read.
	 */
	public void updateMessagesOfContact(Contact contact, ContentValues values){
		
		if (contact != null && values != null) {

			SQLiteDatabase db = getWritableDatabase();

			try {
				db.beginTransaction();

				switch (contact.getType()) {

				case -1:
					break;

				case 5: //系统
					db.update("system_message_table",
							values, 
							"contact_id=? and conversation_type=?",
							new String[]{contact.getId(),String.valueOf(contact.getType())}); 
					break;

				default:

					db.update("message_table",
							values, 
							"contact_id=? and conversation_type=?",
							new String[]{contact.getId(),String.valueOf(contact.getType())}); 
					break;
				}	
				db.setTransactionSuccessful();
			}
			catch(SQLiteException e){ 
				e.printStackTrace();
			}
			finally{
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * Turns a message_table cursor into messages in reverse cursor order. Callers sort by
	 * message_time descending, so the list comes out oldest first. The cursor is not closed here;
	 * the caller owns it.
	 */
	private ArrayList<IIMessage> readMessages(Cursor cursor) {
		ArrayList<IIMessage> messages = new ArrayList<IIMessage>();
        // Counts only unread messages that pass the image check, and the count is only logged,
        // never returned.
        int realUnreadCount=0;
		if (cursor != null&&cursor.getCount()>0) 
		{          
			int messageidIndex = cursor.getColumnIndex("message_id");
			int message_typeIndex = cursor.getColumnIndex("message_type");
			int message_timeIndex = cursor.getColumnIndex("message_time");
			int isreadIndex = cursor.getColumnIndex("isread");
			int directionIndex = cursor.getColumnIndex("direction");
			int statusIndex = cursor.getColumnIndex("status");
			int contentIndex = cursor.getColumnIndex("message_content");   
			int messageSenderIndex = cursor.getColumnIndex("message_sender");
			int extraBooleanMapIndex = cursor.getColumnIndex("extraBoolean");
			int extraIntMapIndex = cursor.getColumnIndex("extraInteger");
			int extraBytesMapIndex = cursor.getColumnIndex("extraString");
			
			//从最后一条开始倒序读取
			cursor.moveToLast();      
			
			// Walks back from the last row, so for rows at times 300, 200 and 100 the loop visits
			// 100, 200 and then 300.
			while (!cursor.isBeforeFirst()){

				long messageid = cursor.getLong(messageidIndex);
				int message_type = cursor.getInt(message_typeIndex);
				long message_time = cursor.getLong(message_timeIndex);
				// Any nonzero stored value reads as true.
				boolean isread = cursor.getInt(isreadIndex)==0?false:true;              
				int status = cursor.getInt(statusIndex);
				int direction = cursor.getInt(directionIndex);
				String messageSender = cursor.getString(messageSenderIndex);
				String content = cursor.getString(contentIndex);				      
				byte[] extraBooleanMapBytes = (byte[])cursor.getBlob(extraBooleanMapIndex);
				byte[] extraIntMapBytes = (byte[])cursor.getBlob(extraIntMapIndex);
				byte[] extraBytesMapBytes = (byte[])cursor.getBlob(extraBytesMapIndex);

				IMMessage2 message = null;

				//0:发送 1:接收
				if (direction==0) {

					// direction 0 builds an outgoing message and 1 an incoming one through the
					// factory; both are keyed by message type and id.
					message = IMMessageFactory2.createSendMessage(message_type,messageid);					
				}
				else if (direction==1) {

					message = IMMessageFactory2.createRecvMessage(message_type,messageid);
				}
				
				message.setMsgTime(message_time);
				message.setContent(content);
				message.setRead(isread);
				message.setStatus(status);
				message.setMsgSender(messageSender); 

				// Each extra column's blob goes to MapSerializer, which returns the map of the
				// matching value type for the message.
				Map<String, Boolean> extraBooleanMap = MapSerializer.deserializeBooleanMap(extraBooleanMapBytes);
				message.setExtraBooleanMap(extraBooleanMap); 

				Map<String, Integer> extraIntMap = MapSerializer.deserializeIntegerMap(extraIntMapBytes);
				message.setExtraIntMap(extraIntMap);

				Map<String, byte[]> extraBytesMap = MapSerializer.deserializeBytesMap(extraBytesMapBytes);
				message.setExtraBytesMap(extraBytesMap);
				
				boolean checked = true;
				//检查图片消息的数据有效性
				if (message_type == 4 || message_type == 1 || message_type == 2) {

					// Type 1 rows are dropped when imageWidth or imageHeight is missing or 0 in
					// the int map. Types 2 and 4 enter the outer branch but are not checked, so
					// they are kept.
					if (message_type == 1) {
						Integer imageWidth = (Integer) message.getExtraIntMap().get("imageWidth");
						Integer imageHeight = (Integer) message.getExtraIntMap().get("imageHeight");

						if (imageWidth ==null || imageHeight ==null || imageWidth==0 || imageHeight==0) {
							checked = false;
							IMLog.info(this, "ERROR!Image Message invalid");
						}		
					}
				}

				// Dropped rows are only logged, so the returned list can be shorter than the
				// cursor.
				if (checked) {
					if (!isread){
                    realUnreadCount++;
					}
					messages.add(message);
				}					
				cursor.moveToPrevious();				
			}
		}
        
        IMLog.info(this, "query msg real unread count:%d,msg count:%d",realUnreadCount,messages.size());
        
		return messages;
	}

	/**
	 * Fills a conversation with its recent messages. For type 5 this is up to 20 system messages.
	 * Otherwise it is everything from the oldest unread message onward, plus up to 20 messages
	 * older than that. It returns early for a null conversation or type -1.
	 */
	private void loadRecentMessages(Conversation conversation) {

		if (conversation == null) 
		{
			return ;
		}

		int contactType = conversation.getContactType();

		if (contactType==-1)
		{                
			return ;
		}                        

		Contact contact = conversation.getContact();

		Cursor msgCursor = null;
		Cursor msgCursor2 = null;
		Cursor msgCursor3 = null;
		Cursor msgCursor4 = null;

		// loadConversations calls this while holding its own reference, so the close at the end
		// releases only this call's count; the transaction here only reads.
		SQLiteDatabase db = getWritableDatabase();


		try {
			db.beginTransaction();

			switch (contactType) {
			case 5: //系统

				// The LIMIT applies after the descending sort, so the 20 newest rows are taken and
				// then reversed below into oldest-first order.
				msgCursor4 = db.query("system_message_table", null, "contact_id= ? and conversation_type= ? ",
						new String[]{conversation.getContact().getId(),String.valueOf(conversation.getContact().getType())}, null, null, "message_time desc", String.valueOf(20));   

				ArrayList<IIMessage> systemMsgs = new ArrayList<IIMessage>(); 
				IMSystemMessage systemMsg = null;


				if (msgCursor4 != null&&msgCursor4.getCount()>0) 
				{                 	
					int messageidIndex = msgCursor4.getColumnIndex("message_id");
					int message_typeIndex = msgCursor4.getColumnIndex("message_type");
					int message_timeIndex = msgCursor4.getColumnIndex("message_time");
					int isreadIndex = msgCursor4.getColumnIndex("isread");

					int contentIndex = msgCursor4.getColumnIndex("message_content");

					//从最后一条开始倒序读取
					msgCursor4.moveToLast();        

					while (!msgCursor4.isBeforeFirst()){

						long messageid = msgCursor4.getLong(messageidIndex);
						int message_type = msgCursor4.getInt(message_typeIndex);
						long message_time = msgCursor4.getLong(message_timeIndex);
						boolean isread = msgCursor4.getInt(isreadIndex)==0?false:true;  
						byte[] content = msgCursor4.getBlob(contentIndex);

						systemMsg = new IMSystemMessage(message_type,messageid,content);

						systemMsg.setMsgTime(message_time);
						systemMsg.setRead(isread);
						
						systemMsgs.add(systemMsg);
						
						msgCursor4.moveToPrevious();				
					}

					// setMessages is not called when no rows exist, so a system conversation
					// without messages keeps the list it already had.
					conversation.setMessages(systemMsgs);
				}

				break;    	    
			default:

				//先查询所有未读消息，然后补充20条旧消息,用于分页			
				ArrayList<IIMessage> msgs = new ArrayList<IIMessage>(); 

				//1.先查未读消息
				msgCursor2 = db.rawQuery("SELECT * FROM message_table WHERE contact_id= ? and conversation_type= ? and isread= ? order by message_time desc ",
						new String[]{conversation.getContact().getId(),String.valueOf(conversation.getContact().getType()),
						String.valueOf(0)});
				// Rows count as unread only when isread equals 0; any other stored value counts as
				// read.
				if (msgCursor2!=null&& msgCursor2.getCount()>0) {

					long count = msgCursor2.getCount();
					
					// In descending time order the last row is the oldest unread message, and its
					// time becomes the split point.
					msgCursor2.moveToLast();
					long startTime = msgCursor2.getLong(msgCursor2.getColumnIndex("message_time"));
					
					IMLog.info(this, "query msg contactId:%s,unread count:%d,unread minMsgTime:%d",conversation.getContactId(),count,startTime);
					
					// Loads every message at or after the split point, including read ones.
					// Example: unread at 100 and 150 and read at 80, 90 and 120 gives startTime
					// 100; this query yields 150, 120, 100, which readMessages turns into 100,
					// 120, 150.
					msgCursor3 = db.rawQuery("SELECT * FROM message_table WHERE contact_id= ? and conversation_type= ? and message_time>= ? order by message_time desc ",
							new String[]{conversation.getContact().getId(),String.valueOf(conversation.getContact().getType()),
							String.valueOf(startTime)});	
					
					ArrayList<IIMessage> unreadMsgs = readMessages(msgCursor3);
					
					msgCursor3.close();
					
					//再查20条旧消息
					msgCursor = db.query("message_table", null, "contact_id= ? and conversation_type= ? and message_time< ?",
							new String[]{conversation.getContact().getId(),String.valueOf(conversation.getContact().getType()),
							String.valueOf(startTime)}, null, null, "message_time desc", String.valueOf(20));   

					// The older page holds at most 20 rows strictly before startTime. In the
					// example it returns 90, 80, which becomes 80, 90.
					ArrayList<IIMessage> oldMsgs = readMessages(msgCursor);
					
					msgCursor.close();
					
					// The older page goes first and the unread block second, so the example ends
					// as 80, 90, 100, 120, 150 in ascending time.
					msgs.addAll(oldMsgs);					
					msgs.addAll(unreadMsgs);
				}
				else{
					
					//取最近20条消息
					msgCursor = db.query("message_table", null, "contact_id= ? and conversation_type= ? ",
							new String[]{conversation.getContact().getId(),String.valueOf(conversation.getContact().getType())}, null, null, "message_time desc", String.valueOf(20)); 

					// With no unread messages, the conversation gets the 20 newest messages,
					// oldest first.
					ArrayList<IIMessage> recentMsgs = readMessages(msgCursor);
					
					msgCursor.close();
					
					msgs.addAll(recentMsgs);
					
					
				}
				 
				msgCursor2.close();
				conversation.setMessages(msgs);
				break;
			}

			db.setTransactionSuccessful();
		}
		catch(SQLiteException e){                
			e.printStackTrace();
		}
		finally{ 
			// Closes any cursor an exception left open; cursors already closed in the switch are
			// skipped by the isClosed checks.
			db.endTransaction();
			if (msgCursor != null && !msgCursor.isClosed()) {
				msgCursor.close();
			}
			if (msgCursor2 != null && !msgCursor2.isClosed()) {
				msgCursor2.close();
			}
			if (msgCursor3 != null && !msgCursor3.isClosed()) {
				msgCursor3.close();
			}
			if (msgCursor4 != null && !msgCursor4.isClosed()) {
				msgCursor4.close();
			}
			db.close();
		}
	}
	
	/**
	 * 获取指定时间之前的联系人消息
	 * @param contact  联系人
	 * @param limit 最多返回的消息条数
	 * @param beforeTime 指定时间
	 * @return contact为null时返回null
	 */
	public ArrayList<IIMessage> queryMessages(Contact contact, int limit, long beforeTime){

		if(contact==null)return null;
		int contactType = contact.getType();
		if (contactType==-1)
		{                
			return new ArrayList<IIMessage>();
		}

		// Uses a writable reference and a transaction, although this method only reads.
		SQLiteDatabase db = getWritableDatabase();

		Cursor cursor = null;

        ArrayList<IIMessage> messages = new ArrayList<IIMessage>();;

		try {
			db.beginTransaction();

			switch (contactType) {
			case 5: //系统

				// Takes rows strictly older than beforeTime, newest first and capped at limit.
				// Passing the time of the oldest message already shown returns the next older
				// page. Messages with exactly that time are excluded.
				cursor = db.query("system_message_table", null,
						"conversation_type=? and contact_id=? and message_time <?",
						new String[]{String.valueOf(contact.getType()), contact.getId(),String.valueOf(beforeTime)}, null, null,"message_time desc",String.valueOf(limit));

				if (cursor != null&&cursor.getCount()>0) 
				{
					int messageidIndex = cursor.getColumnIndex("message_id");
					int message_typeIndex = cursor.getColumnIndex("message_type");
					int message_timeIndex = cursor.getColumnIndex("message_time");
					int isreadIndex = cursor.getColumnIndex("isread");
					int contentIndex = cursor.getColumnIndex("message_content");   

					//从最后一条开始倒序读取
					cursor.moveToLast();        

					// The reverse walk turns the newest-first result into oldest-first, as in
					// readMessages.
					while (!cursor.isBeforeFirst()){

						long messageid = cursor.getLong(messageidIndex);
						int message_type = cursor.getInt(message_typeIndex);
						long message_time = cursor.getLong(message_timeIndex);
						boolean isread = cursor.getInt(isreadIndex)==0?false:true;  
						byte[] content = cursor.getBlob(contentIndex);

						IMSystemMessage systemMsg = new IMSystemMessage(message_type,messageid,content);

						systemMsg.setMsgTime(message_time);
						systemMsg.setRead(isread);

						messages.add(systemMsg);
						cursor.moveToPrevious();				
					}
				}
				break;

			default:
					
				// Uses the same time and limit selection on message_table. The decoding below
				// repeats readMessages, except that unread rows are not counted.
				cursor = db.query("message_table", null,
						"conversation_type=? and contact_id=? and message_time <?",
						new String[]{String.valueOf(contact.getType()), contact.getId(),String.valueOf(beforeTime)}, null, null,"message_time desc",String.valueOf(limit));
					
				if (cursor != null&&cursor.getCount()>0) 
				{                 	
					int messageidIndex = cursor.getColumnIndex("message_id");
					int message_typeIndex = cursor.getColumnIndex("message_type");
					int message_timeIndex = cursor.getColumnIndex("message_time");
					int isreadIndex = cursor.getColumnIndex("isread");
					int directionIndex = cursor.getColumnIndex("direction");
					int statusIndex = cursor.getColumnIndex("status");
		            int contentIndex = cursor.getColumnIndex("message_content");   

		            int messageSenderIndex = cursor.getColumnIndex("message_sender");
		            int extraBooleanMapIndex = cursor.getColumnIndex("extraBoolean");
		            int extraIntMapIndex = cursor.getColumnIndex("extraInteger");
		            int extraBytesMapIndex = cursor.getColumnIndex("extraString");

					//从最后一条开始倒序读取
					cursor.moveToLast();        

					while (!cursor.isBeforeFirst()){

						long messageid = cursor.getLong(messageidIndex);
						int message_type = cursor.getInt(message_typeIndex);
						long message_time = cursor.getLong(message_timeIndex);
						boolean isread = cursor.getInt(isreadIndex)==0?false:true;              
		                int status = cursor.getInt(statusIndex);
		                int direction = cursor.getInt(directionIndex);
		                String messageSender = cursor.getString(messageSenderIndex);
		                String content = cursor.getString(contentIndex);				      
		                byte[] extraBooleanMapBytes = (byte[])cursor.getBlob(extraBooleanMapIndex);
		                byte[] extraIntMapBytes = (byte[])cursor.getBlob(extraIntMapIndex);
		                byte[] extraBytesMapBytes = (byte[])cursor.getBlob(extraBytesMapIndex);

		                IMMessage2 message = null;

		                //0:发送 1:接收
		                if (direction==0) {

		                    message = IMMessageFactory2.createSendMessage(message_type,messageid);					
		                }
		                else if (direction==1) {

		                    message = IMMessageFactory2.createRecvMessage(message_type,messageid);
		                }

		                message.setMsgTime(message_time);
		                message.setContent(content);
		                message.setRead(isread);
		                message.setStatus(status);
		                message.setMsgSender(messageSender); 

		                Map<String, Boolean> extraBooleanMap = MapSerializer.deserializeBooleanMap(extraBooleanMapBytes);
		                message.setExtraBooleanMap(extraBooleanMap); 

		                Map<String, Integer> extraIntMap = MapSerializer.deserializeIntegerMap(extraIntMapBytes);
		                message.setExtraIntMap(extraIntMap);

		                Map<String, byte[]> extraBytesMap = MapSerializer.deserializeBytesMap(extraBytesMapBytes);
		                message.setExtraBytesMap(extraBytesMap);
		                
		                // Follows the same image rule as readMessages: type 1 rows without a
		                // nonzero imageWidth and imageHeight are left out. A page can therefore
		                // hold fewer than limit messages even when more rows exist.
		                boolean add = true;
		               
		                //检查图片消息的数据有效性
		                if (message_type == 4 || message_type == 1 || message_type == 2) {
		                	
		                	if (message_type == 1) {
		                		Integer imageWidth = (Integer) message.getExtraIntMap().get("imageWidth");
		                		Integer imageHeight = (Integer) message.getExtraIntMap().get("imageHeight");
		                				
		                		if (imageWidth ==null || imageHeight ==null || imageWidth==0 || imageHeight==0) {
		                			add = false;
		                			IMLog.info(this, "ERROR!Image Message invalid");
								}		
							}
		                	
		                }
		                
		                if (add) {
		                	messages.add(message);
		                }

						cursor.moveToPrevious();				
					}
				}
				break;
			}

			db.setTransactionSuccessful();
		}
		catch(SQLiteException e){                
			e.printStackTrace();
		}
		finally{ 
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			} 
			db.endTransaction();
			db.close();
		}

		return messages;
	}
	
	/**
	 * Builds one Conversation per conversation row with isdelete 0, in cursor order, and loads its
	 * recent messages. Rows whose contact row is missing, or whose type has no lookup, are left
	 * out. For n rows this makes up to n contact lookups plus up to three message queries each,
	 * all on this open database.
	 */
	public ArrayList<Conversation> loadConversations(){
		
		SQLiteDatabase db = getWritableDatabase();
		
		ArrayList<Conversation> conversationsList = new ArrayList<Conversation>();
		
		Cursor cursor = null;
		
		try {
			
			// Rows whose isdelete is nonzero stay in the table but are never loaded here.
			cursor = db.query("conversation", null, "isdelete= ?",
					new String[]{String.valueOf("0")}, null, null, null);
						
			if (cursor != null&&cursor.getCount()>0) {
				
    			cursor.moveToFirst();
				
    			int contactidIndex = cursor.getColumnIndex("id");
				int typeIndex = cursor.getColumnIndex("type");
				int titleIndex = cursor.getColumnIndex("title");
				int unreadcountIndex = cursor.getColumnIndex("unreadcount");      
				int istopIndex = cursor.getColumnIndex("istop"); 
				int isdeleteIndex = cursor.getColumnIndex("isdelete");
				int notificationIndex = cursor.getColumnIndex("notification_satatus");  

				cursor.moveToFirst();
				while (!cursor.isAfterLast()){

					String contactId = cursor.getString(contactidIndex);
					int contactType = cursor.getInt(typeIndex);
					String contactTitle = cursor.getString(titleIndex);
					int unreadcount = cursor.getInt(unreadcountIndex);
					boolean istop = cursor.getInt(istopIndex)==0?false:true;           
					boolean isdelete = cursor.getInt(isdeleteIndex)==0?false:true;
					int notification = cursor.getInt(notificationIndex);
                    
	    			Contact contact = null;
	    			
			    	// Maps contact type to lookup: 0 is private, 1, 3 and 4 are group_type 0, 1
			    	// and 2, 5 is system and 6 is official. This is the same mapping
			    	// insertGroupContact uses when writing.
			    	switch (contactType) {

			    	case 0: //私聊

			    		contact = queryPrivateContact(contactId);
			    	
			    		break;
			    		
			    	case 1:

			    		contact = queryGroupContact(contactId,0);
			    		break;
			    		
			    	case 3:

			    		contact = queryGroupContact(contactId,1);
			    		break;
			    		
			    	case 4:

			    		contact = queryGroupContact(contactId,2);
			    		break;
		    		
			    	case 5: //系统
			    			    			    		
			    		contact = querySystemContact(contactId);
			    		break;
			    		
	                case 6: //官方私聊
	                    contact = queryOfficialContact(contactId);
	                    break;

			    	default:
			    		break;
			    	}
			    	
			    	if (contact!= null) {
			    		
			    		// The stored title, unread count, pin flag and notification status
			    		// override whatever the new Conversation held. isdelete is always false
			    		// here because of the filter.
			    		Conversation conversation = new Conversation(contact);
			    		conversation.setTitle(contactTitle);
			    		conversation.setUnreadCount(unreadcount);
			    		conversation.setTop(istop);
						conversation.setDeleted(isdelete);
						conversation.setNotificationStatus(notification);
						
						//加载最近消息
						loadRecentMessages(conversation);

			    		conversationsList.add(conversation);
					}
					
					cursor.moveToNext();
				}
				
				// Closed here on success; the finally block then skips it because isClosed returns
				// true.
				cursor.close();
			}
			else{
				IMLog.info(this, "query conversation, cursor.getCount() == 0");
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		finally{
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			db.close();
		}
		
		IMLog.info(this, "query conversation lis, size:%d", conversationsList.size());
	
		return conversationsList;
	}
	
	/**
	 * Writes the seven columns from toContentValues with insert or replace on (id, type), so
	 * saving an existing conversation overwrites all of its fields. A null conversation commits
	 * nothing.
	 */
	public void insertConversation(Conversation conversation){
		
		SQLiteDatabase db = getWritableDatabase();
		
		try {
			db.beginTransaction();
			
			if (conversation != null) {
				ContentValues values = conversation.toContentValues();
				db.execSQL("insert or replace into conversation(id,type,unreadcount,title,istop,isdelete,notification_satatus) "
								+ "values (?,?,?,?,?,?,?)",
								new Object[]{
			                values.get("id"),
			                values.get("type"),            
			                values.get("unreadcount"),
			                values.get("title"),
			                values.get("istop"),
			                values.get("isdelete"),
			                values.get("notification_satatus")});	
			}
			 
			db.setTransactionSuccessful();
		}
		catch(SQLiteException e){        
			e.printStackTrace();
		}
		finally{ 
			db.endTransaction();
			db.close();
		}       
	}
	
	/**
	 * Matches rows by the contact's id and getContactType, the same pair that keys the row. A null
	 * conversation or contact throws NullPointerException, which the SQLiteException handler does
	 * not catch.
	 */
	public void updateConversation(Conversation conversation, ContentValues values){
		
		SQLiteDatabase db = getWritableDatabase();
		
		try {
			db.beginTransaction();
	
			db.update("conversation",
					values, 
					"id=? and type=?",
					new String[]{conversation.getContact().getId(),String.valueOf(conversation.getContactType())}); 
			db.setTransactionSuccessful();
		}
		catch(SQLiteException e){ 
			e.printStackTrace();
		}
		finally{
			db.endTransaction();
			db.close();
		}     
		
	}
	
	/**
	 * Returns the member ids for one group and group_contact_type, in reverse of the order the
	 * query returns them. The callers in this class pass group_type values 0 and 1 rather than
	 * contact types. An unknown group gives an empty list, and a failure gives a partial one.
	 */
	private ArrayList<String> queryGroupMembers(String groupContactId, int type){
		
		SQLiteDatabase database = getReadableDatabase();
        
		ArrayList<String> members = new ArrayList<String>();

		Cursor cursor = null;

		try{               
			cursor = database.query("group_member", null, "group_contact_id= ? and group_contact_type=?", new String[]{groupContactId,String.valueOf(type)}, null, null, null);

			if (cursor != null && cursor.getCount()>0) 
			{                 	
				int group_memberidIndex = cursor.getColumnIndex("private_contact_id");

				cursor.moveToLast();

				while (!cursor.isBeforeFirst()) {

					String contactId = cursor.getString(group_memberidIndex);

					members.add(contactId);
					cursor.moveToPrevious();
				} 
			}                       
		}
		catch(SQLiteException e){   
			e.printStackTrace();
		}
		finally{               
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			database.close();
		}

		return members;
	}

	/**
	 * Stores one membership row. Because group_member has no key, adding the same member twice
	 * yields two rows, and queryGroupMembers then returns that id twice.
	 */
	public void insertGroupMember(String memberId, String groupContactId, int type){
		
		SQLiteDatabase db = getWritableDatabase();

		try {
			db.beginTransaction();
            
			db.execSQL(" insert or replace into group_member(group_contact_id,group_contact_type,private_contact_id) values (?,?,?);",
					new Object[]{
					groupContactId,
					type,
					memberId
				});                                 
			db.setTransactionSuccessful();
		}
		catch(SQLiteException e){
			e.printStackTrace();
		}
		finally{ 
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Removes every row that matches all three values, so duplicates left by repeated inserts are
	 * removed together.
	 */
	public void deleteGroupMember(String memberId, String groupContactId, int type){
		
		SQLiteDatabase db = getWritableDatabase();
		
		try {
			db.beginTransaction();
		         		
			db.delete("group_member", "group_contact_id=? and private_contact_id=? and group_contact_type=?", 
					new String[]{groupContactId,memberId,String.valueOf(type)});
			
			db.setTransactionSuccessful();
		}
		catch(SQLiteException e){   
			e.printStackTrace();
		}
		finally{ 
			db.endTransaction();
			db.close();
		}               
	}    

}
