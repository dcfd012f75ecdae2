/*
 * Binds the Application's context, the phone library's shared PhoneNumberUtil and two Kotlin
 * objects into the Dagger graph under interface types.
 */
package aero.sita.tam.eta.di

import android.app.Application
import android.content.Context
import app.core.ClientImpl
import app.core.Client
import app.core.NavigationHelper
import app.core.TravelNavigator
import com.google.i18n.phonenumbers.PhoneNumberUtil
import dagger.Module
import dagger.Provides

@Module
class AppModule {
    @Provides
    fun provideApplicationContext(application: Application): Context {
        return application.applicationContext
    }

    @Provides
    fun providePhoneNumberUtil(): PhoneNumberUtil {
        return PhoneNumberUtil.getInstance()
    }

    @Provides
    fun provideClient(): Client{
            // ClientImpl is a Kotlin object, so every Client injection gets the same instance even
            // though this provider is unscoped.
            return ClientImpl
    }

    @Provides
    fun provideNavigationHelper(): NavigationHelper {
        return TravelNavigator
    }
}
