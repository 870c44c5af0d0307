package com.calvadex.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.nano.MessageNano;

/**
 * Parcelable version of a proto message. The message is written as its class
 * name followed by its serialized bytes.
 */
public abstract class ProtoParcelable extends MessageNano implements Parcelable {

    /**
     * Returns 0 because only a string and a byte array are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the runtime class name, not ProtoParcelable, so the reader can create the
        // concrete subclass before merging the bytes.
        ProtoCreator.writeProto(getClass(), this, dest);
    }
}
