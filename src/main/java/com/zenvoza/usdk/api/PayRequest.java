/*
 * Places a payment order and, in the same request, asks which payment types are enabled, returning
 * both through one PayResponse. requestPay sends two parameter tables to the pay URL: command 2201
 * for the pre-payment order and command 203 for the payment board. PayResponseParser reads the
 * JSON array reply, taking order fields from 2201 and choosing a payment type code from 203. An
 * exception during the exchange yields null.
 */
package com.zenvoza.usdk.api;

import android.text.TextUtils;

import com.zenvoza.usdk.base.BaseRequest;
import com.zenvoza.usdk.base.BaseResponseHandler;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.core.SessionInfo;
import com.zenvoza.usdk.net.HttpClient;
import com.zenvoza.usdk.net.ResultCallback;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayRequest {

    public AbsSDKPlugin.PayResponse requestPay(String orderUser, long payAppId, int payMoney, String outOrderId, String serverId,
                                               String roleId, String ext1, String ext2, int lpt, int ai, int wi, int innerState) {
        AbsSDKPlugin.PayResponse response = null;
        ArrayList<Hashtable<String, Object>> paramsArray = new ArrayList<Hashtable<String, Object>>();
        // 预支付接口参数
        Hashtable<String, Object> prePayParams = new Hashtable<String, Object>();
        prePayParams.put("cmd", 2201);
        prePayParams.put("userid", orderUser);
        prePayParams.put("appid", payAppId);
        prePayParams.put("money", payMoney);
        prePayParams.put("outorderid", outOrderId);
        prePayParams.put("serverid", serverId);
        prePayParams.put("role", roleId);
        prePayParams.put("ext1", ext1);
        prePayParams.put("ext2", ext2);
        prePayParams.put("lpt", lpt);
        prePayParams.put("ai", ai);
        prePayParams.put("wi", wi);
        prePayParams.put("innerstate", innerState);
        paramsArray.add(prePayParams);
        // 查询面板接口参数
        Hashtable<String, Object> payBoardParams = new Hashtable<String, Object>();
        // Both tables travel in one request, and the parser matches the replies by cmd, not by
        // their position in the array.
        payBoardParams.put("cmd", 203);
        payBoardParams.put("username", orderUser);
        payBoardParams.put("appid", payAppId);
        paramsArray.add(payBoardParams);
        // 设置
        PayTokenSupplier supplier = new PayTokenSupplier();
        ResultCallback parser = new PayResponseParser();
        supplier.setParams(paramsArray);
        try {
            HttpClient.execute(supplier, parser);
            response = new AbsSDKPlugin.PayResponse();
            parser.fillResult(response);
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

    class PayTokenSupplier extends BaseRequest {

        @Override
        public String getUrl() {
            // Looked up from SessionInfo once and cached in the inherited url field.
            if (TextUtils.isEmpty(url)) {
                url = SessionInfo.getPayUrl();
            }
            return url;
        }
    }

    class PayResponseParser extends BaseResponseHandler<AbsSDKPlugin.PayResponse> {

        @Override
        protected void parseResponse(AbsSDKPlugin.PayResponse response, String stringResult) {
            try {
                JSONArray jArray = new JSONArray(stringResult);
                int len = jArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject jObj = jArray.getJSONObject(i);
                    int cmd = jObj.getInt("cmd");
                    int code = jObj.getInt("code");
                    String message = jObj.getString("message");
                    if (cmd == 2201) {
                        // A code other than 1 on either command marks failure with the server
                        // message. It returns before the success flag at the end is reached.
                        if (code != 1) {
                            response.setSuccess(false);
                            response.setMsg(message);
                            return;
                        }

                        JSONObject jData = jObj.getJSONObject("data");
                        String orderId = jData.getString("orderid");
                        String channelOrderId = jData.getString("channelorderid");
                        String payData = jData.getString("paydata");
                        // flag is optional and becomes an empty string when it is absent.
                        String flag = jData.optString("flag");

                        response.setOrderId(orderId);
                        response.setChannelOrderId(channelOrderId);
                        response.setPayData(payData);
                        response.setFlagMsg(flag);
                        // An empty order id counts as an error only when no flag text came back;
                        // with a flag present, the response can succeed with an empty order id.
                        if (TextUtils.isEmpty(response.getFlagMsg())) {
                            if (TextUtils.isEmpty(orderId)) {
                                response.setSuccess(false);
                                response.setMsg("orderid is empty");
                                return;
                            }
                        }
                    } else if (cmd == 203) {
                        if (code != 1) {
                            response.setSuccess(false);
                            response.setMsg(message);
                            return;
                        }

                        boolean hasQqExist = false;
                        boolean hasWxExist = false;
                        // The type defaults to 3 before the scan. An enabled paytype 3 keeps it at
                        // 3, an enabled paytype 5 switches it to 5 when no enabled 3 exists, and
                        // with neither it stays 3. For example, entries {paytype 5, state 1} and
                        // {paytype 3, state 0} give 5.
                        response.setWeixinType(3);
                        JSONArray payBoardArray = jObj.getJSONArray("data");
                        for (int z = 0; z < payBoardArray.length(); z++) {
                            JSONObject payBoardObj = payBoardArray.getJSONObject(z);
                            // optInt yields 0 for a missing key, so an entry without paytype or
                            // state is never counted as enabled.
                            int payType = payBoardObj.optInt("paytype");
                            int state = payBoardObj.optInt("state");
                            if (payType == 3 && state == 1) {
                                hasWxExist = true;
                            } else if (payType == 5 && state == 1) {
                                hasQqExist = true;
                            }
                        }
                        if (hasWxExist) {
                            response.setWeixinType(3);
                        } else if (hasQqExist) {
                            response.setWeixinType(5);
                        }
                    }
                }
                // Reached only when no command returned an error code, including a reply array
                // that holds neither command.
                response.setSuccess(true);
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure marks the response failed but leaves msg unset.
                response.setSuccess(false);
            }
        }
    }
}
