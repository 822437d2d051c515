package com.drarivel.push;

import static org.junit.Assert.assertEquals;

import com.drarivel.zwtzflib.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The conversation list (XiaoXiFragment) shows chat_record_t: one row per conversation, keyed by
 * the peer's account or, for group chats, the chat room id, holding its latest message and the
 * count of unread incoming ones.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRecordDaoTest {

	/**
	 * Builds one stored message; belong 1 is the value the unread counts below depend on.
	 */
	private static ChatInfo message(int chatType, String acount, String room, String content, String date, int belong) {
		ChatInfo chat = new ChatInfo();
		chat.setChatType(chatType);
		chat.setAcount(acount);
		chat.setChatRoomId(room);
		chat.setContent(content);
		chat.setDate(date);
		chat.setMessageBelong(belong);
		return chat;
	}

	@Test
	public void oneRowPerConversationWithItsLatestMessage() throws Exception {
		ChatRecordDao dao = new ChatRecordDao(MyApp.mHelper);
		dao.insertOneMessage(message(1, "13900000001", "1", "hello", "2024-05-01 09:00:00", 1));
		dao.insertOneMessage(message(2, "13900000009", "g7", "to the group", "2024-05-01 09:30:00", 0));
		dao.insertOneMessage(message(1, "13900000001", "1", "are you there", "2024-05-01 10:00:00", 1));
		// This message is inserted last but dated earliest. The group row still shows it, so a row
		// keeps the last inserted message, not the one with the latest date.
		dao.insertOneMessage(message(2, "13900000002", "g7", "from a member", "2024-05-01 08:00:00", 1));

		List<ChatRecord> records = dao.getChatRecords();
		// The assertions rely on the peer's row, created first, coming before the group's.
		assertEquals(2, records.size());
		ChatRecord person = records.get(0);
		assertEquals("13900000001", person.ucount);
		assertEquals("are you there", person.currentRecord);
		assertEquals("2024-05-01 10:00:00", person.date);
		// Both messages from this peer have belong 1 and both count. The group's belong-0 message
		// does not, which leaves the group at 1.
		assertEquals(2, person.unreadCount);
		ChatRecord group = records.get(1);
		assertEquals("g7", group.ucount);
		assertEquals("from a member", group.currentRecord);
		assertEquals(1, group.unreadCount);
	}
}
