/*
 * Holds a device's make, model, OS and Firebase id as nullable Gson-mapped fields that stay null
 * when their keys are absent. Two instances with the same four values are equal and hash alike.
 */
package app.core

import com.google.gson.annotations.SerializedName

class DeviceInfo2 {

    // Device Make
    @SerializedName("make")
    val make: String? = null

    // Device Model
    @SerializedName("model")
    val model: String? = null

    // Operating System
    @SerializedName("os")
    val os: String? = null

    // Firebase Id
    @SerializedName("firebaseId")
    val firebaseId: String? = null

    override fun toString(): String {
        return "DeviceInfo2(make=$make, model=$model, os=$os, firebaseId=$firebaseId)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, so a subclass instance never equals this one.
        if (javaClass != other?.javaClass) return false

        other as DeviceInfo2

        if (make != other.make) return false
        if (model != other.model) return false
        if (os != other.os) return false
        if (firebaseId != other.firebaseId) return false

        return true
    }

    /**
     * Folds the four field hashes with the multiplier 31 and counts a null as 0, so an instance
     * with all four fields null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = make?.hashCode() ?: 0
        result = 31 * result + (model?.hashCode() ?: 0)
        result = 31 * result + (os?.hashCode() ?: 0)
        result = 31 * result + (firebaseId?.hashCode() ?: 0)
        return result
    }
}
