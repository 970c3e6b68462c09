/*
 * Loads images from file paths at reduced resolution, optionally turns them by the EXIF
 * orientation or a given angle, and encodes them as PNG or JPEG bytes, files or Base64 text.
 * Decoding follows a two-pass pattern: a bounds-only decode fills outWidth and outHeight, a sample
 * size is computed from them, and a second decode loads the smaller bitmap. Several compression
 * methods recycle the bitmaps they create in finally blocks and turn exceptions into a null
 * result. The remaining helpers handle a cache directory on external storage, file names and
 * deletion.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片处理工具
 */
@SuppressLint("SimpleDateFormat")
public class ImageFileUtil {
    private static final String TAG = "FileUtil";

    /**
     * 将大图压缩后保存为文件
     *
     * @param fromFilePath 原文件路径
     * @param toFilePath   目标文件路径
     * @return
     */
    public static File compressImageToFile(String fromFilePath, String toFilePath) {
        File file = null;
        // The image is decoded small first, then a rotated copy is built from the EXIF angle.
        Bitmap bitmapWithSmallSize = decodeSampledBitmap(fromFilePath);
        // 根据EXIF方向信息，将图片调转成正确方向
        Bitmap bitmap = rotateBitmapByExif(fromFilePath, bitmapWithSmallSize);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (bitmap != null) {
            // PNG is lossless, so the encoder ignores the quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bytes = baos.toByteArray();
            try {
                // If the write fails the exception is printed and null is returned. If decoding
                // failed, bitmap is null and no file is written at all.
                file = writeBytesToFile(bytes, toFilePath);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // rotateBitmap may hand back the same object when no turn is needed, and the
                // isRecycled checks keep that object from being recycled twice.
                if (null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                if (null != bitmapWithSmallSize && !bitmapWithSmallSize.isRecycled()) {
                    bitmapWithSmallSize.recycle();
                }
            }
        }
        return file;
    }

    /**
     * 将大图压缩为JPEG字节数据
     *
     * @param filePath 原文件路径
     * @param fileName 目标文件名
     * @return
     */
    public static byte[] compressImageToBytes(String filePath, String fileName) {
        Bitmap bitmap = null;
        byte[] bytes = null;
        try {
            // Samples toward 480x800 in RGB_565. An unreadable path yields a null bitmap, so
            // compress throws, the catch takes over and null is returned.
            bitmap = decodeSmallBitmap(filePath);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
            bytes = baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return bytes;
    }

    /**
     * 获取缓存目录中对应的图片文件
     *
     * @param imagePath
     * @return
     */
    public static File getCacheImageFile(String imagePath) {
        File imgFile = null;
        try {
            // A file is resolved only when external storage is mounted; otherwise the result is
            // null and no directory is created.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File sdCardDir = Environment.getExternalStorageDirectory();// 获取根目录
                String fileName = getFileName(imagePath);
                // The cacheImg folder sits directly under the external storage root and is created
                // on first use.
                File cacheImgDir = new File(sdCardDir.getCanonicalPath() + File.separator + "cacheImg");
                if (!cacheImgDir.exists()) {
                    cacheImgDir.mkdirs();
                }
                // A path rejected by getFileName gives a null result. The returned File need not
                // exist yet; the log line reports whether it does.
                if (null != fileName) {
                    imgFile = new File(cacheImgDir, fileName);
                    LogUtils.info(TAG, "exists:" + imgFile.exists() + ",dir:" + cacheImgDir
                            + ",file:" + fileName);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.error(TAG, "getCacheFileError:" + e.getMessage());
        }
        return imgFile;
    }


    /**
     * 以旋转的方式，将大图压缩为JPEG字节数据
     *
     * @param filePath 原文件路径
     * @param fileName 目标文件名
     * @param rotate   旋转角度[0~360)
     * @return
     */
    public static byte[] compressRotatedImageToBytes(String filePath, String fileName, int rotate) {
        Bitmap bitmap = null;
        byte[] bytes = null;
        try {
            bitmap = decodeSmallBitmap(filePath);
            // 旋转图像
            if (0 != rotate) {
                Matrix matrix = new Matrix();
                matrix.setRotate(rotate);
                Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // createBitmap can return the source object itself, and recycling it here would
                // leave nothing to compress.
                if (rotateBitmap != bitmap) {
                    bitmap.recycle();
                }
                bitmap = rotateBitmap;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
            bytes = baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return bytes;
    }

    /**
     * 旋转Bitmap
     *
     * @param filePath 原图片路径
     * @param bitmap   原始位图
     * @return 图像旋转后的位图
     */
    public static Bitmap rotateBitmapByExif(String filePath, Bitmap bitmap) {
        // The angle is 0 when EXIF data is missing or unreadable, and that angle still goes
        // through createBitmap.
        int rotate = readExifRotation(filePath);
        return rotateBitmap(rotate, bitmap);
    }

    /**
     * 旋转Bitmap
     *
     * @param bitmap 原始位图
     * @param rotate 旋转角度[0~360)
     * @return 图像旋转后的位图
     */
    public static Bitmap rotateBitmap(int rotate, Bitmap bitmap) {
        // For 90 or 270 degrees the result has its width and height swapped; a null input gives
        // null.
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        Bitmap destBitmap = null;
        if (bitmap != null) {
            destBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return destBitmap;
    }

    /**
     * 读取图像EXIF信息中的旋转角度
     *
     * @param filepath 文件路径
     * @return
     */
    public static int readExifRotation(String filepath) {
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(filepath);
            // A missing tag defaults to ORIENTATION_NORMAL. Flipped and transposed orientations
            // fall to the default branch and give 0, as does an IOException.
            int valToReturn = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (valToReturn) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * 保存字节缓冲区数据为文件
     *
     * @param bytes    字节缓冲区数据
     * @param fileName 文件路径
     */
    public static File writeBytesToFile(byte[] bytes, String fileName) {
        File file = null;
        BufferedOutputStream bos = null;
        try {
            // fileName is a full path, and FileOutputStream overwrites any existing file there. If
            // opening or writing fails, the exception is printed and this File object is still
            // returned.
            file = new File(fileName);
            FileOutputStream fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered stream flushes it and closes the underlying FileOutputStream.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * 通过缩小长宽，减小图片加载内存。
     * 按比例计算inSampleSize，设置inSampleSize的int值前，应先将inJustDecodeBounds=true，
     * 使得分析器解析图像文件不需要写入内存。
     *
     * @param filePath 图片源路径
     * @return
     */
    public static Bitmap decodeSampledBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only reads the dimensions into outWidth and outHeight and returns no
        // bitmap.
        options.inJustDecodeBounds = true;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        BitmapFactory.decodeFile(filePath, options);
        int scal = 1;
        // The sample size is the smaller of the two rounded ratios to 200 px. For a 3000-wide,
        // 4000-tall image the ratios are 20 and 15, so the size is 15, which the decoder rounds
        // down to the power of two 8. For a thin 50x300 image one ratio rounds to 0, and the
        // decoder treats any value of 1 or below as full size.
        if (options.outHeight > 200 || options.outWidth > 200) {
            final int heightRatio = Math.round((float) options.outHeight / 200);
            final int widthRatio = Math.round((float) options.outWidth / 200);
            scal = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        LogUtils.warn("scale", "scal =" + scal);
        options.inJustDecodeBounds = false;
        options.inSampleSize = scal;
        Bitmap scaleBitmap = BitmapFactory.decodeFile(filePath, options);
        if (null != scaleBitmap) {
            scaleBitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        return scaleBitmap;
    }

    /**
     * bitmap转byte[]
     *
     * @param bitmap
     * @return
     */
    public static byte[] compressBitmapToBytes(Bitmap bitmap) {
        // Encodes at JPEG quality 80. The first encoding only feeds the size logs, and the reset
        // below leaves just the second encoding in the returned array.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        LogUtils.warn("66666666666666666666666", "666666666666666666666 compressImageNew baos.toByteArray().length22:" + baos.toByteArray().length / 1024);
        LogUtils.warn("66666666666666666666666", "666666666666666666666 compressImageNew baos.toByteArray().length:" + baos.toByteArray().length);
        baos.reset();// 重置baos即清空baos
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] bytes = baos.toByteArray();
        return bytes;
    }


    /**
     * 通过缩小长宽，减小图片加载内存。
     * 按比例计算inSampleSize，设置inSampleSize的int值前，应先将inJustDecodeBounds=true，
     * 使得分析器解析图像文件不需要写入内存。
     *
     * @param filePath 图片源路径
     * @return
     */
    public static Bitmap decodeScaledBitmap(String filePath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        opts.inJustDecodeBounds = false;
        int bitmapWidth = opts.outWidth;
        int bitmapHeight = opts.outHeight;
        int scale = 1;
        // Only the longer side sets the scale, truncated: a landscape image is measured against
        // 480 px wide and a portrait one against 800 px tall. So 2000x1000 gives 4, 1000x2000
        // gives 2, and a square image keeps 1.
        if (bitmapWidth > bitmapHeight) {
            if (bitmapWidth > 480) {
                // 根据目标图片的宽度和原始图片的宽度，计算缩放比例
                float hh = (float) 480;
                scale = (int) (opts.outWidth / hh);
            }
        } else if (bitmapWidth < bitmapHeight) {
            if (bitmapHeight > 800) {
                // 根据目标图片的高度和原始图片的高度，计算缩放比例
                float ww = (float) 800;
                scale = (int) (opts.outHeight / ww);
            }
        }
        if (scale <= 0) {
            scale = 1;
        }
        opts.inSampleSize = scale;// 设置缩放比例
        // 一定记得将inJustDecodeBounds 设置为false,否则Bitmap对象将会为null
        opts.inJustDecodeBounds = false;
        // Decodes in full ARGB_8888 colour, unlike the RGB_565 used by decodeSmallBitmap.
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        return BitmapFactory.decodeFile(filePath, opts);
    }

    /**
     * 通过缩小长宽，减小图片加载内存。
     * 按比例计算inSampleSize，设置inSampleSize的int值前，应先将inJustDecodeBounds=true，
     * 使得分析器解析图像文件不需要写入内存。
     *
     * @param filePath 图片源路径
     * @return
     */
    public static byte[] compressScaledImageToBytes(String filePath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        int bitmapHeight = opts.outHeight;
        int bitmapWidth = opts.outWidth;
        if (bitmapHeight <= 800 && bitmapWidth <= 480
                || Math.round((float) bitmapHeight / 800) < Math.round((float) bitmapWidth / 480)) {
        }
        int w = 480;
        int h = 800;
        // Targets 480 wide by 800 tall. For a 1920x2560 image the ratios are 3 (height) and 4
        // (width), so the size is 3, which the decoder rounds down to 2.
        opts.inSampleSize = calculateInSampleSize(opts, w, h);
        opts.inJustDecodeBounds = false; // 设置bitmap可返回
        Bitmap scaleBitmap = BitmapFactory.decodeFile(filePath, opts);
        byte[] bytes = null;
        // An unreadable path leaves the bitmap null and returns null. Otherwise the bitmap is
        // recycled once its quality-60 JPEG bytes have been taken.
        if (null != scaleBitmap) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
            bytes = baos.toByteArray();
            scaleBitmap.recycle();
        }
        return bytes;
    }

    /**
     * Re-encodes the bitmap until the JPEG is at most 20 KB, starting at quality 100 and stepping
     * down by 10, then decodes those bytes into a new bitmap. The first quality-30 encoding only
     * serves the initial size check.
     */
    private static Bitmap compressBitmapToLimit(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        int options = 100;
        while ((baos.toByteArray().length / 1024) > 20) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        byte[] bytes = baos.toByteArray();
        Bitmap scalebitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, null);
        return scalebitmap;
    }

    /**
     * Uses the same longer-side sampling as decodeScaledBitmap, here with integer division, and
     * then shrinks the bytes through compressBitmapToLimit.
     */
    private static Bitmap decodeAndCompress(String photoPath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, opts);
        opts.inJustDecodeBounds = false;
        int bitmapWidth = opts.outWidth;
        int bitmapHeight = opts.outHeight;
        int scale = 1;
        if (bitmapWidth > bitmapHeight) {
            if (bitmapWidth > 480) {
                scale = (int) (opts.outWidth / 480);
            }
        } else if (bitmapWidth < bitmapHeight) {
            if (bitmapHeight > 800) {
                scale = (int) (opts.outHeight / 800);
            }
        }
        if (scale <= 0) {
            scale = 1;
        }
        opts.inSampleSize = scale;// 设置缩放比例
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath, opts);
        bitmap = compressBitmapToLimit(bitmap);// 压缩好比例大小后再进行质量压缩
        return bitmap;
    }

    /**
     * 创建目录
     *
     * @param dir 目录地址
     */
    public static void createDirectory(String dir) {
        File fil = new File(dir);
        if (!fil.exists()) {
            // mkdirs also creates any missing parent directories. The log reports only whether the
            // directory existed beforehand.
            fil.mkdirs();
            LogUtils.error("file", "目录不存在  创建目录    ");
        } else {
            LogUtils.error("file", "目录存在");
        }
    }

    /**
     * 获取文件名
     *
     * @param filePath 文件路径
     * @return
     */
    public static String getFileName(String filePath) {
        String fileName = null;
        if (CommonUtils.isValidString(filePath)) {
            // Takes everything after the last '/', so /sdcard/a/b.jpg gives b.jpg. A trailing
            // slash gives an empty name, and a path with no slash gives null.
            int index = filePath.lastIndexOf("/");
            if (-1 != index) {
                fileName = filePath.substring(index + 1, filePath.length());
            }
        }
        return fileName;
    }

    /**
     * 删除文件
     *
     * @param fileUrl 文件路径
     */
    public static void deleteFile(String fileUrl) {
        // Null or empty paths and files that do not exist are skipped without error.
        if (!TextUtils.isEmpty(fileUrl)) {
            File file = new File(fileUrl);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 按比例计算inSampleSize，设置inSampleSize的int值前，应先将inJustDecodeBounds=true，
     * 使得分析器解析图像文件不需要写入内存。
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // options must come from a bounds-only decode, so that outWidth and outHeight are filled
        // in.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Returns 1 when the image already fits. Otherwise it returns the smaller rounded ratio,
        // which keeps the decoded image near or above the requested size on both axes. A very thin
        // image can round to 0, which the decoder treats as 1.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * 获取符合尺寸的图片
     *
     * @param filePath
     * @return
     */
    public static Bitmap decodeSmallBitmap(String filePath) {
        // 首先设置 inJustDecodeBounds=true 来获取图片尺寸
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // RGB_565 uses 2 bytes per pixel instead of 4, halving memory but dropping transparency.
        options.inSampleSize = calculateInSampleSize(options, 480, 800);// 大小
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;// 颜色模式
        return BitmapFactory.decodeFile(filePath, options);
    }

    public static String encodeImageToBase64(String imgUrl) {
        // Reuses the 480x800 sampling and encodes JPEG at quality 40. The DEFAULT Base64 flag
        // wraps the output into lines of 76 characters.
        Bitmap bitmap = decodeSmallBitmap(imgUrl);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        byte[] data = baos.toByteArray();
        String base64 = Base64.encodeToString(data, Base64.DEFAULT);
        return base64;
    }

    public static String generateImageFileName() {
        Date dateTaken = new Date(System.currentTimeMillis());
        // The quoted IMG is literal text, so names take the form IMG_yyyyMMdd_HHmmss.jpg in the
        // default time zone; two calls within the same second return the same name.
        SimpleDateFormat sdf = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String filePath = sdf.format(dateTaken) + ".jpg";
        return filePath;
    }

}
