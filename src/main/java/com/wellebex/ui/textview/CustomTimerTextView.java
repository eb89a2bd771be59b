/*
 * Counts down whole seconds on the main thread against an end time taken from elapsedRealtime, so
 * scheduling delays do not add up. beginRun records the original text, disables the view and shows
 * the first value. Each tick recomputes the remaining seconds from endAt. showTimes either sets
 * the hint text or leaves display to the listener, then schedules the next tick at the next
 * whole-second boundary. At zero it re-enables the view and restores the original text.
 */
package com.wellebex.ui.textview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import com.wellebex.R;

/**
 * 倒计时文字: 按时钟每秒更新剩余秒数, 有监听时交给监听显示, 否则显示剩余秒数; 结束时恢复可点与原文字
 */
public class CustomTimerTextView extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Rounds up and clamps at 0: 2.3 s left gives 3, so the value drops exactly as each
            // whole second passes.
            times = Math.max(0, (endAt - SystemClock.elapsedRealtime() + 999) / 1000);
            showTimes();
        }
    };
    /**
     * Call setTimes before beginRun. With the default of -1, beginRun ends at once and restores
     * the text.
     */
    private long times = -1;
    private long endAt;
    private boolean running;
    private CharSequence originalText;
    private TimerCountDownListener listener;

    public CustomTimerTextView(Context context) {
        super(context);
    }

    public CustomTimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 剩余秒数 */
    public void setTimes(long seconds) {
        times = seconds;
    }

    public void setListener(TimerCountDownListener listener) {
        this.listener = listener;
    }

    /** 开始倒计时: 立即显示当前剩余秒数, 之后每秒一次 */
    public void beginRun() {
        handler.removeCallbacks(tick);
        // Keeps only the text from before the first run, so restarting mid-run does not capture
        // the countdown hint.
        if (!running) {
            originalText = getText();
        }
        running = true;
        endAt = SystemClock.elapsedRealtime() + times * 1000;
        setEnabled(false);
        showTimes();
    }

    /** 停止倒计时, 不改文字 */
    public void stopRun() {
        handler.removeCallbacks(tick);
        running = false;
        setEnabled(true);
    }

    private void showTimes() {
        if (times > 0) {
            if (listener == null) {
                setText(getContext().getString(R.string.wellebex_timer_seconds_hint, times));
            }
            // Waits until the remaining time reaches (times - 1) seconds: with endAt 2.3 s away
            // and times at 3, the next tick runs in 0.3 s.
            handler.postDelayed(tick, Math.max(0, endAt - SystemClock.elapsedRealtime() - (times - 1) * 1000));
        } else {
            stopRun();
            setText(originalText);
        }
        if (listener != null) {
            // The listener also receives the final 0.
            listener.onCountDowm(Math.max(times, 0));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops ticking while detached. running stays true, so reattaching resumes from endAt.
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            handler.removeCallbacks(tick);
            // The tick recomputes the remaining time, so time spent detached is counted.
            handler.post(tick);
        }
    }

    /** 倒计时监听, 每秒回调一次剩余秒数, 到0为结束 */
    public interface TimerCountDownListener {
        void onCountDowm(long second);
    }
}
