/*
 * Process-wide holder for the current GameData, created lazily by the holder class on the first
 * getInstance call. Setting data whose type is 3 starts PreventAddiction monitoring and type 5
 * stops it, while other types and null leave monitoring unchanged.
 */
package com.beltador.gamelib.utils;

import com.beltador.gamelib.model.bean.GameData;
import com.beltador.gamelib.utils.youth.PreventAddiction;

public class GameUtil {
    private GameData gameData;
    private GameUtil(){

    }

    public static GameUtil getInstance(){
        return Holder.INSTANCE;
    }

    private static class Holder{
        static final GameUtil INSTANCE = new GameUtil();
    }

    public GameData getGameData() {
        return gameData;
    }

    public void setGameData(GameData gameData) {
        this.gameData = gameData;
        if (this.gameData == null) return;
        switch (this.gameData.getDataType()) {
            case 3: {
                PreventAddiction.startMonitor();
                break;
            }
            case 5: {
                PreventAddiction.stopMonitor();
                break;
            }
        }
    }

    public static boolean hasGameData() {
        return GameUtil.getInstance().gameData != null;
    }

    public String getZoneId() {
        // Both getters return null until data is set, or after it is cleared with null.
        return gameData == null ? null : gameData.getZoneId();
    }

    public String getRoleId() {
        return gameData == null ? null : gameData.getRoleId();
    }
}
