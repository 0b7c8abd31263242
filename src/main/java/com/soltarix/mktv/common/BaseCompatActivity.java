/*
 * Base activity for the app's screens: it wraps every content layout in a root that also holds a
 * top bar, can tint and pad the status bar, adds enter and exit animations, shows toasts and two
 * kinds of loading dialog from any thread, and reports pause and resume to analytics. The fields
 * read by the layout code must be set in order: translucentStatusBar before super.onCreate, and
 * topBarHidden before setContentView. onDestroy releases permission callbacks, the app's
 * top-activity pointer, main-thread handlers and dialogs before the framework teardown.
 */
package com.soltarix.mktv.common;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.PermissionUtil;
import com.soltarix.mktv.common.util.StatusBarHelper;
import com.soltarix.mktv.common.util.TransitionHelper;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.play.util.UserNoticeManager;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.MessageLoadingDialog;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.stats.agent.StatsAgent;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

public class BaseCompatActivity extends TransitionHelper.BaseActivity {

    /**
     * Static and overwritten in every onCreate with the runtime class's simple name, so it holds
     * the name of the most recently created screen, not of this instance.
     */
    public static String activityName = BaseCompatActivity.class.getSimpleName();
    /** The log tag of the screens (also read as BaseCompatActivity.TAG). */
    public static final String TAG = "BaseCompatActivity";
    protected Context context;
    private LinearLayout contentContainer;
    private LayoutInflater inflater;
    private StatusBarHelper statusBarHelper;
    protected View contentView;
    private BaseDialog progressDialog;
    private TopBarView topBar;
    private RelativeLayout rootLayout;
    /**
     * Read only in onCreate, so a subclass must call setTranslucentStatusBar(true) before
     * super.onCreate for it to take effect.
     */
    private boolean translucentStatusBar = false;
    /**
     * Read by initLayout and removeTopBar; set it before setContentView to lay out the content
     * without the BELOW rule from the start.
     */
    private boolean topBarHidden = false;
    private boolean layoutTransitionEnabled = true;
    private App app;
    /** This activity, under the names that the screens read (set in onCreate). */
    protected Activity activityContext;
    protected Activity activity;
    protected Activity mActivity;
    protected Context mContext;

