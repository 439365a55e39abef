package com.nordevik.cms.common.core.domain;

/**
 * Keys of the licence. The maker's keys are not part of this source, so they are empty and every
 * licence is refused.
 */
public class Constant {

	/** Base64 text of the X.509 encoded public key */
	public static final String publicKeyString = "";

	/** Base64 text of the PKCS#8 encoded private key that reads the licence file */
	public static final String privateKeyString2 = "";
}
