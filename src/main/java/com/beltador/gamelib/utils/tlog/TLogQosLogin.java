/*
 * Builds one "QOSLogin" record describing a login attempt, reusing the same 27 device and network
 * fields as the ping record, with identical initializers. create fills the remaining fields from
 * JSON. Here the tail fields are package size and count, login state, result and time, ordered
 * 40–44. The ignored eventValue6–10 fields take orders 45–49 so that no two orders repeat, and
 * they are written last. eventValue1 also names a FieldProvider, which getLog consults when the
 * JSON left that field null.
 */
package com.beltador.gamelib.utils.tlog;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.tlog.TLogUtil.Cpu;
import com.beltador.gamelib.utils.tlog.TLogUtil.Device;
import com.beltador.gamelib.utils.tlog.TLogUtil.Disk;
import com.beltador.gamelib.utils.tlog.TLogUtil.Gpu;
import com.beltador.gamelib.utils.tlog.TLogUtil.Memory;
import com.beltador.gamelib.utils.tlog.TLogUtil.Net;

/**
 * The device values are read once, when the instance is constructed, so a record created early and
 * logged later still shows the values from its creation.
 */
class TLogQosLogin extends TLogReport {

  @FieldOrder(1)
  public int vGameAppId = PCSDK.getInstance().getAppId();

  @FieldOrder(2)
  public int platId = ANDROID;

  @FieldOrder(3)
  public int subPlatId = PCSDK.getInstance().getSubPlatId2();

  @FieldOrder(4)
  public String imei = Device.imei();

  @FieldOrder(5)
  public String idfa;

  @FieldOrder(6)
  public String androidId = Device.deviceId();

  @FieldOrder(7)
  public String deviceId = Device.deviceId();

  @FieldOrder(8)
  public String macAddress = Net.getMacAddress();

  @FieldOrder(9)
  public String xg = Net.xg();

  @FieldOrder(10)
  public int wifiRssi = Net.wifiRssi();

  @FieldOrder(11)
  public int signalLevel = Net.getDbm();

  @FieldOrder(12)
  public String dtEventTime = TLogUtil.currentTime();

  @FieldOrder(13)
  public int networkStatus = Net.networkStatus();

  @FieldOrder(14)
  public String phoneCompanies = Net.simOperator();

  @FieldOrder(15)
  public int proxy = Net.proxy();

  @FieldOrder(16)
  public long appMemory = Memory.appMemFormat();

  @FieldOrder(17)
  public long allMemory = Memory.totalMemFormat();

  @FieldOrder(18)
  public long allDisk = Disk.diskSizeFormat();

  @FieldOrder(19)
  public long residueDisk = Disk.diskFreeSizeFormat();

  @FieldOrder(20)
  public String ldns = Net.dns();

  @FieldOrder(21)
  public String cpuModel = Cpu.getCpuFamilyName();

  @FieldOrder(22)
  public int cpuCore = Cpu.getCpuCount();

  @FieldOrder(23)
  public int cpuFreq = Cpu.getCpuFreq();

  @FieldOrder(24)
  public String gpuModel = Gpu.getVendor();

  @FieldOrder(25)
  public String mobileBrand = Device.brand();

  @FieldOrder(26)
  public String mobileModel = Device.model();

  @FieldOrder(27)
  public String systeminf = Device.systemVersion();

  /**
   * When eventValue1 is null at logging time, getLog asks GaidProvider, through
   * FieldProvider.Provider.inquire, for a value before it falls back to an empty string.
   */
  @FieldProvider(GaidProvider.class)
  @FieldOrder(28)
  public String eventValue1;

  @FieldOrder(29)
  public String eventValue2;

  @FieldOrder(30)
  public String eventValue3;

  @FieldOrder(31)
  public String eventValue4;

  /**
   * Order 32 here sets the STRICT boundary: orders 33–44 below are required, and orders 1–32 may
   * be absent.
   */
  @FieldOrder(32)
  public String eventValue5;

  /**
   * These ignored fields pass the STRICT check when missing, but getLog still emits them in
   * positions 45–49.
   */
  @FieldOrder(
    value = 45,
    ignored = true
  )
  public String eventValue6;

  @FieldOrder(
    value = 46,
    ignored = true
  )
  public String eventValue7;

  @FieldOrder(
    value = 47,
    ignored = true
  )
  public String eventValue8;

  @FieldOrder(
    value = 48,
    ignored = true
  )
  public String eventValue9;

  @FieldOrder(
    value = 49,
    ignored = true
  )
  public String eventValue10;

  /**
   * int and long fields missing from the JSON keep 0, and getLog prints that 0 rather than an
   * empty column.
   */
  @FieldOrder(33)
  public int gameSvrId;

  @FieldOrder(34)
  public long eventId;

  @FieldOrder(35)
  public String clientColderVersion;

  @FieldOrder(36)
  public String clientHotVersion;

  @FieldOrder(37)
  public String vopenId;

  @FieldOrder(38)
  public String roleName;

  @FieldOrder(39)
  public String vroleId;

  /**
   * packageSize is a long, so an Integer from the JSON widens without error, while an int field
   * such as loginTime rejects a Long.
   */
  @FieldOrder(40)
  public long packageSize;

  @FieldOrder(41)
  public int packageNumber;

  @FieldOrder(42)
  public int loginState;

  @FieldOrder(43)
  public String eventResult;

  @FieldOrder(44)
  public int loginTime;

  /**
   * "QOSLogin" is lowercased to "qoslogin" to find this class in create.
   */
  public TLogQosLogin() {
    super(TLog_QosLogin);
  }
}
