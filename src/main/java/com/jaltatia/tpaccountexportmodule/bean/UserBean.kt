/*
 * Holds a user name, password and refresh token and lets Android pass them between components as a
 * Parcelable. Two beans are equal only when all three fields match, and hashCode is built from the
 * same fields.
 */
package com.jaltatia.tpaccountexportmodule.bean

import android.os.Parcel
import android.os.Parcelable

class UserBean(val userName: String,
               val password: String,
               val refreshToken: String) : Parcelable {

    /**
     * Returning 0 declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Writes in the same order createFromParcel reads; changing only one of the two orders would
     * swap fields on the way back.
     */
    override fun writeToParcel(out: Parcel, index: Int) {
        out.writeString(userName)
        out.writeString(password)
        out.writeString(refreshToken)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is UserBean) {
            return false
        }

        if (userName != other.userName) {
            return false
        }
        if (password != other.password) {
            return false
        }
        if (refreshToken != other.refreshToken) {
            return false
        }

        return true
    }

    /**
     * Mixes exactly the fields equals compares, using the usual multiplier 31, so equal beans
     * always hash alike.
     */
    override fun hashCode(): Int {
        var result = userName.hashCode()
        result = 31 * result + password.hashCode()
        result = 31 * result + refreshToken.hashCode()
        return result
    }

    override fun toString(): String {
        return "UserBean(userName=$userName, password=$password, refreshToken=$refreshToken)"
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserBean> = UserBeanCreator()
    }

    class UserBeanCreator : Parcelable.Creator<UserBean> {
        override fun newArray(size: Int): Array<UserBean?> = arrayOfNulls(size)

        /**
         * A null read becomes an empty string, so rebuilt beans never hold null, though null and
         * empty can no longer be told apart.
         */
        override fun createFromParcel(parcel: Parcel): UserBean =
                UserBean(parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "")
    }

}
