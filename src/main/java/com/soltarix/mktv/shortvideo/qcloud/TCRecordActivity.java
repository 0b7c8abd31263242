/*
 * Runs a TCVideoRecordView as a full-screen recording screen and opens TCPlayActivity with the
 * result. onCreate gets the recorder and applies default RecordParams, which must happen before
 * onStart because startPreview reads that config. onStop and onDestroy pass the view its pause and
 * release steps. Layout buttons call the public click methods: btn1 to btn3 choose which setting
 * jia and jian then step, btn4 and btn5 switch the camera and the torch, and start begins
 * recording.
 */
package com.soltarix.mktv.shortvideo.qcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.soltarix.mktv.R;

public class TCRecordActivity extends Activity {

    private TCVideoRecordView recordView;      // 录制界面
    /**
     * Chooses what jia and jian adjust: 0 is the beauty level, 1 the whitening level and 2 the
     * filter index.
     */
    private int beautyMode = 0;                // 美颜模式
    /**
     * Starts at 6, and whiteLevel at 2, the same as the view's own defaults, so the first step
     * moves from the values that startPreview already applied.
     */
    private int beautyLevel = 6;               // 美颜级别
    private int whiteLevel = 2;                // 美白级别
    private int filterIndex = 1;               // 滤镜索引
    private boolean torchOn = false;           // 闪光

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_record_test);
        recordView = (TCVideoRecordView)findViewById(R.id.record_view_test);
        recordView.initRecorder();
        TCVideoRecordView.RecordParams recordParams = new TCVideoRecordView.RecordParams();
        // applyTo stores the config in the view. Without it, startPreview in onStart would
        // dereference a null config.
        recordParams.applyTo(recordView);
        TCVideoRecordView.RecordListener recordListener = new TCVideoRecordView.RecordListener(){

            @Override
            public void onRecordSuccess(String coverPath, String videoPath, int timeSecond) {
                Toast.makeText(TCRecordActivity.this, "录制完毕,跳转到回放", Toast.LENGTH_LONG).show();
                openPlayback(coverPath, videoPath, timeSecond);
            }

            @Override
            public void onRecordFailed() {}
        };
        recordView.setITCVideoRecordViewListener(recordListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The preview restarts on every onStart. This pairs with onActivityStop, which stops it
        // when the screen leaves the foreground.
        this.recordView.startPreview(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.recordView.onActivityStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.recordView.release();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("devuser", "onNewIntent");
    }

    private void openPlayback(String coverPath, String videoPath, int time) {
        Intent intent = new Intent(this, TCPlayActivity.class);
        intent.putExtra("coverPath", coverPath);
        intent.putExtra("videoPath", videoPath);
        // TCPlayActivity reads these three keys, so the names must stay the same on both sides.
        intent.putExtra("timeSecond", time);
        this.startActivity(intent);
    }


    public void start(View view){
        recordView.startRecord();
    }

    public void btn1(View view){
        //磨皮
        beautyMode = 0;
        Toast.makeText(this, "跳转到磨皮", Toast.LENGTH_LONG).show();
    }

    public void btn2(View view){
        //美白
        beautyMode = 1;
        Toast.makeText(this, "跳转到美白", Toast.LENGTH_LONG).show();
    }

    public void btn3(View view){
        //滤镜
        beautyMode = 2;
        Toast.makeText(this, "跳转到滤镜", Toast.LENGTH_LONG).show();
    }

    public void btn4(View view){
        //摄像头切换
        recordView.switchCamera();
    }

    public void btn5(View view){
        //闪光灯
        torchOn = !torchOn;
        recordView.toggleTorch(torchOn);
    }

    public void jia(View view){
        // Raises the setting chosen by beautyMode by one and clamps it: beauty and whitening stop
        // at 9, the filter index at 8. For example, beautyLevel 9 becomes 10, is reset to 9 with a
        // toast, and 9 is sent again. The filter case only changes the stored index.
        switch (beautyMode){
            case 0:
                beautyLevel += 1;
                if(9 < beautyLevel) {
                    Toast.makeText(this, "已经最大了", Toast.LENGTH_LONG).show();
                    beautyLevel = 9;
                }
                recordView.setBeautyDepth(beautyLevel);
                break;
            case 1:
                whiteLevel += 1;
                if(9 < whiteLevel) {
                    Toast.makeText(this, "已经最大了", Toast.LENGTH_LONG).show();
                    whiteLevel = 9;
                }
                recordView.setWhiteLevel(whiteLevel);
                break;
            case 2:
                filterIndex += 1;
                if(8 < filterIndex) {
                    Toast.makeText(this, "已经最大了", Toast.LENGTH_LONG).show();
                    filterIndex = 8;
                }
                break;
        }
    }

    public void jian(View view){
        // Works like jia in the other direction: beauty and whitening stop at 0 and the filter
        // index at 1, with a toast when the limit is reached.
        switch (beautyMode){
            case 0:
                beautyLevel -= 1;
                if(beautyLevel < 0) {
                    Toast.makeText(this, "已经最小了", Toast.LENGTH_LONG).show();
                    beautyLevel = 0;
                }
                recordView.setBeautyDepth(beautyLevel);
                break;
            case 1:
                whiteLevel -= 1;
                if(whiteLevel < 0) {
                    Toast.makeText(this, "已经最小了", Toast.LENGTH_LONG).show();
                    whiteLevel = 0;
                }
                recordView.setWhiteLevel(whiteLevel);
                break;
            case 2:
                filterIndex -= 1;
                if(1 > filterIndex) {
                    Toast.makeText(this, "已经最小了", Toast.LENGTH_LONG).show();
                    filterIndex = 1;
                }
                break;
        }
    }


}
