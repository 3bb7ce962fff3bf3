package com.valsafen.android.internal.overlay

import android.content.Context
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.os.Build
import android.util.Log
import android.view.Surface
import android.view.SurfaceControl
import android.view.SurfaceHolder
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.valsafen.android.api.player.AspectRatio
import com.valsafen.android.api.player.RenderingTarget
import com.valsafen.android.core.player.BasicContentPlayer
import com.valsafen.android.internal.logging.LogManager
import com.valsafen.android.internal.logging.MainThreadHelper
import com.valsafen.android.internal.errorplayer.CustomContentPlayer
import com.valsafen.android.internal.view.AspectRatioView

/**
 * Keeps the video view, a transparent overlay layer and an optional black shutter inside
 * contentPlayerContainer, and passes the surface of the active rendering target to the content
 * player. It listens to both TextureView and SurfaceView callbacks, but only those of the current
 * view are registered.
 */
class RenderingSurfaceManager(
    private val context: Context,
    private val contentPlayerContainer: FrameLayout,
    private val playerId: Int? = null
): TextureView.SurfaceTextureListener, SurfaceHolder.Callback {

    private var renderingTarget = RenderingTarget.SURFACE_VIEW
    /**
     * Built during property initialisation, before init runs, so the default SURFACE_VIEW target
     * is already registered with this instance as its holder callback.
     */
    private var aspectRatioView: AspectRatioView = createAspectRatioView(context, renderingTarget, playerId)
    private val overlayLayout: FrameLayout
    private var shutterView: View
    private var surface: Surface? = null // Owned by SurfaceView when using RenderingTarget.SURFACE_VIEW.
    private var surfaceControl: SurfaceControl? = null
    private var contentPlayer: BasicContentPlayer? = null

    private val _overlay: DrawableOverlay

    init {
        // Added first so it sits at the back; overlayLayout, appended after it, draws on top of
        // the video.
        contentPlayerContainer.addView(aspectRatioView.view)

        // Create the Overlay parent/child view structure:
        // - Place it inside the contentPlayerContainer to ensure that they
        //   have the same parent.
        overlayLayout = FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.TRANSPARENT)
        }
        contentPlayerContainer.addView(overlayLayout)

        // Create `shutterView`, which will be used to 'mask' `aspectRatioView`.
        shutterView = createShutterView()

        // Create the drawable overlay
        _overlay = DrawableOverlay(overlayLayout)
    }

    /**
     * Full-size opaque black view; addView appends it, so once added it covers both the video and
     * the overlay.
     */
    fun createShutterView(): View {
        return View(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.BLACK)
        }
    }

    /**
     * Creates a new instance of [AspectRatioView] based on the specified rendering target.
     *
     * @param context The context used to initialize the view.
     * @param renderingTarget The target rendering type.
     * @param playerId The id to assign to the view, if any.
     * @return An instance of [AspectRatioView] corresponding to the specified rendering target.
     */
    fun createAspectRatioView(
        context: Context,
        renderingTarget: RenderingTarget,
        playerId: Int?
    ): AspectRatioView {
        return when (renderingTarget) {
            RenderingTarget.TEXTURE_VIEW -> TextureViewTarget(context).apply {
                // The id is applied only when one was given; otherwise the view keeps its default.
                if (playerId != null) this.id = playerId
                surfaceTextureListener = this@RenderingSurfaceManager
            }
            RenderingTarget.SURFACE_VIEW, RenderingTarget.SURFACE_CONTROL -> SurfaceViewTarget(context).apply {
                if (playerId != null) this.id = playerId
                holder.addCallback(this@RenderingSurfaceManager)
            }
            // No surface callbacks here; the surface for CUSTOM arrives through setCustomSurface.
            RenderingTarget.CUSTOM -> CustomAspectRatioView()
            else -> SurfaceViewTarget(context).apply {
                if (playerId != null) this.id = playerId
                holder.addCallback(this@RenderingSurfaceManager)
            }
        }
    }

    /**
     * Replaces an existing view in the container with a new view.
     *
     * @param oldView The view to be removed from the container. If null, no view is removed.
     * @param newView The view to be added to the container. If null, no view is added.
     */
    fun replaceContainerView(oldView: View?, newView: View?) {
        oldView?.let {
            contentPlayerContainer.removeView(it)
        }
        newView?.let {
            // Index 0 keeps the new video view behind the overlay and the shutter, which were
            // appended later.
            contentPlayerContainer.addView(it, 0)
        }
        contentPlayerContainer.requestLayout()
        contentPlayerContainer.invalidate()
    }

    /**
     * Switches the rendering target to a new view type.
     *
     * @param newTarget The new rendering target to switch to.
     */
    fun switchRenderingTarget(newTarget: RenderingTarget) {
        val newView = createAspectRatioView(context, newTarget, playerId)

        // Unregistering first means the old view's destroy callbacks, fired when
        // replaceContainerView detaches it, no longer reach this manager.
        removeSurfaceCallbacks(aspectRatioView)
        // Copied before the swap so the new view lays out with the same content size and ratio on
        // its first pass.
        copyViewState(aspectRatioView, newView)
        replaceContainerView(aspectRatioView.view, newView.view)

        renderingTarget = newTarget
        aspectRatioView = newView
        _overlay.update(newView.view)
    }

    /**
     * Reparents the surface control hierarchy to the given surface view.
     * This method updates the surface control to render content on the specified
     * surface view rather than its current parent.
     *
     * @param sourceView The new surface view to be used for rendering content.
     *                   If null, the surface control will be associated with no view,
     *                   effectively hiding its content.
     */
    fun reparentSurfaceControl(sourceView: SurfaceViewTarget?) {
        // Does nothing unless a SurfaceControl exists.
        val sc = surfaceControl ?: return
        // A null sourceView reparents to no parent, sets a 0 x 0 buffer and hides the layer;
        // otherwise the buffer matches the view, for example 1920 x 1080.
        SurfaceControl.Transaction()
            .reparent(sc, sourceView?.getSurfaceControl())
            .setBufferSize(sc, sourceView?.viewWidth ?: 0, sourceView?.viewHeight ?: 0)
            .setVisibility(sc, sourceView != null)
            .apply()
    }

    fun removeSurfaceCallbacks(view: AspectRatioView) {
        when (view) {
            is TextureViewTarget -> view.surfaceTextureListener = null
            is SurfaceViewTarget -> view.holder.removeCallback(this)
        }
    }

    /**
     * Copies the content size and aspect ratio from the current [AspectRatioView]
     * to the new target.
     */
    fun copyViewState(original: AspectRatioView, new: AspectRatioView) {
        // Set the size
        new.setContentSize(original.contentWidth, original.contentHeight)
        // Copy the aspect ratio
        new.aspectRatio = original.aspectRatio
    }

    fun createSurfaceControl() {
        // The buffer starts at 0 x 0 until reparentSurfaceControl sizes it to the hosting view.
        val sc = SurfaceControl.Builder()
            .setName("THEO_SurfaceControl")
            .setBufferSize(0,0)
            .build()

        // The player renders into this Surface no matter which SurfaceView later hosts the
        // control.
        this.surface = Surface(sc)
        this.contentPlayer?.setSurface(this.surface)

        // Store reference to the SurfaceControl instance.
        surfaceControl = sc
    }

    /** Releases an existing control together with the Surface that createSurfaceControl made for it. */
    private fun releaseSurfaceControl() {
        if (surfaceControl != null) {
            this.contentPlayer?.setSurface(null)
            this.surface?.release()
            this.surface = null
        }
        surfaceControl?.release()
        surfaceControl = null
    }

    fun clearSurface() {
        if (LogManager.isTagEnabled(RenderingSurfaceManager.TAG)) {
            val log = "Clear surface: ${surface}"
            Log.d(TAG, log)
            LogManager.dispatchLog(Log.DEBUG, TAG, log)
        }
        surface?.let {
            // Only called when a surface exists; with none there is nothing to clear.
            SurfaceCleaner().clean(it)
        }
    }

    fun getRenderingTarget(): RenderingTarget {
        return renderingTarget
    }

    fun getSurface(): Surface? {
        return surface
    }

    /**
     * Updates the DrawableOverlay with the current view of aspectRatioView
     * and returns this DrawableOverlay instance.
     */
    fun getOverlay(): DrawableOverlay {
        // Switching targets replaces the view, so the overlay is re-pointed at the current one on
        // every call.
        _overlay.update(aspectRatioView.view)
        return _overlay
    }

    val width get() = aspectRatioView.viewWidth
    val height get() = aspectRatioView.viewHeight

    fun addView(view: View) {
        // Skips views that already have a ViewGroup parent, so repeated addShutter calls don't add
        // the same child twice.
        if (view.parent !is ViewGroup) {
            contentPlayerContainer.addView(view)
        }
    }

    fun removeView(view: View) {
        contentPlayerContainer.removeView(view)
    }

    fun addShutter() {
        addView(shutterView)
    }

    fun removeShutter() {
        removeView(shutterView)
    }

    fun setAspectRatio(aspectRatio: AspectRatio) {
        // The comparison runs on the calling thread, while the change itself goes through
        // runOrPost.
        if (aspectRatioView.aspectRatio == aspectRatio) {
            return
        }
        val uiThreadUtil = MainThreadHelper.createMainThreadUtil()
        uiThreadUtil.runOrPost {
            aspectRatioView.aspectRatio = aspectRatio
        }
    }

    /**
     * Sets the content size for the aspect ratio view on the UI thread.
     *
     * @param width The target content width.
     * @param height The target content height.
     */
    fun setSize(width: Int, height: Int) {
        // An unchanged size is skipped, so no UI work is queued for it.
        if (aspectRatioView.contentWidth == width && aspectRatioView.contentHeight == height) {
            return
        }
        val uiThreadUtil = MainThreadHelper.createMainThreadUtil()
        uiThreadUtil.runOrPost {
            aspectRatioView.setContentSize(width, height)
        }
    }

    /**
     * Handles the size change event of a surface texture. This method is invoked
     * when the size (width and height) of the surface texture changes.
     *
     * @param surfaceTexture The surface texture instance that is being updated.
     * @param width The new width of the surface texture.
     * @param height The new height of the surface texture.
     */
    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        if (LogManager.isTagEnabled(RenderingSurfaceManager.TAG)) {
            val log = "TextureView - onSurfaceTextureSizeChanged"
            Log.d(TAG, log)
            LogManager.dispatchLog(Log.DEBUG, TAG, log)
        }
    }

    /**
     * This method is called when the surface texture is updated.
     *
     * @param surface The surface texture that has been updated.
     */
    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        // Do nothing
    }

    /**
     * Called when the surface texture is available for rendering.
     *
     * @param surfaceTexture The surface texture that is now available for use.
     * @param width The width of the surface texture.
     * @param height The height of the surface texture.
     */
    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        if (LogManager.isTagEnabled(TAG)) {
            Log.d(TAG, "TextureView - onSurfaceTextureAvailable")
            LogManager.dispatchLog(Log.DEBUG, TAG, "TextureView - onSurfaceTextureAvailable")
        }

        // Update the native player with the new Surface.
        this.surface = Surface(surfaceTexture)
        this.contentPlayer?.setSurface(this.surface)
    }

    /**
     * Called when the specified [SurfaceTexture] is about to be destroyed.
     * This method enables the handling of resources tied to the texture, such as detaching it from the renderer.
     *
     * @param surfaceTexture The [SurfaceTexture] being destroyed.
     * @return `true` if the texture should be released by the system,
     * otherwise `false` if the texture should be retained.
     */
    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        if (LogManager.isTagEnabled(TAG)) {
            Log.d(TAG, "TextureView - onSurfaceTextureDestroyed")
            LogManager.dispatchLog(Log.DEBUG, TAG, "TextureView - onSurfaceTextureDestroyed")
        }

        // Release the associated Surface when no longer in use.
        val textureSurface = this.surface
        this.surface = null

        // Detach the Surface and its associated SurfaceTexture from the native player.
        this.contentPlayer?.setSurface(null)
        textureSurface?.release()

        // Returning true lets the TextureView release the SurfaceTexture; the Surface wrapping it
        // was released above.
        return true
    }

    /**
     * Called when the surface of the SurfaceHolder is created.
     * This method is invoked when a new surface is created and is ready for drawing.
     *
     * @param holder the SurfaceHolder that holds the surface being created
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        if (LogManager.isTagEnabled(TAG)) {
            Log.d(TAG, "SurfaceView - surfaceCreated")
            LogManager.dispatchLog(Log.DEBUG, TAG, "SurfaceView - surfaceCreated")
        }

        // With a SurfaceControl on Q+, the player keeps rendering into the control's own Surface;
        // only its parent moves to this SurfaceView, so the holder's surface is not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && surfaceControl != null) {
            // Handle the lifecycle of the SurfaceControl instance.
            reparentSurfaceControl(aspectRatioView as? SurfaceViewTarget)
        } else {
            // Update the native player with the new Surface.
            this.surface = holder.surface
            this.contentPlayer?.setSurface(this.surface)
        }
    }

    /**
     * Invoked when the surface managed by the SurfaceHolder is about to be destroyed.
     * This method allows for resources associated with the destroyed surface to be released,
     * and provides the opportunity to handle cleanup operations safely.
     *
     * @param holder the SurfaceHolder that manages the surface being destroyed
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        if (LogManager.isTagEnabled(TAG)) {
            Log.d(TAG, "SurfaceView - surfaceDestroyed")
            LogManager.dispatchLog(Log.DEBUG, TAG, "SurfaceView - surfaceDestroyed")
        }

        // Only the control is detached and hidden; the player keeps its Surface, so it is not
        // reset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && surfaceControl != null) {
            // Detach the SurfaceControl from its parent.
            reparentSurfaceControl(null)
        } else {
            // Release the associated Surface when no longer in use.
            this.surface = null

            // Detach the Surface and its associated SurfaceHolder from the native player.
            this.contentPlayer?.setSurface(null)
        }
    }

    /**
     * Updates the surface format and size of the SurfaceHolder.
     * This method is invoked when the surface has changed due to a format update or size modification.
     *
     * @param holder the SurfaceHolder whose surface has been modified
     * @param format the new format of the surface, as defined in android.graphics.PixelFormat
     * @param x the new width of the surface
     * @param y the new height of the surface
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, x: Int, y: Int) {
        if (LogManager.isTagEnabled(TAG)) {
            val log = "SurfaceView - surfaceChanged: ${x} x ${y}"
            Log.d(TAG, log)
            LogManager.dispatchLog(Log.DEBUG, TAG, log)
        }

        // Calling reparent again sends the new view size as the buffer size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && surfaceControl != null) {
            // Update the size and aspect ratio of the SurfaceControl.
            reparentSurfaceControl(aspectRatioView as? SurfaceViewTarget)
        }
    }

    fun setRenderingTarget(renderingTarget: RenderingTarget) {
        // Requesting the current target does nothing, which also prevents a second SurfaceControl
        // from being created.
        if (this.renderingTarget == renderingTarget) return

        // CUSTOM needs an external surface, so it is accepted only through setCustomSurface.
        if (renderingTarget == RenderingTarget.CUSTOM) {
            Log.w(TAG, "IGNORE: Setting RenderingTarget to CUSTOM can only be done by calling `Player#setCustomSurface(Surface surface, int width, int height)`.")
            return
        }

        // The control is created before the view switch, so the new SurfaceView's surfaceCreated
        // takes the SurfaceControl path. Below Q, SURFACE_CONTROL behaves as a plain SurfaceView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (renderingTarget == RenderingTarget.SURFACE_CONTROL) {
                createSurfaceControl()
            } else {
                // Any other target releases an existing control and its Surface.
                releaseSurfaceControl()
            }
        }

        switchRenderingTarget(renderingTarget)
    }

    fun setCustomSurface(surface: Surface?, width: Int, height: Int) {
        switchRenderingTarget(RenderingTarget.CUSTOM)
        // The cast holds because switchRenderingTarget(CUSTOM) has just installed a
        // CustomAspectRatioView.
        val customView = aspectRatioView as CustomAspectRatioView
        customView.setViewSize(width, height)

        // renderingTarget is CUSTOM at this point, so on Q+ any existing control is always
        // released.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && renderingTarget != RenderingTarget.SURFACE_CONTROL) {
            // Release the SurfaceControl instance and its Surface.
            releaseSurfaceControl()
        }

        this.surface = surface
        this.contentPlayer?.setSurface(this.surface)
    }

    fun setContentPlayer(contentPlayer: BasicContentPlayer?) {
        // Clear the Surface associated with the old native player.
        val previousContentPlayer = this.contentPlayer
        // The old player is detached before the new one is attached, so one surface is never given
        // to two players.
        previousContentPlayer?.setSurface(null)

        // A CustomContentPlayer renders without this manager's surface, so the surface is cleared
        // and the video view is replaced by a black frame.
        if (contentPlayer is CustomContentPlayer) {
            // Disconnect the surface listeners of the current view, which is replaced by a black view.
            removeSurfaceCallbacks(aspectRatioView)

            // Use the CustomContentPlayer for connecting the Target and ContentPlayer
            this.surface = null
            this.contentPlayer = contentPlayer
            val videoView = FrameLayout(context).apply {
                setBackgroundColor(Color.BLACK)
            }
            replaceContainerView(aspectRatioView.view, videoView)
        } else {
            // Use the default (native) ContentPlayer for connecting the Target and ContentPlayer
            this.contentPlayer = contentPlayer

            // Update the native player with the Surface.
            this.contentPlayer?.setSurface(this.surface)
            // The new player starts with the aspect ratio the view already uses.
            this.contentPlayer?.setAspectRatio(aspectRatioView.aspectRatio)

            // Handle the lifecycle of the SurfaceControl instance when using SurfaceView.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Reattaches an existing control to the current SurfaceView; if the target is not
                // a SurfaceView, null is passed and the control is hidden.
                reparentSurfaceControl(aspectRatioView as? SurfaceViewTarget)
            }
        }
    }

    companion object {
        const val TAG = "THEO_RenderingTarget"
    }
}
