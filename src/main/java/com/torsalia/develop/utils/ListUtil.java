package com.torsalia.develop.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListUtil {
	public static <T> List<T> disruptList(List<T> list) {
		if (list != null) {
			List<T> pack = new ArrayList<T>(list);
			List<T> shuffled = new ArrayList<T>();
			final int NUM_CARDS = pack.size();
			while (pack.size() > 0) {
				// Picking a card at random
				int random = (int) (Math.random() * NUM_CARDS * 100);
				// Scaling it to the deck
				random %= pack.size();
				// Removing it from the pack and placing onto the table
				shuffled.add(pack.remove(random));

			}
			return shuffled;
		} else {
			return null;
		}
	}

	public static List<String> stringsToList(String[] array) {
		if (array != null)
			return new ArrayList<String>(Arrays.asList(array));
		return null;
	}
}
