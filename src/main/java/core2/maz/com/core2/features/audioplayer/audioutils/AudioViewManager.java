/*
 * Shows, rebuilds and removes the audio player fragment held in the activity's playerFrameLayout
 * container, adjusting the container's margins to match. showPLayerView adds the fragment when
 * audio is playing and none is present, or acts on AppConstants.onActivityResult when one is.
 * removePlayerView releases the player before removing the fragment, and handleConfigurationChange
 * re-attaches it and restores the full-player and play state. Each method finds the fragment by
 * looking up that container, and the show and remove commits allow state loss.
 */
package core2.maz.com.core2.features.audioplayer.audioutils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.features.audioplayer.model.PlayerState;
import core2.maz.com.core2.features.audioplayer.view.PlayerFragment;
import core2.maz.com.core2.ui.activities.BaseActivity;
import core2.maz.com.core2.utills.AppUtils;

public class AudioViewManager {


    /**
     * Converts mTopMargin from dp to pixels and applies it as the bottom margin, setting the other
     * margins to zero. The layout params must be MarginLayoutParams or the cast fails.
     */
    private static void addAudioPlayerMargin(Context mContext, RelativeLayout playerLayout, int mTopMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)playerLayout.getLayoutParams();
        params.setMargins(0, 0, 0, Math.round(AppUtils.dipToPixels(mContext, mTopMargin)));
        playerLayout.setLayoutParams(params);
        playerLayout.requestLayout();
    }

    /**
     * Detaching and re-attaching the fragment with commitNow rebuilds its views for the new
     * configuration; a failure is printed and the rest still runs. The full player is allowed only
     * in portrait, and never while the app reports a locked state, which also sets the small
     * player to LOCKED. After the full view is hidden, a task delayed by 300 ms regenerates
     * animation values when the full player is allowed. It then calls play or pause to match the
     * app's playing flag.
     */
    public static void handleConfigurationChange(BaseActivity activity) {
        final PlayerFragment pFragment = (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if(pFragment != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (fragmentManager != null) {
                try {
                    fragmentManager.beginTransaction().detach(pFragment).attach(pFragment).commitNow();
                    fragmentManager.executePendingTransactions();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int height = activity.getResources().getConfiguration().orientation;
                if (height == Configuration.ORIENTATION_LANDSCAPE)
                    pFragment.enableFullPlayer = false;
                else
                    pFragment.enableFullPlayer = true;
                if (MyApplication.isIsLocked()) {
                    pFragment.binding.layoutBottomSheet.cpvsPlayerSmall.setPlayerState(PlayerState.LOCKED);
                    pFragment.enableFullPlayer = false;
                }
                pFragment.binding.layoutBottomSheet.cpvsPlayerSmall.binding.ivLogoSmall.setVisibility(View.VISIBLE);
                pFragment.hideFullPlayerView();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pFragment.enableFullPlayer) {
                            pFragment.generateAnimateValues();
                            pFragment.binding.layoutBottomSheet.cpvsPlayerLarge.binding.ivLogoLarge.forceLayout();
                            pFragment.binding.layoutBottomSheet.ivTranslate.forceLayout();
                        }
                        if (!MyApplication.isIsAudioPlaying()) {
                            pFragment.pause(true);
                        } else {
                            pFragment.play(true);
                        }
                    }
                }, 300);
            }
        }
    }

    public static boolean isPlayerFragmentPresent(BaseActivity activity) {
        PlayerFragment playerFrg = (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if(playerFrg != null) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Uses mTopMargin as a top margin in raw pixels and clears the bottom margin, the reverse
     * placement of addAudioPlayerMargin.
     */
    private static void removePlayerMargin(RelativeLayout playerLayout, int mTopMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)playerLayout.getLayoutParams();
        params.setMargins(0, mTopMargin, 0, 0);
        playerLayout.setLayoutParams(params);
        playerLayout.requestLayout();
    }

    /**
     * The margin is reset even when no player fragment exists. When one does, its player is
     * released before the removal is committed.
     */
    public static void removePlayerView(BaseActivity activity, RelativeLayout playerLayout, int mTopMargin) {
        removePlayerMargin(playerLayout,mTopMargin);
        PlayerFragment playerFrg = (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if(playerFrg != null) {
            playerFrg.releasePlayer();
            activity.getSupportFragmentManager().beginTransaction()
                    .remove(playerFrg)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * When no fragment exists and audio is playing, the container gets the margin and a new
     * fragment slides in from the bottom over 300 ms. When a fragment is present and audio is
     * playing, onActivityResult 2 removes the player and 1 resumes playback; other values leave it
     * as it is. When audio is not playing, only the margin is removed and any fragment stays.
     */
    public static void showPLayerView(BaseActivity activity, RelativeLayout playerLayout, int mTopMargin) {
        if(!isPlayerFragmentPresent(activity) && MyApplication.isAudioPlaying()) {
            addAudioPlayerMargin(activity, playerLayout, mTopMargin);
            PlayerFragment playerFragment = PlayerFragment.newInstance(null,0,null,0,"",false);
            Transition transition = TransitionInflater.from(activity).inflateTransition(android.R.transition.slide_bottom);
            transition.setDuration(300);
            playerFragment.setEnterTransition(transition);
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.playerFrameLayout, playerFragment)
                    .commitAllowingStateLoss();
        }else if(isPlayerFragmentPresent(activity) && MyApplication.isAudioPlaying()) {
            if(AppConstants.onActivityResult == 2) {
                removePlayerView(activity, playerLayout, mTopMargin);
            }else if(AppConstants.onActivityResult == 1){
                PlayerFragment playerFrg = (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
                if (playerFrg != null)
                    playerFrg.play(false);
            }
        } else {
            removePlayerMargin(playerLayout, mTopMargin);
        }
    }
}
