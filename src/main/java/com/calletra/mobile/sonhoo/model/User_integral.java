/*
 * Carries a user's points figures, activity counters, status codes and profile text, and can be
 * flattened into an Android Parcel and rebuilt from one. writeToParcel writes the fields in a
 * fixed sequence, and the Parcel constructor reads them back through the setters in that same
 * sequence; CREATOR calls that constructor when Android unpacks the object. Parcel values carry no
 * names, so the two sequences must change together, or every field after a mismatch is read into
 * the wrong place.
 */
package com.calletra.mobile.sonhoo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class User_integral implements Parcelable {

    /**
     * The point totals are independent ints; nothing here keeps availablePoints equal to
     * totalPoints minus usedPoints.
     */
    private int totalPoints;
    private int usedPoints;
    private int availablePoints;
    private int signInDays;

    private int taskCount;
    private int exchangeCount;
    private int inviteCount;
    private int status;
    private int type;
    private int rewardPoints;
    private int level;
    private int rank;

    private String remark;
    private String nickname;
    private String avatarUrl;

    /**
     * The empty constructor leaves every int at 0 and every string null.
     */
    public User_integral() {    }

    /**
     * Reads 15 values: two strings, nine ints, one string, then three ints, matching writeToParcel
     * one for one. A null string written there comes back as null.
     */
    public User_integral(Parcel parcel) {
        setNickname(parcel.readString());
        setAvatarUrl(parcel.readString());
        setTotalPoints(parcel.readInt());
        setUsedPoints(parcel.readInt());
        setAvailablePoints(parcel.readInt());
        setSignInDays(parcel.readInt());
        setLevel(parcel.readInt());
        setRank(parcel.readInt());

        setTaskCount(parcel.readInt());
        setExchangeCount(parcel.readInt());
        setInviteCount(parcel.readInt());

        setRemark(parcel.readString());
        setStatus(parcel.readInt());
        setType(parcel.readInt());
        setRewardPoints(parcel.readInt());

    }

    /**
     * Android finds this public static field by the exact name CREATOR when unpacking a parcel of
     * this type.
     */
    public static final Creator<User_integral> CREATOR = new UserIntegralCreator();

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUsedPoints(int usedPoints) {
        this.usedPoints = usedPoints;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setAvailablePoints(int availablePoints) {
        this.availablePoints = availablePoints;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSignInDays(int signInDays) {
        this.signInDays = signInDays;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors.
        return 0;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public void setExchangeCount(int exchangeCount) {
        this.exchangeCount = exchangeCount;
    }

    public void setInviteCount(int inviteCount) {
        this.inviteCount = inviteCount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRewardPoints(int rewardPoints) {
        this.rewardPoints = rewardPoints;
    }

    /**
     * Any field added to the class has to be written here and read at the same position in the
     * Parcel constructor, or it is lost or misplaced when the object is unpacked.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
        dest.writeString(avatarUrl);
        dest.writeInt(totalPoints);
        dest.writeInt(usedPoints);
        dest.writeInt(availablePoints);
        dest.writeInt(signInDays);
        dest.writeInt(level);
        dest.writeInt(rank);

        dest.writeInt(taskCount);
        dest.writeInt(exchangeCount);
        dest.writeInt(inviteCount);

        dest.writeString(remark);
        dest.writeInt(status);
        dest.writeInt(type);
        dest.writeInt(rewardPoints);
    }

}
