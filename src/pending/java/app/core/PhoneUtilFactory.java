/*
 * Factory that asks AppModule for a PhoneNumberUtil on each get call and throws
 * NullPointerException when the module returns null.
 */
package app.core;

import aero.sita.tam.eta.di.AppModule;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

public final class PhoneUtilFactory implements Factory {
	private final AppModule appModule;

	/**
	 * Private; callers go through create, which builds a new factory each time.
	 */
	private PhoneUtilFactory(AppModule appModule) {
		this.appModule = appModule;
	}

	@Override
	public Object get() {
		PhoneNumberUtil phoneNumberUtil = this.appModule.providePhoneNumberUtil();
		if (phoneNumberUtil == null) {
			throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
		} else {
			return phoneNumberUtil;
		}
	}

	public static PhoneUtilFactory create(AppModule appModule) {
		return new PhoneUtilFactory(appModule);
	}
}
