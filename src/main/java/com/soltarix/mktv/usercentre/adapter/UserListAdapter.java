/*
 * A ListView adapter that shows users with an avatar, a live marker, nickname, sex icon,
 * introduction and a follow button, reusing rows through a UserViewHolder stored as the view tag.
 * Tapping a row opens the live player when the user has a stream id, and the user centre
 * otherwise. Tapping the follow button sends a follow or unfollow request chosen by the user's
 * current attention status. On success, the returned status is written into the same SimpleUser,
 * the list is redrawn so updateFollowButton restyles the button, and an indexed event is posted on
 * the default EventBus. The list starts empty, so getCount is 0 until setUsers is called.
 */
package com.soltarix.mktv.usercentre.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.common.event.EventMessages;
import com.soltarix.mktv.common.util.image.AvatarImageLoader;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.usercentre.UserCenterActivity;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.usercentre.config.ResourceUris;
import com.soltarix.mktv.view.custom.ToastHelper;
import com.soltarix.mktv.view.fresco.WebpAnimView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserListAdapter extends BaseAdapter {
    private static final String TAG = UserListAdapter.class.getSimpleName();

    /**
     * Caches the looked-up child views, so findViewById runs only once for each inflated row and
     * reused rows read the views from the tag.
     */
    class UserViewHolder {
        LinearLayout layout;
        ImageView avatar;
        TextView nickname;
        Button followButton;
        ImageView vipMark;
        ImageView sexIcon;
        TextView introText;
        WebpAnimView liveMark;
    }

    private List<SimpleUser> users;

    private final LayoutInflater inflater;
    /**
     * Written with the tapped row's position on every row click, before navigation starts.
     */
    public int clickedPosition;
    private Context context;
    private int type;

    public UserListAdapter(Context context, int type) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        users = new ArrayList<SimpleUser>();
        this.type = type;
    }

    /**
     * Stores the given list itself and redraws at once. getCount, getItem and getView all read
     * from it afterwards.
     */
    public void setUsers(List<SimpleUser> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public int getCount() {
        return users.size();
    }

    public Object getItem(int position) {
        return users.get(position);
    }

    /**
     * The position serves as the id, so ids follow list order and not user identity.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        UserViewHolder holder = null;
        // A new row gets inflated views and a holder set as its tag. A reused row only reads that
        // holder back, and every field below is rebound either way.
        if (null == convertView) {
            holder = new UserViewHolder();
            convertView = inflater.inflate(R.layout.sec_item_user, null);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_user_item);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_user_icon);
            holder.nickname = (TextView) convertView.findViewById(R.id.tv_username);
            holder.followButton = (Button) convertView.findViewById(R.id.rank_item_follow);
            holder.vipMark = (ImageView) convertView.findViewById(R.id.iv_vmark);
            holder.sexIcon = (ImageView) convertView.findViewById(R.id.iv_sex_icon);
            holder.introText = (TextView) convertView.findViewById(R.id.tv_personLift);
            holder.liveMark = (WebpAnimView) convertView.findViewById(R.id.live_mark_icon);
            convertView.setTag(holder);
        } else {
            holder = (UserViewHolder) convertView.getTag();
        }
        final SimpleUser user = users.get(position);

        // Your own row hides the follow button. This needs a logged-in user, because the uid is
        // compared with LoginManager's user.
        if (user.getUid() == LoginManager.getUser().getUid()) {
            holder.followButton.setVisibility(View.GONE);
        } else {
            holder.followButton.setVisibility(View.VISIBLE);
        }

        AvatarImageLoader.load(holder.avatar.getContext(), R.drawable.default_header, user.getPhoto_url(), holder.avatar);
        // A user counts as live only when live_info is non-null and its stream id is non-empty.
        // The row click applies the same test to choose between the live player and the user
        // centre.
        if (user.getLive_info() != null && !TextUtils.isEmpty(user.getLive_info().getStream_id())) {
            holder.liveMark.setWebpAnimUri(ResourceUris.fromResource(R.drawable.live_mark_icon));
            holder.liveMark.setVisibility(View.VISIBLE);
        } else {
            holder.liveMark.setVisibility(View.GONE);
        }

        holder.nickname.setText(user.getNick());

        // Sex 1 shows the male icon and 2 shows the female icon. Any other value hides the icon so
        // a reused row does not keep the old one.
        if (user.getSex() == 1) {
            holder.sexIcon.setImageResource(R.drawable.profile_male);
            holder.sexIcon.setVisibility(View.VISIBLE);
        } else if (user.getSex() == 2) {
            holder.sexIcon.setImageResource(R.drawable.profile_female);
            holder.sexIcon.setVisibility(View.VISIBLE);
        } else
            holder.sexIcon.setVisibility(View.GONE);

        String introduction = user.getIntroduction();
        // A null or empty introduction falls back to the user_introduce string resource.
        if (introduction != null && introduction.length() > 0) {
            holder.introText.setText(introduction);
        } else {
            holder.introText.setText(R.string.user_introduce);
        }

        // The button style is reapplied from the current status on every bind. The redraws after
        // follow or unfollow rely on this to show the new state.
        updateFollowButton(holder, user.getAttetion_status());
        holder.layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clickedPosition = position;
                // Any exception while starting either activity is caught, printed and reported
                // with the crash_tips toast instead of propagating out of the click.
                try {
                    if (user.getLive_info() != null && !TextUtils.isEmpty(user.getLive_info().getStream_id())) {
                        context.startActivity(LivePlayerActivity.createIntent(context, user.getLive_info().getStream_id(), user.getUid()));
                    } else {
                        context.startActivity(UserCenterActivity.createIntent(context, user.getUid(), 0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.show(App.getContext().getResources().getString(R.string.crash_tips));
                }
            }
        });

        holder.followButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Statuses 0 and 2, which updateFollowButton labels "关注", send a POST to
                // friendAdd. Statuses 1 and 3 send a PATCH to friendDel. Any other status sends
                // nothing.
                switch (user.getAttetion_status()) {
                    case 0:
                    case 2:
                        new ApiClient.RequestBuilder()
                                .addParam("f_uid", user.getUid())
                                .setUrl(ApiUrls.friendAdd)
                                .build()
                                .post(new JsonCallback<ResultData<SimpleUser>>() {
                                    @Override
                                    public void onSuccess(ResultData<SimpleUser> result, String reason, int httpCode) {
                                        // Only response code 0 updates anything. The server's
                                        // returned status replaces the local one, and the redraw
                                        // then restyles the button from it.
                                        if (result.getCode() == 0) {
                                            int status = result.getData().getAttetion_status();
                                            user.setAttetion_status(status);
                                            notifyDataSetChanged();
                                            // Other listeners are told through the default
                                            // EventBus: this follow path posts index 133 and the
                                            // unfollow path posts 134, each with an empty payload.
                                            EventBus.getDefault().post(new EventMessages.IndexedValue<String>(133, ""));
                                        }
                                    }

                                    // On failure the status and button are left unchanged.
                                    @Override
                                    public void onFailure(int code, String msg) {
                                    }
                                });
                        break;
                    case 1:
                    case 3:
                        new ApiClient.RequestBuilder()
                                .addParam("f_uid", user.getUid())
                                .setUrl(ApiUrls.friendDel)
                                .build()
                                .patch(new JsonCallback<ResultData<SimpleUser>>() {
                                    @Override
                                    public void onSuccess(ResultData<SimpleUser> result, String reason, int httpCode) {
                                        // The response must carry both code 0 and non-null data
                                        // before the returned status is applied.
                                        if (result.getCode() == 0 && result.getData() != null) {
                                            int status = result.getData().getAttetion_status();
                                            user.setAttetion_status(status);
                                            notifyDataSetChanged();
                                            EventBus.getDefault().post(new EventMessages.IndexedValue<String>(134, ""));
                                        }
                                    }

                                    @Override
                                    public void onFailure(int code, String msg) {
                                    }
                                });
                        break;
                }
            }
        });
        return convertView;
    }

    /**
     * Status 0 or 2 gives the appoint selector with orange "关注". Status 1 gives grey "已关注" and
     * status 3 gives grey "互相关注", both with the unselected background. Other values leave the
     * button as it was.
     */
    public void updateFollowButton(UserViewHolder holder, int status) {
        switch (status) {
            case 0:
            case 2:
                holder.followButton.setBackgroundResource(R.drawable.appoint_btn_selector);
                holder.followButton.setText("关注");
                holder.followButton.setTextColor(Color.parseColor("#f49836"));
                break;
            case 1:
                holder.followButton.setBackgroundResource(R.drawable.follow_btn_unselector);
                holder.followButton.setText("已关注");
                holder.followButton.setTextColor(Color.parseColor("#999999"));
                break;
            case 3:
                holder.followButton.setBackgroundResource(R.drawable.follow_btn_unselector);
                holder.followButton.setText("互相关注");
                holder.followButton.setTextColor(Color.parseColor("#999999"));
                break;
        }

    }

}
