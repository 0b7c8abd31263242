/*
 * Shows home modules, each with an icon, a title and a three-column grid of games that ends in one
 * extra entry built from the module itself. Tapping a game whose loading view is idle runs
 * handleGameClick. A game without an MD5, or whose file already exists, is dispatched at once;
 * otherwise it is downloaded with progress drawn on the loading view and dispatched once the
 * download finishes. The downloading flag is set when a tap is handled and cleared on dispatch, on
 * error, or when a download completes unfinished; isDownloading reports it.
 */
package com.soltarix.mktv.home2.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.layoutmanager.GridLayoutManagerWrapper;
import com.soltarix.mktv.common.util.AnimationFactory;
import com.soltarix.mktv.common.util.BitmapUtil;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.common.view.CircleLoadingView;
import com.soltarix.mktv.download.GameDownloadManager;
import com.soltarix.mktv.game.adapter.GameAdapter;
import com.soltarix.mktv.game.model.GameBean;
import com.soltarix.mktv.home2.model.HomeModuleBean;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>首页模块列表</p>
 */
public class HomeModuleAdapter extends BaseMultiItemQuickAdapter<HomeModuleBean, BaseViewHolder> {
    /**
     * One flag shared by every module and game in this adapter.
     */
    private boolean downloading;  //下载中
    /**
     * 列表子项监听器
     */
    public interface GameClickListener {
        void onGameAction(int modulePosition, int pos, GameBean bean);
    }
    private GameClickListener listener;

    public HomeModuleAdapter(List<HomeModuleBean> data) {
        super(data);
        addItemType(0, R.layout.item_home_module);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeModuleBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder holder, final HomeModuleBean bean) {
        if (null == bean) {
            return;
        }
        ImageView imageView = holder.getView(R.id.item_home_module_img);
        TextView titleTv = holder.getView(R.id.item_home_module_title);
        // The layout position at bind time is captured and later reported as modulePosition.
        final int position = holder.getLayoutPosition();

        ImageUtils.loadImage(mContext, bean.getIcon(),
                R.drawable.default_game_bg, R.drawable.default_game_bg, imageView);

        titleTv.setText(TextUtils.isEmpty(bean.getTitle()) ? "" : bean.getTitle());
        // Copying the list lets the extra entry be appended without changing bean.getGames(), so
        // rebinding does not keep adding entries.
        final List<GameBean> gameBeanList = null == bean.getGames() ? null : new ArrayList<>(bean.getGames());
        // With a null or empty game list the nested grid is not set up in this bind.
        if (null != gameBeanList && !gameBeanList.isEmpty()) {
            // The trailing entry is marked with type -1 and carries the module's id, icon and
            // title. Example: 5 games become 6 entries, filling two rows of three.
            GameBean moreGame = new GameBean();
            moreGame.setType(-1);
            moreGame.setId(bean.getId());
            moreGame.setSmIcon(bean.getIcon());
            moreGame.setName(bean.getTitle());
            gameBeanList.add(moreGame);
            RecyclerView moduleRecyclerView = holder.getView(R.id.item_home_module_rv);
            moduleRecyclerView.setHasFixedSize(true);
            moduleRecyclerView.setNestedScrollingEnabled(false);

            RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManagerWrapper(moduleRecyclerView.getContext(), 3);
            ((GridLayoutManagerWrapper) gridLayoutManager).setAutoMeasureEnabled(true);
            moduleRecyclerView.setLayoutManager(gridLayoutManager);

            final GameAdapter adapter = new GameAdapter(gameBeanList);
            adapter.setListener(new GameAdapter.GameItemClickListener() {
                @Override
                public void onItemClick(View v, int pos, GameBean bean, CircleLoadingView mLoadingView) {
                    // Ignoring taps while the loading view runs stops a second tap on the same
                    // tile from starting another download.
                    if (!mLoadingView.isRunning()) {   //未在进度中
                        handleGameClick(adapter, position, v, pos, bean, mLoadingView);
                    }
                }
            });
            moduleRecyclerView.setAdapter(adapter);
            playLayoutAnimation(moduleRecyclerView);
        }
    }

