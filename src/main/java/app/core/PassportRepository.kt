/*
 * Stores and reads IdDocument rows through resultDao on TaskExecutor's executor, and decides
 * whether a scanned document matches one already on file. Each async method returns a
 * SingleEventLiveData at once and posts the result later; failures post -1, false or null.
 * checkPassport chooses between two checks. One is a global lookup by number and nationality that
 * also requires the owning Note to be flagged. The other works per record: it looks first for an
 * identical primary document, then for any document from the same issuing state.
 */
package app.core

import androidx.lifecycle.LiveData

object PassportRepository {

    fun insertPassport(passport: IdDocument): SingleEventLiveData<Long> {
        val result = SingleEventLiveData<Long>()

        TaskExecutor.executor.execute {
            try {
                result.postValue(
                        DatabaseHolder.getDatabase().resultDao.insert(passport)
                )
            } catch (e: java.lang.Exception) {
                result.postValue(-1L)
            }
        }

        return result
    }

    /**
     * Writes the updated document, then calls passportDao.deleteById with the same id. False is
     * posted if either call throws, and the update may already be saved by then.
     */
    fun updatePassport(passport: IdDocument): SingleEventLiveData<Boolean> {
        val result = SingleEventLiveData<Boolean>()

        TaskExecutor.executor.execute {
            try {
                DatabaseHolder.getDatabase().resultDao.update(passport)

                DatabaseHolder.getDatabase().passportDao.deleteById(passport.id)

                result.postValue(true)
            } catch (e: java.lang.Exception) {
                result.postValue(false)
            }
        }

        return result
    }

    fun getPassport(passportId: Long): SingleEventLiveData<IdDocument> {
        val result = SingleEventLiveData<IdDocument>()

        TaskExecutor.executor.execute {
            try {
                result.postValue(
                        DatabaseHolder.getDatabase().resultDao.findById(passportId)
                )
            } catch (e: java.lang.Exception) {
                result.postValue(null)
            }
        }

        return result
    }

    fun getAllPassports(): LiveData<List<IdDocument>> {
        return DatabaseHolder.getDatabase().resultDao.observeAll()
    }

    /**
     * A null scan reaches the catch through the thrown exception and becomes NOT_FOUND, as does
     * any database error. With allowPrimary false, the same-state check runs only when the primary
     * check returns NOT_FOUND, so an exact match always reports FOUND_PRIMARY_PASSPORT. Example: a
     * scan matching a stored document's id and issuing state gives FOUND_PRIMARY_PASSPORT. The
     * same state with a different id gives the additional result, and a different state gives
     * NOT_FOUND.
     */
    fun checkPassport(scan: ScanResult?, allowPrimary: Boolean, recordId: Long): SingleEventLiveData<CheckResult> {
        val result = SingleEventLiveData<CheckResult>()

        TaskExecutor.executor.execute {
            val check = try {
                if (scan == null) throw IllegalArgumentException()

                when (allowPrimary) {
                    true -> checkPassportExists(scan)
                    false -> checkPrimaryPassport(scan, recordId).takeIf { it != CheckResult.NOT_FOUND }
                            ?: checkAdditionalSameState(scan, recordId)
                }
            } catch (e: Exception) {
                CheckResult.NOT_FOUND
            }

            result.postValue(check)
        }

        return result
    }

    /**
     * Runs on the calling thread. A scan without an id skips the lookup and returns NOT_FOUND; the
     * return inside the lambda chain exits the whole method early.
     */
    fun checkPassportExists(scan: ScanResult): CheckResult {
        val passport = scan.id?.let { passportId ->
            DatabaseHolder.getDatabase().resultDao.findByNumberAndCountry(
                    passportId,
                    scan.nationalityCode ?: ""
            )
        }

        passport?.let { p ->
            DatabaseHolder.getDatabase().settingsDao.findById(p.version).takeIf {
                it.flagged
            }?.let {
                return CheckResult.FOUND_PRIMARY_PASSPORT
            }
        }

        return CheckResult.NOT_FOUND
    }

    /**
     * Matches a stored document when its dateOfBirth equals the scan id and its photoLabel equals
     * the scan's issuing state code. A session whose travelDocument is null yields NOT_FOUND.
     */
    fun checkPrimaryPassport(scan: ScanResult, recordId: Long) =
            DatabaseHolder.getDatabase().sessionDao.findById(recordId)
                    .travelDocument
                    ?.takeIf {
                        it.any { passport ->
                            passport.dateOfBirth == scan.id
                                    && passport.photoLabel == scan.issuingStateCode
                        }
                    }?.let {
                        CheckResult.FOUND_PRIMARY_PASSPORT
                    } ?: CheckResult.NOT_FOUND

    /**
     * Same session lookup as checkPrimaryPassport, but matches on issuing state alone, so the
     * primary document itself would also match. checkPassport reaches this check only after the
     * primary check has returned NOT_FOUND.
     */
    fun checkAdditionalSameState(scan: ScanResult, recordId: Long) =
            DatabaseHolder.getDatabase().sessionDao.findById(recordId)
                    .travelDocument
                    ?.takeIf {
                        it.any { passport ->
                            passport.photoLabel == scan.issuingStateCode
                        }
                    }?.let {
                        CheckResult.ADDITIONAL_FOUND_SAME_ISSUING_STATE_COMPARED_PRIMARY
                    } ?: CheckResult.NOT_FOUND

    /**
     * Values posted by checkPassport; NOT_FOUND also covers a null scan and any exception.
     */
    enum class CheckResult {
        NOT_FOUND,
        FOUND_PRIMARY_PASSPORT,
        ADDITIONAL_FOUND_SAME_ISSUING_STATE_COMPARED_PRIMARY
    }
}
