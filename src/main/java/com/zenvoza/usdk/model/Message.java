package com.zenvoza.usdk.model;

public class Message {

    public String msgType;
    public String msgId;
    public long time;
    public int showType;
    public String title;
    public String content;
    public int isForce;
    public String name;
    public long fileSize;
    public String fileHash;
    public String versionCode;
    public String versionName;
    public String packageName;
    public String downloadUrl;
    public String icon;
    public int actType;
}
