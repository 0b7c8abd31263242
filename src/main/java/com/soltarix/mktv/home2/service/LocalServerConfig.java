package com.soltarix.mktv.home2.service;

import android.content.Context;

import com.soltarix.mktv.download.GameDownloadManager;
import com.yanzhenjie.andserver.annotation.Config;
import com.yanzhenjie.andserver.framework.config.WebConfig;
import com.yanzhenjie.andserver.framework.website.StorageWebsite;

/**
 * The static files of CoreService's local server: the downloaded games under
 * GameDownloadManager.GAME_DIR. AndServer 2 takes websites from a @Config class (registered by its
 * annotation processor; here andserver/processor/generator/ConfigRegister with the asset
 * com.soltarix.mktv.andserver) instead of from the server builder; StorageWebsite answers with ETag and
 * Last-Modified itself, so no separate cache filter is set.
 */
@Config
public class LocalServerConfig implements WebConfig {

    @Override
    public void onConfig(Context context, Delegate delegate) {
        delegate.addWebsite(new StorageWebsite(GameDownloadManager.GAME_DIR));
    }
}
