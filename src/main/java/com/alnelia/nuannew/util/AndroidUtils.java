/*
 * Static helpers for file I/O on external storage, error logging, downloads, hashing and package
 * lookup. The storage state and root directory are read once when the class loads, and the log
 * directories are appended to that root. writeErrorLog formats an exception with device details
 * and hands it to saveFile, which appends it to a text file named for the current minute.
 * saveUrlAs and copyfile also route their failures through writeErrorLog.
 */
package com.alnelia.nuannew.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AndroidUtils {
	private static final String TAG="NuanNuan_Debug_Utils";
	/**
	 * Set once by the static block below; nothing in this class refreshes them.
	 */
	public static String sdState; 
	public static File sdDir ;
		
	/**
	 * These are directory suffixes appended to sdDir's path, not complete paths.
	 */
	public static final String REC_FILE_PATH = "/NuanNuanNew";
	public static final String PIR_FILE_PATH = REC_FILE_PATH + "/pir";
	public static final String ERROR_FILE_PATH = REC_FILE_PATH + "/error";
	public static final String WARN_FILE_PATH = REC_FILE_PATH + "/warn";
	
	public static final String SHARE_PIC_NAME = "NuanNuanShare.png";
	public static final String RESOURCE_IP = "http://203.0.113.1:8020/x/2/pic/get?item_type=5&item_id=1&part=1&device=0";
	
	static {
		sdState = Environment.getExternalStorageState();
		sdDir = Environment.getExternalStorageDirectory();
	}
	
	public static final String fileName = "voice.zip";

	/**
	 * Return the md5's value of input
	 * 
	 * @param s
	 *            input string
	 * @return md5's string
	 */
	public static String MD5Test(String s) 
	{ 
		MessageDigest messageDigest = null; 
		try { 
			messageDigest = MessageDigest.getInstance("MD5"); 
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} 
		messageDigest.update(s.getBytes()); 

		byte[] b = messageDigest.digest(); 
		StringBuffer sb = new StringBuffer(); 
		for (int offset = 0; offset < b.length; offset++) 
		{ 
			int i = b[offset]; 
			// Java bytes are signed, so adding 256 maps -1..-128 to 255..128. The zero pad keeps
			// two digits per byte, for example 10 becomes "0a", so the result is 32 lowercase hex
			// characters.
			if (i < 0) i += 256; 
			if (i < 16) sb.append("0"); 
			sb.append(Integer.toHexString(i)); 
		} 
		return sb.toString(); 
	} 

	/**
	 * 检查包名是否存在
	 * 
	 * @param packagename
	 * @return
	 */
	public static boolean checkPackage(String packagename, Activity activity) {
		if (packagename == null || "".equals(packagename))
			return false;
		// GET_UNINSTALLED_PACKAGES lets the lookup also match packages that were removed but kept
		// their data. An unknown name throws, which gives false.
		try {
			activity.getPackageManager()
					.getApplicationInfo(packagename,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Write log when a exception is catched
	 * 
	 * @param e
	 *            exception
	 */
	public static void writeErrorLog(Exception e) {
		try {
			StringWriter stackTrace = new StringWriter();
			e.printStackTrace(new PrintWriter(stackTrace));
			String errInfo = "Version code is " + Build.VERSION.SDK_INT + "\n"
					+ "Model is " + Build.MODEL + "\n" + stackTrace.toString();
			// The text goes under the warn directory, not ERROR_FILE_PATH, and only when
			// StorageUtil reports external memory; otherwise it is dropped. Any exception while
			// logging is only printed.
			if (StorageUtil.externalMemoryAvailable()){
				AndroidUtils.saveFile(errInfo, sdDir.getPath() + WARN_FILE_PATH);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Test whether file of the path exist and is larger than limit
	 * 
	 * @param path
	 *            file path
	 * @return is or not
	 */
	public static boolean FileExist(String path,long limit) {
		File f = new File(path);
		// The test is strictly greater, so a file of exactly limit bytes counts as absent.
		return (f.exists() && f.length() > limit);
	}
	
	/**
	 * Test whether file of the path exist
	 * 
	 * @param path
	 *            file path
	 * @return is or not
	 */
	public static boolean FileExist(String path) {
		File f = new File(path);
		// Same as FileExist(path, 0): an empty file counts as missing.
		return (f.exists() && f.length() > 0);
	}
	public static long FileSize(String path) {
		File f = new File(path);
		// File.length returns 0 for a missing path, so this can't tell a missing file from an
		// empty one.
		return f.length();
	}

	/**
	 * Rename the file real path
	 * 
	 * @param realPath
	 *            original path
	 * @param destPath
	 *            dest path
	 */
	public static void FileRename(String realPath, String destPath) {
		File f = new File(realPath);
		if (f.renameTo(new File(destPath)))
			f.delete();
	}

	/** 获取网页并保存
	 * @param strPath 网页地址
	 * @param dirPath 保存文件的路径
	 * @param fileName 保存文件的名字
	 * @return, 成功: 网页的绝对路径
	 * 失败： 空字符串
	 */
	public static String saveUrlAs(String strPath, String dirPath, String fileName) {

		HttpURLConnection urlcon = null;
		DataInputStream in = null;
		DataOutputStream out = null;
		try {
			File MyPath = new File(dirPath);
			if (!MyPath.exists()) {
				MyPath.mkdirs();
			}

			URL url = new URL(strPath);
			urlcon = (HttpURLConnection) url.openConnection();

			in = new DataInputStream(urlcon.getInputStream());
			out = new DataOutputStream(new FileOutputStream(dirPath + "/" + fileName));

			byte[] buffer = new byte[10240];
			int inByte;
			// Copies in 10 KB chunks until read reports end of stream. An HTTP error status makes
			// getInputStream throw, which lands in the catch and gives the empty result.
			while ((inByte = in.read(buffer)) > 0) {
				Log.i("saveUrlAs", "" + inByte);
				out.write(buffer, 0, inByte);
			}
			// The finally block still closes both streams and disconnects after this return.
			return dirPath + "/" + fileName;	
		} catch (Exception e) {
			writeErrorLog(e);
		} finally {
			try {
				if (out != null) out.close();
				if (in != null) in.close();
				if (urlcon != null) urlcon.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	/**
	 * 将文件从源位置复制到目标位置
	 * 
	 * @param from
	 *            源文件
	 * @param to
	 *            目标文件
	 * @param overwrite
	 *            是否覆盖
	 */
	public static void copyfile(File from, File to, Boolean overwrite) {
	    int byteread = 0; // 读取的字节数
	    InputStream in = null;
	    OutputStream out = null;

	    // Each unmet precondition below, and an existing target when overwrite is false, returns
	    // silently with nothing copied.
	    if (!from.exists()) return;

	    if (!from.isFile()) return;

	    if (!from.canRead()) return;

	    if (!to.getParentFile().exists()) {
	    	to.getParentFile().mkdirs();
	    }

	    if (to.exists()) {
	    	if (overwrite){
	    		to.delete();
	    	} else {
	    		return;
	    	}
	    }
	   
	    try {
	        in = new FileInputStream(from);
	        out = new FileOutputStream(to);
	        byte[] buf = new byte[10240];
	        while ((byteread = in.read(buf)) > 0) {
	            out.write(buf, 0, byteread);
	        }
	        // The streams are closed here and again in finally. A second close on a file stream
	        // does nothing, so the finally block matters only when the copy throws.
	        in.close();
	        out.close();
	    } catch (Exception e) {
	    	writeErrorLog(e);
	    	
	    } finally {
	        if (in != null) {
	            try {
	                in.close();
	            } catch (IOException e) {
	            	e.printStackTrace();
	            }
	        }
	        if (out != null) {
	            try {
	                out.close();
	            } catch (IOException e) {
	            	e.printStackTrace();
	            }
	        }
	    }
	}
	
	/** 保存文件
	 * @param strTxt 文件的内容
	 * @param dirPath 保存文件的路径
	 */
	public static void saveFile(String strTxt, String dirPath) {
		OutputStream out = null;
		try{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		// The name is the current time to the minute, and the stream below opens in append mode.
		// All text saved within the same minute therefore lands in one file rather than replacing
		// it.
		String Newfilename = sdf.format(new Date());
		String fileName = Newfilename + ".txt";

		File MyPath = new File(dirPath);
		if (!MyPath.exists()) {
			MyPath.mkdirs();
		}

		out = new FileOutputStream(dirPath+"/" + fileName, true);
		out.write(strTxt.getBytes());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(out != null) 
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}	
	}
	
}
