/*
 * Reads and writes typed values through an Android Parcel, grouped into field records found by id.
 * Before each field a writer calls w, which closes the previous field with a and writes a header
 * of a size placeholder and the id; a must also follow the last field so its size is filled in. A
 * reader calls m to reach an id, then the matching typed read. Nested instances made by b share
 * the maps given to the constructor.
 */
package c1;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

public class b_2 extends a_2 {
    // end of the readable range
    public final int g;
    // field currently being written, -1 if none
    public int i;
    // id of the last field header read
    public int k;
    // read position of the next field header
    public int j;
    // indent added for nested parcels
    public final String h;

    public final Parcel e;
    // field id -> position of its size header
    public final SparseIntArray d;
    // start of the readable range
    public final int f;

    public b_2(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new m.a_2<String, Method>(), new m.a_2<String, Method>(), new m.a_2<String, Class>());
    }

    public b_2(Parcel parcel, int startOffset, int endOffset, String indent, m.a_2<String, Method> readCache, m.a_2<String, Method> writeCache, m.a_2<String, Class> parcelizerCache) {
        super(readCache, writeCache, parcelizerCache);
        this.d = new SparseIntArray();
        this.i = -1;
        this.k = -1;
        this.e = parcel;
        this.f = startOffset;
        this.g = endOffset;
        this.j = this.f;
        this.h = indent;
    }

    @Override
    public a_2 b() {
        int position = this.e.dataPosition();
        int end = this.j;
        // A nested reader starts at the current position and ends at the next header; before any
        // header is read there is no such bound, so it runs to the outer end.
        if (end == this.f) {
            end = this.g;
        }
        return new b_2(this.e, position, end, this.h + "  ", this.a, this.b, this.c);
    }

    @Override
    public boolean g() {
        return this.e.readInt() != 0;
    }

    @Override
    public byte[] i() {
        int length = this.e.readInt();
        // A negative length, written as -1 by A for a null array, reads back as null.
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        this.e.readByteArray(bytes);
        return bytes;
    }

    @Override
    public CharSequence k() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.e);
    }

    // Skips field records until the requested id is reached or passed.
    @Override
    public boolean m(int fieldId) {
        while (true) {
            // At the end of the range nothing more can be skipped, so the answer is whether the
            // last header read carries the id.
            if (this.j >= this.g) {
                return this.k == fieldId;
            }
            if (this.k == fieldId) {
                return true;
            }
            // Ids compare as decimal strings, not numbers: with the last id 12 and a request for
            // 3, "12" sorts before "3", so skipping goes on.
            if (String.valueOf(this.k).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }
            // Each header is a size then an id; size counts from the header's start, so adding it
            // to j lands on the next header, and the Parcel is left just after this header for the
            // value read.
            this.e.setDataPosition(this.j);
            int size = this.e.readInt();
            this.k = this.e.readInt();
            this.j += size;
        }
    }

    @Override
    public int o() {
        return this.e.readInt();
    }

    @Override
    public <T extends Parcelable> T q() {
        return this.e.readParcelable(this.getClass().getClassLoader());
    }

    @Override
    public String s() {
        return this.e.readString();
    }

    @Override
    public void y(boolean value) {
        this.e.writeInt(value ? 1 : 0);
    }

    @Override
    public void A(byte[] bytes) {
        if (bytes != null) {
            this.e.writeInt(bytes.length);
            this.e.writeByteArray(bytes);
            return;
        }
        this.e.writeInt(-1);
    }

    @Override
    public void C(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, this.e, 0);
    }

    @Override
    public void E(int value) {
        this.e.writeInt(value);
    }

    @Override
    public void G(Parcelable parcelable) {
        this.e.writeParcelable(parcelable, 0);
    }

    @Override
    public void I(String string) {
        this.e.writeString(string);
    }

    // Writes the size of the open field into its header.
    @Override
    public void a() {
        int field = this.i;
        if (field >= 0) {
            // Start is where the header begins, so the size covers the two header ints plus the
            // value; the position is restored so writing continues after the value.
            int start = this.d.get(field);
            int end = this.e.dataPosition();
            this.e.setDataPosition(start);
            this.e.writeInt(end - start);
            this.e.setDataPosition(end);
        }
    }

    @Override
    public void w(int fieldId) {
        this.a();
        this.i = fieldId;
        // Records where the header starts so a can later overwrite the 0 written here with the
        // real size.
        this.d.put(fieldId, this.e.dataPosition());
        this.E(0);
        this.E(fieldId);
    }
}
