/*
 * Carries a subscription tier between screens as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the four fields in the same order and with the same types, and CREATOR
 * is how Android rebuilds the object from an Intent extra.
 */
package core2.maz.com.core2.data.api.responsemodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A subscription tier; each metadata entry is one duration with its store products. Parcelable,
 * as the subscription-length screen reads it with getParcelableExtra.
 */
public class SubscriptionsModel implements Parcelable {
    private String identifier;
    private String title;
    private boolean isDefault;
    private ArrayList<SubscriptionsMetaData> metadata;

    @SuppressWarnings("unchecked")
    protected SubscriptionsModel(Parcel in) {
        identifier = in.readString();
        title = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        isDefault = in.readByte() != 0;
        // The duration list goes through Java serialization, so each SubscriptionsMetaData in it
        // must stay Serializable; the cast is unchecked, hence the suppression above.
        metadata = (ArrayList<SubscriptionsMetaData>) in.readSerializable();
    }

    public static final Creator<SubscriptionsModel> CREATOR = new Creator<SubscriptionsModel>() {
        @Override
        public SubscriptionsModel createFromParcel(Parcel in) {
            return new SubscriptionsModel(in);
        }

        @Override
        public SubscriptionsModel[] newArray(int size) {
            return new SubscriptionsModel[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(title);
        dest.writeByte((byte) (isDefault ? 1 : 0));
        dest.writeSerializable(metadata);
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public ArrayList<SubscriptionsMetaData> getMetadata() {
        return metadata;
    }
}
