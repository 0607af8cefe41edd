package com.beltador.gamelib.Plugin.base;

/**
 * Base of every plugin PluginFactory creates.
 */
public interface IPlugin {
    boolean isSupportMethod(String method);
}
