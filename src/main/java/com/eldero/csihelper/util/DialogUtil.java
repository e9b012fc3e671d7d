/*
 * Builds and shows holo-light themed dialogs on the activity passed to the constructor: a photo
 * source picker, a spinner loading dialog, confirm and alert boxes, and a plain list picker. Every
 * method makes a fresh builder from that one activity, so dialogs must be created while it is
 * alive. The photo picker starts the camera or the gallery with request codes from
 * TackPicturesUtil, so the chosen image comes back through the activity's onActivityResult, which
 * has to check those same codes.
 */
package com.eldero.csihelper.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

public class DialogUtil {

    /**
     * Host of every dialog, and the activity whose startActivityForResult receives the camera and
     * gallery results.
     */
    private Activity activity;

    public DialogUtil(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * 获取选择图片的对话框
     */
    public void getPicChooseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("选择上传图片");
        builder.setItems(new String[]{"拍照", "从相册选择"}, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:// 拍照
                        Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
                        // The request code is how onActivityResult tells a camera result from a
                        // gallery one.
                        activity.startActivityForResult(it, TackPicturesUtil.TAKE_PICTURE);
                        break;
                    case 1:// 从相册选择
                        Intent it2 = new Intent(Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        activity.startActivityForResult(it2, TackPicturesUtil.PICK_PICTURE);
                        break;
                }
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * 获取选择图片的对话框
     */
    public void getPicChooseDialog(OnClickListener onclick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("选择上传图片");
        builder.setItems(new String[]{"拍照", "从相册选择"}, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:// 拍照
                        Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
                        activity.startActivityForResult(it, TackPicturesUtil.TAKE_PICTURE);
                        break;
                    case 1:// 从相册选择
                        Intent it2 = new Intent(Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        activity.startActivityForResult(it2, TackPicturesUtil.PICK_PICTURE);
                        break;
                }
            }
        });
        // Unlike the first variant, the caller is told about the cancel button. With cancelling
        // off, back and outside touches do nothing, so the dialog closes only through an item or
        // this button.
        builder.setNegativeButton("取消", onclick);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Returns the dialog without showing it; the caller shows and dismisses it. A null text falls
     * back to the default wait message.
     */
    public ProgressDialog getLoddingDialog(String text) {
        ProgressDialog dialog = new ProgressDialog(activity, AlertDialog.THEME_HOLO_LIGHT);
        dialog.setMessage(text == null ? "请稍后..." : text);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return dialog;
    }

    /**
     * Not cancelable, so the user must press OK or cancel; a null listener still lets its button
     * close the dialog, just with no callback.
     */
    public void showConfirmDialog(String title, String msg, OnClickListener okClick, OnClickListener cancelClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("确认", okClick);
        builder.setNegativeButton("取消", cancelClick);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Single-button form of showConfirmDialog; with cancelling off, the OK button is the only way
     * out.
     */
    public void alert(String title, String msg, OnClickListener okClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("确认", okClick);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 显示列表形式的对话框
     */
    public void showListDialog(String title, String[] strs, OnClickListener onclick) {
        // onclick receives the tapped index into strs; with a null title, no title is set.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        if (title != null)
            builder.setTitle(title);
        builder.setItems(strs, onclick);
        // This cancel button has no listener and only closes the dialog.
        builder.setNegativeButton("取消", null);
        builder.show();
    }
}
