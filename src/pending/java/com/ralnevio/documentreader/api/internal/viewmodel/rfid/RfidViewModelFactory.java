/*
 * Supplies the Application to the base factory that creates application-scoped view models such as
 * RfidViewModel.
 */
package com.ralnevio.documentreader.api.internal.viewmodel.rfid;

import android.app.Application;

import core.ViewModelFactories;

public class RfidViewModelFactory extends ViewModelFactories.ApplicationFactory {

	public RfidViewModelFactory(Application application) {
		super(application);
	}

}
