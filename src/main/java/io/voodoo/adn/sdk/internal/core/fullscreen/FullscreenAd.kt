/*
 * Turns one bid's VAST markup into a video ad and plays it in a dialog laid over the activity.
 * load reads the markup, then either keeps the media URL to stream or downloads the file into a
 * cache file of its own on an IO coroutine, reporting back on the UI thread. show must follow a
 * successful load, since it plays videoSource. The video runs until completion, error or skip,
 * then toEndCard hides the video-only controls and keeps the close button. Clicks go through
 * redirect, which throttles them, and destroy cancels pending work, closes the dialog and deletes
 * the file.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.SystemClock
import android.util.Xml
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.VideoView
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.request.get
import io.ktor.client.request.head
import io.ktor.client.statement.readRawBytes
import io.ktor.client.statement.request
import io.ktor.http.isSuccess
import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import io.voodoo.adn.sdk.internal.core.shared.model.ClickCoordinate
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import io.voodoo.adn.sdk.internal.data.utils.randomUUID
import io.voodoo.adn.sdk.internal.data.utils.requestTimeoutMillis
import io.voodoo.adn.sdk.internal.domain.model.AdButtonConfig
import io.voodoo.adn.sdk.internal.domain.model.AdButtonDelaySeconds
import io.voodoo.adn.sdk.internal.domain.model.AdButtonPosition
import io.voodoo.adn.sdk.internal.domain.model.AdButtonSize
import io.voodoo.adn.sdk.internal.domain.model.AdInfo
import io.voodoo.adn.sdk.internal.domain.model.AssetLoadingStrategy
import io.voodoo.adn.sdk.internal.domain.model.WebRedirectionStrategy
import io.voodoo.adn.sdk.internal.service.injector.sdkInjectorInstance
import java.io.File
import java.io.StringReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.xmlpull.v1.XmlPullParser

/**
 * Loads one VAST video ad and shows it in a dialog over the activity, as the bid's layout and
 * feature config ask. Every Listener call comes on the main thread.
 */
