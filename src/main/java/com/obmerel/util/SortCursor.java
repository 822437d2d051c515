package com.obmerel.util;

public class SortCursor {
	/**
	 * One contact of a filtered list: name and number.
	 */
	public static class SortEntry {
		public String mName;
		public String mNum;
	}
}
