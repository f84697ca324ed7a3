/*
 * Reports a game role's details to the server with command 602 and returns whether the server
 * accepted them. reportRole copies each string argument into the parameter table, replacing null
 * with an empty string. It sends the table through HttpClient.execute with RoleTokenSupplier and
 * fills a RoleReportResult from the parser. An exception during the exchange returns null.
 */
package com.zenvoza.usdk.api;

import com.zenvoza.usdk.base.BaseRequest;
import com.zenvoza.usdk.base.BaseResponseHandler;
import com.zenvoza.usdk.base.BaseResult;
import com.zenvoza.usdk.net.HttpClient;
import com.zenvoza.usdk.net.ResultCallback;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoleReportRequest {

    public RoleReportResult reportRole(String userId, String userName, String roleId, String roleName,
                                       String serverId, String serverName, String roleLevel, int type) {
        RoleReportResult response = null;
        ArrayList<Hashtable<String, Object>> paramsArray = new ArrayList<Hashtable<String, Object>>();
        // 上报接口参数
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("cmd", 602);
        // Nulls are replaced because Hashtable.put throws a NullPointerException on a null value.
        params.put("userid", userId == null ? "" : userId);
        params.put("username", userName == null ? "" : userName);
        params.put("role", roleId == null ? "" : roleId);
        params.put("rolename", roleName == null ? "" : roleName);
        params.put("serverid", serverId == null ? "" : serverId);
        params.put("servername", serverName == null ? "" : serverName);
        params.put("rolelevel", roleLevel == null ? "" : roleLevel);
        // type is an int and always present, so it needs no null check.
        params.put("type", type);
        paramsArray.add(params);
        // 设置
        RoleTokenSupplier supplier = new RoleTokenSupplier();
        ResultCallback parser = new RoleReportResponseParser();
        supplier.setParams(paramsArray);
        try {
            HttpClient.execute(supplier, parser);
            response = new RoleReportResult();
            parser.fillResult(response);
        } catch (Exception e) {
            response = null;
        }
        return response;
    }

    class RoleTokenSupplier extends BaseRequest {
    }

    class RoleReportResponseParser extends BaseResponseHandler<RoleReportResult> {

        @Override
        protected void parseResponse(RoleReportResult response, String stringResult) {
            try {
                JSONArray jArray = new JSONArray(stringResult);
                int len = jArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject jObj = jArray.getJSONObject(i);
                    int cmd = jObj.getInt("cmd");
                    int code = jObj.getInt("code");
                    String message = jObj.getString("message");
                    // Only the first 602 entry decides the result. Code 1 sets success, any other
                    // code sets failure with the server message, and parsing stops either way.
                    if (cmd == 602) {
                        if (code != 1) {
                            response.setSuccess(false);
                            response.setMsg(message);
                            return;
                        }

                        response.setSuccess(true);
                        return;
                    }
                }
            } catch (Exception e) {
                // A parse error records only the exception message; the success flag is not
                // changed here.
                response.setMsg(e.getMessage());
            }
        }
    }

    /**
     * Carries only the success flag and message it inherits from BaseResult.
     */
    public static class RoleReportResult extends BaseResult {

    }
}
