/*
 * Shows a dialog over an activity that fades its content in, holds it, fades it out, and then
 * switches to a looping animated image. It also enforces a minimum visible time before it can
 * close. onAttachedToWindow stamps startTime and starts the chain of animations. dismiss compares
 * the current time with startTime and delays the closing fade when needed. startCountdown,
 * pauseCountdown and resumeCountdown manage the single timer held in timeoutDisposable. Every
 * delayed callback checks again that the activity is neither finishing nor destroyed and that the
 * dialog is still showing before it touches views. Each override and nested callback first offers
 * the call to the static director under its own key, and skips its body when redirected.
 */
package app.dialog

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.log.SoraLog
import com.landaRen.cloudgames.Nap.R
import app.util.FontApplier
import utils.applySchedulers
import utils.show
import app.lifecycle.disposeOnDestroyByContext
import com.bumptech.glide.Glide
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import java.util.concurrent.TimeUnit

/**
 * mActivity is read in every delayed callback, so no step of the animation chain or the image load
 * proceeds once the activity is finishing or destroyed.
 */
class PreventEpilepsyDialog(private val mActivity: Activity) : TimeoutDialog(mActivity) {

    /**
     * One director is shared by the dialog and all of its nested listeners, runnables and
     * consumers. Each of them uses its own key and index.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Holds at most one pending timeout timer. startCountdown, dismiss, pauseCountdown and
     * resumeCountdown each dispose the old timer before doing anything else.
     */
    private var timeoutDisposable: Disposable? = null
    /**
     * Holds the animated image after Glide has delivered it and it has been started.
     */
    private var loadingDrawable: WebpDrawable? = null


    /**
     * The time in milliseconds at which the dialog was attached. It stays 0 until
     * onAttachedToWindow runs, so a dismiss that comes earlier sees a huge elapsed time and fades
     * out at once.
     */
    var startTime: Long = 0L
        get() {
            val director = m__m
            return if (director?.isRedirect("-46252401", 0) == true) {
                director.invocationDispatch(
                    "-46252401",
                    0,
                    this,
                    *arrayOfNulls<Any>(0)
                ) as Long
            } else {
                field
            }
        }
        set(value) {
            val director = m__m
            if (director?.isRedirect("-46252401", 1) == true) {
                director.invocationDispatch("-46252401", 1, this, value)
            } else {
                field = value
            }
        }


    /**
     * Unlike pauseCountdown, this path keeps the dialog visible until at least 2500 ms after it
     * was attached, and fades it out before the real dismiss happens.
     */
    override fun dismiss() {
        val director = m__m
        if (director?.isRedirect("-46252401", 6) == true) {
            director.invocationDispatch(
                "-46252401",
                6,
                this,
                *arrayOfNulls<Any>(0)
            )
        } else {

            // The timer is cancelled first, so a timeout cannot fire while the close is still
            // pending.
            if (timeoutDisposable?.isDisposed == false) {
                timeoutDisposable?.dispose()
            }

            val dismissTime = System.currentTimeMillis()

            SoraLog.verbose("call dismiss:${(dismissTime - startTime)}")
            // keep the dialog visible for at least 2.5 seconds before fading it out
            if (dismissTime - startTime < 2500) {
                // Example: attached at t=10000 and dismissed at t=10800 gives 800 ms elapsed, so
                // hideDialog is posted 1700 ms later and runs at t=12500. The runnable is posted
                // on rootLayout, so it runs on that view's UI thread.
                findViewById<ConstraintLayout>(R.id.rootLayout).postDelayed(
                    object : Runnable {
                        override fun run() {

                            val runDirector = m__m
                            if (runDirector?.isRedirect("9e84e33", 0) == true) {
                                runDirector.invocationDispatch(
                                    "9e84e33",
                                    0,
                                    this,
                                    *arrayOfNulls<Any>(0)
                                )
                            } else {
                                hideDialog()
                            }
                        }
                    },
                    2500 - (dismissTime - startTime)
                )
            } else {
                // Reached when the dialog has already been shown for 2500 ms or more, or when it
                // was never attached.
                hideDialog()
            }
        }
    }

    /**
     * Cancels the timer and closes through TimeoutDialog's dismiss directly. This skips both the
     * minimum-time delay and the fade from this class's dismiss.
     */
    override fun pauseCountdown() {
        val director = m__m
        if (director?.isRedirect("-46252401", 8) == true) {
            director.invocationDispatch("-46252401", 8, this, *arrayOfNulls<Any>(0))
        } else {
            if (timeoutDisposable?.isDisposed == false) {
                timeoutDisposable?.dispose()
            }
            super.dismiss()
        }
    }

