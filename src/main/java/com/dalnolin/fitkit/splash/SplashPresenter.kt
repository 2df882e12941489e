/*
 * Inflates a splash layout, fills it with the app's icon, name and a background, and attaches it
 * to the ViewConfig's container as soon as the presenter is built. Events arrive as strings
 * through handleEvent. "SplashShow" starts a once-per-second countdown on the main thread that
 * finally raises actionEvent. Click, fail, success and skip go to the listener and then to
 * release, which stops the countdown, empties the layout and clears the ad callback and config.
 */
package com.dalnolin.fitkit.splash

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalnolin.fitkit.provider.ContextProvider
import com.dalnolin.fitkit.ad.AdCallback
import com.dalnolin.fitkit.util.AppInfo
import com.dotools.umlibrary.UMPostUtils
import com.ido.news.splashlibrary.R

class SplashPresenter(private val splashBuilder: ViewConfig) : ContextProvider {

    private var skipped = false

    /**
     * 广告回调
     */
    private var adCallback: AdCallback? = null

    /**
     * 接口回调
     * 默认是成功
     */
    private var actionEvent: String = "SplashSuccess"

    /**
     * view
     */
    private lateinit var inflater: LayoutInflater
    private lateinit var splashView: View
    private lateinit var appIconView: ImageView
    private lateinit var appNameView: TextView
    private lateinit var ggImageView: ImageView
    private lateinit var idoImageView: ImageView
    private lateinit var skipButton: TextView
    private lateinit var bottomLayout : LinearLayout
    private lateinit var otherLayout : FrameLayout

    /**
     * 倒计时
     */
    private val durationMillis = 1000
    /**
     * Starting from 6, the text goes 5, 4 … 0 over five seconds. The next tick, about six seconds
     * after SplashShow, raises actionEvent instead of rescheduling.
     */
    private var countdown = 6

    private val handler = Handler(Looper.getMainLooper())
    private val countdownTask = object : Runnable {
        override fun run() {
            // Returning without postDelayed ends the tick chain, whichever branch handleEvent then
            // takes.
            if (countdown == 0) {
                handleEvent(actionEvent)
                return
            }
            countdown -= 1
            updateSkipText(countdown)
            handler.postDelayed(this, durationMillis.toLong())
        }
    }

    init {
        initViews()
    }

    override fun getContext(): Context {
        // Throws NullPointerException if the config's context is null.
        return splashBuilder.context!!.applicationContext
    }

    @SuppressLint("SetTextI18n")
    fun updateSkipText(count: Int) {
        // Also overwrites countdown, so calling this from outside moves the point the running
        // countdown continues from.
        this.countdown = count
        skipButton.text = "跳过 %d".format(count)
    }

    private fun initViews() {
        // Created only if absent, and it must exist before bind(this) further down.
        if (null == adCallback)
            adCallback = AdCallback()

        inflater = LayoutInflater.from(splashBuilder.context)
        splashView = inflater.inflate(R.layout.splash_layout, null)

        appIconView = splashView.findViewById(R.id.bottom_appIcon)
        appIconView.setImageBitmap(AppInfo.icon(getContext(), getContext().packageName))
        ggImageView = splashView.findViewById(R.id.GGImg)
        idoImageView = splashView.findViewById(R.id.idoImg)
        appNameView = splashView.findViewById(R.id.bottom_appName)
        // Views must be looked up before bindSkipClick and applyBackground, which use them.
        skipButton = splashView.findViewById(R.id.skipText)
        bottomLayout = splashView.findViewById(R.id.bottomLayout)
        otherLayout = splashView.findViewById(R.id.otherLayout)
        bindSkipClick()

        applyBackground()

        appNameView.text = AppInfo.appName(getContext())

        // With enabled false, idoImg is hidden and the app name is forced visible. With it true,
        // only idoImg is set, and the name view keeps its layout visibility.
        if (!splashBuilder.enabled) {
            idoImageView.visibility = View.GONE
            appNameView.visibility = View.VISIBLE
        } else idoImageView.visibility = View.VISIBLE

        adCallback?.bind(this)

        // Attaching is the last step, after every view is filled and bound.
        splashBuilder.container.addView(splashView)
    }

    /**
     * 应用背景
     */
    private fun applyBackground() {
        ggImageView.setBackgroundResource(splashBuilder.backgroundRes)
    }

    /**
     * 跳过
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun bindSkipClick() {
        skipButton.setOnClickListener {
            skipped = true
            UMPostUtils.onEvent(getContext(), "flash_skip")
            // Ends the splash through the same path as other events, so onSkip and release depend
            // on a listener being set.
            handleEvent("SplashSkip")
        }
    }

    fun handleEvent(event: String) {
        // The countdown starts once the splash is shown, with or without a listener.
        if ("SplashShow" == event) handler.post(countdownTask)
        // With a null listener, every event returns here, so release is never reached. Only the
        // countdown start above still happens.
        if (null == splashBuilder.listener) return
        when (event) {
            "SplashClick" -> {
                splashBuilder.listener?.onClick()
                release()
            }

            "SplashFail" -> {
                splashBuilder.listener?.onFail()
                release()
            }

            "SplashSuccess" -> {
                splashBuilder.listener?.onSuccess()
                release()
            }

            "SplashShow" -> {
                splashBuilder.listener?.onShow()
            }

            "SplashSkip" -> {
                splashBuilder.listener?.onSkip()
                release()
            }
        }
    }

    fun release() {

        try {
            // 清空消息
            handler.removeCallbacks(countdownTask)
            // 清空 otherLayout 中的所有 view
            otherLayout.removeAllViews()
            // 广告
            adCallback?.release()
            // 属性
            splashBuilder.clear()
        } catch (e: Exception) {
            e.printStackTrace()
            // Only the top stack frame is reported, as a string such as
            // "File=A.kt-Line=12-Method=release" under the key detachError.
            val stackTraceElement = e.stackTrace[0]
            val map = HashMap<String, String>()
            val detachError = "File=${stackTraceElement.fileName}-Line=${stackTraceElement.lineNumber}-Method=${stackTraceElement.methodName}"
            map["detachError"] = detachError
            UMPostUtils.onEventMap(getContext(), "flash_failed", map)
        }
    }

}
