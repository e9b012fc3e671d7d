/*
 * Queues downloads with the system DownloadManager and returns the id it assigns. Both public
 * downloadFile variants check their inputs and then hand off to execute. execute builds the
 * request, takes the file name from the URL, makes sure the target folder exists, enqueues the
 * request and records the id through SPUtil. The notification title is held in a field, so
 * setNotificationTitle must be called before downloadFile for it to apply. dropDownload takes the
 * returned ids.
 */
package com.eldero.csihelper.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.eldero.csihelper.Path;

import java.io.File;
import java.io.FileNotFoundException;

public class DownloadUtil {
	private DownloadManager downloadManager;
	/**
	 * When null, execute uses its default title.
	 */
	private String title;// 下载时在手机顶部状态栏显示的信息

	public DownloadUtil(Context context) {
		downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		// Initialised here so the SPUtil.putLong in execute can store download ids.
		SPUtil.init(context);
	}

	/**
	 * 使用系统DownloadManager来进行文件的下载,保存到 Path.DOWNLOAD_CACHE_PATH
	 * 
	 * @param url
	 *            :下载路径(网络路径)
	 * @return downloadReference: 本次下载的唯一标识
	 */
	public long downloadFile(String url) throws Exception {
		// A blank url such as "  " is rejected, because it is trimmed before the check.
		if (TextUtils.isEmpty(url.trim())) {
			throw new NullPointerException("url can not be null or empty ");
		}
		// Allows mobile and Wi-Fi and shows the download in the downloads UI. It skips the other
		// variant's folder-exists check because execute creates the folder.
		return execute(url, Path.DOWNLOAD_CACHE_PATH, DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI, true);
	}

	/**
	 * 使用系统DownloadManager来进行文件的下载
	 * 
	 * @param url
	 *            :下载路径(网络路径)
	 * @param downPath
	 *            :本地路径
	 * @param allowedNetworkTypes
	 *            : DownloadManager.Request.NETWORK_MOBILE,
	 *            DownloadManager.Request.NETWORK_WIFI,
	 *            DownloadManager.Request.NETWORK_BLUETOOTH;多选参数，用|连接
	 * @param isVisible
	 *            此下载是否在系统的下载界面显示
	 */
	public long downloadFile(String url, String downPath,
			int allowedNetworkTypes, boolean isVisible) throws Exception {
		if (TextUtils.isEmpty(url.trim())) {
			throw new NullPointerException("url can not be null or empty ");
		}
		if (TextUtils.isEmpty(downPath.trim())) {
			throw new NullPointerException("downPath can not be null or empty ");
		}
		File dest = new File(downPath);
		// This variant needs the folder to exist already, so execute's mkdirs never runs for it.
		if (!dest.exists()) {
			throw new FileNotFoundException(
					"can not find downPath. check it's real path");
		}

		return execute(url, downPath, allowedNetworkTypes, isVisible);
	}

	/**
	 * 执行文件下载,将下载的文件放到 downPath 目录下
	 * 
	 * @param allowedNetworkTypes
	 *            DownloadManager.Request.NETWORK_MOBILE,
	 *            DownloadManager.Request.NETWORK_WIFI,
	 *            DownloadManager.Request.NETWORK_BLUETOOTH;多选参数，用|连接
	 * @param isVisible
	 *            此下载是否在系统的下载界面显示
	 */
	private long execute(String url, String downPath, int allowedNetworkTypes,
			boolean isVisible) {
		Uri resource = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(resource);
		// 获取MIME信息实例
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		// 根据文件扩展名获取MIME类型
		String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap
				.getFileExtensionFromUrl(url));
		// getMimeTypeFromExtension can return null for an unknown or missing extension.
		request.setMimeType(mimeString);
		request.setAllowedNetworkTypes(allowedNetworkTypes);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		request.setVisibleInDownloadsUi(isVisible);
		request.setTitle(title != null ? title : "正在下载，请稍后...");

		// 取url最后一个 / 之后的部分作为文件名
		int index = url.lastIndexOf("/");
		String fileName = url.substring(index + 1);

		File dest = new File(downPath);
		if (!dest.exists()) {
			dest.mkdirs();
		}

		request.setDestinationUri(Uri.withAppendedPath(Uri.fromFile(dest),
				fileName));
		long downloadReference = downloadManager.enqueue(request);
		// The id is passed with "download_" and a key that contains the same id, so each enqueued
		// download gets its own entry.
		SPUtil.putLong("download_", "downloadReference_" + downloadReference,
				downloadReference);
		return downloadReference;

	}

	/**
	 * execute reads this when it enqueues, and the value stays set for every later download made
	 * through this instance.
	 */
	public void setNotificationTitle(String title) {
		this.title = title;
	}

	public void dropDownload(long... ids) {
		// DownloadManager.remove cancels the listed downloads and deletes their files; the ids are
		// the ones downloadFile returned.
		downloadManager.remove(ids);
	}
}
