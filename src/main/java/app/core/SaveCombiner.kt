/*
 * Merges the update flag and the inserted id: it logs a profile-created event for the note's id,
 * then returns the flag whatever id was inserted.
 */
package app.core

class SaveCombiner(
    private val note: Note,
    private val repository: PersonalInfoRepository,
    private val personalInfo: PersonalInfo
) : (Boolean, Long) -> Boolean {
    override fun invoke(saved: Boolean, insertedId: Long): Boolean {
        PersonalInfoRepository.trackProfileCreated(note.id)
        return saved
    }
}
