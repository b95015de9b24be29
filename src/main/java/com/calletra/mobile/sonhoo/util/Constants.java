package com.calletra.mobile.sonhoo.util;

import android.os.Environment;

import java.io.File;

public class Constants {

	/**
	 * Ends with a separator so file names can be appended directly.
	 */
	public static final String cameraDir = Environment
			.getExternalStorageDirectory().getAbsolutePath() + File.separator
			+ "sonhooForAndroid" + File.separator + "Camera" + File.separator;
	/**
	 * Mutable process-wide fields, shared by every caller.
	 */
	public static int versionCode = 0;
	public static String newVersionName = "NEWVERNAME";
	/** Where the new version's apk is downloaded from (SetOptionActivity's update download). */
	public static String downloadUrl = "";
	public static String updateNote = "";
	public static int state = 0;
}
