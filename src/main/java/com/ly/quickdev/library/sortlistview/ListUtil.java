/*
 * Gives each entry a sort letter from the first letter of its name's pinyin, upper-cased, or "#"
 * when that letter is not A to Z. It may append a placeholder entry, then sorts the same list in
 * place with a pinyin comparator and returns it.
 */
package com.ly.quickdev.library.sortlistview;

import com.ly.quickdev.library.bean.SortBean;

import java.util.Collections;
import java.util.List;

public class ListUtil {
	static private PinyinComparator pinyinComparator;
	static private CharacterParser characterParser;

	/**
	 * 为ListView填充数据
	 * 
	 * @param data
	 * @param unKnownBean
	 * @return
	 */
	public static List<SortBean> filledData(List<SortBean> data,
			SortBean unKnownBean) {
		characterParser = CharacterParser.getInstance();// 把姓名转换成汉语拼音的简写
		pinyinComparator = new PinyinComparator();
		for (int i = 0; i < data.size(); i++) {
			String pinyin = characterParser.getSelling(data.get(i).getName()
					.trim());
			// substring(0, 1) throws when the pinyin is empty; a pinyin of "zhang" yields "Z".
			String sortString = pinyin.substring(0, 1).toUpperCase(); // 获取首字母
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				data.get(i).setSortLetters(sortString.toUpperCase());
			} else {
				data.get(i).setSortLetters("#"); // 如果是非英文字母,统一填充为‘#’
			}
		}
		// id 为空的“未知居民”项追加到列表中
		if (unKnownBean != null && "".equals(unKnownBean.getId())) {
			// A bean is added only when its id is exactly the empty string, and it is added before
			// sorting, so the comparator decides its place.
			data.add(unKnownBean);
		}

		Collections.sort(data, pinyinComparator);
		return data;
	}
}
