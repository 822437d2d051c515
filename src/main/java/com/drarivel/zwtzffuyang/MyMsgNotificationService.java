/*
 * Subclass of MsgFDNotificationService that adds no members, so it runs entirely on inherited
 * behavior.
 */
package com.drarivel.zwtzffuyang;

import com.drarivel.ngnchat.msgservice.MsgFDNotificationService;

public class MyMsgNotificationService extends MsgFDNotificationService {

}
