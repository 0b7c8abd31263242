/*
 * Plays back a recorded clip. It reads the cover path, the video path and the length in seconds
 * from the launching Intent, such as the one TCRecordActivity builds after recording, and hands
 * them to the TCVideoPlayView before starting playback.
 */
package com.soltarix.mktv.shortvideo.qcloud;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.soltarix.mktv.R;

public class TCPlayActivity extends Activity {
    private TCVideoPlayView playView;
    private String coverPath;
    private String videoPath;
    private int timeSecond;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_test);


        coverPath = getIntent().getStringExtra("coverPath");
        videoPath = getIntent().getStringExtra("videoPath");
        // Without the extra, the length defaults to 29 seconds, the same as the recorder's default
        // upper limit of 29000 ms.
        timeSecond = getIntent().getIntExtra("timeSecond", 29);
        Log.e("devuser", "mCoverPath="+coverPath +" mVideoPath="+videoPath + " mTimeSecond"+timeSecond);
        this.playView = (TCVideoPlayView)this.findViewById(R.id.play_view_test);
        this.playView.setPlayParams(videoPath, coverPath, "", timeSecond);
        this.playView.startPlay();
    }

    public void btn1(View view){

    }

    public void btn2(View view){

    }
}
