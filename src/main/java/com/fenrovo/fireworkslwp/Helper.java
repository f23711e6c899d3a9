/*
 * Maps each row of the location spinner to a city id, a label resource, an image resource and a
 * download file name through parallel arrays sharing one index. The lookups scan city_values or
 * city_filenames and return the entry at the first matching row.
 */
package com.fenrovo.fireworkslwp;

public class Helper {

	public static final int CITY_STOCKHOLM = 1;
	public static final int CITY_LONDON = 2;
	public static final int CITY_NEW_YORK = 3;
	public static final int CITY_MOSCOW = 4;
	public static final int CITY_BERLIN = 5;
	public static final int SEORAKSHAN_NATIONAL_PARK = 6;
	public static final int CITY_PARIS = 8;
	public static final int CITY_TORONTO = 9;
	public static final int CITY_KIEV = 10;
	public static final int CITY_SEATTLE = 11;
	public static final int CITY_PRAGUE = 7;

	/**
	 * All four tables must keep the same length and order, since index i describes spinner row i.
	 */
	public static final int[] city_texts = { R.string.bundled, R.string.stockholm,
			R.string.london, R.string.newYork, R.string.moscow,
			R.string.downloadable, R.string.paris, R.string.berlin,
			R.string.seattle, R.string.toronto, R.string.kiev,
			R.string.seoraksan, R.string.prague };

	/**
	 * -1 marks the two header rows, so any lookup by -1 hits row 0.
	 */
	public static final int[] city_values = { -1, CITY_STOCKHOLM, CITY_LONDON,
			CITY_NEW_YORK, CITY_MOSCOW, -1, CITY_PARIS, CITY_BERLIN,
			CITY_SEATTLE, CITY_TORONTO, CITY_KIEV, SEORAKSHAN_NATIONAL_PARK, CITY_PRAGUE };

	/**
	 * -2 marks a header, -1 marks a city fetched by file name, and any other value is a bundled
	 * drawable. For example, CITY_BERLIN (5) sits at row 7 and gives -1.
	 */
	public static final int[] city_drawables = { -2, R.drawable.landscape,
			R.drawable.london, R.drawable.manhattan, R.drawable.moscow, -2, -1, -1, -1, -1, -1, -1, -1 };

	public static final String[] city_filenames = { "", "", "", "", "", "",
			"paris_01.png", "berlin_01.png", "winter-seattle_01.png",
			"toronto_02.png", "kiev_01.png", "seoraksan_01.png", "prague_02.png" };

	public static int cityPosition(int selectedCity) {
		for (int i = 0; i < city_values.length; i++)
			if (city_values[i] == selectedCity)
				return i;
		// Unknown ids fall back to row 1.
		return 1;
	}

	public static int getStringResource(int selectedCity) {
		for (int i = 0; i < city_values.length; i++)
			if (city_values[i] == selectedCity)
				return city_texts[i];
		return -1;
	}

	public static int getDrawableResource(int selectedCity) {
		for (int i = 0; i < city_values.length; i++)
			if (city_values[i] == selectedCity)
				return city_drawables[i];
		return -1;
	}

	public static String getFileName(int selectedCity) {
		for (int i = 0; i < city_values.length; i++)
			if (city_values[i] == selectedCity)
				return city_filenames[i];
		return "";
	}

	/**
	 * Reverse lookup by file name; for example, "paris_01.png" matches row 6 and gives 8.
	 */
	public static int getModelId(String fileName) {
		for (int i = 0; i < city_filenames.length; i++)
			if (city_filenames[i].equals(fileName))
				return city_values[i];
		return -1;
	}

}
