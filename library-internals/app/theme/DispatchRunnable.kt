// Library internals R8 merged into DispatchRunnable; kept out of the build, the library's own copy serves.
import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Trace
import androidx.activity.k_2
import androidx.emoji2.text.o_2
import androidx.fragment.app.A_2
import androidx.fragment.app.g_2
import androidx.lifecycle.G_2
import androidx.lifecycle.m_2
import app.action.ActionSupplier
import app.audio.AudioSwitchController
import app.audiofocus.AudioFocusRequester
import app.audiofocus.LegacyAudioFocusHelper
import app.audioswitch.AudioDeviceManager
import app.audioswitch.AudioManagerHelper
import app.audioswitch.AudioSwitch
import app.audioswitch.AudioSwitchState
import app.camera.CameraStateHolder
import app.camera.CameraXSession
import app.camera.SessionStateCallback
import app.camera.StateSaver
import app.chat.ui.MultiPurposeHelper
import app.input.AutoCompleteView
import app.input.RefreshJob
import app.list.ItemSelectionListener
import app.list.ListItem
import app.logging.DefaultLogger
import app.media.PendingCancelHolder
import app.refresh.RecomposeJob
import app.sheet.SideSheetCallback
import app.task.ActionContext
import app.task.ActionHolder
import app.task.PeriodicRefreshJob
import app.typeface.TypefaceBuilder
import app.upgrade.UpgradeInfo
import app.util.ArrayUtil
import com.bumptech.glide.c_2
import com.bumptech.glide.d_2
import com.google.android.material.sidesheet.SideSheetBehavior
import java.nio.MappedByteBuffer
    /**
     * Maps the pair to kind 24 with the action as target, so running it calls
     * ActionHolder.perform; owner is not stored.
     */
    constructor(action: ActionHolder, owner: ActionContext) : this(24, action)

        8 -> (target as PendingCancelHolder).run {
                // The reference is cleared after cancelling, so a second run of this case finds
                // null and does nothing.
                cancelable?.cancel()
                cancelable = null
            }

        9 -> (target as A_2).run {
                invalidateMenu()
            }

        10 -> (target as k_2).run {
                // Runs the stored e at most once and then clears it, so a repeated run does
                // nothing.
                e?.run()
                e = null
            }

        11 -> ArrayUtil.runPending(target as ArrayUtil)

        12 -> (target as o_2).run {
            // Exits before any fetching when n is already null; the check is made under lock g,
            // the same lock that guards the callbacks below.
            synchronized(g) { if (n == null) return }
            try {
                val fontResult = c()
                val resultCode = fontResult.resultCode
                if (resultCode == 2) {
                    synchronized(g) {}
                }
                // Any non-zero result code ends the load: the exception is caught by the outer
                // catch and reported through onError, not rethrown.
                if (resultCode != 0) {
                    throw RuntimeException(
                        "fetchFonts result is not OK. ($resultCode)")
                }
                val helper = try {
                    // The two Trace sections nest and each finally closes one, so begin and end
                    // calls stay paired even when the file cannot be opened.
                    Trace.beginSection(
                        "EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                    val type = TypefaceBuilder.build(d, arrayOf(fontResult), 0)
                    val buf: MappedByteBuffer? = d_2.q(d, fontResult.fontFile)
                    // A missing buffer or typeface counts as a failure and takes the same onError
                    // path.
                    if (buf == null || type == null) {
                        throw RuntimeException("Unable to open file.")
                    }
                    try {
                        Trace.beginSection("EmojiCompat.MetadataRepo.create")
                        val metadataList = c_2.M(buf)
                        MultiPurposeHelper(type, metadataList)
                    } finally { Trace.endSection() }
                } finally { Trace.endSection() }
                // Success is reported only if the callback is still set at this point.
                synchronized(g) { n?.onSuccess(helper) }
                // b() runs after both success and failure, each time after the callback has been
                // notified.
                b()
            } catch (t: Throwable) {
                synchronized(g) { n?.onError(t) }
                b()
            }
            }

        13 -> (target as G_2).run {
                val lr = i
                // Pause is dispatched before stop: with e and d both 0, one run sends ON_PAUSE
                // then ON_STOP, while e at 0 and d at 1 sends only ON_PAUSE and leaves f set.
                if (e == 0) { f = true; lr.e(m_2.ON_PAUSE) }
                if (d == 0 && f) { lr.e(m_2.ON_STOP); g = true }
            }

        14 -> (target as AudioSwitchController).run {
                // On Android 12 (S) and above the switch gets an AudioFocusRequester and a final
                // argument of 1; below that it gets a LegacyAudioFocusHelper and 0, and the rest
                // of the setup is identical.
                val audioSwitch =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        val focusListener = audioFocusChangeListener.value
                        val preferredDevices = AudioSwitchController.preferredDeviceList.value
                        val logger = DefaultLogger(13)
                        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                        val deviceManager = AudioDeviceManager(
                            context,
                            logger,
                            audioManager,
                            focusListener,
                        )
                        val handler = Handler(Looper.getMainLooper())
                        AudioSwitch(
                            context,
                            focusListener,
                            AudioFocusRequester(
                                audioManager,
                                handler,
                                logger,
                            ),
                            logger,
                            preferredDevices,
                            deviceManager,
                            0,
                            1,
                        )
                    } else {
                        val focusListener = audioFocusChangeListener.value
                        val preferredDevices = AudioSwitchController.preferredDeviceList.value
                        val logger = DefaultLogger(13)
                        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                        val deviceManager = AudioDeviceManager(
                            context,
                            logger,
                            audioManager,
                            focusListener,
                        )
                        val handler = Handler(Looper.getMainLooper())
                        AudioSwitch(
                            context,
                            focusListener,
                            LegacyAudioFocusHelper(
                                audioManager,
                                handler,
                            ),
                            logger,
                            preferredDevices,
                            deviceManager,
                            0,
                            0,
                        )
                    }
                // The settings are copied onto the new switch and its device manager before its
                // scanner is started.
                audioSwitch.loggingEnabled = loggingEnabled
                audioSwitch.deviceManager.audioMode = audioMode
                audioSwitch.deviceManager.focusMode = focusMode
                audioSwitch.deviceManager.streamType = streamType
                audioSwitch.deviceManager.usageType = usageType

                // The field is assigned before starting, so this controller already holds the new
                // instance while start runs.
                this.audioSwitch = audioSwitch
                audioSwitch.listener = deviceListener.value
                // Only a STOPPED switch starts its scanner; a STARTED or ACTIVATED switch just
                // logs, and refreshDevices below still runs in every case.
                when (audioSwitch.state) {
                    AudioSwitchState.STOPPED -> {
                        // Passes the switch itself to the scanner's start.
                        audioSwitch.deviceScanner.start(audioSwitch)
                        audioSwitch.state = AudioSwitchState.STARTED
                    }
                    else ->
                        audioSwitch.logger.log(
                            "AudioSwitch",
                            "Redundant start() invocation while already in the started or activated state"
                        )
                }
                audioSwitch.refreshDevices()
            }

        /**
         * A null target makes this case do nothing.
         */
        15 -> (target as AudioSwitch?)?.run{
                val scanner = deviceScanner
                when (state) {
                    AudioSwitchState.STARTED -> {
                        scanner.stop()
                        listener = null
                        state = AudioSwitchState.STOPPED
                    }

                    // An active switch is first deactivated and restored to its saved mode,
                    // microphone mute and route, with any focus request abandoned, and is then
                    // stopped like a STARTED one.
                    AudioSwitchState.ACTIVATED -> {
                        if (state == AudioSwitchState.ACTIVATED) {
                            when (implementationType) {
                                // Type 0 turns off the device route only when the selected device
                                // is an AudioManagerHelper; any other type clears the
                                // communication device.
                                0 -> {
                                    logger.log("AudioSwitch", "onDeactivate")
                                    if (selectedDevice is AudioManagerHelper) {
                                        deviceManager.enableDeviceRoute(false)
                                    }
                                }
                                else -> {
                                    logger.log("AudioSwitch", "onDeactivate")
                                    deviceManager.audioManager.clearCommunicationDevice()
                                }
                            }
                            deviceManager.run {
                                audioManager.mode = savedAudioMode
                                audioManager.isMicrophoneMute = savedMicrophoneMute
                                restoreRoute(savedRouteState)
                                val audioFocusRequest = focusRequest
                                if (audioFocusRequest != null) {
                                    audioManager.abandonAudioFocusRequest(
                                        audioFocusRequest,
                                    )
                                }
                                // Cleared so that a later deactivation does not abandon the same
                                // request a second time.
                                focusRequest = null
                            }
                            state = AudioSwitchState.STARTED
                        }
                        // After deactivation, the same stop steps as in the STARTED case run,
                        // ending in STOPPED.
                        scanner.stop()
                        listener = null
                        state = AudioSwitchState.STOPPED
                    }
                    AudioSwitchState.STOPPED ->
                        logger.log("AudioSwitch", "Redundant stop() invocation while already in the stopped state")
                }
            }

        /**
         * Reports the item as selected with true; if no listener is set, nothing happens.
         */
        18 -> (target as UpgradeInfo).run {
                (itemListener as ItemSelectionListener?)?.onItemSelected(item as ListItem?, anchor as View?, true)
            }

        19 -> (target as SideSheetCallback).run {
                // settlingPosted is reset on every run, before either branch.
                settlingPosted = false
                val sheetBehavior = behavior as SideSheetBehavior<*>
                val dragHelper = sheetBehavior.o
                // While the drag helper's g() returns true, settling continues toward targetState;
                // otherwise x(targetState) is called only when the behaviour's n is 2.
                if (dragHelper != null && dragHelper.g()) {
                    continueSettling(targetState)
                } else if (sheetBehavior.n == 2) {
                    sheetBehavior.x(targetState)
                }
            }

        20 -> (target as RecomposeJob).run { refresh() }

        21 -> (target as RefreshJob).run { updateState(true) }

        22 -> (target as AutoCompleteView).run {
            val nowShowing = input.isPopupShowing
            setPopupShowing(nowShowing)
            // lastPopupShowing mirrors the value just passed to setPopupShowing.
            lastPopupShowing = nowShowing
        }

        23 -> (target as PeriodicRefreshJob).run { dispose() }

        24 -> (target as ActionHolder).run { perform() }

        25 -> (target as g_2).run {
            if (!e) {
                // Runs only while e is false: j receives whether the controller's state is 6, then
                // the controller gets onActive or onInactive depending on isActive.
                c_2.j(null, (g as CameraStateHolder).controller.state == 6)
                if ((g as CameraStateHolder).isActive()) {
                    (g as CameraStateHolder).controller.onActive(true)
                } else {
                    (g as CameraStateHolder).controller.onInactive(true)
                }
            }
        }

        26 -> (target as CameraXSession).run { endAnimations() }

        27 -> {
                // Callbacks are visited in the set's insertion order, and each is passed to its
                // own onClosed.
                for (callback in target as LinkedHashSet<SessionStateCallback>) {
                    callback.onClosed(callback)
                }
            }

        28 -> (target as SessionStateCallback).run {
                // The callback passes itself as the argument to its own onReady.
                onReady(this)
            }

        else -> StateSaver.saveState(target as StateSaver)
