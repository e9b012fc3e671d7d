/*
 * Static helpers for local files: getting a file's size, creating parent folders, reading a file
 * as Base64, saving a Bitmap as PNG and writing a string to a file. Failures are caught and
 * printed rather than thrown. file2Base64 and writeString2File report them by returning null,
 * while writeBitmap2File gives no signal. writeBitmap2File relies on createFile, and
 * writeString2File on createNewFolder, to make missing parent folders first.
 */
package com.eldero.csihelper.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtil {

    public static long getFileSize(String realPath) {
        File file = new File(realPath);
        // File.length returns 0 for a missing path instead of throwing.
        return file.length();
    }

    /**
     * 根据文件的绝对路径创建文件的父级目录
     *
     * @param filepath
     * @return 返回该路径对应的文件
     */
    public static File createNewFolder(String filepath) {

        // The path must contain a "/". Everything before the last one is created as folders: for
        // /a/b/c.txt, the folders /a/b are made, but c.txt itself is not.
        File file = new File(filepath.substring(0, filepath.lastIndexOf("/")));
        if (!file.exists()) {
            file.mkdirs();
        }
        return new File(filepath);
    }

    public static String file2Base64(String path) {
        String base64 = null;
        try {
            File file = new File(path);
            FileInputStream inputFile = new FileInputStream(file);
            // The whole file is read into one array sized from its length.
            byte[] buffer = new byte[(int) file.length()];
            inputFile.read(buffer);
            inputFile.close();
            base64 = Base64.encode(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base64;
    }

    /**
     * 把图片以PNG格式保存到指定路径
     */
    public static void writeBitmap2File(Bitmap bitmap, String path) {

        RandomAccessFile raf = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            baos.toByteArray();
            // createFile makes the file, and its folders if needed, before it is opened.
            raf = new RandomAccessFile(createFile(path), "rw");
            byte[] bytes = baos.toByteArray();
            raf.write(bytes);
            raf.setLength(bytes.length); // 截去原文件多出的部分
            raf.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 在指定的路径上生出文件
     *
     * @param fileName 文件全名
     * @return 返回生成的文件
     */
    public static File createFile(String fileName) {
        File file = new File(fileName);
        if (!isFileExist(file)) {
            try {
                // createNewFile throws IOException when the parent folder is missing. The catch
                // then creates the folders and tries once more.
                file.createNewFile();
            } catch (IOException e) {
                if (fileName.lastIndexOf("/") > -1) {
                    String fatherRoot = fileName.substring(0, fileName.lastIndexOf("/"));
                    File filetemp = new File(fatherRoot);
                    filetemp.mkdirs();
                    try {
                        file.createNewFile();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        // The File is returned even if it could not be created.
        return file;
    }

    public static boolean isFileExist(File file) {
        boolean isExist = false;
        if (null == file) {
            isExist = false;
        } else if (file.exists()) {
            isExist = true;
        } else {
            isExist = false;
        }
        return isExist;
    }

    /**
     * @param str
     * @param path
     * @return 保存到本地路径
     */
    public static String writeString2File(String str, String path) {
        FileOutputStream fou = null;
        try {
            // FileOutputStream replaces any existing content at path.
            fou = new FileOutputStream(createNewFolder(path));
            fou.write(str.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            path = null; // 没有保存成功
        } finally {
            try {
                // If the stream never opened, fou is null and flush throws into this catch. So a
                // failure while opening, writing or closing makes the method return null.
                fou.flush();
                fou.close();
            } catch (Exception e) {
                e.printStackTrace();
                path = null;
            }
        }
        return path;
    }
}
