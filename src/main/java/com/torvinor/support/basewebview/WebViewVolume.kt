/*
 * Keeps web view volume levels in shared mutable fields, with -1 meaning unset: one general volume
 * and three per-category volumes for audio effects, voice and background music. Each setter clamps
 * its value to 0..100. setGameVolumes parses a JSON object and applies only the categories it
 * finds, through the private setters. Each category getter falls back from its own value to the
 * general volume and then to 100. The general getter instead falls back to the audio effects
 * volume. Each method first hands the call to m__m when m__m redirects its index.
 */
package com.torvinor.support.basewebview

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import org.json.JSONException
import org.json.JSONObject

/**
 * webview声音
 */
object WebViewVolume {

    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * -1 marks unset; once a setter has run, the field holds 0..100, and only a direct write to
     * the public field can put -1 back.
     */
    @JvmField
    var webViewVolume = -1
    @JvmField
    var webViewAudioEffectsVolume = -1
    @JvmField
    var webViewVoiceVolume = -1
    @JvmField
    var webViewBgmVolume = -1

    /**
     * JSON keys read by setGameVolumes.
     */
    const val AUDIO_EFFECTS_VOLUME = "audio_effects_volume"
    const val VOICE_VOLUME = "voice_volume"
    const val BGM_VOLUME = "bgm_volume"

    fun getsWebViewVolume(): Int {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as Int
        } else {
            when {
                // Example: with the general volume unset and audio effects at 40, this returns 40;
                // with both unset it returns 100.
                webViewVolume != -1 -> {
                    webViewVolume
                }
                webViewAudioEffectsVolume != -1 -> {
                    webViewAudioEffectsVolume
                }
                else -> {
                    100
                }
            }
        }
    }

    fun setWebViewVolume(volume: Int) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(4) == true) {
            runtimeDirector.invocationDispatch(4, this, arrayOf(volume))
        } else {
            webViewVolume = volume

            // Example: 150 is stored as 100 and -5 as 0.
            if (webViewVolume > 100) {
                webViewVolume = 100
            }
            if (webViewVolume < 0) {
                webViewVolume = 0
            }
        }
    }

    fun getWebViewAudioEffectsVolume(): Int {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY) as Int
        } else {
            when {
                // Example: with audio effects unset and the general volume at 70, this returns 70.
                webViewAudioEffectsVolume != -1 -> {
                    webViewAudioEffectsVolume
                }
                webViewVolume != -1 -> {
                    webViewVolume
                }
                else -> {
                    100
                }
            }
        }
    }

    private fun setWebViewAudioEffectsVolume(volume: Int) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(5) == true) {
            runtimeDirector.invocationDispatch(5, this, arrayOf(volume))
        } else {
            webViewAudioEffectsVolume = volume

            if (webViewAudioEffectsVolume > 100) {
                webViewAudioEffectsVolume = 100
            }
            if (webViewAudioEffectsVolume < 0) {
                webViewAudioEffectsVolume = 0
            }
        }
    }

    fun getWebViewVoiceVolume(): Int {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY) as Int
        } else {
            when {
                webViewVoiceVolume != -1 -> {
                    webViewVoiceVolume
                }
                webViewVolume != -1 -> {
                    webViewVolume
                }
                else -> {
                    100
                }
            }
        }
    }

    private fun setWebViewVoiceVolume(volume: Int) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(6) == true) {
            runtimeDirector.invocationDispatch(6, this, arrayOf(volume))
        } else {
            webViewVoiceVolume = volume

            if (webViewVoiceVolume > 100) {
                webViewVoiceVolume = 100
            }
            if (webViewVoiceVolume < 0) {
                webViewVoiceVolume = 0
            }
        }
    }

    fun getWebViewBgmVolume(): Int {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY) as Int
        } else {
            when {
                webViewBgmVolume != -1 -> {
                    webViewBgmVolume
                }
                webViewVolume != -1 -> {
                    webViewVolume
                }
                else -> {
                    100
                }
            }
        }
    }

    private fun setWebViewBgmVolume(volume: Int) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(7) == true) {
            runtimeDirector.invocationDispatch(7, this, arrayOf(volume))
        } else {
            webViewBgmVolume = volume

            if (webViewBgmVolume > 100) {
                webViewBgmVolume = 100
            }
            if (webViewBgmVolume < 0) {
                webViewBgmVolume = 0
            }
        }
    }

    fun setGameVolumes(jsonVolumesStr: String) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(8) == true) {
            runtimeDirector.invocationDispatch(8, this, arrayOf(jsonVolumesStr))
        } else {
            try {
                val volumesObj = JSONObject(jsonVolumesStr)

                // optInt returns -1 when a key is missing or its value can't be read as a number,
                // so a category sent as -1 is also left unchanged.
                val audioEffectsVolume = volumesObj.optInt(AUDIO_EFFECTS_VOLUME, -1)
                val voiceVolume = volumesObj.optInt(VOICE_VOLUME, -1)
                val bgmVolume = volumesObj.optInt(BGM_VOLUME, -1)

                // A value such as 200 is clamped to 100 by the setter.
                if (audioEffectsVolume != -1) {
                    setWebViewAudioEffectsVolume(audioEffectsVolume)
                }

                if (voiceVolume != -1) {
                    setWebViewVoiceVolume(voiceVolume)
                }

                if (bgmVolume != -1) {
                    setWebViewBgmVolume(bgmVolume)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
}
