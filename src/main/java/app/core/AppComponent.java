/*
 * Declares the injector contract: a builder takes the application and two modules, then builds a
 * component that injects the application class.
 */
package app.core;

import aero.sita.tam.eta.EtaApplication;

import android.app.Application;

public interface AppComponent {
	void inject(EtaApplication starterApplication);
	interface Builder {
		Builder withApplication(Application app);
		Builder withDataModule(PersonalInfoEntryPoint dataModule);
		Builder withConfigModule(DataStore configModule);
		AppComponent build();
	}
}
