/*
 * Static bitmap helpers for scaling, rotating, cropping and encoding images to JPEG, plus two file
 * pipelines built from them. decodeSampledBitmap reads only the image bounds first, picks a sample
 * factor with calculateInSampleSize, decodes, and then turns the result upright with
 * readExifRotation and rotateBitmap. compressImageFile reads the size with getImageSize, computes
 * a bounding-box size with fitSize, decodes, scales with scaleTo, writes with saveBitmapAsJpeg,
 * and then copies EXIF tags across. Several helpers catch OutOfMemoryError and return null
 * instead, so callers must check for null. The only shared state is the constant thumbnail
 * directory path.
 */
package com.baidu.netdisk.kernel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Environment;

import com.baidu.netdisk.kernel.a.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtil {
    /**
     * Computed once at class load from the external storage root. The trailing slash lets callers
     * append a file name directly; createThumbnailDir creates the folder.
     */
    public static final String thumbnailDir = Environment.getExternalStorageDirectory().getPath() + "/BaiduNetdisk/.thumbnails/";

    /**
     * rw and rh are target pixel sizes, not ratios, so each scale factor is target divided by
     * source. A 400x200 source with rw=200 and rh=100 gets factors 0.5 and 0.5 and yields a
     * 200x100 bitmap. The density is then set to the device's, so the result draws at one bitmap
     * pixel per screen pixel.
     */
    public static Bitmap scaleBitmap(Context context, Bitmap src, double rw, double rh) {
        float width = src.getWidth();
        float height = src.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) rw / width, (float) rh / height);

        Bitmap result = Bitmap.createBitmap(src, 0, 0, (int) width, (int) height, matrix, true);
        result.setDensity(context.getResources().getDisplayMetrics().densityDpi);
        return result;
    }

    public static void createThumbnailDir() {
        File tdir = new File(thumbnailDir);
        // mkdirs also creates any missing parent folders.
        if (!tdir.exists()) {
            tdir.mkdirs();
        }
    }

    /**
     * Produces "IMG_" followed by the date and the 24-hour time to the second, in the default
     * locale and time zone. Two calls within the same second return the same name.
     */
    public static String createTimestampName() {
        long currentTimeMillis = System.currentTimeMillis();
        Date date = new Date(currentTimeMillis);
        SimpleDateFormat dayFormatter = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dayFormatter.format(date);
    }

    public static Bitmap scaleTo(Bitmap src, int desWidth, int desHeight) {
        // Null in gives null out. Filtering is off, and the aspect ratio is kept only if the
        // caller passes proportional sizes, for example from fitSize.
        return src == null ? null : Bitmap.createScaledBitmap(src, desWidth, desHeight, false);
    }

    /**
     * The result is exactly the size of block and in RGB_565, so alpha is lost. block is drawn
     * onto the whole result, which makes it a 1:1 copy. Returns null if the allocation fails;
     * block needs a positive width and height.
     */
    public static Bitmap cropBitmap(Bitmap source, Rect block) {
        int width = block.right - block.left;
        int height = block.bottom - block.top;
        Bitmap result = createEmptyBitmap(width, height, Bitmap.Config.RGB_565);
        if (result == null) {
            return null;
        }
        RectF dstRectF = new RectF(0, 0, width, height);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, block, dstRectF, new Paint());
        return result;
    }

    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        // For an angle of zero the same instance comes back, so callers cannot assume they
        // received a new bitmap. The source is never recycled here.
        if (source == null || angle == 0) {
            return source;
        }
        Matrix matrix = new Matrix();
        // Bitmap.createBitmap resizes the output to the rotated bounds, so 90 or 270 degrees swaps
        // width and height.
        matrix.postRotate(angle);
        Bitmap result = null;

        try {
            int width = source.getWidth();
            int height = source.getHeight();
            result = createBitmapSafe(source, 0, 0, width, height, matrix, true);
        } catch (OutOfMemoryError ex) {
            Logger.d("ImageUtil", ex.toString(), ex);
        }
        return result;
    }

    /**
     * Turns an OutOfMemoryError into a null return. Other exceptions, such as a bad rectangle,
     * still propagate.
     */
    public static Bitmap createBitmapSafe(
            Bitmap source, int x, int y, int width, int height, Matrix m, boolean filter) {

        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(source, x, y, width, height, m, filter);
        }
        catch (OutOfMemoryError ex) {
        }
        return result;
    }

    /**
     * Same null-on-OutOfMemoryError rule as createBitmapSafe, but for a blank bitmap.
     */
    public static Bitmap createEmptyBitmap(int width, int height, Bitmap.Config config) {
        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError ex) {
        }
        return result;
    }

    /**
     * Writes at quality 75, overwriting any existing file. Returns path on success and null on any
     * exception, including failure to open the file, so callers test the result for null.
     */
    public static String saveBitmapAsJpeg(Bitmap source, String path) {
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(path);

            source.compress(Bitmap.CompressFormat.JPEG, 75, fileOutputStream);

            fileOutputStream.close();
        } catch (Exception e) {
            Logger.d("ImageUtil", e.toString(), e);
            return null;
        }
        return path;
    }

    /**
     * A reqSize of zero skips the bounds pass and decodes at full size. RGB_565 uses 2 bytes per
     * pixel and drops alpha. If decoding gives null, rotateBitmap passes the null through. An
     * OutOfMemoryError also yields null.
     */
    public static Bitmap decodeSampledBitmap(String imageFile, int reqSize) {
        if (imageFile == null) {
            return null;
        } else {
            try {
                Bitmap result;
                BitmapFactory.Options options = new BitmapFactory.Options();
                if (reqSize != 0) {
                    // The bounds-only pass fills outWidth and outHeight without allocating pixels;
                    // the flag must be reset before the real decode.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imageFile, options);
                    options.inSampleSize = calculateInSampleSize(options, reqSize, reqSize);
                }
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                result = BitmapFactory.decodeFile(imageFile, options);
                int exifRotation = readExifRotation(imageFile);
                result = rotateBitmap(result, exifRotation);
                return result;
            } catch (OutOfMemoryError e) {
                return null;
            }
        }
    }

    /**
     * Returns 1 when the image already fits both limits, including when the bounds read failed and
     * the sizes are not positive. Otherwise it rounds one side's ratio to the limit.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // Landscape images less than twice as wide as tall, and portraits more than twice as
            // tall as wide, use the height. 3000x2000 with limit 500 gives 2000/500 = 4, and
            // 1000x3000 gives 6. Other shapes use the width: 4000x1000 gives 8, and 1000x1500
            // gives 2.
            if (width > height && width < height * 2 || height > width * 2) {
                inSampleSize = Math.round((float)height / (float)reqHeight);
            } else {
                inSampleSize = Math.round((float)width / (float)reqWidth);
            }
        }
        return inSampleSize;
    }

    /**
     * Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees. An unreadable file, a missing
     * tag, and normal or mirrored orientations all give 0.
     */
    private static int readExifRotation(String filename) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filename);
        } catch(IOException e) {}
        if (exif != null) {
            int value = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            int degrees = 0;
            if (value != -1) {
                switch (value) {
                    case ExifInterface.ORIENTATION_ROTATE_90: {
                        degrees = 90;
                        break;
                    }
                    case ExifInterface.ORIENTATION_ROTATE_180: {
                        degrees = 180;
                        break;
                    }
                    case ExifInterface.ORIENTATION_ROTATE_270: {
                        degrees = 270;
                        break;
                    }
                    default:
                        break;
                }
            }
            return degrees;
        }
        return 0;
    }

    public static byte[] compressToBytes(Bitmap source, boolean recycle) {
        // Uses the same quality, 75, as saveBitmapAsJpeg.
        return compressToBytesAt(source, 75, recycle);
    }

    /**
     * step is the JPEG quality from 0 to 100. Recycling happens after compress has written every
     * byte into the stream, so the returned array is unaffected. With recycle true, the caller
     * must not use source afterwards.
     */
    public static byte[] compressToBytesAt(Bitmap source, int step, boolean recycle) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.JPEG, step, byteArrayOutputStream);
        if (recycle) {
            source.recycle();
        }
        byte[] result = byteArrayOutputStream.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the try exists only because close
            // declares IOException.
            byteArrayOutputStream.close();
        } catch (Exception e) {
            Logger.d("ImageUtil", e.getMessage(), e);
        }
        return result;
    }

    /**
     * Returns {width, height} without decoding pixels, or null only for a null path. For a file
     * that is not a decodable image the values are not positive, which compressImageFile checks.
     */
    public static int[] getImageSize(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Fits the size inside a desWidth-by-desWidth square and keeps the aspect ratio, clamping
     * width first and then height. 4000x3000 with 1000 becomes 1000x750. 3000x4000 first becomes
     * 1000x1333.3, then 750x1000. Results are truncated to int, and non-positive inputs come back
     * unchanged.
     */
    public static int[] fitSize(double srcWidth, double srcHeight, int desWidth) {
        if (srcWidth > 0 && srcHeight > 0) {
            double rxf = srcWidth / srcHeight; 
            if (srcWidth > desWidth) {
                srcWidth = desWidth;
                srcHeight = srcWidth / rxf;
            }
            if (srcHeight > desWidth) {
                srcHeight = desWidth;
                srcWidth = srcHeight * rxf; 
            }
        }
        return new int[]{(int) srcWidth, (int) srcHeight};
    }

    /**
     * Returns desPath when a smaller JPEG was written, otherwise srcPath. That happens for a null
     * or unreadable path, a non-positive desWidth, an image already inside the box, any decode,
     * scale or save failure, or an OutOfMemoryError. The full-resolution image is decoded before
     * scaling, without sampling.
     */
    public static String compressImageFile(String srcPath, int desWidth, String desPath) {
        Bitmap bitmap = null;
        Bitmap scaledBitmap = null;
        String result = srcPath;
        int[] orgSize = getImageSize(srcPath);
         if (orgSize != null && desWidth > 0) {
             int srcWidth = orgSize[0];
             int srcHeight = orgSize[1];
             if (srcWidth > 0 && srcHeight > 0 && (srcWidth > desWidth || srcHeight > desWidth)) {
                 int[] size = fitSize(srcWidth, srcHeight, desWidth);
                 int desWidth1 = size[0];
                 int desHeight1 = size[1];
                 try {
                     BitmapFactory.Options options = new BitmapFactory.Options();
                     options.inJustDecodeBounds = false;
                     options.inPreferredConfig = Bitmap.Config.RGB_565;
                     bitmap = BitmapFactory.decodeFile(srcPath, options);
                     if (bitmap == null) {
                         return srcPath;
                     }
                     scaledBitmap = scaleTo(bitmap, desWidth1, desHeight1);
                     if (scaledBitmap == null) {
                         return srcPath;
                     }

                     if (saveBitmapAsJpeg(scaledBitmap, desPath) == null) {
                         return srcPath;
                     } else {
                         // Done after saving because the JPEG encoder writes no EXIF. The
                         // orientation tag is copied as-is while the pixels stay unrotated, so
                         // viewers still need the tag.
                         copyExifAttributes(srcPath, desPath);
                         result = desPath;
                     }
                 } catch (OutOfMemoryError ex) {
                     result = srcPath;
                     Logger.d("ImageUtil", ex.getMessage(), ex);
                 } catch (Exception ex) {
                     result = srcPath;
                     Logger.d("ImageUtil", ex.getMessage(), ex);
                 } finally {
                     // Runs on the early returns too, so neither bitmap outlives this call.
                     if (bitmap != null) {
                         bitmap.recycle();
                     }
                     if (scaledBitmap != null) {
                         scaledBitmap.recycle();
                     }
                 }
             }
         }
         return result;
     }

     /**
      * Copies the date, orientation and GPS tags that exist in the source, then saveAttributes
      * rewrites desPath. On an IOException the destination keeps whatever tags it already had.
      */
     public static void copyExifAttributes(String srcPath, String desPath) {
         try {
             ExifInterface srcExifInterface = new ExifInterface(srcPath);
             ExifInterface desExifInterface = new ExifInterface(desPath);
             if (srcExifInterface == null || desExifInterface == null) {
                 return;
             }
             if (srcExifInterface.getAttribute(ExifInterface.TAG_DATETIME) != null) {
                 desExifInterface.setAttribute(ExifInterface.TAG_DATETIME, srcExifInterface.getAttribute(ExifInterface.TAG_DATETIME));
             }

             if (srcExifInterface.getAttribute(ExifInterface.TAG_ORIENTATION) != null) {
                 desExifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, srcExifInterface.getAttribute(ExifInterface.TAG_ORIENTATION));
             }

             if (srcExifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE) != null) {
                 desExifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, srcExifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
             }

             if (srcExifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE) != null) {
                 desExifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, srcExifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
             }

             if (srcExifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF) != null) {
                 desExifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, srcExifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
             }

             if (srcExifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF) != null) {
                 desExifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, srcExifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
             }

             if (srcExifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE) != null) {
                 desExifInterface.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, srcExifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE));
             }

             if (srcExifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF) != null) {
                 desExifInterface.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, srcExifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF));
             }

             if (srcExifInterface.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP) != null) {
                 desExifInterface.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, srcExifInterface.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP));
             }

             if (srcExifInterface.getAttribute(ExifInterface.TAG_GPS_DATESTAMP) != null) {
                 desExifInterface.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, srcExifInterface.getAttribute(ExifInterface.TAG_GPS_DATESTAMP));
             }

             if (srcExifInterface.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD) != null) {
                 desExifInterface.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD, srcExifInterface.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD));
             }
             desExifInterface.saveAttributes();
         } catch (IOException ex) {
             Logger.d("ImageUtil", ex.getMessage(), ex);
         }
    }
}
