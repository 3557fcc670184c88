/*
 * Encrypts a string with AES/CBC/PKCS5 padding and returns the ciphertext as lowercase hex, or
 * null when encryption fails. The key is the bytes of aesKey, and the IV is the bytes of its first
 * 16 characters. aesKey must therefore be at least 16 characters long, since substring throws
 * outside the try. Its byte length must also be a valid AES key size, or init fails and the method
 * returns null.
 */
package com.valdaria.srm.util;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtil {
	private static final String TAG = "CipherUtil";
	
	public static final String PUID_AES_KEY = "PLACEHOLDER_PUID_AES_KEY_32BYTES";
	
	public static String encryptByAES(String value, String aesKey) {
		String retvalue = null;
		
		SecretKeySpec keySpec;
		keySpec = new SecretKeySpec(aesKey.getBytes(), "AES");
		
		IvParameterSpec iv = new IvParameterSpec(aesKey.substring(0, 16).getBytes());
		
		try {
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5PADDING");
			c.init(Cipher.ENCRYPT_MODE, keySpec, iv);

			byte[] encrypted = c.doFinal(value.getBytes());
			
			if(encrypted == null || encrypted.length == 0)
        	{
        	   	retvalue = null;
        	}
            else
            {
        	   	StringBuffer sb = new StringBuffer(encrypted.length * 2);
        	   	
        	   	for (int x = 0; x < encrypted.length; x++){
         	    	// Prefixing "0" and keeping the last two characters pads to two hex digits:
         	    	// byte -5 masks to 251, giving "0fb" and then "fb", while byte 10 gives "0a"
         	    	// and then "0a".
         	    	String hexNumber = "0" + Integer.toHexString(0xff &     encrypted[x]);
        	 
        	    	sb.append(hexNumber.substring(hexNumber.length() - 2));
        	   	}
         	    
        	   	retvalue = sb.toString();
            }
		} catch (Exception ex) {
			Log.e(TAG, "cryptoByAES", ex);
			retvalue = null;
		}
		
		return retvalue;
	}
}
