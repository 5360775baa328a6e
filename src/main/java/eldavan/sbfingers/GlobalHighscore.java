/*
 * Keeps per-track highscore tables and a set of top lists fetched from a score server, and uploads
 * new scores. Each network call runs as an AsyncTask. The request and parsing happen in
 * doInBackground, and results are written into the shared hashtables only in onPostExecute, which
 * then runs the one pending callback and clears it. getHighscore and getTops read those tables.
 * assimilate inserts a local result into the cached table and starts an upload when it ranks. All
 * this state lives in the single instance handed out by instance().
 */
package eldavan.sbfingers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

// Connects the game to the global highscore server

public class GlobalHighscore {
	
	/**
	 * Created on the first call to instance and reused for every later call.
	 */
	private static GlobalHighscore _instance;
	
	private static String TAG = "GlobalHighscore";
	
	Context context;
	/**
	 * Sent as the v parameter on every request; it stays 0 if the package lookup fails.
	 */
	int versionCode;
	/**
	 * Per-track tables filled by DownloadScoresTask; cacheStamps records when each track's entry
	 * was last written.
	 */
	Hashtable<String, Vector<Entry>> cache = new Hashtable<String, Vector<Entry>>();
	Hashtable<String, Long> cacheStamps = new Hashtable<String, Long>();
	/**
	 * Replaced as a whole by DownloadTopsTask; getTops falls back to it when cache has no table
	 * for the track.
	 */
	Hashtable<String, Vector<Entry>> tops = new Hashtable<String, Vector<Entry>>();
	/**
	 * One pending callback per kind: starting a second fetch before the first finishes overwrites
	 * it, and whichever task completes first runs the newer callback and clears it.
	 */
	Runnable onFetchCompleted;
	Runnable onTopsCompleted;
	
	
	/**
	 * One table row; colors and pic keep "X" because the constructor never sets them.
	 */
	static class Entry {
		int time;
		String name;
		String country;
		String colors = "X";
		String pic = "X";
		String date;
		
		Entry(int time, String name, String country, String date) {
			this.time = time;
			this.name = name;
			this.country = country;
			this.date = date;
			if (this.name == null || this.name.length() == 0) {
				this.name = "Anonymous";
			}
		}
	}
	
	
	private GlobalHighscore(Context c) {
		context = c;
		try {
			PackageInfo pInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
			versionCode = pInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException ex) {
			Log.e(TAG, "GlobalHighscore", ex);
		}
	}
	
	/**
	 * The score server's base address; the system property sbfingers.server names another.
	 */
	static String server() {
		return System.getProperty("sbfingers.server", "http://scores.example/sbfingers/");
	}

	/**
	 * The Context from the first call is kept and later arguments are ignored; there is no
	 * locking, so calls are expected from one thread.
	 */
	static GlobalHighscore instance(Context c) {
		if (_instance == null) {
			_instance = new GlobalHighscore(c);
		}
		return _instance;
	}
	
	Vector<Entry> getHighscore(String track) {
		return cache.get(track);
	}

	
	void fetchHighscore(String track, Runnable onCompleted) {
		DownloadScoresTask task = new DownloadScoresTask();
		onFetchCompleted = onCompleted;
		task.execute(track);
	}
	
	
	/**
	 * Needs a stamp for the track, which only a finished fetch sets; otherwise get returns null
	 * and unboxing throws. A table counts as old after 30 minutes, i.e. 1,800,000 ms.
	 */
	boolean isOld(String track) {
		long stamp = cacheStamps.get(track).longValue();
		if (System.currentTimeMillis() - stamp > 30*60*1000) {
			Log.d(TAG, "isOld " + track);
			return true;
		}
		return false;
	}
	
	
	/**
	 * A full cached table for the track wins over its top list.
	 */
	Vector<Entry> getTops(String track) {
		Log.d(TAG, "getTops " + track + " " + tops.keySet().toString());
		Vector<Entry> v = cache.get(track);
		if (v != null) return v;
		return tops.get(track);
	}
	
	
	void fetchTops(Runnable onCompleted) {
		DownloadTopsTask task = new DownloadTopsTask();
		onTopsCompleted = onCompleted;
		task.execute();
	}
	
	
	/**
	 * Inserts before the first entry with a strictly larger time, so ties rank after existing
	 * ones: times 10,20,30 and a new 20 give position 2. The table is capped at 100 and an upload
	 * starts only when the entry is placed. Returns the 0-based position, or -1 when it did not
	 * rank or no table is cached.
	 */
	int assimilate(String track, String trackCookie, Entry entry) {
		Vector<Entry> highscore = getHighscore(track);
		int pos = -1;
		if (highscore != null) {
			for (int i = 0; i < highscore.size(); i++) {
				if (entry.time < highscore.get(i).time) {
					pos = i;
					highscore.insertElementAt(entry, i);
					if (highscore.size() > 100) {
						highscore.removeElementAt(highscore.size() - 1);
					}
					UploadScoreTask task = new UploadScoreTask(track, trackCookie, entry);
					task.execute();
					break;
				}
			}
			// No slower entry was found, so the entry is appended only while the table holds fewer
			// than 100.
			if (pos == -1) {
				if (highscore.size() < 100) {
					highscore.insertElementAt(entry, highscore.size());
					UploadScoreTask task = new UploadScoreTask(track, trackCookie, entry);
					task.execute();
					pos = highscore.size() - 1;
				}
			}
		}
		return pos;
	}
	
	
	/**
	 * Parses response lines of the form rank:time:name:country:_:_:date into entries.
	 */
	class DownloadScoresTask extends AsyncTask<String, Void, Void> {
		String track;
		Vector<Entry> entries = new Vector<Entry>();
		
