/*
 * Extends the face record for people shown as faces or visitors. It adds a type, a start time in
 * milliseconds, follow, check and reminder flags, visitor and picture IDs, decryption details, and
 * a list of feature entries of the same type. Most constructors chain down to a base constructor
 * with face ID -1, and the visitor-oriented ones end by setting TYPE_VISITOR. A followed visitor
 * takes its cover image and keys from its first feature entry. Parceling appends twelve subclass
 * fields after the four base ones.
 */
package com.jaltatia.tplibcomm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONObject;

public class FollowedPersonBean extends FaceComparisonFaceInfo {

    public static final Creator<FollowedPersonBean> CREATOR = new Creator<FollowedPersonBean>() {
        @Override
        public FollowedPersonBean createFromParcel(Parcel in) {
            return new FollowedPersonBean(in);
        }

        @Override
        public FollowedPersonBean[] newArray(int size) {
            return new FollowedPersonBean[size];
        }
    };
    public static final int TYPE_FACE = 1;
    public static final int TYPE_VISITOR = 2;
    private int mOperationId;
    private int mType;
    private long mStartTimestamp;
    private String mCachedImagePath;
    private String mVisitorId;
    private boolean mFollow;
    private boolean mIsChecked;
    private boolean mIsReminded;
    /**
     * Feature entries of a followed visitor; the first one supplies the cover info, and the field
     * stays null unless set through setFeatures or the followed-visitor constructor.
     */
    private ArrayList<FollowedPersonBean> mFeatureList;
    private String mLastVisitTime = null;

    private String mFollowedId;
    private String mPictureID;

    private String mSecretKeyId;
    private String mDecryptKey;
    private int mSecretType;
    private JSONObject mExtraParam;
    private boolean mIsCover;

    /**
     * Count of feature entries in the followed-visitor constructor; the capture-path constructor
     * stores its image index here instead.
     */
    public int featureNum = 0;

    /**
     * Builds a relative path from face ID and index, so face 7 with index 3 gives facealbum/7/3.
     */
    private String getCapturePath(int faceId, int index) {
        return "facealbum/"
                + faceId + "/" + index;
    }

    public String getVisitorId() {
        return mVisitorId == null ? "" : mVisitorId;
    }

    public void setVisitorId(String visitorId) {
        mVisitorId = visitorId;
    }

    public void setCachedImagePath(String imagePath) {
        mCachedImagePath = imagePath;
    }

    public void setFollow(boolean isFollow) {
        mFollow = isFollow;
    }

    public void setChecked(boolean checked) {
        mIsChecked = checked;
    }

    public void setIsReminded(boolean isReminded) {
        mIsReminded = isReminded;
    }

