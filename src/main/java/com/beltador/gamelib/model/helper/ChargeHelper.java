/*
 * Builds the string-keyed request maps for payment calls. One map is built from a charge entity's
 * pay data to place an order. The other two pair the current user's nid and token with zone, role,
 * age and amount values for a pre-payment check and a post-payment report. Each method returns a
 * new HashMap, and int arguments are sent as decimal strings.
 */
package com.beltador.gamelib.model.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.utils.ResUtils;

import java.util.HashMap;
import java.util.Map;

public class ChargeHelper {

    /**
     * All values except "platform", "chargetype" and "extra" come from the entity's pay data and
     * are put exactly as the getters return them, so a null field becomes a null map value rather
     * than a missing key.
     */
    public static Map<String, String> getOrderParams(ChargeEntity chargeEntity) {
        Map<String, String> map = new HashMap<>();
        map.put("roleid", chargeEntity.getPaydata().getRoleId());
        map.put("openid", chargeEntity.getPaydata().getOpenId());
        map.put("platform", chargeEntity.getPlatform());
        map.put("chargetype", chargeEntity.getChargeType());
        map.put("zoneid", chargeEntity.getPaydata().getZoneId());
        map.put("serverid", chargeEntity.getPaydata().getServerId());
        map.put("productid", chargeEntity.getPaydata().getProductId());
        map.put("channelProductID", chargeEntity.getPaydata().getChannelProductId());
        map.put("productname", chargeEntity.getPaydata().getProductName());
        map.put("money", chargeEntity.getPaydata().getPrice());
        map.put("currency", chargeEntity.getPaydata().getCurrency());
        map.put("extdetail", chargeEntity.getPaydata().getExtDetail());

        // "extra" is a JSON string built from the SDK singleton's account type. It also carries
        // the "nversion" resource config, but only when that lookup returns non-empty text.
        // Otherwise the object holds accountType alone.
        JSONObject extra = new JSONObject();
        extra.put("accountType", PCSDK.getInstance().getAccountType());
        if (!TextUtils.isEmpty(ResUtils.getStringConfig(PCSDK.getInstance().getActivity(), "nversion"))) {
            extra.put("nversion", ResUtils.getStringConfig(PCSDK.getInstance().getActivity(), "nversion"));
        }
        map.put("extra", extra.toString());
        return map;
    }

    /**
     * The amount goes under "pre_money" here and under "money" in getReportParams; for example,
     * 600 is sent as "600". Nid and token are read from the PCUser singleton at call time.
     */
    public static Map<String, String> getCheckParams(String zoneId, String roleId, int specifiedage, int age, int pre_money, String platform) {
        Map<String, String> map = new HashMap<>();
        map.put("nid", PCUser.getInstance().getNid());
        map.put("token", PCUser.getInstance().getToken());
        map.put("platform", platform);
        map.put("zoneid", zoneId);
        map.put("roleid", roleId);
        map.put("specifiedage", String.valueOf(specifiedage));
        map.put("age", String.valueOf(age));
        map.put("pre_money", String.valueOf(pre_money));
        return map;
    }

    /**
     * Mirrors getCheckParams key for key, except that the amount is stored under "money".
     */
    public static Map<String, String> getReportParams(String zoneId, String roleId, int specifiedage, int age, int money, String platform) {
        Map<String, String> map = new HashMap<>();
        map.put("nid", PCUser.getInstance().getNid());
        map.put("token", PCUser.getInstance().getToken());
        map.put("platform", platform);
        map.put("zoneid", zoneId);
        map.put("roleid", roleId);
        map.put("specifiedage", String.valueOf(specifiedage));
        map.put("age", String.valueOf(age));
        map.put("money", String.valueOf(money));
        return map;
    }
}
