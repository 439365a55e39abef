package com.nordevik.cms.common.core.util;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.interfaces.RSAKey;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA encryption of text with the Base64 key strings that RSAHelper reads; the text is taken
 * block by block and the cipher text is Base64.
 */
public class RSAEncrypt {

	/**
	 * Bytes of PKCS#1 padding in each block.
	 */
	private static final int PADDING = 11;

	public static String encrypt(String source, String publicKeyString) {
		try {
			Key key = RSAHelper.getPublicKey(publicKeyString);
			// Each plain block is the modulus size less 11 padding bytes. A 1024-bit key takes 117
			// bytes at a time and turns each block into 128.
			byte[] data = crypt(Cipher.ENCRYPT_MODE, key, source.getBytes("UTF-8"), blockSize(key) - PADDING);
			// MIME Base64 breaks lines every 76 characters; the MIME decoder in decrypt skips
			// those breaks.
			return Base64.getMimeEncoder().encodeToString(data);
		} catch (Exception e) {
			throw new IllegalStateException("RSA encrypt error", e);
		}
	}

	public static String decrypt(String cryptograph, String privateKeyString) {
		try {
			Key key = RSAHelper.getPrivateKey(privateKeyString);
			// Each cipher block is exactly the modulus size, so 128 bytes for a 1024-bit key.
			byte[] data = crypt(Cipher.DECRYPT_MODE, key, Base64.getMimeDecoder().decode(cryptograph), blockSize(key));
			// All blocks are joined before decoding, so a multi-byte character split between
			// blocks still decodes.
			return new String(data, "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException("RSA decrypt error", e);
		}
	}

	private static int blockSize(Key key) {
		// Rounds bits up to whole bytes: both 1024 and 1023 bits give 128.
		return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
	}

	private static byte[] crypt(int mode, Key key, byte[] data, int block) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(mode, key);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < data.length; i += block) {
			// Each block is its own doFinal and the results are appended in order. Empty input
			// gives empty output.
			out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
		}
		return out.toByteArray();
	}
}
