/* Plain stand-in for JMessage's UserInfo (see JMessageClient.java): the called members only. */
package cn.jpush.im.android.api.model;

public class UserInfo {
    public enum Field {
        nickname, birthday, signature, gender, region, address, extras
    }

    public enum Gender {
        unknown, male, female;

        public static Gender get(Integer value) {
            return value == null || value < 0 || value >= values().length ? unknown : values()[value];
        }
    }

    protected long userID;
    protected String userName;
    protected String appKey;
    protected String nickname;
    protected String notename;
    protected String noteText;
    protected String signature;
    protected String region;
    protected String address;
    protected Gender gender = Gender.unknown;
    protected int noDisturb;
    protected int mTime;

    public UserInfo() {
    }

    public UserInfo(String userName, String appKey) {
        this.userName = userName;
        this.appKey = appKey;
    }

    public long getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getNoDisturb() {
        return noDisturb;
    }

    public int getmTime() {
        return mTime;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNotename(String notename) {
        this.notename = notename;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }
}
