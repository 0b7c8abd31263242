/*
 * Guides a user to follow recommended accounts. It requests a list of recommended users in
 * onCreate and shows them in a grid, where each tap toggles that item's selection. The add button
 * sends one follow request per selected item. Both the add button and the back key end in
 * saveAndFinish, which writes false under the logged-in user's object id in the app preferences
 * and returns RESULT_OK.
 */
package com.soltarix.mktv.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.soltarix.mktv.BaseFragmentActivity;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiClient;
import com.soltarix.mktv.login.adapter.FollowGuideAdapter;
import com.soltarix.mktv.login.manager.LoginManager;
import com.soltarix.mktv.login.model.FollowGuideItem;
import com.soltarix.mktv.utils.AppUtils;
import com.soltarix.mktv.view.TopBarView;
import com.avos.avoscloud.AVAnalytics;

import java.util.ArrayList;
import java.util.List;

public class FollowGuideActivity extends BaseFragmentActivity {

    private Button addButton;

    private GridView gridView;


    private TopBarView topBar;
    FollowGuideAdapter adapter;
    /**
     * Read by grid position in the click handler, so its order must match the adapter's items.
     */
    List<FollowGuideItem> followItems = new ArrayList<FollowGuideItem>();

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_follow_guide);
        initViews();
        loadFollowList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onEvent(this, "引导关注页面");
    }

    private void initViews() {
        initTopBar();

        gridView = findViewById(R.id.gridView);
        //加载数据
        adapter = new FollowGuideAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the tapped item's selection, then refreshes the grid so the adapter
                // redraws the new state.
                if (followItems.get(position).isSelect()) {
                    followItems.get(position).setIsSelect(false);
                } else {
                    followItems.get(position).setIsSelect(true);
                }
                adapter.notifyDataSetChanged();
            }
        });

        addButton = findViewById(R.id.btnAdd);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followSelected();
            }
        });
    }

    private void loadFollowList() {
        ApiClient.getInstance().getRecommendUsers(4, 0, new FollowGuideLoadCallback(this), true);
    }

    final void followSelected() {
        // Follow requests are not awaited: saveAndFinish runs right after the loop, so their
        // callbacks can arrive after the activity has finished.
        for (int i = 0; i < followItems.size(); i++) {
            if (followItems.get(i).isSelect()) {
                ApiClient.getInstance().follow(followItems.get(i).getmUser().getObjectId(), new FollowGuideFollowCallback(this), true);
            }
        }
        saveAndFinish();
    }


    private void initTopBar() {
        topBar = getTopBar();
        topBar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        saveAndFinish();
    }

    private void saveAndFinish() {
        SharedPreferences pre = AppUtils.getPreferences();
        SharedPreferences.Editor editor = pre.edit();
        // Requires a logged-in user, since getObjectId is called on the result; commit writes
        // synchronously before the screen closes.
        editor.putBoolean(LoginManager.getLoginUser(hostContext).getObjectId(), false);
        editor.commit();

        Intent intent = new Intent();
        // Because back also lands here, the caller gets RESULT_OK with an empty intent whether or
        // not anything was followed.
        setResult(RESULT_OK, intent);
        finish();
    }
}
