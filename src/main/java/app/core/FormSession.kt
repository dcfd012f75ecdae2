/*
 * Offers static calls that wipe all stored session state, read the currently selected form and
 * return the session id. The reset and form calls first create the shared AppSession from
 * AppSession.context when none exists, so that context must be set beforehand.
 */
package app.core

import aero.sita.mpclibrary.FormDetails
import android.content.Context

/**
 * This class allows access to the session information
 */

object FormSession {

    @JvmStatic
    fun resetSession(){
        //Clear Shared Preference
        val sharedPreferences = AppSession.context.getSharedPreferences("mpc_lib_Db_Shared_Preference", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.clear()
        editor.apply()

        //Clear Database
        DatabaseManager2.closeDatabase()
        // The database is closed before its file is deleted, so no open handle still points at the
        // removed file.
        AppSession.context.deleteDatabase("secure_database.db")

        //Reset Session
        if (AppSession.instance == null) {
            AppSession.instance = AppSession(AppSession.context)
        }
        // A new DatabaseManager2 takes the place of the closed one before reset() runs on the
        // session.
        AppSession.dataStore = DatabaseManager2()
        if (AppSession.instance == null) {
            AppSession.instance = AppSession(AppSession.context)
        }
        AppSession.instance!!.reset()

    }


    @JvmStatic
    fun getCurrentFormDetails() : FormDetails? {
        if (AppSession.instance == null) {
            AppSession.instance = AppSession(AppSession.context)
        }
        val x =  AppSession.instance!!
        val selectedFormDictionary = x.selectedFormDict

        // Stays null when no form is selected; otherwise the name, version and locale are copied
        // over.
        var fileDetails : FormDetails? = null
        if (selectedFormDictionary != null){
            fileDetails = FormDetails(
                name = selectedFormDictionary.name,
                version = selectedFormDictionary.ver,
                locale = selectedFormDictionary.locale)
        }
        return fileDetails
    }

    @JvmStatic
    fun getSessionId() : String
    {
        return AppSession.getSessionId()
    }
}
