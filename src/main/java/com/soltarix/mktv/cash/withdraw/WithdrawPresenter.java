/*
 * Sends withdrawal-related API requests and hands each result to the inherited value field when
 * that object implements the matching view interface. Each success callback first drops the result
 * if value is null. It then treats a null response as failure code -1 with an empty message, and a
 * non-zero response code as a failure carrying the server's code and message. History and
 * account-summary results go to CashMainView, while account save, account update and withdrawal
 * results go to WithdrawView. The requests are independent, and none of them waits for or reads
 * another's result.
 */
package com.soltarix.mktv.cash.withdraw;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.cash.contract.WithdrawContract;
import com.soltarix.mktv.cash.model.CashAccountDetail;
import com.soltarix.mktv.cash.model.WithdrawAccount;
import com.soltarix.mktv.cash.model.WithdrawHistory;
import com.soltarix.mktv.cash.model.WithdrawResult;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.common.markers.ActionMarker;

/**
 * 提现信息处理
 */

public class WithdrawPresenter extends Holder<ActionMarker> implements WithdrawContract.CashBaseView {


    /**
     * The marker is passed up to Holder, and the callbacks below read it back through the
     * inherited value field rather than through a field of this class.
     */
    public WithdrawPresenter(ActionMarker value) {
        super(value);
    }

    /**
     * Fetches one page of withdrawal history. The refresh flag is not sent to the server; it is
     * only passed through to onHistoryLoaded together with the list.
     */
    @Override
    public void updateState(final boolean refresh, int skip, int count) {
        // skip and count go out as request parameters, so the caller drives paging; nothing here
        // tracks the next offset.
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.quizWithdraws)
                .addParam("skip", skip)
                .addParam("count", count)
                .build()
                .getWithQuery(new JsonCallback<ResultData<WithdrawHistory>>() {
                    @Override
                    public void onSuccess(ResultData<WithdrawHistory> data, String message, int status) {
                        if (value != null) {
                            if (data != null) {
                                // Unlike the other requests, success here also needs a non-null
                                // data object and list. A code-0 reply with a null list is routed
                                // to onFailure with code 0 and the server message.
                                if (data.getCode() == 0 && data.getData() != null && data.getData().getList() != null) {
                                    if (value instanceof WithdrawContract.CashMainView) {
                                        ((WithdrawContract.CashMainView) value).onHistoryLoaded(data.getData().getList(), refresh);
                                    }
                                } else {
                                    // Calls this callback's own onFailure, so server-side errors
                                    // reach the view through onLoadError like any other failure.
                                    onFailure(data.getCode(), data.getMessage());
                                }
                            } else {
                                // Code -1 with an empty message marks a success callback that
                                // delivered no response object.
                                onFailure(-1, "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (value != null) {
                            // A value that implements neither expected interface gets no
                            // notification at all, whether the call succeeded or failed.
                            if (value instanceof WithdrawContract.CashMainView) {
                                ((WithdrawContract.CashMainView) value).onLoadError(code, message);
                            }
                        }
                    }
                });
    }

    /**
     * Despite its name, this method loads the account summary. It shows nothing itself and
     * delivers the result through onAccountLoaded.
     */
    @Override
    public void showLoading() {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.quizAccountInfo)
                .build()
                .getWithQuery(new JsonCallback<ResultData<CashAccountDetail>>() {
                    @Override
                    public void onSuccess(ResultData<CashAccountDetail> data, String message, int status) {
                        if (value != null) {
                            if (data != null) {
                                // Only the response code is checked, so onAccountLoaded can
                                // receive null when a reply has code 0 but no data.
                                if (data.getCode() == 0) {
                                    if (value instanceof WithdrawContract.CashMainView) {
                                        ((WithdrawContract.CashMainView) value).onAccountLoaded(data.getData());
                                    }
                                } else {
                                    onFailure(data.getCode(), data.getMessage());
                                }
                            } else {
                                onFailure(-1, "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (value != null) {
                            if (value instanceof WithdrawContract.CashMainView) {
                                ((WithdrawContract.CashMainView) value).onLoadError(code, message);
                            }
                        }
                    }
                });
    }

    /**
     * 加载提现信息
     */
    public void loadWithdrawAccount(String accountRealName, String account) {
        // Sends the real name and account with putWithQuery to the same endpoint that
        // submitWithdrawAccount posts to. Success goes to onAccountSaved.
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.quizWithdrawAccount)
                .addParam("account_real_name", accountRealName)
                .addParam("account", account)
                .build()
                .putWithQuery(new JsonCallback<ResultData<WithdrawAccount>>() {
                    @Override
                    public void onSuccess(ResultData<WithdrawAccount> data, String message, int status) {
                        if (value != null) {
                            if (data != null) {
                                if (data.getCode() == 0) {
                                    if (value instanceof WithdrawContract.WithdrawView) {
                                        ((WithdrawContract.WithdrawView) value).onAccountSaved(data.getData());
                                    }
                                } else {
                                    onFailure(data.getCode(), data.getMessage());
                                }
                            } else {
                                onFailure(-1, "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Both account requests share this handling, so the code and message are
                        // the only detail the view gets about whether a load or an update failed.
                        if (value != null) {
                            if (value instanceof WithdrawContract.WithdrawView) {
                                ((WithdrawContract.WithdrawView) value).onWithdrawError(code, message);
                            }
                        }
                    }
                });
    }

    /**
     * 保存提现信息
     */
    public void submitWithdrawAccount(String accountRealName, String account) {
        // Uses the same URL and parameters as loadWithdrawAccount but sends them with post, and
        // success goes to onAccountUpdated instead of onAccountSaved.
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.quizWithdrawAccount)
                .addParam("account_real_name", accountRealName)
                .addParam("account", account)
                .build()
                .post(new JsonCallback<ResultData<WithdrawAccount>>() {
                    @Override
                    public void onSuccess(ResultData<WithdrawAccount> data, String message, int status) {
                        if (value != null) {
                            if (data != null) {
                                if (data.getCode() == 0) {
                                    if (value instanceof WithdrawContract.WithdrawView) {
                                        ((WithdrawContract.WithdrawView) value).onAccountUpdated(data.getData());
                                    }
                                } else {
                                    onFailure(data.getCode(), data.getMessage());
                                }
                            } else {
                                onFailure(-1, "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (value != null) {
                            if (value instanceof WithdrawContract.WithdrawView) {
                                ((WithdrawContract.WithdrawView) value).onWithdrawError(code, message);
                            }
                        }
                    }
                });
    }

    /**
     * 提现
     */
    public void withdraw(String accountRealName, String account) {
        // Posts to the withdraw endpoint. A code-0 reply goes to onWithdrawResult even if its data
        // is null.
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.quizWithdraw)
                .build()
                .post(new JsonCallback<ResultData<WithdrawResult>>() {
                    @Override
                    public void onSuccess(ResultData<WithdrawResult> data, String message, int status) {
                        if (value != null) {
                            if (data != null) {
                                if (data.getCode() == 0) {
                                    if (value instanceof WithdrawContract.WithdrawView) {
                                        ((WithdrawContract.WithdrawView) value).onWithdrawResult(data.getData());
                                    }
                                } else {
                                    onFailure(data.getCode(), data.getMessage());
                                }
                            } else {
                                onFailure(-1, "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (value != null) {
                            if (value instanceof WithdrawContract.WithdrawView) {
                                ((WithdrawContract.WithdrawView) value).onWithdrawError(code, message);
                            }
                        }
                    }
                });
    }
}
