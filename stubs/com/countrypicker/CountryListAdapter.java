/*
 * Stand-in for the country picker library's flag lookup, written for this project from its callers.
 */
package com.countrypicker;

public class CountryListAdapter {

	/**
	 * The id of the drawable of that name, or 0 (no drawable) where there is none.
	 */
	public static int getResId(String drawableName) {
		try {
			return R.drawable.class.getField(drawableName).getInt(null);
		} catch (Exception ex) {
			return 0;
		}
	}
}
