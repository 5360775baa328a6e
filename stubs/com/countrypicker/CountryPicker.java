/*
 * Stand-in for the country picker library, written for this project from its callers: a dialog
 * listing every ISO country by its English name, in order.
 */
package com.countrypicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Locale;
import java.util.TreeMap;

public class CountryPicker extends DialogFragment {

	CountryPickerListener listener;

	public static CountryPicker newInstance(String title) {
		CountryPicker picker = new CountryPicker();
		Bundle args = new Bundle();
		args.putString("title", title);
		picker.setArguments(args);
		return picker;
	}

	public void setListener(CountryPickerListener listener) {
		this.listener = listener;
	}

	/**
	 * The English name of an upper-case ISO country code.
	 */
	public String nameByCode(Context context, String code) {
		return new Locale("", code).getDisplayCountry(Locale.ENGLISH);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		TreeMap<String, String> byName = new TreeMap<String, String>();
		for (String code : Locale.getISOCountries()) {
			byName.put(nameByCode(getActivity(), code), code);
		}
		final String[] names = byName.keySet().toArray(new String[0]);
		final String[] codes = byName.values().toArray(new String[0]);
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString("title"))
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onSelectCountry(names[which], codes[which]);
						}
					}
				}).create();
	}
}
