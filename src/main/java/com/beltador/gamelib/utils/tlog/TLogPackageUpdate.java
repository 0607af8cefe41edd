/*
 * Report record for a package-update event, built on TLogReport with the TLog_PackageUpdate type.
 * Each public field has a FieldOrder position from 1 to 45. Device, network, memory and disk
 * fields are filled from PCSDK and TLogUtil when the object is created, and the other event fields
 * start at null or zero for the caller to set.
 */
package com.beltador.gamelib.utils.tlog;

import com.beltador.gamelib.PCSDK;

class TLogPackageUpdate extends TLogReport {
    @FieldOrder(1)
    public int vGameAppId = PCSDK.getInstance().getAppId();
    @FieldOrder(2)
    public int platId = ANDROID;
    @FieldOrder(3)
    public int subPlatId = PCSDK.getInstance().getSubPlatId2();
    @FieldOrder(4)
    public String imei = TLogUtil.Device.imei();
    /**
     * idfa has no initializer, so it stays null unless the caller sets it.
     */
    @FieldOrder(5)
    public String idfa;
    /**
     * androidId and deviceId both take the value of TLogUtil.Device.deviceId().
     */
    @FieldOrder(6)
    public String androidId = TLogUtil.Device.deviceId();
    @FieldOrder(7)
    public String deviceId = TLogUtil.Device.deviceId();
    @FieldOrder(8)
    public String macAddress = TLogUtil.Net.getMacAddress();
    @FieldOrder(9)
    public String xg = TLogUtil.Net.xg();
    @FieldOrder(10)
    public int wifiRssi = TLogUtil.Net.wifiRssi();
    @FieldOrder(11)
    public int signalLevel = TLogUtil.Net.getDbm();
    @FieldOrder(12)
    public String dtEventTime = TLogUtil.currentTime();
    @FieldOrder(13)
    public int networkStatus = TLogUtil.Net.networkStatus();
    @FieldOrder(14)
    public String phoneCompanies = TLogUtil.Net.simOperator();
    @FieldOrder(15)
    public int proxy = TLogUtil.Net.proxy();
    @FieldOrder(16)
    public long appMemory = TLogUtil.Memory.appMemFormat();
    @FieldOrder(17)
    public long allMemory = TLogUtil.Memory.totalMemFormat();
    @FieldOrder(18)
    public long allDisk = TLogUtil.Disk.diskSizeFormat();
    @FieldOrder(19)
    public long residueDisk = TLogUtil.Disk.diskFreeSizeFormat();
    @FieldOrder(20)
    public String eventValue1;
    @FieldOrder(21)
    public String eventValue2;
    @FieldOrder(22)
    public String eventValue3;
    @FieldOrder(23)
    public String eventValue4;
    @FieldOrder(24)
    public String eventValue5;
    @FieldOrder(25)
    public int gameSvrId; //当前所在区服Id
    @FieldOrder(26)
    public long eventId; // 事件id
    @FieldOrder(27)
    public String clientColderVersion; // 冷更新版本号
    @FieldOrder(28)
    public String clientHotVersion; // 热更新版本号
    @FieldOrder(29)
    public String vopenId; // openID
    @FieldOrder(30)
    public String roleName; // 角色名称
    @FieldOrder(31)
    public String vroleId; // vRoleId
    @FieldOrder(32)
    public int currentPackCount; // 当前热更补丁包的数量
    @FieldOrder(33)
    public int allPackCount; // 本地总补丁包数量
    @FieldOrder(34)
    public String eventResult; // 事件结果
    @FieldOrder(35)
    public int updateTime;
    @FieldOrder(36)
    public int packageSize; // 本地热更新补丁包总大小
    @FieldOrder(37)
    public int avgSpeed; //平均带宽
    @FieldOrder(38)
    public int maxSpeed; //最大带宽
    @FieldOrder(39)
    public int minSpeed; //最小带宽
    @FieldOrder(40)
    public int subSpeed; //波动带宽
    /**
     * Fields 41 to 45 keep order numbers but have ignored set to true; the flag, not the number,
     * is what marks them to be skipped.
     */
    @FieldOrder(ignored = true, value = 41)
    public String eventValue6;
    @FieldOrder(ignored = true, value = 42)
    public String eventValue7;
    @FieldOrder(ignored = true, value = 43)
    public String eventValue8;
    @FieldOrder(ignored = true, value = 44)
    public String eventValue9;
    @FieldOrder(ignored = true, value = 45)
    public String eventValue10;


    /**
     * Java runs the field initializers only after super(TLog_PackageUpdate) returns, so while the
     * base constructor runs every field here is still null or zero; each new instance calls the
     * device helpers again.
     */
    public TLogPackageUpdate() {
        super(TLog_PackageUpdate);
    }
}
