/*
 * Reads and writes versioned fields in an Android Parcel, framing each field with two ints: a size
 * and a field id. On the write side, w(i) closes the previous field, remembers where the new
 * header starts (keyed by field id) and writes a placeholder size. a() later patches that size
 * once the value is written. On the read side, m(i) hops from header to header within [mStart,
 * mEnd) until it finds the id. b() opens a nested reader or writer on the same parcel at the
 * current position.
 */
package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

class a extends VersionedParcel {
    /**
     * Exclusive end of the readable region; for a top-level reader this is the parcel's data size.
     */
    private final int mEnd;
    /**
     * Id from the last header read by m(); -1 until one is read.
     */
    private int mFieldId = -1;
    /**
     * Parcel position of the next header m() will read.
     */
    private int mNextRead;
    /**
     * Despite the name, this holds the field id of the field being written; -1 means no field is
     * open, so a() does nothing.
     */
    private int mHeaderPosition = -1;
    private final Parcel mParcel;
    /**
     * Maps a field id to the parcel position of its size slot, so a() can go back and patch it.
     */
    private final SparseIntArray mPositionLookup = new SparseIntArray();
    private final String mPrefix;
    /**
     * Start of the region; mNextRead still equal to it means no header has been read yet.
     */
    private final int mStart;

    /**
     * Covers everything from the current position to the end of the data, with an empty prefix and
     * fresh caches.
     */
    a(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new com.oplus.sdp.t.a<String, Method>(),
                new com.oplus.sdp.t.a<String, Method>(), new com.oplus.sdp.t.a<String, Class>());
    }

    private a(Parcel parcel, int start, int end, String prefix, com.oplus.sdp.t.a<String, Method> readCache,
            com.oplus.sdp.t.a<String, Method> writeCache, com.oplus.sdp.t.a<String, Class> parcelizerCache) {
        super(readCache, writeCache, parcelizerCache);
        this.mParcel = parcel;
        this.mStart = start;
        this.mEnd = end;
        this.mNextRead = this.mStart;
        this.mPrefix = prefix;
    }

    // Writes the size of the current field into its header slot.
    @Override
    public void a() {
        if (this.mHeaderPosition >= 0) {
            // The stored size spans the whole field, header included: a header at 100 followed by
            // one int leaves the position at 112, so 12 is written at 100.
            int i = this.mPositionLookup.get(this.mHeaderPosition);
            int dataPosition = this.mParcel.dataPosition();
            this.mParcel.setDataPosition(i);
            this.mParcel.writeInt(dataPosition - i);
            // Restores the position so later writes go after the field, not over it.
            this.mParcel.setDataPosition(dataPosition);
        }
    }

    @Override
    protected VersionedParcel b() {
        // The child starts at the current position and ends at the next header, or at this end if
        // no header has been read yet; it adds two spaces to the prefix and passes on the
        // inherited a, b and c.
        return new a(this.mParcel, this.mParcel.dataPosition(), this.mNextRead == this.mStart ? this.mEnd : this.mNextRead, new StringBuilder().append(this.mPrefix).append("  ").toString(), this.a, this.b, this.c);
    }

    @Override
    public boolean g() {
        // Any nonzero int reads as true; y() writes 1 or 0.
        return this.mParcel.readInt() != 0;
    }

    @Override
    public byte[] i() {
        int readInt = this.mParcel.readInt();
        // A negative length is what A() writes for null; 0 gives an empty array.
        if (readInt < 0) {
            return null;
        }
        byte[] bArr = new byte[readInt];
        this.mParcel.readByteArray(bArr);
        return bArr;
    }

    @Override
    protected CharSequence k() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.mParcel);
    }

    // Skips forward field by field until the requested id is reached.
    @Override
    public boolean m(int i) {
        while (true) {
            if (this.mNextRead >= this.mEnd) {
                // At the end of the region, the last header read decides the answer.
                return this.mFieldId == i;
            }
            if (this.mFieldId == i) {
                return true;
            }
            // Ids are compared as decimal strings, not numbers, so current id 3 against requested
            // 10 gives "3" > "10" and stops the search. The starting "-1" sorts below any digit,
            // so the first header is always read.
            if (String.valueOf(this.mFieldId).compareTo(String.valueOf(i)) > 0) {
                return false;
            }
            this.mParcel.setDataPosition(this.mNextRead);
            int readInt = this.mParcel.readInt();
            this.mFieldId = this.mParcel.readInt();
            // The size includes the header, so adding it to the header's own position lands on the
            // next header. The parcel is left just after this header's id, ready for the value.
            this.mNextRead += readInt;
        }
    }

    @Override
    public int o() {
        return this.mParcel.readInt();
    }

    @Override
    public <T extends Parcelable> T q() {
        return this.mParcel.readParcelable(getClass().getClassLoader());
    }

    @Override
    public String s() {
        return this.mParcel.readString();
    }

    @Override
    public void w(int i) {
        a();
        this.mHeaderPosition = i;
        // Records the position before the header, which is where a() will write the size.
        this.mPositionLookup.put(this.mHeaderPosition, this.mParcel.dataPosition());
        // Placeholder size, overwritten by a() when the next field opens or a() is called.
        E(0);
        E(i);
    }

    @Override
    public void y(boolean z) {
        this.mParcel.writeInt(z ? 1 : 0);
    }

    @Override
    public void A(byte[] bArr) {
        if (bArr != null) {
            // The length prefix lets i() size its array; -1 stands for null.
            this.mParcel.writeInt(bArr.length);
            this.mParcel.writeByteArray(bArr);
            return;
        }
        this.mParcel.writeInt(-1);
    }

    @Override
    protected void C(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, this.mParcel, 0);
    }

    @Override
    public void E(int i) {
        this.mParcel.writeInt(i);
    }

    @Override
    public void G(Parcelable parcelable) {
        this.mParcel.writeParcelable(parcelable, 0);
    }

    @Override
    public void I(String str) {
        this.mParcel.writeString(str);
    }
}
