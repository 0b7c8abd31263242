package com.soltarix.mktv.home2.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.soltarix.mktv.download.GameDownloadManager;
import com.soltarix.mktv.util.ServerUtils;
import com.soltarix.mktv.home2.LocalServerManager;
import com.yanzhenjie.andserver.a_2;
import com.yanzhenjie.andserver.c.b_2;
import com.yanzhenjie.andserver.f_2;

import java.util.concurrent.TimeUnit;

/**
 * Hosts an embedded server built in onCreate. Its status goes out through LocalServerManager, so
 * nothing binds to this service and onBind returns null.
 */
public class CoreService extends Service {

    private f_2 server;

    @Override
    public void onCreate() {
        // The server is only built here; c() is first called from onStartCommand. Static files are
        // served from GameDownloadManager.GAME_DIR.
        server = a_2.a()
                .a(ServerUtils.getServerContext())
                .a(9998)
                .a(10, TimeUnit.SECONDS)
                .a(new com.yanzhenjie.andserver.i.b_2(GameDownloadManager.GAME_DIR))// 设置静态文件路径
                .a(new b_2())
                .a(serverListener)
                .a();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        updateServerStatus();
        // START_STICKY lets the system recreate the service after it is killed, and each later
        // start command runs updateServerStatus again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopServer();
    }

    private f_2.b_2 serverListener = new f_2.b_2() {

        @Override
        public void a() {
            // The listener may fire while server or d() is null; the start message is sent only
            // when both are set.
            if (server != null && server.d() != null) {
                String hostAddress = server.d().getHostAddress();
                LocalServerManager.sendStartMessage(CoreService.this, hostAddress);
            }
        }

        @Override
        public void b() {
            LocalServerManager.sendStopCommand(CoreService.this);
        }

        @Override
        public void a(Exception e) {
            LocalServerManager.sendErrorMessage(CoreService.this, e.getMessage());
        }
    };

    /**
     * Repeated start commands do not call c() again when b() is true and d() is set. In that case
     * the current host address is broadcast again.
     */
    private void updateServerStatus() {
        if (server != null) {
            if (server.b() && server.d() != null) {
                LocalServerManager.sendStartMessage(this, server.d().getHostAddress());
            } else {
                server.c();
            }
        }
    }

    /**
     * e() is called only when b() reports true.
     */
    private void stopServer() {
        if (server != null && server.b()) {
            server.e();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
