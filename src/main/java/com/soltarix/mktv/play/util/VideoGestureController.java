/*
 * Turns scroll gestures on a video surface into volume, brightness or seek changes. beginGesture
 * must be called at the start of each gesture: it resets the mode and records the current volume
 * and brightness. The first onScroll then only chooses the mode, and later calls apply changes
 * relative to those recorded values and report them through GestureListener. Volume and brightness
 * change only in landscape, while seeking works in any orientation.
 */
package com.soltarix.mktv.play.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.soltarix.mktv.util.AppUtils;

public class VideoGestureController {

  private Context context;
  private GestureListener listener;

  /**
   * The horizontal lead, in pixels, that the first scroll step needs over the vertical distance to
   * count as a seek.
   */
  private int threshold = 1;

  // 当前手势时音量、亮度还是进度，0为无，1为滑动音量，2为滑动亮度，3为滑动进度
  private int gestureMode = 0;

  private int screenWidth;
  private Window window;
  private WindowManager.LayoutParams windowParams;
  /**
   * Window brightness from 0 to 1, recorded at the start of each gesture as the base for relative
   * changes.
   */
  private float brightness = 1.0f;

  // 最大音量
  private int maxVolume = 0;
  // 手势地点时当前音量
  private int initialVolume = 0;
  private AudioManager audioManager;

  /**
   * Minimum horizontal step per scroll event, in dp, before progress moves.
   */
  private final float seekScale = 2.0f;
  private boolean seekForward = true;
  private ContentResolver resolver;

  public VideoGestureController(Context ctx) {
    context = ctx;
    audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
    maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

    if (ctx instanceof Activity) {
      window = ((Activity) ctx).getWindow();
      windowParams = window.getAttributes();
      brightness = windowParams.screenBrightness;
    }

    resolver = ctx.getContentResolver();
  }

  public void setListener(GestureListener l) {
    listener = l;
  }

  public void beginGesture(int width) {
    screenWidth = width;
    gestureMode = 0;
    initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    if (windowParams != null) {
      brightness = windowParams.screenBrightness; // -1表示跟随系统亮度
    }
    // The system setting runs from 0 to 255, so a value of 128 becomes about 0.5.
    if (brightness == -1) {
      brightness = getCurrentBrightness() / 255.0f;
    }
  }

  public void onScroll(int height, MotionEvent e1, MotionEvent e2, final float distanceX, final float distanceY, SeekBar seekBar) {
    switch (gestureMode) {
    // The first scroll event only sets the mode and changes nothing, which keeps a gesture from
    // switching between axes part way through.
    case 0:
      float absX = Math.abs(distanceX);
      float absY = Math.abs(distanceY);
      if (absX - absY > threshold) {
        // 当前为水平滑动，设置为进度条
        gestureMode = 3;
      } else {
        // The side is decided by where the gesture started, e1, not by where the finger is now.
        if (e1.getX() < screenWidth / 2) {
          // 当前为左侧垂直滑动，设置为亮度
          gestureMode = 2;
        } else {
          // 为右侧垂直滑动，设置为音量
          gestureMode = 1;
        }
      }
      break;
    case 1:
      if (!isPortrait()) {
        // Pixels of drag per volume step. For example, with a height of 1080 and maxVolume 15, the
        // step is 72, so dragging up 144 px from volume 5 gives 7.
        int range = height / maxVolume;
        int newVolume = (int) ((e1.getY() - e2.getY()) / range + initialVolume);
        // Clamped so that long drags stay between 0 and maxVolume.
        newVolume = Math.max(0, Math.min(maxVolume, newVolume));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_PLAY_SOUND);
        // 根据最大值计算得到当前应该显示的值
        float showVolume = (newVolume / Float.valueOf(maxVolume)) * 100;
        if (listener != null) {
          listener.onVolumeChanged(showVolume);
        }
      }
      break;
    case 2:
      if (!isPortrait()) {
        // A drag over the full height changes brightness by 1. For example, from 0.5, dragging up
        // 270 of 1080 px gives 0.75. A height of 0 leaves brightness unchanged.
        float offset = height == 0 ? 0 : (e1.getY() - e2.getY()) / height;
        float newVal = brightness + offset;
        if (newVal < 0) {
          newVal = 0;
        }
        if (newVal > 1) {
          newVal = 1;
        }
        if (windowParams != null) {
          windowParams.screenBrightness = newVal;
        }
        if (window != null) {
          window.setAttributes(windowParams);
        }
        if (listener != null) {
          // The value passed is the 0 to 1 brightness, not a 0 to 100 figure.
          listener.onBrightnessChanged(newVal);
        }
      }
      break;
    case 3:
      int curProgress = seekBar.getProgress();
      int totalProgress = seekBar.getMax();

      if (Math.abs(distanceX) > Math.abs(distanceY)) {
        // distanceX is the previous position minus the current one, so a positive value means the
        // finger moved left, which seeks backward by 3.
        if (distanceX >= AppUtils.dpToPx(seekScale)) {
          if (curProgress > 3) {
            curProgress -= 3;
          } else {
            curProgress = 0;
          }
          seekForward = false;
        } else if (distanceX <= -AppUtils.dpToPx(seekScale)) {
          // Progress moves in fixed steps of 3 per qualifying event, however fast the drag. The
          // checks below keep it between 0 and the maximum.
          if (curProgress < totalProgress) {
            curProgress += 3;
          } else {
            curProgress = totalProgress;
          }
          seekForward = true;
        }

        if (curProgress < 0) {
          curProgress = 0;
        }

        if (curProgress > totalProgress) {
          curProgress = totalProgress;
        }

        if (listener != null) {
          listener.onSeek(curProgress, seekForward);
        }
      }
      break;
    default:
      break;
    }
  }

  /**
   * 获取系统亮度值
   *
   * @return int 当前系统亮度
   */
  private int getCurrentBrightness() {
    int brightness = 255;
    if (resolver != null) {
      brightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 255);
    }
    return brightness;
  }

  private boolean isPortrait() {
    return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
  }

  /**
   * Callbacks run on whatever thread delivers onScroll. No seeking is done here, because the
   * listener is expected to apply the reported progress.
   */
  public interface GestureListener {

    void onVolumeChanged(float percent);

    void onBrightnessChanged(float percent);

    void onSeek(int progress, boolean forwards);
  }

}
