/*
 * Declares the listener for the task list screen, reporting loaded tasks, a received award, or an
 * error code with message.
 */
package com.soltarix.mktv.usercentre.profile;

import com.soltarix.mktv.usercentre.model.AwardAllGet;
import com.soltarix.mktv.usercentre.model.TaskRecord;

import java.util.List;

public class TaskCallbacks {

    public interface TaskListener {
        void onTasksLoaded(List<TaskRecord> tasks);
        void onAwardReceived(AwardAllGet get);
        void onTaskError(int code, String msg);
    }

}
