package com.drarivel.operate;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The comment table DataHelper creates; nothing reads or writes it yet (CommentDao is empty).
 */
@DatabaseTable
public class Comment {
	/**
	 * The only column; the database assigns it on insert.
	 */
	@DatabaseField(generatedId = true)
	int id;
}
