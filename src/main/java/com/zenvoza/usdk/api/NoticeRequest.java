/*
 * Fetches server notices with command 20101 and sorts the returned entries into three slots
 * (notice, update and activity) by their msgtype string. requestNotice builds one fixed parameter
 * table, sends it to the notice URL through HttpClient.execute, and fills a NoticeResult via the
 * parser. NoticeResponseParser walks the JSON array reply, checks the code of the matching
 * command, and builds one Message for each recognized entry. An exception during the exchange
 * returns null, while a parse failure leaves a result marked unsuccessful with the exception
 * message.
 */
package com.zenvoza.usdk.api;

import android.text.TextUtils;

import com.zenvoza.usdk.base.BaseRequest;
import com.zenvoza.usdk.base.BaseResponseHandler;
import com.zenvoza.usdk.base.BaseResult;
import com.zenvoza.usdk.core.SessionInfo;
import com.zenvoza.usdk.model.Message;
import com.zenvoza.usdk.net.HttpClient;
import com.zenvoza.usdk.net.ResultCallback;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeRequest {

    public NoticeResult requestNotice() {
        NoticeResult response = null;
        ArrayList<Hashtable<String, Object>> paramsArray = new ArrayList<Hashtable<String, Object>>();
        // 查询公告参数
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("cmd", 20101);
        // infojson is sent as a JSON string that is already serialized, not as a nested table.
        params.put("infojson", "{\"msgtype\":\"\"}");
        paramsArray.add(params);
        // 设置
        NoticeTokenSupplier supplier = new NoticeTokenSupplier();
        ResultCallback parser = new NoticeResponseParser();
        supplier.setParams(paramsArray);
        try {
            HttpClient.execute(supplier, parser);
            response = new NoticeResult();
            parser.fillResult(response);
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

    class NoticeTokenSupplier extends BaseRequest {

        @Override
        public String getUrl() {
            // The notice URL is looked up from SessionInfo once and cached in the inherited url
            // field; an empty cached value causes another lookup.
            if (TextUtils.isEmpty(url)) {
                url = SessionInfo.getNoticeUrl();
            }
            return url;
        }
    }

    class NoticeResponseParser extends BaseResponseHandler<NoticeResult> {

        @Override
        protected void parseResponse(NoticeResult response, String stringResult) {
            try {
                // The reply must be a JSON array of per-command objects, each holding cmd, code
                // and message. A body that is not an array, or an entry missing one of these keys,
                // throws and falls to the catch below.
                JSONArray jArray = new JSONArray(stringResult);
                int len = jArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject jObj = jArray.getJSONObject(i);
                    int cmd = jObj.getInt("cmd");
                    int code = jObj.getInt("code");
                    String message = jObj.getString("message");
                    // Entries for any other command are skipped.
                    if (cmd == 20101) {
                        // Any code other than 1 marks failure with the server message and stops
                        // parsing at once, so entries not yet read are ignored.
                        if (code != 1) {
                            response.setSuccess(false);
                            response.setMsg(message);
                            return;
                        }

                        // data must be an array; each element is classified by its msgtype string,
                        // and unknown types are passed over.
                        JSONArray dataArray = jObj.getJSONArray("data");
                        int arraySize = dataArray.length();
                        for (int j = 0; j < arraySize; j++) {
                            JSONObject dataObj = dataArray.getJSONObject(j);
                            String msgType = dataObj.getString("msgtype");
                            // Type "10000" fills noticeMsg with the basic fields, and isforce
                            // defaults to 0 when it is absent.
                            if ("10000".equals(msgType)) {
                                Message noticeMsg = new Message();
                                noticeMsg.msgType = msgType;
                                noticeMsg.msgId = dataObj.getString("msgid");
                                noticeMsg.time = dataObj.getLong("time");
                                noticeMsg.showType = dataObj.getInt("showtype");
                                noticeMsg.title = dataObj.getString("title");
                                noticeMsg.content = dataObj.getString("content");
                                noticeMsg.isForce = dataObj.optInt("isforce", 0);
                                // A later entry of the same type overwrites an earlier one, so
                                // only the last entry of each type is kept.
                                response.noticeMsg = noticeMsg;
                                // Success is set only when a recognized entry is stored. A 20101
                                // reply with code 1 but no known types leaves success as the
                                // result started.
                                response.setSuccess(true);
                            } else if ("10001".equals(msgType)) {
                                Message updateMsg = new Message();
                                updateMsg.msgType = msgType;
                                updateMsg.msgId = dataObj.getString("msgid");
                                updateMsg.time = dataObj.getLong("time");
                                updateMsg.showType = dataObj.getInt("showtype");
                                updateMsg.title = dataObj.getString("title");
                                updateMsg.content = dataObj.getString("content");
                                updateMsg.name = dataObj.getString("name");
                                updateMsg.fileSize = dataObj.getLong("filesize");
                                updateMsg.fileHash = dataObj.getString("filehash");
                                updateMsg.versionCode = dataObj.getString("versioncode");
                                updateMsg.versionName = dataObj.getString("versionname");
                                updateMsg.packageName = dataObj.getString("packagename");
                                updateMsg.downloadUrl = dataObj.getString("downloadurl");
                                updateMsg.icon = dataObj.getString("icon");
                                updateMsg.actType = dataObj.getInt("acttype");
                                updateMsg.isForce = dataObj.optInt("isforce", 0);
                                response.updateMsg = updateMsg;
                                response.setSuccess(true);
                            } else if ("10002".equals(msgType)) {
                                Message activityMsg = new Message();
                                activityMsg.msgType = msgType;
                                activityMsg.msgId = dataObj.getString("msgid");
                                activityMsg.time = dataObj.getLong("time");
                                activityMsg.showType = dataObj.getInt("showtype");
                                activityMsg.title = dataObj.getString("title");
                                activityMsg.content = dataObj.getString("content");
                                activityMsg.isForce = dataObj.getInt("isforce");
                                activityMsg.fileSize = dataObj.getLong("filesize");
                                activityMsg.fileHash = dataObj.getString("filehash");
                                activityMsg.versionCode = dataObj.getString("versioncode");
                                activityMsg.versionName = dataObj.getString("versionname");
                                activityMsg.packageName = dataObj.getString("packagename");
                                activityMsg.downloadUrl = dataObj.getString("downloadurl");
                                activityMsg.icon = dataObj.getString("icon");
                                activityMsg.actType = dataObj.getInt("acttype");
                                response.activityMsg = activityMsg;
                                response.setSuccess(true);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any JSON error marks the whole result failed, even when earlier entries were
                // already stored in it, and the exception message becomes msg.
                response.setSuccess(false);
                response.setMsg(e.getMessage());
            }
        }
    }

    /**
     * Each field stays null when the reply held no entry of that type.
     */
    public static class NoticeResult extends BaseResult {

        public Message noticeMsg;
        public Message updateMsg;
        public Message activityMsg;
    }
}
