/*
 * Downloads one URL into the app's external cache directory under a given file name as an
 * `AsyncTask`. The work runs only when the network is available and Wi-Fi is active.
 * `downLoadFile` returns "exists" if the file is already there, an empty string on any failure and
 * the file name on success. `doInBackground` discards that result. The progress callbacks do
 * nothing beyond their superclass.
 */
package com.alnelia.nuannew.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownLoadCacheTask extends AsyncTask<Void, Integer, Void> {

	/**
	 * urls is the download location
	 * fileName is the local file name inside the external cache directory
	 */
	public String urls;
	public String fileName;
	/**
	 * The field is static, so each new instance replaces the context seen by every instance.
	 */
	private static Context context;
	
	public DownLoadCacheTask(Context tmpContext, String tmpUrl, String tmpFile) {
		context = tmpContext;
		urls = tmpUrl;
		fileName = tmpFile;
	}
	@Override
	protected void onPreExecute() {
		this.publishProgress( 0);
		
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// With no network or no active Wi-Fi, nothing is downloaded and no failure is reported.
		if(NetWorkUtil.isNetworkAvailable(context) && NetWorkUtil.isWiFiActive(context))
		{
			downLoadFile();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		
		
		super.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		

		super.onProgressUpdate(values);
	}
	public String downLoadFile() 
	{
		InputStream inputStream = null;
		OutputStream outputStream = null;
		String localFile = null;
		try
		{
			URL url=new URL(urls);//新建一个URL对象，由参数urls确定，参数urls是一个字符串
			URLConnection urlConnection=url.openConnection();//将该URL对象的当前URLConnection赋值给URLConnection对象urlConnection
			inputStream = urlConnection.getInputStream();//从urlConnection获取输入流
			urlConnection.getContentLength();//获得输入流的长度
			
			// If the external cache directory is unavailable, the resulting exception lands in the
			// catch below and the method returns an empty string.
			String filePath = context.getExternalCacheDir().getAbsolutePath()+"/";
			File tmp = new File(filePath);  
			if(!tmp.exists())tmp.mkdir();
			localFile = filePath + fileName;
			tmp = new File(localFile);
			// The connection is already open at this point, so its stream is closed before
			// returning and an existing file is never overwritten.
			if(tmp.exists())
			{
				inputStream.close();
				return "exists";
			}
			
			int readLength = 0;
			int bufferLength = 1024;
			byte buffer[] = new byte[bufferLength];//创建一个缓存
			//创建一个输出对象
			outputStream = new FileOutputStream(localFile);
			// Copies 1024-byte chunks until `read` returns -1 at end of stream.
			while(true)
			{
				readLength = inputStream.read(buffer);//返回读取到缓存的字节数目，无字节可读返回-1
				if(readLength ==-1)break;
				outputStream.write(buffer,0,readLength);//从缓存0位置开始，写入缓存
			}
			outputStream.close();
			inputStream.close();
		}catch(Exception e)
		{
			// A broken download leaves no file, so it is not taken for a complete cache later.
			try {
				if (outputStream != null) { outputStream.close(); new File(localFile).delete(); }
				if (inputStream != null) inputStream.close();
			} catch (IOException e1) {
			}
			return "";
		}
		
		return fileName;
	}
}
