/*
 * Delivers messages on the main thread to a weakly held owner, dropping them once the owner has
 * been garbage collected.
 */
package com.norvinor.sdk.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程Handler，只在持有者还在时转交消息
 */
public class WeakHandler<T extends WeakHandler.HandlerCallback> extends Handler {

    public interface HandlerCallback {
        void handleMessage(Message msg);
    }

    /**
     * The weak reference lets queued messages outlive the owner without keeping it in memory.
     */
    private final WeakReference<T> owner;

    public WeakHandler(T owner) {
        // Always bound to the main looper, whatever thread builds it.
        super(Looper.getMainLooper());
        this.owner = new WeakReference<T>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        // A collected owner makes the message a no-op rather than an error.
        T o = owner.get();
        if (o != null) {
            o.handleMessage(msg);
        }
    }
}
