package com.ly.quickdev.library.bean;

/**
 * A named entry of a list sorted by the first letter of its name's pinyin.
 */
public class SortBean {
	private String id;
	private String name;
	/**
	 * Stays null until setSortLetters is called. PinyinComparator calls compareTo on it, so set it
	 * before sorting.
	 */
	private String sortLetters;

	public SortBean(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
