package com.base.util;

import java.util.regex.Pattern;

/** Checks of what the user types in the account screens. */
public class ParamCheck {

	private static final Pattern PHONE = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
	public static final int PWD_MIN_LENGTH = 6;
	public static final int PWD_MAX_LENGTH = 16;

	/** A mobile number, as EditUserInfoActivity checks it. */
	public static boolean isPhone(String mobile) {
		return mobile != null && PHONE.matcher(mobile).matches();
	}

	public static boolean isPwdLengthValid(String pwd) {
		return pwd != null && pwd.length() >= PWD_MIN_LENGTH && pwd.length() <= PWD_MAX_LENGTH;
	}

	/** A new password: at least 8 characters, at most PWD_MAX_LENGTH. */
	public static boolean isPwdValid8(String pwd) {
		return pwd != null && pwd.length() >= 8 && pwd.length() <= PWD_MAX_LENGTH;
	}
}
