/*
 * Pairs a log body with the Unity router waiting for its result, stored under the JSON keys router
 * and params; one instance fills each failure-cache file and is read back on resend.
 */
package com.beltador.gamelib.utils.tlog;

import com.alibaba.fastjson.annotation.JSONField;

public class QosLog {

    @JSONField(name = "router")
    private String router;
    @JSONField(name = "params")
    private String log;

    public QosLog() {

    }

    public QosLog(String router, String log) {
        this.router = router;
        this.log = log;
    }

    public String getRouter() {
        return router;
    }

    public void setRouter(String router) {
        this.router = router;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }


}
