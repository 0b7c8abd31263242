/*
 * Binds rank list rows. The first row, the second and third rows, and the remaining rows each get
 * their own layout and rank marks. A tap on a row opens the user's page when the user is not live,
 * or the live player otherwise. Each row also binds a follow button. A tap on it calls the add or
 * remove endpoint according to the item's attention status, then restyles the button from the
 * status the server returns. The button is tagged with its item so that a response arriving after
 * the view has been rebound to another item does not restyle it.
 */
package com.soltarix.mktv.rank.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.rank.model.RankItemBean;
import com.soltarix.mktv.usercentre.UserCenterActivity;
import com.soltarix.mktv.usercentre.config.ResourceUris;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.NumberFormatUtil;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.fresco.WebpAnimView;
import com.soltarix.mktv.view.recyclerview.adapter.CommonViewHolder;
import com.soltarix.mktv.view.recyclerview.delegate.ItemDelegate;

public class RankItemDelegate implements ItemDelegate<RankItemBean> {
    @Override
    public int getLayoutId(int viewType) {
        // Maps the view types from getItemViewType to layouts. Any type other than 1 or 16 falls
        // to the third layout.
        return viewType == 1 ? R.layout.rank_list_item_first : viewType == 16 ? R.layout.rank_list_item_second : R.layout.rank_list_item_third;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gives 1, positions 1 and 2 give 16, and any later position gives 17; for
        // example position 5 is type 17.
        return position == 0 ? 1 : (position == 1 || position == 2) ? 16 : 17;
    }

