package cn.jpush.im.android.internal;

import android.text.TextUtils;

import java.io.File;
import java.util.Map;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.progress.AvatarUtils;

/** A chat user as the user table keeps it: the profile plus the local marks (star, blacklist, notes). */
public class UserEntity extends UserInfo {
    private String avatar;
    private String avatarPath;
    private String thumbnail;
    private String birthday;
    /**
     * Never null, because setGenderValue turns null into an empty string.
     */
    private String genderValue = "";
    private String profileAttribute;
    private String customField;
    private Map<String, String> userExtras;
    private int star;
    private int blacklist;
    private int userFlag;
    private boolean friend;
    private boolean noteFlag;

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNotename() {
        return notename;
    }

    public String getNoteText() {
        return noteText;
    }

    public String getSignature() {
        return signature;
    }

    public String getRegion() {
        return region;
    }

    public String getAddress() {
        return address;
    }

    public void setGender(int gender) {
        // The int is mapped through Gender.get before it is set.
        setGender(Gender.get(gender));
    }

    public String getGenderValue() {
        return genderValue;
    }

    public void setGenderValue(String genderValue) {
        this.genderValue = genderValue == null ? "" : genderValue;
    }

    public void setNoDisturb(int noDisturb) {
        this.noDisturb = noDisturb;
    }

    public void setmTime(int mTime) {
        this.mTime = mTime;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatarMediaId(String mediaId) {
        // Writes the same field as setAvatar.
        this.avatar = mediaId;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    /** The avatar file when it was downloaded. */
    public File getAvatarFile() {
        // A downloaded file at avatarPath wins. If that file is gone, the local file for the
        // avatar is used, or null when no avatar is set.
        if (avatarPath != null && new File(avatarPath).exists()) {
            return new File(avatarPath);
        }
        return avatar == null ? null : AvatarUtils.getLocalAvatarFile(avatar);
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = String.valueOf(birthday);
    }

    public String getProfileAttribute() {
        return profileAttribute;
    }

    public void setProfileAttribute(String profileAttribute) {
        this.profileAttribute = profileAttribute;
    }

    public String getCustomField() {
        return customField;
    }

    public void setCustomField(String customField) {
        this.customField = customField;
    }

    public void setUserExtras(Map<String, String> userExtras) {
        this.userExtras = userExtras;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setStarred(int star) {
        // Writes the same field as setStar.
        this.star = star;
    }

    public int getBlacklist() {
        return blacklist;
    }

    public void setBlacklist(int blacklist) {
        this.blacklist = blacklist;
    }

    public void setBlocked(int blocked) {
        // Writes the same field as setBlacklist.
        this.blacklist = blocked;
    }

    public void setUserFlag(int userFlag) {
        this.userFlag = userFlag;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public void setNoteFlag(boolean noteFlag) {
        this.noteFlag = noteFlag;
    }

    /** The note name (when asked for and set), else the nickname, else the user name. */
    public String getDisplayName(boolean withNote) {
        // isEmpty covers both null and "", so an empty note name falls through to the nickname,
        // and an empty nickname to the user name.
        if (withNote && !TextUtils.isEmpty(notename)) {
            return notename;
        }
        return !TextUtils.isEmpty(nickname) ? nickname : userName;
    }

    public String getDisplayName() {
        // The note name counts by default.
        return getDisplayName(true);
    }

    public String resolveDisplayName(boolean withNote) {
        return getDisplayName(withNote);
    }

    /** Takes the other's profile; the blacklist, no-disturb and note marks only when asked to. */
    public void mergeFrom(UserEntity other, boolean withBlacklist, boolean withNoDisturb, boolean withNotes) {
        // Profile fields are copied even when the other's are null, so nulls overwrite ours. The
        // ids, user name, app key, userFlag, avatarPath, thumbnail, userExtras and noteFlag are
        // never taken.
        nickname = other.nickname;
        signature = other.signature;
        region = other.region;
        address = other.address;
        gender = other.gender;
        genderValue = other.genderValue;
        avatar = other.avatar;
        birthday = other.birthday;
        profileAttribute = other.profileAttribute;
        customField = other.customField;
        star = other.star;
        mTime = other.mTime;
        if (withBlacklist) {
            blacklist = other.blacklist;
        }
        if (withNoDisturb) {
            noDisturb = other.noDisturb;
        }
        if (withNotes) {
            // The friend mark goes with the notes, not with the profile.
            friend = other.friend;
            notename = other.notename;
            noteText = other.noteText;
        }
    }
}
