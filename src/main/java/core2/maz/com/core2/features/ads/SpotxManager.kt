/*
 * Wraps an optional SpotX ad integration, reached only through reflection, so the app can drive
 * ads without referring to that class directly. The constructor builds the integration object and
 * passes itself as the AdHelper, so the integration's callbacks come back through this class
 * before reaching the outer adHelper. Each public call checks AppConfig.HAS_SPOTX, looks up a
 * method on the integration by name and invokes it, logging reflection failures instead of
 * throwing. initializeSpotXPlayer and unRegisterSpotXPlayer are posted to the main looper and run
 * later; the other calls run at once on the caller's thread.
 */
package core2.maz.com.core2.features.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper

import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.data.model.Menu

import java.lang.reflect.InvocationTargetException

class SpotxManager(val activity: Activity, val adHelper: AdHelper, val menus: ArrayList<Menu>?) :
    AdHelper {

    /**
     * Cache for the player returned by getSpotxInstanceIntegration; it stays null until a call
     * returns a non-null value.
     */
    private var spotxPlayerInstance: Any? = null
    /**
     * Stays null when HAS_SPOTX is false or construction failed, and then every forwarding method
     * does nothing.
     */
    private var spotxIntegration: Any? = null
    /**
     * Starts as the constructor's menus and is replaced by setCurrentMenu before being forwarded.
     */
    private var menu: ArrayList<Menu>? = menus
    private var currentItem: Int = 0

    init {
        try {
            if (AppConfig.HAS_SPOTX) {
                // The constructor must take exactly (Activity, AdHelper, ArrayList). Passing this
                // rather than adHelper makes completion callbacks run the unregister step first.
                spotxIntegration = Class.forName(
                    "core2.maz.com.core2.features.ads.SpotxIntegration"
                )
                    ?.getConstructor(
                        Activity::class.java,
                        AdHelper::class.java,
                        ArrayList::class.java
                    )
                    ?.newInstance(activity, this@SpotxManager, menus)
            }

        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
    }

    fun getSpotxInstance(): Any? {
        if (AppConfig.HAS_SPOTX == false) {
            return null
        }
        try {
            // Once a non-null player is cached, the integration is not asked again. A null result
            // is not cached, so the next call tries again.
            if (spotxPlayerInstance != null) {
                return spotxPlayerInstance
            } else if (spotxIntegration != null) {

                // Declared methods first, then public (including inherited) ones
                val method = try {
                    // getDeclaredMethod finds a method of any visibility declared on the class
                    // itself but not inherited ones. getMethod finds public ones, inherited
                    // included. If both fail, the second NoSuchMethodException reaches the outer
                    // catch.
                    spotxIntegration?.javaClass?.getDeclaredMethod(
                        "getSpotxInstanceIntegration"
                    )?.apply { isAccessible = true }
                } catch (e: NoSuchMethodException) {
                    spotxIntegration?.javaClass?.getMethod(
                        "getSpotxInstanceIntegration"
                    )?.apply { isAccessible = true }
                }
                // isAccessible was set above so that a private or protected method can still be
                // invoked here.
                spotxPlayerInstance = method?.invoke(
                    spotxIntegration
                )
            }
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
        return spotxPlayerInstance
    }

    fun initializeSpotXPlayer() {
        if (AppConfig.HAS_SPOTX == false) {
            return
        }
        // The lookup and call run in a later main-looper pass, so any failure is logged there and
        // never reaches the caller.
        Handler(Looper.getMainLooper()).post {
            try {
                if (spotxIntegration != null) {
                    val method = try {
                        spotxIntegration?.javaClass?.getDeclaredMethod(
                            "initializeSpotXPlayerIntegration"
                        )?.apply { isAccessible = true }
                    } catch (e: NoSuchMethodException) {
                        spotxIntegration?.javaClass?.getMethod(
                            "initializeSpotXPlayerIntegration"
                        )?.apply { isAccessible = true }
                    }
                    method?.invoke(
                        spotxIntegration
                    )
                }
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        }
    }

    fun setCurrentItem(currentItem: Int) {
        if (AppConfig.HAS_SPOTX == false) {
            return
        }
        // The index is stored before the lookup, so it is kept even if the integration is missing
        // or the call fails.
        this.currentItem = currentItem
        try {
            if (spotxIntegration != null) {
                val method = try {
                    // Int::class.java is the primitive int type, so the target must declare an int
                    // parameter; a method taking Integer would not match.
                    spotxIntegration?.javaClass?.getDeclaredMethod(
                        "setCurrentItem", Int::class.java
                    )?.apply { isAccessible = true }
                } catch (e: NoSuchMethodException) {
                    spotxIntegration?.javaClass?.getMethod(
                        "setCurrentItem", Int::class.java
                    )?.apply { isAccessible = true }
                }
                method?.invoke(
                    spotxIntegration,
                    this.currentItem
                )
            }
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
    }

    fun setCurrentMenu(menus: java.util.ArrayList<Menu>) {
        if (AppConfig.HAS_SPOTX == false) {
            return
        }
        this@SpotxManager.menu = menus
        try {
            if (spotxIntegration != null) {
                val method = try {
                    // The parameter type must be exactly ArrayList. A method declared with List or
                    // another supertype is not found.
                    spotxIntegration?.javaClass?.getDeclaredMethod(
                        "setCurrentMenu", ArrayList::class.java
                    )?.apply { isAccessible = true }
                } catch (e: NoSuchMethodException) {
                    spotxIntegration?.javaClass?.getMethod(
                        "setCurrentMenu", ArrayList::class.java
                    )?.apply { isAccessible = true }
                }
                method?.invoke(
                    spotxIntegration,
                    this@SpotxManager.menu
                )
            }
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
    }

    /* -------- AdHelper  ------*/
    override fun onComplete() {
        // unRegisterSpotXPlayer only posts its work, so adHelper.onComplete on the next line runs
        // before the integration is unregistered.
        unRegisterSpotXPlayer()
        adHelper.onComplete()
    }

    override fun onSkip() {
        unRegisterSpotXPlayer()
        adHelper.onSkip()
    }

    override fun onGroupComplete() {
        unRegisterSpotXPlayer()
        adHelper.onGroupComplete()
    }

    override fun onError(e: java.lang.Exception) {
        // Unlike the completion callbacks, errors are forwarded without unregistering the player.
        adHelper.onError(e)
    }

    /**
     * The loaded player is forwarded as it is, and the receiver can hand it back to startSpotxAds.
     */
    override fun onLoadedAds(spotXAdPlayer: Any?, e: Exception?) {
        adHelper.onLoadedAds(spotXAdPlayer, e)
    }

    //  --------  AdHelper

    fun startSpotxAds(spotXAdPlayer: Any?) {
        if (AppConfig.HAS_SPOTX == false) {
            return
        }
        if (spotXAdPlayer != null) {
            try {
                // The lookup is made only on the player's own declared methods, with no fallback
                // to inherited public ones. Any exception, not just reflection ones, is caught and
                // logged.
                spotXAdPlayer.javaClass.getDeclaredMethod("start")?.let {
                    it.isAccessible = true
                    it.invoke(spotXAdPlayer)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun stopSpotxAds() {
        if (AppConfig.HAS_SPOTX == false) {
            return
        }
        try {
            // Unlike initialize and unregister, this call runs at once on the calling thread.
            if (spotxIntegration != null) {
                val method = try {
                    spotxIntegration?.javaClass?.getDeclaredMethod(
                        "stopSpotxAds"
                    )?.apply { isAccessible = true }
                } catch (e: NoSuchMethodException) {
                    spotxIntegration?.javaClass?.getMethod(
                        "stopSpotxAds"
                    )?.apply { isAccessible = true }
                }
                method?.invoke(
                    spotxIntegration
                )
            }
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
    }

    fun unRegisterSpotXPlayer() {
        if (AppConfig.HAS_SPOTX == false) {
            return
        }
        // The work is posted even when called on the main thread, so it always runs after the
        // current code, including the adHelper callback that follows in onComplete, onSkip and
        // onGroupComplete.
        Handler(Looper.getMainLooper()).post {
            try {
                if (spotxIntegration != null) {
                    val method = try {
                        spotxIntegration?.javaClass?.getDeclaredMethod(
                            "unRegisterSpotXPlayerIntegration"
                        )?.apply { isAccessible = true }
                    } catch (e: NoSuchMethodException) {
                        spotxIntegration?.javaClass?.getMethod(
                            "unRegisterSpotXPlayerIntegration"
                        )?.apply { isAccessible = true }
                    }
                    method?.invoke(
                        spotxIntegration
                    )
                }
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        }

    }


}
