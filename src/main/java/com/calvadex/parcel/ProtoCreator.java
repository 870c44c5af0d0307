/*
 * Moves MessageNano protos through a Parcel as the message's class name followed by its serialized
 * bytes. writeProto writes that pair, and readProto reads it back in the same order. readProto
 * then loads the named class, checks it against the element class, creates an instance with the
 * no-argument constructor and merges the bytes into it. createFromParcel and newArray meet the
 * Parcelable.Creator contract by delegating to the typed methods.
 */
package com.calvadex.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;

import java.lang.reflect.Array;

/**
 * Creator class for MessageNano Parcelables
 */
public final class ProtoCreator<T extends MessageNano> implements Parcelable.Creator {
    private static final String TAG = "PMNCreator";

    private final Class<T> elementClass;

    public ProtoCreator(Class<T> element) {
        this.elementClass = element;
    }

    public T readProto(Parcel in) {
        final String className = in.readString();
        final byte[] bytes = in.createByteArray();

        T message = null;
        try {
            // Loading with initialization off keeps a named class's static code from running
            // before the type check below.
            Class<?> loaded = Class.forName(className, false, ProtoCreator.class.getClassLoader());
            if (!elementClass.isAssignableFrom(loaded)) {
                Log.e(TAG, "Parcel holds unexpected class " + className);
                return null;
            }
            @SuppressWarnings("unchecked")
            Class<T> protoClass = (Class<T>) loaded;
            // A failed lookup or construction returns null. A merge failure still returns this
            // instance, because it was created before the bytes were merged.
            message = protoClass.newInstance();
            MessageNano.mergeFrom(message, bytes);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Exception trying to create proto from parcel", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Exception trying to create proto from parcel", e);
        } catch (InstantiationException e) {
            Log.e(TAG, "Exception trying to create proto from parcel", e);
        } catch (InvalidProtocolBufferNanoException e) {
            Log.e(TAG, "Exception trying to create proto from parcel", e);
        }
        return message;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return readProto(in);
    }

    @SuppressWarnings("unchecked")
    public T[] newProtoArray(int size) {
        return (T[]) Array.newInstance(elementClass, size);
    }

    @Override
    public Object[] newArray(int size) {
        return newProtoArray(size);
    }

    /* package */
    static <T extends MessageNano>
    void writeProto(Class<T> clazz, MessageNano proto, Parcel parcel) {
        // The order must match readProto: the name string first, then the byte array.
        parcel.writeString(clazz.getName());
        parcel.writeByteArray(MessageNano.toByteArray(proto));
    }
}