    /**
     * Only cancels a pending timer and restarts nothing. A timeout fires again only after a later
     * startCountdown call.
     */
    override fun resumeCountdown() {
        val director = m__m
        if (director?.isRedirect("-46252401", 5) == true) {
            director.invocationDispatch("-46252401", 5, this, *arrayOfNulls<Any>(0))
        } else {
            if (timeoutDisposable?.isDisposed == false) {
                timeoutDisposable?.dispose()
            }
        }
    }

    /**
     * Starts a four-step chain: fade in, hold, fade out, then the animated image. dismiss does not
     * cancel the chain, but every later step stops on its own once isShowing is false.
     */
    override fun onAttachedToWindow() {
        val director = m__m
        if (director?.isRedirect("-46252401", 3) == true) {
            director.invocationDispatch(
                "-46252401",
                3,
                this,
                *arrayOfNulls<Any>(0)
            )
        } else {

            // Stamped before the animations are scheduled, so the minimum display time counts from
            // attachment.
            startTime = System.currentTimeMillis()
            // The try covers only finding the view and posting the runnable. An exception there,
            // such as a call on a missing view, is swallowed so the font step below still runs.
            // Failures inside the posted runnable happen later and are not caught here.
            try {
                // Posting runs the fade later, from the view's message queue, rather than inside
                // the attach callback itself.
                findViewById<LinearLayout>(R.id.llPreventEpilepsyContent).post(object : Runnable {
                    override fun run() {
                        val postDirector = m__m
                        if (postDirector?.isRedirect("27f428a0", 0) == true) {
                            postDirector.invocationDispatch(
                                "27f428a0",
                                0,
                                this,
                                *arrayOfNulls<Any>(0)
                            )
                            return
                        }
                        // Step 1: the content goes from fully transparent to opaque over 500 ms.
                        val animator =
                            ObjectAnimator.ofFloat(
                                findViewById<LinearLayout>(R.id.llPreventEpilepsyContent),
                                "alpha",
                                0f,
                                1f
                            )
                        animator.duration = 500
                        animator.addListener(object : Animator.AnimatorListener {
                            // Repeat, cancel and start do nothing here unless redirected. Only
                            // onAnimationEnd drives the next step.
                            override fun onAnimationRepeat(animator: Animator) {

                                val listenerDirector = m__m
                                if (listenerDirector?.isRedirect("-545ca870", 0) == true) {
                                    listenerDirector.invocationDispatch(
                                        "-545ca870",
                                        0,
                                        this,
                                        animator
                                    )
                                }
                            }

                            override fun onAnimationEnd(animator: Animator) {

                                val listenerDirector = m__m
                                if (listenerDirector?.isRedirect("-545ca870", 1) == true) {
                                    listenerDirector.invocationDispatch(
                                        "-545ca870",
                                        1,
                                        this,
                                        animator
                                    )
                                } else {
                                    // Step 2: after the fade-in ends, the content stays fully
                                    // visible for 2000 ms before the fade-out.
                                    findViewById<LinearLayout>(R.id.llPreventEpilepsyContent).postDelayed(
                                        object : Runnable {
                                            override fun run() {

                                                val delayedDirector = m__m
                                                if (delayedDirector?.isRedirect(
                                                        "-6e12b6d8",
                                                        0
                                                    ) == true
                                                ) {
                                                    delayedDirector.invocationDispatch(
                                                        "-6e12b6d8",
                                                        0,
                                                        this,
                                                        *arrayOfNulls<Any>(0)
                                                    )
                                                } else if (!mActivity.isFinishing && !mActivity.isDestroyed && isShowing) {
                                                    // Step 3: this runs only if the activity and dialog
                                                    // passed the check just above, which matters because
                                                    // 2000 ms have passed since the fade-in. The content
                                                    // then fades back out over 500 ms.
                                                    val animator =
                                                        ObjectAnimator.ofFloat(
                                                            findViewById<LinearLayout>(R.id.llPreventEpilepsyContent),
                                                            "alpha",
                                                            1f,
                                                            0f
                                                        )
                                                    animator.duration = 500
                                                    animator.addListener(object :
                                                        Animator.AnimatorListener {
                                                        override fun onAnimationRepeat(
                                                            animator: Animator
                                                        ) {

                                                            val fadeDirector = m__m
                                                            if (fadeDirector?.isRedirect(
                                                                    "-34405c4b",
                                                                    0
                                                                ) == true
                                                            ) {
                                                                fadeDirector.invocationDispatch(
                                                                    "-34405c4b",
                                                                    0,
                                                                    this,
                                                                    animator
                                                                )
                                                            }
                                                        }

                                                        override fun onAnimationEnd(animator: Animator) {

                                                            val fadeDirector = m__m
                                                            if (fadeDirector?.isRedirect(
                                                                    "-34405c4b",
                                                                    1
                                                                ) == true
                                                            ) {
                                                                fadeDirector.invocationDispatch(
                                                                    "-34405c4b",
                                                                    1,
                                                                    this,
                                                                    animator
                                                                )
                                                            } else if (!mActivity.isFinishing && !mActivity.isDestroyed && isShowing) {
                                                                // Step 4: once the content has faded out, show() is
                                                                // called on the loading image and the animated
                                                                // resource is loaded into it.
                                                                val loadingIV =
                                                                    findViewById<ImageView>(R.id.ivLoading)
                                                                loadingIV.show()
                                                                // Glide is bound to the dialog's context. The
                                                                // SimpleTarget receives the decoded drawable instead
                                                                // of letting Glide set it on the view, so the code
                                                                // can configure and start it by hand.
                                                                Glide.with(context)
                                                                    .load(R.drawable.animation_loading_bangbu_run)
                                                                    .into(object :
                                                                        SimpleTarget<Drawable>() {
                                                                        override fun onResourceReady(
                                                                            resource: Drawable,
                                                                            transition: Transition<in Drawable>?
                                                                        ) {

                                                                            val targetDirector = m__m
                                                                            if (targetDirector?.isRedirect(
                                                                                    "-259a70fe",
                                                                                    0
                                                                                ) == true
                                                                            ) {
                                                                                targetDirector.invocationDispatch(
                                                                                    "-259a70fe",
                                                                                    0,
                                                                                    this,
                                                                                    *arrayOf(
                                                                                        resource,
                                                                                        transition
                                                                                    )
                                                                                )
                                                                            } else if (!mActivity.isFinishing && !mActivity.isDestroyed && isShowing) {
                                                                                // The drawable is cast to WebpDrawable after being set on the
                                                                                // view. A drawable of another type throws
                                                                                // ClassCastException before it is stored or started.
                                                                                findViewById<ImageView>(
                                                                                    R.id.ivLoading
                                                                                ).setImageDrawable(
                                                                                    resource
                                                                                )
                                                                                (resource as WebpDrawable).setLoopCount(
                                                                                    0
                                                                                )
                                                                                // If the dialog stopped showing before Glide
                                                                                // finished, nothing is set, stored or started.
                                                                                loadingDrawable =
                                                                                    resource
                                                                                resource.start()
                                                                            }
                                                                        }
                                                                    })
                                                            }
                                                        }

                                                        // A cancelled fade-out does nothing here unless
                                                        // redirected. Android's animator still calls
                                                        // onAnimationEnd after a cancel, so the image step
                                                        // can still follow, subject to its own state check.
                                                        override fun onAnimationCancel(animator: Animator) {

                                                            val fadeDirector = m__m
                                                            if (fadeDirector?.isRedirect(
                                                                    "-34405c4b",
                                                                    2
                                                                ) == true
                                                            ) {
                                                                fadeDirector.invocationDispatch(
                                                                    "-34405c4b",
                                                                    2,
                                                                    this,
                                                                    animator
                                                                )
                                                            }
                                                        }

                                                        override fun onAnimationStart(animator: Animator) {

                                                            val fadeDirector = m__m
                                                            if (fadeDirector?.isRedirect(
                                                                    "-34405c4b",
                                                                    3
                                                                ) == true
                                                            ) {
                                                                fadeDirector.invocationDispatch(
                                                                    "-34405c4b",
                                                                    3,
                                                                    this,
                                                                    animator
                                                                )
                                                            }
                                                        }
                                                    })
                                                    // The animator is only started when the activity and
                                                    // dialog passed the check above.
                                                    animator.start()
                                                }
                                            }
                                        },
                                        2000
                                    )
                                }
                            }

                            override fun onAnimationCancel(animator: Animator) {

                                val listenerDirector = m__m
                                if (listenerDirector?.isRedirect("-545ca870", 2) == true) {
                                    listenerDirector.invocationDispatch(
                                        "-545ca870",
                                        2,
                                        this,
                                        animator
                                    )
                                }
                            }

                            override fun onAnimationStart(animator: Animator) {

                                val listenerDirector = m__m
                                if (listenerDirector?.isRedirect("-545ca870", 3) == true) {
                                    listenerDirector.invocationDispatch(
                                        "-545ca870",
                                        3,
                                        this,
                                        animator
                                    )
                                }
                            }
                        })
                        // This starts step 1. Every later step is triggered from the listeners.
                        animator.start()
                    }
                })
            } catch (e: Exception) {
            }
            // Fonts are applied to the whole decor view even when the animation setup threw.
            window?.decorView?.let {
                FontApplier.applyFont(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        val director = m__m
        if (director?.isRedirect("-46252401", 2) == true) {
            director.invocationDispatch(
                "-46252401",
                2,
                this,
                savedInstanceState
            )
        } else {

            // The content view is set before TimeoutDialog's onCreate runs, so this layout already
            // exists during the superclass call. Swapping these two lines changes that order.
            setContentView(R.layout.dialog_prevent_epilepsy)
            super.onCreate(savedInstanceState)

        }
    }

    /**
     * Does nothing unless the activity is alive and the dialog is showing. Otherwise it replaces
     * any pending timer and calls actionOnClickTimeout with true once after timeInSeconds.
     * Example: a call with 5 at t=0 and another call with 5 at t=3 disposes the first timer, so
     * the callback fires once, at t=8.
     */
    override fun startCountdown(
        timeInSeconds: Long,
        tipWhenTimeout: String,
        actionOnClickTimeout: (Boolean) -> Unit
    ) {
        val director = m__m
        if (director?.isRedirect("-46252401", 4) == true) {
            director.invocationDispatch(
                "-46252401",
                4,
                this,
                *arrayOf(timeInSeconds, tipWhenTimeout, actionOnClickTimeout)
            )
        } else if (!mActivity.isFinishing && !mActivity.isDestroyed && isShowing) {

            // isDisposed == false holds only for an existing timer that is still live. A null
            // field skips the dispose.
            if (timeoutDisposable?.isDisposed == false) {
                timeoutDisposable?.dispose()
            }

            // Observable.timer emits a single value after the delay and then completes. Which
            // threads it uses is left to applySchedulers.
            timeoutDisposable = Observable.timer(
                timeInSeconds,
                TimeUnit.SECONDS
            )
                .applySchedulers()
                .subscribe(TimeoutConsumer(actionOnClickTimeout), ErrorConsumer)
            // The disposable is also handed to disposeOnDestroyByContext together with the
            // dialog's context.
            timeoutDisposable?.disposeOnDestroyByContext(context)
        }

    }

    /**
     * A nested class that is not inner, so it keeps only the callback and not the dialog. The
     * emitted value is ignored, and true is passed unless the call is redirected.
     */
    private class TimeoutConsumer(private val actionOnClickTimeout: (Boolean) -> Unit) :
        Consumer<Long> {
        override fun accept(t: Long) {

            val director = m__m
            if (director?.isRedirect("3788f4a", 0) == true) {
                director.invocationDispatch("3788f4a", 0, this, t)
            } else {
                actionOnClickTimeout.invoke(true)
            }
        }
    }

    /**
     * Errors are taken and dropped unless redirected. Passing an error consumer at all keeps
     * RxJava from treating a timer error as unhandled.
     */
    private object ErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {

            val director = m__m
            if (director?.isRedirect("3788f4b", 0) == true) {
                director.invocationDispatch("3788f4b", 0, this, t)
            }
        }
    }

    /**
     * The last step of dismiss: rootLayout fades to transparent over 250 ms. Only after that does
     * the real dismiss run, and only while the activity is alive and the dialog is still showing.
     * Otherwise the dialog is left as it is.
     */
    private fun hideDialog() {

        val director = m__m
        if (director?.isRedirect("-46252401", 7) == true) {
            director.invocationDispatch("-46252401", 7, this, *arrayOfNulls<Any>(0))
        } else {

            SoraLog.verbose("call hideDialog")
            val animator =
                ObjectAnimator.ofFloat(
                    findViewById<ConstraintLayout>(R.id.rootLayout),
                    "alpha",
                    1f,
                    0f
                )
            animator.duration = 250
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {

                    val listenerDirector = m__m
                    if (listenerDirector?.isRedirect("-3e4e4086", 0) == true) {
                        listenerDirector.invocationDispatch("-3e4e4086", 0, this, animator)
                    }
                }

                override fun onAnimationEnd(animator: Animator) {

                    val listenerDirector = m__m
                    if (listenerDirector?.isRedirect("-3e4e4086", 1) == true) {
                        listenerDirector.invocationDispatch("-3e4e4086", 1, this, animator)
                    } else if (!mActivity.isFinishing && !mActivity.isDestroyed && isShowing) {
                        // super@PreventEpilepsyDialog calls TimeoutDialog's dismiss from inside
                        // the listener, bypassing this class's override and its delay logic.
                        super@PreventEpilepsyDialog.dismiss()
                    }
                }

                override fun onAnimationCancel(animator: Animator) {

                    val listenerDirector = m__m
                    if (listenerDirector?.isRedirect("-3e4e4086", 2) == true) {
                        listenerDirector.invocationDispatch("-3e4e4086", 2, this, animator)
                    }
                }

                override fun onAnimationStart(animator: Animator) {

                    val listenerDirector = m__m
                    if (listenerDirector?.isRedirect("-3e4e4086", 3) == true) {
                        listenerDirector.invocationDispatch("-3e4e4086", 3, this, animator)
                    }
                }
            })
            animator.start()
        }

    }

}
