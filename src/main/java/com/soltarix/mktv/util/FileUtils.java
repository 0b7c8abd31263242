/*
 * Static helpers for files: a recursive delete, a recursive folder size, human-readable size text
 * and a stream copy that closes both ends. Each method works only on its arguments, with no shared
 * state.
 */
package com.soltarix.mktv.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

public class FileUtils {

    /**
     * 删除指定路径的文件
     * 
     * @param path
     */
    public static void deletePath(String path) {
        // The boolean from the recursive delete is dropped, so callers cannot tell whether
        // anything was removed.
        deleteRecursive(new File(path));
    }

    /**
     * 
     * 递归删除
     * 
     * @param fileOrDirectory
     * @return
     */

    private static boolean deleteRecursive(File fileOrDirectory) {
        // Children are deleted before their directory because File.delete fails on a non-empty
        // directory. The first child that cannot be deleted stops the walk and returns false,
        // leaving the remaining entries and the directory itself in place.
        boolean founded = false;
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] tmp = fileOrDirectory.list();
            if (tmp != null) {
                for (int i = 0; i < tmp.length; i++) {
                    File file = new File(fileOrDirectory, tmp[i]);
                    // 递归删除
                    if (!deleteRecursive(file)) {
                        return founded;
                    }
                }
            }
        }
        // Reached for plain files and for directories whose children have all been removed.
        return fileOrDirectory.delete();
    }

    /**
     * 计算文件夹大小
     * 
     * @param file
     * @return
     * @throws Exception
     */
    public static long getFolderSize(java.io.File file) throws Exception {
        long size = 0;
        try {
            // listFiles returns null for a plain file or an unreadable directory, which counts as
            // size 0.
            java.io.File[] fileList = file.listFiles();
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    // 如果下面还有文件
                    if (fileList[i].isDirectory()) {
                        // Only file lengths add up; directory entries themselves contribute
                        // nothing.
                        size = size + getFolderSize(fileList[i]);
                    } else {
                        size = size + fileList[i].length();
                    }
                }
            }
        } catch (Exception e) {

            // Any error is printed and the sum so far is returned, so the total can be partial.
            e.printStackTrace();

        }
        return size;
    }

    /**
     * 将文件大小转换规格
     * 
     * @param size 文件大小
     * @return
     */
    public static String formatFileSize(double size) {
        // Each step divides by 1024, and the first unit whose value is below 1024 is used, rounded
        // half-up to two places. 1536 gives KB 1.5 and "1.50KB"; 500 stays below 1 KB and prints
        // as "500.0Byte" because size is a double; 0 gives "0KB".
        String fileSizeString;
        double KB = size / 1024;
        if (KB < 1) {
            if (KB == 0)
                fileSizeString = "0KB";
            else
                fileSizeString = size + "Byte";
        } else {
            double MB = KB / 1024;
            if (MB < 1) {
                // Going through Double.toString keeps BigDecimal from taking the binary expansion
                // of the double, so 1.5 is rounded as the decimal 1.5.
                BigDecimal bigDecimal = new BigDecimal(Double.toString(KB));
                fileSizeString = bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
            } else {
                double GB = MB / 1024;
                if (GB < 1) {
                    BigDecimal bigDecimal = new BigDecimal(Double.toString(MB));
                    fileSizeString = bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
                } else {
                    double TB = GB / 1024;
                    if (TB < 1) {
                        BigDecimal bigDecimal = new BigDecimal(Double.toString(GB));
                        fileSizeString = bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
                    } else {
                        BigDecimal bigDecimal = new BigDecimal(TB);
                        fileSizeString = bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
                    }
                }
            }

        }
        return fileSizeString;
    }

    /**
     * Copies a stream to another and closes both.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        // Reads in 8 KiB blocks until end of stream and returns the number of bytes copied.
        long total = 0;
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                total += n;
            }
            out.flush();
        } finally {
            // The nested finally closes out even when closing in throws.
            try {
                in.close();
            } finally {
                out.close();
            }
        }
        return total;
    }
}
