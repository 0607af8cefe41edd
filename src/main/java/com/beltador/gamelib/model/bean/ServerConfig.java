/*
 * Holds configuration values sent by the server. The JSONField annotations map the keys qostlog,
 * qostlog_cache_count, ps_report_online_time_interval and ps_anti_addiction_open onto differently
 * named fields. Two helpers turn integer flags into booleans, and getTlogCount never returns a
 * negative count.
 */
package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.eki_library.annotation.ParseData;

@ParseData
public class ServerConfig {
    private int deliver_retry_round_times;
    private int deliver_retry_count;
    private int realname;
    private int emailverify;
    @JSONField(name = "qostlog")
    private int qosTlog;
    @JSONField(name = "qostlog_cache_count")
    private int tlogCount;
    @JSONField(name = "ps_report_online_time_interval")
    private int antiAddictionReportPeriod;
    @JSONField(name = "ps_anti_addiction_open")
    private int antiAddictionStatus = 1;

    public int getDeliver_retry_round_times() {
        return deliver_retry_round_times;
    }

    public void setDeliver_retry_round_times(int deliver_retry_round_times) {
        this.deliver_retry_round_times = deliver_retry_round_times;
    }

    public int getDeliver_retry_count() {
        return deliver_retry_count;
    }

    public void setDeliver_retry_count(int deliver_retry_count) {
        this.deliver_retry_count = deliver_retry_count;
    }

    public int getRealname() {
        return realname;
    }

    public void setRealname(int realname) {
        this.realname = realname;
    }

    public int getEmailverify() {
        return emailverify;
    }

    public void setEmailverify(int emailverify) {
        this.emailverify = emailverify;
    }

    public int getQosTlog() {
        return qosTlog;
    }

    public void setQosTlog(int qosTlog) {
        this.qosTlog = qosTlog;
    }

    public int getTlogCount() {
        // Clamps only on read: a stored -5 returns 0 and 20 returns 20, while the raw value stays
        // in the field.
        return Math.max(tlogCount, 0);
    }

    public void setTlogCount(int tlogCount) {
        this.tlogCount = tlogCount;
    }

    public int getAntiAddictionReportPeriod() {
        return antiAddictionReportPeriod;
    }

    public void setAntiAddictionReportPeriod(int antiAddictionReportPeriod) {
        this.antiAddictionReportPeriod = antiAddictionReportPeriod;
    }

    public int getAntiAddictionStatus() {
        return antiAddictionStatus;
    }

    public void setAntiAddictionStatus(int antiAddictionStatus) {
        this.antiAddictionStatus = antiAddictionStatus;
    }

    public boolean disableQosTlog() {
        // Any value other than exactly 1 disables it, so 0, 2 and an unset field all return true.
        return qosTlog != 1;
    }

    public boolean isAntiAddictionOpen() {
        // Only exactly 1 counts as open; 0 or 2 return false.
        return antiAddictionStatus == 1;
    }
}
