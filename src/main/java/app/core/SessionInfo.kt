/*
 * Immutable holder of seven optional session strings, compared and hashed by value over all seven
 * fields. @JvmOverloads lets Java callers omit trailing arguments.
 */
package app.core

class SessionInfo
@JvmOverloads
constructor(val sessionId: String? = null,
                 val instanceId: String? = null,
                 val authKey: String? = null,
                 val deviceId: String? = null,
                 val extraInfo: String? = null,
                 val deviceModel: String? = null,
                 val cid : String? = null)

{
    /**
     * @hide
     */
    override fun toString(): String
    {
        return "SessionInfo(sessionId=$sessionId, instanceId=$instanceId, authKey=$authKey, deviceId=$deviceId, extraInfo=$extraInfo, deviceModel=$deviceModel, cid=$cid)"
    }

    /**
     * @hide
     */
    override fun hashCode(): Int
    {
        // Missing fields count as 0. Example: only cid set to "a" leaves result 0 until the last
        // step, 31 * 0 + 97, so the hash is 97.
        var result = sessionId?.hashCode() ?: 0

        result = 31 * result + (instanceId?.hashCode() ?: 0)
        result = 31 * result + (authKey?.hashCode() ?: 0)
        result = 31 * result + (deviceId?.hashCode() ?: 0)
        result = 31 * result + (extraInfo?.hashCode() ?: 0)
        result = 31 * result + (deviceModel?.hashCode() ?: 0)
        result = 31 * result + (cid?.hashCode() ?: 0)

        return result
    }

    /**
     * @hide
     */
    override fun equals(other: Any?): Boolean
    {
        // SessionInfo is final, so the is check accepts only SessionInfo itself. The fields are
        // then compared with ==, where two nulls count as equal, matching hashCode.
        if (this === other) return true
        if (other !is SessionInfo) return false

        if (sessionId != other.sessionId) return false
        if (instanceId != other.instanceId) return false
        if (authKey != other.authKey) return false
        if (deviceId != other.deviceId) return false
        if (extraInfo != other.extraInfo) return false
        if (deviceModel != other.deviceModel) return false
        if (cid != other.cid) return false

        return true
    }
}
