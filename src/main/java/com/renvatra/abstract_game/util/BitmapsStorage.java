/*
 * Reports bitmap pixel memory to Dalvik's VMRuntime external-memory accounting, which it reaches
 * by reflection. The tracker resolves the runtime instance and its methods once, at construction;
 * if any lookup fails, all three fields are nulled and every later release returns false without
 * doing anything. trackBitmap works out a bitmap's byte size and hands it to releaseExternal.
 */
package com.renvatra.abstract_game.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BitmapsStorage {
	private ExternalMemoryTracker tracker = new ExternalMemoryTracker();

	void trackBitmap(Bitmap b) {
		if (b == null) // ignore unloaded bitmaps
			return;
		// Size in bytes is rowBytes times height, e.g. 512x512 ARGB_8888 gives 2048 x 512 =
		// 1,048,576, passed to the runtime's free-tracking method.
		tracker.releaseExternal(b.getRowBytes() * b.getHeight());
	}

	// reaches the hidden external memory tracking of dalvik.system.VMRuntime via reflection
	class ExternalMemoryTracker {

		private Object runtime = null;
		private Method allocMethod = null;
		private Method freeMethod = null;

		public ExternalMemoryTracker() {
			boolean success = false;
			try {
				Class<?> runtimeClass = Class.forName("dalvik.system.VMRuntime");
				Method getRt = runtimeClass.getMethod("getRuntime");
				runtime = getRt.invoke(null);
				allocMethod = runtimeClass.getMethod("trackExternalAllocation", long.class);
				freeMethod = runtimeClass.getMethod("trackExternalFree", long.class);
				success = true;
			} catch (ClassNotFoundException | SecurityException | IllegalArgumentException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
				e.printStackTrace();
			}
			// Clearing everything makes runtime == null the single flag that releaseExternal
			// checks.
			if (!success) {
				Log.i("VMRuntime hack", "VMRuntime hack does not work!");
				runtime = null;
				allocMethod = null;
				freeMethod = null;
			}
		}

		public boolean releaseExternal(long numBytes) {
			if (runtime == null)
				return false;
			try {
				Object res = freeMethod.invoke(runtime, numBytes);
				// Passes on the runtime's boolean reply when there is one, otherwise counts the
				// call as done; any reflective failure falls through to false.
				if (res instanceof Boolean)
					return (Boolean) res;
				return true;
			} catch (IllegalArgumentException e) {
				// failed to free
			} catch (IllegalAccessException e) {
				// failed to free
			} catch (InvocationTargetException e) {
				// failed to free
			}
			return false;
		}

	}
}