    /**
     * 处理游戏的点击行为（下载或进入），档游戏未下载则需要点击进行下载
     */
    private void handleGameClick(final GameAdapter adapter, final int modulePosition, final View v, final int pos, final GameBean bean, final CircleLoadingView mLoadingView) {
        // Returns before the downloading flag is touched.
        if (v == null || bean == null || mLoadingView == null) return;
        // Set before any branch. The paths below clear it through dispatchGameUpdate, through
        // onError, or through a completion that did not finish.
        downloading = true;
        // An empty MD5 is treated as nothing to download, and the game is dispatched directly.
        if (TextUtils.isEmpty(bean.getFileMd5())) {
            dispatchGameUpdate(modulePosition, pos, bean);
        } else {
            if (!GameDownloadManager.isGameFileExists(bean.getId(), bean.getFileMd5())) {
                GameDownloadManager.downloadGame(bean.getId(), bean.getZipUrl(), bean.getFileMd5(), new GameDownloadManager.GameCallback() {
                    @Override
                    public void onStart() {
                        // Snapshots the tile into a bitmap at the tile's measured size, so the
                        // loading view draws over the tile's own image.
                        int width = v.getMeasuredWidth();
                        int height = v.getMeasuredHeight();
                        mLoadingView.measure(width, height);
                        Bitmap bm = BitmapUtil.fromView(v);
                        mLoadingView.setImageBitmap(bm);
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.setPercent(0);
                    }

                    @Override
                    public void onComplete(String path, boolean finished) {
                        // Registered before the final setPercent(100), so the listener is in place
                        // when the loading view reaches completion.
                        mLoadingView.setOnLoadingCompleteListener(new CircleLoadingView.LoadingCompleteListener() {
                            @Override
                            public void onLoadingComplete() {
                                // When the activity is not visible, nothing in this block runs,
                                // including the flag reset.
                                if (App.isActivityVisible()) {  //确保此时在当前Activity
                                    mLoadingView.setVisibility(View.GONE);
                                    // Passes the bean as the change payload so only that tile is
                                    // refreshed.
                                    adapter.notifyItemChanged(pos, bean);
                                    if (finished) {
                                        dispatchGameUpdate(modulePosition, pos, bean);
                                    } else {
                                        downloading = false;
                                    }
                                }
                            }
                        });
                        mLoadingView.setPercent(100);
                    }

                    @Override
                    public void onProgress(int progress, int total) {
                        // Float division keeps the fraction from truncating to zero. Example: 512
                        // of 2048 gives 25.0, then setPercent(25).
                        float percent = ((float) progress / total) * 100;
                        // Shows the loading view again if it was hidden, for example when progress
                        // arrives before onStart.
                        if (mLoadingView.getVisibility() != View.VISIBLE) {
                            mLoadingView.setVisibility(View.VISIBLE);
                        }
                        mLoadingView.setPercent((int) percent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Cleared whether or not the activity is visible; only the toast and the
                        // view reset depend on it.
                        downloading = false;
                        if (App.isActivityVisible()) {
                            ToastUtils.showMessage("游戏加载失败，请重试");
                            mLoadingView.setVisibility(View.GONE);
                            adapter.notifyItemChanged(pos);
                        }
                    }
                });
            } else {
                dispatchGameUpdate(modulePosition, pos, bean);
            }
        }
    }

    /**
     * The flag is cleared after the listener returns, even when no listener is set.
     */
    private void dispatchGameUpdate(int modulePosition, int pos, GameBean bean) {
        if (listener != null) {
            listener.onGameAction(modulePosition, pos, bean);
        }
        downloading = false;
    }

    /**
     * Does nothing if the list has no adapter.
     */
    private void playLayoutAnimation(RecyclerView mListView) {
        if (mListView != null && mListView.getAdapter() != null) {
            AnimationSet set = AnimationFactory.createScaleInAnimation();
            LayoutAnimationController controller = new LayoutAnimationController(set);
            // The delay is a fraction of the animation's duration, so each tile starts a tenth of
            // the duration after the previous one.
            controller.setDelay(0.1f);
            mListView.setLayoutAnimation(controller);
            // Notifies the adapter and then schedules the animation, so the children laid out next
            // play the scale-in.
            mListView.getAdapter().notifyDataSetChanged();
            mListView.scheduleLayoutAnimation();
        }
    }

    /**
     * 是否在下载中
     */
    public boolean isDownloading() {
        // Reflects only the most recent tap, because all games share one flag.
        return downloading;
    }

    /**
     * Passing null disables game dispatch; the downloading flag is still cleared.
     */
    public void setGameClickListener(GameClickListener listener) {
        this.listener = listener;
    }
}
