/*
 * Serves a fixed catalogue of tracks: get builds a new TrackInfo for an index from a switch, and
 * count gives how many indexes that switch covers. Each call returns a fresh object, so a caller
 * can change it without affecting later calls. Indexes 5 to 14 carry a set name, while 0 to 4
 * leave it null.
 */
package eldavan.sbfingers;

public class Tracks {

	/**
	 * Must equal the number of cases in get, 0 to 14, so that a loop from 0 to count() - 1 finds a
	 * track at every index.
	 */
	private static final int count = 15;

	static int count() {
		return count;
	}

	/**
	 * Any index outside 0 to 14 matches no case and comes back with every string null and mapId 0.
	 */
	static TrackInfo get(int i) {

		TrackInfo trackInfo = new TrackInfo();

		switch (i) {

			case 0:
				// trackId is a lowercase key without spaces or punctuation, kept separate from the
				// display name below.
				trackInfo.trackId = "chamonix";
				trackInfo.name = "Chamonix";
				// Two-letter lowercase country code.
				trackInfo.countryCode = "fr";
				trackInfo.description = "Straigh fast track, good for beginners. Chamonix hosted the Winter Olympic Games 1924.";
				// Drawable resource id of the pixel map, the same kind of int that Track's
				// constructor and asBitmap take as rid.
				trackInfo.mapId = R.drawable.track1;
				break;

			case 1:
				trackInfo.trackId = "stmoritz";
				trackInfo.name = "St. Moritz";
				trackInfo.countryCode = "ch";
				// Long descriptions are split by string concatenation, which still yields one
				// string.
				trackInfo.description = "Highly technical slow track. St. Moritz hosted the Winter Olympic Games 1928 " +
						"and 1948.";
				trackInfo.mapId = R.drawable.track2;
				break;

			case 2:
				trackInfo.trackId = "placid";
				trackInfo.name = "Lake Placid";
				trackInfo.countryCode = "us";
				trackInfo.description = "Watch out the rocks on this demanding track. Lake Placid hosted the Winter Olympic " +
						"Games 1932 and 1980.";
				trackInfo.mapId = R.drawable.track3;
				break;

			case 3:
				trackInfo.trackId = "garmisch";
				trackInfo.name = "Garmisch-Partenkirchen";
				trackInfo.countryCode = "de";
				trackInfo.description = "Trick or Treat. Garmisch-Partenkirchen the Winter Olympic Games 1936.";
				trackInfo.mapId = R.drawable.track4;
				break;

			case 4:
				trackInfo.trackId = "oslo";
				trackInfo.name = "Oslo";
				trackInfo.countryCode = "no";
				trackInfo.description = "Choose your path. Oslo the Winter Olympic Games 1952.";
				trackInfo.mapId = R.drawable.track5;
				break;

			case 5:
				trackInfo.trackId = "cortina";
				trackInfo.name = "Cortina d'Ampezzo";
				trackInfo.countryCode = "it";
				// First track with a set; from here through index 14 every track names trackset1.
				trackInfo.set = "trackset1";
				trackInfo.description = "Follow border of a forest. Hosted the Winter Olympic Games 1956.";
				trackInfo.mapId = R.drawable.track6;
				break;

			case 6:
				trackInfo.trackId = "squaw";
				trackInfo.name = "Squaw Valley";
				trackInfo.countryCode = "us";
				trackInfo.set = "trackset1";
				trackInfo.description = "Now this is tight! Hosted the Winter Olympic Games 1960.";
				trackInfo.mapId = R.drawable.track7;
				break;

			case 7:
				trackInfo.trackId = "innsbruck";
				trackInfo.name = "Innsbruck";
				trackInfo.countryCode = "at";
				trackInfo.set = "trackset1";
				trackInfo.description = "Road edged with stones. Hosted the Winter Olympic Games 1964 and 1976.";
				trackInfo.mapId = R.drawable.track8;
				break;

			case 8:
				trackInfo.trackId = "grenoble";
				trackInfo.name = "Grenoble";
				trackInfo.countryCode = "fr";
				trackInfo.set = "trackset1";
				trackInfo.description = "Lost in forest run down. Hosted the Winter Olympic Games 1968.";
				trackInfo.mapId = R.drawable.track9;
				break;

			case 9:
				trackInfo.trackId = "sapporo";
				trackInfo.name = "Sapporo";
				trackInfo.countryCode = "jp";
				trackInfo.set = "trackset1";
				trackInfo.description = "Enjoy the view and weather on this enjoyable track. Hosted the Winter Olympic " +
						"Games 1972.";
				trackInfo.mapId = R.drawable.track10;
				break;

			case 10:
				trackInfo.trackId = "calgary";
				trackInfo.name = "Calgary";
				trackInfo.countryCode = "ca";
				trackInfo.set = "trackset1";
				trackInfo.description = "Zig Zag. Hosted the Winter Olympic Games 1988.";
				trackInfo.mapId = R.drawable.track11;
				break;

			case 11:
				trackInfo.trackId = "albertville";
				trackInfo.name = "Albertville";
				trackInfo.countryCode = "fr";
				trackInfo.set = "trackset1";
				trackInfo.description = "Jardin à la française. Hosted the Winter Olympic Games 1992.";
				trackInfo.mapId = R.drawable.track12;
				break;

			case 12:
				trackInfo.trackId = "lillehammer";
				trackInfo.name = "Lillehammer";
				trackInfo.countryCode = "no";
				trackInfo.set = "trackset1";
				trackInfo.description = "Watch for  the  obstacles on this challenging track. Hosted the Winter Olympic Games 1994.";
				trackInfo.mapId = R.drawable.track13;
				break;

			case 13:
				trackInfo.trackId = "nagano";
				trackInfo.name = "Nagano";
				trackInfo.countryCode = "jp";
				trackInfo.set = "trackset1";
				trackInfo.description = "Extremely challening track. Not for beginners. Hosted the Winter Olympic Games 1998.";
				trackInfo.mapId = R.drawable.track14;
				break;

			case 14:
				trackInfo.trackId = "saltlake";
				trackInfo.name = "Salt Lake City";
				trackInfo.countryCode = "us";
				trackInfo.description = "Highly technical low pace track with so many ports. Hosted the Winter Olympic Games 2002.";
				trackInfo.mapId = R.drawable.track15;
				// Here set is assigned after mapId; the order of assignments within a case has no
				// effect.
				trackInfo.set = "trackset1";
				break;


		}

		return trackInfo;
	}

	/**
	 * Plain holder for the fields filled in by get.
	 */
	static class TrackInfo {
		/**
		 * Key for the track, distinct for every index in the switch.
		 */
		String trackId;
		String name;
		/**
		 * Display text that may contain non-ASCII characters, such as the accented letter at index
		 * 11.
		 */
		String description;
		String countryCode;
		/**
		 * Null for indexes 0 to 4.
		 */
		String set;
		/**
		 * Zero when get received an unknown index.
		 */
		int mapId;
	}
}
