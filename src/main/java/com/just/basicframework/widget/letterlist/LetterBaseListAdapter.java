/*
 * Turns a flat data list into a list with a letter row inserted before each run of items that
 * share a first character, and records where each indexed letter's row landed so an index bar can
 * jump there. The constructor builds this list once, and getCount, getItemViewType and getView all
 * read it, so positions passed to the subclass view methods count letter rows too. The subclass
 * supplies the hooks: getItemString gives the sort string, create makes the row object, isLetter
 * recognises rows, and isIgnoreLetter keeps a letter out of the index.
 */
package com.just.basicframework.widget.letterlist;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按字母分组的列表适配器：在每组数据前插入 create(字母) 生成的字母行。
 * 字母取 getItemString 的首字符；isIgnoreLetter 的字母(如“★”)照样有字母行，但不进入字母索引，
 * 由索引条上的 HEADER 跳到列表顶部。
 */
public abstract class LetterBaseListAdapter extends LetterBaseAdapter {

	/**
	 * Type ids must stay below getViewTypeCount, which is 2.
	 */
	private static final int TYPE_LETTER = 0;
	private static final int TYPE_CONTAINER = 1;

	/** 含字母行的数据，位置与列表位置一致 */
	protected List list;

	/** 字母 -> 字母行位置 */
	private Map<Character, Integer> letterIndexes = new HashMap<Character, Integer>();
	/** 进入索引的字母，按出现顺序 */
	private List<Character> letters = new ArrayList<Character>();

	public LetterBaseListAdapter(List list) {
		// A null list leaves list null, which getCount reports as zero rows.
		if (list != null) {
			this.list = buildLetterList(list);
		}
	}

	private List buildLetterList(List data) {
		List result = new ArrayList();
		// The result.isEmpty() test below forces a row before the first item, so this initial 0
		// never has to differ from a real letter.
		char current = 0;
		for (Object item : data) {
			// Letter rows already present in the input are dropped, so rebuilding from a built
			// list does not double them.
			if (isLetter(item)) {
				continue;
			}
			String s = getItemString(item);
			// A null or empty string files the item under FOOTER; for "ann", "Bob", "" the letters
			// are 'A', 'B' and FOOTER.
			char letter = (s == null || s.length() == 0) ? FOOTER : Character.toUpperCase(s.charAt(0));
			// A row is added whenever the letter changes from the previous item, so unsorted input
			// gets repeated rows while only the first is indexed.
			if (result.isEmpty() || letter != current) {
				current = letter;
				// result.size() is the position the letter row is about to take, because it is
				// added just after this check.
				if (!isIgnoreLetter(String.valueOf(letter)) && !letterIndexes.containsKey(letter)) {
					letterIndexes.put(letter, result.size());
					letters.add(letter);
				}
				result.add(create(letter));
			}
			result.add(item);
		}
		return result;
	}

	/** 索引条显示的字母(不含 HEADER、FOOTER) */
	public List<Character> getLetters() {
		return letters;
	}

	/**
	 * 字母行的位置；HEADER 为列表顶部，FOOTER 为列表底部，没有该字母时为 -1。
	 */
	@Override
	public int getIndex(char letter) {
		if (letter == HEADER) {
			return 0;
		}
		if (letter == FOOTER) {
			// With an empty list this gives -1, the same value as a missing letter.
			return getCount() - 1;
		}
		// Keys were stored upper-cased, so a lower-case query still finds its row.
		Integer index = letterIndexes.get(Character.toUpperCase(letter));
		return index == null ? -1 : index;
	}

	/** 索引条只显示列表中有的字母 */
	@Override
	public boolean hideLetterNotMatch() {
		return true;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Uses the same isLetter hook as buildLetterList, so a row's view type matches how it was
		// inserted.
		return isLetter(list.get(position)) ? TYPE_LETTER : TYPE_CONTAINER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isLetter(list.get(position))) {
			return getLetterView(position, convertView, parent);
		}
		return getContainerView(position, convertView, parent);
	}

	/** 是否忽略该字母(不进入索引) */
	public abstract boolean isIgnoreLetter(String letter);

	/** 是否字母行 */
	public abstract boolean isLetter(Object data);

	/** 生成字母行数据 */
	public abstract Object create(char letter);

	/** 数据的排序字符串，首字符为其字母 */
	public abstract String getItemString(Object data);

	public abstract View getLetterView(int position, View convertView, ViewGroup parent);

	public abstract View getContainerView(int position, View convertView, ViewGroup parent);
}