		static final String TAG = "DownloadScoresTask";
		
		@Override protected Void doInBackground(String... tracks) {
			BufferedReader r = null;
			track = tracks[0];
			Log.d(TAG, "doInBackground start:" + track);
			try {
				HttpClient client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet();
				URI uri = new URI(server() + "highscores.php?v=" + versionCode + "&track=" + track);
				httpGet.setURI(uri);
				HttpResponse response = client.execute(httpGet);
				r = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				int rank = 0;
				while (true) {
					String line = r.readLine();
					// A missing line or one shorter than 10 characters ends the list.
					if (line == null || line.length() < 10) break;
					StringTokenizer lst = new StringTokenizer(line, ":");
					int r2 = Integer.parseInt(lst.nextToken());
					// Ranks must run 1, 2, 3…; the first gap or repeat stops parsing.
					if (r2 == rank + 1) {
						int time = Integer.parseInt(lst.nextToken());
						String name = lst.nextToken();
						String country = lst.nextToken();
						lst.nextToken(); // unused field
						lst.nextToken(); // unused field
						String date = lst.nextToken();
						entries.add(new Entry(time, name, country, date));
						rank++;
					}
					else {
						break;
					}
				}
			}
			catch (URISyntaxException ex) {
				Log.e(TAG, "doInBackground URISyntaxException", ex);
			}
			catch (IOException ex) {
				Log.e(TAG, "doInBackground IOException", ex);
			}
			catch (NumberFormatException ex) {
				Log.e(TAG, "doInBackground NumberFormatException", ex);
			}
			catch (NoSuchElementException ex) {
				Log.e(TAG, "doInBackground NoSuchElementException", ex);
			}
			finally {
				if (r != null) {
					try {
						r.close();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}
		
		@Override protected void onPostExecute(Void v) {
			Log.d(TAG, "onPostExecute " + track + " " + entries.size());
			// Runs on the UI thread, so the hashtables are only written here, never from the
			// background thread.
			if (cache.get(track) != null) {
				// For the current track: If the http request has failed don't clear the current table.
				if (entries.size() > 0) {
					cache.put(track, entries);
				}
			}
			else {
				cache.put(track, entries);
			}
			// The stamp is refreshed even when a failed fetch kept the old table, so isOld will
			// not report that track for another 30 minutes.
			long stamp = System.currentTimeMillis();
			cacheStamps.put(track, stamp);
			if (onFetchCompleted != null) {
				onFetchCompleted.run();
				onFetchCompleted = null;
			}
		}
	}

	
	/**
	 * The response holds sections, each opened by a "track <name>" line and followed by rank lines
	 * in the same format as DownloadScoresTask.
	 */
	class DownloadTopsTask extends AsyncTask<Void, Void, Void> {
		Hashtable<String, Vector<Entry>> topsIn = new Hashtable<String, Vector<Entry>>();
		
		static final String TAG = "DownloadTopsTask";
		
		@Override protected Void doInBackground(Void... v) {
			BufferedReader r = null;
			Log.d(TAG, "doInBackground start");
			try {
				HttpClient client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet();
				URI uri = new URI(server() + "highscores.php?v=" + versionCode + "&track=tops");
				httpGet.setURI(uri);
				HttpResponse response = client.execute(httpGet);
				r = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				int rank = 0;
				String track = null;
				Vector<Entry> entries = null;
				while (true) {
					String line = r.readLine();
					// This length check runs before the header test, so a header line needs a
					// track name of at least 4 characters ("track " is 6).
					if (line == null || line.length() < 10) break;
					if (line.startsWith("track ")) {
						// Stores the previous section before starting the next; rank restarts so
						// each section begins at 1.
						if (track != null) {
							topsIn.put(track, entries);
						}
						track = line.substring(6);
						entries = new Vector<Entry>();
						rank = 0;
						continue;
					}
					StringTokenizer lst = new StringTokenizer(line, ":");
					int r2 = Integer.parseInt(lst.nextToken());
					if (r2 == rank + 1) {
						int time = Integer.parseInt(lst.nextToken());
						String name = lst.nextToken();
						String country = lst.nextToken();
						lst.nextToken(); // unused field
						lst.nextToken(); // unused field
						String date = lst.nextToken();
						entries.add(new Entry(time, name, country, date));
						rank++;
					}
					else {
						break;
					}
				}
				// Stores the last section; this is skipped when an exception is thrown, so only
				// sections closed before the error survive.
				if (track != null) {
					topsIn.put(track, entries);
				}
			}
			catch (URISyntaxException ex) {
				Log.e(TAG, "doInBackground URISyntaxException", ex);
			}
			catch (IOException ex) {
				Log.e(TAG, "doInBackground IOException", ex);
			}
			catch (NumberFormatException ex) {
				Log.e(TAG, "doInBackground NumberFormatException", ex);
			}
			catch (NoSuchElementException ex) {
				Log.e(TAG, "doInBackground NoSuchElementException", ex);
			}
			finally {
				if (r != null) {
					try {
						r.close();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}
		
		@Override protected void onPostExecute(Void v) {
			Log.d(TAG, "onPostExecute tracks " + topsIn.size());
			// If the http request has failed don't clear the fetched tops.
			if (topsIn.size() > 0) {
				// A reference swap on the UI thread; getTops sees either the old map or the new
				// one.
				tops = topsIn;
			}

			if (onTopsCompleted != null) {
				onTopsCompleted.run();
				onTopsCompleted = null;
			}
		}
	}

	
	class UploadScoreTask extends AsyncTask<Void, Void, Void> {
		String track;
		String trackCookie;
		Entry entry;
		boolean succeeded = false;
		
		static final String TAG = "UploadScoreTask";

		UploadScoreTask(String track, String trackCookie, Entry entry) {
			this.track = track;
			this.trackCookie = trackCookie;
			this.entry = entry;
		}
		
		@Override protected Void doInBackground(Void... v) {
			BufferedReader r = null;
			Log.d(TAG, "doInBackground start:" + track);
			try {
				HttpClient client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet();
				// Only the name is URL-encoded; the other query values go in as they are.
				String name = URLEncoder.encode(entry.name, "utf-8");
				URI uri = new URI(server() + "highscore.php?v=" + versionCode + "&track=" + track + "&time=" + entry.time + "&name=" + name + "&country=" + entry.country + "&cookie=" + trackCookie);
				httpGet.setURI(uri);
				String sign = sign(entry.time, track);
				httpGet.addHeader("X-Signature", sign);
				HttpResponse response = client.execute(httpGet);
				r = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String line = r.readLine();
				Log.d(TAG, "doInBackground: " + line);
				// Success requires the first response line to be exactly "OK"; onPostExecute reads
				// the flag.
				if ("OK".equals(line)) {
					succeeded = true;
				}
			}
			catch (URISyntaxException ex) {
				Log.e(TAG, "doInBackground URISyntaxException", ex);
			}
			catch (IOException ex) {
				Log.e(TAG, "doInBackground IOException", ex);
			}
			finally {
				if (r != null) {
					try {
						r.close();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}
		
		
		/**
		 * Example: time 5000, key 123, track "ab" (97+98=195) gives newTime 4682, num 9364, n
		 * 364+1000=1364, and the result "1364123". The last three characters are always the key,
		 * since it lies in 100–999.
		 */
		String sign(int time, String track) {
			// Check value built from the time, a random 3-digit key and the track name characters,
			// followed by the key itself.
			int key = new Random(System.currentTimeMillis()).nextInt(900) + 100;
			int keySum = 0;
			for (int i = 0; i < track.length(); i++) {
				char c = track.charAt(i);
				keySum += c;
			}
			int newTime = time - key - keySum;
			int num = newTime * 2;
			// For a negative num, % keeps the sign: num -364 gives n 636.
			int n = (num % 1000) + 1000;
			return "" + n + key;
		}
		
		
		/**
		 * Shows the toast on the UI thread, using the Context the singleton stored.
		 */
		@Override protected void onPostExecute(Void v) {
			if (!succeeded) {
				Toast.makeText(context, "Failed to upload score.", Toast.LENGTH_LONG).show();
			}
		}
	}
}
