/*
 * Holds the sign-in and task data returned as JSON, mapped by Gson through the snake_case keys in
 * the @SerializedName tags, and lets it pass between Android components as a Parcelable. The outer
 * object holds two counters and two lists, and each Task can hold one nested Attachment. A Parcel
 * is read by position, so in every class writeToParcel and the Parcel constructor must handle the
 * same fields in the same order. Lists are written with writeTypedList and rebuilt through each
 * nested type's CREATOR, so Task and Sign must each keep a CREATOR field.
 */
package com.soltarix.mktv.usercentre.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskBean implements Parcelable {

    @SerializedName("sign_days")
    private int signDays;
    /**
     * Kept as an int, as the JSON delivers it; this class gives its values no meaning.
     */
    @SerializedName("is_sign_today")
    private int isSignToday;
    /**
     * Stays null when the JSON has no such key, because Gson leaves unmatched fields at their
     * defaults.
     */
    @SerializedName("task_list")
    private List<Task> taskList;
    /**
     * A null list survives parceling: writeTypedList writes a -1 length, and createTypedArrayList
     * turns that back into null.
     */
    @SerializedName("sign_list")
    private List<Sign> signList;

    public int getSignDays() {
        return signDays;
    }

    public void setSignDays(int signDays) {
        this.signDays = signDays;
    }

    public int getIsSignToday() {
        return isSignToday;
    }

    public void setIsSignToday(int isSignToday) {
        this.isSignToday = isSignToday;
    }

    public List<Task> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<Task> taskList) {
        this.taskList = taskList;
    }

    public List<Sign> getSignList() {
        return signList;
    }

    public void setSignList(List<Sign> signList) {
        this.signList = signList;
    }

    @Override
    public int describeContents() {
        // Zero, because none of these fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor below; adding a field means adding it
        // at the same position in both places.
        dest.writeInt(this.signDays);
        dest.writeInt(this.isSignToday);
        dest.writeTypedList(this.taskList);
        dest.writeTypedList(this.signList);
    }

    /**
     * Gson uses this no-argument constructor to build the object before it fills in the fields.
     */
    public TaskBean() {
    }

    protected TaskBean(Parcel in) {
        this.signDays = in.readInt();
        this.isSignToday = in.readInt();
        // Builds a new ArrayList from the typed entries, or null if a -1 length was written.
        this.taskList = in.createTypedArrayList(Task.CREATOR);
        this.signList = in.createTypedArrayList(Sign.CREATOR);
    }

    /**
     * Android looks up this static CREATOR by name to rebuild a TaskBean from a Parcel or to
     * allocate typed arrays.
     */
    public static final Creator<TaskBean> CREATOR = new Creator<TaskBean>() {
        @Override
        public TaskBean createFromParcel(Parcel source) {
            return new TaskBean(source);
        }

        @Override
        public TaskBean[] newArray(int size) {
            return new TaskBean[size];
        }
    };

    /**
     * One task with its progress and reward; the int constants name task-type codes, but nothing
     * in this class compares taskType with them.
     */
    public static class Task implements Parcelable {

        static public final int FINSH_ALL = 1;      // 完成所有任务
        static public final int START_APP = 2;      // 打开APP
        static public final int PLAY_LIVE = 3;      // 观看直播
        static public final int PLAY_MELEE = 4;     // 观看乱斗直播
        static public final int PLAY_1V1 = 5;       // 观看1v1直播
        static public final int INVITE_FRIEND = 6;  // 邀请好友
        static public final int RECHARGE = 7;       // 充值

        @SerializedName("task_id")
        private int taskId;

        @SerializedName("task_type")
        private int taskType;

        @SerializedName("task_name")
        private String taskName; // 任务名称

        @SerializedName("task_desc")
        private String taskDesc;

        @SerializedName("task_count")
        private int taskCount;  // 任务次数

        @SerializedName("completed_count")
        private int completedCount; // 已完成任务次数

        @SerializedName("is_received")
        private int isReceived; // 是否已领取

        @SerializedName("item_id")
        private int itemId; // 任务奖励道具

        @SerializedName("item_count")
        private int itemCount;

        private Attachment attachment;

        public int getTaskId() {
            return taskId;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public int getTaskType() {
            return taskType;
        }

        public void setTaskType(int taskType) {
            this.taskType = taskType;
        }

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public String getTaskDesc() {
            return taskDesc;
        }

        public void setTaskDesc(String taskDesc) {
            this.taskDesc = taskDesc;
        }

        public int getTaskCount() {
            return taskCount;
        }

        public void setTaskCount(int taskCount) {
            this.taskCount = taskCount;
        }

        public int getCompletedCount() {
            return completedCount;
        }

        public void setCompletedCount(int completedCount) {
            this.completedCount = completedCount;
        }

        public int getIsReceived() {
            return isReceived;
        }

        public void setIsReceived(int isReceived) {
            this.isReceived = isReceived;
        }

        public int getItemId() {
            return itemId;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public int getItemCount() {
            return itemCount;
        }

        public void setItemCount(int itemCount) {
            this.itemCount = itemCount;
        }

        public Attachment getAttachment() {
            return attachment;
        }

        public void setAttachment(Attachment attachment) {
            this.attachment = attachment;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.taskId);
            dest.writeInt(this.taskType);
            dest.writeString(this.taskName);
            dest.writeString(this.taskDesc);
            dest.writeInt(this.taskCount);
            dest.writeInt(this.completedCount);
            dest.writeInt(this.isReceived);
            dest.writeInt(this.itemId);
            dest.writeInt(this.itemCount);
            // writeParcelable records the class name before the data, and a null attachment is
            // written as a null marker that reads back as null.
            dest.writeParcelable(this.attachment, flags);
        }

        public Task() {
        }

        protected Task(Parcel in) {
            this.taskId = in.readInt();
            this.taskType = in.readInt();
            this.taskName = in.readString();
            this.taskDesc = in.readString();
            this.taskCount = in.readInt();
            this.completedCount = in.readInt();
            this.isReceived = in.readInt();
            this.itemId = in.readInt();
            this.itemCount = in.readInt();
            // The Attachment class loader lets readParcelable find Attachment.CREATOR from the
            // stored class name.
            this.attachment = in.readParcelable(Attachment.class.getClassLoader());
        }

        public static Creator<Task> CREATOR = new Creator<Task>() {
            @Override
            public Task createFromParcel(Parcel source) {
                return new Task(source);
            }

            @Override
            public Task[] newArray(int size) {
                return new Task[size];
            }
        };
    }

    public static class Sign implements Parcelable {

        private int day;

        @SerializedName("item_id")
        private int itemId;

        @SerializedName("item_count")
        private int itemCount;

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public int getItemId() {
            return itemId;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public int getItemCount() {
            return itemCount;
        }

        public void setItemCount(int itemCount) {
            this.itemCount = itemCount;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Three ints, read back in the same order by the constructor below.
            dest.writeInt(this.day);
            dest.writeInt(this.itemId);
            dest.writeInt(this.itemCount);
        }

        public Sign() {
        }

        protected Sign(Parcel in) {
            this.day = in.readInt();
            this.itemId = in.readInt();
            this.itemCount = in.readInt();
        }

        public static final Creator<Sign> CREATOR = new Creator<Sign>() {
            @Override
            public Sign createFromParcel(Parcel source) {
                return new Sign(source);
            }

            @Override
            public Sign[] newArray(int size) {
                return new Sign[size];
            }
        };
    }

    /**
     * Carries a single game id taken from the "game_id" key; a Task parcels it as a nested
     * Parcelable.
     */
    public static class Attachment implements Parcelable {

        @SerializedName("game_id")
        private int gameId;

        public int getGameId() {
            return gameId;
        }

        public void setGameId(int gameId) {
            this.gameId = gameId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.gameId);
        }

        public Attachment() {
        }

        protected Attachment(Parcel in) {
            this.gameId = in.readInt();
        }

        public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
            @Override
            public Attachment createFromParcel(Parcel source) {
                return new Attachment(source);
            }

            @Override
            public Attachment[] newArray(int size) {
                return new Attachment[size];
            }
        };
    }
}