    /**
     * Checks isRegistered first, so repeated calls do not register twice.
     */
    protected void registerBus(){
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    protected void unregisterBus(){
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Unchecked cast: a wrong target type fails with ClassCastException at the caller's
     * assignment, not here.
     */
    protected  <T> T findView(int id){
        return (T) findViewById(id);
    }

    public void setTopBarHidden(boolean hidden){
        topBarHidden = hidden;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mContext = this;
        activityContext = this;
        activity = this;
        mActivity = this;
        activityName = getClass().getSimpleName();
        if(Build.VERSION.SDK_INT>=19){//只有Andorid 4.4 才支持沉浸状态栏
            // Applies full status-bar height as top padding with a transparent tint, so content
            // starts below the translucent status bar.
            if (translucentStatusBar){
                applyStatusBar(getStatusBarHeight(), R.color.transparent);
            }
        }
        app = (App) getApplicationContext();
         // Records this activity as the app's top activity; clearTopActivity undoes it in
         // onDestroy only if no later screen replaced it.
         App.setTopActivity(this);
    }

    protected void setTranslucentStatusBar(boolean translucentStatusBar) {
        this.translucentStatusBar = translucentStatusBar;
    }

    //通用化设置状态栏颜色,当topbar和内容整体改变颜色的时候可调用这个方法,若都不是相同的颜色,则直接调用applyStatusBar(getStatusBarHeight(), R.color.transparent);
    protected void setStatusBarColor(int color){
        applyStatusBar(0,color);
    }
    /**
     * Turns on the translucent-status window flag, pads the content frame by paddingTop, then
     * tints the bar with the colour resource bg. The helper is created on first use and reused.
     */
    protected void applyStatusBar(int paddingTop, int bg){
        setWindowTranslucent(true);
        setContentPadding(paddingTop);
        if(statusBarHelper == null){
            statusBarHelper = new StatusBarHelper(this);
        }
        statusBarHelper.setStatusBarTintEnabled(true);
        statusBarHelper.setStatusBarTintResource(bg);
        statusBarHelper.setTranslucentStatus(true,this);
    }

    /**
     * Reads the platform's internal status_bar_height dimension by reflection; if any step throws,
     * the fixed fallback of 38 is returned unchanged.
     */
    protected int getStatusBarHeight() {
        int statusBarHeight = 38;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return statusBarHeight;
    }

    /**
     * Each call builds a fresh root layout, so a second call discards the previous top bar and
     * content.
     */
    @Override
    public void setContentView(int layoutResID) {
        initLayout();
        // Inflated with a null parent, so the XML root's own layout params are dropped and
        // replaced by the MATCH_PARENT params below.
        contentView = inflater.inflate(layoutResID,null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT ,ViewGroup.LayoutParams.MATCH_PARENT);
        contentContainer.addView(contentView,params);
        // The framework gets the wrapper root, not the subclass layout; findViewById still reaches
        // the subclass views because they are inside it.
        super.setContentView(rootLayout);
    }

    /**
     * The view is added with its own layout params; unlike the resource overload, no MATCH_PARENT
     * params are applied.
     */
    @Override
    public void setContentView(View view) {
        initLayout();
        // Both overloads store the added view in contentView.
        contentView = view;
        contentContainer.addView(view);
        super.setContentView(rootLayout);
    }



    /**
     * Builds root -> (topBar, contentContainer). The top bar starts GONE and screens show it
     * through getTopBar.
     */
    private void initLayout(){
        rootLayout  = new RelativeLayout(this);
       if(layoutTransitionEnabled)  rootLayout.setLayoutTransition(new LayoutTransition());
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentContainer = new LinearLayout(this);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT ,ViewGroup.LayoutParams.MATCH_PARENT);

        topBar = new TopBarView(this);
        topBar.setId(R.id.top_bar);
        topBar.setVisibility(View.GONE);
        ViewGroup.LayoutParams topBarParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT ,ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(topBar,topBarParams);
        if(!topBarHidden){
            contentParams.addRule(RelativeLayout.BELOW,R.id.top_bar);
        }
        // Inserted at index 0 so the content is drawn beneath the top bar when they overlap.
        rootLayout.addView(contentContainer,0,contentParams);
    }

    public void hideTopBarLoading() {
        topBar.clearBackground();
    }

   /**
    * Runs only once while topBarHidden is false: it re-adds the container with plain MATCH_PARENT
    * params, dropping the BELOW rule, so the content fills the root from the top. contentView must
    * already be set by setContentView.
    */
   public void removeTopBar(){
       if(!topBarHidden){
        topBarHidden =true;
        rootLayout.removeView(contentContainer);
        contentContainer.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT ,ViewGroup.LayoutParams.MATCH_PARENT);
        contentContainer.addView(contentView,params);
        ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT ,ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(contentContainer,0,contentParams);
       }
   }
    /**
     * true ORs in FLAG_TRANSLUCENT_STATUS and false masks it out; the other window flags are kept.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setWindowTranslucent(boolean isTranslucent) {
        final Window win = getWindow();
        final WindowManager.LayoutParams winParams = win.getAttributes();
        if(isTranslucent){
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }else{
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        win.setAttributes(winParams);
    }

    /**
     * Hides the keyboard first. Any exception from the launch is printed and swallowed, and the
     * custom animation is then skipped.
     */
    @Override
    public void startActivity(Intent intent) {
        try {
            hideKeyboard();
            super.startActivity(intent);
            overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike startActivity, this overload neither hides the keyboard nor catches launch failures.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out);
    }

