package com.obmerel.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese names, for sorting and the alphabet bar.
 */
public class PinyinUtils {
	/**
	 * Shared and set up once in the static block; the format is only read afterwards.
	 */
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so the result stays plain a to z letters.
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * The lower-case pinyin without tones, e.g. "张三" gives "zhangsan"; other characters stay
	 * as they are, and a character with several readings takes the first.
	 */
	public static String getPingYin(String text) {
		StringBuilder buf = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] readings = null;
			try {
				// Returns null for a character that is not Chinese.
				readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (readings == null || readings.length == 0) {
				// Non-Chinese characters keep their case, e.g. "Bob" stays "Bob" and sorts apart
				// from lower-case pinyin.
				buf.append(c);
			} else {
				buf.append(readings[0]);
			}
		}
		return buf.toString();
	}

	/**
	 * The upper-case initial of the first character, e.g. "张三" gives "Z".
	 */
	public static String getFirstSpell(String text) {
		// An empty text throws; a first character with several readings gets the initial of its
		// first one.
		return getPingYin(text.substring(0, 1)).substring(0, 1).toUpperCase();
	}
}
