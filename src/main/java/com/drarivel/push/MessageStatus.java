package com.drarivel.push;

/**
 * The row type of MessageStatusDao; nothing opens that DAO, so it holds no columns.
 */
public class MessageStatus {
}
