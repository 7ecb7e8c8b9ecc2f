/*
 * Shows the OTP passed in the "otp" argument inside an animated wave view and tells the host
 * through OtpListener once 30 seconds have passed. The timer subscription is held in a
 * CompositeDisposable that is cleared in onDestroyView, so leaving the screen early cancels the
 * timeout callback. The host must implement OtpListener. Taps on the confetti view are counted,
 * and only every tenth one starts a burst.
 */
package app.activation.fragments

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorsadex.myonespan.R
import com.dorsadex.portal.utils.WaveProgressView
import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Displays a generated OTP that autoexpires
 */
class OtpFragment : Fragment() {

    private var listener : OtpListener? = null
    /**
     * Counts taps for the whole life of the fragment instance and is not reset when the view is
     * recreated.
     */
    private var konfettiCount = 0
    /**
     * Cleared rather than disposed in onDestroyView, so the same container can accept new
     * subscriptions if the view is created again.
     */
    private val subscriptions = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_otp, container, false)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        if (context is OtpListener) {
            listener = context
        }
        else {
            // Attaching fails at once unless the host implements OtpListener; a null context also
            // fails here, through the non-null assertion.
            throw RuntimeException("${context!!} must implement OtpListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        subscriptions.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Turn on the water animation
        val waveProgressView = view.findViewById<WaveProgressView>(R.id.waveLoadingView)

        waveProgressView.setAnimDuration(2000)
        waveProgressView.start()
        waveProgressView.setCenterTitleStrokeColor(
                ContextCompat.getColor(context!!, R.color.colorAccentGreen))
        waveProgressView.setCenterTitleColor(
                ContextCompat.getColor(context!!, R.color.colorAccentGreen))
        // If there are no arguments or no "otp" key, null is passed as the title.
        waveProgressView.setCenterTitle(arguments?.getString("otp"))
        // 30 * 1000L is 30 000 ms, the same length as the 30-second timer below.
        waveProgressView.animateTo(1f, -0.05f, 30 * 1000L)

        // Initialize the view
        val viewKonfetti = view.findViewById<KonfettiView>(R.id.viewKonfetti)
        viewKonfetti.setOnClickListener { fireConfetti(viewKonfetti) }


        // Notify the listener after 30 seconds, unless the view is destroyed before then
        subscriptions.add(
            Observable.timer(30, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> {
                    // observeOn delivers this on the main thread, and the safe call means nothing
                    // happens if the fragment has already been detached.
                    listener?.onTimeout()
                }))
    }

    private fun fireConfetti(view: KonfettiView) {
        // Only fire on every tenth click
        this.konfettiCount += 1
        // For example, taps 1 to 9 return here, tap 10 fires, and the next burst comes at tap 20.
        if (this.konfettiCount % 10 != 0) {
            return
        }

        val particles = view.build()
        particles
                .addColors(
                        Color.RED, Color.YELLOW,
                        ContextCompat.getColor(context!!, R.color.colorAccentGreen),
                        ContextCompat.getColor(context!!, R.color.colorPrimaryDark))
                .setDirection(0.0, 359.0)
                .setSpeed(1.0f, 5.0f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(Size(12))
                .setPosition(-50f, view.width + 50f, -50f, -50f)
                .streamFor(300, 5000L)
    }

    interface OtpListener {
        fun onTimeout()
    }
}
