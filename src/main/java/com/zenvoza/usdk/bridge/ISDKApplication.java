/*
 * Contract for an Application plugin: it receives its plugin configuration as a JSON string when
 * it is created.
 */
package com.zenvoza.usdk.bridge;

/**
 * application_plugin.cfg中配置的Application插件
 */
public interface ISDKApplication {

    void onApplicationPluginCreate(String pluginCfgJson);
}
