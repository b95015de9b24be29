/*
 * Static helpers for bitmap files and a string preference store. calculateScale derives a raw
 * shrink factor from the image's bounds, and calculateInSampleSize rounds it to a sample size.
 * loadDrawable and loadBitmap decode a file with purgeable options, and saveImage writes a
 * BitmapDrawable as PNG under imageDir. getPref and putPref read and write the "SHARE"
 * preferences, caching the preferences and editor objects in static fields on first use.
 */
package com.calletra.mobile.sonhoo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理工具
 */
public class ImageUtils {
    /**
     * Ends with a separator, so saveImage can append the name and ".PNG" directly.
     */
    public static String imageDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "sonhooForAndroid" + File.separator
            + "image" + File.separator;
    /**
     * Both are built from whichever Context first calls putPref or getPref, and that object is
     * reused for every later call.
     */
    private static SharedPreferences.Editor editor = null;
    private static SharedPreferences share = null;

    /**
     * Rounds calculateScale's result up. A candidate of 8 or less goes to the next power of two (3
     * → 4, 5 → 8, and 1 or less → 1). A larger one goes up to a multiple of 8: 9 → (16/8)*8 = 16,
     * and 17 → 24.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {
        int candidate = calculateScale(options, reqWidth, reqHeight);

        if (candidate <= 8) {
            int n = 1;
            while (n < candidate) {
                n <<= 1;
            }
            return n;
        } else {
            return ((candidate + 7) / 8) * 8;
        }
    }

    /**
     * Returns null only when the path is not a regular file. If opening or decoding fails,
     * localBitmap stays null and is still wrapped into a drawable.
     */
    public static Drawable loadDrawable(String str) {
        BitmapFactory.Options localOptions = new BitmapFactory.Options();
        localOptions.inDither = false;
        // Purgeable pixels with shareable input let the system drop bitmap memory and decode again
        // from the input. inTempStorage gives decoding a 32 KB scratch buffer.
        localOptions.inPurgeable = true;
        localOptions.inInputShareable = true;
        localOptions.inTempStorage = new byte[32 * 1024];
        Drawable localDrawable = null;
        File localFile = new File(str);
        if (localFile.isFile()) {
            FileInputStream s = null;
            try {
                s = new FileInputStream(localFile);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            Bitmap localBitmap = null;
            if (s != null) {
                try {
                    localBitmap = BitmapFactory.decodeFileDescriptor(s.getFD(), null,
                            localOptions);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (s != null) {
                        try {
                            s.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
            localDrawable = new BitmapDrawable(localBitmap).getCurrent();
        }
        return localDrawable;
    }

    /**
     * A missing key yields "". AliasManager reads "uid" through this method.
     */
    public static String getPref(Context context, String param) {
        if (null == share)
            share = context.getSharedPreferences("SHARE", Context.MODE_PRIVATE);
        return share.getString(param, "");
    }


    /**
     * commit writes synchronously. Every put goes through the single cached editor.
     */
    public static void putPref(Context context, String key, String value) {
        if (null == editor)
            editor = context.getSharedPreferences("SHARE", Context.MODE_PRIVATE).edit();

        editor.putString(key, value);
        editor.commit();
    }

    /**
     * The drawable must be a BitmapDrawable, or the cast throws ClassCastException. The image
     * directory is created if absent, and the output is a lossless PNG at imageDir + name +
     * ".PNG"; PNG ignores the quality value 100.
     */
    public static void saveImage(Drawable drawable, String name) {
        BitmapDrawable bd=(BitmapDrawable)drawable;
        Bitmap bitmap=bd.getBitmap();
        File dir=new File(imageDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String savePath = imageDir+ name+".PNG";
        FileOutputStream fos=null;
        try {
            fos=new FileOutputStream(savePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if (fos != null) {
                try {
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * lower_bound treats reqHeight as a pixel-count limit: a 1000×800 image with reqHeight 20000
     * gives ceil(sqrt(40)) = 7. upper_bound is the smaller of floor(w/reqWidth) and
     * floor(h/reqWidth): reqWidth 100 gives min(10, 8) = 8. A value of -1 disables a bound, making
     * it 1 or 128.
     */
    private static int calculateScale(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lower_bound = (reqHeight == -1) ? 1 : (int) Math.ceil(Math.sqrt((w * h) / reqHeight));

        int upper_bound = (reqWidth == -1) ? 128 : (int) Math.min(Math.floor(w / reqWidth),
                Math.floor(h / reqWidth));
        int result = 1;
        // With lower 7 and upper 4, for example, the pixel limit wins and 7 is returned.
        if (upper_bound < lower_bound) {
            // return the larger one when there is no overlapping zone.
            result = lower_bound;
        } else {
            // Both limits off gives 1, and only the width off gives lower_bound. Otherwise
            // upper_bound is used, so the example above returns 8, which calculateInSampleSize
            // keeps as 8.
            if ((reqHeight == -1) && (reqWidth == -1)) {
                result = 1;
            } else if (reqWidth == -1) {
                result = lower_bound;
            } else {
                // should be one of the two value
                result = upper_bound;
            }

        }
        return result;
    }

    /**
     * Uses the same options as loadDrawable but has no isFile check. A missing file prints the
     * exception and returns null.
     */
    public static Bitmap loadBitmap(String str) {
        BitmapFactory.Options localOptions = new BitmapFactory.Options();
        localOptions.inDither = false;
        localOptions.inPurgeable = true;
        localOptions.inInputShareable = true;
        localOptions.inTempStorage = new byte[32 * 1024];
        File localFile = new File(str);

        FileInputStream s = null;
        try {
            s = new FileInputStream(localFile);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        Bitmap localBitmap = null;
        if (s != null) {
            try {
                localBitmap = BitmapFactory.decodeFileDescriptor(s.getFD(), null,
                        localOptions);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (s != null) {
                    try {
                        s.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        return localBitmap;
    }
}
