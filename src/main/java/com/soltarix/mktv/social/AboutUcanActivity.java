/*
 * Shows an about screen: a top bar with a fixed title and the app's version name from the package
 * manager, prefixed with V. Clicks on the update label go to UpdateClickListener.
 */
package com.soltarix.mktv.social;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.view.TopBarView;

public class AboutUcanActivity extends BaseCompatActivity {

    private TextView versionView;
    private String versionName;
    private TextView versionUpdateView;
    private TextView updateVersionView;

    String updateUrl;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        // The layout must be set before setupViews, or its findViewById lookups would return null.
        setContentView(R.layout.activity_aboutucan);

        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void setupViews() {
        setupTopBar();
        versionView = (TextView) findViewById(R.id.tv_version);
        // If the package lookup throws, versionName stays null and the label reads Vnull.
        try {
            // 获取软件版本号
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionView.setText("V" + versionName);
        versionUpdateView = (TextView) findViewById(R.id.tv_version_update);
        updateVersionView = (TextView) findViewById(R.id.tv_updateversion);
        updateVersionView.setOnClickListener(new UpdateClickListener(this));
    }

    private void setupTopBar() {
        TopBarView topbarView = getTopBar();
        topbarView.setMode(3);
        topbarView.setTitle("关于大圣TV");
    }
}
