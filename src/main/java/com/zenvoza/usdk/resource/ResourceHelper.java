/*
 * Resolves the host app's resource IDs by name at run time instead of through a generated R class.
 * setContext stores a static Context. Each nested holder class then looks up all of its IDs in its
 * static initializer the first time it is touched. Because of this order, setContext must run
 * before any holder field is first read. IDs resolved earlier are not refreshed by a later
 * setContext.
 */
package com.zenvoza.usdk.resource;

import android.content.Context;

public final class ResourceHelper {

    // 按名称和类型在宿主应用包中查找资源ID
    private static int getResourceId(String resName, String resType, Context context) {
        return context.getResources().getIdentifier(resName, resType, context.getPackageName());
    }

    /**
     * Shared by every holder class below. It stays null until setContext is called. If a holder
     * class initializes while it is null, the lookup throws, the holder's static initializer
     * fails, and that class cannot be used afterwards.
     */
    private static Context context;
    private static String  text = "";

    /**
     * Call this before the first access to Drawable, Layout, StringRes, Style or Id. Calling it
     * again later changes only the holders that have not been initialized yet. The context is held
     * in a static field for the life of the process.
     */
    public static void setContext(Context context) {
        ResourceHelper.context = context;
    }

    /**
     * The first read of any field here resolves all of these drawable IDs at once, in declaration
     * order. The fields are public, static and not final, so the values are computed once and any
     * code can reassign them.
     */
    public static final class Drawable {
        public static int btnBlueNormal                       = getResourceId("cgx_btn_blue_normal", "drawable", context);
        public static int btnBluePressed                      = getResourceId("cgx_btn_blue_pressed", "drawable", context);
        public static int closeDefault                        = getResourceId("cgx_close_default", "drawable", context);
        public static int closePressed                        = getResourceId("cgx_close_pressed", "drawable", context);
        public static int commonDialogTitleBackground         = getResourceId("cgx_common_dialog_title_background", "drawable", context);
        public static int dialogBg                            = getResourceId("cgx_dialog_bg", "drawable", context);
        public static int dialogTiltleButton                  = getResourceId("cgx_dialog_tiltle_button", "drawable", context);
        public static int dialogTitleDefaultBg                = getResourceId("cgx_dialog_title_default_bg", "drawable", context);
        public static int etInput                             = getResourceId("cgx_et_input", "drawable", context);
        public static int floatDialogScButtonBorderNormal     = getResourceId("cgx_float_dialog_sc_button_border_normal", "drawable", context);
        public static int floatDialogScButtonBorderPressed    = getResourceId("cgx_float_dialog_sc_button_border_pressed", "drawable", context);
        public static int floatDialogScButtonNormal           = getResourceId("cgx_float_dialog_sc_button_normal", "drawable", context);
        public static int floatDialogScButtonPressed          = getResourceId("cgx_float_dialog_sc_button_pressed", "drawable", context);
        public static int floatView                           = getResourceId("cgx_float_view", "drawable", context);
        /**
         * Its own name, cgx_float_view_50, is looked up separately from cgx_float_view above. It
         * resolves to a different ID, or to 0 if the app lacks it.
         */
        public static int floatView50                         = getResourceId("cgx_float_view_50", "drawable", context);
        public static int imgClose                            = getResourceId("cgx_img_close", "drawable", context);
        public static int imgSplashLandOfficial               = getResourceId("cgx_img_splash_land_official", "drawable", context);
        public static int imgSplashPortOfficial               = getResourceId("cgx_img_splash_port_official", "drawable", context);
        /**
         * Names such as retangle and tiltle must match the resource files letter for letter,
         * because getIdentifier compares names exactly.
         */
        public static int selectorBottomRightFilletedCornerRetangle = getResourceId("cgx_selector_bottom_right_filleted_corner_retangle", "drawable", context);
        public static int selectorBtnBlue                           = getResourceId("cgx_selector_btn_blue", "drawable", context);
        public static int selectorCloseBg                           = getResourceId("cgx_selector_close_bg", "drawable", context);
        public static int selectorDialogBottomButton                = getResourceId("cgx_selector_dialog_bottom_button", "drawable", context);
        public static int selectorFloatviewButton                   = getResourceId("cgx_selector_floatview_button", "drawable", context);
        public static int selectorFloatviewButtonBorder             = getResourceId("cgx_selector_floatview_button_border", "drawable", context);
        public static int selectorTitlebarBtn                       = getResourceId("cgx_selector_titlebar_btn", "drawable", context);
        public static int titlebarBack                              = getResourceId("cgx_titlebar_back", "drawable", context);
        public static int titlebarHelpicon                          = getResourceId("cgx_titlebar_helpicon", "drawable", context);
    }
    /**
     * Layout IDs, resolved together the first time this class is used. A layout missing from the
     * host package gives 0 here, not an error.
     */
    public static final class Layout {
        public static int activityDebugPay          = getResourceId("cgx_activity_debug_pay", "layout", context);
        public static int commonDialog              = getResourceId("cgx_common_dialog", "layout", context);
        /**
         * Shares its name with Id.commonDialogBottomBar, but the lookup type is layout, so the two
         * resolve separately and can hold different values.
         */
        public static int commonDialogBottomBar     = getResourceId("cgx_common_dialog_bottom_bar", "layout", context);
        public static int commonDialogText          = getResourceId("cgx_common_dialog_text", "layout", context);
        public static int commonListview            = getResourceId("cgx_common_listview", "layout", context);
        public static int commonTitleBar            = getResourceId("cgx_common_title_bar", "layout", context);
        public static int dialogDebugLogin          = getResourceId("cgx_dialog_debug_login", "layout", context);
        public static int dialogDebugPay            = getResourceId("cgx_dialog_debug_pay", "layout", context);
        public static int dialogDebugRegister       = getResourceId("cgx_dialog_debug_register", "layout", context);
        public static int layoutFloatView           = getResourceId("cgx_layout_float_view", "layout", context);
        public static int viewScControle            = getResourceId("cgx_view_sc_controle", "layout", context);
    }
    /**
     * String resource IDs, resolved as a group on first access, like the other holders. A missing
     * string resolves to 0.
     */
    public static final class StringRes {
        /**
         * Every name below carries the cgx_ prefix, like the drawable, layout and id names. A
         * resource without it would not be found by these lookups.
         */
        public static int cCoinBalance                      = getResourceId("cgx_c_coin_balance", "string", context);
        public static int changeAccountSuccessAndReadyToRestart = getResourceId("cgx_change_account_success_and_ready_to_restart", "string", context);
        public static int checkYourNetwork                  = getResourceId("cgx_check_your_network", "string", context);
        public static int comfirmDialogTitle                = getResourceId("cgx_comfirm_dialog_title", "string", context);
        public static int connectingServerAndWait           = getResourceId("cgx_connecting_server_and_wait", "string", context);
        public static int debugModeAccountLogin             = getResourceId("cgx_debug_mode_account_login", "string", context);
        public static int debugModeAccountRegister          = getResourceId("cgx_debug_mode_account_register", "string", context);
        public static int debugModeRecharge                 = getResourceId("cgx_debug_mode_recharge", "string", context);
        public static int dialogCancel                      = getResourceId("cgx_dialog_cancel", "string", context);
        public static int dialogEnsure                      = getResourceId("cgx_dialog_ensure", "string", context);
        public static int exitGame                          = getResourceId("cgx_exit_game", "string", context);
        public static int gotoLogin                         = getResourceId("cgx_goto_login", "string", context);
        public static int gotoRegister                      = getResourceId("cgx_goto_register", "string", context);
        public static int hasUsedHighGradeTestAccount       = getResourceId("cgx_has_used_high_grade_test_account", "string", context);
        public static int iWantToDownload                   = getResourceId("cgx_i_want_to_download", "string", context);
        public static int ifSureToExitGame                  = getResourceId("cgx_if_sure_to_exit_game", "string", context);
        public static int inputPassword                     = getResourceId("cgx_input_password", "string", context);
        public static int inputUsername                     = getResourceId("cgx_input_username", "string", context);
        public static int knowed                            = getResourceId("cgx_knowed", "string", context);
        public static int login                             = getResourceId("cgx_login", "string", context);
        public static int loginFailed                       = getResourceId("cgx_login_failed", "string", context);
        public static int loginFailedAndTry                 = getResourceId("cgx_login_failed_and_try", "string", context);
        public static int loginSuccess                      = getResourceId("cgx_login_success", "string", context);
        public static int loginUnusual                      = getResourceId("cgx_login_unusual", "string", context);
        public static int loginingAndWait                   = getResourceId("cgx_logining_and_wait", "string", context);
        public static int messagesOfSubmit                  = getResourceId("cgx_messages_of_submit", "string", context);
        public static int needLoginFirst                    = getResourceId("cgx_need_login_first", "string", context);
        public static int orderCannotBeEmpty                = getResourceId("cgx_order_cannot_be_empty", "string", context);
        public static int orderSubmitFailedAndTry           = getResourceId("cgx_order_submit_failed_and_try", "string", context);
        public static int password                          = getResourceId("cgx_password", "string", context);
        public static int payFailed                         = getResourceId("cgx_pay_failed", "string", context);
        public static int payNeedLoginFirst                 = getResourceId("cgx_pay_need_login_first", "string", context);
        public static int payParamsCannotBeEmpty            = getResourceId("cgx_pay_params_cannot_be_empty", "string", context);
        public static int paySuccess                        = getResourceId("cgx_pay_success", "string", context);
        public static int payTitle                          = getResourceId("cgx_pay_title", "string", context);
        public static int payWithCCoin                      = getResourceId("cgx_pay_with_c_coin", "string", context);
        public static int payWithCCoinInDebugMode           = getResourceId("cgx_pay_with_c_coin_in_debug_mode", "string", context);
        public static int payingAndWait                     = getResourceId("cgx_paying_and_wait", "string", context);
        /**
         * The spelling lager_then is part of the resource name and must match the string entry
         * exactly.
         */
        public static int priceMustLagerThenZero            = getResourceId("cgx_price_must_lager_then_zero", "string", context);
        public static int pwdCannotBeEmpty                  = getResourceId("cgx_pwd_cannot_be_empty", "string", context);
        public static int readyToAccelerate                 = getResourceId("cgx_ready_to_accelerate", "string", context);
        public static int register                          = getResourceId("cgx_register", "string", context);
        public static int registerSuccess                   = getResourceId("cgx_register_success", "string", context);
        public static int registerUnusual                   = getResourceId("cgx_register_unusual", "string", context);
        public static int registeringAndWait                = getResourceId("cgx_registering_and_wait", "string", context);
        public static int rmbUnit                           = getResourceId("cgx_rmb_unit", "string", context);
        public static int sdkNotInit                        = getResourceId("cgx_sdk_not_init", "string", context);
        public static int stopAccelerating                  = getResourceId("cgx_stop_accelerating", "string", context);
        public static int submittingOrderAndWaiting         = getResourceId("cgx_submitting_order_and_waiting", "string", context);
        public static int useTestAccount                    = getResourceId("cgx_use_test_account", "string", context);
        public static int username                          = getResourceId("cgx_username", "string", context);
        public static int usernameCannotBeEmpty             = getResourceId("cgx_username_cannot_be_empty", "string", context);
        public static int usingAccelerateMode               = getResourceId("cgx_using_accelerate_mode", "string", context);
        /**
         * The field name is warmHint1, but the resource it looks up is cgx_warm_hint_1.
         */
        public static int warmHint1                          = getResourceId("cgx_warm_hint_1", "string", context);
        public static int youNeedToPaySomeCCoin             = getResourceId("cgx_you_need_to_pay_some_c_coin", "string", context);
    }

