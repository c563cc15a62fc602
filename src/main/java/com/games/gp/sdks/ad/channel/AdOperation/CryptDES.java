/*
 * Turns request text into the form the stats server expects and back. encode applies DES in CBC
 * mode with PKCS5 padding and Base64-encodes the result; decodeValue reverses that. Both
 * directions use one fixed string literal as key and IV.
 */
package com.games.gp.sdks.ad.channel.AdOperation;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CryptDES
{

    public static final String ALGORITHM_DES="DES/CBC/PKCS5Padding";

    // The key bytes are also used as the IV.
    public static byte[] decode(String key, byte[] data)throws Exception
    {
        try
        {
            // DESKeySpec reads the first 8 key bytes, and DES-CBC needs an IV of exactly 8 bytes,
            // so the key string must encode to exactly 8 bytes or init throws.
            DESKeySpec dks=new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory=SecretKeyFactory.getInstance("DES");
            SecretKey securekey=keyFactory.generateSecret(dks);
            Cipher cipher=Cipher.getInstance(ALGORITHM_DES);

            IvParameterSpec iv=new IvParameterSpec(key.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, securekey, iv);
            return cipher.doFinal(data);
        }
        catch(Exception e)
        {
            // Every failure is rethrown wrapped in a plain Exception.
            throw new Exception(e);
        }
    }

    // Returns an empty string when the value can't be decoded.
    public static String decodeValue(String data)
    {
        String resultStr = "";
        try
        {
            // Base64.DEFAULT decoding skips line breaks. A null input throws inside the try and
            // yields "".
            byte[] resultBytes=decode("PLACEHLD", Base64.decode(data.getBytes(), Base64.DEFAULT));
            resultStr = new String(resultBytes);
        }catch(Exception e)
        {

        }
        return resultStr;
    }

    public static String encode(String data)throws Exception
    {
        return encode("PLACEHLD",data.getBytes());
    }

    public static String encode(String key, byte[] data)throws Exception
    {
        try
        {
            DESKeySpec dks=new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory=SecretKeyFactory.getInstance("DES");
            SecretKey securekey=keyFactory.generateSecret(dks);
            
            Cipher cipher=Cipher.getInstance(ALGORITHM_DES);
            IvParameterSpec iv=new IvParameterSpec(key.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, securekey, iv);
            // Base64.DEFAULT wraps the output every 76 characters and ends it with a newline.
            return new String (Base64.encode(cipher.doFinal(data),Base64.DEFAULT));
        }
        catch(Exception e)
        {
            throw new Exception(e);
        }
    }

}
