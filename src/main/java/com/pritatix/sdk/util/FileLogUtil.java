/*
 * Appends lines to files under external storage; the class lock keeps concurrent writers from
 * interleaving.
 */
package com.pritatix.sdk.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class FileLogUtil {

	/**
	 * 在外部存储下的相对路径文件末尾追加一行.
	 */
	public static synchronized void writeLog(String path, String msg) {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		// The mkdirs result is ignored, so a failure shows up when the stream opens.
		file.getParentFile().mkdirs();
		// true opens in append mode, and the writer closes after each line.
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
			writer.write(msg + "\n");
		} catch (Exception e) {
			BaseUtil.logErrorMsg(ConstantUtil.TAG, "写日志失败：" + e.getMessage());
		}
	}
}
