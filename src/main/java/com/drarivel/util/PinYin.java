package com.drarivel.util;

import com.obmerel.util.PinyinUtils;

/**
 * The pinyin of a name, as PinyinUtils.getPingYin gives it.
 */
public class PinYin {
	public String chinese2PinYin(String chinese) {
		// Everything comes from PinyinUtils; nothing is changed or cached here.
		return PinyinUtils.getPingYin(chinese);
	}
}
