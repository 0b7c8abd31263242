/*
 * Holds a finished match's rank list of GamingUser entries, plus game, room and pk ids, a result
 * code and reason, and two locally set values: the caller's uid and a GameBean. markUsersRelation
 * tags each ranked user as self, mate or opponent, and getMateUser and updateRewardInfo read those
 * tags, so it must run first. updateRewardInfo copies bonus amounts from a GameRewardInfo onto
 * matching users. The only declared constructor reads from a Parcel, in the same order
 * writeToParcel writes, with the rank list last.
 */
package com.soltarix.mktv.game.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GameResultMsg implements Parcelable{
    private int seq;
    private int game_id;
    private String room_id;
    private int pk_id;
    private int result = 0;
    private int result_reason = 0;
    /**
     * Starts as an empty list, so the loops below see no elements rather than null on a fresh
     * instance. setRank stores the caller's list reference itself.
     */
    private ArrayList<GamingUser> rank = new ArrayList<>();
    // 本地设置
    private int myId;
    private GameBean gameBean;

    protected GameResultMsg(Parcel in) {
        this.game_id = in.readInt();
        this.seq = in.readInt();
        this.room_id = in.readString();
        this.pk_id = in.readInt();
        this.result = in.readInt();
        this.result_reason = in.readInt();
        this.myId = in.readInt();
        this.gameBean = in.readParcelable(GameBean.class.getClassLoader());
        if (this.rank == null) {
            this.rank = new ArrayList<>();
        }
        // readList appends into the existing rank list. It comes last because writeList is the
        // last write in writeToParcel.
        in.readList(this.rank, GamingUser.class.getClassLoader());
    }
    public int getSeq() {
        return seq;
    }
    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public int getPk_id() {
        return pk_id;
    }

    public void setPk_id(int pk_id) {
        this.pk_id = pk_id;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getResult_reason() {
        return result_reason;
    }

    public void setResult_reason(int result_reason) {
        this.result_reason = result_reason;
    }

    public List<GamingUser> getRank() {
        return rank;
    }

    public void setRank(ArrayList<GamingUser> rank) {
        this.rank = rank;
    }

    public GameBean getGameBean() {
        return gameBean;
    }

    public void setGameBean(GameBean gameBean) {
        this.gameBean = gameBean;
    }

    /**
     * 标注与游戏用户的关系
     */
    public void markUsersRelation(int myId,int pkId){
        // Stores myId for getMyId, then tags every non-null user. The self test runs first, so if
        // myId equals pkId that user is tagged self. Example: uids 5, 7, 9 with myId 5 and pkId 7
        // give SELF, MATE, OPPONENT.
        this.myId=myId;
        int size = rank.size();
        for (int i = 0; i < size; i++) {
            GamingUser user=rank.get(i);
            if(user!=null){
                if(user.getUid()==myId){
                    user.setIs_self(GamingUser.SYMBOL_SELF);
                }else if(user.getUid()==pkId){
                    user.setIs_self(GamingUser.SYMBOL_MATE);
                }else{
                    user.setIs_self(GamingUser.SYMBOL_OPPONENT);
                }
            }

        }
    }
    /**
     * 得到PK的对手
     */
    public GamingUser getMateUser(){
        // Scans rank in order and stops at the first entry tagged SYMBOL_MATE. An empty rank
        // returns null.
        GamingUser gamingUser=null;
        for (int i = 0; i < rank.size(); i++) {
            gamingUser=rank.get(i);
            if(rank.get(i).getIs_self()==GamingUser.SYMBOL_MATE){
                break;
            }
        }
        return  gamingUser;
    }

    public GamingUser getUser(int uid){
        GamingUser gamingUser=null;
        for (int i = 0; i < rank.size(); i++) {
            gamingUser=rank.get(i);
            if(rank.get(i).getUid()==uid){
                break;
            }
        }
        return  gamingUser;
    }

    public int getMyId(){
        return myId;
    }

    /**
     * Does nothing when rewardInfo or its list is null, or when result is 3. With result 1 only
     * self and mate users receive a bonus; otherwise only opponents do. Example: self 5, mate 7,
     * opponent 9 and list {5:20, 9:10}. Result 1 sets user 5 to 20; result 2 sets user 9 to 10.
     * When a uid repeats in the list, the later entry wins.
     */
    public void updateRewardInfo(GameRewardInfo rewardInfo){
        if(rewardInfo!=null&&rewardInfo.getList()!=null){
            if(result==3){
                return;
            }
            List<GameRewardInfo.ListBean> list = rewardInfo.getList();
            if(rank!=null&&rank.size()>0){
                for (GamingUser gamingUser : rank) {
                    if(result==1){
                        if(gamingUser.getIs_self()==GamingUser.SYMBOL_MATE||gamingUser.getIs_self()==GamingUser.SYMBOL_SELF){
                            for (GameRewardInfo.ListBean bean : list) {
                                 if(bean.getUid()==gamingUser.getUid()){
                                     gamingUser.setAdd_bonus(bean.getAdd_bonus());
                                 }
                             }
                        }

                    }else {
                        if(gamingUser.getIs_self()==GamingUser.SYMBOL_OPPONENT){
                            for (GameRewardInfo.ListBean bean : list) {
                                if(bean.getUid()==gamingUser.getUid()){
                                    gamingUser.setAdd_bonus(bean.getAdd_bonus());
                                }
                            }
                        }
                    }
                }

            }
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.game_id);
        dest.writeInt(this.seq);
        dest.writeString(this.room_id);
        dest.writeInt(this.pk_id);
        dest.writeInt(this.result);
        dest.writeInt(this.result_reason);
        dest.writeInt(this.myId);
        dest.writeParcelable(this.gameBean, flags);
        dest.writeList(this.rank);
    }

    public static final Parcelable.Creator<GameResultMsg> CREATOR = new Parcelable.Creator<GameResultMsg>() {
        @Override
        public GameResultMsg createFromParcel(Parcel source) {
            return new GameResultMsg(source);
        }

        @Override
        public GameResultMsg[] newArray(int size) {
            return new GameResultMsg[size];
        }
    };
}
