package com.beltador.gamelib.model.bean;

import com.beltador.gamelib.constant.GameDataType;

/**
 * Game data the game submits: the event (a GameDataType) and the zone and role it happened in.
 */
public class GameData {
    @GameDataType
    private int dataType;
    private String zoneId;
    private String roleId;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(@GameDataType int dataType) {
        this.dataType = dataType;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}
