/*
 * Turns ShareSDK share results into toasts. On success it names the platform, for Weibo and WeChat
 * Moments only. On error it prints the stack trace and shows a failure message, and on cancel it
 * shows a cancel message. Each toast goes through mHandler, whose no-argument constructor binds it
 * to the Looper of the thread that creates this object. Instances must therefore be created on a
 * thread with a Looper, normally the main thread, so the toast appears there even when ShareSDK
 * calls back from elsewhere.
 */
package com.alnelia.nuannew.lj;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alnelia.nuannew.core.NuanNuanNew;

import java.util.HashMap;

public class OneKeyShareCallback implements PlatformActionListener {

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> result) {

		// Any other platform gets no toast on success.
		if (platform.getName() == SinaWeibo.NAME) {
			showToast("分享成功,微博");
		}
		else if (platform.getName() == WechatMoments.NAME) {
			showToast("分享成功,微信");
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		throwable.printStackTrace();
		showToast("分享失败");

		if (platform.getName() == SinaWeibo.NAME) {

		} else if (platform.getName() == WechatMoments.NAME) {
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		showToast("分享取消");
		if (platform.getName() == SinaWeibo.NAME) {

		} else if (platform.getName() == WechatMoments.NAME) {
		}
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String resultMsg = data.getString("msg");
			// Uses the static NuanNuanNew.context, which must already be set when a share result
			// arrives.
			Toast.makeText(NuanNuanNew.context, resultMsg, Toast.LENGTH_LONG)
					.show();
		}
	};

	public void showToast(String msg) {
		Message message = new Message();
		message.what = 1;
		Bundle bundle = new Bundle();
		// Concatenating with an empty string turns a null msg into the text "null" instead of
		// storing null in the bundle.
		bundle.putString("msg", "" + msg);
		message.setData(bundle);
		mHandler.sendMessage(message);
	}

}
