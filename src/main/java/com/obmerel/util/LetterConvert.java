package com.obmerel.util;

/**
 * Used by name sorting to turn a pinyin initial into a number.
 */
public class LetterConvert {
	/**
	 * The place of a lower-case letter in the alphabet, "a" 1 to "z" 26, by which name lists are
	 * sorted; anything before "a" comes out lower.
	 */
	public static byte letterToNum(String letter) {
		// For example, "c" gives 3 and "A" gives -31; an empty text throws.
		return (byte) (letter.charAt(0) - 'a' + 1);
	}
}
