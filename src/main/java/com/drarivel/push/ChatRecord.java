/*
 * Maps one conversation summary row of table chat_record_t: the account or room, its name, unread
 * count, last message time, type and text, with a generated int id.
 */
package com.drarivel.push;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "chat_record_t")
public class ChatRecord   {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField()
    public String ucount;//用户ID
    @DatabaseField
    public String uname;//用户名称
    @DatabaseField(columnName = "unreadcount")
    public int unreadCount;//未读消息条数
    /**
     * ChatRecordDao parses this string with the pattern yyyy-MM-dd HH:mm:ss when it sorts records.
     */
    @DatabaseField
    public String date;//对话时间（即最后一条消息的时间）
    @DatabaseField(columnName = "chattype")
    public int chatType;//对话类型
    @DatabaseField(columnName = "chatroomid")
    public String  chatRoomid;//对话id
    @DatabaseField(columnName = "currentrecord")
    public String currentRecord;//对话内容
}
