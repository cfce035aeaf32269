/*
 * Shows a web page inside the app, with a loading bar, a title taken from the page and several
 * ways out. initView reads the URL, an optional JSON header string and a return flag from the
 * launching intent. It then wires the close, toolbar and back handlers, installs the clients and
 * loads the page. The static startUI methods put the same extra keys that initView reads. The
 * shouldGoMain flag decides whether leaving opens MainActivity before finishing, and back steps
 * walk the WebView history first.
 */
package com.priridex.park.ui.main.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priridex.common.widget.CommonToolBar;
import com.priridex.park.R;
import com.priridex.park.app.CommonActivity;

import java.util.Map;

public class MainWebActivity extends CommonActivity {

    @Bind(R.id.wv_content)
    protected WebView mWvContent;
    @Bind(R.id.pb_loading)
    protected ProgressBar mPbLoading;
    @Bind(R.id.common_toolbar)
    protected CommonToolBar mCommonToolbar;
    private String url;
    /**
     * When true, leaving opens MainActivity first. Only the startUI overload taking a boolean sets
     * it; the others leave it false.
     */
    private boolean shouldGoMain=false;
    @Bind(R.id.iv_close)
    protected ImageView mIvClose;
    @Bind(R.id.tv_title)
    protected TextView mTvTitle;
    /**
     * JSON object of extra request headers from the WEB_HEADER extra. Only the startUI overload
     * taking a header string sets it.
     */
    private String headerJson;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_web;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        try {
            headerJson = this.getIntent().getStringExtra("WEB_HEADER");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The close icon leaves at once and does not walk back through the page history, unlike
        // the toolbar arrow and the back key.
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shouldGoMain){
                    MainActivity.startUI(context);
                    finish();
                }else{
                    finish();

                }
            }
        });

        mCommonToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back one page while history exists. It leaves only when there is none left,
                // honouring shouldGoMain.
                if (mWvContent.canGoBack()) {
                    mWvContent.goBack();
                } else {
                    if(shouldGoMain){
                        MainActivity.startUI(context);
                        finish();
                    }else{
                        finish();

                    }
                }
            }
        });

        mWvContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mPbLoading != null) {
                    // At 100 the bar is hidden. Any lower value shows it with that progress, so a
                    // new load reporting 40 makes it visible again.
                    if (newProgress == 100) {
                        mPbLoading.setVisibility(View.GONE);
                    } else {
                        mPbLoading.setVisibility(View.VISIBLE);
                        mPbLoading.setProgress(newProgress);
                    }
                }
            }


            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Empty titles are ignored so the previous title stays; others are shown trimmed.
                if (!TextUtils.isEmpty(title) && mTvTitle != null) {
                    mTvTitle.setText(title.trim());
                }
            }
        });
        mWvContent.getSettings().setJavaScriptEnabled(true);
        mWvContent.setWebViewClient(new WebViewClient(){
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // URLs with this payment prefix are handed to the system as an ACTION_VIEW intent.
                // Returning true stops the WebView loading them itself; every other URL gets the
                // default handling.
                if (url.startsWith("weixin://wap/pay")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        url = this.getIntent().getStringExtra("WEB_URL");
        shouldGoMain = getIntent().getBooleanExtra("SHOULD_GO_MAIN",false);
        Log.d("shouldGoMain",shouldGoMain+"");
        Log.d("url",url);

        // With headers present, the JSON is parsed into a string map, so {"token":"abc"} sends one
        // header token: abc. If parsing throws, the map is null and loadUrl is called with that
        // null.
        if (!TextUtils.isEmpty(headerJson)) {
            Map<String, String> headerMap;
            try {
                headerMap = new Gson().fromJson(headerJson, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                headerMap = null;
            }
            mWvContent.loadUrl(url, headerMap);
        } else {
            mWvContent.loadUrl(url);
        }
    }

    /**
     * Mirrors the toolbar arrow, except that without shouldGoMain it defers to the default back
     * behaviour instead of calling finish.
     */
    @Override
    public void onBackPressed() {
        if (mWvContent.canGoBack()) {
            mWvContent.goBack();
        } else {
            if(shouldGoMain){
                MainActivity.startUI(context);
                finish();
            }else{
                super.onBackPressed();
            }

        }
    }

    /**
     * Opens the page with shouldGoMain left false and no headers.
     */
    public static void startUI(Context activityContext, String url){
        Intent intent=new Intent(activityContext,MainWebActivity.class);
        intent.putExtra("WEB_URL",url);
        activityContext.startActivity(intent);
    }
    public static void startUI(Context activityContext, String url,boolean shouldGoMain){
        Intent intent=new Intent(activityContext, MainWebActivity.class);
        intent.putExtra("WEB_URL",url);
        intent.putExtra("SHOULD_GO_MAIN", shouldGoMain);
        activityContext.startActivity(intent);
    }

    /**
     * header must be a JSON object of string pairs, since initView parses it as Map<String,
     * String>.
     */
    public static void startUI(Context activityContext, String url, String header) {
        Intent intent = new Intent(activityContext, MainWebActivity.class);
        intent.putExtra("WEB_URL", url);
        intent.putExtra("WEB_HEADER", header);
        activityContext.startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check skips destroy when the field holds no view.
        if(mWvContent!=null)
        {
            mWvContent.destroy();
        }
    }
}
