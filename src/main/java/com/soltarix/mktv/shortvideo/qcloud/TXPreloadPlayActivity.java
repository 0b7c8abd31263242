/*
 * Steps through a fixed list of five sample URLs, playing one while the view preloads the next.
 * With autoPlay on, onCreate fills the list, plays entry currentIndex%4 and preloads the entry
 * after it. Each next() call then plays the entry at currentIndex and preloads its successor,
 * wrapping back to 0 after the last entry. With autoPlay off, onCreate only calls startPreload.
 * onDestroy releases both players through the view.
 */
package com.soltarix.mktv.shortvideo.qcloud;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.soltarix.mktv.R;

import java.util.ArrayList;
import java.util.List;

public class TXPreloadPlayActivity extends Activity {
    private TXPreloadVideoPlayView playView;
    private List<String> videoUrls = new ArrayList<>();
    private int currentIndex = 0;
    private boolean autoPlay = true;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txplay_preload_test);
        playView = (TXPreloadVideoPlayView) findViewById(R.id.txvideoplay_view);
        if(autoPlay){
            videoUrls.add("http://APPID.vod2.myqcloud.com/29b57d4cvodgzpAPPID/24b7d24f9031868223385744197/3xKmOCAfglcA.mp4");
            videoUrls.add("http://APPID.vod2.myqcloud.com/29b57d4cvodgzpAPPID/7813b6059031868223501794930/KuZWSfATR7IA.mp4");
            videoUrls.add("http://APPID.vod2.myqcloud.com/29b57d4cvodgzpAPPID/c4fa24a69031868223502781574/CJ2OVj5ah14A.mp4");
            videoUrls.add("http://APPID.vod2.myqcloud.com/29b57d4cvodgzpAPPID/c4f99c209031868223502780641/1JaHVnkimoEA.mp4");
            videoUrls.add("http://APPID.vod2.myqcloud.com/29b57d4cvodgzpAPPID/b8e4da339031868223502223411/5YJ72Vc40FIA.mp4");
            // With currentIndex at 0 this gives 0, so URL 0 plays and URL 1 preloads. The %4 keeps
            // index+1 within the five entries.
            int index = currentIndex%4;
            Log.e("qcloudtest","index="+index);
            String videoUrl = videoUrls.get(index);
            String preloadUrl = videoUrls.get(index+1);
            playView.playVideo(videoUrl,preloadUrl);
            // currentIndex becomes 1, so the first next() plays URL 1, which is the one already
            // preloaded, and preloads URL 2.
            currentIndex++;
        }else {
            playView.startPreload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playView.release();
    }

    public void btn2(View view) {

    }

    public void next(View view) {
        if(autoPlay){
            currentIndex = currentIndex%5;
            Log.e("qcloudtest","mCurIndex="+currentIndex);
            String videoUrl = videoUrls.get(currentIndex);
            currentIndex++;
            // Example: at currentIndex 4, URL 4 plays and the index rises to 5, which equals the
            // size and resets to 0, so URL 0 is preloaded.
            if(currentIndex == videoUrls.size()){
                currentIndex = 0;
            }
            String preloadUrl = videoUrls.get(currentIndex);
            playView.playVideo(videoUrl,preloadUrl);
        }
    }
}
