/*
 * Lazily created singleton whose methods do nothing or return null, so callers can keep calling
 * it. getInstance is synchronized so that concurrent first calls share one instance.
 */
package com.norvinor.sdk.presenter;

import com.norvinor.sdk.model.UserInfoEntity;

/**
 * 悬浮球菜单：悬浮球不在本代码中，保留这些调用给各presenter
 */
public class FloatMenuPresenter {

    private static FloatMenuPresenter instance;

    private FloatMenuPresenter() {
    }

    public static synchronized FloatMenuPresenter getInstance() {
        if (instance == null) {
            instance = new FloatMenuPresenter();
        }
        return instance;
    }

    // 移除悬浮球，这里没有悬浮球
    public void onDetachedFromWindow() {
    }

    // 更新QQ(1)/微信(2)绑定图标，这里没有菜单
    public void changeBindIcon(int type) {
    }

    // 没有设置，调用方处理null
    public UserInfoEntity getUserInfoEntity() {
        return null;
    }
}
