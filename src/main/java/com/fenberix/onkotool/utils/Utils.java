package com.fenberix.onkotool.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Patterns;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Utils {

	/**
	 * The app's versionCode, sent with requests as "version".
	 */
	public static String getVersionCode(Context ctx) {
		try {
			return "" + ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return "0";
		}
	}

	public static String getCurrentYear() {
		return "" + Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * Whether the text is an e-mail address.
	 */
	public static boolean checkPattern(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * The day of the month of a date written in the given format, as two digits.
	 */
	public static String getOnlyDate(String date, String format) throws ParseException {
		return new SimpleDateFormat("dd", Locale.ENGLISH).format(new SimpleDateFormat(format, Locale.ENGLISH).parse(date));
	}

	/**
	 * The date's time stamp in milliseconds, for sorting by date.
	 */
	public static long convertDateInToTimestamp(String date, String format) throws ParseException {
		return new SimpleDateFormat(format, Locale.ENGLISH).parse(date).getTime();
	}
}
