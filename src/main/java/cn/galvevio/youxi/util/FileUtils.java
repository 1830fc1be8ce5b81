/*
 * File helpers working on paths given as text: append UTF-8 text to a file, read a whole file back
 * as UTF-8, and delete a file or a whole tree. Append and read swallow I/O errors instead of
 * throwing them.
 */
package cn.galvevio.youxi.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	/** 把 text 加到 dir 下的 fileName 末尾（没有时新建） */
	public static void appendFile(String text, String dir, String fileName) {
		FileOutputStream out = null;
		try {
			// Creates the directory and any missing parents. The result is ignored, so a directory
			// that already exists is fine.
			new File(dir).mkdirs();
			// Passing true opens the file in append mode, so earlier content is kept.
			out = new FileOutputStream(new File(dir, fileName), true);
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			StreamUtils.close(out);
		}
	}

	/** 文件内容，没有文件或读不出时为空串 */
	public static String readString(Context context, String dir, String fileName) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(new File(dir, fileName));
			return new String(StreamUtils.toByte(in), "UTF-8");
		} catch (IOException e) {
			return "";
		} finally {
			StreamUtils.close(in);
		}
	}

	/** 删除文件，或目录及其中的一切 */
	public static void deleteFiles(String path) {
		delete(new File(path));
	}

	private static void delete(File file) {
		// listFiles gives null for a plain file or a missing path, so the recursion stops there.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// Children are removed first because a directory is only deleted once it is empty.
		file.delete();
	}
}
