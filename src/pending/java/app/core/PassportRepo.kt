/*
 * Stores and reads TravelDocument2 rows and decides how an identity document relates to the
 * documents already stored. Writes and lookups run on TaskExecutor's executor and pass their
 * outcome to a fresh SingleLiveEvent via cJ, while allPassports returns the DAO's LiveData
 * directly. resolvePassportStatus picks one of two paths. The first matches by number and
 * nationality, gated on an active session. The second matches the documents linked to a face id,
 * falling back to a same-issuing-state match. Null input or any exception yields NOT_FOUND.
 */
package app.core

import androidx.lifecycle.LiveData

object PassportRepo {

        /**
         * Outcomes of resolvePassportStatus; NOT_FOUND also stands for null input and for caught
         * exceptions.
         */
        enum class PassportStatus {
                NOT_FOUND,
                FOUND_PRIMARY_PASSPORT,
                ADDITIONAL_FOUND_SAME_ISSUING_STATE_COMPARED_PRIMARY
        }

        fun insertPassport(document: TravelDocument2): SingleLiveEvent<Long> {
                val liveEvent = SingleLiveEvent<Long>()
                TaskExecutor.getExecutor().execute { liveEvent.cJ(DatabaseHolder.getDatabase().travelDocumentDao().insert(document)) }
                return liveEvent
        }

        fun deletePassport(document: TravelDocument2): SingleLiveEvent<Boolean> {
                val liveEvent = SingleLiveEvent<Boolean>()
                TaskExecutor.getExecutor().execute {
                        try {
                                DatabaseHolder.getDatabase().travelDocumentDao().delete(document)
                                // Value records tied to this passport's id are deleted after the
                                // document itself, and false is reported if either delete throws.
                                DatabaseHolder.getDatabase().valueRecordDao().deleteByPassportId(document.id)
                                liveEvent.cJ(true)
                        } catch (e: Exception) { liveEvent.cJ(false) }
                }
                return liveEvent
        }

        fun findPassport(id: Long): SingleLiveEvent<TravelDocument2?> {
                val liveEvent = SingleLiveEvent<TravelDocument2?>()
                TaskExecutor.getExecutor().execute {
                        try {
                                // An exception during lookup is turned into null, so a null result
                                // does not tell a failure apart from an absent document.
                                liveEvent.cJ(DatabaseHolder.getDatabase().travelDocumentDao().findById(id))
                        } catch (e: Exception) { liveEvent.cJ(null) }
                }

                return liveEvent
        }

        /**
         * Each access calls getAll() again; no LiveData is cached in this object.
         */
        val allPassports: LiveData<List<TravelDocument2>>
                get() = DatabaseHolder.getDatabase().travelDocumentDao().getAll()



        /*Check if a passport (being used to authenticate/verify identity) exist in the db*/
        fun resolvePassportStatus(identity: IdentityDocument2?, authenticateByPassport: Boolean, idFace: Long): SingleLiveEvent<PassportStatus> {
                val liveEvent = SingleLiveEvent<PassportStatus>()
                TaskExecutor.getExecutor().execute {
                        try {
                                // Turns a null identity into an exception, so the catch below
                                // reports NOT_FOUND.
                                identity ?: throw IllegalArgumentException()

                                liveEvent.cJ(when(authenticateByPassport) {
                                        true -> checkPrimaryStatusById(identity)
                                        // A primary match wins, and only a NOT_FOUND primary
                                        // result runs the additional check. Example: a linked
                                        // document with a different number but the same
                                        // issuingStateCode gives
                                        // ADDITIONAL_FOUND_SAME_ISSUING_STATE_COMPARED_PRIMARY.
                                        false -> checkPrimaryStatus(identity, idFace).let { if(it == PassportStatus.NOT_FOUND) checkAdditionalStatus(identity, idFace) else it }
                                })

                        }catch (e: Exception) { liveEvent.cJ(PassportStatus.NOT_FOUND) }

                }
                return liveEvent
        }

        fun checkPrimaryStatusById(identity: IdentityDocument2): PassportStatus {
             // When identity.id is null the lookup is skipped and the result is NOT_FOUND. A null
             // nationalityCode is passed to the query as an empty string.
             var istravelDocumentExist = identity.id?.let { DatabaseHolder.getDatabase().travelDocumentDao().findByNumberAndNationality(it, identity.nationalityCode ?: "") }

             if(istravelDocumentExist != null){
                     // A found document counts only if the session whose id equals the document's
                     // version field is active. A found document with an inactive session gives
                     // NOT_FOUND.
                     if(DatabaseHolder.getDatabase().sessionDao().getById(istravelDocumentExist.version).active)
                                return PassportStatus.FOUND_PRIMARY_PASSPORT
             }
             return PassportStatus.NOT_FOUND
        }

        fun checkPrimaryStatus(identity: IdentityDocument2, idFace: Long): PassportStatus {
                return DatabaseHolder.getDatabase().travellerRecordDao().getWithTravelDocuments(idFace).let {
                        // A document matches only when both documentNumber and issuingStateCode
                        // equal the identity's. A null travelDocument list makes this null, which
                        // maps to NOT_FOUND just as no match does.
                        it.travelDocument?.any { travelDocument ->
                                travelDocument.documentNumber == identity.id &&
                                        travelDocument.issuingStateCode == identity.issuingStateCode
                        }
                }.let {
                        if (it == true) PassportStatus.FOUND_PRIMARY_PASSPORT else PassportStatus.NOT_FOUND
                }
        }

        fun checkAdditionalStatus(identity: IdentityDocument2, idFace: Long): PassportStatus {

                // Any linked document with the same issuingStateCode counts, whatever its number;
                // a null list is turned into false.
                val result:Boolean? = DatabaseHolder.getDatabase().travellerRecordDao().getWithTravelDocuments(idFace).let {
                        it.travelDocument?.any { travelDocument -> travelDocument.issuingStateCode == identity.issuingStateCode }
                } ?: false

                return if (result == true)
                        PassportStatus.ADDITIONAL_FOUND_SAME_ISSUING_STATE_COMPARED_PRIMARY
                else PassportStatus.NOT_FOUND
        }
}
