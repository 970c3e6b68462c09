/*
 * Gives the location of cached metro files: a metro folder under the app's cache parent directory.
 */
package com.telrodex.framework.downloadlibrary;

import android.content.Context;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.util.ClickUtils;

import java.io.File;

/**
 * 下载文件的存放位置
 */
public class DownloadConstants {
    private static final String METRO_DIR = "metro";

    /**
     * 地铁线路图缓存目录：缓存目录/TelroDex/metro，每个城市一个以城市编码命名的子目录
     */
    public static File getMetroCacheDir(Context context) {
        // Only a path is built here; nothing is created on disk.
        return new File(ClickUtils.getDiskCacheDir(context, MApplication.PARENT_CACHE_DIR), METRO_DIR);
    }
}