    /**
     * A screen locked to landscape finishes without animation; all other screens use the finish
     * animation pair.
     */
    @Override
    public void finish() {
        super.finish();
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(R.anim.activity_finish_in, R.anim.activity_finish_out);
        }
    }
    /**
     * Safe to call off the main thread; a null or empty message shows nothing.
     */
    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(message)){
                    ToastUtils.makeToast(message, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    public TopBarView getTopBar(){
        return topBar;
    }
    public StatusBarHelper getStatusBarHelper(){
         return statusBarHelper;
    }

    public void showLoading(String text) {
        LoadingDialog.showDialog(context);
    }

    /**
     * Posted to the UI thread; canCancel controls both the back key and outside touches.
     */
    public void showLoadingDialog(final String message, final boolean canCancel){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call dismisses and replaces the previous dialog, so dismissLoadingDialog
                // reaches the only one left.
                if(null != progressDialog && progressDialog.isShowing())
                    progressDialog.dismiss();
                progressDialog = new MessageLoadingDialog(context, message);
                progressDialog.setCancelable(canCancel);
                progressDialog.setCanceledOnTouchOutside(canCancel);
                progressDialog.show();
            }
        });
    }

    /**
     * Closes both the message dialog and the shared LoadingDialog, so either kind of loading
     * indicator is cleared.
     */
    public void dismissLoadingDialog(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(null != progressDialog && progressDialog.isShowing())
                    progressDialog.dismiss();
                LoadingDialog.dismissDialog();
            }
        });
    }

    /**
     * Cleanup runs before super.onDestroy, while fields and dialogs still belong to a live
     * activity.
     */
    @Override
    protected void onDestroy() {
        PermissionUtil.clear();
        clearTopActivity();
        clearHandlers();
        clearGestureBoostContext();
        LoadingDialog.dismissDialog();
        if(null != progressDialog && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();

    }

    /**
     * 通过反射清除 GestureBoostManager 持有的当前 Activity 引用，避免内存泄漏
     */
    public void clearGestureBoostContext() {
        try {
            Class clazz = Class.forName("android.gestureboost.GestureBoostManager");
            Field sGestureBoostManager = clazz.getDeclaredField("sGestureBoostManager");
            sGestureBoostManager.setAccessible(true);
            // The field is static, so the argument to get is ignored and the singleton instance is
            // returned.
            Object sobject = sGestureBoostManager.get(clazz);
            Field mContext = clazz.getDeclaredField("mContext");
            mContext.setAccessible(true);
            Object context = mContext.get(sobject);
            // Clears the reference only when it points at this activity, leaving one held for
            // another screen untouched.
            if (context == this) {
                mContext.set(sobject, null);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Paired with onResume so the app and both analytics agents see matching pause/resume calls.
     */
    @Override
    protected void onPause() {
        super.onPause();
        App.activityPaused();
        StatsAgent.onPause(this);
        TCAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.activityResumed(this);
        StatsAgent.onResume(this);
        TCAgent.onResume(this);
        // After resume bookkeeping, asks the notice manager to show its next pending notice on
        // this screen.
        UserNoticeManager.getInstance().showNextNotice();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void clearTopActivity(){
        if(equals(App.getTopActivity())){
            App.setTopActivity(null);
        }
    }

    /**
     * PermissionUtil gets the result before the framework, so its callbacks run even if a subclass
     * overrides this.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionUtil.onRequestPermissionsResult(requestCode,permissions,grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //反射方式释放Handler
    private void clearHandlers(){
        try {
            // getDeclaredFields sees only the runtime subclass's own fields, so Handler fields
            // declared in superclasses, this one included, are not cleared.
            final Field[] fields = getClass().getDeclaredFields();
            if(fields != null && fields.length > 0){
                for(Field field : fields){
                    field.setAccessible(true);
                    if (Handler.class.isAssignableFrom(field.getType())) {
                        Handler handler = ((Handler) field.get(this));
                        // Only handlers bound to the main looper have their pending callbacks and
                        // messages removed.
                        if(handler != null && handler.getLooper() == Looper.getMainLooper()){
                            handler.removeCallbacksAndMessages(null);
                        }
                        field.setAccessible(false);
                    }
                }
            }
        }catch (IllegalAccessException e){
            e.printStackTrace();
        }
    }

    /**
     * Pads android.R.id.content itself, so the whole wrapper root, top bar included, moves down by
     * top pixels.
     */
    protected void setContentPadding(int top) {
        final ViewGroup contentParent = (ViewGroup)findViewById(android.R.id.content);
        contentParent.setPadding(0, top, 0, 0);
        contentParent.requestLayout();
    }
    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    public void hideKeyboard(){
        if(context !=null){
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            final View v = ((Activity) context).getCurrentFocus();
            if (v == null){
                return;
            }else{
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏键盘
            }
        }
    }

    /**
     * Needs a focused view as well; SHOW_FORCED keeps the keyboard open until it is hidden
     * explicitly.
     */
    public void showKeyboard(){
        if(context !=null){
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            final View v = ((Activity) context).getCurrentFocus();
            if (v == null){
                return;
            }else{
                imm.showSoftInput(v, InputMethodManager.SHOW_FORCED); //强制显示键盘
            }
        }
    }



    /**
     * Uses the shared LoadingDialog, which only dismissLoading, dismissLoadingDialog or onDestroy
     * close.
     */
    public void showDefaultLoading() {
        LoadingDialog.showDialog(context);
    }

    public void dismissLoading() {
        LoadingDialog.dismissDialog();
    }

    // ---- the same helpers under the names that the screens also call ----

    public Context getContext() {
        return context;
    }

    public Context getActivityContext() {
        return this;
    }

    protected <T> T getView(int id) {
        return findView(id);
    }

    /** Told by an input bar of the screen that it closed; screens override to react. */
    public void onInputHidden() {
    }

    /** Told by an input panel of the screen that it opened; screens override to react. */
    public void onInputViewShown() {
    }

    /** The loading dialog with a message (see showLoadingDialog). */
    public void showLoading(String text, boolean cancelable) {
        showLoadingDialog(text, cancelable);
    }

    /** Guarded, so a screen may call it more than once. */
    protected void registerEventBus() {
        registerBus();
    }

    /** Guarded, so it is harmless when the screen never registered. */
    protected void unregisterEventBus() {
        unregisterBus();
    }

    /** Called by screens from onDestroy: the screen stops receiving bus events. */
    protected void releaseResources() {
        unregisterBus();
    }

    public Activity getActivity() {
        return this;
    }

    /** A cancelable loading dialog with a message, as BaseFragment.showProgress. */
    public void showProgress(String message) {
        showLoadingDialog(message, true);
    }

    public void dismissProgress() {
        dismissLoadingDialog();
    }
}
