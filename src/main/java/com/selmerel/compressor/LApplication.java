package com.selmerel.compressor;

import android.app.Application;

import com.polidea.rxandroidble2.exceptions.BleException;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LApplication extends Application {
    public static final Companion Companion = new Companion(null);
    private static LApplication instance;
    /**
     * Set by MainActivity in its onCreate and cleared in its onDestroy, so null outside that span.
     */
    private MainActivity activity;

    // Stored instance; null until onCreate has run.
    public static final LApplication instanceOrNull() {
        return instance;
    }

    public static final class Companion {
        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        /**
         * Throws UninitializedPropertyAccessException when onCreate has not run yet; the return
         * null after it is never reached.
         */
        public final LApplication getInstance() {
            LApplication lApplication = LApplication.instanceOrNull();
            if (lApplication != null) {
                return lApplication;
            }
            Intrinsics.throwUninitializedPropertyAccessException("instance");
            return null;
        }
    }

    public final MainActivity getActivity() {
        return this.activity;
    }

    public final void setActivity(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Reads through the stored instance rather than this, so it throws if called before onCreate.
     */
    public final String getResourceString(int resId) {
        String string = Companion.getInstance().getString(resId);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        return string;
    }

    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        instance = this;
        // RxAndroidBle can report a lost link a second time, after the connection's own error
        // handler has ended the chain: that repeat is dropped. Any other error that no chain
        // handled ends the app, as without a handler.
        RxJavaPlugins.setErrorHandler(error -> {
            if (!(error instanceof UndeliverableException && error.getCause() instanceof BleException)) {
                throw new RuntimeException(error);
            }
        });
    }
}
