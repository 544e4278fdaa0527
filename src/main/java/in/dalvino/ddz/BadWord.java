/*
 * Loads a word list once per class from the classpath resource /blockWord.txt. It then offers
 * three lookups against that list: the first listed word found in any given text, a yes/no test,
 * and masking of each found word.
 */
package in.dalvino.ddz;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class BadWord {
	
	private static List<String> words = new ArrayList<String>();

	static {
		// Lines split on '|' with blank pieces dropped, so "a||b" adds "a" and "b", untrimmed. A
		// missing resource or read error becomes a RuntimeException during class initialisation.
		try (InputStream inputStream = BadWord.class.getResourceAsStream("/blockWord.txt");
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));) {
			String lineString = null;
			while ((lineString = reader.readLine()) != null) {
				String[] split = lineString.split("\\|");
				for (String itemString : split) {
					if (isBlank(itemString)) {
						continue;
					}

					words.add(itemString);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException("初始化敏感词失败", e);
		}
	}

	public static boolean isBlank(String str) {
		if (str == null || str.trim().length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Words are scanned in file order, so the earliest listed word found in any non-null content
	 * wins. The method returns null when nothing matches.
	 */
	public String check(String... contents) {
		for (String word : words) {
			for (String content : contents) {
				if (content != null && content.indexOf(word) >= 0) {
					return word;
				}
			}
		}
		return null;
	}

	public boolean isContain(String content) {
		for (String word : words) {
			if (content != null && content.indexOf(word) >= 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each found word becomes replaceChar repeated to its length, so "ab" with "*" gives "**".
	 * Later words are matched against the already masked text.
	 */
	public String replace(String str, String replaceChar) {
		for (String word : words) {
			if (str.indexOf(word) >= 0) {
				String reChar = "";
				for (int i = 0; i < word.length(); i++) {
					reChar += replaceChar;
				}
				str = str.replace(word, reChar);
			}
		}
		return str;
	}
}
