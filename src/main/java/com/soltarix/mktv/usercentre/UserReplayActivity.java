/*
 * Lists a user's playback videos with their count in the title, pull-to-refresh, paging, and
 * deletion through an action sheet followed by a confirm dialog. objectId comes from the extras
 * that createIntent writes. refreshData always sends two requests at once: user info for the count
 * and one page of replays, and both end the refresh indicator. Replays are kept as maps holding a
 * "type" and "data" entry, which ReplayAdapter shows. The page number decides whether a response
 * replaces or extends the list. A delete tap records selectedIndex, which the confirm dialog and
 * deleteReplay read later.
 */
package com.soltarix.mktv.usercentre;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiClient;
import com.soltarix.mktv.api.ApiParser;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.view.ConfirmDialog;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.utils.LogUtil;
import com.soltarix.mktv.play.model.User;
import com.soltarix.mktv.play.model.Video;
import com.soltarix.mktv.usercentre.adapter.ReplayAdapter;
import com.soltarix.mktv.view.ActionSheetDialog;
import com.soltarix.mktv.view.custom.CustomDialog;
import com.soltarix.mktv.view.custom.PagingListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserReplayActivity extends BaseCompatActivity implements PagingListView.OnLoadListener{
    private Context context;
    private ReplayAdapter adapter;
    private PagingListView listView;
    private LinearLayout emptyView;

    private ActionSheetDialog actionSheet;
    private View.OnClickListener[] menuItems;
    private ConfirmDialog confirmDialog;

    /**
     * Each entry holds "type" set to "video" and "data" holding the parsed Video.
     */
    private List<Map<String, Object>> replays;

    /**
     * Comes from the server's playback count and is then reduced locally after each delete.
     */
    private int replayCount = 0;
    private int pageSize = 20;
    /**
     * One-based; page 1 asks from offset 0 and later pages from the number of entries already listed.
     */
    private int page = 1;
    private String objectId;
    /**
     * Position of the row whose delete was tapped; it indexes replays when the delete is confirmed
     * and when it succeeds.
     */
    private int selectedIndex;

    private PtrClassicFrameLayout refreshLayout;

    /**
     * Refresh is allowed only when the list is at its top, and resetting to page 1 makes the
     * response replace the list.
     */
    private PtrHandler refreshHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            page = 1;
            refreshData();
        }
    };

    private TopBarView topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercentre_user_replay);
        context = this;
        // The activity requires an objectId extra; without extras getExtras() is null.
        objectId = getIntent().getExtras().getString("objectId");
        replays = new ArrayList<>();
        initTopBar();
        initViews();
        refreshData();
    }

    private void initViews(){
        emptyView = findViewById(R.id.no_date);

        listView = findViewById(R.id.usercentre_videos);
        // Stays hidden until the first successful replay response makes it visible.
        listView.setVisibility(View.INVISIBLE);
        adapter = new ReplayAdapter(context);
        listView.setAdapter(adapter);
        adapter.setData(replays, objectId);
        listView.setOnLoadListener(this);
        adapter.setOnDeleteListener(new ReplayAdapter.ReplayDeleteListener() {
            @Override
            public void onDelete(int position) {
                // The dialogs are rebuilt on every delete tap, so each tap gets a new confirm
                // listener.
                selectedIndex = position;
                initDialogs();
                actionSheet.show();
            }
        });

        refreshLayout = findViewById(R.id.ptr_layout);
        TVRefreshHeader header = new TVRefreshHeader(context);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(refreshHandler);
    }

    private void refreshData(){
        loadUserInfo();
        loadReplays();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initTopBar() {
        topBar = getTopBar();
        topBar.setMode(3);
        // The title shows 0 until loadUserInfo returns the real count.
        topBar.setTitle("精彩回放("+String.valueOf(replayCount)+")");
    }

    public void loadUserInfo(){
        ApiClient.getInstance().getUserInfo(objectId, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Parses the "result" object as a user and shows its playback count; a parse error
                // is printed and the old title stays, and the refresh is always ended in finally.
                String resultString = new String(bytes);
                LogUtil.d("devtag", "getUserInf result=" + resultString);
                try {
                    JSONObject jo = new JSONObject(resultString);
                    Object userObj = jo.get("result");
                    com.soltarix.mktv.api.model.LoginUser user = ApiParser.parseUser(userObj.toString());
                    replayCount = user.getPlaybackVideoNum();
                    topBar.setTitle("精彩回放("+String.valueOf(replayCount)+")");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    refreshLayout.refreshComplete();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                refreshLayout.refreshComplete();
            }
        }, true);
    }

    public void loadReplays(){
        // Page 1 asks from offset 0, and later pages ask from the current size, so page 3 with 40
        // entries asks for 20 from offset 40.
        ApiClient.getInstance().getPlaybackVideos(objectId, pageSize, page == 1 ? 0 : replays.size(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                // The list is cleared only when a page-1 response arrives, so earlier entries stay
                // on screen while the request runs.
                if(page == 1)
                    replays.clear();
                try {
                    JSONObject o = new JSONObject(result);
                    JSONArray ja = o.getJSONArray("result");
                    for (int j = 0; j < ja.length(); j++) {
                        JSONObject feedJson = ja.getJSONObject(j);
                        Video video = ApiParser.parseVideo(feedJson.toString());
                        Map<String, Object> map = new HashMap<>();
                        map.put("type", "video");
                        map.put("data", video);
                        replays.add(map);
                    }
                    // The adapter receives the whole list, and the empty view depends on the total
                    // count, not on this page.
                    adapter.setData(replays, objectId);
                    listView.setVisibility(View.VISIBLE);
                    if(replays.size() == 0){
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether parsing worked or not, so both the pull-to-refresh and the
                    // paging indicators stop.
                    refreshLayout.refreshComplete();
                    listView.loadComplete();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Rolling the page back makes the next load-more ask for the same page again; page
                // 1 is never lowered below 1.
                if(page > 1)
                    page--;
                refreshLayout.refreshComplete();
                listView.loadComplete();
            }
        }, true);
    }

    @Override
    public void onLoadMore() {
        // Each load-more also reloads user info, because refreshData sends both requests.
        page ++;
        refreshData();
    }

    /**
     * The action sheet has one item wired to deleteClickListener. In the confirm dialog, code 1
     * deletes and code 0 cancels, and both close the dialog.
     */
    public void initDialogs(){
        actionSheet = new ActionSheetDialog(context);
        menuItems = new View.OnClickListener[]{deleteClickListener};
        actionSheet.setItems(new String[]{"删除"},  menuItems, null);

        confirmDialog = new ConfirmDialog(context);
        confirmDialog.setOnDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onClick(int code) {
                if(code == 1){
                    // 确认删除
                    confirmDialog.dismiss();
                    // Only "video" entries are deleted, which covers every entry that loadReplays
                    // builds.
                    if("video".equals(replays.get(selectedIndex).get("type"))){
                        deleteReplay();
                    }
                } else if(code == 0){
                    // 取消删除
                    confirmDialog.dismiss();
                }
            }
        });
    }

    /**
     * On success it removes the entry at selectedIndex, lowers the count, sets the title and empty
     * view from that count, and redraws the list; on failure it only shows a toast and leaves the
     * list unchanged.
     */
    public void deleteReplay(){
        Video video = (Video) replays.get(selectedIndex).get("data");
        String videoId = video.getObjectId();
        ApiClient.getInstance().deleteVideo(videoId, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                String result = new String(bytes);
                replays.remove(selectedIndex);
                replayCount--;
                topBar.setTitle("精彩回放("+String.valueOf(replayCount)+")");
                if(replayCount == 0){
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
            }
        }, true);
    }

    /**
     * NEW_TASK lets a non-activity context start this screen; the objectId extra is required by
     * onCreate.
     */
    public static Intent createIntent(Context context, String objectId) {
        Intent intent = new Intent(context, UserReplayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("objectId", objectId);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns RESULT_OK to the caller before closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Assigned when the activity is constructed, so it already exists when initDialogs wires it to
     * the sheet. It closes the sheet before opening the confirm dialog.
     */
    View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(actionSheet != null){
                actionSheet.cancel();
                confirmDialog.show(-1, "删除提示", "确定要删除？", "取消", "删除");
            }
        }
    };
}
