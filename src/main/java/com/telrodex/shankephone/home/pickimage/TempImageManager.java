/*
 * Decodes image files at reduced resolution and keeps one process-wide list of TempImageItem
 * objects that callers add to, remove from and clear through static methods.
 */
package com.telrodex.shankephone.home.pickimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class TempImageManager {
	/**
	 * Shared static list; getTempImages hands out this same list, not a copy, so callers see and
	 * change the same items.
	 */
	private static ArrayList<TempImageItem> tempImages = new ArrayList<TempImageItem>();
	
	
	public static int loadCount = 0;
	
	/**
	 * Decodes only the bounds first, then raises the power-of-two sample size until both sides fit
	 * within 1000 pixels. The file is reopened because the first decode consumed the stream.
	 * Example: 4000x3000 gives stage 2, inSampleSize 4, about 1000x750.
	 */
	public static Bitmap loadScaledBitmap(String path) throws IOException {
		int stage = 0;
		BufferedInputStream is = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, options);
		is.close();
		int maxSize = 1000;
		while(options.outWidth >> stage > maxSize
				|| options.outHeight >> stage > maxSize) {
			stage++;
		}
		is = new BufferedInputStream(new FileInputStream(new File(path)));
		options.inSampleSize = (int) Math.pow(2, stage);
		options.inJustDecodeBounds = false;
		
		try {
			return BitmapFactory.decodeStream(is, null, options);
		} finally {
			is.close();
		}
	}

	public static ArrayList<TempImageItem> getTempImages() {
		return tempImages;
	}
	
	public static void addTempImage(TempImageItem item) {
		tempImages.add(item);
	}
	
	public static void removeTempImage(TempImageItem item) {
		tempImages.remove(item);
	}
	
	public static void clearTempImages() {
		tempImages.clear();
	}
	
}
