/*
 * Fetches the drama list, keeps only entries whose id is all digits and differs from the last
 * pick, and hands a random one of them to the view; server errors, transport failures and an empty
 * pool all become messages instead. lastDramaId is the only state kept between calls. If the only
 * valid drama is the one picked last time, the user gets a message rather than the same drama
 * again.
 */
package com.soltarix.mktv.shortvideo.presenter;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.shortvideo.bean.DramaItemBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Swaps the recording screen's drama for another one from the drama list, never the one shown
 * last time while there is another to pick.
 */
public class ChangeDramaPresenter {
    private final DramaContract.DramaView view;
    private final Random random = new Random();
    /**
     * Id of the drama handed out last; null until the first successful pick, so the first call
     * excludes nothing.
     */
    private String lastDramaId;

    public ChangeDramaPresenter(DramaContract.DramaView view) {
        this.view = view;
    }

    public void changeDrama() {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.shortVideoDramaList).build()
                .getWithQuery(new JsonCallback<ResultData<ListData<DramaItemBean>>>() {
                    @Override
                    public void onSuccess(ResultData<ListData<DramaItemBean>> result, String raw, int code) {
                        // A non-zero code or missing data shows the server's message, or a fixed
                        // text when nothing could be parsed at all.
                        if (result == null || result.getCode() != 0 || result.getData() == null) {
                            view.showMessage(result == null ? "获取剧本失败" : result.getMessage());
                            return;
                        }
                        List<DramaItemBean> candidates = new ArrayList<>();
                        // A null list is treated as empty, which leads to the no-other-drama
                        // message below.
                        for (DramaItemBean bean : result.getData().getList() == null ? new ArrayList<DramaItemBean>() : result.getData().getList()) {
                            // The digits check keeps only ids that Integer.parseInt below can
                            // read. For example, ids "5", "7" and "x" with lastDramaId "5" leave
                            // only "7" as a candidate.
                            if (bean.getDramaID() != null && bean.getDramaID().matches("\\d+")
                                    && !bean.getDramaID().equals(lastDramaId)) {
                                candidates.add(bean);
                            }
                        }
                        if (candidates.isEmpty()) {
                            view.showMessage("没有其他剧本了");
                            return;
                        }
                        DramaItemBean pick = candidates.get(random.nextInt(candidates.size()));
                        // Recorded before the view is told, so the next call already excludes this
                        // pick.
                        lastDramaId = pick.getDramaID();
                        view.onDramaChanged(pick.getTopicID(), Integer.parseInt(pick.getDramaID()), pick.getDramaTitle(), pick.getTopicTitle());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Transport failures pass their message straight to the view.
                        view.showMessage(msg);
                    }
                });
    }
}
