/*
 * Declares a class with no members, holding no state or behavior.
 */
package com.drarivel.operate.dao;

public class CommentDao {
}
