/*
 * Checks the pay SDK's AES and RSA ciphers, which take key specs rather than raw keys. AES must
 * round-trip with a generated key whose IV is 16 bytes. RSA must encrypt with a public key so the
 * private key decrypts, and must decrypt with the public key what the private key encrypted, both
 * under RSA/ECB/PKCS1Padding. Each cipher must throw SecurityException when given a spec of the
 * other kind.
 */
package cn.uc.paysdk.common.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import cn.uc.paysdk.common.base.crypto.spec.AesKeySpec;
import cn.uc.paysdk.common.base.crypto.spec.RsaKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CipherTest {
    /**
     * Short enough to fit in a single RSA block with PKCS#1 padding.
     */
    private final byte[] plain = "order o1, 1.00".getBytes(StandardCharsets.UTF_8);

    @Test
    public void aesRoundTripsWithGeneratedKey() throws Exception {
        AesKeySpec key = new AesKeyGenerator().generate();
        AesCipher aes = new AesCipher();

        byte[] encrypted = aes.encrypt(plain, key);

        // 16 bytes matches the AES block size.
        assertEquals(16, key.getIv().length);
        assertArrayEquals(plain, aes.decrypt(encrypted, key));
    }

    @Test
    public void rsaWorksWithThePublicKeyBothWays() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        RsaKeySpec publicKey = new RsaKeySpec(pair.getPublic().getEncoded());
        RsaCipher rsa = new RsaCipher();
        Cipher privateCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

        privateCipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertArrayEquals(plain, privateCipher.doFinal(rsa.encrypt(plain, publicKey)));
        // With the private key in encrypt mode, the JCE cipher applies PKCS#1 block type 1
        // padding, which RsaCipher.decrypt must strip using the public key.
        privateCipher.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
        assertArrayEquals(plain, rsa.decrypt(privateCipher.doFinal(plain), publicKey));
    }

    @Test
    public void keySpecOfOtherKindIsRefused() throws Exception {
        try {
            // A one-byte RSA spec suffices because the spec's kind, not its content, must trigger
            // the refusal.
            new AesCipher().encrypt(plain, new RsaKeySpec(new byte[1]));
            fail();
        } catch (SecurityException expected) {
        }
        try {
            new RsaCipher().decrypt(plain, new AesKeyGenerator().generate());
            fail();
        } catch (SecurityException expected) {
        }
    }
}
