/*
 * Codes its one constant as 1, not its ordinal 0; fromValue returns null for every other code.
 */
package com.belvaza.facecapture;

public enum EncryptionType {
    RSA_AES_256_CBC;

	public final int getValue() {
		switch (this) {
			case RSA_AES_256_CBC: return 1;
			default: return 0;
		}
 	}

	public static EncryptionType fromValue(int value) {
		switch (value) {
			case 1: return RSA_AES_256_CBC;
			default: return null;
		}
 	}
}
