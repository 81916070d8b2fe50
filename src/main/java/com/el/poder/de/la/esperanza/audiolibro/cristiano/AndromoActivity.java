package com.el.poder.de.la.esperanza.audiolibro.cristiano;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import java.util.Arrays;

/**
 * Base of the app's screens. onCreate lets the subclass set its content view, shows the action bar
 * with an Up arrow when the parent screen lists this one, and posts onDelayedAdLoad to run once
 * after the subclass's onCreate. Up goes to the parent that the manifest names.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Answers whether a screen can be reached from its parent screen, that is whether the parent's
     * list of class names holds the screen's class.
     */
    public static class ParentReachabilityChecker {
        public boolean isReachable(AndromoActivity activity, String key) {
            return Arrays.asList(activity.getParentClassNamesArray()).contains(activity.getClass().getName());
        }
    }

    protected abstract boolean isParentReachable();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    public abstract String[] getParentClassNamesArray();

    protected abstract void setContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }
        if (getHandleCustomWindowColor()) {
            getWindow().getDecorView().setBackgroundColor(ThemeHelper.getThemeColor(this));
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onDelayedAdLoad();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.logScreen(getActivityTypeForAnalytics(), getActivityTitleForAnalytics());
    }

    /**
     * A detail screen goes back to the screen that opened it; any other goes to its parent.
     */
    @Override
    public boolean onSupportNavigateUp() {
        if (isDetailActivity()) {
            finish();
            return true;
        }
        return super.onSupportNavigateUp();
    }

    /**
     * Brings the parent screen to the front, over this one, which closes: what NavUtils does where
     * the platform gives no up navigation of its own.
     */
    @Override
    public void supportNavigateUpTo(Intent upIntent) {
        startActivity(upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    public void onDelayedAdLoad() {
    }
}
