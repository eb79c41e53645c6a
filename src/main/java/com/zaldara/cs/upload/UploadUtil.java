package com.zaldara.cs.upload;

import com.zaldara.cs.util.FileUtils;

import java.io.File;

/**
 * 上传目录的文件操作
 */
public class UploadUtil {

	/**
	 * 删除目录下的全部文件，目录本身保留
	 */
	public static void deleteFile(String dir) {
		File[] files = listFiles(dir);
		for (int i = 0; i < files.length; i++) {
			FileUtils.deleteFile(files[i]);
		}
	}

	/**
	 * 目录下的文件名，以;分隔；没有文件时为""
	 */
	public static String assemblyStr(String dir) {
		return assemblyStr(dir, false);
	}

	/**
	 * 目录下的文件，以;分隔；isUpload为true时是完整路径（供上传读取），否则只是文件名
	 */
	public static String assemblyStr(String dir, boolean isUpload) {
		StringBuilder sb = new StringBuilder();
		for (File file : listFiles(dir)) {
			if (file.isFile()) {
				if (sb.length() > 0) {
					sb.append(";");
				}
				sb.append(isUpload ? file.getPath() : file.getName());
			}
		}
		return sb.toString();
	}

	private static File[] listFiles(String dir) {
		File[] files = dir == null ? null : new File(dir).listFiles();
		return files == null ? new File[0] : files;
	}
}
