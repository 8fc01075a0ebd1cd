/*
 * Saves, loads and deletes whole UTF-8 files in one fixed directory on external storage, with each
 * path built by getSdkFile.
 */
package com.pritatix.sdk.util;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 外部存储pritatixSdk目录下的数据文件.
 */
public class FileUtil {

	/**
	 * Package-private, so only classes in this package build these paths.
	 */
	static File getSdkFile(String fileName) {
		return new File(new File(Environment.getExternalStorageDirectory(), "pritatixSdk"), fileName);
	}

	public static void savePritatixData(String data, String fileName) throws Exception {
		File file = getSdkFile(fileName);
		file.getParentFile().mkdirs();
		// Replaces any existing content of the file.
		Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * 文件不存在时返回null.
	 */
	public static String loadPritatixData(String fileName) throws Exception {
		File file = getSdkFile(fileName);
		if (!file.exists()) {
			return null;
		}
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	public static void deletePritatixFile(String fileName) {
		// The delete result is ignored, so a missing file is not an error.
		getSdkFile(fileName).delete();
	}
}
