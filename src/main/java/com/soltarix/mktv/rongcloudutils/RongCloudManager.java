/*
 * Gives app code one shared RongCloudPresenter, created lazily from the application context and
 * held in a static field. It also offers helpers to start a connection, query the SDK's connection
 * status and tear everything down. Instances hold nothing themselves; constructing one or calling
 * connect only makes sure the shared presenter exists first.
 */
package com.soltarix.mktv.rongcloudutils;

import com.soltarix.mktv.App;

import io.rong.imlib.RongIMClient;

/**
 * 融云
 */
public class RongCloudManager {

    //融云业务逻辑代理类
    private static volatile RongCloudPresenter presenter = null;

    public RongCloudManager(){
        if(presenter ==null){
            getPresenter();
        }
    }

    /**
     * A manager over the shared presenter; it holds no state of its own.
     */
    public static RongCloudManager getInstance(){
        return new RongCloudManager();
    }

    /**
     * 获取P层代理
     */
    public static RongCloudPresenter getPresenter(){
        if(presenter == null){
            synchronized (RongCloudManager.class){
                // The second null check inside the lock stops two threads that both saw null from
                // each building a presenter.
                if (presenter == null) {
                    presenter = new RongCloudPresenter(App.getContext());
                }
            }
        }
        return presenter;
    }

    /**
     * 连接融云服务器
     */
    public RongCloudPresenter connect(ConnectCallback callback){
        if(presenter ==null){
            getPresenter();
        }
        presenter.fetchTokenAndConnect(App.getContext(),callback);
        return presenter;
    }

    /**
     * true，表示正常 ，false:表示断开或者连接中
     */
    public static boolean isConnected(){
        return RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    /**
     * 释放资源
     */
    public static void release(){
        if(presenter !=null){
            presenter.disconnect();
            // Clearing the field means the next getPresenter call builds a fresh presenter with no
            // chat room id, listeners or callbacks.
            presenter = null;
        }
    }
}
