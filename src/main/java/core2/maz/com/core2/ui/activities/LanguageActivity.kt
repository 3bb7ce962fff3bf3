/*
 * Shows a language list in a RecyclerView under a toolbar with an up arrow. The names and codes
 * come from the stored signature info and go to SelectLanguageAdapter. onCreate must inflate the
 * binding before setUI runs, because setUI reaches every view through that binding.
 */
package core2.maz.com.core2.ui.activities

import android.os.Bundle
import android.view.MenuItem
import core2.maz.com.core2.R
import core2.maz.com.core2.databinding.ActivityLanguageBinding
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.themes.recycler.adapters.SelectLanguageAdapter
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.ColorUtils
import core2.maz.com.core2.utills.showToolbarShadow
import core2.maz.com.core2.utills.customviews.EdgeViewCenterLayoutManager
import androidx.appcompat.app.AppCompatActivity

class LanguageActivity : AppCompatActivity() {
    private var binding: ActivityLanguageBinding? = null
    private var selectLanguageAdapter: SelectLanguageAdapter? = null

    private fun setUI() {
        AppUtils.setToolBarAndStatusBarColor(binding?.toolbarContainer, this)
        setSupportActionBar(binding?.toolbarContainer)
        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.back)

        binding?.toolbarTitle?.text = getString(R.string.kLanguage)
        // The three null arguments leave the other colour targets unset, so only the title gets
        // the light-theme colours.
        ColorUtils.setLightThemeColors(binding?.toolbarTitle, null, null, null)

        binding?.rvLanguages?.layoutManager = EdgeViewCenterLayoutManager(this)

        // Both lists come from the signature info, which is read twice; a null list in either
        // place becomes an empty list rather than being passed as null.
        selectLanguageAdapter = SelectLanguageAdapter(this,
            PersistentManager.getSignatureInfo().language_names ?: emptyList(),
            PersistentManager.getSignatureInfo().languages ?: emptyList())

        // With no item animator, row updates from the adapter are redrawn without change
        // animations.
        binding?.rvLanguages?.itemAnimator = null
        binding?.rvLanguages?.adapter = selectLanguageAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLanguageBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        setUI()
        showToolbarShadow(binding?.tabBarShadowView)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            // The up arrow finishes the activity, but the event still falls through to super, and
            // its result is returned.
            android.R.id.home -> {
                finish();
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
