/*
 * Drives the recording-time label of a RecordVoiceFragment by counting down from 10,000,000 ms and
 * ticking every 100 ms. Each tick adds this timer's consumed time to the fragment's savedMillis,
 * stores the sum as elapsedMillis and rewrites the label only when the whole-second count changes.
 */
package app.audio.handlers;

import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.pellania.audiospeedchanger.fragments.RecordVoiceFragment;

import bindings.RecordVoiceBinding;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class RecordTimer extends CountDownTimer {
    public final RecordVoiceFragment fragment;

    public RecordTimer(RecordVoiceFragment fragment) {
        // Only the elapsed part of the countdown is used; onFinish does nothing when it runs out.
        super(10000000L, 100L);
        this.fragment = fragment;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        RecordVoiceFragment recordVoiceFragment = this.fragment;
        // Elapsed time is the previously saved time plus the time counted by this timer
        recordVoiceFragment.elapsedMillis = recordVoiceFragment.savedMillis + (10000000 - millisUntilFinished);
        int seconds = (int) (recordVoiceFragment.elapsedMillis / 1000.0f);
        // Comparing with lastShownSecond skips nine of ten ticks, so the text changes once per
        // second.
        if (seconds != recordVoiceFragment.lastShownSecond) {
            recordVoiceFragment.lastShownSecond = seconds;
            RecordVoiceBinding binding = recordVoiceFragment.binding;
            kotlin.jvm.internal.Intrinsics.checkNotNull(binding);
            TextView textView = binding.recordedTime;
            // Shows mm:ss below one hour and hh:mm:ss from one hour on, e.g. 3,725,000 ms gives 1
            // h, 62 − 60 = 2 min, 3725 − 3720 = 5 s, so "01:02:05".
            String format = recordVoiceFragment.elapsedMillis >= DateUtils.HOUR_IN_MILLIS ? String.format(Locale.US, "%02d:%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toHours(this.fragment.elapsedMillis)), Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(this.fragment.elapsedMillis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(this.fragment.elapsedMillis))), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(this.fragment.elapsedMillis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(this.fragment.elapsedMillis)))}, 3)) : String.format(Locale.US, "%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(this.fragment.elapsedMillis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(this.fragment.elapsedMillis))), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(this.fragment.elapsedMillis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(this.fragment.elapsedMillis)))}, 2));
            textView.setText(format);
        }
    }
}
