/*
 * Keeps each track's local top five race results, stored in SharedPreferences as one string per
 * track and cached in memory after the first read. assimilate inserts a new result in time order,
 * trims the list to five, writes it back and reports the place it got. load and save turn the list
 * into and out of lines of colon-separated fields.
 */
package eldavan.sbfingers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class LocalHighscore {

	private static final String LOCAL_HIGHSCORE = "local_highscore";

	private static final String TAG = "LocalHighscore";

	/**
	 * Created by the first instance call; the Context passed then is kept, and the one given to
	 * any later call is ignored.
	 */
	private static LocalHighscore instance;
	
	private Context context;
	private Hashtable<String, Vector<GlobalHighscore.Entry>> cache
		= new Hashtable<String, Vector<GlobalHighscore.Entry>>();
	
	private LocalHighscore(Context c) {
		context = c;
	}
	static LocalHighscore instance(Context c) {
		if (instance == null)
			instance = new LocalHighscore(c);
		return instance;
	}
	/**
	 * The cached Vector itself is returned, so entries added by assimilate show up in later
	 * getHighscore results.
	 */
	Vector<GlobalHighscore.Entry> getHighscore(String track) {
		Log.d(TAG, "getHighscore "+track +" "+cache.keySet().toString());
		Vector<GlobalHighscore.Entry> entries = cache.get(track);
		if (entries == null) {
			entries = load(track);
			cache.put(track, entries);
		}
		return entries;
	}
	int assimilate(String track, GlobalHighscore.Entry entry) {
		Vector<GlobalHighscore.Entry> entries = getHighscore(track);
		int pos = -1;
		int i;
		for (i = 0; i < entries.size(); i++) {
			// The strict less-than keeps an earlier entry with an equal time ahead of the new one.
			// With times 100, 200, 300, 400 and 500 and a new 250, it goes in at 2, the 500 is
			// dropped and 2 is returned.
			if (entry.time < entries.get(i).time) {
				pos = i;
				entries.insertElementAt(entry, i);
				
				// keep only first 5
				if (entries.size() > 5)
					entries.removeElementAt(entries.size()-1);
				
				save(track, entries);
				break;
			}
		}
		// A time slower than all stored ones only gets a place while fewer than five are stored;
		// otherwise -1 is returned and nothing is saved.
		if (pos == -1 && entries.size() < 5) {
			entries.insertElementAt(entry, entries.size());
			save(track, entries);
			pos = entries.size()-1;
		}
		return pos;
	}
	Vector<GlobalHighscore.Entry> load(String track) {
		SharedPreferences prefs = context.getSharedPreferences(LOCAL_HIGHSCORE, Context.MODE_PRIVATE);
		String data = prefs.getString(track, null);
		Vector<GlobalHighscore.Entry> entries = new Vector<GlobalHighscore.Entry>(); 
		if (data != null) {
			StringTokenizer st = new StringTokenizer(data);
			int ranks = 0;
			try {
		    	while (st.hasMoreTokens()){
		    		String line = st.nextToken();
		    		// A short token ends parsing, and so does a rank that does not follow the
		    		// previous one; entries read so far are kept.
		    		if (line.length() < 10)
		    			break;
			    	StringTokenizer lst = new StringTokenizer(line, ":");
			    	int rank = Integer.parseInt(lst.nextToken());
			    	if (rank != ranks + 1)
			    		break;
			    	
			    	int time = Integer.parseInt(lst.nextToken());
			    	// Field order is rank, time, encoded name, country, colors, pic, date.
			    	String name = URLDecoder.decode(lst.nextToken(), "utf-8");
			    	String country = lst.nextToken();
			    	// skip colors and pic
			    	lst.nextToken();
			    	lst.nextToken();
			    	String date = lst.nextToken();
			    	
			    	GlobalHighscore.Entry entry = new GlobalHighscore.Entry(time, name, country, date); 
			    	entries.add(entry);
			    	ranks++;
		    	} 
			} catch (NoSuchElementException ex) {
				Log.e(TAG, "failed to parse local highs", ex);
			} catch (UnsupportedEncodingException ex) {
				Log.e(TAG, "load", ex);
			}
		}
		return entries;
	}
	void save(String track, Vector<GlobalHighscore.Entry> entries) {
		String data = "";
		try {
			for (int i = 0; i < entries.size(); i++) {
				GlobalHighscore.Entry entry = entries.get(i);
				// The name is URL-encoded so spaces and colons in it cannot split the line into
				// extra tokens when it is read back.
				String line = (i+1) +":"+entry.time+":"+URLEncoder.encode(entry.name, "utf-8")
						+":"+entry.country+":"+entry.colors+":"+entry.pic+":"+entry.date+"\n";
				data += line;
			}
			SharedPreferences prefs = context.getSharedPreferences(LOCAL_HIGHSCORE, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(track, data);
			editor.commit();
		} catch (UnsupportedEncodingException ex) {
			Log.e(TAG, "save", ex);
		}
		
	}


}
