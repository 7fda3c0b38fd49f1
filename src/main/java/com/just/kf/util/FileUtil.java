/*
 * Offers small file helpers: delete, an existence check, and a one-time copy of an asset to a
 * given path.
 */
package com.just.kf.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作
 */
public final class FileUtil {

	private FileUtil() {
	}

	/**
	 * 删除文件
	 */
	public static boolean delete(String path) {
		// Returns false when the file was not deleted, including when it did not exist.
		return new File(path).delete();
	}

	/**
	 * 文件是否存在
	 */
	public static boolean exists(String path) {
		return new File(path).exists();
	}

	/**
	 * 把assets里的文件复制到destPath；destPath已有文件时不复制，保留本地数据
	 * @return 复制了或已存在为true，复制失败为false
	 */
	public static boolean copyAsset(Context context, String destPath, String assetName) {
		File dest = new File(destPath);
		// Any existing file counts as success, even if it differs from the asset, so local changes
		// survive.
		if (dest.exists()) {
			return true;
		}
		// Missing parent directories are created before the output stream opens.
		dest.getParentFile().mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(assetName);
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int len;
			// Copies in 8 KB chunks until read returns -1 at end of asset.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// 复制了一半的文件不留下
			dest.delete();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
