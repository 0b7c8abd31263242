/*
 * Drives a two-section comment list for a list adapter: a hot section and a latest section, each
 * with a server total and a loaded list, are concatenated into the displayed rows by rebuildData.
 * bindComment works out from each row's position which section it is in, draws a section title on
 * the section's first row and a load-more footer on its last, and shows an empty placeholder on
 * every row while the latest total is zero or less. Taps and long presses on row children are
 * routed through onItemChildClick and onItemChildLongClick to profile screens, like toggling or
 * popup menus. Actions such as delete, reply, like and reload are reported to an
 * OnCommentActionListener as numeric codes. Callers update the section lists and then call
 * rebuildData so the rows show the change, while load states go through setLoadState, which
 * redraws.
 */
package com.soltarix.mktv.play.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.play.model.CommentListResponse;
import com.soltarix.mktv.play.model.CommentModel;
import com.soltarix.mktv.play.view.CommentLoadingView;
import com.soltarix.mktv.usercentre.MyActivity;
import com.soltarix.mktv.usercentre.OthersActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * After rebuildData, hot rows come before latest rows in the displayed list, so a row's section is
 * found by comparing its data position with the hot list size.
 */
public class CommentAdapter extends BaseQuickAdapter implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemChildLongClickListener {
    /**
     * The list the adapter currently shows: first the constructor's list, then each new list made
     * by rebuildData. It is separate from the hot and latest lists, so removals must be made in
     * both places.
     */
    private List<CommentModel> comments;
    /**
     * Each section's server total and loaded comments; later pages are appended to these lists.
     */
    private final CommentListResponse hotResponse;
    private final CommentListResponse latestResponse;
    private OnCommentActionListener listener;
    /**
     * Extra row taken out of the displayed list whenever new hot or latest comments arrive or one
     * is added, and shown as the only row by updateSelectedPlaceholder when the latest section is
     * empty.
     */
    private CommentModel selectedComment;
    // 加载状态：1 正常，2 加载中，3 已全部加载，4 加载失败
    private int hotState = 1;
    /**
     * The latest section starts at 2 (loading) while the hot section starts at 1 (normal);
     * isStateDefault compares against these starting values.
     */
    private int latestState = 2;

