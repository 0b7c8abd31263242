/*
 * Screen where the user picks music. It loads categories through MusicPresenter, appends a "本地"
 * category with id -1, then builds one MusicListFragment per category inside a ViewPager with a
 * MagicIndicator tab strip. The previous pick and the isShowProgress flag arrive as extras from
 * createIntent, and the flag is passed on to every fragment. An EventBus message with code 144
 * returns the new pick with useNewMusic true. The back key, the top bar back button and cancel
 * return the current or cleared pick with useNewMusic false. Both result paths send
 * PlayMusicService a type 2 command before finishing.
 */
package com.soltarix.mktv.shortvideo.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.service.PlayMusicService;
import com.soltarix.mktv.shortvideo.model.MusicBean;
import com.soltarix.mktv.shortvideo.model.MusicCategory;
import com.soltarix.mktv.shortvideo.model.MusicProgressBean;
import com.soltarix.mktv.shortvideo.music.fragment.MusicListFragment;
import com.soltarix.mktv.shortvideo.music.adapter.MusicPagerAdapter;
import com.soltarix.mktv.shortvideo.music.presenter.MusicContract;
import com.soltarix.mktv.shortvideo.music.presenter.MusicPresenter;
import com.soltarix.mktv.view.ViewPagerParent;
import com.soltarix.mktv.view.custom.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 音乐库
 */
public class MusicLibraryActivity extends BaseCompatActivity implements View.OnClickListener,MusicContract.View {
    public static final String TAG = MusicLibraryActivity.class.getSimpleName();

    private TopBarView topBar;
    private MagicIndicator magicIndicator;
    private ViewPagerParent viewPager;
    private RelativeLayout selectedMusicView;
    private TextView selectedMusicName;
    private TextView cancelButton;

