package com.norvinor.sdk.presenter;

import com.norvinor.sdk.model.UserInfoEntity;

/**
 * Floating ball/menu of the AiWu SDK. The ball itself is not part of this code base, so there is
 * nothing to remove or redraw; the calls are kept for the presenters that make them.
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

    /** Removes the floating ball; no ball is shown, so nothing to do. */
    public void onDetachedFromWindow() {
    }

    /** Updates the QQ (1) / WeChat (2) bound icon of the float menu; no menu is shown, so nothing to do. */
    public void changeBindIcon(int type) {
    }

    /** User shown in the float menu; nothing sets one, callers handle null. */
    public UserInfoEntity getUserInfoEntity() {
        return null;
    }
}
