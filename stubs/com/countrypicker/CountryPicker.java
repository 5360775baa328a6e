/*
 * Stand-in for the country picker library, written for this project from its callers: a dialog
 * listing every ISO country by its English name.
 */
package com.countrypicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Locale;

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
		final String[] codes = Locale.getISOCountries();
		final String[] names = new String[codes.length];
		for (int i = 0; i < codes.length; i++) {
			names[i] = nameByCode(getActivity(), codes[i]);
		}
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
