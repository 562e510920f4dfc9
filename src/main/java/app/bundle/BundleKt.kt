/*
 * Builds an android.os.Bundle from key/value pairs. It tests each value's runtime type in a fixed
 * order and calls the matching typed put method. The order matters because the types overlap: a
 * Bundle is also Parcelable, a String is both CharSequence and Serializable, and object arrays are
 * Serializable, so the more specific branches must come first. A value of no supported type raises
 * IllegalArgumentException, and a repeated key keeps the value of its last pair.
 */
package app.bundle

import android.os.Binder
import android.os.Bundle
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import java.io.Serializable

fun createBundle(vararg pairs: Pair<String, Any?>): Bundle {
    // The number of pairs only sets the initial capacity; duplicate keys are not merged or
    // rejected here.
    val buffer = Bundle(pairs.size)
    for (pair in pairs) {
        val key = pair.first
        val value = pair.second
        if (value == null) {
            // A null value is stored as a null String entry under the key, whatever type the
            // caller meant.
            buffer.putString(key, null as String?)
        } else if (value is Boolean) {
            buffer.putBoolean(key, (value as Boolean?)!!)
        } else if (value is Byte) {
            buffer.putByte(key, (value as Byte?)!!)
        } else if (value is Char) {
            buffer.putChar(key, (value as Char?)!!)
        } else if (value is Short) {
            buffer.putShort(key, (value as Short?)!!)
        } else if (value is Int) {
            buffer.putInt(key, (value as Int?)!!)
        } else if (value is Long) {
            buffer.putLong(key, (value as Long?)!!)
        } else if (value is Float) {
            buffer.putFloat(key, (value as Float?)!!)
        } else if (value is Double) {
            buffer.putDouble(key, (value as Double?)!!)
        } else if (value is Bundle) {
            buffer.putBundle(key, value)
        } else if (value is CharSequence) {
            buffer.putCharSequence(key, value)
        } else if (value is Parcelable) {
            buffer.putParcelable(key, value)
        } else if (value is BooleanArray) {
            buffer.putBooleanArray(key, value)
        } else if (value is ByteArray) {
            buffer.putByteArray(key, value)
        } else if (value is CharArray) {
            buffer.putCharArray(key, value)
        } else if (value is DoubleArray) {
            buffer.putDoubleArray(key, value)
        } else if (value is FloatArray) {
            buffer.putFloatArray(key, value)
        } else if (value is IntArray) {
            buffer.putIntArray(key, value)
        } else if (value is LongArray) {
            buffer.putLongArray(key, value)
        } else if (value is ShortArray) {
            buffer.putShortArray(key, value)
        } else if (value is Array<*>) {
            // The runtime component type of an Array<*> is always present, so the !! calls below
            // hold.
            val componentType = value.javaClass.componentType
            if (Parcelable::class.java.isAssignableFrom(componentType!!)) {
                buffer.putParcelableArray(key, value as Array<Parcelable?>)
            } else if (String::class.java.isAssignableFrom(componentType!!)) {
                buffer.putStringArray(key, value as Array<String?>)
            } else if (CharSequence::class.java.isAssignableFrom(componentType!!)) {
                buffer.putCharSequenceArray(key, value as Array<CharSequence?>)
            } else {
                // An array whose element type is Serializable, such as Array<Int> with component
                // Integer, is stored whole as one Serializable. An Array<Any> has component
                // Object, which is not Serializable, so it throws "Illegal value array type
                // java.lang.Object for key ...".
                if (!Serializable::class.java.isAssignableFrom(componentType!!)) {
                    val canonicalName = componentType!!.canonicalName
                    throw IllegalArgumentException("Illegal value array type " + canonicalName + " for key \"" + key + '"'.toString())
                }

                buffer.putSerializable(key, value as Serializable)
            }
        } else if (value is Serializable) {
            buffer.putSerializable(key, value)
        } else if (value is Binder) {
            buffer.putBinder(key, value as Binder)
        } else if (value is Size) {
            buffer.putSize(key, value)
        } else {
            if (value !is SizeF) {
                val canonicalName = value.javaClass.canonicalName
                throw IllegalArgumentException("Illegal value type " + canonicalName + " for key \"" + key + '"')
            }

            buffer.putSizeF(key, value)
        }
    }

    return buffer
}
