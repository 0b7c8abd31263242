/*
 * Shows the device's video files as a three-column grid of square thumbnails with their lengths,
 * and passes the tapped one to the editor. onCreate reads the two options given to start and fills
 * the videos list from the media store. Only after that does it set the adapter, which reads that
 * list directly for its count and its cells. choose forwards the same two options with the picked
 * video and finishes this screen, so going back from the editor skips the picker.
 */
package com.soltarix.mktv.shortvideo.choose;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.shortvideo.edit.ShortVideoEditerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the device's videos, newest first; the chosen one opens in ShortVideoEditerActivity with
 * the shortVideoType and mIsInitOption the caller gave.
 */
public class LocalVideoChooseActivity extends BaseCompatActivity {
    private final List<SingleVideo> videos = new ArrayList<>();
    private int shortVideoType;
    private boolean isInitOption;

    /**
     * These extra keys must match the ones read in onCreate and in choose, because both options
     * pass through to the editor unchanged.
     */
    public static void start(Activity activity, int shortVideoType, boolean isInitOption) {
        Intent intent = new Intent(activity, LocalVideoChooseActivity.class);
        intent.putExtra("shortVideoType", shortVideoType);
        intent.putExtra("mIsInitOption", isInitOption);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras, the type falls back to 10 and the init option to false.
        shortVideoType = getIntent().getIntExtra("shortVideoType", 10);
        isInitOption = getIntent().getBooleanExtra("mIsInitOption", false);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        setContentView(recyclerView);
        loadVideos();
        recyclerView.setAdapter(new VideoAdapter());
        // loadVideos has already run synchronously, so an empty list here means no usable file was
        // found or the query failed.
        if (videos.isEmpty()) {
            showToast("没有找到本地视频");
        }
    }

    private void loadVideos() {
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
        Cursor cursor = null;
        try {
            // Sorted newest first by date added. Only the path and length columns are fetched, and
            // they are read back by index 0 and 1 in the order of columns.
            cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                    MediaStore.Video.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose path is null or is not a regular file are dropped, so every listed
                // entry points at an existing file.
                if (path != null && new File(path).isFile()) {
                    SingleVideo video = new SingleVideo();
                    video.setPath(path);
                    video.setDuration(cursor.getLong(1));
                    videos.add(video);
                }
            }
        } catch (RuntimeException e) {
            // A failed query keeps the rows already added, and the screen still opens with them.
            e.printStackTrace();
        } finally {
            // The cursor is closed whether the loop ends normally or through an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void choose(SingleVideo video) {
        Intent intent = new Intent(this, ShortVideoEditerActivity.class);
        intent.putExtra("single_video", video);
        intent.putExtra("shortVideoType", shortVideoType);
        intent.putExtra("mIsInitOption", isInitOption);
        startActivity(intent);
        finish();
    }

    private final class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            android.widget.FrameLayout cell = new android.widget.FrameLayout(parent.getContext());
            // Each cell is a square one third of the screen width, matching the grid's three
            // columns.
            int size = parent.getResources().getDisplayMetrics().widthPixels / 3;
            cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView time = new TextView(parent.getContext());
            time.setTextColor(0xFFFFFFFF);
            cell.addView(time, new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.Gravity.BOTTOM | android.view.Gravity.END));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final SingleVideo video = videos.get(position);
            ViewGroup cell = (ViewGroup) holder.itemView;
            // The children are fetched by index, 0 for the image and 1 for the time, which is the
            // order onCreateViewHolder added them in.
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(video.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
            ((ImageView) cell.getChildAt(0)).setImageBitmap(thumb);
            // Milliseconds become m:ss. For example, 125000 ms gives 125 s and shows 2:05; minutes
            // are not wrapped into hours.
            long seconds = video.getDuration() / 1000;
            ((TextView) cell.getChildAt(1)).setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(video);
                }
            });
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }
}
