/*
 * Hosts a single-page pager of question cards and only opens for a logged-in user. Without a
 * current user, onCreate starts login and finishes. Otherwise it lays out a transparent
 * full-screen toolbar, builds the pager and the invite-code keyboard, handles the launch intent,
 * registers on the event bus, requests the card config and starts a data loader. Network-state
 * events re-request the config when it is missing and start or stop the loader; other event codes
 * hide the soft input or the invite keyboard. onDestroy releases the keyboard's presenter and
 * stops the loader, and every finish posts a bus event.
 */
package com.soltarix.mktv.home2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.api.request.ApiCallback;
import com.soltarix.mktv.api.request.RequestBuilder;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.KeyboardObserver;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.home.adapter.HomePagerAdapter;
import com.soltarix.mktv.home2.fragment.QuestionCardFragment;
import com.soltarix.mktv.home2.loader.QuestionDataLoader;
import com.soltarix.mktv.home2.view.InviteCodeKeyBoardView;
import com.soltarix.mktv.live.im.model.SystemMessage;
import com.soltarix.mktv.login.LoginActivity;
import com.soltarix.mktv.login.account.LoginManager;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.question.game.model.QuestionCardConfig;
import com.soltarix.mktv.receiver.NetStateReceiver;
import com.soltarix.mktv.utils.AppUtils;
import com.soltarix.mktv.utils.Logger;
import com.soltarix.mktv.view.ViewPagerParent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class QuestionActivity extends BaseCompatActivity {

    /**
     * Page classes handed to the adapter, in pager order; position 0 is the question card fragment
     * that handleSystemMessage and updateCurrentPage look up.
     */
    private static final Class<?>[] CardTypeClasses = {
            QuestionCardFragment.class
    };

    private ViewPagerParent viewPager;
    private HomePagerAdapter pagerAdapter;
    private RelativeLayout keyboardLayout;
    private InviteCodeKeyBoardView inviteKeyBoard;

    /**
     * Created in onCreate only on the logged-in path, started and stopped by network events, and
     * stopped in onDestroy.
     */
    private QuestionDataLoader dataLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On the logged-out path no layout is inflated, so every view field, the adapter and the
        // loader stay null until the activity is destroyed.
        if (LoginManager.getCurrentUser() == null) {
            Intent intent = LoginActivity.createIntent(context);
            startActivity(intent);
            finish();
        } else {
            Logger.debug("jdoe", "======= onCreate ===========");
            setContentView(R.layout.activity_question);
            setupToolbar();
            initViews();
            // Must follow initViews, because handleSystemMessage reads pagerAdapter to reach the
            // card fragment.
            onNewIntent(getIntent());

            registerBus();
            loadQuestionCardConfig();

            // The loader starts right away whatever the network state; later network events decide
            // whether it keeps running.
            initDataLoader();
        }
    }

    private void setupToolbar() {
        setStatusBarColor(R.color.transparent);
        getTopBar().setMode(3);
        getTopBar().updateLayout();
        getTopBar().setTitle("");
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getTopBar().getLayoutParams();
        int statusBarHeight = AppUtils.getStatusBarHeight(getActivityContext());
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The expression reduces to half the status bar height, e.g. 72px at density 3 gives 72 /
        // 3 * 1.5 = 36px of top margin.
        layoutParams.setMargins(0, (int) (statusBarHeight / displayMetrics.density * (displayMetrics.density / 2)), 0, 0);
        layoutParams.height = AppUtils.pxToDp(getResources().getDimension(R.dimen.toolbar_meun)) * 2;
        getTopBar().setLayoutParams(layoutParams);

        getTopBar().setLeftButtonIcon(R.drawable.common_btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        // The full-screen layout flags and the transparent status bar are applied only on API 21
        // and above, where Window.setStatusBarColor exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        viewPager = (ViewPagerParent) ViewUtils.findView(this, R.id.view_pager);

        keyboardLayout = (RelativeLayout) ViewUtils.findView(this, R.id.keyboard_layout);
        View coverView = ViewUtils.findView(this, R.id.cover_background);
        inviteKeyBoard = (InviteCodeKeyBoardView) ViewUtils.findView(this, R.id.invite_bottom_bar);
        // Tapping the cover view behind the invite keyboard closes the keyboard through
        // coverClickListener.
        inviteKeyBoard.setControlView(coverView);
        coverView.setOnClickListener(coverClickListener);

        // keyboardListener reacts to the system keyboard showing or hiding, but only while the
        // invite keyboard is visible.
        KeyboardObserver.register(keyboardLayout, keyboardListener);

        pagerAdapter = new HomePagerAdapter(this) {
            @Override
            public Class<?>[] getPages() {
                return CardTypeClasses;
            }

            @Override
            public Bundle getPageArgs(int position) {
                Bundle bundle;
                // Position 1 with a logged-in user gets the user id and belongPage as arguments;
                // every other position gets the base adapter's arguments.
                if (position == 1 && LoginManager.getCurrentUser() != null) {
                    bundle = new Bundle();
                    bundle.putInt("userId", LoginManager.getCurrentUser().getUid());
                    bundle.putString("belongPage", "homePlayPage");
                } else {
                    bundle = super.getPageArgs(position);
                }
                return bundle;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);

        // Swiping is off from the start; setPagingAllowed always switches paging and touch
        // interception together.
        setPagingAllowed(false);
    }

    public void setPagingAllowed(boolean allowed) {
        viewPager.setPagingEnabled(allowed);
        viewPager.setEnableIntercept(allowed);
    }

    private void initDataLoader() {
        dataLoader = new QuestionDataLoader();
        dataLoader.start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that handleSystemMessage, which reads getIntent(), sees the newest intent
        // rather than the launch one.
        setIntent(intent);

        handleSystemMessage();
    }

    private void handleSystemMessage() {
        // A system_im_data extra makes the page-0 card fragment reload; if that fragment hasn't
        // been created yet, nothing reloads.
        SystemMessage data = (SystemMessage) getIntent().getSerializableExtra("system_im_data");
        if (data != null) {
            BaseFragment item = (BaseFragment) pagerAdapter.getFragment(0);
            if (item != null && item instanceof QuestionCardFragment) {
                ((QuestionCardFragment) item).reloadData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null checks cover the logged-out path, where the keyboard view and the loader were
        // never created.
        if (inviteKeyBoard != null) {
            inviteKeyBoard.releasePresenter();
        }
        releaseResources();

        if (dataLoader != null) {
            dataLoader.stop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always returns the pager to page 0, then closes the invite keyboard if it is
            // showing, otherwise finishes; the key is always consumed.
            if (viewPager.getCurrentItem() > 0) {
                viewPager.setCurrentItem(0, true);
            }
            if (inviteKeyBoard != null && inviteKeyBoard.isViewVisible()) {
                hideInviteKeyboard();
            } else {
                finish();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Subscribe
    public void onEventMainThread(EventCodes.EventMessage<String> eventMessage) {
        // Any exception in the handler is printed and swallowed, so a bad message doesn't
        // propagate out of the bus call.
        try {
            int statusCode = eventMessage.getCode();
            if (EventCodes.NET_STATE_CHANGED == statusCode) {
                String state = eventMessage.getData();
                if (NetStateReceiver.checkState(state)) {
                    // When checkState accepts the state, settings are reloaded, and the card
                    // config is requested again only if the settings lack one.
                    AppDataManager.getInstance().loadSettings(new AppDataManager.ResultCallback<SettingBean>() {
                        @Override
                        public void onResult(SettingBean settings) {
                            if (settings != null && settings.getQuizCardConfig() == null) {
                                loadQuestionCardConfig();
                            }
                        }
                    });
                }

                // 网络变化, 开始或停止数据加载
                if ("1".equals(state)) {
                    dataLoader.start();
                } else {
                    // Any state other than exactly "1", null included, stops the loader.
                    dataLoader.stop();
                }
            } else if (103 == statusCode) {
                AppUtils.hideSoftInput(this);
            } else if (147 == statusCode || 153 == statusCode) {
                hideInviteKeyboard();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateCurrentPage(int position) {
        // The position is always forwarded to the page-0 fragment, whichever page is current.
        Fragment item = pagerAdapter.getFragment(0);
        if (item != null && item instanceof QuestionCardFragment) {
            ((QuestionCardFragment) item).onPageSelected(position);
        }
    }

    private void loadQuestionCardConfig() {
        Logger.info(TAG, "三种道具配置接口请求: loadPropsConfig");

        // On success the config is stored in the settings object returned by loadSettings; a
        // failure is only logged and leaves the settings unchanged.
        new RequestBuilder.Builder().url(ApiUrls.PROPS_CONFIG)
                .build()
                .execute(new ApiCallback<ResultData<QuestionCardConfig>>() {
                    @Override
                    public void onSuccess(final ResultData<QuestionCardConfig> result, String msg, int code) {
                        // Only result code 0 counts as a config to store; other codes are ignored.
                        if (result.getCode() == 0) {
                            AppDataManager.getInstance().loadSettings(new AppDataManager.ResultCallback<SettingBean>() {
                                @Override
                                public void onResult(SettingBean settings) {
                                    if (settings != null) {
                                        settings.setmQuestionCardConfig(result.getData());
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(int failCode, String failString) {
                        Logger.info(TAG, "三种道具配置接口请求:" + failString);
                    }
                });
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, QuestionActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // The event is posted on every finish path, including the login redirect, the back key and
        // the toolbar back button.
        EventBus.getDefault().post(new EventCodes.EventMessage<>(177, ""));
    }

    private View.OnClickListener coverClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            hideInviteKeyboard();
        }
    };
    private KeyboardObserver.Listener keyboardListener = new KeyboardObserver.Listener() {
        @Override
        public void onKeyboardChanged(boolean shown) {
            // Showing the system keyboard focuses the invite input; hiding it resets the layout's
            // translation and closes the invite keyboard with it.
            if (inviteKeyBoard.isViewVisible()) {
                if (shown) {
                    inviteKeyBoard.requestInputFocus();
                } else {
                    keyboardLayout.setTranslationY(0);
                    hideInviteKeyboard();
                }
            }
        }
    };
    private void hideInviteKeyboard() {
        inviteKeyBoard.hideView();
    }
    public void showInviteKeyboard() {
        inviteKeyBoard.showView();
    }
}
