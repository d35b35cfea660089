/*
 * Encrypts and decrypts bytes, strings and files with AES in CBC mode with PKCS7 padding through
 * the BouncyCastle provider, and carries ciphertext as Base64 text. Keys come from a seed string:
 * createKey turns it into a 256-bit key as Base64 text, and getKey decodes that back into a
 * SecretKeySpec. The static KEY and IV are replaced by Spring-injected config values when the
 * component is built, so calls made before then see the initial values. The byte-level encrypt and
 * decrypt log and swallow failures and return null, and the file and string wrappers differ in how
 * they pass that null on.
 */
package lbht.basic.util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * CBC加解密纯文件Tool<br/>
 * AES/CBC/PKCS7Padding
 */
@Component
public class AESTool {
	private static Logger logger = LoggerFactory.getLogger(AESTool.class);
	
	public static final String ALGORITHM = "AES"; 
    public static final String TRANSFORMATION = "AES/CBC/PKCS7Padding"; 
    public static final int KEYSIZE = 256;
    public static final String ENCODING = "UTF-8";
    /**
     * Used only by getSecretValue, and must encode to exactly 16 bytes, the AES block size, or
     * cipher.init rejects it and encrypt returns null.
     */
    public static String IV = "YOUR_AES_IV_16CH"; 
    /**
     * Seed for the global key used by every overload that calls getKey() without arguments;
     * changing it changes the derived key, so data encrypted under the old seed no longer
     * decrypts.
     */
    public static String KEY = "YOUR_AES_KEY_SEED"; 
    
    static {
    	// Registering BouncyCastle once at class load is what lets
    	// Cipher.getInstance(TRANSFORMATION, "BC") resolve and accept the PKCS7Padding name.
    	Security.addProvider(new BouncyCastleProvider());
    }
    
    /**
     * Spring evaluates the expression against the sysConfig bean and calls this setter; the value
     * lands in a static field, so it affects every static caller, and a blank value keeps the
     * previous seed.
     */
    @Value("#{sysConfig['aes_key']}")
    public void setKey(String key) {
    	if (StringUtils.isNotBlank(key)) {
    		KEY = key;
    	} 
    }
    
    /**
     * Same pattern as setKey: a blank configured IV keeps the current one.
     */
    @Value("#{sysConfig['aes_iv']}")
    public void setIV(String IV) {
    	if (StringUtils.isNotBlank(IV)) {
    		AESTool.IV = IV;
    	}
    }
    
    
    public static String createKey(String specKey) {
		try {
			// 构建密钥 AES要求密钥长度为128位、192位、256位。
			KeyGenerator keygen = KeyGenerator.getInstance(AESTool.ALGORITHM);
			// Seeding SHA1PRNG before any output is drawn makes its stream depend on the seed, so
			// the same specKey yields the same key bytes on each call, which lets encrypt and
			// decrypt derive matching keys independently.
			SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
			random.setSeed(specKey.getBytes(ENCODING));
			// 256 bits gives 32 raw key bytes, which Base64 encodes to 44 characters.
			keygen.init(KEYSIZE, random);
			SecretKey originalKey = keygen.generateKey();
			byte[] raw = originalKey.getEncoded();
			SecretKey key = new SecretKeySpec(raw, ALGORITHM);
			// Base64编码生成可读密钥
			byte[] keyBase64 = Base64.encodeBase64(key.getEncoded());
			return new String(keyBase64, ENCODING);
		} catch (UnsupportedEncodingException e) {
		    logger.error("Create key error", e);
			return null;
		} catch (NoSuchAlgorithmException e1) {
		    logger.error("Create key error", e1);
			return null;
		}
	}
	
	/**
	 * 获取密钥
	 * @param specKey 种子
	 */
	public static Key getKey(String specKey) {
		try {
		    String keyBase64 = createKey(specKey);
			// Reverses the Base64 step of createKey, recovering the 32 raw key bytes.
			byte[] keyByte = Base64.decodeBase64(keyBase64.getBytes(ENCODING));
			// 转换为AES专用密钥
			SecretKey key = new SecretKeySpec(keyByte, ALGORITHM);
			return key;
		} catch (UnsupportedEncodingException e) {
		    logger.error("getKey error", e);
			return null;
		}
	}
	