    @Override
    public void convert(final CommonViewHolder holder, final RankItemBean item, int viewType, final int position) {

        // The listener is set again on every bind because row views are reused. The captured item
        // is the one bound this time.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                // Status 0 is treated as not live. Any other value opens the live player with the
                // item's stream id.
                if (item.getStatus() == 0) {
                    view.getContext().startActivity(UserCenterActivity.createIntent(view.getContext(), item.getUid(), 1));
                } else {
                    startLivePlayer(context, item.getStreamId(), item.getUid());
                }
            }
        });
        holder.setText(R.id.rank_item_name, item.getNick());
        ImageView logo = (ImageView) holder.getView(R.id.rank_logo);
        // The image is reloaded only when the URL differs from the logo's tag. A null URL shows
        // the default header.
        if (item.getPhotoUrl() == null || !item.getPhotoUrl().equals(logo.getTag())) {
            ImageUtils.display(logo.getContext(), R.drawable.default_header, item.getPhotoUrl(), logo);
        }

        final Button follow = (Button) holder.getView(R.id.rank_item_follow);
        // For "fans" items the follow button is always hidden. Other items show it, labelled with
        // the received amount.
        if ("fans".equals(item.getType())) {
            follow.setVisibility(View.GONE);
            // The count is divided by 100.00 before formatting, so 12345 becomes 123.45.
            holder.setText(R.id.rank_item_wealth, "\u8d21\u732e\u87e0\u6843 " + NumberFormatUtil.formatRoundedCount(item.getPeachCount() / 100.00));
        } else {
            holder.setText(R.id.rank_item_wealth, "\u6536\u83b7\u87e0\u6843 " + NumberFormatUtil.formatRoundedCount(item.getPeachCount() / 100.00));
            follow.setVisibility(View.VISIBLE);
        }
        // Runs after the type check, so the current user's own row never shows a follow button,
        // whatever its type.
        if(item.getUid() == LoginManager.getCurrentUser().getUid())follow.setVisibility(View.GONE);
        // Tagging and the listener must be set before the styling so the button always reflects
        // and acts on the current item.
        bindFollowClick(follow, item);
        updateFollowButton(follow, item.getAttetionStatus());

        WebpAnimView live = (WebpAnimView) holder.getView(R.id.live_mark_icon);

        if (item.getStatus() == 0) {
            live.setVisibility(View.GONE);
        } else {
            live.setVisibility(View.VISIBLE);
            live.setWebpAnimUri(ResourceUris.getResourceUri(R.drawable.live_mark_icon));
        }

        //index
        if ((viewType == 16 || viewType == 17)) {
            if (viewType == 16) {
                if (position == 1) {
                    holder.setImageResource(R.id.rank_item_image_mark, R.drawable.rank_list_logo_second);
                    holder.setImageResource(R.id.rank_image_index, R.drawable.rank_list_index_second);
                } else {
                    holder.setImageResource(R.id.rank_item_image_mark, R.drawable.rank_list_logo_third);
                    holder.setImageResource(R.id.rank_image_index, R.drawable.rank_list_index_third);
                }
            }
            if (viewType == 17) {
                holder.setText(R.id.rank_index, "" + (position + 1));
            }
        }

    }

    /**
     * Without a network connection it shows a toast and returns. Any exception from building or
     * starting the intent is caught and shown as a message instead of propagating.
     */
    private void startLivePlayer(Context context, String rid, int uid) {
        if (!AppUtils.isNetworkConnected()) {
            ToastUtils.showToast(context.getResources().getString(R.string.http_not_connect));
            return;
        }
        try {
            context.startActivity(LivePlayerActivity.createIntent(context, rid, uid));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showMessage(context.getResources().getString(R.string.crash_tips));
        }
    }

    private void bindFollowClick(final Button button, final RankItemBean item) {
        // The tag identifies the item currently bound to this reused button; the callbacks compare
        // against it by reference.
        button.setTag(item);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Statuses 0 and 2 send a POST to the add endpoint. Statuses 1 and 3 send a PATCH
                // to the remove endpoint. Any other status sends nothing.
                switch (item.getAttetionStatus()) {
                    case 0:
                    case 2:
                        new ApiClient.RequestBuilder()
                                .addParam("f_uid", Integer.valueOf(item.getUid()))
                                .setUrl(ApiUrls.friendAdd)
                                .build().post(new JsonCallback<ResultData<SimpleUser>>() {
                            @Override
                            public void onSuccess(ResultData<SimpleUser> data, String info, int statusCode) {

                                if (data.getCode() == 0) {
                                    int status = data.getData().getAttetion_status();
                                    // The item is updated even if the button has since been
                                    // rebound. The button is restyled only while it still shows
                                    // this item.
                                    item.setAttetionStatus(status);
                                    if (button.getTag() == item) updateFollowButton(button, status);
                                }

                            }

                            @Override
                            public void onFailure(int statusCode, String msg) {

                            }
                        });
                        break;
                    case 1:
                    case 3:
                        new ApiClient.RequestBuilder()
                                .addParam("f_uid", Integer.valueOf(item.getUid()))
                                .setUrl(ApiUrls.friendDel)
                                .build().patch(new JsonCallback<ResultData<SimpleUser>>() {
                            @Override
                            public void onSuccess(ResultData<SimpleUser> data, String info, int statusCode) {

                                if (data.getCode() == 0 && data.getData() != null) {
                                    int status = data.getData().getAttetion_status();
                                    // This path also checks that the payload is present before
                                    // reading the new status.
                                    item.setAttetionStatus(status);
                                    if (button.getTag() == item) updateFollowButton(button, status);
                                }

                            }

                            @Override
                            public void onFailure(int statusCode, String msg) {

                            }
                        });
                        break;
                }

            }
        });
    }

    /**
     * Statuses 0 and 2 get the orange follow style. Statuses 1 and 3 get the grey style with
     * different labels. Any other value leaves the button exactly as it was.
     */
    private void updateFollowButton(Button appointBtn, int attetionStatus) {

        switch (attetionStatus) {

            case 0:
            case 2:
                appointBtn.setBackgroundResource(R.drawable.appoint_btn_selector);
                appointBtn.setText("\u5173\u6ce8");
                appointBtn.setTextColor(Color.parseColor("#f49836"));
                break;
            case 1:
                appointBtn.setBackgroundResource(R.drawable.follow_btn_unselector);
                appointBtn.setText("\u5df2\u5173\u6ce8");
                appointBtn.setTextColor(Color.parseColor("#999999"));
                break;
            case 3:
                appointBtn.setBackgroundResource(R.drawable.follow_btn_unselector);
                appointBtn.setText("\u4e92\u76f8\u5173\u6ce8");
                appointBtn.setTextColor(Color.parseColor("#999999"));
                break;
        }
    }
}
