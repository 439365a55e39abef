/*
 * Handles RSA key conversion and the licence checks built on it. Keys travel as MIME-Base64 text:
 * getKeyString encodes a key, and getPublicKey and getPrivateKey decode it as X.509 and PKCS#8
 * respectively. The licence flow is as follows: readFile decrypts the first .licence file under
 * WEB-INF into a RegInfo, decodeString compares its code with this machine's MD5 fingerprint, and
 * checkDate tests its expiry. The actual cipher work is delegated to RSAEncrypt.
 */
package com.nordevik.cms.common.core.util;

import com.nordevik.cms.common.core.domain.Constant;
import com.nordevik.cms.common.core.domain.RegInfo;

import java.io.File;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Date;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

public class RSAHelper {
	protected final static Logger log = Logger.getLogger(RSAHelper.class);
	public static PublicKey getPublicKey(String key) throws Exception {
	  byte[] keyBytes=null;
	  X509EncodedKeySpec keySpec=null;
	  KeyFactory keyFactory=null;
	  PublicKey publicKey=null;
	try{
		
	        // The MIME decoder ignores line separators, so it accepts the line-wrapped output of
	        // getKeyString.
	        keyBytes = Base64.getMimeDecoder().decode(key);
	        keySpec = new X509EncodedKeySpec(keyBytes);
	        keyFactory = KeyFactory.getInstance("RSA");
	        publicKey = keyFactory.generatePublic(keySpec);
	        return publicKey;
	}catch(Exception e){
		// The exception is rethrown unchanged; callers receive the original decoding or key-spec
		// error.
		throw e;
	}
}

public	 static PrivateKey getPrivateKey(String key) throws Exception {
		  byte[] keyBytes=null;
		  PKCS8EncodedKeySpec keySpec=null;
		  KeyFactory keyFactory=null;
		  PrivateKey privateKey=null;
		try{
			
		        keyBytes =Base64.getMimeDecoder().decode(key);
		        keySpec = new PKCS8EncodedKeySpec(keyBytes);
		        keyFactory = KeyFactory.getInstance("RSA");
		        privateKey = keyFactory.generatePrivate(keySpec);
		        return privateKey;
		}catch(Exception e){
			throw e;
		}
	}
	public static String getKeyString(Key key) throws Exception {
		byte[] keyBytes=null;
		String s=null;
	try{
		
	        keyBytes = key.getEncoded();
	        // The MIME encoder wraps its output with line breaks every 76 characters.
	        s = Base64.getMimeEncoder().encodeToString(keyBytes);
	        return s;
		}catch(Exception e){
		throw e;
	}
	}
	/**
	 * 校验MAC是否与本机匹配
	 * @param mac  MAC地址
	 * @return 判断MAC是否匹配
	 */
	public static boolean decodeString(String mac) {
		try {
			// A match requires the exact string produced by StringUtil.getMACMD5 for this machine.
			// Null input and any exception both give false.
			String thisMachine = StringUtil.getMACMD5();
			if (mac == null || !mac.equals(thisMachine))
				return false;
			else
				return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * 生成注册码
	 * @return 返回加密后的注册码
	 */
	public static String getMd5String() {
		String str = null;
		try {
			
			// Encrypts this machine's fingerprint with the configured public key. On failure the
			// stack trace is printed and null is returned.
			str=RSAEncrypt.encrypt(StringUtil.getMACMD5(),Constant.publicKeyString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 检查日期是否过期
	 * @param regInfo 注册信息
	 * @return true  没有过期
	 */
	public static boolean checkDate(RegInfo regInfo) {
		if(regInfo!=null){
			// The expiry date is the registration date plus dateMax months. A non-numeric dateMax
			// throws NumberFormatException here, which is not caught.
			String addDate = DateUtil.addMonths(regInfo.getRegistDate(),Integer.parseInt(regInfo.getDateMax()));
			Date oldDate = DateUtil.strToDate(addDate);
			int temp=DateUtil.compareDate(oldDate, new Date());
			// Only a compareDate result of -1 counts as expired; every other result counts as
			// still valid.
			if(temp==-1){
				return false;
			}else{
				return true;
			}
		}else{
			return false;
		}
	}
	/**
	 * 读取WEB-INF下的licence文件
	 * @param path  应用根路径
	 * @return 注册信息，未找到或解析失败时返回null
	 */
	public static RegInfo readFile(String path) {
		RegInfo regInfo=new RegInfo();
		// listFiles returns null if this is not a directory. The resulting NullPointerException
		// inside the try is caught below, and the method returns null.
		File file=new File(path+File.separator+"WEB-INF"+File.separator);
		File[] fileList=file.listFiles();
		String licenceStr = null;
		try {
			for (int i = 0; i < fileList.length; i++) {
				File licenceFile = fileList[i];
				String licenceFilePath = licenceFile.getPath();
				// The first file ending in ".licence", in the order listFiles happens to give, is
				// used and returned immediately. Any other such files are ignored.
				if(licenceFilePath.endsWith(".licence")){
					licenceStr = FileUtil.read(licenceFilePath);
			        String str = decrypt(licenceStr,Constant.privateKeyString2);
					JSONObject jsonObject = JSONObject.fromObject( str );
			        // String.valueOf turns a missing JSON key into the text "null" rather than a
			        // null reference.
			        String mac = String.valueOf(jsonObject.get("mac"));
			        String siteCount = String.valueOf(jsonObject.get("siteCount"));
			        String columnCount = String.valueOf(jsonObject.get("columnCount"));
					String validityDate = String.valueOf(jsonObject.get("validityDate"));
			        String registDate = String.valueOf(jsonObject.get("registDate"));
			        String version = String.valueOf(jsonObject.get("version"));
			        
			        regInfo.setRegCode(mac);
			        regInfo.setSiteCount(siteCount);
			        regInfo.setColumnCount(columnCount);
			        regInfo.setDateMax(validityDate);
			        regInfo.setRegistDate(registDate);
			        regInfo.setVersion(version);
			        return regInfo;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// licenceStr is still null only when no .licence file was found, which is the sole case
		// that logs this message.
		if(licenceStr==null){
			log.error("licence文件不存在，请联系厂家申请licence");
		}
        return null;
	}
	
	/**
	 * 加密
	 * @param source  字符串类型
	 * @return 加密后的字符串
	 */
	public static String encrypt(String source,String publicKeyString){
		
		return RSAEncrypt.encrypt(source,publicKeyString);
	}
	/**
	 * 解密
	 * @param cryptograph  加密后的字符串
	 * @return  字符串类型
	 */
	public static String decrypt(String cryptograph,String privateKeyString){
		
		return RSAEncrypt.decrypt(cryptograph,privateKeyString);
	}
	/**
	 * Generates a fresh 1024-bit RSA key pair and prints both keys as MIME-Base64. It then
	 * decrypts a fixed ciphertext with the new private key and prints the result.
	 */
	public static void main(String[] args) throws Exception  {
	  
	        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
	        //生成密钥对
	        SecureRandom random = new SecureRandom();
	        keyPairGen.initialize(1024, random);
	        KeyPair keyPair = keyPairGen.generateKeyPair();

	        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
	        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
	        //获取Base64编码的密钥
	        String publicKeyString = getKeyString(publicKey);

	 		System.out.println("public:\n"+publicKeyString);
	        String privateKeyString = getKeyString(privateKey);
	        System.out.println("private:\n"+privateKeyString);
	        String str="Ofpsdu7L8sm0SrzlCtEE9kK4G6Q4t5ayCPVMEPHwsOaZki8/b5b82vLgxxwcg4utoPUp1WL9Vib4Ei6df1rjAEXxSrOwqZObesMODHBPJdQ0rLgsLKZo6Q5Cb3pjMK2otTzR4Y2vff9IIwc/6oIkdT10GahzsvSPeLfI5BV088A=";
	        String tempStr=decrypt(str,privateKeyString);
			System.out.println("new==="+tempStr);
	       }
}
