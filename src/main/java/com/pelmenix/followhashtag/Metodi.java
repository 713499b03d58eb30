package com.pelmenix.followhashtag;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helpers shared by the screens.
 */
public class Metodi {

	/**
	 * With verso 1 turns a shown language name into its code, with 0 a code back into its name.
	 * A value that the map doesn't hold comes back as it was given.
	 */
	public static String convertiLanguageCode(String valore, int verso, LinkedHashMap<String, String> lingue) {
		if (verso == 1)
			return lingue.containsKey(valore) ? lingue.get(valore) : valore;
		// Reverse lookup: if several names share a code, the first in map order wins.
		for (Map.Entry<String, String> lingua : lingue.entrySet())
			if (lingua.getValue().equals(valore))
				return lingua.getKey();
		return valore;
	}
}
