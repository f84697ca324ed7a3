/*
 * Shows a title and body of text, filling both from string resources only when the intent asks for
 * the user agreement.
 */
package com.norvinor.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.norvinor.sdk.util.res.ResourceUtil;

/**
 * 文本页面（extra_texttype = 2：用户协议）
 */
public class TextContentActivity extends Activity {

    public static final int TYPE_USER_AGREEMENT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view IDs are looked up by name through ResourceUtil.
        setContentView(ResourceUtil.getLayoutId(this, "aiwu_sdk_user_text_content"));
        TextView textTitle = (TextView) findViewById(ResourceUtil.getId(this, "textTitle"));
        TextView textContent = (TextView) findViewById(ResourceUtil.getId(this, "textContent"));
        // A missing extra reads as 0, so the layout's own text stays for any type other than 2.
        if (getIntent().getIntExtra("extra_texttype", 0) == TYPE_USER_AGREEMENT) {
            textTitle.setText(getStringByName("aiwu_views_user_agreement_title"));
            textContent.setText(getStringByName("aiwu_views_user_agreement_content"));
        }
    }

    private String getStringByName(String name) {
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        return getString(getResources().getIdentifier(name, "string", getPackageName()));
    }
}
