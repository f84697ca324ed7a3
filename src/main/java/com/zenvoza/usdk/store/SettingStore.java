/*
 * Persists SDK settings through PrefsBase in a file named "zenvoza_setting", using a lazily
 * created singleton. It holds the debug login name and password, a list of seen push message ids,
 * a last index, and three lists of interface URLs. Each list is kept as one comma-joined string
 * that the set methods write and the getters split, so an item containing a comma comes back as
 * two items.
 */
package com.zenvoza.usdk.store;

import android.content.Context;
import android.text.TextUtils;

import com.zenvoza.usdk.core.SdkCore;
import com.zenvoza.usdk.resource.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingStore extends PrefsBase {

    private static final String KEY_PUSH_MSG_ID_LIST = "cgx_push_msg_id_list";
    private static final String KEY_LAST_INDEX = "cgx_last_index";
    private static final String KEY_BASE_INTERFACE_URL = "cgx_base_interface_url";
    private static final String KEY_SDK_INTERFACE_URL = "cgx_sdk_interface_url";
    private static final String KEY_PUSH_INTERFACE_URL = "cgx_push_interface_url";

    private static final String KEY_DEBUG_USER_NAME = "debug_user_name";
    private static final String KEY_DEBUG_USER_PWD = "debug_user_pwd";

    private static SettingStore instance;

    public SettingStore(Context context, String fileName) {
        super(context, fileName);
    }

    /**
     * The context is taken from SdkCore on the first call only, and later calls reuse that
     * instance.
     */
    public static synchronized SettingStore getInstance() {
        if (instance == null) {
            Context context = SdkCore.getContext();
            instance = new SettingStore(context, "zenvoza_setting");
        }
        return instance;
    }

    public String getDebugUserName() {
        return get(KEY_DEBUG_USER_NAME, "");
    }

    public void setDebugUserName(String userName) {
        put(KEY_DEBUG_USER_NAME, userName);
    }

    public String getDebugUserPwd() {
        return get(KEY_DEBUG_USER_PWD, "");
    }

    public void setDebugUserPwd(String userPwd) {
        put(KEY_DEBUG_USER_PWD, userPwd);
    }

    public String getPushMsgIdList() {
        return get(KEY_PUSH_MSG_ID_LIST, "");
    }

    /**
     * Skips empty ids and ids already stored, then appends with a comma separator; for example,
     * stored "a,b" plus "c" becomes "a,b,c".
     */
    public void addPushMsgId(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return;
        }

        if (hasPushMsgId(msgId)) {
            return;
        }

        String originMsgIdList = getPushMsgIdList();
        String newMsgIdList = null;
        if (!TextUtils.isEmpty(originMsgIdList)) {
            newMsgIdList = originMsgIdList + "," + msgId;
        } else {
            newMsgIdList = msgId;
        }
        put(KEY_PUSH_MSG_ID_LIST, newMsgIdList);
    }

    /**
     * Matches whole ids only, so "1" is not found in "11,12". msgId must be non-null when the list
     * is non-empty, because equals is called on it.
     */
    public boolean hasPushMsgId(String msgId) {
        String originMsgIdList = getPushMsgIdList();
        if (!TextUtils.isEmpty(originMsgIdList)) {
            String[] originMsgIdArray = originMsgIdList.split(",");
            for (String tMsg : originMsgIdArray) {
                if (msgId.equals(tMsg)) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getLastIndex() {
        // Returns -1 when no index was stored.
        return get(KEY_LAST_INDEX, -1);
    }

    public void setLastIndex(int lastIndex) {
        put(KEY_LAST_INDEX, lastIndex);
    }

    /**
     * Returns null, not an empty list, when nothing is stored or the value was cleared; otherwise
     * it returns a new mutable list.
     */
    public List<String> getBaseInterfaceUrls() {
        List<String> urlList = null;

        String baseUrlStr = get(KEY_BASE_INTERFACE_URL, "");
        if (!TextUtils.isEmpty(baseUrlStr)) {
            String[] urlArray = baseUrlStr.split(",");
            urlList = new ArrayList<String>(Arrays.asList(urlArray));
        }

        return urlList;
    }

    public void setBaseInterfaceUrls(List<String> urlList) {
        // A null or empty list is ignored, so it cannot clear the stored URLs;
        // clearBaseInterfaceUrls does that.
        if (urlList == null || urlList.size() <= 0) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < urlList.size(); i++) {
            String url = urlList.get(i);
            sb.append(url + ",");
        }
        // Removes the trailing comma the loop adds; for example, ["u1","u2"] gives "u1,u2".
        sb.deleteCharAt(sb.length() - 1);
        String urls = sb.toString();
        Logger.log("netinterface", "--setBaseInterfaceUrl. urls=" + urls);
        put(KEY_BASE_INTERFACE_URL, urls);
    }

    /**
     * Uses the same comma format and null result as the base URLs, under its own key.
     */
    public List<String> getSdkInterfaceUrls() {
        List<String> urlList = null;
        String dataUrlStr = get(KEY_SDK_INTERFACE_URL, "");
        if (!TextUtils.isEmpty(dataUrlStr)) {
            String[] urlArray = dataUrlStr.split(",");
            urlList = new ArrayList<String>(Arrays.asList(urlArray));
        }

        return urlList;
    }

    public void setSdkInterfaceUrls(List<String> urlList) {
        if (urlList == null || urlList.size() <= 0) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < urlList.size(); i++) {
            String url = urlList.get(i);
            sb.append(url + ",");
        }
        sb.deleteCharAt(sb.length() - 1);
        String urls = sb.toString();
        Logger.log("netinterface", "--setSdkInterfaceUrl. urls=" + urls);
        put(KEY_SDK_INTERFACE_URL, urls);
    }

    /**
     * Like the other URL getters, this returns null when nothing non-empty is stored.
     */
    public List<String> getPushInterfaceUrls() {
        List<String> urlList = null;
        // 读取推送接口地址
        String pushInterfaceUrlStr = get(KEY_PUSH_INTERFACE_URL, "");
        if (!TextUtils.isEmpty(pushInterfaceUrlStr)) {
            String[] urlArray = pushInterfaceUrlStr.split(",");
            urlList = new ArrayList<String>(Arrays.asList(urlArray));
        }
        return urlList;
    }

    public void setPushInterfaceUrls(List<String> urlList) {
        if (urlList == null || urlList.size() <= 0) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < urlList.size(); i++) {
            String url = urlList.get(i);
            sb.append(url + ",");
        }
        sb.deleteCharAt(sb.length() - 1);
        String urls = sb.toString();
        Logger.log("netinterface", "--setPushInterfaceUrl. urls=" + urls);
        put(KEY_PUSH_INTERFACE_URL, urls);
    }

    /**
     * Stores an empty string, which the matching getter reads back as null.
     */
    public void clearBaseInterfaceUrls() {
        put(KEY_BASE_INTERFACE_URL, "");
        Logger.log("netinterface", "--clearBaseInterfaceUrl.");
    }

    public void clearSdkInterfaceUrls() {
        put(KEY_SDK_INTERFACE_URL, "");
        Logger.log("netinterface", "--clearSdkInterfaceUrl.");
    }

    public void clearPushInterfaceUrls() {
        put(KEY_PUSH_INTERFACE_URL, "");
        Logger.log("netinterface", "--clearPushInterfaceUrl.");
    }
}
