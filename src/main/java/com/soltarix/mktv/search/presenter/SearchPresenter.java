/*
 * Connects a SearchView to a SearchModel. searchUsers forwards the query, then relays either the
 * single SearchUserInfo result or the failure code and message to the view passed to the
 * constructor, reached here through the inherited value field.
 */
package com.soltarix.mktv.search.presenter;

import com.soltarix.mktv.api.request.DataCallback;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.search.model.SearchModel;
import com.soltarix.mktv.search.model.SearchUserInfo;

import java.util.List;

public class SearchPresenter extends Holder<SearchContract.SearchView> {

    private SearchContract.SearchDataSource dataSource;

    public SearchPresenter(SearchContract.SearchView value) {
        super(value);
        // The data source is always a new SearchModel; the constructor takes no other source.
        dataSource = new SearchModel();
    }

    public void searchUsers(String keyword, int limit, int skip) {
        dataSource.httpSearchUserList(keyword, limit, skip, new DataCallback<SearchUserInfo>() {
            @Override
            public void onSuccess(SearchUserInfo searchUserInfo) {
                // Each callback checks value before use, so a null view just drops the result.
                if (value != null) {
                    value.onSuccess(searchUserInfo);
                }
            }

            @Override
            public void onListSuccess(List<SearchUserInfo> list) {
                if (value != null) {

                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (value != null) {
                    value.onError(code, message);
                }
            }
        });
    }
}
