package app.core

import androidx.lifecycle.Observer

class TravellerRecordObserver(private val viewModel: TravellerDetailsViewModel) :
    Observer<List<IdDocument>> {

    override fun onChanged(value: List<IdDocument>) {
        pruneDuplicates(value)
    }

    // Keeps the newest verified record of the current traveller and hands every older one to the repository.
    fun pruneDuplicates(values: List<IdDocument>) {
        val uniqueRecords = values.filter {
            // Only records whose version equals the current travellerId and that are verified take
            // part.
            it.version == viewModel.travellerId &&
                    it.verified
        }.sortedByDescending {
            it.createdAt
        }
        if (uniqueRecords.size > 1) {
            val latestRecord = uniqueRecords.first()
            uniqueRecords.forEach {
                // Records sharing the latest recordId are skipped.
                if (latestRecord.id != it.id) {
                    PassportRepository.updatePassport(it)
                }
            }
        }
    }
}