internal class FullscreenAd(
    private val activity: Activity,
    private val adInfo: AdInfo,
    private val listener: Listener,
) {
    /**
     * Callbacks for the owner of this ad; onAdRewarded fires only when the video plays to
     * completion, never on skip or video error.
     */
    interface Listener {
        fun onLoad()
        fun onLoadTimeout()
        fun onLoadError(message: String?)
        fun onShow()
        fun onShowError()
        fun onShowAssetError(assetType: AssetType, message: String?)
        fun onImpression()
        fun onClick(assetType: AssetType, clickCoordinate: ClickCoordinate?)
        fun onHide()
        fun onAdRewarded()
        fun onAdTransition(autoTransition: Boolean, assetRenderState: RenderState)
    }

    private val layout = adInfo.layoutConfig
    private val features = adInfo.featureConfig
    private val httpClient = sdkInjectorInstance().httpClient
    /**
     * SupervisorJob keeps one failed coroutine from cancelling the others; destroy cancels the
     * whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * A random name gives each ad its own cache file, so ads do not share a download.
     */
    private val cacheFile = File(activity.cacheDir, "adn-${randomUUID()}.mp4")

    /**
     * Null until a load succeeds: the media URL for STREAM, otherwise the cache file path.
     */
    private var videoSource: String? = null
    private var clickThrough: String? = null
    private var iconClickThrough: String? = null
    private var dialog: Dialog? = null
    /**
     * Replaced by the activity's current orientation at show time and put back by dismiss.
     */
    private var savedOrientation = activity.requestedOrientation
    private var player: MediaPlayer? = null
    private var renderState = RenderState.VIDEO
    /**
     * elapsedRealtime of the last opened click-through; null until the first one.
     */
    private var lastRedirection: Long? = null
    private lateinit var video: VideoView
    private lateinit var close: Button
    /**
     * Views hidden on the end card: the progress bar when enabled, skip, mute and info.
     */
    private val videoViews = mutableListOf<View>()

    /**
     * Clicks are reported against the video until the end card is reached, then against the end
     * card.
     */
    private val currentAsset get() = if (renderState == RenderState.VIDEO) AssetType.VIDEO else AssetType.END_CARD

    fun load(timeoutMillis: Long) {
        // Any parse exception counts the same as a missing media file, so malformed XML also ends
        // in this onLoadError.
        val mediaUrl = runCatching { readVast() }.getOrNull()
            ?: return listener.onLoadError("No media file in the VAST markup")
        // STREAM skips the download and calls onLoad at once, inside load; any other strategy,
        // null included, downloads first.
        if (features.assetLoadingStrategy == AssetLoadingStrategy.STREAM) {
            videoSource = mediaUrl
            return listener.onLoad()
        }
        scope.launch {
            val result = runCatching {
                // The per-request timeout turns a slow answer into HttpRequestTimeoutException,
                // e.g. load(200) against a server that holds its headers for 2 s.
                val response = httpClient.get(mediaUrl) { requestTimeoutMillis(timeoutMillis) }
                // A non-success status such as 404 fails here and becomes onLoadError with this
                // message.
                check(response.status.isSuccess()) { "Media answered ${response.status}" }
                cacheFile.writeBytes(response.readRawBytes())
            }
            activity.runOnUiThread {
                // Once destroy has cancelled the scope, the result is dropped and the owner hears
                // nothing.
                if (!scope.isActive) return@runOnUiThread
                // videoSource is set only after all bytes were written, so a failed download
                // leaves it null.
                result.onSuccess { videoSource = cacheFile.path; listener.onLoad() }.onFailure {
                    if (it is HttpRequestTimeoutException) listener.onLoadTimeout() else listener.onLoadError(it.message)
                }
            }
        }
    }

    /** Keeps the click-throughs and gives the first media file's URL. */
    private fun readVast(): String? {
        var mediaUrl: String? = null
        val parser = Xml.newPullParser().apply { setInput(StringReader(adInfo.adMarkup)) }
        // nextText moves the parser to the element's end tag, so the loop resumes after that
        // element.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            // The first MediaFile wins; for ClickThrough and IconClickThrough the last one in the
            // markup wins.
            when (parser.name) {
                "MediaFile" -> mediaUrl = mediaUrl ?: parser.nextText().trim()
                "ClickThrough" -> clickThrough = parser.nextText().trim()
                "IconClickThrough" -> iconClickThrough = parser.nextText().trim()
            }
        }
        // A blank first media file gives null and does not fall back to a later one.
        return mediaUrl?.takeIf { it.isNotEmpty() }
    }

    fun show() {
        // A null background color falls back to black.
        val root = FrameLayout(activity).apply { setBackgroundColor(layout.backgroundColor ?: Color.BLACK) }
        video = VideoView(activity)
        root.addView(video, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, Gravity.CENTER))
        val progress = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal)
        layout.progressbar.color?.let { progress.progressTintList = ColorStateList.valueOf(it) }
        // Null means enabled; only an explicit false hides the progress bar.
        if (layout.progressbar.enabled != false) {
            root.addView(progress, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM))
            videoViews += progress
        }
        // One horizontal LinearLayout per corner, so buttons sharing a position sit side by side,
        // e.g. mute and info both default to top left.
        val corners = AdButtonPosition.entries.associateWith {
            LinearLayout(activity).also { corner -> root.addView(corner, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, it.gravity)) }
        }

        fun addButton(
            word: String,
            config: AdButtonConfig,
            defaultPosition: AdButtonPosition,
            delay: AdButtonDelaySeconds? = null,
            onClick: (Button) -> Unit,
        ) = Button(activity).also { button ->
            button.text = word
            config.color?.let(button::setBackgroundColor)
            button.setOnClickListener { onClick(button) }
            // Height is dp scaled by screen density: MEDIUM, the default, is 48 dp, which is 96 px
            // at density 2.
            val height = (config.size ?: AdButtonSize.MEDIUM).dp * activity.resources.displayMetrics.density
            corners.getValue(config.position ?: defaultPosition).addView(button, LinearLayout.LayoutParams(WRAP_CONTENT, height.toInt()))
            // A positive delay hides the button while keeping its space and shows it later, e.g.
            // FIVE posts after 5000 ms; NONE or null shows it at once.
            delay?.seconds?.takeIf { it > 0 }?.let {
                button.visibility = View.INVISIBLE
                root.postDelayed({ button.visibility = View.VISIBLE }, it * 1000)
            }
        }

        // Close is kept out of videoViews, so it stays on the end card; its click dismisses the
        // dialog, then reports onHide.
        close = layout.closeButton.let {
            addButton(it.type?.word ?: "Close", AdButtonConfig(it.position, it.size, it.color), AdButtonPosition.TOP_RIGHT, it.delay) {
                dismiss()
                listener.onHide()
            }
        }
        // Skip appears only when enabled is explicitly true; skipping is a manual transition with
        // no reward.
        layout.skipButton.takeIf { it.enabled == true }?.let {
            videoViews += addButton(it.type?.word ?: "Skip", AdButtonConfig(it.position, it.size, it.color), AdButtonPosition.BOTTOM_LEFT, it.delay) {
                toEndCard(false)
            }
        }
        // The mute state lives in this closure; player stays null until the video is prepared.
        var muted = false
        videoViews += addButton("Mute", layout.muteButton, AdButtonPosition.TOP_LEFT) { button ->
            muted = !muted
            val volume = if (muted) 0f else 1f
            player?.setVolume(volume, volume)
            button.text = if (muted) "Unmute" else "Mute"
        }
        // Info appears only when the markup had an IconClickThrough.
        iconClickThrough?.let { url ->
            videoViews += addButton("Info", layout.infoButton, AdButtonPosition.TOP_LEFT) { redirect(url) }
        }
        // Learn more shows unless explicitly disabled, stays on the end card since it is not in
        // videoViews, and reports its click without a coordinate.
        layout.learnMoreButton.takeIf { it.enabled != false }?.let {
            addButton("Learn more", AdButtonConfig(it.position, it.size, it.color), AdButtonPosition.BOTTOM_RIGHT) {
                listener.onClick(currentAsset, null)
                redirect(clickThrough)
            }.apply { it.textColor?.let(::setTextColor) }
        }

        val tick = object : Runnable {
            override fun run() {
                // Progress is a percentage: 15000 ms into a 60000 ms video gives 15000 * 100 /
                // 60000 = 25.
                if (video.duration > 0) progress.progress = video.currentPosition * 100 / video.duration
                // Reschedules every 250 ms only while the video is shown, so the loop stops at the
                // end card or once the dialog is gone.
                if (renderState == RenderState.VIDEO && dialog?.isShowing == true) root.postDelayed(this, 250)
            }
        }
        // onShow and onImpression come when the video is prepared and starts, not when the dialog
        // opens.
        video.setOnPreparedListener { mediaPlayer ->
            player = mediaPlayer
            video.start()
            listener.onShow()
            listener.onImpression()
            root.post(tick)
        }
        // Completion first rewards, then moves automatically to the end card.
        video.setOnCompletionListener {
            listener.onAdRewarded()
            toEndCard(true)
        }
        // Returning true marks the error handled; the ad moves to the end card without a reward.
        video.setOnErrorListener { _, what, extra ->
            listener.onShowAssetError(AssetType.VIDEO, "Video error $what ($extra)")
            toEndCard(true)
            true
        }
        // Every touch is consumed; only ACTION_UP counts as a click, and the click is reported
        // even when redirect throttles the opening.
        video.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                listener.onClick(currentAsset, ClickCoordinate(event.x, event.y))
                redirect(clickThrough)
            }
            true
        }
        video.setVideoPath(videoSource)

        // Only an explicit false keeps the status bar; null means fullscreen.
        val theme = if (layout.fullscreen == false) {
            android.R.style.Theme_Black_NoTitleBar
        } else {
            android.R.style.Theme_Black_NoTitleBar_Fullscreen
        }
        dialog = Dialog(activity, theme).apply {
            setContentView(root)
            // Not cancelable, so back does not close it; the close button leads out through
            // dismiss.
            setCancelable(false)
        }
        // Saved before the ad's orientation is requested, so dismiss can restore it.
        savedOrientation = activity.requestedOrientation
        adInfo.orientation?.let { activity.requestedOrientation = it.requested }
        runCatching {
            // A finishing activity, or a dialog show that throws, is reported as onShowError.
            check(!activity.isFinishing) { "The activity is finishing" }
            dialog?.show()
        }.onFailure { listener.onShowError() }
    }

    private fun toEndCard(automatic: Boolean) {
        // Runs once; a later completion, error or skip after the end card is ignored.
        if (renderState == RenderState.END_CARD) return
        renderState = RenderState.END_CARD
        video.pause()
        videoViews.forEach { it.visibility = View.GONE }
        // Shows close even when its delay has not run out yet.
        close.visibility = View.VISIBLE
        listener.onAdTransition(automatic, RenderState.END_CARD)
    }

    /** Opens the URL, unless another one was opened within the time between redirections. */
    private fun redirect(url: String?) {
        val now = SystemClock.elapsedRealtime()
        val last = lastRedirection
        // A null URL opens nothing. With THREE_SECONDS, a click at 10000 ms opens and one at 11500
        // ms is dropped since 1500 < 3000; a null gap counts as 0, so nothing is dropped.
        if (url == null || last != null && now - last < (features.timeBetweenRedirection?.millis ?: 0)) return
        // Stamped before any FOLLOW request, so clicks while it runs are throttled too.
        lastRedirection = now
        // DIRECT and a null strategy open the URL as given.
        if (features.webRedirectionStrategy != WebRedirectionStrategy.FOLLOW) return open(url)
        scope.launch {
            // ktor follows redirects by default, so the URL of the last request is opened, or the
            // original one if the HEAD fails.
            val target = runCatching { httpClient.head(url).request.url.toString() }.getOrDefault(url)
            activity.runOnUiThread { open(target) }
        }
    }

    private fun open(url: String) {
        // Failures such as no app handling the URL are swallowed.
        runCatching { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
    }

    private fun dismiss() {
        // Orientation is restored only when a dialog existed; clearing dialog makes a second call
        // do nothing.
        dialog?.let {
            it.dismiss()
            activity.requestedOrientation = savedOrientation
        }
        dialog = null
    }

    fun destroy() {
        // Cancelling first stops a running download and makes an already posted load result be
        // dropped.
        scope.cancel()
        dismiss()
        cacheFile.delete()
    }
}
