/*
 * Sends a login request built from a caller's parameter table to either the overseas or the
 * domestic API address, and turns the raw reply into a result that carries a token. Each call
 * wraps the single table in a list and hands it, together with a parser, to HttpClient.execute. It
 * then fills a fresh LoginResponse through the parser. The overseas flag must be set before the
 * call, because the request reads it only when it resolves its URL. Any exception during the
 * exchange yields null instead of a result.
 */
package com.zenvoza.usdk.api;

import android.text.TextUtils;

import com.zenvoza.usdk.base.BaseRequest;
import com.zenvoza.usdk.base.BaseResponseHandler;
import com.zenvoza.usdk.base.BaseResult;
import com.zenvoza.usdk.core.SessionInfo;
import com.zenvoza.usdk.net.HttpClient;
import com.zenvoza.usdk.net.ResultCallback;

import java.util.ArrayList;
import java.util.Hashtable;

public class LoginRequest {

    private String userId;

    /**
     * Read by LoginTokenSupplier.getUrl when it first resolves its address: true picks the
     * overseas API URL and false the regular one.
     */
    private boolean overseas;

    public void setOverseas(boolean overseas) {
        this.overseas = overseas;
    }

    /**
     * Returns null when params is null, or when execute or fillResult throws.
     */
    public LoginResponse requestLogin(Hashtable<String, Object> params) {
        LoginResponse response = null;
        if (params != null) {
            ArrayList<Hashtable<String, Object>> paramsArray = new ArrayList<Hashtable<String, Object>>();
            paramsArray.add(params);
            LoginTokenSupplier supplier = new LoginTokenSupplier();
            ResultCallback parser = new LoginResponseParser();
            supplier.setParams(paramsArray);
            try {
                HttpClient.execute(supplier, parser);
                // The response is created only after execute returns normally, and it is reset to
                // null if filling throws, so a half-filled object is never returned.
                response = new LoginResponse();
                parser.fillResult(response);
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
        }
        return response;
    }

    public LoginResponse requestLoginWithUserId(String userId, Hashtable<String, Object> params) {
        LoginResponse response = null;
        // Both userId and params must be non-null, or null is returned without sending anything.
        if (userId != null && params != null) {
            this.userId = userId;
            ArrayList<Hashtable<String, Object>> paramsArray = new ArrayList<Hashtable<String, Object>>();
            paramsArray.add(params);
            LoginTokenSupplier supplier = new LoginTokenSupplier();
            ResultCallback parser = new LoginResponseParser();
            supplier.setParams(paramsArray);
            try {
                HttpClient.execute(supplier, parser);
                response = new LoginResponse();
                parser.fillResult(response);
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
        }
        return response;
    }

    class LoginTokenSupplier extends BaseRequest {

        @Override
        public String getUrl() {
            // The URL is cached in the inherited url field, so overseas only matters the first
            // time getUrl runs on a supplier. Each login call makes a new supplier, so a change to
            // the flag takes effect on the next call.
            if (TextUtils.isEmpty(this.url)) {
                String url = null;
                if (overseas) {
                    url = SessionInfo.getOverseasApiUrl();
                } else {
                    url = SessionInfo.getApiUrl();
                }
                this.url = url;
            }
            return this.url;
        }
    }

    class LoginResponseParser extends BaseResponseHandler<LoginResponse> {

        @Override
        protected void parseResponse(LoginResponse loginResponse, String s) {
            // The whole reply body is stored as the token without any parsing, and success is set
            // unconditionally.
            loginResponse.token = s;
            loginResponse.setSuccess(true);
        }
    }

    public static class LoginResponse extends BaseResult {

        private String token;

        public String getToken() {
            return token;
        }
    }
}
