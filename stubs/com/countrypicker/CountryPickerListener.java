/*
 * Stand-in for the country picker library's listener, written for this project from its callers.
 */
package com.countrypicker;

public interface CountryPickerListener {

	public void onSelectCountry(String name, String code);

}
