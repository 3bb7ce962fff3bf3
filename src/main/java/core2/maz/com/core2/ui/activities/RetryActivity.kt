/*
 * Shows a screen whose retry button restarts the app from SplashActivity in a fresh task, resets
 * the persisted app-updated flag to false and closes this screen.
 */
package core2.maz.com.core2.ui.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import core2.maz.com.core2.R
import core2.maz.com.core2.managers.PersistentManager

class RetryActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_retry)
        Log.e("RetryActivity", "onCreate: ")
        findViewById<Button>(R.id.retryButton).setOnClickListener {
            val bootIntent = Intent(this, SplashActivity::class.java)
            // These flags clear every activity in the current task, so the splash screen starts
            // alone and Back cannot return here.
            bootIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(bootIntent)
            PersistentManager.setIsAppUpdated(false)
            finish()
        }
    }
}
