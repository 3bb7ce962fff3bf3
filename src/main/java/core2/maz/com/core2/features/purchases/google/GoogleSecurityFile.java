/*
 * Verifies a Google Play purchase signature. The Base64 key is decoded into an X.509 RSA public
 * key and the Base64 signature into bytes, then the signed data is checked against them with
 * SHA1withRSA. Each failure, from empty input to a malformed key or signature, is logged and
 * returns false rather than throwing.
 */
package core2.maz.com.core2.features.purchases.google;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that a purchase really comes from Google Play: its data must carry a valid RSA
 * (SHA1withRSA) signature by the app's licence key. Without a key, or with a bad one, nothing
 * passes.
 */
public class GoogleSecurityFile {

    private static final String TAG = "GoogleSecurityFile";
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    private GoogleSecurityFile() {
    }

    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Any empty argument fails here, before any decoding or key parsing.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        try {
            PublicKey key = generatePublicKey(base64PublicKey);
            // Base64.decode throws IllegalArgumentException on malformed input, and the catch
            // below turns that into false.
            byte[] signatureBytes = Base64.decode(signature, Base64.DEFAULT);
            Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            verifier.initVerify(key);
            // getBytes() uses the platform default charset, which on Android is UTF-8.
            verifier.update(signedData.getBytes());
            return verifier.verify(signatureBytes);
        } catch (IllegalArgumentException | NoSuchAlgorithmException | InvalidKeySpecException
                 | InvalidKeyException | SignatureException e) {
            Log.w(TAG, "Purchase verification failed: " + e);
            return false;
        }
    }

    private static PublicKey generatePublicKey(String encodedPublicKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Expects an X.509 SubjectPublicKeyInfo encoding; anything else raises
        // InvalidKeySpecException.
        byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
        return KeyFactory.getInstance(KEY_FACTORY_ALGORITHM).generatePublic(new X509EncodedKeySpec(decodedKey));
    }
}
