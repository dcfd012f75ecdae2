/*
 * Reads and wipes the stored booking state held by BookingSession. getSelectedForm creates the
 * shared session from BookingSession.context if needed, then copies the selected form's name,
 * version and locale into a FormDetails, or returns null when none is selected. clearAll empties
 * the named preferences file, deletes the database, replaces the data store with a new
 * PassportStore and resets the session instance.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences

object StoreUtils
{
    /**
     * Returns the current selected form
     */
    fun getSelectedForm(): FormDetails?
    {
        //Create the session instance on first use
        if (BookingSession.instance == null)
        {
            BookingSession.instance = BookingSession(BookingSession.context)
        }
        val session: BookingSession = BookingSession.instance
        val selectedFormDict = session.selectedFormDict
        var formDetails : FormDetails? = null
        if(selectedFormDict != null)
        {
            formDetails = FormDetails(selectedFormDict.name,selectedFormDict.ver,selectedFormDict.locale)
        }
        return formDetails
    }

    /**
     * Returns the current session ID
     */
    fun getSessionId(): String = BookingSession.getSessionId()

    /**
     * Clear all local storage values
     */
    fun clearAll()
    {
        val pref: SharedPreferences = BookingSession.context.getSharedPreferences("mpc_lib_Db_Shared_Preference", Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = pref.edit()
        editor.clear()
        // apply updates the in-memory preferences at once and writes to disk asynchronously,
        // without reporting failure.
        editor.apply()
        BookingSession.context.deleteDatabase("secure_database.db")
        if (BookingSession.instance == null)
        {
            BookingSession.instance = BookingSession(BookingSession.context)
        }
        BookingSession.dataStore = PassportStore()
        if (BookingSession.instance == null)
        {
            BookingSession.instance = BookingSession(BookingSession.context)
        }
        BookingSession.instance.reset()
    }
}
