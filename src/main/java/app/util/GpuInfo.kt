/*
 * Captures the GL renderer, vendor, version and extension strings by attaching a GLSurfaceView
 * whose renderer reads them once its GL surface exists. init stores the callback, configures the
 * view and adds it to the given layout. The view's render thread then calls
 * GpuRenderer.onSurfaceCreated, which runs setGpuData to fill the private backing fields, set
 * _initialized and invoke the callback. Until then each string property reads "" and initialized
 * reads false. Each accessor, setGpuData and init can be handed to a patch through m__m: property
 * accessors use indices 0 to 11, setGpuData uses 12, and init uses 13.
 */
package app.util

import android.opengl.GLSurfaceView
import android.view.ViewGroup
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import app.log.SoraLog

object GpuInfo {

    // Set by the hotfix runtime when calls of this class are redirected to a patch.
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * True only after setGpuData has run, not merely after init.
     */
    var initialized: Boolean
        get() {
            val director = m__m
            if (director != null && director.isRedirect("-115a9b12", 0)) {
                return director.invocationDispatch("-115a9b12", 0, this, *EmptyArgs.EMPTY) as Boolean
            }
            return _initialized
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("-115a9b12", 1)) {
                director.invocationDispatch("-115a9b12", 1, this, value)
                return
            }
            _initialized = value
        }
    var gl_renderer: String
        get() {
            val director = m__m
            if (director != null && director.isRedirect("-115a9b12", 2)) {
                return director.invocationDispatch("-115a9b12", 2, this, *EmptyArgs.EMPTY) as String
            }
            return _gl_renderer
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("-115a9b12", 3)) {
                director.invocationDispatch("-115a9b12", 3, this, value)
                return
            }
            _gl_renderer = value
        }
    var gl_vendor: String
        get() {
            val director = m__m
            if (director != null && director.isRedirect("-115a9b12", 4)) {
                return director.invocationDispatch("-115a9b12", 4, this, *EmptyArgs.EMPTY) as String
            }
            return _gl_vendor
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("-115a9b12", 5)) {
                director.invocationDispatch("-115a9b12", 5, this, value)
                return
            }
            _gl_vendor = value
        }
    var gl_version: String
        get() {
            val director = m__m
            if (director != null && director.isRedirect("-115a9b12", 6)) {
                return director.invocationDispatch("-115a9b12", 6, this, *EmptyArgs.EMPTY) as String
            }
            return _gl_version
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("-115a9b12", 7)) {
                director.invocationDispatch("-115a9b12", 7, this, value)
                return
            }
            _gl_version = value
        }
    var gl_extensions: String
        get() {
            val director = m__m
            if (director != null && director.isRedirect("-115a9b12", 8)) {
                return director.invocationDispatch("-115a9b12", 8, this, *EmptyArgs.EMPTY) as String
            }
            return _gl_extensions
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("-115a9b12", 9)) {
                director.invocationDispatch("-115a9b12", 9, this, value)
                return
            }
            _gl_extensions = value
        }
    /**
     * Replaced by every init call, even when init returns early.
     */
    @Suppress("UNCHECKED_CAST")
    var initCallback: () -> Unit
        get() {
            val director = m__m
            if (director != null && director.isRedirect("-115a9b12", 10)) {
                return director.invocationDispatch("-115a9b12", 10, this, *EmptyArgs.EMPTY) as () -> Unit
            }
            return _initCallback
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("-115a9b12", 11)) {
                director.invocationDispatch("-115a9b12", 11, this, value)
                return
            }
            _initCallback = value
        }

    /**
     * setGpuData and init write these backing fields directly rather than through the property
     * setters, so a redirect on a setter does not affect them.
     */
    private var _initialized: Boolean = false
    private var _gl_renderer: String = ""
    private var _gl_vendor: String = ""
    private var _gl_version: String = ""
    private var _gl_extensions: String = ""
    private var _initCallback: () -> Unit = {}

    fun init(
        glFrameLayout: ViewGroup?,
        glSurfaceView: GLSurfaceView,
        initGpuInfoCallback: () -> Unit
    ) {
        val director = m__m
        if (director != null && director.isRedirect("-115a9b12", 13)) {
            director.invocationDispatch("-115a9b12", 13, this, glFrameLayout, glSurfaceView, initGpuInfoCallback)
            return
        }
        // Stored before the early return, so when data was already captured the new callback is
        // kept but init does not call it.
        _initCallback = initGpuInfoCallback
        // With a null layout the view is never attached, no surface is created, and nothing is
        // captured.
        if (_initialized || glFrameLayout == null) {
            return
        }
        try {
            glSurfaceView.apply {
                // A GLES 1 context is enough, since the strings are read through GL10.glGetString.
                setEGLContextClientVersion(1)
                // Requests 8 bits each for red, green, blue and alpha, with no depth or stencil
                // buffer.
                setEGLConfigChooser(8, 8, 8, 8, 0, 0)
                setRenderer(GpuRenderer())
            }
            // Once the view is attached, its render thread creates the surface and calls the
            // renderer. Exceptions here are only logged, for example the IllegalStateException
            // GLSurfaceView throws when setRenderer is called a second time on the same view.
            glFrameLayout.addView(glSurfaceView)
            SoraLog.verbose("glSurfaceView init success")
        } catch (ex: Exception) {
            SoraLog.verbose("glSurfaceView init exception: e = ${ex.message}")
        }
    }

    @Suppress("deprecation")
    private fun setGpuData(gl: GL10?) {
        val director = m__m
        if (director != null && director.isRedirect("-115a9b12", 12)) {
            director.invocationDispatch("-115a9b12", 12, this, gl)
            return
        }
        // A null gl or a null string from glGetString becomes "", yet _initialized is still set to
        // true below.
        _gl_renderer = gl?.glGetString(GL10.GL_RENDERER) ?: ""
        _gl_vendor = gl?.glGetString(GL10.GL_VENDOR) ?: ""
        _gl_version = gl?.glGetString(GL10.GL_VERSION) ?: ""
        _gl_extensions = gl?.glGetString(GL10.GL_EXTENSIONS) ?: ""
        _initialized = true

        // Runs on the GLSurfaceView render thread, not the thread that called init.
        _initCallback()

        SoraLog.verbose("setGpuData: gl_renderer = $_gl_renderer, gl_vendor = $_gl_vendor, gl_version = $_gl_version, gl_extensions = $_gl_extensions")
    }


    /**
     * Only onSurfaceCreated does any work; onSurfaceChanged and onDrawFrame merely offer the call
     * to a patch and otherwise do nothing.
     */
    class GpuRenderer : GLSurfaceView.Renderer {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
            val director = m__m
            if (director != null && director.isRedirect("436c577b", 0)) {
                director.invocationDispatch("436c577b", 0, this, gl, config)
                return
            }
            // Calls GpuInfo's private setGpuData, which this nested class can reach, each time the
            // surface is created.
            setGpuData(gl)
        }

        override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
            val director = m__m
            if (director != null && director.isRedirect("436c577b", 1)) {
                director.invocationDispatch("436c577b", 1, this, gl, width, height)
            }
        }

        override fun onDrawFrame(gl: GL10?) {
            val director = m__m
            if (director != null && director.isRedirect("436c577b", 2)) {
                director.invocationDispatch("436c577b", 2, this, gl)
            }
        }
    }


}
