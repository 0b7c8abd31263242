/*
 * Wraps PRDownloader so callers pass one DownloadListener instead of five separate library
 * listeners. init must run once with a Context before download is used; download builds a request
 * from url, folder and file name, registers forwarding listeners and starts it, returning the
 * library's download id. Every forwarded call is skipped when the listener is null, so a caller
 * may start a download with no listener at all.
 */
package com.soltarix.mktv.download;

import android.content.Context;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;

public class DownloadHelper {

    /**
     * Sets up the library with its database turned on; any exception during setup is printed and
     * swallowed, so callers get no signal that setup failed.
     */
    public static void init(Context context) {
        PRDownloaderConfig config = null;
        try {
            config = PRDownloaderConfig.newBuilder()
                    .setDatabaseEnabled(true)
                    .build();
            PRDownloader.initialize(context, config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int download (final String url,
                                final String dirPath,
                                final String fileName,
                                final DownloadListener listener){
        // The returned id identifies this request to PRDownloader, for example when pausing or
        // cancelling it through the library.
        int downloadId = PRDownloader.download(url, dirPath, fileName)
                .build()
                .setOnProgressListener(new OnProgressListener(){

                    @Override
                    public void onProgress(Progress progress) {
                        if (listener != null) {
                            listener.onProgress(progress);
                        }
                    }
                })
                .setOnPauseListener(new OnPauseListener(){
                    @Override
                    public void onPause() {
                        if (listener != null) {
                            listener.onConnected();
                        }
                    }
                })
                .setOnStartOrResumeListener(new OnStartOrResumeListener(){
                    @Override
                    public void onStartOrResume() {
                        if (listener != null) {
                            listener.onStart();
                        }
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .start(new OnDownloadListener(){

                    @Override
                    public void onDownloadComplete() {
                        if (listener != null) {
                            // Completion reports a null path, so a caller that needs the file must
                            // rebuild it from the dirPath and fileName it passed in.
                            listener.onComplete(null);
                        }
                    }

                    @Override
                    public void onError(Error error) {
                        if (listener != null) {
                            listener.onError(error);
                        }
                    }
                });

        return downloadId;
    }
}
