/*
 * Base for server requests, holding a target URL and a list of parameter tables. An unset or empty
 * URL is filled from SessionInfo's API URL on the first getUrl call and kept from then on.
 */
package com.zenvoza.usdk.base;

import android.text.TextUtils;

import com.zenvoza.usdk.core.SessionInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class BaseRequest {

    protected String url;
    private ArrayList<Hashtable<String, Object>> params;

    public String getUrl() {
        if (TextUtils.isEmpty(url)) {
            url = SessionInfo.getApiUrl();
        }
        return url;
    }

    public ArrayList<Hashtable<String, Object>> getParams() {
        return params;
    }

    public void setParams(ArrayList<Hashtable<String, Object>> params) {
        this.params = params;
    }
}
