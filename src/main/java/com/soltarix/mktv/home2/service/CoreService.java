/*
 * Runs a local AndServer web server inside an Android service and reports its state to
 * LocalServerManager. The server is built once in onCreate, then started or re-announced on each
 * start command, and shut down in onDestroy. The listener forwards start, stop and error events,
 * sending the host address once the server is up.
 */
package com.soltarix.mktv.home2.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.soltarix.mktv.download.GameDownloadManager;
import com.soltarix.mktv.util.ServerUtils;
import com.soltarix.mktv.home2.LocalServerManager;
import com.yanzhenjie.andserver.AndServer;
import com.yanzhenjie.andserver.Server;

import java.util.concurrent.TimeUnit;

public class CoreService extends Service {

    private Server server;

    @Override
    public void onCreate() {
        // The server is built here but not started; startup happens in updateServerStatus on the
        // first start command. The serverListener field is already assigned at this point because
        // field initializers run before onCreate.
        server = AndServer.webServer(this)
                .inetAddress(ServerUtils.getServerContext())
                .port(9998)
                .timeout(10, TimeUnit.SECONDS)
                .listener(serverListener)// 静态文件路径见 LocalServerConfig
                .build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        updateServerStatus();
        // START_STICKY asks the system to recreate the service after it is killed, which rebuilds
        // the server in onCreate.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopServer();
    }

    private Server.ServerListener serverListener = new Server.ServerListener() {

        @Override
        public void onStarted() {
            if (server != null && server.getInetAddress() != null) {
                String hostAddress = server.getInetAddress().getHostAddress();
                LocalServerManager.sendStartMessage(CoreService.this, hostAddress);
            }
        }

        @Override
        public void onStopped() {
            LocalServerManager.sendStopCommand(CoreService.this);
        }

        @Override
        public void onException(Exception e) {
            LocalServerManager.sendErrorMessage(CoreService.this, e.getMessage());
        }
    };

    private void updateServerStatus() {
        if (server != null) {
            // A repeated start command does not restart a running server; it only resends the
            // current address.
            if (server.isRunning() && server.getInetAddress() != null) {
                LocalServerManager.sendStartMessage(this, server.getInetAddress().getHostAddress());
            } else {
                server.startup();
            }
        }
    }

    private void stopServer() {
        if (server != null && server.isRunning()) {
            server.shutdown();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
