/*
 * Base screen for live capture that keeps the screen on, goes fullscreen and runs a fixed setup
 * sequence in onCreate: handleArguments, then initResources, then bindViews, then initData.
 * Subclasses supply the three abstract steps and may supply a message callback through
 * createCallback.
 */
package com.soltarix.mktv.shortvideo;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

public abstract class AbsBaseLiveActivity extends AppCompatActivity {
    protected Resources resources;
    protected Handler handler;
    protected ProgressDialog progressDialog;

    /**
     * 创造消息回调
     * @return 回调函数
     */
    protected Handler.Callback createCallback() {
        // A null callback leaves the Handler with its own handleMessage, which does nothing unless
        // a subclass overrides it.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Runs before initResources, so resources, handler and progressDialog are still null
        // inside handleArguments; they are ready for bindViews and initData.
        this.handleArguments(savedInstanceState);
        this.initResources();
        this.bindViews(savedInstanceState);
        this.initData(savedInstanceState);
    }

    /**
     * 初始化资源
     */
    private void initResources() {
        this.resources = this.getResources();
        // createCallback is called once here, so an override must not depend on state set later in
        // bindViews or initData.
        this.handler = new Handler(createCallback());
        this.progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    /**
     * 处理Arguments
     *
     * @param savedInstanceState 信息
     */
    protected abstract void handleArguments(Bundle savedInstanceState);

    /**
     * 绑定视图
     *
     * @param savedInstanceState 信息
     */
    protected abstract void bindViews(Bundle savedInstanceState);

    /**
     * 初始化数据
     *
     * @param savedInstanceState 信息
     */
    protected abstract void initData(Bundle savedInstanceState);
}
