/*
 * Article data that is parcelled field by field so it can travel in an Intent or Bundle. The
 * Parcel constructor reads the four strings in exactly the order writeToParcel writes them, and
 * CREATOR rebuilds instances through that constructor.
 */
package com.zallevik.app.model;

import android.os.Parcel;
import android.os.Parcelable;

/** An article; type is "gif", "video" or "image", typeval its media URL. */
public class Model_Articles implements Parcelable {
    private String image, type, typeval, discription;

    public Model_Articles() {
    }

    /**
     * The order must stay image, type, typeval, discription to match writeToParcel, or values
     * shift into the wrong fields.
     */
    protected Model_Articles(Parcel in) {
        image = in.readString();
        type = in.readString();
        typeval = in.readString();
        discription = in.readString();
    }

    public String getImage() { return image; }
    public String getType() { return type; }
    public String getTypeval() { return typeval; }
    public String getDiscription() { return discription; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(type);
        dest.writeString(typeval);
        dest.writeString(discription);
    }

    /**
     * The static CREATOR field is what Android looks up to rebuild parcelled instances of this
     * class.
     */
    public static final Creator<Model_Articles> CREATOR = new Creator<Model_Articles>() {
        @Override
        public Model_Articles createFromParcel(Parcel in) {
            return new Model_Articles(in);
        }

        @Override
        public Model_Articles[] newArray(int size) {
            return new Model_Articles[size];
        }
    };
}
