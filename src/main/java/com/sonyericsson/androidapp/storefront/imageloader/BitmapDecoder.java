/*
 * Decodes bitmaps from resources, streams and files, optionally shrinking them to fit a width and
 * height bound, and returns null instead of throwing when memory runs out. Each decode or scale
 * step increments a shared counter before the work and decrements it in a finally block, so the
 * counter shows the calls still in progress when an error is logged. The scaled variants decode
 * first, compute a size with computeScaledSize that keeps the aspect ratio, scale with scaleBitmap
 * and then recycle the full-size bitmap unless scaling handed back that same bitmap. File decoding
 * adds a bounds-only pass that picks a power-of-two sample size, keeping the longer side near 256
 * pixels.
 */
package com.sonyericsson.androidapp.storefront.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import com.sonyericsson.androidapp.storefront.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Provider class for BitmapFactory.decode stream and BitmapFactory. createBitmap methods.
 */
public final class BitmapDecoder {

    /**
     * Counts the number of currently pending calls.
     */
    private static int sCallCounter = 0;

    /**
     * Decode bitmap resource and ignore if out of memory, return null instead.
     *
     * @param resources The context resource
     * @param resId The resourse id for the bitmap
     * @return resources bitmap object or null
     * */
    public static Bitmap decodeResource(Resources resources, int resId) {
        Bitmap bm = null;
        try {
            sCallCounter++;
            // An OutOfMemoryError becomes a null result; inPurgeable from createOptions is the
            // only option set.
            bm = BitmapFactory.decodeResource(resources, resId, createOptions());
        } catch (OutOfMemoryError e) {
            logDecodeError("R.drawable." + resId, e);
        } finally {
            // Runs whether or not decoding failed, so the counter stays balanced.
            sCallCounter--;
        }
        return bm;
    }

    /**
     * Loads a bitmap from pre-defined resources and scales it.
     * @param resources The resources used for loading the bitmap.
     * @param width The requested width.
     * @param height The requested height.
     * @return The bitmap is from resource and scaled.
     */
    public static Bitmap decodeScaledResource(Resources resources, int width, int height) {
        // Always decodes the same widget category icon; only the target size comes from the
        // arguments.
        Bitmap bm = decodeResource(resources, R.drawable.widget_category_icon);
        Bitmap resBitmap = null;
        if (bm != null) {
            Pair<Integer, Integer> size =
                    computeScaledSize(bm.getWidth(), bm.getHeight(), width, height);
            resBitmap = scaleBitmap(bm, size.first, size.second);
            // The full-size decode is recycled after scaling to free its pixels, unless scaling
            // handed back that same bitmap.
            if (resBitmap != bm) {
                bm.recycle();
            }
        }
        return resBitmap;
    }

    /**
     * Scales a bitmap to desired size.
     * @param source The bitmap to scale.
     * @param width The desired width.
     * @param height The desired height.
     * @return A new bitmap of scaled size, or null on failure.
     */
    private static Bitmap scaleBitmap(Bitmap source, int width, int height) {
        Bitmap scaledBitmap = null;
        try {
            sCallCounter++;
            // A zero or negative target skips scaling and returns null; for example, a height that
            // computeScaledSize rounded down to 0.
            boolean validSize = width > 0 && height > 0;
            boolean validSource = source != null && source.getWidth() > 0 && source.getHeight() > 0;
            if (validSize && validSource) {
                // Passing true for filter smooths the scaled result.
                scaledBitmap = Bitmap.createScaledBitmap(source, width, height, true);
            }
        } catch (OutOfMemoryError e) {
            logDecodeError("createScaledBitmap(...)", e);
        } finally {
            sCallCounter--;
        }
        return scaledBitmap;
    }

    /**
     * Decode inputstream and catches OutOfMemory errors.
     * @param is inputstream object
     * @return decode bitmap or null if out of memory.
     * */
    public static Bitmap decodeStream(final InputStream is) {
        Bitmap bm = null;
        try {
            sCallCounter++;
            // Reads the stream as it is and does not close it; closing is left to the caller.
            bm = BitmapFactory.decodeStream(is, null, createOptions());
        } catch (OutOfMemoryError e) {
            logDecodeError("decodeStream(inputstream)", e);
        } finally {
            sCallCounter--;
        }
        return bm;
    }

    /**
     * Decodes and scales a bitmap stream.
     * @param stream The stream to read from.
     * @param width The desired width of the bitmap.
     * @param height The desired height of the bitmap.
     * @return The decoded and scaled bitmap, or null of failure.
     */
    public static Bitmap decodeScaledStream(InputStream stream, int width, int height) {
        Bitmap resBitmap = null;
        Bitmap bm = decodeStream(stream);
        // When decoding returns null, scaling and recycling are skipped and null is returned.
        if (bm != null) {
            Pair<Integer, Integer> size =
                    computeScaledSize(bm.getWidth(), bm.getHeight(), width, height);
            resBitmap = scaleBitmap(bm, size.first, size.second);
            if (resBitmap != bm) {
                bm.recycle();
            }
        }
        return resBitmap;
    }