    /**
     * Starting paging flag. It is applied only once, when initIndicator builds the pager; the
     * public setSwipeEnabled does not update this field.
     */
    private boolean swipeEnabled = true;
    /**
     * Server categories followed by the appended local entry. Index i here matches tab i and
     * fragment i.
     */
    private List<MusicCategory> categories = new ArrayList<>();
    private List<MusicListFragment> fragments = new ArrayList<>();
    private MusicPresenter presenter;
    /**
     * The track chosen before this screen opened, or null. Cancel clears it so the result carries
     * null.
     */
    private MusicProgressBean progressBean;
    private boolean isShowProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_library_activity);
        mActivity = this;
        // The presenter must exist before initSelectedMusic calls loadCategories. The EventBus
        // registration made next is undone in onDestroy.
        presenter = new MusicPresenter(this);
        registerEventBus();

        // These keys match createIntent. When an extra is missing, the values fall back to null
        // and false.
        progressBean = (MusicProgressBean) getIntent().getSerializableExtra("MusicProgressBean");
        isShowProgress = getIntent().getBooleanExtra("isShowProgress",false);

        // initViews must run first, because initSelectedMusic uses selectedMusicView and
        // selectedMusicName.
        initViews();
        initSelectedMusic();
    }

    private void initViews(){
        initTopBar();
        magicIndicator = (MagicIndicator) ViewUtils.findView(this,R.id.tab_channel);
        viewPager = (ViewPagerParent) ViewUtils.findView(this,R.id.view_pager);
        selectedMusicView = (RelativeLayout) ViewUtils.findView(this,R.id.selected_music_view);
        selectedMusicName = (TextView) ViewUtils.findView(this,R.id.selected_music_name);
        cancelButton = (TextView) ViewUtils.findView(this,R.id.cancle_btn);
        cancelButton.setOnClickListener(this);
    }

    private void initTopBar() {
        topBar = getTopBar();
        topBar.setMode(3);
        topBar.setTitle("选择音乐");
        topBar.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    private void initSelectedMusic() {
        // This only starts the category load. The pager and tabs are built later, in
        // onCategoriesLoaded through initFragments.
        presenter.loadCategories();
        if(progressBean != null){
            selectedMusicView.setVisibility(View.VISIBLE);
            selectedMusicName.setText("已选：" + progressBean.musicName);
        }else{
            selectedMusicView.setVisibility(View.GONE);
        }
    }


    /**
     * Fragments are created in category order, so fragment i pairs with categories.get(i). Each
     * call appends, so running it twice would duplicate every page.
     */
    private void initFragments() {
        for (MusicCategory model : categories) {
            MusicListFragment fragment = new MusicListFragment();
            Bundle args = new Bundle();
            args.putSerializable("music_category", model);
            args.putBoolean("isShowProgress", isShowProgress);
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        initIndicator();
    }

    private void initIndicator(){
        CommonNavigator commonNavigator = new CommonNavigator(getActivityContext());
        commonNavigator.setScrollPivotX(0.65F);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list gives zero tabs instead of throwing an exception.
                return categories == null ? 0 : categories.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(categories.get(index).getCategory_name());
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.G2));
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.G1));
                simplePagerTitleView.c(15, 15);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                        // The last index is always the local category appended in
                        // onCategoriesLoaded. For example, with 3 server categories the list holds
                        // 4 and index 3 logs "music_click_local".
                        if(index == categories.size() - 1){
                            Analytics.onEvent("music_click_local");
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // The indicator line is a fixed 16dp wide and 2dp high with a 1dp corner radius,
                // converted to pixels for this context.
                indicator.setLineHeight(UIUtil.dip2px(context, 2.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 16.0D));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1.0D));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(context.getResources().getColor(R.color.G1));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding keeps the selected tab in step with page swipes. It must follow setNavigator so
        // the navigator exists.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        setSwipeEnabled(swipeEnabled);
        //设置适配器
        MusicPagerAdapter musicPagerAdapter = new MusicPagerAdapter(fragments, categories, getSupportFragmentManager());
        // The adapter is set only after fragments and categories are filled, so its page count
        // matches the tab count.
        viewPager.setAdapter(musicPagerAdapter);
    }

    /**
     * Passes the same flag to both paging and touch interception on the ViewPagerParent.
     */
    public void setSwipeEnabled(boolean swipeEnabled) {
        viewPager.setPagingEnabled(swipeEnabled);
        viewPager.setEnableIntercept(swipeEnabled);
    }

    /**
     * The extra keys here must match the ones onCreate reads.
     */
    public static Intent createIntent(Context context, MusicProgressBean progressBean, boolean isShowProgress){
        Intent intent = new Intent(context, MusicLibraryActivity.class);
        intent.putExtra("MusicProgressBean",progressBean);
        intent.putExtra("isShowProgress",isShowProgress);
        return intent;
    }

    @Override
    public void onCategoriesLoaded(List<MusicCategory> models) {
        // The local entry always goes after the server categories. It uses -1 for both id and
        // priority so it stands apart from server ids.
        categories.addAll(models);
        MusicCategory musicCategory = new MusicCategory();
        musicCategory.setCategory_name("本地");
        musicCategory.setCategory_id(-1);
        musicCategory.setPriority(-1);
        categories.add(musicCategory);
        initFragments();
    }

    @Override
    public void onMusicListLoaded(List<MusicBean> datas) {

    }

    @Override
    public void onError(int errorCode, String errorStr) {
        // An empty or null error string shows nothing.
        if(!TextUtils.isEmpty(errorStr)){
            ToastUtils.showMessage(errorStr);
        }
    }

    @Override
    protected void registerEventBus(){
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void unregisterEventBus(){
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCodes.EventMessage<MusicProgressBean> eventMessage) {
        // 144: a piece of music was selected
        if(144 == eventMessage.getCode()){
            // Other codes carried by this event type are ignored.
            MusicProgressBean musicProgressBean = eventMessage.getData();
            Intent intent = new Intent();
            intent.putExtra("MusicProgressBean",musicProgressBean);
            // This result is marked as a new pick, unlike finishWithResult, which sends false.
            intent.putExtra("useNewMusic",true);
            setResult(Activity.RESULT_OK,intent);
            stopMusicService();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancle_btn:
                // The pick is cleared before finishWithResult, so the returned extra is null.
                selectedMusicView.setVisibility(View.GONE);
                progressBean = null;
                Analytics.onEvent("music_cancel");
                finishWithResult();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // The back key is consumed and routed through finishWithResult. The screen then ends with
        // RESULT_OK and the current pick, instead of the default cancelled result.
        if (KeyEvent.KEYCODE_BACK == keyCode){
            finishWithResult();
        }else{
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void finishWithResult(){
        stopMusicService();
        Intent intent = new Intent();
        // This returns the pick that came in, or null after cancel, with RESULT_OK even though no
        // new track was chosen.
        intent.putExtra("MusicProgressBean",progressBean);
        intent.putExtra("useNewMusic",false);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    private void  stopMusicService(){
        // Uses the application context and sends a start command carrying type 2, the same command
        // used on both result paths.
        Intent intent = new Intent(App.getContext(), PlayMusicService.class);
        intent.putExtra("type", 2);
        App.getContext().startService(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent intent = new Intent(this, PlayMusicService.class);
        // Unregistering here stops EventBus from delivering code 144 messages to a destroyed
        // activity.
        unregisterEventBus();
    }
}
