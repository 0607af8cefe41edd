/*
 * Plugin contract that shares the content held in a ShareData.
 */
package com.beltador.gamelib.Plugin.base;

import com.beltador.gamelib.model.bean.ShareData;

public interface IShare extends IPlugin {
    void share(ShareData shareData);
}
