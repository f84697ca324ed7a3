/*
 * Single-method callback handed through the facade's exit call to the channel plugin's exit.
 */
package com.zenvoza.usdk.api;

public interface IExitGameListener {

    void onSdkExit();
}