    /**
     * Decodes bitmap from file.
     * @param filePath the filepath to treat as bitmap.
     * @return Bitmap corresponding to the file given to the BitmapFactory, or null if not.
     */
    public static Bitmap decodeFile(final String filePath) {
        Bitmap bm = null;
        // A null path returns null without touching the counter.
        if (filePath != null) {
            sCallCounter++;
            FileInputStream fileStream = null;
            try {
                BitmapFactory.Options optionsize = new BitmapFactory.Options();
                // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
                optionsize.inJustDecodeBounds = true;
                fileStream = new FileInputStream(filePath);
                BitmapFactory.decodeStream(fileStream, null, optionsize);
                // Closed here and reopened below because the first pass consumed the stream.
                fileStream.close();

                int scale = 1;
                // scale is 2 raised to the rounded log2 of longer side / 256: a 1000x800 file
                // gives log2(3.906) = 1.97, which rounds to 2, so scale is 4. A 300-pixel side
                // gives 0.23, which rounds to 0, so scale is 1.
                if (optionsize.outHeight > 256 || optionsize.outWidth > 256) {
                    scale = (int)Math.pow(2, (int)Math.round(Math.log(256
                            / (double)Math.max(optionsize.outHeight, optionsize.outWidth))
                            / Math.log(0.5)));
                }

                // Decode with inSampleSize
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 4 keeps every fourth pixel in each direction, so 1000x800
                // decodes to about 250x200.
                options.inSampleSize = scale;
                options.inPurgeable = true;
                // RGB_565 stores 2 bytes per pixel and drops alpha, using half the memory of
                // ARGB_8888.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPreferQualityOverSpeed = false;
                options.inTempStorage = new byte[16 * 1024];

                fileStream = new FileInputStream(filePath);
                bm = BitmapFactory.decodeStream(fileStream, null, options);
            } catch (IOException error) {
                StoreFrontLog.logError("Error decoding image", error);
            } catch (OutOfMemoryError e) {
                logDecodeError("decodeStream(inputstream)", e);
            } finally {
                // Closes the stream opened last; a failure to close is ignored because decoding
                // has already finished or failed.
                if (fileStream != null) {
                    try {
                        fileStream.close();
                    } catch (IOException ignore) {
                    }
                }
                sCallCounter--;
            }
        }
        return bm;
    }

    /**
     * Decodes and scaled a bitmap file.
     * @param filePath The file name to read from.
     * @param width The desired width of the bitmap.
     * @param height The desired height of the bitmap.
     * @return The decoded and scaled bitmap, or null of failure.
     */
    public static Bitmap decodeScaledFile(String filePath, int width, int height) {
        Bitmap resBitmap = null;
        Bitmap bm = decodeFile(filePath);
        if (bm != null) {
            Pair<Integer, Integer> size =
                    computeScaledSize(bm.getWidth(), bm.getHeight(), width, height);
            resBitmap = scaleBitmap(bm, size.first, size.second);
            if (resBitmap != bm) {
                bm.recycle();
            }
        }
        return resBitmap;
    }

    /**
     * Creates the BitmapFactory.Options.
     *
     * @return the bitmap options set
     * */
    private static BitmapFactory.Options createOptions() {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPurgeable = true;
        return opt;
    }

    /**
     * Computes the desired height/width to use when scaling a bitmap.
     * @param originalWidth The width of the original bitmap.
     * @param originalHeight The height of the original  bitmap.
     * @param maxWidth Maximum width.
     * @param maxHeight Maximum height.
     * @return A pair containing width and height.
     */
    private static Pair<Integer, Integer> computeScaledSize(final int originalWidth,
            final int originalHeight, int maxWidth, int maxHeight) {
        Pair<Integer, Integer> pair = null;
        // Get the required size
        double scaledWidth = (double)maxWidth / originalWidth;
        double scaledHeight = (double)maxHeight / originalHeight;
        // Taking the smaller ratio makes both sides fit inside the bounds and keeps the aspect
        // ratio: 200x100 into 50x50 gives ratios 0.25 and 0.5, a factor of 0.25 and a result of
        // 50x25.
        double scaledFactor = scaledWidth < scaledHeight ? scaledWidth : scaledHeight;
        // The factor can exceed 1, so small images are enlarged: 20x10 into 100x100 gives a factor
        // of 5 and a result of 100x50.
        int width = (int)Math.round(originalWidth * scaledFactor);
        // Rounding can reach 0 for thin images: 1000x1 into 100x100 gives a height of 0, which
        // scaleBitmap then rejects.
        int height = (int)Math.round(originalHeight * scaledFactor);
        pair = new Pair<Integer, Integer>(width, height);
        return pair;
    }

    /**
     * Collects diagnostic details for an error that occurred during decoding of a bitmap.
     *
     * @param pathliteral is can be the identifier of a resource or a url connection
     * @param error from the underlying decode method
     * */
    private static void logDecodeError(final String pathliteral,
            final Throwable error) {
        String filePathInfo = "Filepath is '" + pathliteral + "'";
        String fileSizeInfo = "File size is '" + new File(pathliteral).length() + "'";
        String callCounterInfo = "Call counter is '" + sCallCounter + "'";
    }
}
