/*
 * A user-uploaded photo's ids, URL, business name and like id, parcelled as five strings so it can
 * pass between screens.
 */
package com.zallevik.app.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A photo uploaded by a user; passed between screens as a Parcelable. */
public class Model_Business_UserImages implements Parcelable {
    /**
     * A null or empty likeID marks the photo as not liked, and AdptUserImagesView picks the heart
     * icon from it.
     */
    private String id, businessId, img_url, BusinessName, likeID;

    public Model_Business_UserImages() {
    }

    /**
     * Reads id, businessId, img_url, BusinessName, likeID in the order writeToParcel writes them.
     * Changing one side alone shifts every later field.
     */
    protected Model_Business_UserImages(Parcel in) {
        id = in.readString();
        businessId = in.readString();
        img_url = in.readString();
        BusinessName = in.readString();
        likeID = in.readString();
    }

    public String getId() { return id; }
    public String getBusinessId() { return businessId; }
    public String getImg_url() { return img_url; }
    public String getBusinessName() { return BusinessName; }
    public String getLikeID() { return likeID; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(businessId);
        dest.writeString(img_url);
        dest.writeString(BusinessName);
        dest.writeString(likeID);
    }

    /**
     * Rebuilds instances through the Parcel constructor, and newArray gives Android a typed array
     * for parcelled lists.
     */
    public static final Creator<Model_Business_UserImages> CREATOR = new Creator<Model_Business_UserImages>() {
        @Override
        public Model_Business_UserImages createFromParcel(Parcel in) {
            return new Model_Business_UserImages(in);
        }

        @Override
        public Model_Business_UserImages[] newArray(int size) {
            return new Model_Business_UserImages[size];
        }
    };
}