    /**
     * Casts each item, so the data list must hold only CommentModel objects.
     */
    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindComment(baseViewHolder, (CommentModel) o);
    }

    /**
     * Registers itself as the child click and long-click handler, so the ids added in bindComment
     * reach onItemChildClick and onItemChildLongClick.
     */
    public CommentAdapter(List data) {
        super(R.layout.item_for_comment, data);
        comments = data;
        setOnItemChildClickListener(this);
        setOnItemChildLongClickListener(this);
        // Each section gets its own response object with an empty list, so responses passed to the
        // update methods are copied from, not kept.
        hotResponse = new CommentListResponse();
        hotResponse.setList(new ArrayList<CommentModel>());
        latestResponse = new CommentListResponse();
        latestResponse.setList(new ArrayList<CommentModel>());
    }

    public void setSelectedComment(CommentModel selectedComment) {
        this.selectedComment = selectedComment;
    }

    /**
     * Empties the displayed list and both sections and zeroes their totals, but the rows are not
     * redrawn here.
     */
    public void clearComments() {
        if (comments != null) {
            comments.clear();
        }
        if (latestResponse != null) {
            latestResponse.setTotal(0);
            latestResponse.getList().clear();
        }
        if (hotResponse != null) {
            hotResponse.setTotal(0);
            hotResponse.getList().clear();
        }
    }

    /**
     * Matches by comment id rather than by object and returns index plus header count; with one
     * header and a match at index 2 it returns 3. Null input or no match gives 0.
     */
    public int getCommentPosition(CommentModel comment) {
        if (comment == null || comments == null) return 0;
        comments.indexOf(comment);
        for (int i = 0; i < comments.size(); i++) {
            CommentModel model = comments.get(i);
            if (model != null) {
                if (model.getCommentId() == comment.getCommentId()) {
                    return i + getHeaderLayoutCount();
                }
            }
        }
        return 0;
    }

    /**
     * Removes selectedComment only from the displayed list, leaving the hot and latest lists
     * untouched.
     */
    private void removeSelected() {
        if (comments != null && selectedComment != null) {
            comments.remove(selectedComment);
        }
    }

    /**
     * Takes the server total from the response and appends its page to the hot list; a response
     * with a null list still updates the total. The rows change only after rebuildData copies the
     * lists again.
     */
    public void updateHotComments(CommentListResponse commentListResponse) {
        if (commentListResponse != null) {
            hotResponse.setTotal(commentListResponse.getTotal());
            if (commentListResponse.getList() != null) {
                // Takes the selected comment's row out of the displayed list as soon as real
                // comments come in.
                removeSelected();
                hotResponse.getList().addAll(commentListResponse.getList());
            }
        }
    }

    /**
     * Prepends a comment to the latest section, raises its total by one and rebuilds the rows at
     * once. The returned position is header count plus hot size, where the first latest row sits:
     * with 1 header and 3 hot comments it is 4. A null comment changes nothing and returns just
     * the header count.
     */
    public int addLatestComment(CommentModel comment) {
        int position = getHeaderLayoutCount();
        if (comment != null) {
            latestResponse.getList().add(0, comment);
            latestResponse.setTotal(latestResponse.getTotal() + 1);
            removeSelected();
            rebuildData();
            position += hotResponse.getList().size();
        }
        return position;
    }

    /**
     * Drops a comment from whichever sections hold it, lowering each matching total, and from the
     * displayed list, then redraws. If the latest total is then zero or below, the selected
     * comment becomes the single placeholder row.
     */
    public void removeComment(CommentModel comment) {
        if (comment != null && comments != null) {
            // Both sections are checked separately, so a comment held in both lowers both totals
            // by one.
            boolean isInHot = hotResponse.getList().contains(comment);
            boolean isInLatest = latestResponse.getList().contains(comment);
            if (isInHot) {
                hotResponse.setTotal(hotResponse.getTotal() - 1);
                hotResponse.getList().remove(comment);
            }
            if (isInLatest) {
                latestResponse.setTotal(latestResponse.getTotal() - 1);
                latestResponse.getList().remove(comment);
            }
            for (int i = 0; i < comments.size(); i++) {
                CommentModel model = comments.get(i);
                // equals is used here, while getCommentId is used in getCommentPosition. i--
                // re-checks the slot that the removal shifted into place, so every matching entry
                // is removed.
                if (comment.equals(model)) {
                    comments.remove(i);
                    i--;
                }
            }
            notifyDataSetChanged();
            if (getLatestTotal() <= 0) {
                updateSelectedPlaceholder();
            }
        }
    }

    /**
     * While the latest total is zero or less, replaces the displayed list with just the selected
     * comment, giving bindComment one row to draw as the empty placeholder; otherwise removes that
     * comment. Does nothing without a displayed list or a selected comment.
     */
    public void updateSelectedPlaceholder() {
        if (comments == null || selectedComment == null) return;
        if (getLatestTotal() <= 0) {
            comments.clear();
            if (!comments.contains(selectedComment)) {
                comments.add(selectedComment);
            }
        } else {
            comments.remove(selectedComment);
        }
        notifyDataSetChanged();
    }

    /**
     * Server total, not the loaded count; getLatestCount gives the number of loaded rows.
     */
    public int getLatestTotal() {
        return latestResponse.getTotal();
    }

    /**
     * action：1 删除，2 举报，3 回复，4 复制，5 点赞，6 取消点赞，
     * 7 热门评论重新加载，8 最新评论重新加载，9 加载更多
     */
    public interface OnCommentActionListener {
        /**
         * comment is null for the load codes 7, 8 and 9.
         */
        void onCommentAction(int action, CommentModel comment);
    }

    public void setOnCommentActionListener(OnCommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Same as updateHotComments for the latest section: the total is replaced, the page is
     * appended, and rebuildData must run before the rows show it.
     */
    public void updateLatestComments(CommentListResponse commentListResponse) {
        if (commentListResponse != null) {
            latestResponse.setTotal(commentListResponse.getTotal());
            if (commentListResponse.getList() != null) {
                removeSelected();
                latestResponse.getList().addAll(commentListResponse.getList());
            }
        }
    }

    /**
     * Loaded rows per section, as opposed to the server totals.
     */
    public int getHotCount() {
        return hotResponse.getList().size();
    }

    public int getLatestCount() {
        return latestResponse.getList().size();
    }

    /**
     * Copies hot then latest into a fresh list and hands it to the adapter, so later section
     * updates leave the shown rows alone until this runs again.
     */
    public void rebuildData() {
        List<CommentModel> data = new ArrayList<>(hotResponse.getList());
        data.addAll(latestResponse.getList());
        setNewData(data);
        // Points comments at the new list so removeComment and updateSelectedPlaceholder edit the
        // rows actually shown.
        comments = data;
    }

    // tab：1 热门评论，2 最新评论
    public void setLoadState(int tab, int loadState) {
        // Stores the state for that section's footer and redraws everything so the footer row
        // re-runs showLoadState; a tab other than 1 or 2 only redraws.
        if (tab == 1) {
            hotState = loadState;
        }
        if (tab == 2) {
            latestState = loadState;
        }
        notifyDataSetChanged();
    }

    /**
     * True while the section is still in its starting state: 2 for latest, 1 for hot. Any other
     * tab gives false.
     */
    public boolean isStateDefault(int tab) {
        if (tab == 2) {
            return latestState == 2;
        }
        if (tab == 1) {
            return hotState == 1;
        }
        return false;
    }


    /**
     * The row's section comes from its adapter position, not from the item, so titles and footers
     * are recomputed on every bind.
     */
    protected void bindComment(BaseViewHolder holder, CommentModel commentModel) {
        TextView title = holder.getView(R.id.title_desc);
        View titleDivider = holder.getView(R.id.title_divider);
        ImageView emptyIcon = holder.getView(R.id.empty_icon);
        TextView emptyTip = holder.getView(R.id.empty_tip);
        View containersView = holder.getView(R.id.content_containers);

        int headerCount = getHeaderLayoutCount();

        ImageView imageView = holder.getView(R.id.image_view);
        TextView nameView = holder.getView(R.id.name);
        TextView timeView = holder.getView(R.id.time);
        TextView likeCount = holder.getView(R.id.like_number);
        ImageView likeView = holder.getView(R.id.like);
        TextView contentView = holder.getView(R.id.content);
        TextView quoteContent = holder.getView(R.id.quote_content);
        View loadMoreContainer = holder.getView(R.id.load_more_container);


        View parentContainer = holder.getView(R.id.parent_container);
        // Rows are reused, so the tag is reset to 0 here and set to 1 only on a section's first
        // row; the menus read it to pick their scroll threshold.
        parentContainer.setTag(R.id.parent_container, 0);
        int latestTotal = getLatestTotal();
        // Every row takes this branch while the latest total is zero or less, whatever its item,
        // and shows the latest title with the empty icon and tip in place of the comment.
        if (latestTotal <= 0) {
            titleDivider.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            title.setText("最新评论 （" + latestResponse.getTotal() + "）");

            emptyIcon.setVisibility(View.VISIBLE);
            emptyTip.setVisibility(View.VISIBLE);
            containersView.setVisibility(View.GONE);
            loadMoreContainer.setVisibility(View.GONE);
        } else {
            emptyIcon.setVisibility(View.GONE);
            emptyTip.setVisibility(View.GONE);
            containersView.setVisibility(View.VISIBLE);
            // Turns the adapter position into a data position by subtracting header rows, clamped
            // at 0. With 1 header and 3 hot comments, adapter positions 1 to 3 map to hot rows 0
            // to 2 and position 4 maps to 3, which falls in the latest section.
            int position = holder.getAdapterPosition();
            if (headerCount > 0) {
                position -= headerCount;
                if (position < 0) {
                    position = 0;
                }
            }
            if (position < hotResponse.getList().size()) {
                // Only the first hot row gets the hot title and tag 1.
                if (position == 0) {
                    parentContainer.setTag(R.id.parent_container, 1);
                    titleDivider.setVisibility(View.VISIBLE);
                    title.setVisibility(View.VISIBLE);
                    title.setText("热门评论 （" + hotResponse.getTotal() + "）");
                } else {
                    titleDivider.setVisibility(View.GONE);
                    title.setVisibility(View.GONE);
                }
                /**下载更多数据的UI**/
                if (position == hotResponse.getList().size() - 1) {
                    // Only the last hot row carries the hot footer, drawn from hotState.
                    loadMoreContainer.setVisibility(View.VISIBLE);
                    showLoadState(1, hotState, holder);
                } else {
                    loadMoreContainer.setVisibility(View.GONE);
                }

            } else {

                // Rebases onto the latest section: in the same example, position 3 becomes latest
                // row 0 and gets the latest title.
                position -= hotResponse.getList().size();

                if (position == 0) {
                    parentContainer.setTag(R.id.parent_container, 1);
                    titleDivider.setVisibility(View.VISIBLE);
                    title.setVisibility(View.VISIBLE);
                    title.setText("最新评论 （" + latestResponse.getTotal() + "）");
                } else {
                    titleDivider.setVisibility(View.GONE);
                    title.setVisibility(View.GONE);
                }

                /**下载更多数据的UI**/
                if (position == latestResponse.getList().size() - 1) {
                    // Only the last latest row carries its footer; with 4 latest comments loaded
                    // that is latest row 3.
                    loadMoreContainer.setVisibility(View.VISIBLE);
                    showLoadState(2, latestState, holder);
                } else {
                    loadMoreContainer.setVisibility(View.GONE);
                }
            }
            // Routes taps on these ids to onItemChildClick and long presses on the quote and
            // content area to onItemChildLongClick.
            holder.addOnClickListener(R.id.comment_normal_view);
            holder.addOnClickListener(R.id.comment_load_fail_view);
            holder.addOnClickListener(R.id.image_view);
            holder.addOnClickListener(R.id.name);
            holder.addOnClickListener(R.id.like);
            holder.addOnClickListener(R.id.content_containers);
            holder.addOnClickListener(R.id.quote_content);
            holder.addOnLongClickListener(R.id.quote_content);
            holder.addOnLongClickListener(R.id.content_containers);

            /**绑定数据 UI**/
            if (commentModel.getUser() != null) {
                int resourceId;
                // Sex 1 picks the male default portrait and any other value the female one; it
                // serves as both placeholder and error image.
                if (commentModel.getUser().getSex() == 1) {
                    resourceId = R.drawable.ic_default_portrait_man;
                } else {
                    resourceId = R.drawable.ic_default_portrait_woman;
                }
                ImageUtils.loadImage(imageView.getContext(), commentModel.getUser().getPhotoUrl(), resourceId, resourceId, imageView);
                nameView.setText(commentModel.getUser().getNick());
            }
            // Creation time is in seconds; casting to long before multiplying by 1000 keeps values
            // above 2,147,483 seconds from overflowing int.
            timeView.setText(DateUtils.formatTime(((long) commentModel.getCreateTime()) * 1000));
            bindLikeCount(likeCount, commentModel);
            // A hasLike of 1 marks the comment as liked; any other value shows the plain icon.
            if (commentModel.getHasLike() == 1) {
                likeView.setImageResource(R.drawable.comment_yi_zan);
            } else {
                likeView.setImageResource(R.drawable.comment_zan);
            }
            contentView.setText(commentModel.getContent());
            bindParentQuote(quoteContent, commentModel);
        }
    }

    /**
     * Shows exactly one of the four footer views for the state: 1 normal, 2 loading, 3 all loaded,
     * 4 failed. An unknown state leaves the footer views as the reused row last had them.
     */
    private void showLoadState(int tab, int loadState, BaseViewHolder holder) {
        switch (loadState) {
            case 1:
                holder.getView(R.id.comment_loading_view).setVisibility(View.GONE);
                holder.getView(R.id.comment_load_fail_view).setVisibility(View.GONE);
                holder.getView(R.id.comment_load_end_view).setVisibility(View.GONE);
                holder.getView(R.id.comment_normal_view).setVisibility(View.VISIBLE);
                // onItemChildClick sends code 9 for a tap here without reading this tag.
                holder.getView(R.id.comment_normal_view).setTag(R.id.comment_normal_view, tab);
                ((CommentLoadingView) holder.getView(R.id.loading_progress)).stop();
                break;
            case 2:
                // The spinner is reset and started only in this state; the others stop it.
                holder.getView(R.id.comment_loading_view).setVisibility(View.VISIBLE);
                holder.getView(R.id.comment_load_fail_view).setVisibility(View.GONE);
                holder.getView(R.id.comment_load_end_view).setVisibility(View.GONE);
                holder.getView(R.id.comment_normal_view).setVisibility(View.GONE);
                ((CommentLoadingView) holder.getView(R.id.loading_progress)).reset();
                ((CommentLoadingView) holder.getView(R.id.loading_progress)).start();
                break;
            case 4:
                holder.getView(R.id.comment_loading_view).setVisibility(View.GONE);
                holder.getView(R.id.comment_load_fail_view).setVisibility(View.VISIBLE);
                holder.getView(R.id.comment_load_end_view).setVisibility(View.GONE);
                holder.getView(R.id.comment_normal_view).setVisibility(View.GONE);
                // onItemChildClick reads this tab to choose between reload codes 7 and 8.
                holder.getView(R.id.comment_load_fail_view).setTag(R.id.comment_load_fail_view, tab);
                ((CommentLoadingView) holder.getView(R.id.loading_progress)).stop();
                break;
            case 3:
                holder.getView(R.id.comment_loading_view).setVisibility(View.GONE);
                holder.getView(R.id.comment_load_fail_view).setVisibility(View.GONE);
                holder.getView(R.id.comment_load_end_view).setVisibility(View.VISIBLE);
                holder.getView(R.id.comment_normal_view).setVisibility(View.GONE);
                ((CommentLoadingView) holder.getView(R.id.loading_progress)).stop();
                // The end view stays hidden for the hot section, and for the latest section while
                // fewer than 15 comments are loaded; with 12 latest comments loaded, nothing shows
                // once all are loaded.
                if (tab == 1) {
                    holder.getView(R.id.comment_load_end_view).setVisibility(View.GONE);
                }
                if (tab == 2) {
                    if (getLatestCount() < 15) {
                        holder.getView(R.id.comment_load_end_view).setVisibility(View.GONE);
                    }
                }
                break;
            default:
        }
    }


    /**
     * Maps each tapped child id to an action. Exceptions, such as a missing tag on the fail view
     * or an item that is not a CommentModel, are caught and printed instead of propagating.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        try {
            switch (view.getId()) {
                case R.id.comment_normal_view:
                    if (listener != null) {
                        // Load more is reported as code 9 with a null comment.
                        listener.onCommentAction(9, null);
                    }
                    break;
                case R.id.comment_load_fail_view:
                    // Unboxes the tab set in showLoadState; tab 2 reloads latest (8) and tab 1
                    // reloads hot (7).
                    int loadTab = (int) view.getTag(R.id.comment_load_fail_view);
                    if (listener != null) {
                        if (loadTab == 2) {
                            listener.onCommentAction(8, null);
                        }
                        if (loadTab == 1) {
                            listener.onCommentAction(7, null);
                        }
                    }
                    break;
                case R.id.image_view:
                    openUserProfile((CommentModel) baseQuickAdapter.getItem(position));
                    break;
                case R.id.name:
                    openUserProfile((CommentModel) baseQuickAdapter.getItem(position));
                    break;
                case R.id.like:
                    if (view != null) {
                        if (view instanceof ImageView) {
                            // Acted on only when the tapped view is an ImageView.
                            toggleLike((ImageView) view, (CommentModel) baseQuickAdapter.getItem(position), position);
                        }
                    }
                    break;
                case R.id.content_containers:
                case R.id.quote_content:
                    // Taps on the content area or on the quote both go through onContentClick with
                    // the row's own comment.
                    onContentClick(view, (CommentModel) baseQuickAdapter.getItem(position));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the current user's own page when the author uid matches theirs and the author's page
     * otherwise; with nobody logged in every author opens the other-user page. Null comments or
     * authors are ignored.
     */
    private void openUserProfile(CommentModel commentModel) {
        if (commentModel != null && commentModel.getUser() != null) {
            MKUser loginUser = LoginManager.getCurrentUser();
            if (loginUser != null && loginUser.getUid() == commentModel.getUser().getUid()) {
                MyActivity.start(mContext);
            } else {
                OthersActivity.start(mContext, commentModel.getUser().getUid());
            }
        }
    }

    /**
     * The author gets the own-comment menu; anyone else triggers a reply (code 3).
     */
    private void onContentClick(final View view, final CommentModel comment) {
        MKUser loginUser = LoginManager.getCurrentUser();
        if (loginUser != null && comment.getUser() != null && comment.getUser().getUid() == loginUser.getUid()) {
            showOwnMenu(view, comment);
        } else if (listener != null && comment != null) {
            listener.onCommentAction(3, comment);
        }
    }

    /**
     * Shows the quoted parent only when it exists with non-empty content, prefixed by the parent
     * author's name in orange, which opens that author's profile when tapped.
     */
    private void bindParentQuote(TextView view, CommentModel commentModel) {
        if (commentModel.getParentComment() != null && !TextUtils.isEmpty(commentModel.getParentComment().getContent())) {
            view.setVisibility(View.VISIBLE);
            final CommentModel parent = commentModel.getParentComment();
            String nickName = "";
            if (parent.getUser() != null) {
                nickName = parent.getUser().getNick();
            }
            // LinkMovementMethod is what delivers taps to the ClickableSpan; the transparent
            // highlight hides the press color on the span.
            view.setHighlightColor(Color.TRANSPARENT);
            view.setMovementMethod(LinkMovementMethod.getInstance());
            // The spans cover exactly this prefix: for a nick of abc, " @abc:   " is 9 characters,
            // so indexes 0 to 9 are clickable and colored and the parent's text after it stays
            // plain.
            String name = " @" + nickName + ":   ";
            SpannableString spannableString = new SpannableString(name + parent.getContent());
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    // Keeps the default link paint but drops the underline.
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    openUserProfile(parent);
                }
            }, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(view.getContext(), R.color.color_orange_ffd023)), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(spannableString);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the model at once, before any server reply, then reports it. On unlike, the count is
     * lowered and code 6 is sent while hasLike is still 1, which is cleared afterwards; on like,
     * hasLike becomes 1 before code 5 is sent.
     */
    private void toggleLike(ImageView likeView, CommentModel comment, int position) {
        if (comment.getHasLike() == 1) {
            comment.setLikeCount(comment.getLikeCount() - 1);
            if (listener != null && comment != null) {
                listener.onCommentAction(6, comment);
            }
            likeView.setImageResource(R.drawable.comment_zan);
            comment.setHasLike(0);
        } else {
            comment.setLikeCount(comment.getLikeCount() + 1);
            comment.setHasLike(1);
            if (listener != null && comment != null) {
                listener.onCommentAction(5, comment);
            }
            likeView.setImageResource(R.drawable.comment_yi_zan);
        }
        //动画
        playLikeAnimation(likeView);

        // Redraws the row at the click position plus the header count so bindLikeCount shows the
        // new count and color.
        notifyItemChanged(getHeaderLayoutCount() + position);
    }

    private void playLikeAnimation(View view) {
        // Grows the icon from 70% to full size around its center over 300 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.7f, 1f, 0.7f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        view.startAnimation(scaleAnimation);
    }

    private void bindLikeCount(TextView view, CommentModel commentModel) {
        // Zero or negative counts hide the number; the text is orange when liked and white
        // otherwise.
        if (commentModel.getLikeCount() <= 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            if (commentModel.getHasLike() == 1) {
                view.setTextColor(ContextCompat.getColor(view.getContext(), R.color.color_orange_ffd023));
            } else {
                view.setTextColor(ContextCompat.getColor(view.getContext(), R.color.white));
            }
            long num = commentModel.getLikeCount();
            // Below 100000 the count is printed as a whole number, such as 99999.
            if (num < 100000) {
                view.setText(num + "");
            } else {
                // Dividing by 10000 always gives a terminating decimal, because 10000 has only the
                // factors 2 and 5, so divide needs no rounding mode before setScale.
                BigDecimal bigDecimal = new BigDecimal(num);
                // This turns counts of 100000 or more into units of 万 with one decimal place,
                // rounding half up. For example, 123456 becomes
                // "12.3万", while 150000 gives 15.0 and prints as "15万" because the int and float
                // values are equal.
                BigDecimal tenThousands = bigDecimal.divide(new BigDecimal(10000)).setScale(1, BigDecimal.ROUND_HALF_UP);
                int d = tenThousands.intValue();
                float f = tenThousands.floatValue();
                if (d == f) {
                    view.setText(d + "万");
                } else {
                    view.setText(f + "万");
                }
            }
        }
    }


    /**
     * Long presses open the own-comment menu for the author and the other-user menu for everyone
     * else; items that are not CommentModel open nothing.
     */
    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        Object object = baseQuickAdapter.getItem(position);
        if (object != null && object instanceof CommentModel) {
            final CommentModel comment = (CommentModel) object;
            MKUser loginUser = LoginManager.getCurrentUser();
            if (loginUser != null && comment.getUser() != null && comment.getUser().getUid() == loginUser.getUid()) {
                /**自己的回复**/
                showOwnMenu(view, comment);
            } else {
                /**其他人的回复**/
                showOtherMenu(view, comment);
            }
        }
        // Returning true consumes the long press.
        return true;
    }

    /**
     * Shows a delete-only popup by the pressed row. The popup sits above the content unless the
     * row's top has scrolled past the threshold, in which case it is anchored to the whole row and
     * drops below it. The row's content area stays selected until the popup closes.
     */
    private void showOwnMenu(final View view, final CommentModel comment) {
        final View contentView = findViewInParents(view, R.id.content);

        if (contentView != null) {
            /**获得内容布局的父布局**/
            View parentContainerView = findViewInParents(view, R.id.parent_container);
            boolean isTop = true;
            View targetView = contentView;
            // Without a parent_container the popup goes above the content.
            if (parentContainerView == null) {
                //当做在底部处理
                isTop = true;
                targetView = contentView;
            } else {
                int tab = (int) parentContainerView.getTag(R.id.parent_container);
                // The threshold is -5 pixels for ordinary rows and -200 for a section's first row
                // (tag 1), which also holds the title. A row whose top is at -100 therefore flips
                // the menu below, unless it is a titled row.
                int distance = -5;
                if (tab > 0) {
                    Log.d("CommentAdapter", "我是第一项----");
                    distance = -200;
                }
                Log.d("CommentAdapter", "getTop   " + parentContainerView.getTop());
                if (parentContainerView.getTop() < distance) {
                    Log.d("CommentAdapter", "使用itemView进行定位");
                    isTop = false;
                    targetView = parentContainerView;
                } else {
                    isTop = true;
                    targetView = contentView;
                }
            }
            //一点击就选中
            final View containersView = findViewInParents(view, R.id.content_containers);
            // Marks the content area selected while the popup is open; the dismiss listener clears
            // it.
            if (containersView != null) {
                containersView.setSelected(true);
            }
            // 加载布局
            final View outerView = ((LayoutInflater) targetView.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.pop_window_for_comment, null);
            final PopupWindow popupWindow = new PopupWindow(
                    outerView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // 点击删除
            View deleteBtn = outerView.findViewById(R.id.delete);
            // Delete closes the popup first, then reports code 1.
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    if (listener != null && comment != null) {
                        listener.onCommentAction(1, comment);
                    }
                }
            });
            // 显示
            try {
                // Measured before showing so the popup's size can be used for the offsets.
                outerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                Log.d("CommentAdapter", "   onMyReplyClicked  aboveContent---" + isTop);
                int x;
                int y = 0;
                if (isTop) {
                    // Centers the popup on the anchor: with an anchor 600 wide and a popup 200
                    // wide, x is 200.
                    x = targetView.getMeasuredWidth() / 2 - outerView.getMeasuredWidth() / 2;
                    // showAsDropDown places the popup below the anchor, so moving it up by the
                    // anchor's height plus its own sets it just above; heights of 80 and 60 give y
                    // = -140.
                    y = (-targetView.getMeasuredHeight() - outerView.getMeasuredHeight());
                    deleteBtn.setBackgroundResource(R.drawable.bg_comment_menu);
                } else {
                    x = targetView.getMeasuredWidth() / 2 - outerView.getMeasuredWidth() / 2;
                    // Below the row, y stays 0 and the background variant for that position is
                    // used.
                    deleteBtn.setBackgroundResource(R.drawable.bg_comment_menu_top);
                }
                popupWindow.showAsDropDown(targetView, x, y, Gravity.TOP);
                // Attached after showing; it clears the selection set above.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (containersView != null) {
                            containersView.setSelected(false);
                        }
                    }
                });
            } catch (Exception e) {
                //防止挂掉
            }
        }
    }

    /**
     * Same placement rules as showOwnMenu with reply, copy and report buttons; when the row has
     * scrolled past the threshold the anchor is the row's bottom divider instead of the whole row.
     */
    private void showOtherMenu(final View view, final CommentModel comment) {
        View contentView = findViewInParents(view, R.id.content);

        if (contentView != null) {
            /**获得内容布局的父布局**/
            View parentContainerView = findViewInParents(view, R.id.parent_container);
            boolean isTop = true;
            View targetView = contentView;
            if (parentContainerView == null) {
                //当做在底部处理
                isTop = true;
                targetView = contentView;
            } else {
                // Same thresholds as in showOwnMenu: -200 for a titled first row, -5 otherwise.
                int tab = (int) parentContainerView.getTag(R.id.parent_container);
                int distance = -5;
                if (tab > 0) {
                    distance = -200;
                }
                Log.d("CommentAdapter", "getTop   " + parentContainerView.getTop());
                if (parentContainerView.getTop() < distance) {
                    isTop = false;
                    targetView = findViewInParents(view, R.id.bottom_divider);
                } else {
                    isTop = true;
                    targetView = contentView;
                }
            }
            //一点击就选中
            final View containersView = findViewInParents(view, R.id.content_containers);
            if (containersView != null) {
                containersView.setSelected(true);
            }
            // 加载布局
            final View outerView = ((LayoutInflater) targetView.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.pop_window_others_comment, null);
            final PopupWindow popupWindow = new PopupWindow(
                    outerView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // 点击回复
            View replyBtn = outerView.findViewById(R.id.reply);
            // Each button closes the popup, then reports its code: reply 3, copy 4, report 2.
            replyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    if (listener != null && comment != null) {
                        listener.onCommentAction(3, comment);
                    }
                }
            });
            // 点击复制文字
            View copyText = outerView.findViewById(R.id.copy);
            copyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    if (listener != null && comment != null) {
                        listener.onCommentAction(4, comment);
                    }
                }
            });
            // 点击举报
            View btnReport = outerView.findViewById(R.id.report);
            btnReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    if (listener != null && comment != null) {
                        listener.onCommentAction(2, comment);
                    }
                }
            });
            // 显示
            try {
                outerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                // The background is set on the popup's own parent_container here, not on a single
                // button.
                View containerView = outerView.findViewById(R.id.parent_container);
                // x is computed once for both placements; y moves the popup above the anchor only
                // when isTop.
                int x = targetView.getMeasuredWidth() / 2 - outerView.getMeasuredWidth() / 2;
                int y = 0;
                if (isTop) {
                    y = (-targetView.getMeasuredHeight() - outerView.getMeasuredHeight());
                    containerView.setBackgroundResource(R.drawable.bg_comment_menu);
                } else {
                    containerView.setBackgroundResource(R.drawable.bg_comment_menu_top);
                }
                popupWindow.showAsDropDown(targetView, x, y, Gravity.TOP);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (containersView != null) {
                            containersView.setSelected(false);
                        }
                    }
                });
            } catch (Exception e) {
                //防止崩溃
            }
        }
    }

    /**
     * Looks for the id inside the given view first; if absent, climbs parents until it reaches a
     * parent_container or the top of the hierarchy, then searches that view's subtree. Returns
     * null when the id is not found there either.
     */
    private View findViewInParents(View view, int contentId) {
        View contentView = view.findViewById(contentId);
        //没有找到继续回溯
        if (contentView == null) {
            while (true) {
                //取父
                ViewParent parent = view.getParent();
                //不存在父布局时在最顶层查找
                if (parent == null) {
                    break;
                }
                view = (View) parent;
                if (view != null) {
                    // Stopping at parent_container keeps the search inside the pressed row, so the
                    // view found belongs to that row and not to a neighbor.
                    if (view.getId() == R.id.parent_container) {
                        break;
                    }
                    //继续回溯
                }
            }
            if (view == null) {
                contentView = view;
            } else {
                contentView = view.findViewById(contentId);
            }
        }
        return contentView;
    }
}
