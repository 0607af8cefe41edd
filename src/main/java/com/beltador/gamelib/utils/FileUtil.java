/*
 * Reads and writes a few fixed files: a PNG share screenshot and a device id file at the external
 * storage root, and a log file in the app's external Logs directory. Log text goes from writeLog,
 * which checks the storage permission, to writeStr2ReplaceFileSync, which appends under a file
 * lock until the file reaches MAX_FILE_SIZE and then overwrites it. The id file holds an uppercase
 * MD5 written by writeTxt and read back by getLocalUid.
 */
package com.beltador.gamelib.utils;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class FileUtil {
    private static final String LOG_FILE_NAME = "paperLog.txt";
    public static final long MAX_FILE_SIZE = 1024 * 1024 * 5;//max 5M
    public static final String SHARE_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "pgShareShot.png";
    public static final String UUID_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "n4u.txt";//device uuid
    /**
     * Resolved when the class loads, so PCSDK must already hold its application the first time
     * FileUtil is touched.
     */
    public static final String LOG_PATH = PCSDK.getInstance().getApplication().getBaseContext().getExternalFilesDir("Logs") + File.separator + LOG_FILE_NAME;

    public static boolean saveShareBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                File f = new File(SHARE_PATH);
                // An existing file is deleted first; if deletion fails, nothing is written and the
                // method returns false.
                if (!f.exists() || f.delete()) {
                    FileOutputStream fOut = new FileOutputStream(f);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                        fOut.flush();
                    } finally {
                        fOut.close();
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                PGLog.e("save picture failed");
            }
        }
        return false;
    }

    public static void writeTxt(String txt) {
        try {
            File f = new File(UUID_PATH);
            if (!f.exists()) {
                f.createNewFile();
            }
            // Only the uppercase MD5 of txt is stored; a blank txt makes md5 return null, so
            // toUpperCase throws into the catch and the file is not written.
            txt = EncryptUtils.md5(txt).toUpperCase();
            FileOutputStream out = new FileOutputStream(f);
            out.write(txt.getBytes());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void writeLog(String text) {
        if (PCSDK.getInstance().getContext() == null) {
            return;
        }
        if (PermissionUtils.checkPermisson(PCSDK.getInstance().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            writeStr2ReplaceFileSync(text, LOG_PATH);
        } else {
            PermissionUtils.requestPermission(PCSDK.getInstance().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }



    public static void writeStr2ReplaceFileSync(String msg, String filePath) {
        File file;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        FileOutputStream fos = null;
        try {
            // Append mode holds while the file is under 5 MB (5,242,880 bytes); at or past that
            // size the stream truncates, so the log restarts with this message.
            fos = new FileOutputStream(file, file.length() < FileUtil.MAX_FILE_SIZE);
            FileChannel channel = fos.getChannel();
            while (true) {
                FileLock lock;
                try {
                    // tryLock returns null when another process holds the lock, and the loop then
                    // returns without writing; an exception, such as an overlapping lock in this
                    // JVM, retries the attempt.
                    lock = channel.tryLock();//拿到锁
                } catch (Exception e) {
                    Log.e("u8sdk", "有其他线程正在操作该文件，当前线程" + Thread.currentThread().getName());
                    continue;
                }
                if (lock != null) {
                    // 已经加锁成功了
                    channel.write(ByteBuffer.wrap(msg.getBytes()));
                    if (lock != null && lock.isValid()) {
                        lock.release();
                    }

                    close(channel);
                    close(fos);
                }
                return;
            }
        } catch (IOException e) {
            //模仿 log4j 遇到异常情况, 什么都不干...避免日志记录影响App主程序运行
            e.printStackTrace();
        } finally {
            // Closing the stream closes its channel, which releases a lock still held.
            close(fos);
        }
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getLocalUid() {
        String uid = null;
        try {
            File f = new File(UUID_PATH);
            if (!f.exists()) {
                return null;
            }
            // The whole file is read with a single read call into a buffer sized to the file
            // length.
            int length = (int) f.length();
            byte[] buff = new byte[length];
            FileInputStream fi = new FileInputStream(f);
            fi.read(buff);
            fi.close();
            uid = new String(buff, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uid;
    }
}
