package com.calletra.mobile.sonhoo.util;

import java.util.regex.Pattern;

/**
 * Format checks of the input forms. Every check returns false for null.
 */
public class InputValidator {
	/** Mainland mobile number: 11 digits starting with 13–19. */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** Fixed-line number: optional area code (0 plus 2–3 digits, optional '-'), 7–8 digits, optional extension. */
	private static final Pattern PHONE = Pattern.compile("^(0\\d{2,3}-?)?[1-9]\\d{6,7}(-\\d{1,6})?$");
	/** 4–20 letters, digits or '_', starting with a letter. */
	private static final Pattern USERNAME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_]{3,19}$");
	/** 6–20 visible characters without spaces. */
	private static final Pattern PASSWORD = Pattern.compile("^\\S{6,20}$");
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	private static final Pattern POSTCODE = Pattern.compile("^\\d{6}$");
	/** Signed integer, or blank (its callers count a blank discount as 0). */
	private static final Pattern INTEGER = Pattern.compile("^(-?\\d+)?$");
	/** Unsigned digits only. */
	private static final Pattern NUMERIC = Pattern.compile("^\\d+$");

	private static boolean matches(Pattern pattern, String value) {
		return value != null && pattern.matcher(value.trim()).matches();
	}

	public static boolean isValidMobile(String value) {
		return matches(MOBILE, value);
	}

	/** A fixed-line (landline) number. */
	public static boolean isPhoneNumber(String value) {
		return matches(PHONE, value);
	}

	public static boolean isValidUsername(String value) {
		return matches(USERNAME, value);
	}

	public static boolean isValidPassword(String value) {
		return matches(PASSWORD, value);
	}

	public static boolean isValidEmail(String value) {
		return matches(EMAIL, value);
	}

	public static boolean isPostcode(String value) {
		return matches(POSTCODE, value);
	}

	public static boolean isInteger(String value) {
		return matches(INTEGER, value);
	}

	public static boolean isNumeric(String value) {
		return matches(NUMERIC, value);
	}
}
