package com.velvaren.group.util;

import com.velvaren.group.common.DfcyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * 列表缓存: a list of Serializable items kept in a file of the app's private files directory,
 * so a screen can show the last answer when the network fails.
 */
public class FileUtils {

	/** 保存列表; a failure is only logged */
	public static void saveListToFile(List<?> list, String fileName) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(getFile(fileName)));
			out.writeObject(list);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/** 读取列表; null when the file is missing or unreadable */
	public static List<?> loadListFromFile(String fileName) {
		File file = getFile(fileName);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return (List<?>) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private static File getFile(String fileName) {
		return new File(DfcyApplication.getInstance().getFilesDir(), fileName);
	}
}
