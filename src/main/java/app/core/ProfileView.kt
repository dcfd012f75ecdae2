/*
 * Fills a profile screen from one TravellerProfile by pushing its fields into the nested traveller
 * row, PassportView2, ContactView and AliasView. A null profile changes nothing. The passport
 * click listeners are passed straight through to the nested PassportView2.
 */
package app.core

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

class ProfileView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BaseFormView(context, attrs, defStyleAttr) {

    var profile: TravellerProfile? = null
        set(value) {
            field = value
            value?.run {
                findViewById<TravellerRowView>(R.id.traveller_trv).run {
                    profileImage = value.photo
                    name = value.name
                    dateOfBirth = value.dateOfBirth
                    // A missing country of birth shows as an empty string.
                    countryOfBirth = value.countryOfBirth ?: ""
                }
                findViewById<PassportView2>(R.id.passport_pv).run {
                    primaryPassport = value.primaryPassport
                    otherPassports = value.otherPassports
                }
                findViewById<ContactView>(R.id.contact_cv).run {
                    // The contact setters skip null values. Without clearing, a phone or address
                    // from an earlier profile would stay when the new profile lacks it.
                    contacts.clear()
                    address = value.address
                    mobilePhone = value.mobilePhone
                    homePhone = value.homePhone
                    officePhone = value.officePhone
                    email = value.email
                }
                findViewById<AliasView>(R.id.alias_av).run {
                    aliases = value.aliases
                }
            }
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.profile_view, this, true)
        // The add-other-passport divider and action button are hidden when the view is built.
        findViewById<View>(R.id.add_other_passport_divider).visibility = View.GONE
        findViewById<ActionButtonView>(R.id.add_other_passport_abv).visibility = View.GONE
    }

    fun setPrimaryPassportClickListener(listener: OnDocumentSelectedListener?) {
        findViewById<PassportView2>(R.id.passport_pv).setPrimaryPassportClickListener(listener)
    }

    fun setSecondaryPassportClickListener(listener: OnDocumentSelectedListener?) {
        findViewById<PassportView2>(R.id.passport_pv).setSecondaryPassportClickListener(listener)
    }

}
