package app.core

import javax.inject.Inject

/**
 * Lists the stored applications of each traveller as rows of the application list (the
 * traveller's name, passport number and photo), each list holding one kind of row as ItemRecord
 * tells them apart: incomplete, waiting for payment, waiting to be sent, submitted.
 */
class TravelerConverterImpl @Inject constructor(private val store: QuestionMapper) : TravelerConverter {
    override fun toSummaries(travellers: List<TravellerRecord>) = rows(travellers, ApplicationItemType.ITEM_INCOMPLETE)

    override fun toItems(travellers: List<TravellerRecord>) = rows(travellers, ApplicationItemType.ITEM_PENDING_PAYMENT)

    override fun toRecords(travellers: List<TravellerRecord>) = rows(travellers, ApplicationItemType.ITEM_PENDING_SUBMISSION)

    override fun toDetails(travellers: List<TravellerRecord>) = rows(travellers, ApplicationItemType.ITEM_SUBMITTED)

    private fun rows(travellers: List<TravellerRecord>, type: ApplicationItemType): List<ItemRecord> =
        travellers.flatMap { traveller ->
            val document = traveller.firstTravelDocument
            traveller.application.orEmpty().map { application ->
                ItemRecord(
                    title = document?.formatName().orEmpty(),
                    image = traveller.documentPhoto,
                    subtitle = document?.dateOfBirth.orEmpty(),
                    submission = store.map(application),
                    detail = traveller
                )
            }
        }.filter { it.type == type }
}
