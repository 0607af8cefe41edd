/*
 * Runs two background checks on java.util.Timer threads and shows alert dialogs on the handler's
 * thread. One timer compares running process names against a remotely configured blacklist and, on
 * a match, shows a dialog whose button ends the process. The other probes a well-known host and
 * shows a no-network dialog. myAlertDialog and isShowDisAlert are shared between the timer threads
 * and the dialog code, and only one dialog is kept open at a time.
 */
package com.alnelia.nuannew.util;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alnelia.nuannew.core.NuanNuanNew;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BlackListTask {

	public AlertDialog myAlertDialog;
	/**
	 * Set once a no-network alert is queued, so repeated failures don't stack alerts. A successful
	 * probe or the dialog's button clears it.
	 */
	public Boolean isShowDisAlert = false;
	private String blackList;
	private Context context;
	
	public BlackListTask(Context c) {
		context = c;
	}

	public void doInBackground() {
		
		try{
			Timer blackListTimer = new Timer();
			blackListTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					
					if(blackList == null || blackList.isEmpty()) {
						// The config lookup repeats on each tick until it yields non-empty text;
						// after that the list is kept for the task's lifetime.
						blackList = "" + NuanNuanNew.umengGetConfigString("BlackList");
					}

					if(blackList == null || blackList.isEmpty()){
						return;
					}
					ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningAppProcessInfo> mList = mActivityManager.getRunningAppProcesses();
					if (mList == null){
						return;
					}
					for (ActivityManager.RunningAppProcessInfo process : mList) {
						// This is a substring test: a process name found anywhere in the list text
						// matches, and each match in one pass sends its own message.
						if(blackList.contains(process.processName)){
							Log.i("NuanNuan", "blacklist:" + process.processName);
							myHandler.sendEmptyMessage(0);
						}
					}
				}
			}, 5000L,10000L);
			Timer networkTimer = new Timer();
			networkTimer.schedule(new TimerTask() {
		    	@Override  
			    public void run(){
		    		Log.i("NuanNuan", "check net");
		    		try{
						String urlString="http://www.baidu.com";
					    URL url=new URL(urlString);
					    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					    urlConnection.connect();
					    urlConnection.disconnect();
					    isShowDisAlert = false;
					}catch(UnknownHostException e){
						e.printStackTrace();
						if(!isShowDisAlert){
							myHandler.sendEmptyMessage(1);
							isShowDisAlert = true;
						}
					} catch (Exception e) {
						
					}
		    	}
			}, 10000L,30000L);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	
	}

	/**
	 * No Looper is passed, so the handler binds to the thread that constructs this task, and that
	 * thread must have a Looper. dispatchMessage is overridden, so handleMessage is never used.
	 */
	private Handler myHandler = new Handler(){
		@Override  
        public void dispatchMessage(Message msg) {
		    try {
		        switch (msg.what) {
		        case 0:
		        	new Handler().post(new Runnable() {
				        @Override
				        public void run() {
				        	// Any open dialog is dismissed first, so the newest alert replaces it
				        	// and the check below then passes.
				        	if(myAlertDialog != null && myAlertDialog.isShowing()){
								myAlertDialog.dismiss();
				    			myAlertDialog = null;
							}
					    	if(myAlertDialog==null || !myAlertDialog.isShowing()){
					    		myAlertDialog = new AlertDialog.Builder(context)
							    	.setIcon(android.R.drawable.ic_dialog_alert)
							    	.setTitle("提示")
							    	.setMessage("检测到游戏修改器\n需要后台关闭修改器才能继续游戏")
							    	.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											// Confirming ends the whole process with status 0.
											System.exit(0);
										}
									}).create();
							    	myAlertDialog.show();
					    	}
						}
				   }); 
		        	break;
		        case 1:
		        	new Handler().post(new Runnable() {
				        @Override
				        public void run() {
				        	try{
					        	if(myAlertDialog != null && myAlertDialog.isShowing()){
					    			myAlertDialog.dismiss();
					    			myAlertDialog = null;
					    		}
					        	if(myAlertDialog==null || !myAlertDialog.isShowing()){
									myAlertDialog = new AlertDialog.Builder(context)
									.setIcon(android.R.drawable.ic_dialog_alert)
							    	.setTitle("提示")
							    	.setMessage("未检测到可用的网络")
							    	.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											isShowDisAlert = false;
										}
									}).create();
									myAlertDialog.show();
								}
				        	}
				        	catch(Exception e){
								e.printStackTrace();
							}
				       }
		        	});
		        	break;
		        default:
		        	break;
		        }
		    }
		    catch(Exception e){
		    	
		    }
		}
		
	};
}
