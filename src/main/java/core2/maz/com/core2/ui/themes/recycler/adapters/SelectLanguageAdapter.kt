/*
 * Lists language names in a RecyclerView and marks the one matching the stored preference
 * language. The names and codes are parallel lists, so position n in one matches position n in the
 * other. Each row's code is kept in the text view's tag, and a click reads it back from there.
 * Tapping a different language, while online, asks for confirmation. Confirming cancels pending
 * network calls, stores the new language, clears the cached feed state and restarts the app at
 * SplashActivity.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.features.tvod.TvodConnectAPIClient
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.SplashActivity
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.UiUtil

/**
 * mContext must be an Activity, because the dialogs cast it to one. listCode must be at least as
 * long as list.
 */
class SelectLanguageAdapter(
    val mContext: Context,
    val list: List<String>,
    val listCode: List<String>
) :
    RecyclerView.Adapter<SelectLanguageAdapter.SelectLanguageViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: SelectLanguageViewHolder, position: Int) {
        val name = list[position]
        val code = listCode[position]
        holder.tvLanguage?.text = name
        holder.tvLanguage?.tag = code
        // The check mark is shown only when the stored language is non-empty and equals this row's
        // code. INVISIBLE keeps the row's layout unchanged.
        if (!TextUtils.isEmpty(PersistentManager.getPreferenceApplicationLanguage()) && PersistentManager.getPreferenceApplicationLanguage().equals(code)) {
            holder.ivSelectedImage?.visibility = View.VISIBLE
        } else {
            holder.ivSelectedImage?.visibility = View.INVISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectLanguageViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_select_language, parent, false)
        return SelectLanguageViewHolder(view)
    }

    // ViewHolder Class to hold and initialize the views
    inner class SelectLanguageViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        var tvLanguage: AppCompatTextView?
        var ivSelectedImage: ImageView?
        var constraintLayoutParent: ConstraintLayout?

        init {
            tvLanguage = view.findViewById(R.id.tvLanguage)
            ivSelectedImage = view.findViewById(R.id.ivSelectedImage)
            constraintLayoutParent = view.findViewById(R.id.constraintLayoutParent)
            constraintLayoutParent?.setOnClickListener {
                // Nothing happens if no preference language is stored yet, or if the tapped row is
                // already the selected language.
                if (!TextUtils.isEmpty(PersistentManager.getPreferenceApplicationLanguage())) {
                    if (!PersistentManager.getPreferenceApplicationLanguage()
                            .equals(tvLanguage?.tag)
                    ) {
                        if (AppUtils.isInternetAvailableOnDevice()) {
                            // The tag always holds the String code set in onBindViewHolder.
                            showDialogPopup((tvLanguage?.tag) as String)
                        } else {
                            UiUtil.showAlertDialog(
                                mContext as Activity,
                                mContext.getString(R.string.no_internet_msg),
                                false,
                                ""
                            )
                        }
                    }
                }
            }
        }
    }

    private fun showDialogPopup(languageCode: String) {
        // Only the OK button changes the language; Cancel just closes the dialog, and the third
        // callback does nothing.
        UiUtil.showDialogWithCallbacks(
            mContext as Activity,
            mContext.getString(R.string.kChangeLanguage),
            mContext.getString(R.string.kLanguageChangeConfirm),
            mContext.getString(R.string.kOk),
            { dialog, which ->
                run {
                    changeLanguage(languageCode)
                    dialog?.dismiss()
                }
            },

            mContext.getString(R.string.kCancel),
            { dialog, which ->
                run {
                    dialog?.dismiss()
                }
            },
            {
            }
        )
    }

    private fun changeLanguage(languageCode: String) {
        // Cancels every queued and running call on this shared OkHttp client, so no request
        // started under the old language finishes afterwards.
        TvodConnectAPIClient.okHttpClient.dispatcher.cancelAll()
        AppFeedManager.isAppLanguageChanged = true
        PersistentManager.setUserSelectedApplicationLanguage(languageCode)
        // The language is saved both as the user's choice and as the preference that
        // onBindViewHolder and the click handler compare against.
        PersistentManager.setPreferenceApplicationLanguage(languageCode)
        PersistentManager.setFeedDate("")
        PersistentManager.setDeviceToken("")
        PersistentManager.setIsAppUpdated(false)
        // Clears the feed date, device token, app-updated flag and cached feed, so the cached feed
        // state from the old language is dropped.
        CachingManager.setAppFeed(null)
        // CLEAR_TASK with NEW_TASK removes every existing activity, so the app starts again at
        // SplashActivity with no back stack to the old-language screens.
        mContext.startActivity(
            Intent(
                mContext,
                SplashActivity::class.java
            ).setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
            )
        )
    }

}
