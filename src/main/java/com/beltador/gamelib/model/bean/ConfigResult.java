package com.beltador.gamelib.model.bean;

/**
 * Reply of the client config request; the config sits under "config".
 */
public class ConfigResult extends BaseSvrResult {
    private ServerConfig config;

    public ServerConfig getConfig() {
        return config;
    }

    public void setConfig(ServerConfig config) {
        this.config = config;
    }
}
