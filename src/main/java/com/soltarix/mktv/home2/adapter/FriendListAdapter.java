/*
 * Shows friends as one flat list grouped by letter, with a letter header on the first row of each
 * group and a swipe menu on every row. updateList flattens the per-letter groups, records in
 * letterPositions where each group starts, then replaces the adapter data. bindItem asks
 * isSectionHeader whether a row starts a group, which decides between showing the header or the
 * divider, and getLetterPosition returns a group's start index or -1. openMenus is shared by all
 * rows, so fully opening one row's menu smooth-closes the menus recorded for other positions. Row
 * and menu taps go to the ItemActionListener given to setItemActionListener.
 */
package com.soltarix.mktv.home2.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.home2.model.FriendListInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tubb.smrv.SwipeHorizontalMenuLayout;
import com.tubb.smrv.SwipeMenuLayout;
import com.tubb.smrv.listener.SwipeFractionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FriendListAdapter extends BaseQuickAdapter<FriendListInfo.ListBean, BaseViewHolder> {
    /**
     * 项触发动作监听器
     */
    public interface ItemActionListener {
        void onItemClick(FriendListInfo.ListBean info, int pos);
        void onItemMenuClick(FriendListInfo.ListBean info, int pos);
    }

    /**
     * Maps a letter from getChart to the index in mData of its group's first friend. updateList
     * rebuilds these entries each time it replaces the data.
     */
    private HashMap<String, Integer> letterPositions = new HashMap<>();
    /**
     * Keyed by data position; holds the swipe layout last seen fully open at that position. It is
     * filled only in endMenuSwipeFraction and is handed out by getOpenMenus.
     */
    private HashMap<Integer, SwipeMenuLayout> openMenus = new HashMap<>();

    /**
     * May be null; each click handler checks before calling it, so taps are then ignored.
     */
    private ItemActionListener listener;

    public FriendListAdapter(@Nullable List<FriendListInfo.ListBean> data) {
        super(R.layout.friends_friend_sorted_item, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final FriendListInfo.ListBean item) {
        bindItem(helper, item);
    }

    /**
     * A null holder or bean leaves the row unbound.
     */
    protected void bindItem(final BaseViewHolder helper, final FriendListInfo.ListBean bean) {
        if (helper == null || bean == null)   return;

        ImageView headImage = helper.getView(R.id.friend_head_img);
        TextView friendNameView = helper.getView(R.id.friend_name);
        View letterItem = helper.getView(R.id.letter_item);
        TextView letterText = helper.getView(R.id.letter_text);
        TextView descriptionView = helper.getView(R.id.friend_description);
        View divide = helper.getView(R.id.divide_line);
        SwipeHorizontalMenuLayout mSmlContentView = (SwipeHorizontalMenuLayout) helper.getView(R.id.swipe_ly);
        View mSmMenuView = helper.getView(R.id.smMenuViewRight);

        if (TextUtils.isEmpty(bean.getGame())) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText("一起玩过 " + bean.getGame());
        }
        friendNameView.setText(bean.getNick());

        ImageUtils.loadCircleImage(friendNameView.getContext(), bean.getPhoto_url(),
                R.drawable.circle_main_default_header, R.drawable.circle_main_default_header, headImage);
        // indexOf is an equals-based linear search, so with equal beans the first index wins, and
        // a bean not in mData gives -1, which hides both header and divider. This same position is
        // captured by the swipe and click callbacks below.
        final int  position = mData.indexOf(bean);
        if (position >= 0) {
            // Example: groups of sizes 3 and 2 give starts 0 and 3, so rows 0 and 3 show the
            // letter header without a divider, and rows 1, 2 and 4 show the divider.
            if (isSectionHeader(position)) {
                letterItem.setVisibility(View.VISIBLE);
                letterText.setText(bean.getChart());
                divide.setVisibility(View.GONE);
            } else {
                divide.setVisibility(View.VISIBLE);
                letterItem.setVisibility(View.GONE);
            }
        } else {
            letterItem.setVisibility(View.GONE);
            divide.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind, so a recycled row reports the bean and position of
        // its latest bind.
        mSmlContentView.setSwipeFractionListener(new SwipeFractionListener() {
            @Override
            public void beginMenuSwipeFraction(SwipeMenuLayout smlContent, float fraction) {

            }
            @Override
            public void endMenuSwipeFraction(SwipeMenuLayout smlContent, float factor) {
                // 菜单完全展开时关闭其它已展开的菜单
                if (factor == 1) {
                    // Every other stored layout gets smoothCloseMenu() before this row's layout is
                    // stored. The map is never cleared, so it keeps one entry per position that has
                    // reached factor 1.
                    for (Integer pos : openMenus.keySet()) {
                        if (pos != position) {
                            openMenus.get(pos).smoothCloseMenu();
                        }
                    }
                    openMenus.put(position, smlContent);
                }
            }
        });
        mSmlContentView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (listener!=null) {
                    listener.onItemClick(bean, position);
                }
            }
        });
        mSmMenuView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (listener!=null) {
                    listener.onItemMenuClick(bean, position);
                }
            }
        });
    }

    /**
     * Returns the live map itself, so a caller's changes affect which menus later get closed.
     */
    public HashMap<Integer, SwipeMenuLayout> getOpenMenus() {
        return openMenus;
    }

    /**
     * containsValue scans every entry, so the cost grows with the number of letters.
     */
    public boolean isSectionHeader(int position) {
        return null != letterPositions && letterPositions.containsValue(position);
    }

    /**
     * The letter is upper-cased before lookup, so it only matches keys that getChart stored in
     * upper case; a null letter throws.
     */
    public int getLetterPosition(String letter) {
        // 获取选定字母的角标
        if (null != letterPositions && letterPositions.containsKey(letter.toUpperCase())) {
            return letterPositions.get(letter.toUpperCase());
        }
        return -1;
    }

    /**
     * Synchronized on the adapter. A null listInfo or a null or empty group list leaves both the
     * data and letterPositions unchanged.
     */
    public synchronized void updateList(FriendListInfo listInfo) {
        if (null == listInfo) {
            return;
        }
        if (null == letterPositions) {
            letterPositions = new HashMap<>();
        }
        List<List<FriendListInfo.ListBean>> list = listInfo.getList();
        if (null != list && list.size() > 0) {
            letterPositions.clear();
            int count = 0;
            List<FriendListInfo.ListBean> listNew = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                List<FriendListInfo.ListBean> friendList = list.get(i);
                if (null != friendList && friendList.size() > 0) {
                    FriendListInfo.ListBean info = friendList.get(0);
                    // Null or empty groups are skipped without advancing count. If two groups
                    // share a letter, the later start overwrites the earlier one.
                    letterPositions.put(info.getChart(), count);// 存放首字母和对应的首个索引
                    count += friendList.size();
                    listNew.addAll(friendList);
                }
            }
            // Runs after letterPositions is rebuilt, so the binds it triggers already see the new
            // group starts.
            replaceData(listNew);
        }
    }

    /**
     * Passing null turns off both row and menu callbacks.
     */
    public void setItemActionListener(ItemActionListener l) {
        listener = l;
    }
}