    public void setStartTimeStamp(long timestamp) {
        mStartTimestamp = timestamp;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setFeatures(ArrayList<FollowedPersonBean> featureList) {
        mFeatureList = featureList;
    }

    public void setVisitTime(String visitTime) {
        mLastVisitTime = visitTime;
    }

    public void setExtraParam(JSONObject extraParam) {
        mExtraParam = extraParam;
    }

    public void setSecretType(int secretType) {
        mSecretType = secretType;
    }

    public void setIsCover(boolean isCover) {
        mIsCover = isCover;
    }

    public void setDecryptKey(String decryptKey) {
        mDecryptKey = decryptKey;
    }

    /**
     * Also copies the ID into mVisitorId, so getVisitorId returns the followed ID afterwards.
     */
    public void setFollowedID(String followedId) {
        mFollowedId = followedId;
        mVisitorId = mFollowedId;
    }

    public void setPictureID(String pictureId) {
        mPictureID = pictureId;
    }

    public void setSecretKeyId(String secretKeyId) {
        mSecretKeyId = secretKeyId;
    }

    public void setOperationId(int operationId) {
        mOperationId = operationId;
    }

    public JSONObject getExtraParam() {
        return mExtraParam;
    }

    public String getDecryptKey() {
        return mDecryptKey;
    }

    public boolean getIsCover() {
        return mIsCover;
    }

    public int getSecretType() {
        return mSecretType;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public boolean getIsReminded() {
        return mIsReminded;
    }

    public String getCachedImagePath() {
        return mCachedImagePath;
    }

    public int getType() {
        return mType;
    }

    public ArrayList<FollowedPersonBean> getFeatures() {
        return mFeatureList;
    }

    public String getVisitTime() {
        return mLastVisitTime;
    }

    public String getFollowedID() {
        return mFollowedId;
    }

    public String getPictureID() {
        return mPictureID;
    }

    public String getSecretKeyId() {
        return mSecretKeyId;
    }

    public int getOperationId() {
        return mOperationId;
    }

    /**
     * Followed entries hash the text family_face_ plus the face ID, while others use the face ID
     * directly, and then the start time is added. For example, an unfollowed face 5 with start
     * 1000 gives 1005. The int hash is widened to long and may be negative.
     */
    public long getCacheKey() {
        long key = isFollow() ? ("family_face_" + mFaceID).hashCode() : mFaceID;
        return key + mStartTimestamp;
    }

    public boolean isTypeVisitor() {
        return mType == TYPE_VISITOR;
    }

    public boolean isFollow() {
        return mFollow;
    }

    /**
     * Matches by substring and returns false for a null or empty group name. The white list needs
     * group_info_white, or a 0 without group_info_black_0; the black list needs a 1 or
     * group_info_black_0. So group_info_black_0 counts only as black, and a name like 10 matches
     * both lists.
     */
    public boolean isInGroup(boolean isWhiteList) {
        if (mGroupSectionName == null || mGroupSectionName.isEmpty()) {
            return false;
        }
        if (isWhiteList) {
            return mGroupSectionName.contains("group_info_white") || (!mGroupSectionName.contains("group_info_black_0") && mGroupSectionName.contains("0"));
        } else {
            return mGroupSectionName.contains("1") || mGroupSectionName.contains("group_info_black_0");
        }
    }

    public long getStartTimeStamp() {
        return mStartTimestamp;
    }

    /**
     * Chains through the name and follow constructors to the five-argument one, giving an
     * unfollowed TYPE_FACE entry with empty name, path and group, face ID -1 and start time 0.
     */
    public FollowedPersonBean() {
        this("");
    }

    public FollowedPersonBean(String name) {
        this(name, false);
    }

    public FollowedPersonBean(String name, boolean isFollow) {
        this(name, isFollow, "", 0, "");
    }

    public FollowedPersonBean(boolean isFollow, String path, String name, String visitorId) {
        super(-1, name, "", path);
        setFollow(isFollow);
        setVisitorId(visitorId);
        setCachedImagePath("");
        setType(TYPE_VISITOR);
    }

    public FollowedPersonBean(boolean isFollow, String path, String name, String visitorId, String groupName) {
        super(-1, name, "", path);
        setFollow(isFollow);
        setVisitorId(visitorId);
        setCachedImagePath("");
        setType(TYPE_VISITOR);
        mGroupSectionName = groupName;
    }

    /**
     * Start time arrives in seconds and is stored times 1000, so 5 becomes 5000.
     */
    public FollowedPersonBean(String name, boolean isFollow, String imagePath, long startTime, String groupSectionName) {
        super(-1, name, groupSectionName, imagePath);
        setFollow(isFollow);
        setCachedImagePath("");
        setStartTimeStamp(startTime * 1000);
        setType(TYPE_FACE);
    }

    /**
     * The second argument becomes the base image path through the visitor constructor while the
     * cached image path stays empty; the third is stored as the secret key ID.
     */
    public FollowedPersonBean(String visitorId, String cachedImagePath, String pictureId) {
        this(false, cachedImagePath, "", visitorId);
        setSecretKeyId(pictureId);
    }

    public FollowedPersonBean(boolean isFollow, String imagePath, String name, int faceID, long startTime, String groupSectionName) {
        super(faceID, name, groupSectionName, imagePath);
        setFollow(isFollow);
        setCachedImagePath("");
        setStartTimeStamp(startTime * 1000);
        setType(TYPE_FACE);
    }

    /**
     * Begins as a followed face entry through this("", true) and ends by switching the type to
     * TYPE_VISITOR; face ID stays -1 and start time stays 0.
     */
    public FollowedPersonBean(String pictureId, String imagePath, String pictureKeyId, String decryptKey, int secretType, JSONObject extraParam, boolean isCover) {
        this("", true);
        setPictureID(pictureId);
        setPath(imagePath);
        setIsCover(isCover);
        setSecretKeyId(pictureKeyId);
        setDecryptKey(decryptKey);
        setSecretType(secretType);
        setExtraParam(extraParam);
        setType(TYPE_VISITOR);
    }

    /**
     * The feature list must be non-null because its size is read first, and setFeatures must run
     * before updateFollowedVisitorCoverInfo, which reads the list.
     */
    public FollowedPersonBean(String name, String followedId, boolean isReminded, String visitTime, ArrayList<FollowedPersonBean> featureList) {
        this(name, true);
        setFollowedID(followedId);
        setIsReminded(isReminded);
        setVisitTime(visitTime);
        featureNum = featureList.size();
        setFeatures(featureList);
        updateFollowedVisitorCoverInfo();
        setType(TYPE_VISITOR);
    }

    /**
     * Full-path entries use index 0 in the path while featureNum still holds imageId: face 7 with
     * image 3 gives facealbum/7/3, or facealbum/7/0 when isFullPath is true. The type stays
     * TYPE_FACE from the chain.
     */
    public FollowedPersonBean(String name, int faceId, int imageId, boolean isFullPath) {
        this(name, true);
        mFaceID = faceId;
        featureNum = imageId;
        String path = getCapturePath(faceId, isFullPath ? 0 : imageId);
        setPath(path);
    }

    /**
     * Copies path, key ID, decrypt key, secret type, extra params and cached path from the first
     * feature. An empty list leaves them unchanged, and a null list throws NullPointerException.
     * The JSONObject reference is shared, not copied.
     */
    public void updateFollowedVisitorCoverInfo() {
        if (!mFeatureList.isEmpty()) {
            FollowedPersonBean cover = mFeatureList.get(0);
            setPath(cover.getPath());
            setSecretKeyId(cover.mSecretKeyId);
            setDecryptKey(cover.mDecryptKey);
            setSecretType(cover.mSecretType);
            setExtraParam(cover.mExtraParam);
            setCachedImagePath(cover.getCachedImagePath());
        }
    }

    @Override
    public String toString() {
        return "FollowedPersonBean{" +
                "name=" + mName +
                ", isFollow=" + mFollow +
                ", mIsChecked=" + mIsChecked +
                ", mStartTimestamp=" + mStartTimestamp +
                ", mGroupSectionName=" + mGroupSectionName +
                ", mVisitorId=" + mVisitorId +
                ", mType=" + mType +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Base fields go first through super, then the twelve subclass fields follow in the order the
     * Parcel constructor reads them; booleans travel as the bytes 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mOperationId);
        dest.writeInt(mType);
        dest.writeLong(mStartTimestamp);
        dest.writeString(mCachedImagePath);
        dest.writeString(mVisitorId);
        dest.writeByte(mFollow ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsChecked ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsReminded ? (byte) 1 : (byte) 0);
        dest.writeString(mLastVisitTime);
        dest.writeString(mFollowedId);
        dest.writeString(mPictureID);
        dest.writeString(mSecretKeyId);
    }

    /**
     * Any nonzero byte reads as true. Feature list, decrypt key, secret type, extra params, cover
     * flag and featureNum are not in the parcel and stay at their defaults.
     */
    public FollowedPersonBean(Parcel in) {
        super(in);
        mOperationId = in.readInt();
        mType = in.readInt();
        mStartTimestamp = in.readLong();
        mCachedImagePath = in.readString();
        mVisitorId = in.readString();
        mFollow = in.readByte() != 0;
        mIsChecked = in.readByte() != 0;
        mIsReminded = in.readByte() != 0;
        mLastVisitTime = in.readString();
        mFollowedId = in.readString();
        mPictureID = in.readString();
        mSecretKeyId = in.readString();
    }
}
