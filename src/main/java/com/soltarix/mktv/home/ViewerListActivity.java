/*
 * Shows the viewers of one video: onCreate reads videoId and viewerCount from the extras that
 * newIntent builds, shows the count in a header, attaches a ViewerCallback adapter to the list,
 * and, when an id is present, asks ApiClient for one page of viewers with a ViewersCallback tied
 * to this activity. Leaving by the close button or the back key both return RESULT_OK to the
 * caller.
 */
package com.soltarix.mktv.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.soltarix.mktv.BaseFragmentActivity;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiClient;
import com.soltarix.mktv.api.model.PlayFinishViewer;
import com.soltarix.mktv.home.adapter.ViewerCallback;
import com.soltarix.mktv.view.TopBarView;
import com.avos.avoscloud.AVAnalytics;

import java.util.List;

public class ViewerListActivity extends BaseFragmentActivity implements View.OnClickListener {
    Context context;
    private TopBarView topBar;
    private Button closeButton;
    private ListView viewerListView;
    private TextView viewerCountText;

    ViewerCallback viewerAdapter;

    List<PlayFinishViewer> viewers;

    /**
     * Sent with each fetch; offset is never advanced here, so a request asks for the first 20
     * viewers.
     */
    private int pageSize = 20;
    private int offset = 0;

    /**
     * Header count taken from the intent, not from the fetched list.
     */
    private int viewerCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer_list);
        context = this;

        String videoId = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            videoId = bundle.getString("videoId");
            // getInt yields 0 when the key is absent.
            viewerCount = bundle.getInt("viewerCount");
        }

        hideTopBar();
        initViews();

        // With no id nothing is fetched and the list stays empty.
        if (!TextUtils.isEmpty(videoId)) {
            loadViewers(videoId);
        }

    }

    private void hideTopBar() {
        topBar = getTopBar();
        topBar.setVisibility(View.GONE);
    }


    private void initViews() {
        viewerCountText = (TextView) findViewById(R.id.viewer_size);
        // Concatenating makes a String; passing the int itself would pick the setText overload
        // that takes a resource id.
        viewerCountText.setText("" + viewerCount);

        closeButton = (Button) findViewById(R.id.viewer_list_close);
        closeButton.setOnClickListener(this);
        viewerListView = (ListView) findViewById(R.id.viewer_list_lv);

        viewerAdapter = new ViewerCallback(context);
        viewerListView.setAdapter(viewerAdapter);

    }

    private void loadViewers(String videoId) {
        ApiClient.getInstance().fetchViewerList(videoId, pageSize, offset, new ViewersCallback(this), true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                int position = (Integer) bundle.get("position");
                boolean isFollow = (Boolean) bundle.get("increment");
            }
        }
    }


    /**
     * Extras are added only with a non-null id, so a null id also drops viewerCount and onCreate
     * then shows 0.
     */
    public static Intent newIntent(Context context, String videoId, int viewerCount) {
        Intent intent = new Intent(context, ViewerListActivity.class);
        if (videoId != null) {
            Bundle bundle = new Bundle();
            bundle.putString("videoId", videoId);
            bundle.putInt("viewerCount", viewerCount);

            intent.putExtras(bundle);
        }

        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onEvent(this, "视频观众页面");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewer_list_close:
                // Same result code as the back key, so the caller sees no difference between the
                // two ways out.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed, which finishes the activity and delivers the result.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }
}
