package com.soltarix.mktv.download;

import android.content.Context;

import com.downloader.b_2;
import com.downloader.c_2;
import com.downloader.d_2;
import com.downloader.e_2;
import com.downloader.g_2;
import com.downloader.h;
import com.downloader.j;

public class DownloadHelper {

    public static void init(Context context) {
        h config = null;
        try {
            config = h.f()
                    .a(true)
                    .a();
            g_2.a(context, config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int download (final String url,
                                final String dirPath,
                                final String fileName,
                                final DownloadListener listener){
        int downloadId = g_2.a(url, dirPath, fileName)
                .a()
                .a(new e_2(){

                    @Override
                    public void a(j progress) {
                        if (listener != null) {
                            listener.onProgress(progress);
                        }
                    }
                })
                .a(new d_2(){
                    @Override
                    public void a() {
                        if (listener != null) {
                            listener.onConnected();
                        }
                    }
                })
                .a(new com.downloader.f_2(){
                    @Override
                    public void a() {
                        if (listener != null) {
                            listener.onStart();
                        }
                    }
                })
                .a(new b_2() {
                    @Override
                    public void a() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .a(new c_2(){

                    @Override
                    public void a() {
                        if (listener != null) {
                            listener.onComplete(null);
                        }
                    }

                    @Override
                    public void a(com.downloader.a_2 error) {
                        if (listener != null) {
                            listener.onError(error);
                        }
                    }
                });

        return downloadId;
    }
}
