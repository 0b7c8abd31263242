/*
 * Loads the user's task list and claims a task's award from the server, reporting to a held
 * TaskListener. loadTasks sends a GET and hands the list from a code 0 answer to onTasksLoaded.
 * receiveAward posts the task id and hands the award data to onAwardReceived. Non-zero codes
 * report the server's code and message, and transport failures report the client's, all through
 * onTaskError. detach stops delivery of answers that arrive later.
 */
package com.soltarix.mktv.usercentre.profile;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.usercentre.model.AwardAllGet;
import com.soltarix.mktv.usercentre.model.TaskRecord;

import java.util.List;

public class TaskPresenter extends Holder<TaskCallbacks.TaskListener> {

    public TaskPresenter(TaskCallbacks.TaskListener value) {
        super(value);
    }

    /**
     * No paging parameters are sent, so the list is whatever single response the server returns.
     */
    public void loadTasks(){
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.taskTaskList)
                .build()
                .getWithQuery(new JsonCallback<ResultData<ListData<TaskRecord>>>() {
                    @Override
                    public void onSuccess(ResultData<ListData<TaskRecord>> body, String code, int requestCode) {

                        if(body.getCode() == 0 ) {
                            if(value != null) {
                                // The list is forwarded as returned, without copying.
                                List<TaskRecord> tasks = body.getData().getList();
                                value.onTasksLoaded(tasks);
                            }
                        }else {
                            if(value != null) {
                                value.onTaskError(body.getCode(), body.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {

                        if(value != null){
                            value.onTaskError(code, errorMsg);
                        }
                    }
                });

    }

    /**
     * taskId is sent as task_id with the POST request.
     */
    public void receiveAward(int taskId){
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.taskReceiveTask)
                .addParam("task_id", taskId)
                .build()
                .post(new JsonCallback<ResultData<AwardAllGet>>() {
                    @Override
                    public void onSuccess(ResultData<AwardAllGet> body, String code, int requestCode) {

                        // The award data from a code 0 answer is forwarded without a null check.
                        if(body.getCode() == 0) {
                            if(value != null){
                                value.onAwardReceived(body.getData());
                            }
                        }else {
                            if(value != null){
                                value.onTaskError(body.getCode(), body.getMessage());
                            }
                        }

                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {

                        // Both request types share this failure route, so the listener's error
                        // handling covers loading and claiming alike.
                        if(value != null){
                            value.onTaskError(code, errorMsg);
                        }
                    }
                });
    }

    /**
     * Drops the listener, so answers that arrive after the screen is gone are not delivered.
     */
    public void detach() {
        clear();
    }
}
