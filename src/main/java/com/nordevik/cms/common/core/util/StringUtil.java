package com.nordevik.cms.common.core.util;

import java.security.MessageDigest;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串处理的公用类
 */
public class StringUtil {

	/**
	 * null or blank
	 */
	public static boolean isEmpty(String str) {
		// Blank means only characters that trim removes, which are those at or below the space
		// character.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * null stays null
	 */
	public static String trim(String str) {
		return str == null ? null : str.trim();
	}

	/**
	 * null becomes ""
	 */
	public static String convert(String str) {
		return str == null ? "" : str;
	}

	/**
	 * null becomes ""
	 */
	public static Object convert(Object obj) {
		return obj == null ? "" : obj;
	}

	public static boolean contains(String str, String searchStr) {
		// A null on either side gives false instead of throwing.
		return str != null && searchStr != null && str.indexOf(searchStr) != -1;
	}

	public static boolean contains(String[] array, String str) {
		if (array != null) {
			for (String item : array) {
				// A null item never matches, so contains(array, null) is false.
				if (item != null && item.equals(str)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Replaces every occurrence of oldStr.
	 */
	public static String replace(String str, String oldStr, String newStr) {
		// Only str may be null; a null oldStr or newStr makes String.replace throw.
		return str == null ? null : str.replace(oldStr, newStr);
	}

	/**
	 * With wholeWord, replaces only the occurrences not followed by a word character, so ":id"
	 * leaves ":ids" alone.
	 */
	public static String replace(String str, String oldStr, String newStr, boolean wholeWord) {
		if (str == null || !wholeWord) {
			return replace(str, oldStr, newStr);
		}
		// quote and quoteReplacement make oldStr and newStr literal, so "$" or "." in them means
		// nothing to the regex. The lookahead checks only the next character.
		return str.replaceAll(Pattern.quote(oldStr) + "(?!\\w)", Matcher.quoteReplacement(newStr));
	}

	/**
	 * Drops prefix from the start of str, e.g. ",1,2" with "," gives "1,2".
	 */
	public static String replaceFirst(String str, String prefix) {
		// Only one leading prefix is dropped: ",,1" with "," gives ",1".
		if (str != null && str.startsWith(prefix)) {
			return str.substring(prefix.length());
		}
		return str;
	}

	/**
	 * Replaces what regex matches, ignoring case, with replacement taken literally.
	 */
	public static String replaceIgnoreCase(String str, String replacement, String regex) {
		// regex is a pattern, not literal text, and a null str throws.
		return Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(str).replaceAll(Matcher.quoteReplacement(replacement));
	}

	/**
	 * Drops repeated items of a comma-separated list, keeping the first of each in order.
	 */
	public static String clearRepeat(String str) {
		if (str == null) {
			return null;
		}
		Set<String> items = new LinkedHashSet<String>();
		// Limit -1 keeps empty items. Items are not trimmed, so "a,,b,," gives "a,,b" and "1, 1"
		// keeps both.
		for (String item : str.split(",", -1)) {
			items.add(item);
		}
		return String.join(",", items);
	}

	/**
	 * Puts an HQL statement on one line with single spaces.
	 */
	public static String formatHql(String hql) {
		// \s+ also matches tabs and line breaks, and it squeezes spaces inside quoted literals
		// too.
		return hql == null ? null : hql.replaceAll("\\s+", " ").trim();
	}

	/**
	 * Puts an SQL statement on one line with single spaces.
	 */
	public static String formatSql(String sql) {
		return formatHql(sql);
	}

	/**
	 * Drops spaces and thousands separators, e.g. "1,000 " gives "1000".
	 */
	public static String trimNumber(String number) {
		// Only whitespace and commas go; a dot stays, so "1.000,5" gives "1.0005".
		return number == null ? null : number.replaceAll("[\\s,]", "");
	}

	/**
	 * MD5 hex digest of this machine's MAC address.
	 */
	public static String getMACMD5() throws Exception {
		// The 16 digest bytes become 32 lowercase hex characters.
		byte[] digest = MessageDigest.getInstance("MD5").digest(GetNetMAC.getPhysicalAddress().getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// & 0xff gives a value from 0 to 255, which prints as exactly two digits.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
