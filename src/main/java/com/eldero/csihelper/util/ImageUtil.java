/*
 * Shrinks a photo file: getZipImg decodes it subsampled, turns it upright from its EXIF
 * orientation, picks a JPEG quality from the source file size and writes the result to a new path.
 * Each stage passes a Bitmap to the next, and replaced or written bitmaps are recycled, so a
 * bitmap handed to rotation or compression cannot be used afterwards.
 */
package com.eldero.csihelper.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.SoftReference;

public class ImageUtil {
	/**
	 * 来进行图片的缩放压缩处理
	 */
	public static String getZipImg(String realPath,String newPath,int maxSize) {

		// 从指定的路径进行图片大小的缩放
		Bitmap bitmap = getZoomImg(realPath,maxSize);
		// 对处理后的图片修正旋转角度
		bitmap = getPictureDegree(realPath, bitmap);
		// 进行文件大小的压缩处理
		int quality = getQuality(realPath);
		// Returns newPath, or null if opening or writing the output failed.
		return getCompressImage(bitmap,newPath, quality);
	}

	private static Bitmap getZoomImg(String realPath,int maxSize) {

		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设为true
		newOpts.inJustDecodeBounds = true;
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(realPath, newOpts);// 此时返回bm为空

		newOpts.inJustDecodeBounds = false;

		// 计算缩放比
		int width = newOpts.outWidth;
		int height = newOpts.outHeight;
		int max = Math.max(width, height);

		int be = 1;
		if (max > maxSize) {
			// For example, a 4000x3000 image with maxSize 1000 gives be = 4000 / 1000 = 4.
			be = max / maxSize;
		}
		// Resets a non-positive ratio, such as one from a negative maxSize, to no subsampling.
		if (be <= 0) {
			be = 1;
		}

		// The second decode uses this factor and RGB_565, which takes two bytes per pixel and has
		// no alpha, to cut memory.
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了

		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;

		Bitmap bitmap = BitmapFactory.decodeFile(realPath, newOpts);

		SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(bitmap);
		return softRef.get();
	}

	/**
	 * 压缩并保存图片
	 */
	private static String getCompressImage(Bitmap bitmap, String newFilePath,
			int quality) {
		OutputStream os = null;
		try {

			FileUtil.createNewFolder(newFilePath);
			// 待写入图片
			os = new FileOutputStream(newFilePath);
			// 进行压缩处理，并写入图片
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);

		} catch (Exception e) {
			e.printStackTrace();
			// A null return tells the caller the file was not written.
			newFilePath=null;
		} finally {
			try {
				// The bitmap is recycled whether or not writing succeeded.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				if (os != null) {
					os.flush();
					os.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return newFilePath;
	}

	private static int getQuality(String realPath) {
		int quality;
		long fileSize = FileUtil.getFileSize(realPath);
		long size_1M = 1 * 1024 * 1024;
		long size_2M = 2 * 1024 * 1024;
		long size_3M = 3 * 1024 * 1024;
		long size_4M = 4 * 1024 * 1024;
		long size_5M = 5 * 1024 * 1024;
		long size_6M = 6 * 1024 * 1024;
		// For example, a 2.5 MB source lands in the third band and gets quality 60, while every
		// file over 5 MB gets 30.
		if (fileSize <= size_1M) {
			quality = 80;
		} else if (fileSize <= size_2M) {
			quality = 70;
		} else if (fileSize <= size_3M) {
			quality = 60;
		} else if (fileSize <= size_4M) {
			quality = 50;
		} else if (fileSize <= size_5M) {
			quality = 40;
		} else if (fileSize <= size_6M) {
			quality = 30;
		} else {
			quality = 30;
		}
		return quality;
	}

	/**
	 * Get the rotate degree to Picture
	 * 
	 * @param path
	 * @param bitmap
	 * @return picture after rotate with correct degree
	 */
	public static Bitmap getPictureDegree(String path, Bitmap bitmap) {

		int degree = readPictureDegree(path);
		// With no rotation, the same bitmap comes back untouched.
		if (degree != 0)
			// rotate picture
			return rotaingImageView(degree, bitmap);
		else
			return bitmap;
	}

	/**
	 * read the rotation angle
	 * 
	 * @param path
	 * @return error return 0
	 */
	private static int readPictureDegree(String path) {
		// Stays 0 for normal or mirrored orientations, and when the EXIF data cannot be read.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();

		}
		return degree;
	}

	/*
	 * Rotaing an image with matrix
	 */
	private static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		// The source is freed once the rotated copy exists, so only the returned bitmap stays
		// valid.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return resizedBitmap;
	}

}
