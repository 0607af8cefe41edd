/*
 * Formats pipe-separated log records for a session event and for a charge event. Each method fills
 * an ordered list of fields: a database-name constant, an event id or state, a send time, app and
 * channel ids, and device identifiers. The charge record adds pay and order details. The fields
 * are then joined with "|", with no leading or trailing separator. Only a field's position
 * identifies it, so blank entries hold places and keep later fields in their slots.
 */
package com.beltador.gamelib.model.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.constant.TLogConstant;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.utils.DeviceInfoUtils;
import com.beltador.gamelib.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class TLogHelper {

    /**
     * Placed between consecutive fields when the records are joined.
     */
    private static String SPLIT = "|";

    /**
     * Produces exactly 23 fields. The blank strings are placeholders that must stay in place,
     * because removing one would shift every later field, such as the device ids and the OS
     * fields, into the wrong column.
     */
    public static String getSessionString(Activity activity, @TLogConstant.SessionEventId int sessionEventId) {
        StringBuilder sb = new StringBuilder();
        List<String> params = new ArrayList<>();
        params.add(TLogConstant.DBName.SESSION_DB);
        params.add(String.valueOf(sessionEventId));
        params.add(TimeUtils.getTLogSendTime(System.currentTimeMillis()));
        params.add(String.valueOf(PCSDK.getInstance().getAppId()));
        params.add("");
        params.add("");
        params.add(PCSDK.getInstance().getChannel());
        params.add(String.valueOf(PCSDK.getInstance().getAccountType()));
        params.add("");
        params.add(DeviceInfoUtils.getAndroidId(activity));
        params.add(DeviceInfoUtils.getUUID(activity));
        params.add("");
        params.add("");
        params.add(DeviceInfoUtils.getLocalMacAddress(activity));
        params.add(DeviceInfoUtils.getIMEI(activity));
        params.add("");
        params.add("");
        params.add("");
        params.add("");
        params.add("");
        params.add("");
        params.add("android");
        params.add(DeviceInfoUtils.getOSVersion());

        // Joins the fields with the separator between consecutive values, so "a", "" and "b"
        // become "a||b".
        for (String param : params) {
            if (sb.length() != 0) {
                sb.append(SPLIT);
            }
            sb.append(param);
        }
        return sb.toString();
    }

    /**
     * Produces 23 fields in a fixed order. An empty zone id, vip level or charge type is written
     * as "0". Other values are appended as returned, and StringBuilder turns a null String into
     * the text "null". The caller's int money follows the price string taken from the pay data.
     */
    public static String getChargeString(Activity activity, ChargeEntity chargeEntity, @TLogConstant.ChargeState int chargeState, int money) {
        StringBuilder sb = new StringBuilder();
        List<String> params = new ArrayList<>();
        params.add(TLogConstant.DBName.CHARGE_DB);//op_type
        params.add("0");
        params.add(TimeUtils.getTLogSendTime(System.currentTimeMillis()));//time
        params.add(String.valueOf(PCSDK.getInstance().getAppId()));//gameappid
        params.add(chargeEntity.getPaydata().getOpenId());//open_id
        params.add(chargeEntity.getPaydata().getRoleId());//role_id
        params.add(getAppVersionName(activity));//game_version_id
        params.add(PCSDK.getInstance().getChannel());//channel_id
        params.add(PCSDK.getInstance().getSubPlatId());
        params.add(DeviceInfoUtils.getAndroidId(activity));//aid
        params.add("android");//s_os_type
        params.add(DeviceInfoUtils.getSerial());
        // An empty or null zone id becomes "0"; a zone id of "12" passes through unchanged.
        params.add(TextUtils.isEmpty(chargeEntity.getPaydata().getZoneId()) ? "0" : chargeEntity.getPaydata().getZoneId());//zoneid
        params.add(chargeEntity.getPaydata().getServerId());//serverid
        params.add(TextUtils.isEmpty(chargeEntity.getPaydata().getVipLevel()) ? "0" : chargeEntity.getPaydata().getVipLevel());//vipLevel
        params.add(String.valueOf(chargeState));//state
        params.add(chargeEntity.getPaydata().getProductId());//productid
        params.add(chargeEntity.getOrderInfo().getOrderId());//orderid
        params.add(chargeEntity.getOrderInfo().getChannelOrderId());//channel_orderid
        params.add(TextUtils.isEmpty(chargeEntity.getChargeType()) ? "0" : chargeEntity.getChargeType());//chargetype
        params.add(chargeEntity.getPaydata().getPrice());//trueprice
        params.add(String.valueOf(money));
        params.add("0");
        for (String param : params) {
            if (sb.length() != 0) {
                sb.append(SPLIT);
            }
            sb.append(param);
        }
        return sb.toString();
    }

    /**
     * Returns the installed package's versionName, or "" if the package lookup throws
     * NameNotFoundException, in which case the message is logged.
     */
    private static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pi = context.getApplicationContext().getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            PGLog.e(e.getMessage());
        }
        return versionName;
    }
}
