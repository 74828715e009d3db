/*
 * Decodes image files at a reduced size to limit memory use. Each decode first reads only the
 * bounds, then picks a sample factor from them, then decodes the pixels with that factor.
 * decodeSampledBitmap targets 480x800 with the ratio rule in calculateInSampleSize and then
 * rotates the result by the file's EXIF rotation through ExifHelper. decodeAtMost hands the factor
 * choice to BitmapSampler with a pixel-count limit instead.
 */
package com.jalnorel.alicungu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {

	/**
	 * Uses the smaller of the rounded height and width ratios, so neither side is shrunk by more
	 * than its own rounded ratio; for a 3000 wide, 4000 high image against 480x800, width gives
	 * 6.25 rounded to 6 and height gives 5, so the result is 5. Returns 1 when both sides already
	 * fit. outWidth and outHeight must first be filled by a bounds-only decode.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}
	
	
	  public static Bitmap decodeSampledBitmap(String filepath) {

		    int reqWidth = 480;
		    int reqHeight = 800;
		    final BitmapFactory.Options options = new BitmapFactory.Options();
		    // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth
		    // and outHeight for the factor calculation.
		    options.inJustDecodeBounds = true;
		    BitmapFactory.decodeFile(filepath, options);
		    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		    options.inJustDecodeBounds = false;
		    final Bitmap bitmap = BitmapFactory.decodeFile(filepath, options);
		    // The sampled bitmap is rotated by the angle read from the same file, so photos stored
		    // sideways come out upright.
		    return ExifHelper.rotateBitmap(bitmap, ExifHelper.getRotationDegrees(filepath));
		  }
	
	
	/**
	 * Decodes the picture at path, sampled down to at most maxSide x maxSide pixels;
	 * null when it cannot be decoded.
	 */
	public static Bitmap decodeAtMost(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The limit is passed to BitmapSampler as a pixel count, maxSide squared (600 gives
		// 360000), with -1 as its other argument.
		options.inSampleSize = BitmapSampler.calculateInSampleSize(options, -1, maxSide * maxSide);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
