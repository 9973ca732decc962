// Stand-in for the Rong IM SDK class io.rong.imlib.model.MessageContent: the body of a message. Each type is
// named by its @MessageTag, writes itself with encode() and is read back by its constructor(byte[]) (the
// stand-in passes every stored message of a registered type through that pair). It is Parcelable through
// the encoded bytes; a subclass that is put into an Intent gives a CREATOR that reads them back.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

    public abstract byte[] encode();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
