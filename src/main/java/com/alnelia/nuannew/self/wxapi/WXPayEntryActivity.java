/*
 * Receives WeChat payment callbacks in an activity that is never made visible and reports their
 * result to the game. onCreate and onNewIntent both pass the incoming intent to the SDK, which
 * then calls onReq or onResp. A pay response is forwarded together with order details the game
 * saved beforehand, and every callback path closes the screen.
 */
package com.alnelia.nuannew.self.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.alnelia.nuannew.core.NuanNuanNew;
import com.alnelia.nuannew.self.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxHelper;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;
	private Context myContext = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setVisible(false);
		myContext = this;
		// The api created here is reused by onNewIntent instead of creating a new one, so it must
		// be set before any later intent arrives.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

		api.handleIntent(getIntent(), this);
		setContentView(R.layout.pay_result);
		Button btnBack = (Button) findViewById(R.id.backbutton);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// myContext is this activity, so the back button simply finishes it.
				if(myContext != null){
					((Activity)myContext).finish();
				}
			}
		});
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();//点击界面直接退出
		return super.onTouchEvent(event);
	}
	
	@Override
	public void onReq(BaseReq req) {
		Log.i("onReq", req.toString());
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i("onResp", "errStr:" + resp.errStr + ",errCode:" + resp.errCode);
		// 5: pay response type
		if (resp.getType() == 5) {
			try{
				// Price, order id, timestamp and count are read from the game's saved integer
				// keys, each falling back to 0 when absent. Any exception here is only printed, so
				// finish below still runs.
				NuanNuanNew.noticeWeixinIap(resp.errCode, Cocos2dxHelper.getIntegerForKey("price", 0), Cocos2dxHelper.getIntegerForKey("oid", 0), Cocos2dxHelper.getIntegerForKey("timestamp", 0), Cocos2dxHelper.getIntegerForKey("count", 0));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		finish();
	}
	
}
