/*
 * Shows two ranking pages in a pager that cannot be swiped. The only way to switch pages is
 * through a radio group. Each checked radio button changes the group's background drawable and
 * jumps to the matching page without animation. The back button closes the activity.
 */
package com.soltarix.mktv.rank;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.home.adapter.FragmentTabAdapter;
import com.soltarix.mktv.rank.fragment.AnchorRankFragment;
import com.soltarix.mktv.rank.fragment.FollowerRankFragment;
import com.soltarix.mktv.view.CustomViewPager;

public class RankListActivity extends BaseCompatActivity {
    private RadioGroup radioGroup;
    private CustomViewPager viewPager;
    private ImageView backButton;
    private FragmentTabAdapter pagerAdapter;
    /**
     * Page order matters: index 0 is the anchor page and index 1 the follower page, matching the
     * radio handler's setCurrentItem calls.
     */
    private static final Class<?>[] pageClasses = new Class[]{AnchorRankFragment.class, FollowerRankFragment.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_list);
        initViews();
    }

    private void initViews() {
        radioGroup = (RadioGroup) ViewUtils.findView(this, R.id.rank_radio_group);
        viewPager = (CustomViewPager) ViewUtils.findView(this, R.id.rank_activity_viewpager);
        backButton = (ImageView) ViewUtils.findView(this, R.id.rank_activity_back);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Any other checked id is ignored, so the page and background stay as they were.
                switch (i) {
                    case R.id.rank_radio_anchor:
                        RankListActivity.this.radioGroup.setBackgroundResource(R.drawable.rank_radio_anchor_checked);
                        // Passing false switches pages immediately, with no scroll animation.
                        viewPager.setCurrentItem(0, false);
                        break;
                    case R.id.rank_radio_follower:
                        RankListActivity.this.radioGroup.setBackgroundResource(R.drawable.rank_radio_follower_checked);
                        viewPager.setCurrentItem(1, false);
                        break;
                    default:
                        break;
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The pager is set up after the listeners are attached; the pager itself does not depend
        // on them.
        initPager();
    }

    private void initPager() {
        // Swiping is turned off, so only the radio buttons change the page.
        viewPager.setPagingEnabled(false);
        // The adapter takes its page list from the pageClasses array defined above.
        pagerAdapter = new FragmentTabAdapter(this) {
            @Override
            public Class<?>[] getPageClasses() {
                return pageClasses;
            }
        };
        viewPager.setAdapter(pagerAdapter);
    }
}
