/*
 * Static helpers for the external storage root: checking whether it is mounted, reporting its
 * total and free space in KB, and creating directories and writing files beneath it. The write
 * methods first make sure the directory exists, then return the written File on success or null
 * when the directory cannot be made or an I/O error occurs. The stream passed in for saving is
 * read to its end but not closed here.
 */
package com.telrodex.shankephone.component.ticket.util;

import android.os.Environment;
import android.os.StatFs;

import com.telrodex.framework.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    public static final String	TAG = "FileUtil";
    /**
     * Bytes read per chunk when copying an input stream to a file.
     */
    private static int			BUFFER_SIZE = 1024;

    private FileUtil() {
    }

    public static boolean isSdCardMounted() {
        // True only for the mounted state; read-only and other states return false.
        return Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED );
    }

    /**
     * 单位 KB
     */
    public static long getTotalSizeKb() {
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = fs.getBlockSize();
        long blockCount = fs.getBlockCount();
        // Block size times block count gives bytes, then divides down to KB; e.g. 4096-byte blocks
        // × 1000 blocks = 4,096,000 bytes → 4000 KB.
        return blockSize * blockCount / 1024;
    }

    /**
     * 单位 KB
     */
    public static long getAvailableSizeKb() {
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = fs.getBlockSize();
        long availableBlocks = fs.getAvailableBlocks();
        // Same arithmetic as getTotalSizeKb, but counting only the blocks still available.
        return blockSize * availableBlocks / 1024;
    }

    public static boolean existsInSdCard(String directory) {
        // Directory names are relative to the external storage root and joined with the platform
        // separator.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + directory);
        return file.exists();
    }

    public static boolean mkdirsInSdCard(String directory) {
        // Returns true without calling mkdirs when the path already exists; exists() does not
        // check whether the path is a directory.
        return existsInSdCard(directory) ? true : new File(Environment.getExternalStorageDirectory() + File.separator + directory).mkdirs();
    }

    /**
     * 写文件
     * 
     * @param directory
     *            省略create()步骤，自动创建目录
     */
    public static File writeTextToSdCard(String directory, String fileName, String content, boolean append) {
        // An empty charset makes the write use the platform default encoding.
        return writeTextToSdCardWithCharset(directory, fileName, content, "", append);
    }

    /**
     * 写文件
     * 
     * @param directory
     *            省略create()步骤，自动创建目录
     */
    public static File writeTextToSdCardWithCharset(String directory, String fileName, String content, String charset, boolean append) {
        File saveFile = null;
        OutputStream os = null;
        try {
            // If the directory cannot be created, no file is opened and null is returned.
            if( mkdirsInSdCard(directory) ) {
                saveFile = new File(Environment.getExternalStorageDirectory() + File.separator + directory + File.separator + fileName);
                // With append true the content is added to the end of the file; with false the
                // file is truncated first.
                os = new FileOutputStream(saveFile, append);
                if (charset.equals("")) {
                    os.write(content.getBytes());
                } else {
                    // An unknown charset name throws UnsupportedEncodingException, an IOException,
                    // so the method returns null.
                    os.write(content.getBytes(charset));
                }
                os.flush();
                return saveFile;
            } else {
                return null;
            }
        } catch (IOException e) {
            LogUtils.debug(TAG, "writeToSDCardFile:" + e.getMessage());
            saveFile = null;
        } finally {
            // The finally block also runs after the return inside try, so the stream is closed on
            // success and on failure; a close error is only printed.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        // Reached only after an IOException, which clears saveFile, so null is returned.
        return saveFile;
    }

    public static File saveStreamToSdCard(String directory, String fileName, InputStream stream) {
        OutputStream resourceStream = null;
        File saveFile = null;
        try {
            if (mkdirsInSdCard(directory) ) {
                saveFile = new File(Environment.getExternalStorageDirectory() + File.separator + directory + File.separator + fileName);
                // This always overwrites the file; there is no append option for streams.
                resourceStream = new FileOutputStream(saveFile);
                byte[] buffer = new byte[BUFFER_SIZE];
                int len = -1;
                // Only len bytes of each chunk are written, so a short final read adds no stale
                // bytes; e.g. a 2500-byte stream may arrive as 1024, 1024 and 452.
                while ((len = stream.read(buffer)) != -1) {
                    resourceStream.write(buffer, 0, len);
                }
                resourceStream.flush();
                return saveFile;
            } else {
                return null;
            }
        } catch (Exception e) {
            LogUtils.debug(TAG, "" + e.getMessage());
            saveFile = null;
            e.printStackTrace();

        } finally {
            // The output file is closed here, but the caller still owns the input stream and must
            // close it.
            try {
                resourceStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Reached only after an exception has cleared saveFile, so the result is null.
        return saveFile;
    }

    public static String getFileName(String path){
        // Returns the text after the last "/": "a/b/c.txt" gives "c.txt", a path without "/" is
        // returned whole, and "a/b/" gives "b" because split drops trailing empty strings.
        String[] str = path.split("/");
        return str[str.length - 1];
    }
}
