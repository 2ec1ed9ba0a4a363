/*
 * Screen-size lookup plus two bitmap loaders, one reading a file from the app's files directory
 * and one reading a resource id, which share a static soft-reference cache and a BitmapsStorage
 * tracker, both created on first use. Each loader first looks up the exact "key|width|height"
 * entry, then the full-image "key|" entry, and only then decodes, raising inSampleSize after each
 * OutOfMemoryError until it reaches 100. The decoded image is scaled to the requested size, and
 * both the decoded and the scaled bitmap are cached and tracked. Soft references let the garbage
 * collector drop cached bitmaps under memory pressure, after which they are decoded again.
 */
package com.renvatra.abstract_game.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class UtilMetods {

    private static BitmapsStorage storage;
	/**
	 * Scaled bitmaps are keyed "name|width|height" and full decodes "name|"; file names and
	 * resource ids share this one map.
	 */
	private static HashMap<String, SoftReference<Bitmap>> bitmapCache;

    @SuppressLint("NewApi")
    public static Point getScreenParams(Activity context) {
        Point size = new Point();
        WindowManager wm = context.getWindowManager();

        // API 13 and later fill the point with getSize; older devices fall back to getWidth and
        // getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            wm.getDefaultDisplay().getSize(size);
        } else {
            Display display = wm.getDefaultDisplay();
            size = new Point(display.getWidth(), display.getHeight());
        }
        return size;
    }

    public static Bitmap getBitmapFromFile (Context context, String fileName,int width, int height) {
        Bitmap result = null;
        // Zero sizes are rejected early because createScaledBitmap throws on a zero dimension.
        if(width == 0 || height == 0){
            Log.e("UM","width:"+width +"  height:"+height);
            return null;
        }
        try {
            if (bitmapCache == null)
                bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
            SoftReference<Bitmap> ref = bitmapCache.get(fileName+"|"+width+"|"+height);
            if(ref!=null)
                result = ref.get();
            else
                result = null;
            if (result!=null){
                return result;
            }
            if (storage==null)
                storage = new BitmapsStorage();
            ref = bitmapCache.get(fileName+"|");
            Bitmap preResult;
            if(ref!=null)
                preResult = ref.get();
            else
                preResult = null;
            PackageManager m = context.getPackageManager();
            String s = context.getPackageName();
            PackageInfo p;
            String dataDir = null;
            try {
                p = m.getPackageInfo(s, 0);
                dataDir = p.applicationInfo.dataDir;
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("yourtag", "Error Package name not found ", e);
            }
            int inSampleSize = 1;
            File f = new File(context.getFilesDir() +"/"+fileName);
            // Attempt 1 decodes at full size; an OutOfMemoryError leaves preResult null, so the
            // next pass decodes at a half, then a third, and so on, giving up once inSampleSize
            // reaches 100.
            while (preResult == null){
                if(inSampleSize == 100){
                    Log.e("UM","preResult==null");
                    return null;
                }
                try (FileInputStream in = new FileInputStream(f)) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = inSampleSize;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    preResult = BitmapFactory.decodeStream(in, null, options);
                    if (preResult != null) {
                        storage.trackBitmap(preResult);
                        bitmapCache.put(fileName + "|", new SoftReference<Bitmap>(preResult));
                    }
                    // A null decode from a readable file returns null at once instead of retrying;
                    // a missing file throws, is caught below, and also yields null.
                    if (preResult == null){
                        return null;
                    }
                } catch (OutOfMemoryError e) {
                }
                inSampleSize = inSampleSize + 1;
            }
            // Scales from whatever sample size succeeded, e.g. a 2048-square image decoded at
            // inSampleSize 2 as 1024 square, then stretched to width x height.
            result = Bitmap.createScaledBitmap (preResult, width, height, true);
            storage.trackBitmap(result);
            bitmapCache.put(fileName+"|"+width+"|"+height, new SoftReference<Bitmap>(result));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

	/**
	 * Follows the same path as getBitmapFromFile, but decodes a resource and also treats recycled
	 * cached bitmaps as missing.
	 */
	public static Bitmap getBitmap(Context ctx, int rid, int width, int height,int maxImageSize) {
		Bitmap result = null;
		try {

			if(width == 0 || height == 0){
				Log.e("UM","width:"+width +"  height:"+height);
				return null;
			}
			if (bitmapCache == null)
				bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
			SoftReference<Bitmap> ref = bitmapCache.get(rid+"|"+width+"|"+height);
			if(ref!=null)
				result = ref.get();
			else
				result = null;
			// A recycled bitmap can no longer be drawn, so a cached one that was recycled is
			// rebuilt instead of returned.
			if (result!=null&&!result.isRecycled()){
				return result;
			}
			if (storage==null)
				storage = new BitmapsStorage();
			ref = bitmapCache.get(rid+"|");
			Bitmap preResult;
			if(ref!=null)
				preResult = ref.get();
			else
				preResult = null;
			int inSampleSize = 1;
			// A null decode does not end this loop early; it retries with a larger sample size
			// until it gets a usable bitmap or reaches 100.
			while (preResult == null || preResult.isRecycled()){
				if(inSampleSize == 100){
					Log.e("UM","preResult==null");
					return null;
				}
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = inSampleSize;
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					preResult = BitmapFactory.decodeResource(ctx.getResources(), rid, options);
					if (preResult != null) {
						storage.trackBitmap(preResult);
						bitmapCache.put(rid + "|", new SoftReference<Bitmap>(preResult));
					}

				} catch (OutOfMemoryError e) {
				}
				// advancing on every pass also ends the loop when decoding keeps returning null
				inSampleSize = inSampleSize + 1;
			}

			result = Bitmap.createScaledBitmap (preResult, width, height, true);

			storage.trackBitmap(result);
			bitmapCache.put(rid+"|"+width+"|"+height, new SoftReference<Bitmap>(result));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
