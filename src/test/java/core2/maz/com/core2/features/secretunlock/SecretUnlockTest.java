/*
 * Each step builds a new SecretUnlock on the application context, so a saved code must outlive the
 * instance that saved it. The checks cover no code, an expiry one minute ahead, one already past
 * by a millisecond, and an expiry of 0, which the test expects to mean the code never expires.
 */
package core2.maz.com.core2.features.secretunlock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SecretUnlockTest {

    @Test
    public void aCodeUnlocksOnlyUntilItExpires() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse("no code entered", new SecretUnlock(context).isCodeValid());

        new SecretUnlock(context).saveCode("HARBOUR", System.currentTimeMillis() + 60_000);
        assertTrue(new SecretUnlock(context).isCodeValid());

        // Saving again replaces the earlier code's expiry; one millisecond in the past already
        // counts as expired.
        new SecretUnlock(context).saveCode("HARBOUR", System.currentTimeMillis() - 1);
        assertFalse("expired", new SecretUnlock(context).isCodeValid());

        new SecretUnlock(context).saveCode("HARBOUR", 0);
        assertTrue("no expiry", new SecretUnlock(context).isCodeValid());
    }
}
