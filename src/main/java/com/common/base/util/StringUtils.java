package com.common.base.util;

import java.util.regex.Pattern;

public class StringUtils {

	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	private static final Pattern PWD = Pattern.compile("^[0-9A-Za-z]{1,20}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * An 11-digit mainland mobile number starting with 1.
	 */
	public static boolean CheckIsPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	/**
	 * Up to 20 digits or letters; callers check the minimum length themselves.
	 */
	public static boolean CheckIsPwd(String pwd) {
		return pwd != null && PWD.matcher(pwd).matches();
	}

	public static boolean CheckIsEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
