/*
 * Pairs the two sides of the user search: the data source the presenter calls, and the view it
 * reports back to with one success and one error method.
 */
package com.soltarix.mktv.search.presenter;

import com.soltarix.mktv.api.request.DataCallback;
import com.soltarix.mktv.search.model.SearchUserInfo;

public interface SearchContract {
    interface SearchDataSource {
        /**
         * 搜索用户
         */
        void httpSearchUserList(String keyword, int limit, int skip, DataCallback<SearchUserInfo> callback);
    }

    interface SearchView {
        void onSuccess(SearchUserInfo userInfo);

        void onError(int error, String message);
    }
}
