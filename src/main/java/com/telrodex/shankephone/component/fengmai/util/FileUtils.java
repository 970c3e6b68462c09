package com.telrodex.shankephone.component.fengmai.util;

import android.content.Context;

import java.io.File;

/**
 * Files and free space.
 */
public class FileUtils {

    public static File getExternalFilesDir(Context context, String type) {
        return context.getExternalFilesDir(type);
    }

    /** Free bytes on the volume of the folder; 0 when there is no folder. */
    public static long getAvailableSpace(File folder) {
        return folder == null ? 0 : folder.getUsableSpace();
    }
}
