/*
 * Compares SortBean entries by their sortLetters string and places any '#' entry after every other
 * one; two '#' entries compare equal.
 */
package com.ly.quickdev.library.sortlistview;

import com.ly.quickdev.library.bean.SortBean;

import java.util.Comparator;

/**
 * Orders entries by their sort letter, with '#' after every letter.
 */
public class PinyinComparator implements Comparator<SortBean> {

	@Override
	public int compare(SortBean o1, SortBean o2) {
		boolean hash1 = "#".equals(o1.getSortLetters());
		boolean hash2 = "#".equals(o2.getSortLetters());
		if (hash1 || hash2) {
			// Boolean.compare ranks false before true, so the side that is '#' sorts last.
			return Boolean.compare(hash1, hash2);
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
