/*
 * A reversible character substitution over a 65-entry table: each character found in the table is
 * moved forward by its index in the string, and the result is URL-encoded. decode undoes these
 * steps in reverse order.
 */
package com.torsalia.develop.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

/** 
 * fkey加密算法
 */
public class FkeyEncode {
	private final String[] mCodeList = { "W", "8", "X", "a", "6", "c", "R",
			"S", "1", "e", "f", "/", "g", "V", "i", "M", "j", "D", "k", "l",
			"m", "n", "o", "p", "2", "I", "q", "r", "s", "t", "u", "v", ".",
			"w", "3", "x", "y", "A", "z", "Z", "B", "C", "E", "5", "F", "4",
			"G", "H", "L", "b", "7", "J", "K", "0", ":", "N", "d", "O", "P",
			"Q", "T", "U", "Y", "h", "9" };

	private HashMap<String, Integer> mCodeMap = new HashMap<String, Integer>();

	public FkeyEncode() {
		for (int i = 0; i < mCodeList.length; i++) {
			mCodeMap.put(mCodeList[i], i);
		}
	}

	public String encode(String str) {
		// Null or empty input returns null, not an empty string.
		if (str == null || str.equals("")) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		int length = mCodeList.length;
		for (int i = 0; i < str.length(); i++) {
			String letter = str.substring(i, i + 1);
			if (mCodeMap.containsKey(letter)) {
				int p = mCodeMap.get(letter);
				// The table position is shifted by the character's index and wrapped into 0..64.
				// Position 60 at index 10 gives 70, which wraps to 5. The loop handles indexes
				// past 65 that need several wraps.
				p = p + i;
				while (p >= length) {
					p = p - length;
				}
				sb.append(mCodeList[p]);
			} else {
				// Characters not in the table pass through unchanged, so they also come back
				// unchanged from decode.
				sb.append(letter);
			}
		}
		try {
			return URLEncoder.encode(sb.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	public String decode(String str) {
		if (str == null || str.equals("")) {
			return null;
		}
		try {
			// URL-decoding must come first, because encode applied URL encoding last.
			str = URLDecoder.decode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		StringBuilder sb = new StringBuilder();
		int length = mCodeList.length;
		for (int i = 0; i < str.length(); i++) {
			String letter = str.substring(i, i + 1);
			if (mCodeMap.containsKey(letter)) {
				int p = mCodeMap.get(letter);
				// Subtracting the same index and adding 65 until non-negative reverses encode.
				// Position 5 at index 10 gives −5, which becomes 60.
				p = p - i;
				while (p < 0) {
					p = p + length;
				}
				sb.append(mCodeList[p]);
			} else {
				sb.append(letter);
			}
		}
		return sb.toString();
	}

}
