/*
 * Stand-in for Google Pay's client (com.google.android.gms:play-services-wallet), which no registry
 * here serves. Google Pay is a billing service and is not rebuilt: the client exists so that the
 * payment view model can hold one; no payment is ever taken through it.
 */
package com.google.android.gms.wallet;

public class PaymentsClient {
    final int environment;

    PaymentsClient(int environment) {
        this.environment = environment;
    }
}
