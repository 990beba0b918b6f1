/*
 * Checks that UtdidDecryptor reads back bytes packed by UtdidEncryptor and that the string encrypt
 * and decrypt pair round-trips without leaving the text as it was. It also checks that
 * randomString yields 24 letters from A to Y.
 */
package cn.tornevia.sdk.shell.utdid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtdidCipherTest {

    @Test
    public void decryptorReadsWhatTheEncryptorPacked() {
        UtdidEncryptor encryptor = new UtdidEncryptor();
        String packed = encryptor.encrypt("device-42".getBytes());

        assertEquals("device-42", new UtdidDecryptor().decryptAndDecode(packed));
        String text = encryptor.encrypt("plain");
        assertNotEquals("plain", text);
        assertEquals("plain", encryptor.decrypt(text));
        assertTrue(UtdidEncryptor.randomString().matches("[A-Y]{24}"));
    }
}
