/*
 * Keeps conversation summary rows in chat_record_t, looked up by the ucount column, which holds
 * the chat room id for chat type 2 and the account otherwise. insertOneMessage folds each ChatInfo
 * into its row and raises the unread count for unread incoming messages. The updateRecord
 * overloads set or reset that count, and deleteRecord blanks the latest text. getChatRecords
 * returns all rows sorted newest first by their date string. Checked SQL errors are printed and
 * not thrown.
 */
package com.drarivel.push;

import android.util.Log;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.drarivel.operate.DataHelper;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ChatRecordDao extends BaseDaoImpl<ChatRecord,Integer>{
    public ChatRecordDao(Class<ChatRecord> dataClass) throws SQLException {
        super(dataClass);
    }

    public ChatRecordDao(ConnectionSource connectionSource, Class<ChatRecord> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public ChatRecordDao(ConnectionSource connectionSource, DatabaseTableConfig<ChatRecord> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }
    /**
     * Builds the DAO over the connection source that the helper supplies.
     */
    public ChatRecordDao(DataHelper mHelper) throws SQLException {
        super(mHelper.getConnectionSource(),ChatRecord.class);
    }

    public List<ChatRecord> getChatRecords(){
        List<ChatRecord> chatRecords=new ArrayList<>();
        QueryBuilder<ChatRecord,Integer> queryBuilder=queryBuilder();
        try {
            chatRecords.addAll(query(queryBuilder.prepare()));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // newest conversation first
        Collections.sort(chatRecords, new Comparator<ChatRecord>() {
            @Override
            public int compare(ChatRecord chatRecord1, ChatRecord chatRecord2) {
                // If either date fails to parse, i stays 0 and the pair compares as equal.
                int i=0;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Log.e("ChatActivity","getchatrecord date = "+chatRecord1.date);
                    Date date1=sdf.parse(chatRecord1.date);
                    Date date2=sdf.parse(chatRecord2.date);
                    // Comparing date2 with date1 reverses natural order, so a later message time
                    // sorts before an earlier one.
                    i=date2.compareTo(date1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return i;
            }
        });
        return chatRecords;
    }
    /**
     * Finds the conversation row for the message: by chat room id for type 2, otherwise by
     * account.
     */
    public void insertOneMessage(ChatInfo chatInfo){
        QueryBuilder<ChatRecord,Integer> queryBuilder=queryBuilder();
        Where<ChatRecord,Integer> where = queryBuilder.where();
        try {
            if(chatInfo.getChatType()==2){
                where.eq("ucount",chatInfo.getChatRoomId());
            }else{
                where.eq("ucount",chatInfo.getAcount());
            }


            List<ChatRecord> chatRecords = query(queryBuilder.prepare());
            // An existing row takes the new text and date. Its unread count rises by one only for
            // an incoming message (messagebelong 1) with status below 5, so 3 becomes 4.
            if(chatRecords!=null&&chatRecords.size()>0){
                    ChatRecord chatRecord=chatRecords.get(0);
                    chatRecord.currentRecord=chatInfo.getContent();
                    if(chatInfo.getStatus()<5&&chatInfo.getMessageBelong()==1){
                        chatRecord.unreadCount=chatRecord.unreadCount+1;
                    }
                    chatRecord.date=chatInfo.getDate();
                    // update writes the whole object back, matched by its generated id.
                    update(chatRecord);
            }else{
                    // With no row yet, one is created starting at unread 1 or 0 by the same rule.
                    // uname is set only here, so later messages do not change it.
                    ChatRecord chatRecord=new ChatRecord();
                if(chatInfo.getChatType()==2){
                    chatRecord.ucount=chatInfo.getChatRoomId();
                }else{
                    chatRecord.ucount=chatInfo.getAcount();
                }
                    chatRecord.currentRecord=chatInfo.getContent();
                    chatRecord.uname=chatInfo.getUname();
                    if(chatInfo.getStatus()<5&&chatInfo.getMessageBelong()==1){
                        chatRecord.unreadCount=1;
                    }else {
                        chatRecord.unreadCount=0;
                    }
                    chatRecord.chatType=chatInfo.getChatType();
                    chatRecord.chatRoomid=chatInfo.getChatRoomId();
                    chatRecord.date=chatInfo.getDate();
                create(chatRecord);
            }
        }catch (SQLException e){
            e.printStackTrace();
        }
    }
    /**
     * Deletes every row whose ucount equals the argument; matching zero rows is not an error.
     */
    public void deleteOneRecord(String ucount){
        DeleteBuilder<ChatRecord,Integer> db=deleteBuilder();
        Where<ChatRecord,Integer> where=db.where();
        try {
            where.eq("ucount",ucount);
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Clears the stored text of the conversation's row and leaves unread count and date unchanged.
     * With several matching rows, only the one with the highest id is changed.
     */
    public void deleteRecord(ChatInfo chatInfo){
        List<ChatRecord> chatRecords=new ArrayList<>();
        QueryBuilder<ChatRecord,Integer> queryBuilder=queryBuilder();
        Where<ChatRecord,Integer> where = queryBuilder.where();
        try {
            if(chatInfo.getChatType()==2){
                where.eq("ucount",chatInfo.getChatRoomId());
            }else{
                where.eq("ucount",chatInfo.getAcount());
            }
            queryBuilder.limit(1L);
            queryBuilder.orderBy("id",false);
            chatRecords = query(queryBuilder.prepare());
            if(chatRecords!=null&&chatRecords.size()!=0){
                ChatRecord chatRecord = chatRecords.get(0);
                chatRecord.currentRecord="";
                this.update(chatRecord);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the record's unread count onto every row with the same ucount; other columns are left
     * untouched.
     */
    public void updateRecord(ChatRecord chatRecord){
        UpdateBuilder<ChatRecord,Integer> ub=updateBuilder();
        Where<ChatRecord,Integer> where=ub.where();
        try {
            ub.updateColumnValue("unreadcount",chatRecord.unreadCount);
            where.eq("ucount",chatRecord.ucount);
            update(ub.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
    /**
     * Resets the unread count to 0 on every row with this ucount and logs how many rows changed.
     */
    public void updateRecord(String acount){
        UpdateBuilder<ChatRecord,Integer> ub=updateBuilder();
        Where<ChatRecord,Integer> where=ub.where();
        try {
            ub.updateColumnValue("unreadcount",0);
            where.eq("ucount",acount);
            int i=update(ub.prepare());
            Log.e("ChatActivity","updateRecord count = "+i);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
}
