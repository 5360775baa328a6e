/*
 * Holds the player profiles as static state shared across the app: a list of name and country
 * pairs, the chosen index and the current profile. load rebuilds them from SharedPreferences and
 * creates one empty profile when nothing usable is stored. save writes the whole list back as
 * tab-separated lines, and the chosen index is kept under its own key.
 */
package eldavan.sbfingers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class Profiles {

	private static final String PROFILES = "profiles";
	private static final String CHOSEN_PROFILE = "chosen_profile";
	
	private static final String TAG = "Profiles";
	
	private static int chosenProfile;
	
	private static Vector<Profile> profiles = new Vector<Profile>();
	/**
	 * Points at the profile the menu edits; it is set by load and choose, so one of them must run
	 * before it is read.
	 */
	static Profile current;
	static int count() {
		return profiles.size();
	}
	static int chosen() {
		return chosenProfile;
	}
	/**
	 * The index is written to storage only when it differs, but current is reassigned on every
	 * call.
	 */
	static void choose(Context context, int idx) {
		if (idx != chosenProfile) {
			chosenProfile = idx;
			saveChosen(context);
		}
		current = profiles.elementAt(idx);
	}
	static void add() {
		profiles.add(new Profile("", "XX"));
	}
	static void del(int idx) {
		profiles.remove(idx);
	}
	static void load(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PROFILES, Context.MODE_PRIVATE);
		String data = prefs.getString(PROFILES, null);
		profiles.clear();
		if (data == null) {
			current = new Profile("", "XX");
			profiles.add(current);
			chosenProfile = 0;
		} else {
			StringTokenizer st = new StringTokenizer(data, "\n");
			try {
		    	while (st.hasMoreTokens()){
		    		String line = st.nextToken();
		    		// A line shorter than three characters ends parsing, and a line missing a tab
		    		// throws; either way, profiles read so far are kept.
		    		if (line.length() < 3)
		    			break;
			    	StringTokenizer lst = new StringTokenizer(line, "\t");
			    	String name = lst.nextToken();
			    	String country = lst.nextToken();
			    	Log.d(TAG, "load "+name+" "+country);
			    	profiles.add(new Profile(name, country));
		    	} 
			} catch (NoSuchElementException ex) {
				Log.e(TAG, "failed to parse profiles", ex);
			}
			if (profiles.size() > 0) {
				// loadChosen returns -1 when no index was ever saved, which the check below turns
				// into 0.
				chosenProfile = loadChosen(context);
				// sanity check
				if (chosenProfile < 0 || chosenProfile >= profiles.size())
					chosenProfile = 0;
				current = profiles.elementAt(chosenProfile);
			} else {
				current = new Profile("", "XX");
				profiles.add(current);
				chosenProfile = 0;
			}
		}
	}
	static void save(Context context) {
		String data = "";
		Log.d(TAG, "save "+profiles.size());
		for (int i = 0; i < profiles.size(); i++) {
			Profile entry = profiles.get(i);
			String name = entry.name;
			// An empty name is written as "Anonymous" so the line never starts with a tab, which
			// StringTokenizer would skip, shifting the country into the name.
			if (name.length() == 0)
				name = "Anonymous";
			String line = name+"\t"+entry.country+"\n";
			data += line;
		}
		SharedPreferences prefs = context.getSharedPreferences(PROFILES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROFILES, data);
		editor.commit();
	}
	static int loadChosen(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PROFILES, Context.MODE_PRIVATE);
		return prefs.getInt(CHOSEN_PROFILE, -1);
	}
	static void saveChosen(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PROFILES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(CHOSEN_PROFILE, chosenProfile);
		editor.commit();
	}

	
	static class Profile {
		String name;
		String country;
		
		Profile(String name, String country) {
			// A stored "Anonymous" becomes an empty name again, so a name typed as "Anonymous"
			// also reads back empty.
			this.name = name.equals("Anonymous") ? "" : name;
			this.country = country;
		}
	}
}
