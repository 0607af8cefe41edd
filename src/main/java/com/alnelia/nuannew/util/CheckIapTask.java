/*
 * Polls the server on a background thread to learn whether a purchase order has been fulfilled,
 * starting as soon as the object is built. Each attempt waits 5 s, requests the order status and
 * reads `ret`, `data.status` and `data.jewel` from the JSON reply. Status 1 posts message 0 to the
 * handler, which passes price, count, jewel and timestamp to `JniHelper.iapSuccess`. Status 9
 * posts message 1, a failure toast. After 10 attempts with neither result, it shows a timeout
 * toast on the UI thread. The worker writes `jewel`, `checkSuccess` and `count`, and the handler
 * reads `jewel`.
 */
package com.alnelia.nuannew.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alnelia.nuannew.core.NuanNuanNew;
import com.alnelia.nuannew.jni.JniHelper;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckIapTask {

	int myPrice = 0;
	int myOrder = 0;
	int myCount = 0;
	int jewel = 0;
	int myTimeStamp = 0;
	Context context;
	Boolean checkSuccess = false;
	int count = 0;
	Thread checkThread = null;
	
	/**
	 * The no-argument `Handler` binds to the looper of the thread that builds this object, so
	 * `CheckIapTask` must be constructed on a looper thread such as the main thread; its messages
	 * then run there.
	 */
	private Handler myHandler = new Handler() { 
        //确定如何处理消息 
        public void dispatchMessage(Message msg) { 
        	super.dispatchMessage(msg); 
             
            switch(msg.what) { 
            case 0: 
            	// `jewel` was stored by the worker before it sent this message, so the amount from
            	// the last reply is passed on.
            	JniHelper.iapSuccess(myPrice, myCount, jewel, myTimeStamp);
                break; 
            case 1: 
            	Toast.makeText(context, "发货失败，请联系客服查询", Toast.LENGTH_LONG).show();
                break;   
            default:
            	break;
            } 
        } 
    };
    
	public CheckIapTask (Context tmpContext, int price, int order, int timestamp, int count)
	{
		context = tmpContext;
		myCount = count;
		myOrder = order;
		myPrice = price;
		myTimeStamp = timestamp;
		checkIap();
	}
	
	public void checkIap()
	{
		count = 0;
		// Interrupts an earlier poll that is still alive, so its sleep ends early, before a new
		// thread is started.
		if(checkThread != null && checkThread.isAlive())
		{
			checkSuccess = true;
			checkThread.interrupt();
		}
		checkSuccess=false;
		checkThread = new Thread(new Runnable(){
			public void run(){
				while(true)//轮询查询
				{
					if(checkSuccess)
					{
						break;
					}
					
					if(count >= 10) break;
					
					try {
						// The first request goes out 5 s after start, so ten attempts take at
						// least 50 s before the timeout toast.
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					try
					{
						String urlString = "http://"+NuanNuanNew.getHost() + NuanNuanNew.getPort(false)+"/x/2/order/ali/check?order_id="+myOrder;
						Log.i("", "check iap req:"+urlString);
						URL url = new URL(urlString);
						HttpURLConnection urlConn = (HttpURLConnection)url.openConnection(); 
						
						BufferedInputStream in = new BufferedInputStream(urlConn.getInputStream());
						String res = NuanNuanNew.readInStream(in);
						Log.i("", "check iap res:"+res);
						JSONObject jsonResult = null;
						int ret = 0;
						int status = 0;
						try {
							jsonResult = new JSONObject(res);
							// A reply without `ret`, `data`, `status` or `jewel` throws
							// `JSONException`, which is logged; that attempt still counts toward
							// the 10.
							ret = jsonResult.getInt("ret");
							jsonResult = jsonResult.getJSONObject("data");
							status = jsonResult.getInt("status");
							jewel = jsonResult.getInt("jewel");
							Log.i("", "status:"+ret+":"+status);
							// A nonzero status other than 1 or 9 matches neither branch, so
							// polling goes on without the extra pause.
							if(ret==0 && status != 0)
							{
								if(status==1)
								{
									myHandler.sendEmptyMessage(0);
									checkSuccess = true;
								} 
								else if(status==9)
								{
									myHandler.sendEmptyMessage(1);
									checkSuccess = true;
								}
							}
							else
							{
								try {
									// When the order is not ready yet, the gap between requests
									// grows to 8 s: 3 s here plus 5 s at the top of the loop.
									Thread.sleep(3000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}catch(Exception e)
					{
						e.printStackTrace();
					}
					
					// Every pass counts, including ones that failed on the network or in the JSON.
					count++;
					if(count >= 10)
					{
						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "订单处理超时，请过一段时间查看钻石是否增加，如有问题请联系客服", Toast.LENGTH_LONG).show();
							}
						});
						break;
					}
				}
			}
		});
		checkThread.start();
	}
}