    /**
     * Style IDs, looked up by the names the styles carry, so these names use dots and mixed case
     * rather than the cgx_ prefix.
     */
    public static final class Style {
        public static int cgxSdk                            = getResourceId("CgxSDK", "style", context);
        /**
         * CgxSDK.Divider and the two names after it are separate style names, each resolved on its
         * own. A name that cannot be found gives 0 rather than its parent style's ID.
         */
        public static int divider                           = getResourceId("CgxSDK.Divider", "style", context);
        public static int dividerHorizontal                 = getResourceId("CgxSDK.Divider.Horizontal", "style", context);
        public static int dividerVertical                   = getResourceId("CgxSDK.Divider.Vertical", "style", context);
        /**
         * CgxSdkDialog differs in case from CgxSDK on the first line. Because names are matched
         * exactly, both spellings must exist as written.
         */
        public static int cgxSdkDialog                      = getResourceId("CgxSdkDialog", "style", context);
    }
    /**
     * View IDs looked up with type id in the host package, resolved together when this class is
     * first used. A name the host app does not define gives 0.
     */
    public static final class Id {
        public static int btnPay                    = getResourceId("cgx_btn_pay", "id", context);
        public static int commonDialogBottomBar     = getResourceId("cgx_common_dialog_bottom_bar", "id", context);
        public static int commonDialogBtnCancel     = getResourceId("cgx_common_dialog_btn_cancel", "id", context);
        public static int commonDialogBtnDivider    = getResourceId("cgx_common_dialog_btn_divider", "id", context);
        public static int commonDialogBtnOk         = getResourceId("cgx_common_dialog_btn_ok", "id", context);
        public static int commonDialogCloseImg      = getResourceId("cgx_common_dialog_close_img", "id", context);
        public static int commonDialogContent       = getResourceId("cgx_common_dialog_content", "id", context);
        public static int commonDialogTitleText     = getResourceId("cgx_common_dialog_title_text", "id", context);
        /**
         * The spelling diaog is part of the id name and must match the layout's id exactly.
         */
        public static int commonDiaogTitleBar       = getResourceId("cgx_common_diaog_title_bar", "id", context);
        public static int commonLayout              = getResourceId("cgx_common_layout", "id", context);
        public static int commonList                = getResourceId("cgx_common_list", "id", context);
        public static int commonTitleBar            = getResourceId("cgx_common_title_bar", "id", context);
        public static int customTipslayout          = getResourceId("cgx_custom_tipslayout", "id", context);
        /**
         * dialogBtnDiver resolves cgx_dialog_btn_diver, a different name from
         * cgx_common_dialog_btn_divider above, so each needs its own id entry.
         */
        public static int dialogBtnDiver            = getResourceId("cgx_dialog_btn_diver", "id", context);
        public static int etPassword                = getResourceId("cgx_et_password", "id", context);
        public static int etUsername                = getResourceId("cgx_et_username", "id", context);
        public static int floatViewButton3          = getResourceId("cgx_float_view_button3", "id", context);
        public static int floatViewMenu             = getResourceId("cgx_float_view_menu", "id", context);
        public static int floatViewText             = getResourceId("cgx_float_view_text", "id", context);
        public static int floatViewTitle            = getResourceId("cgx_float_view_title", "id", context);
        public static int layerBackImage            = getResourceId("cgx_layer_back_image", "id", context);
        public static int layerRightImage           = getResourceId("cgx_layer_right_image", "id", context);
        public static int layerTitleText            = getResourceId("cgx_layer_title_text", "id", context);
        public static int layoutCommon              = getResourceId("cgx_layout_common", "id", context);
        public static int layoutScDown              = getResourceId("cgx_layout_sc_down", "id", context);
        public static int layoutScUp                = getResourceId("cgx_layout_sc_up", "id", context);
        public static int tvDialogMessage           = getResourceId("cgx_tv_dialog_message", "id", context);
        public static int tvGotoLogin               = getResourceId("cgx_tv_goto_login", "id", context);
        public static int tvGotoRegister            = getResourceId("cgx_tv_goto_register", "id", context);
        public static int tvMoney                   = getResourceId("cgx_tv_money", "id", context);
        public static int tvPayIntro                = getResourceId("cgx_tv_pay_intro", "id", context);
        public static int tvPayMoney                = getResourceId("cgx_tv_pay_money", "id", context);
        /**
         * The last view id resolved. The first use of any Id field resolves all of the ones above
         * it as well.
         */
        public static int tvUseTestAccount          = getResourceId("cgx_tv_use_test_account", "id", context);
    }

}
