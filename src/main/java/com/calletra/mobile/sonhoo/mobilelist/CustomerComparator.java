package com.calletra.mobile.sonhoo.mobilelist;

import com.calletra.mobile.sonhoo.model.Customer;

import java.util.Comparator;

/**
 * 排序: orders customers by the spelling of their names (the name is held in source); names that do
 * not start with a letter come last.
 */
public class CustomerComparator implements Comparator<Customer> {
	private CharacterParser characterParser = CharacterParser.getInstance();

	@Override
	public int compare(Customer first, Customer second) {
		String firstSpelling = characterParser.getSpelling(first.getSource()).toLowerCase();
		String secondSpelling = characterParser.getSpelling(second.getSource()).toLowerCase();
		boolean firstLetter = startsWithLetter(firstSpelling);
		boolean secondLetter = startsWithLetter(secondSpelling);
		if (firstLetter != secondLetter) {
			return firstLetter ? -1 : 1;
		}
		return firstSpelling.compareTo(secondSpelling);
	}

	private boolean startsWithLetter(String spelling) {
		return spelling.length() > 0 && spelling.charAt(0) >= 'a' && spelling.charAt(0) <= 'z';
	}
}
