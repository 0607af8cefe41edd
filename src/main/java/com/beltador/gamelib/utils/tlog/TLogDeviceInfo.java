/*
 * Builds a flat JSON snapshot of app ids, device ids, network, memory, disk, CPU and GPU values,
 * which Qos.deviceLog hands straight to Unity. The value of each constant is the same as its name,
 * so the constants serve as the output keys. Every value is read again from PCSDK and the TLogUtil
 * helpers on each call, and nothing is cached here.
 */
package com.beltador.gamelib.utils.tlog;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.PCSDK;

class TLogDeviceInfo {
    private static final String vGameAppId = "vGameAppId";
    private static final String systeminf = "systeminf";
    private static final String mobileBrand = "mobileBrand";
    private static final String mobileModel = "mobileModel";
    private static final String gpuModel = "gpuModel";
    private static final String subPlatId = "subPlatId";
    private static final String cpuFreq = "cpuFreq";
    private static final String cpuCore = "cpuCore";
    private static final String cpuModel = "cpuModel";
    private static final String ldns = "ldns";
    private static final String ret = "ret";
    private static final String msg = "msg";
    private static final String imei = "imei";
    private static final String idfa = "idfa";
    private static final String androidId = "androidId";
    private static final String deviceId = "deviceId";
    private static final String macAddress = "macAddress";
    private static final String xg = "xg";
    private static final String wifiRssi = "wifiRssi";
    private static final String dtEventTime = "dtEventTime";
    private static final String platId = "platId";
    private static final String signalLevel = "signalLevel";
    private static final String networkStatus = "networkStatus";
    private static final String phoneCompanies = "phoneCompanies";
    private static final String proxy = "proxy";
    private static final String appMemory = "appMemory";
    private static final String allMemory = "allMemory";
    private static final String allDisk = "allDisk";
    private static final String residueDisk = "residueDisk";
    private static final String eventValue1 = "eventValue1";
    private static final String eventValue2 = "eventValue2";
    private static final String eventValue3 = "eventValue3";
    private static final String eventValue4 = "eventValue4";
    private static final String eventValue5 = "eventValue5";

    /**
     * Runs on the worker thread that Qos.deviceLog starts; nothing here catches exceptions, so
     * anything a helper throws leaves this method and reaches Qos's RunnableHandler.
     */
    public static JSONObject getLocalParams() {
        JSONObject object = new JSONObject();
        // ret and msg are fixed at 0 and empty; no path in this method sets a failure value.
        object.put(ret, 0);
        object.put(msg, "");
        object.put(vGameAppId, PCSDK.getInstance().getAppId());
        // subPlatId comes from getSubPlatId, while TLogPackageUpdate fills its subPlatId from
        // getSubPlatId2.
        object.put(subPlatId, PCSDK.getInstance().getSubPlatId());

        object.put(platId, TLogReport.ANDROID);
        object.put(imei, TLogUtil.Device.imei());
        // idfa is always empty here, and androidId and deviceId both carry the same
        // TLogUtil.Device.deviceId() value.
        object.put(idfa, "");
        object.put(androidId, TLogUtil.Device.deviceId());
        object.put(deviceId, TLogUtil.Device.deviceId());
        object.put(macAddress, TLogUtil.Net.getMacAddress());
        object.put(xg, TLogUtil.Net.xg());
        object.put(wifiRssi, TLogUtil.Net.wifiRssi());
        object.put(signalLevel, TLogUtil.Net.getDbm());
        object.put(dtEventTime, TLogUtil.currentTime());
        // net
        object.put(networkStatus, TLogUtil.Net.networkStatus());
        object.put(phoneCompanies, TLogUtil.Net.simOperator());
        object.put(proxy, TLogUtil.Net.proxy());

        // Memory and disk figures are stored exactly as the TLogUtil format helpers return them,
        // with no unit change in this class.
        object.put(appMemory, TLogUtil.Memory.appMemFormat());
        object.put(allMemory, TLogUtil.Memory.totalMemFormat());
        object.put(allDisk, TLogUtil.Disk.diskSizeFormat());
        object.put(residueDisk, TLogUtil.Disk.diskFreeSizeFormat());
        // end of memory
        object.put(ldns, TLogUtil.Net.dns());
        // cpu
        object.put(cpuModel, TLogUtil.Cpu.getCpuFamilyName());
        object.put(cpuCore, TLogUtil.Cpu.getCpuCount());
        object.put(cpuFreq, TLogUtil.Cpu.getCpuFreq());
        object.put(gpuModel, TLogUtil.Gpu.getVendor());
        // end of cpu
        // device
        object.put(mobileBrand, TLogUtil.Device.brand());

        object.put(mobileModel, TLogUtil.Device.model());
        object.put(systeminf, TLogUtil.Device.systemVersion());
        // end of device
        object.put(eventValue1, "");
        object.put(eventValue2, "");
        object.put(eventValue3, "");
        object.put(eventValue4, "");
        object.put(eventValue5, "");

        return object;
    }
}
