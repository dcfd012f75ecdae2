package app.core

class RemoteDataFacade : ViewModelBase() {
    companion object {
        /**
         * Returns the repository's live data directly, with no mapping here.
         */
        @JvmStatic
        fun loadRecord(documentId: Long): SingleEventLiveData<IdDocument> {
            return PassportRepository.getPassport(documentId);
        }

        /**
         * Both bounds reach ItemLookup unchanged and in the same order.
         */
        @JvmStatic
        fun loadRange(lowerBound: Long, upperBound: Long): SingleEventLiveData<PersonDetails3> {
            return ItemLookup.getItemByKey(lowerBound, upperBound);
        }
    }
}
