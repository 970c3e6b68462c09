/*
 * Turns text into a QR code bitmap. ZXing encodes the UTF-8 text into a square matrix of the
 * requested size, and each module becomes a black or white pixel. The white margin is then trimmed
 * to CROP_PADDING pixels on every side, using the position of the first black pixel.
 */
package com.telrodex.framework.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public final class QrCodeEncoder {
	private static final String LOG_TAG = "EncodingHandler";
	private static final int BLACK_COLOR = 0xff000000;
	private static final int WHITE_COLOR = 0xffffffff;
	private static final int CROP_PADDING = 10;
	
	/**
	 * 根据文本内容生成二维码图片
	 */
	public static Bitmap createQrBitmap(String content, int survey) throws WriterException {
		Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();  
	    hst.put(EncodeHintType.CHARACTER_SET, "utf-8");  
		BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, survey, survey, hst);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		int l = 0, t = 0;
		boolean f = false;
		for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Records only the first black pixel in row-major order, which is the top-left
                    // corner of the code.
                    if (!f) {
                    	f = true;
                    	l = x;
                    	t = y;
                    }
                    pixels[y * width + x] = BLACK_COLOR;
                } else {
                	pixels[y * width + x] = WHITE_COLOR;
                }
            }
        }
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		
		//以第一个黑色像素为准裁掉多余白边，四周保留CROP_PADDING像素
		if (l > CROP_PADDING) {
			l -= CROP_PADDING;;
			t -= CROP_PADDING;;
			if ((l >= 0) && (t >= 0)) {
				width = width - l * 2;
				height = height - t * 2;
				bitmap = Bitmap.createBitmap(bitmap, l, t, width, height);
			}
		}
		return bitmap;
	}
	
}
