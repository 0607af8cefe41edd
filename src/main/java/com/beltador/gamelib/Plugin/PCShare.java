/*
 * Shares through a plugin and reports the return to Unity. share stores the data before calling
 * the plugin. A lifecycle listener that init registers with PCSDK reports NORMAL_SUCCESS with the
 * share id and type on the next onResume, then clears the data, so each share is reported once.
 * Every init call registers another listener.
 */
package com.beltador.gamelib.Plugin;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.base.IShare;
import com.beltador.gamelib.callback.AbsLCListener;
import com.beltador.gamelib.constant.PcCode;
import com.beltador.gamelib.constant.PluginType;
import com.beltador.gamelib.model.bean.ShareData;
import com.beltador.gamelib.model.bean.result.ShareResult;

public class PCShare {

    private IShare mShare;
    /**
     * Non-null only between a plugin share and the next resume.
     */
    private ShareData mShareData;

    private static PCShare mInstance;

    private boolean checkNotNull() {
        if (mShare == null) {
            PGLog.d("share plugin is null");
        }
        return mShare != null;
    }

    public static PCShare getInstance() {
        if (mInstance == null) {
            mInstance = new PCShare();
        }
        return mInstance;
    }

    public void init() {
        mShare = (IShare) PluginFactory.getInstance().getPlugin(PluginType.SHARE);
        PCSDK.getInstance().addLifeCycleListener(new AbsLCListener() {
            @Override
            public void onResume() {
                // Clearing the data after sending stops later resumes from repeating the report.
                if (mShareData != null) {
                    ShareResult result = new ShareResult();
                    result.setRet(PcCode.NORMAL_SUCCESS);
                    result.setMsg("share back");
                    result.setShareId(mShareData.getShareId());
                    result.setType(mShareData.getType());
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/share", result);
                    mShareData = null;
                }
            }
        });
    }

    public void share(ShareData data) {
        // Stored only when a plugin shares it, so the next resume reports ret 0 only then.
        if (checkNotNull()) {
            this.mShareData = data;
            mShare.share(data);
        }
    }
}
