/*
 * Generates two RSA key pairs at test time and signs a purchase JSON with SHA1withRSA.
 * verifyPurchase must accept only an untouched purchase signed by the private half of the key
 * given as Base64 X.509, and it must return false rather than throw for a wrong signer, changed
 * data, an empty key or a value that is not a key.
 */
package core2.maz.com.core2.features.purchases.google;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GoogleSecurityFileTest {

    @Test
    public void onlyDataSignedWithTheAppKeyPasses() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair appKey = generator.generateKeyPair();
        KeyPair otherKey = generator.generateKeyPair();
        // getEncoded gives the public key's X.509 encoding; NO_WRAP keeps the Base64 on one line,
        // as a key string is passed.
        String publicKey = Base64.encodeToString(appKey.getPublic().getEncoded(), Base64.NO_WRAP);
        String purchase = "{\"productId\":\"issue_1\",\"purchaseToken\":\"t\"}";

        assertTrue(GoogleSecurityFile.verifyPurchase(publicKey, purchase, sign(appKey, purchase)));
        assertFalse("signed by someone else", GoogleSecurityFile.verifyPurchase(publicKey, purchase, sign(otherKey, purchase)));
        // Only issue_1 becomes issue_2, with the old signature kept, so just the data changed.
        assertFalse("data changed after signing", GoogleSecurityFile.verifyPurchase(publicKey, purchase.replace("issue_1", "issue_2"), sign(appKey, purchase)));
        assertFalse("no licence key configured", GoogleSecurityFile.verifyPurchase("", purchase, sign(appKey, purchase)));
        assertFalse("not a key", GoogleSecurityFile.verifyPurchase("bm90IGEga2V5", purchase, sign(appKey, purchase)));
    }

    /**
     * Signs the string's bytes with SHA1withRSA and returns the signature as one-line Base64, the
     * form verifyPurchase takes as its third argument.
     */
    private static String sign(KeyPair keyPair, String data) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keyPair.getPrivate());
        signer.update(data.getBytes());
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }
}
