/*
 * Queries and updates ChatInfo messages through ORMLite with an Integer id. The two read methods
 * fetch up to ten messages, newest first, from a given offset. They re-sort that page into
 * ascending id order and then mark the conversation's incoming messages as read through
 * updateToReaded. Status drives the filters: reads of unread rows use status below 5, marking as
 * read sets 5, and insertOrUpdate sends status above 1 to an update matched by session id. Checked
 * SQL errors are printed or logged rather than thrown.
 */
package com.drarivel.push;

import android.util.Log;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.drarivel.operate.DataHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatInfoDao extends BaseDaoImpl<ChatInfo,Integer> {
    public ChatInfoDao(Class<ChatInfo> dataClass) throws SQLException {
        super(dataClass);
    }

    public ChatInfoDao(ConnectionSource connectionSource, Class<ChatInfo> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public ChatInfoDao(ConnectionSource connectionSource, DatabaseTableConfig<ChatInfo> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }
    public ChatInfoDao(DataHelper helper) throws SQLException {
        super(helper.getConnectionSource(),ChatInfo.class);
    }
    /**
     * acount picks the conversation: an account that may be either sender or receiver, or a chat
     * room id. startIndex is the number of rows to skip, and the page size is fixed at 10.
     */
    public List<ChatInfo> getDatas(String acount,int startIndex,int offset){
        List<ChatInfo> chatInfos=new ArrayList<>();
        QueryBuilder<ChatInfo,Integer> queryBuilder=queryBuilder();
        Where<ChatInfo,Integer> where=queryBuilder.where();
        Log.e("ChatActivity","getdatas acount = "+acount);
        // Descending id order with offset and limit takes the newest ten after skipping startIndex
        // rows. For example, startIndex 10 gives the 11th to 20th newest messages.
        queryBuilder.orderBy("id",false);
        // The one-to-one branch builds (sid = acount OR rid = acount) AND chatroomid = '1'.
        try{
            // accounts longer than 12 characters are chat room ids
            if(acount.length()>12){
                where.eq("chatroomid",acount);
            }else{
                where.and(where.or(where.eq("sid",acount),where.eq("rid",acount)),where.eq("chatroomid","1"));
            }
            queryBuilder.offset((long)startIndex);
            queryBuilder.limit(10L);
            chatInfos.addAll(query(queryBuilder.prepare()));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        Log.e("ChatActivity","getDatas chatInfos size = "+chatInfos.size());
        // The page arrives newest first; sorting by ascending id puts it oldest to newest, so ids
        // 30 down to 21 become 21 up to 30.
        Collections.sort(chatInfos, new Comparator<ChatInfo>() {
            @Override
            public int compare(ChatInfo chatInfo1, ChatInfo chatInfo2) {
                return chatInfo1.getId()-chatInfo2.getId();
            }
        });

        // Type 1 matches the one-to-one branch of updateToReaded, which uses sid or rid; type 2 the chat room branch.
        updateToReaded(acount,acount.length()>12?2:1);
        return chatInfos;
    }
    /**
     * Same paging as getDatas, but it always filters on chatroomid and marks that room's messages
     * as read with chat type 2.
     */
    public List<ChatInfo> getDatasByChatRoomid(String chatRoomid, int startIndex, int offset){
        List<ChatInfo> chatInfos=new ArrayList<ChatInfo>();
        QueryBuilder<ChatInfo,Integer> qb=queryBuilder();
        Where<ChatInfo,Integer> where=qb.where();
        qb.orderBy("id",false);
        try{
            where.eq("chatroomid",chatRoomid);
            qb.offset((long)startIndex);
            qb.limit(10L);
            chatInfos.addAll(query(qb.prepare()));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        Collections.sort(chatInfos, new Comparator<ChatInfo>() {
            @Override
            public int compare(ChatInfo chatInfo1, ChatInfo chatInfo2) {
                return chatInfo1.getId()-chatInfo2.getId();
            }
        });
        updateToReaded(chatRoomid,2);
        return chatInfos;
    }
    /**
     * Sets status on every row with the given session id; when none match, no row changes.
     */
    public void updateStatus(String sessionId, int status) {
        UpdateBuilder<ChatInfo, Integer> updateBuilder = updateBuilder();
        Where<ChatInfo,Integer> where = updateBuilder.where();
        try {
            where.eq("sessionid", sessionId);
            updateBuilder.updateColumnValue("status", status);
            update(updateBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e("ChatActivity","updateStatus exception  = "+e.getMessage());
        }
    }
	/**
	 * Sets status to 5 on incoming rows (messagebelong 1) whose status is below 5. Chat type 2
	 * narrows the rows by chatroomid, and type 1 narrows them by rid or sid.
	 */
	public void updateToReaded(String acount, int chatType) {
        UpdateBuilder<ChatInfo, Integer> updateBuilder = updateBuilder();
        Where<ChatInfo,Integer> where = updateBuilder.where();
        try {
            if(chatType==2){
                where.and(
                        where.lt("status", 5),
                        where.eq("messagebelong", 1),
                        where.eq("chatroomid", acount));
            }else if(chatType==1){
                where.and(
                        where.lt("status", 5),
                        where.eq("messagebelong", 1),
                        where.or(where.eq("rid",acount),where.eq("sid",acount)));
            }
            updateBuilder.updateColumnValue("status", 5);
            // update returns the number of rows changed, which is logged.
            int cont=update(updateBuilder.prepare());
            Log.e("ChatActivity", "updateToReaded count = " + cont);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e("ChatActivity","updateStatus exception  = "+e.getMessage());
        }
    }
    /**
     * Matches rows by session id rather than by the generated id, and copies only status and file
     * path onto them.
     */
    public void updateChatInfo(ChatInfo chatInfo) {
        UpdateBuilder<ChatInfo, Integer> updateBuilder = updateBuilder();
        Where<ChatInfo,Integer> where = updateBuilder.where();
        try {
            where.eq("sessionid", chatInfo.getSessionId());
            updateBuilder.updateColumnValue("status", chatInfo.getStatus());
            updateBuilder.updateColumnValue("filepath", chatInfo.getFilePath());
            update(updateBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * create inserts a new row without checking for an existing one.
     */
    public void insertData(ChatInfo chatInfo) {
        try {
                create(chatInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Each item is inserted on its own; a failing item is printed and the loop goes on to the
     * next.
     */
    public void insertData(List<ChatInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            try {
                createIfNotExists(list.get(i));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Status 1 or lower inserts a new row. Anything higher updates the row with the same session
     * id, so status 5 updates while status 0 inserts.
     */
    public void insertOrUpdate(ChatInfo chatInfo) {
        if(chatInfo.getStatus()>1){
            updateChatInfo(chatInfo);
        }else{
                insertData(chatInfo);

        }
    }
    /**
     * Returns messages whose sid equals acount and whose status is below 5. The three chained
     * calls build sid = acount AND status < 5.
     */
    public List<ChatInfo> getUnReadDatas(String acount) {
        List<ChatInfo> unReadInfos=new ArrayList<>();
        QueryBuilder<ChatInfo,Integer> queryBuilder=queryBuilder();
        Where<ChatInfo,Integer> where=queryBuilder.where();
        try {
            where.eq("sid",acount);
            where.and();
            where.lt("status",5);
            unReadInfos.addAll(query(queryBuilder.prepare()));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return unReadInfos;
    }

    /**
     * Keeps only messages with a null chat room id, in their original order. A null list gives an
     * empty result.
     */
    public List<ChatInfo> filterChatInfo(List<ChatInfo> datas) {
        List<ChatInfo> chatInfos=new ArrayList<>();
        for(int i=0;datas!=null&&i<datas.size();i++) {
            ChatInfo chatInfo = datas.get(i);
            if(chatInfo.getChatRoomId()==null){
                chatInfos.add(chatInfo);
            }
        }
        return chatInfos;
    }
}