	/**
	 * 获取系统全局密钥
	 */
	public static Key getKey() {
	    return getKey(KEY);
	}
	
	/**
	 * 加密
	 */
	public static byte[] encrypt(byte[] context, Key key, String iv) {
		try {
		    logger.debug("java AES encrypt IV: " + iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION, "BC");
			// The IV must encode to 16 bytes; otherwise init throws, the final catch logs it, and
			// null is returned.
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv.getBytes(ENCODING)));
			byte[] result = cipher.doFinal(context);
			// Base64编码加密后的字符串
			result = Base64.encodeBase64(result);
			return result;
		} catch (NoSuchAlgorithmException e) {
			logger.error("NoSuchAlgorithmException", e);
		} catch (NoSuchPaddingException e) {
		    logger.error("NoSuchPaddingException", e);
		} catch (InvalidKeyException e) {
		    logger.error("InvalidKeyException", e);
		} catch (IllegalBlockSizeException e) {
		    logger.error("IllegalBlockSizeException", e);
		} catch (BadPaddingException e) {
		    logger.error("BadPaddingException", e);
		} catch (Exception e) {
		    logger.error("encrypt error", e);
		}
		// Reached only after a logged failure, so callers must treat null as an error.
		return null;
	}
	
	/**
	 * 通用解密
	 */
	public static byte[] decrypt(byte[] result, Key key, String iv) {
		byte[] context = null;
		try {
		    logger.debug("java AES decrypt IV: " + iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION, "BC");
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv.getBytes(ENCODING)));
			// Input must be the Base64 form that encrypt produces; it is decoded before doFinal,
			// and a wrong key or IV usually shows up as BadPaddingException and a null return.
			byte[] input = Base64.decodeBase64(result);
			context = cipher.doFinal(input);
			return context;
		} catch (NoSuchAlgorithmException e) {
		    logger.error("NoSuchAlgorithmException", e);
		} catch (NoSuchPaddingException e) {
		    logger.error("NoSuchPaddingException", e);
		} catch (InvalidKeyException e) {
		    logger.error("InvalidKeyException", e);
		} catch (IllegalBlockSizeException e) {
		    logger.error("IllegalBlockSizeException", e);
		} catch (BadPaddingException e) {
		    logger.error("BadPaddingException", e);
		} catch (Exception e) {
		    logger.error("decrypt error", e);
		}
		return null;
	}
	
	/**
	 * 加密文件
	 * @param iv 偏移量
	 * @param file 被加密文件
	 * @param encryptFile 加密后文件
	 */
	public static void encryptFile(String iv, File file, File encryptFile) {
		try {
			byte[] context = FileUtils.readFileToByteArray(file);
			logger.debug("===读取原始文件结束======================================");
			// Uses the global key derived from KEY, while the IV still comes from the caller.
			Key key = getKey();
			byte[] encrypt = encrypt(context, key, iv);
			logger.debug("===加密文件结束======================================");
			FileUtils.writeByteArrayToFile(encryptFile, encrypt);
		} catch (Exception e) {
			logger.error("file decrypt error", e);
		}
	}
	
	/**
	 * 加密文件
	 * @param secretKey 密钥
	 * @param iv 偏移量
	 * @param context 文件内容(字节集合)
	 * @param encryptFile 加密后文件
	 * @throws Exception 加密失败时
	 */
	public static void encryptFile(String secretKey, String iv, byte[] context, File encryptFile) throws Exception {
		logger.debug("===读取原始文件结束======================================");
		Key key = getKey(secretKey);
		byte[] encrypt = encrypt(context, key, iv);
		// encrypt reports failure only by returning null, so this check turns that into an
		// exception for the caller.
		if (encrypt == null) {
			throw new Exception("文件加密失败！");
		}
		logger.debug("===加密文件结束======================================");
		FileUtils.writeByteArrayToFile(encryptFile, encrypt);
	}
	
	/**
	 * 加密文件(返回数据)
	 */
	public static byte[] encryptFile(String iv, File file) {
		try {
			byte[] context = FileUtils.readFileToByteArray(file);
			logger.debug("===读取原始文件结束======================================");
			Key key = getKey();
			byte[] encrypt = encrypt(context, key, iv);
			logger.debug("===加密文件结束======================================");
			return encrypt;
		} catch (Exception e) {
			logger.error("file decrypt error", e);
		}
		return null;
	}
	
	/**
	 * 加密字节数据(返回数据)
	 */
	public static byte[] encryptByte(String iv, byte[] context) {
		try {
			Key key = getKey();
			byte[] encrypt = encrypt(context, key, iv);
			logger.debug("===加密文件结束======================================");
			return encrypt;
		} catch (Exception e) {
			logger.error("context decrypt error", e);
		}
		return null;
	}
	
	
	/**
	 * 解密文件
	 * @param iv 偏移量
	 * @param encryptFile 被解密文件
	 * @param decryptFile 解密后文件
	 */
	public static void decryptFile(String iv, File encryptFile, File decryptFile) {
		try {
			byte[] encryptContext = FileUtils.readFileToByteArray(encryptFile);
			Key key = getKey();
			byte[] decrypt = decrypt(encryptContext, key, iv);
			logger.debug("===解密文件结束======================================");
			FileUtils.writeByteArrayToFile(decryptFile, decrypt);
		} catch (Exception e) {
			logger.error("file decrypt error", e);
		}
	}
	
	/**
	 * 解密文件
	 * @param iv 偏移量
	 * @param encryptFile 被解密文件
	 */
	public static byte[] decryptFile(String iv, File encryptFile) {
		try {
			byte[] encryptContext = FileUtils.readFileToByteArray(encryptFile);
			Key key = getKey();
			byte[] decrypt = decrypt(encryptContext, key, iv);
			logger.debug("===解密文件结束======================================");
			return decrypt;
		} catch (Exception e) {
			logger.error("file decrypt error", e);
		}
		return null;
	}
	
	
	/**
	 * 解密文件
	 * @param secretKey 密钥
	 * @param iv 偏移量
	 * @param context 文件内容(字节集合)
	 * @param encryptFile 解密后文件
	 */
	public static void decryptFile(String secretKey, String iv, byte[] context, File encryptFile) throws Exception {
		logger.debug("===读取原始文件结束======================================");
		Key key = getKey(secretKey);
		byte[] encrypt = decrypt(context, key, iv);
		// Same null-to-exception conversion as the encrypting overload, here for a failed decrypt.
		if (encrypt == null) {
			throw new Exception("文件解密失败！");
		}
		logger.debug("===解密文件结束======================================");
		FileUtils.writeByteArrayToFile(encryptFile, encrypt);
	}
	
	/**
	 * 加密字符串
	 */
	public static String encrypt(String attribute, String iv) {
		String encrypt = "";
		// Blank text or IV returns the empty string without encrypting; a null from encrypt makes
		// the String constructor throw, which is caught, so failures also yield the empty string.
		if (StringUtils.isBlank(attribute) || StringUtils.isBlank(iv)) {
			return encrypt;
		}
		try {
			Key key = getKey();
			byte[] base64Byte = encrypt(attribute.getBytes(ENCODING), key, iv);
			encrypt = new String(base64Byte, ENCODING);
		} catch (Exception e) {
			logger.error("attribute encrypt error", e);
		}
		return encrypt;
	}
	
	
	
	public static String decrypt(String attribute, String iv) {
		String decrypt = "";
		// Only the text is checked for blank; a null or wrong-length IV fails inside decrypt, and
		// the catch below turns its null result into the empty string.
		if (StringUtils.isBlank(attribute)) {
			return decrypt;
		}
		try {
			Key key = getKey();
			byte[] base64Byte = decrypt(attribute.getBytes(ENCODING), key, iv);
			decrypt = new String(base64Byte, ENCODING);
		} catch (Exception e) {
			logger.error("attribute decrypt error", e);
		}
		return decrypt;
	}
	
	
	/**
	 * Description: 加密+最后URLEncode 
	 */
	public static String getSecretValue(String docId) {
	    Key key = getKey();
        // docId bytes and the Base64 text are converted with the platform default charset rather
        // than ENCODING, and the static IV is used; nothing is caught, so a null docId or a failed
        // encrypt reaches the caller as an exception.
        byte[] encrypt = encrypt(docId.getBytes(), key, IV);
        // URL-encoding keeps the Base64 text intact in a URL: '+' becomes %2B, '/' becomes %2F and
        // '=' becomes %3D.
        return URLEncoder.encode(new String(encrypt));
	}
	
}
