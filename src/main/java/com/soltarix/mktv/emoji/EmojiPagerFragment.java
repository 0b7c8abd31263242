/*
 * Builds a horizontally paged emoji keyboard. It reads the emoji type from the arguments, fetches
 * that type's list from EmojiUtils, and splits it into GridView pages of 20 with seven columns
 * each. The pages go into an EmojiPagerAdapter, and an EmojiIndicatorView follows the selected
 * page. Each grid's EmojiAdapter reports clicks back to this fragment, which adds the type and
 * passes them to an optional OnEmojiSelectedListener. Call setListener before the user taps, or
 * clicks are dropped.
 */
package com.soltarix.mktv.emoji;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.TransitionHelper;
import com.soltarix.mktv.emoji.adapter.EmojiAdapter;
import com.soltarix.mktv.emoji.adapter.EmojiPagerAdapter;
import com.soltarix.mktv.emoji.model.Emojicon;
import com.soltarix.mktv.emoji.util.DisplayUtils;
import com.soltarix.mktv.emoji.util.EmojiUtils;
import com.soltarix.mktv.emoji.view.EmojiIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class EmojiPagerFragment extends TransitionHelper.TransitionBase implements EmojiAdapter.OnEmojiClickListener {

    private ViewPager pager;
    private EmojiIndicatorView indicator;

    private OnEmojiSelectedListener listener;

    /**
     * Stays 1 when no "ARGS_TYPE" argument exists. Type 1 is the only value EmojiUtils maps to a
     * non-empty list.
     */
    private int emojiType = 1;

    /**
     * Puts the type under the same "ARGS_TYPE" key that loadEmojiPages reads back.
     */
    public static EmojiPagerFragment newInstance(int emojiType) {
        EmojiPagerFragment fragment = new EmojiPagerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        args.putInt("ARGS_TYPE", emojiType);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complete_emotion, container, false);
        initViews(view);
        // Must run after initViews, because initViews assigns the pager and indicator that the
        // listener uses.
        setupPageListener();
        return view;
    }


    protected void initViews(View view) {
        pager = view.findViewById(R.id.vp_complate_emotion_layout);
        indicator = view.findViewById(R.id.ll_point_group);
        loadEmojiPages();
    }

    protected void setupPageListener() {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Starts at 0 to match the pager's first page, so the first move the indicator gets is
            // 0 to the new page.
            int previousPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                indicator.movePoint(previousPosition, position);
                previousPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setListener(OnEmojiSelectedListener listener) {
        this.listener = listener;
    }

    private void loadEmojiPages() {
        Bundle args = getArguments();
        if (args != null) {
            emojiType = args.getInt("ARGS_TYPE", emojiType);
        }
        int emojiW = DisplayUtils.getScreenWidth(getActivity());
        int margin = DisplayUtils.dp2px(getActivity(), 12.0F);
        // Seven columns need eight gaps: the left and right padding plus six horizontal spacings.
        // For example, on a 1080 px screen at density 3, margin is 36 and itemW is (1080 - 288) /
        // 7 = 113, truncated by integer division.
        int itemW = (emojiW - margin * 8) / 7;
        // Three rows need six margins: top and bottom padding (2) plus two vertical spacings of
        // margin * 2 (4). With the numbers above this gives 216 + 339 = 555 px.
        int emojiH = margin * 6 + itemW * 3;

        List<GridView> pages = new ArrayList<>();
        final List<Emojicon> data = EmojiUtils.getEmojiList(emojiType, getActivity());
        List<Emojicon> pageSource = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            pageSource.add(data.get(i));
            // Twenty emojis plus the trailing delete cell that EmojiAdapter appends make 21 cells,
            // which fill exactly 3 rows of 7.
            if (pageSource.size() == 20) {
                pages.add(createEmojiGrid(pageSource, emojiW, margin, itemW, emojiH));
                pageSource = new ArrayList<>();
            }
        }

        //最后不够20个的单独处理
        if(pageSource.size() > 0){
            // Adds a partial last page. With 39 emojis the loop emits one page of 20 and this adds
            // one of 19. With exactly 40 this line is not reached.
            pages.add(createEmojiGrid(pageSource, emojiW, margin, itemW, emojiH));
        }

        // There is one dot per page, so an empty emoji list gives zero dots and an adapter with no
        // pages.
        indicator.setPointCount(pages.size());
        EmojiPagerAdapter adapter = new EmojiPagerAdapter(pages);
        pager.setAdapter(adapter);

        // Gives the pager the same width and height as each grid, so a page shows all three rows
        // and nothing more.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(emojiW, emojiH);
        pager.setLayoutParams(params);
    }

    private GridView createEmojiGrid(List<Emojicon> data, int gridW, int margin, int itemSize, int gridH) {
        GridView emojiGrid = new GridView(getActivity());
        // A transparent selector hides the default press highlight on the cells.
        emojiGrid.setSelector(android.R.color.transparent);
        emojiGrid.setNumColumns(7);
        emojiGrid.setPadding(margin, margin, margin, margin);
        emojiGrid.setHorizontalSpacing(margin);
        emojiGrid.setVerticalSpacing(margin * 2);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(gridW, gridH);
        emojiGrid.setLayoutParams(params);
        final EmojiAdapter emojiAdapter = new EmojiAdapter(getActivity(), data);
        emojiGrid.setAdapter(emojiAdapter);
        // This fragment listens to every page's adapter, so all clicks arrive at onEmojiClick.
        emojiAdapter.setListener(this);
        return emojiGrid;
    }

    @Override
    public void onEmojiClick(boolean delete, Emojicon emojicon) {
        if (listener != null) {
            listener.onEmojiPicked(emojiType, delete, emojicon);
        }
    }

    public interface OnEmojiSelectedListener {
        void onEmojiPicked(int type, boolean delete, Emojicon emojicon);
    }

}
