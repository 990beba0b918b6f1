/*
 * Checks that the shell's AES helper round-trips with a generated key and IV and returns null for
 * a wrong-length key. It also checks that RsaUtil encrypts with a public key in a way the matching
 * private key undoes under RSA/ECB/PKCS1Padding. Finally it checks the built-in key holder's
 * ciphertext size and that parsing a non-key string fails.
 */
package cn.alletia.nga.shell.security.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CryptoTest {

    @Test
    public void aesRoundTripNeedsTheSixteenByteKey() {
        AesCipher aes = AesCipher.getInstance();
        AesCipher.KeyIv keyIv = aes.generateKeyIv();
        byte[] secret = aes.encrypt("ad request".getBytes(), keyIv.getKey(), keyIv.getIv());

        assertArrayEquals("ad request".getBytes(), aes.decrypt(secret, keyIv.getKey(), keyIv.getIv()));
        // An 8-byte key is refused, and decrypt reports this as null rather than throwing.
        assertNull(aes.decrypt(secret, new byte[8], keyIv.getIv()));
    }

    @Test
    public void rsaEncryptsWithThePublicKey() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // RsaUtil takes the public key as its X.509-encoded bytes, as getEncoded returns them.
        assertArrayEquals("key".getBytes(), cipher.doFinal(RsaUtil.encrypt("key".getBytes(), pair.getPublic().getEncoded())));

        RsaKeyHolder holder = RsaKeyHolder.getInstance();
        // RSA ciphertext is as long as the modulus, so 128 bytes means the holder's key is 1024
        // bits.
        assertEquals(128, Base64.decode(holder.encryptToBase64("key"), Base64.DEFAULT).length);
        assertFalse(holder.parseKey("no key"));
    }
}
