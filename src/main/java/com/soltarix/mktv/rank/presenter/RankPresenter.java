/*
 * Connects a rank screen to RankModel. Each load method starts a request and, on success, stamps
 * every returned row with its list type and with whether it is relative to a user, then passes the
 * list to the held view. Failures are forwarded unchanged as a code and message. The view sits in
 * the inherited value field; each callback checks it for null, and detach clears it.
 */
package com.soltarix.mktv.rank.presenter;

import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.rank.model.IRankModel;
import com.soltarix.mktv.rank.model.RankCallBack;
import com.soltarix.mktv.rank.model.RankItemBean;
import com.soltarix.mktv.rank.model.RankModel;

import java.util.List;

public class RankPresenter extends Holder<RankContract.RankView> {
    /**
     * Always a RankModel, created in the constructor.
     */
    private IRankModel model;

    /**
     * The model is fixed here, and the listener constructor also ends up here.
     */
    public RankPresenter(RankContract.RankView value) {
        super(value);
        model = new RankModel();
    }

    /**
     * For views that take the rows as RankView.RankItemsListener: a failure reaches
     * onRequestFailed.
     */
    public RankPresenter(final RankView.RankItemsListener listener) {
        // Adapts the listener to RankView, so the rest of the presenter deals with a single view
        // type.
        this(new RankContract.RankView() {
            @Override
            public void onRankLoaded(List<RankItemBean> rankItemBeanList) {
                listener.onRankLoaded(rankItemBeanList);
            }

            @Override
            public void onRankFailed(int code, String msg) {
                listener.onRequestFailed(code, msg);
            }
        });
    }

    /**
     * A list of the given type around one user, e.g. ("user", "total", uid, 3, 0) for the top
     * three of a user's fans.
     */
    public void loadRankList(final String type, String range, final String userId, int limit, int skip) {
        model.getRankListByType(type, range, userId, limit, skip, new RankCallBack() {
            @Override
            public void loadDataSuccess(List<RankItemBean> rankItemBeanList) {
                // Results may arrive after detach; when no view is held they are skipped.
                if (value != null) {
                    for (RankItemBean bean : rankItemBeanList) {
                        bean.setType(type);
                        // Rows count as relative only when a user id was given, so
                        // loadRankList(..., null, ...) marks every row false, just as
                        // loadRankByType does.
                        bean.setRelativeUserId(userId != null);
                    }
                    value.onRankLoaded(rankItemBeanList);
                }
            }

            @Override
            public void loadDataFail(int code, String msg) {
                // The failure is forwarded without touching any rows and without a retry.
                if (value != null) {
                    value.onRankFailed(code, msg);
                }
            }
        });
    }

    public void loadRankByType(String type, String range, int limit, int skip) {
        // Passes null as the user id, so every row is marked as not relative to a user.
        model.getRankListByType(type, range, null, limit, skip, new RankCallBack() {
            @Override
            public void loadDataSuccess(List<RankItemBean> rankItemBeanList) {
                if (value != null) {
                    for (RankItemBean bean : rankItemBeanList) {
                        bean.setType(type);
                        bean.setRelativeUserId(false);
                    }
                    value.onRankLoaded(rankItemBeanList);
                }
            }

            @Override
            public void loadDataFail(int code, String msg) {
                if (value != null) {
                    value.onRankFailed(code, msg);
                }
            }
        });
    }

    public void loadRankByUserId(int userId, String range, int limit, int skip) {
        model.getRankListByUserId(userId, range, limit, skip, new RankCallBack() {
            @Override
            public void loadDataSuccess(List<RankItemBean> rankItemBeanList) {
                if (value != null) {
                    for (RankItemBean rankItemBean : rankItemBeanList) {
                        // Rows from the by-user request are always tagged "fans" and marked
                        // relative, whatever the range.
                        rankItemBean.setType("fans");
                        rankItemBean.setRelativeUserId(true);
                    }
                    value.onRankLoaded(rankItemBeanList);
                }
            }

            @Override
            public void loadDataFail(int code, String msg) {
                if (value != null) {
                    value.onRankFailed(code, msg);
                }
            }
        });
    }

    /**
     * The rank of the fans of one user, as the user-centre header asks for it.
     */
    public void loadRank(int userId, String range, int limit, int skip) {
        // An alias only; it shares the tagging done by loadRankByUserId.
        loadRankByUserId(userId, range, limit, skip);
    }

    /**
     * Drops the view, so answers arriving after its screen closed are ignored.
     */
    public void detach() {
        clear();
    }
}
