/*
 * Measures a file, or a directory by adding up every file beneath it recursively. The byte total
 * is then converted to B, KB, MB or GB and rounded to two decimals.
 */
package com.galvevio.anycheckclient.tools;

import java.io.File;
import java.math.BigDecimal;

public class FileSizeUtil {
	/**
	 * 文件或文件夹的大小，保留两位小数
	 * @param filePath 文件或文件夹路径，不存在时为0
	 * @param sizeType 1 B, 2 KB, 3 MB, 4 GB
	 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		File file = new File(filePath);
		long blockSize = 0;
		// A missing path leaves the total at 0, so the result is 0.0 in every unit.
		if (file.exists()) {
			if (file.isDirectory()) {
				blockSize = getFileSizes(file);
			} else {
				blockSize = file.length();
			}
		}
		return formatFileSize(blockSize, sizeType);
	}

	private static long getFileSizes(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		// A null from listFiles, for example on an unreadable directory, counts as 0 bytes.
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					size += getFileSizes(f);
				} else {
					size += f.length();
				}
			}
		}
		return size;
	}

	private static double formatFileSize(long fileSize, int sizeType) {
		double size;
		switch (sizeType) {
		case 2:
			size = fileSize / 1024.0;
			break;
		case 3:
			size = fileSize / 1048576.0;
			break;
		case 4:
			size = fileSize / 1073741824.0;
			break;
		// Any sizeType other than 2, 3 or 4 returns plain bytes.
		default:
			size = fileSize;
			break;
		}
		// Rounds HALF_UP to two places: 1536 bytes as KB gives 1.5, and 1000 bytes as MB gives
		// 0.00095…, which becomes 0.0.
		return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
