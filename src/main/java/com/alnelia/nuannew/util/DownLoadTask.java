/*
 * Downloads a zip file into `NuanNuanNew.writePath` as an `AsyncTask` and can resume a partial
 * download. The bytes go to a ".tp" file. If that file exists, a Range request continues from its
 * length. Progress in whole percent flows through `publishProgress`, then `onProgressUpdate`, then
 * `JniHelper.publishProgress`. Only when the ".tp" size equals the server's Content-Length is it
 * renamed to the final name, and message 1 is sent to the activity's `noticeHandler`. Every
 * failure is sent as message -1 with its text under the "msg" key. The context must therefore be a
 * `NuanNuanNew`.
 */
package com.alnelia.nuannew.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.alnelia.nuannew.core.NuanNuanNew;
import com.alnelia.nuannew.jni.JniHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadTask extends AsyncTask<Void, Integer, Void> {

	/**
	 * urls is the download location
	 * fileName is the local file name
	 * the saved location is NuanNuanNew.writePath
	 */
	public String urls = "http://img.download.example/voice_ali.zip";
	public String fileName = "voice_ali.zip";
	private static Context context;
	
    private static final String TAG = "NuanNuan_Debug_DownLoadTask";
    
	public DownLoadTask(Context tmpContext, String tmpUrl, String tmpFile) {
		context = tmpContext;
		// The URL comes from the remote config key "CDNUrl" with a built-in default. A non-empty
		// `tmpUrl` overrides it, and a null or empty `tmpFile` keeps the default file name.
		urls = NuanNuanNew.umengGetConfigString("CDNUrl", "http://cdn.download.example")+"/voice_ali.zip";
		if(tmpUrl!=null && !tmpUrl.isEmpty())urls = tmpUrl;
		if(tmpFile!=null && !tmpFile.isEmpty())fileName = tmpFile;
	}
	@Override
	protected void onPreExecute() {
		this.publishProgress( 0);
		
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		if(NetWorkUtil.isNetworkAvailable(context))
		{
			long availSize=StorageUtil.getAvailableInternalMemorySize();//读取可用的存储空间 M 单位
			Log.i(TAG,""+availSize);
			// The size is in MB, so with 45 MB free the message below reports 60 - 45 = 15 MB
			// still needed.
			if(availSize>60)//大于60M
			{
				downLoadFile();
			}
			else
			{
				Message myMessage=new Message();
				Bundle bundle = new Bundle();
				
				bundle.putString("msg", "sd卡空间不足,还需要"+(60-availSize)+"MB");
				myMessage.setData(bundle);
				myMessage.what = -1;
				((NuanNuanNew)context).noticeHandler.sendMessage(myMessage);
			}
		}else
		{
			// With no network, the download is skipped and a message -1 is sent instead.
			Message myMessage=new Message();
			Bundle bundle = new Bundle();
			
			bundle.putString("msg", "未检测到sd卡");
			myMessage.setData(bundle);
			myMessage.what = -1;
			((NuanNuanNew)context).noticeHandler.sendMessage(myMessage);
		}
		
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		
		
		super.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		
		// The first value received is the 0 published in `onPreExecute`, followed by each new
		// whole percent.
		JniHelper.publishProgress(values[0]);
		Log.i(TAG,""+values[0]);
		super.onProgressUpdate(values);
	}
	public String downLoadFile() 
	{
		FileOutputStream fileOut = null;
        BufferedInputStream inStream = null ;
        DataOutputStream outStream = null ;
        RandomAccessFile threadfile = null;
        String localFile = null;
        try
        {
        	Log.i(TAG,urls);
        	Log.i(TAG,"fileName:"+fileName);
        	String filePath = NuanNuanNew.writePath;
        	File tmp = new File(filePath);  
    		if(!tmp.exists())tmp.mkdir();//创建该目录
    		localFile = filePath+fileName;
    		
    		Log.i(TAG,localFile);
    		String localFile_bak = localFile+".tp";
    		
        	URL url=new URL(urls);//新建一个URL对象，由参数urls确定，参数urls是一个字符串
        	long startTime = System.currentTimeMillis();
        	
        	byte[] buffer = new byte[256];
        	//建立连接 
        	HttpURLConnection lenConn = (HttpURLConnection)url.openConnection();
        	String contentLength = lenConn.getHeaderField("Content-Length");
        	lenConn.disconnect();
        	long fileLen = Long.parseLong(contentLength);
        	HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setConnectTimeout(30*1000);
            
        	if(AndroidUtils.FileExist(localFile_bak))
        	{
        		Log.i(TAG,"文件续传中...");
        		long fileSize = AndroidUtils.FileSize(localFile_bak);
        		Log.i(TAG,"fileSize:"+fileSize);
        			
        		// Asks for the remainder only; with 4000 bytes already saved, the header is
        		// "bytes=4000-" and the reply is appended at that offset.
        		conn.setRequestProperty("RANGE", "bytes=" + fileSize + "-");
	           	conn.setRequestProperty(
	           	"Accept",
	           	"image/gif,image/x-xbitmap,application/msword,*/*"
	           	);
	            threadfile = new RandomAccessFile(localFile_bak, "rw");
                threadfile.seek(fileSize);
            	
            	inStream = new BufferedInputStream(conn.getInputStream());
            	/* 文件真正写出动作(续传) */
            	int progress = 0;//整数 
            	
                int len = -1;
                while ((len = (inStream.read(buffer))) > 0)
                {
                	threadfile.write(buffer, 0, len);
                	// Progress counts the bytes already on disk, so a resume at 5,000,000 of
                	// 10,000,000 bytes starts at 50 percent.
                	int nowProgress = (int)(threadfile.length()*100/fileLen);
                	// Publishing only when the percentage rises caps updates at about one per
                	// percent.
                	if(nowProgress>progress)
                	{
                		progress=nowProgress;
                		publishProgress( nowProgress);
                		// Speed is the newly received bytes divided by elapsed milliseconds, that
                		// is bytes per ms.
                		Log.i(TAG,"即时下载速度:"+((threadfile.length()-fileSize)/(System.currentTimeMillis() - startTime)));
                	}
                }
                Log.i(TAG,"文件续传接收完毕！");
                
        	}else
        	{
        		fileOut = new FileOutputStream(localFile_bak);
            	outStream = new DataOutputStream(fileOut);
            	inStream = new BufferedInputStream(conn.getInputStream());
            	/* 文件真正写出动作(全新) */
        		Log.i(TAG,"正在接收文件...");
            	int progress = 0;//整数 
            	
                int len = -1;
                while ((len = (inStream.read(buffer))) > 0)
                {
                	outStream.write(buffer, 0, len);
                	
                	// The `100L` makes the product a `long`; with `int` arithmetic, 30,000,000
                	// bytes times 100 would exceed 2,147,483,647 and overflow.
                	int nowProgress = (int)(outStream.size()*100L/fileLen);
                	if(nowProgress>progress)
                	{
                		progress=nowProgress;
                		publishProgress( nowProgress);
                		// Pauses 100 ms at each new percent, adding about 10 s over a complete
                		// fresh download.
                		Thread.sleep(100);
                		Log.i(TAG,"即时下载速度:"+(outStream.size()/(System.currentTimeMillis() - startTime)));
                	}
                }
        	}
        
           
            
            Log.i(TAG,"共用时："+((System.currentTimeMillis() - startTime)/1000.00f));
            
            // The resume file is closed before its size is read for the completeness check.
            if(threadfile!=null)threadfile.close();
            Log.i(TAG,"localFile_bak:"+AndroidUtils.FileSize(localFile_bak));
            // A short file keeps its ".tp" name and sends no message, so the next run resumes from
            // it.
            if(AndroidUtils.FileSize(localFile_bak) == fileLen)
            {
            	AndroidUtils.FileRename(localFile_bak, localFile);
            	((NuanNuanNew)context).noticeHandler.sendEmptyMessage(1);
            	
            }
            
            
        }catch(Exception e)
        {
        	// Any exception ends here, including a bad header, a timeout or a write error. The
        	// ".tp" file is kept and the user gets message -1.
        	NuanNuanNew.showLog(e.getLocalizedMessage());
        	Message myMessage=new Message();
			Bundle bundle = new Bundle();
			
			bundle.putString("msg", "下载失败");
			myMessage.setData(bundle);
			myMessage.what = -1;
			((NuanNuanNew)context).noticeHandler.sendMessage(myMessage);
        } finally 
        {
            try
            {
                close(inStream, outStream, fileOut);
                if(threadfile!=null)threadfile.close();
            } catch (IOException e) 
            {
                e.printStackTrace();
            }
            
        }
		
		// The final path is returned whether or not the download finished, and `doInBackground`
		// ignores it.
		return localFile;
	}
	
    public static void close(DataInputStream in, DataOutputStream out,
            ByteArrayOutputStream bos) {
        // Closes nothing unless all three streams are non-null.
        if ((in != null) && (out != null) && (bos != null)) {
            try {
                in.close();
                out.close();
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public static void close(BufferedInputStream inStream, DataOutputStream outStream,
            FileOutputStream fileOut) {
        // The streams close in order; if one close throws, the later ones are skipped and the
        // exception is logged.
        try {
            if (inStream != null) inStream.close();
            if (outStream != null) outStream.close();
            if (fileOut != null) fileOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
}
