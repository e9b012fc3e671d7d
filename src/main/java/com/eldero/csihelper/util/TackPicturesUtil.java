/*
 * Opens the picture-choice dialog through DialogUtil. In the caller's onActivityResult, it turns
 * the returned data into a local file path. A camera result carries a bitmap, which is written
 * into the image cache. A gallery result carries a URI, which is either a file path or is looked
 * up in the media store.
 */
package com.eldero.csihelper.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.eldero.csihelper.Path;

/**
 * 描述：拍照或从相册选择图片
 */
public class TackPicturesUtil {

	/**拍照请求码，与DialogUtil一致**/
	static final int TAKE_PICTURE = 1;
	/**相册请求码，与DialogUtil一致**/
	static final int PICK_PICTURE = 2;

	private Activity activity;

	public TackPicturesUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 描述：显示拍照/相册选择对话框
	 */
	public void showDialog() {
		new DialogUtil(activity).getPicChooseDialog();
	}

	/**
	 * 描述：在onActivityResult中取得图片的本地路径
	 * @param requestCode 请求码
	 * @param resultCode 结果码
	 * @param data 返回数据
	 * @param flag 保留参数
	 * @return 图片本地路径，不是本类的请求或取消时返回null
	 */
	public String getPicture(int requestCode, int resultCode, Intent data, boolean flag) {
		// Cancelled or empty results return null before the request code is checked.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return null;
		}
		String path = null;
		if (requestCode == TAKE_PICTURE) {
			// 拍照返回的缩略图保存到图片缓存目录
			Bitmap bitmap = data.getParcelableExtra("data");
			if (bitmap != null) {
				// The name comes from the current time in milliseconds, giving each capture its
				// own file in the cache.
				path = Path.IMAGE_CACHE_PATH + System.currentTimeMillis() + ".png";
				FileUtil.writeBitmap2File(bitmap, path);
			}
		} else if (requestCode == PICK_PICTURE) {
			Uri uri = data.getData();
			if ("file".equals(uri.getScheme())) {
				path = uri.getPath();
			} else {
				// 从媒体库查出文件路径
				Cursor cursor = activity.getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						// Column 0 is DATA, the only projected column. If no row comes back, path
						// stays null.
						path = cursor.getString(0);
					}
					cursor.close();
				}
			}
		}
		// Any other request code returns null.
		return path;
	}
}
