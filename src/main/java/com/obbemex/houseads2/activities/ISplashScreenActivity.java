/*
 * Base splash screen that forwards the launching intent's action and extras to the activity
 * returned by getActivityToStart. In onCreate, subclasses choose one of two paths. With isLoading
 * false, redirectTask is posted after getDelay milliseconds. With it true, a progress bar is shown
 * and onLoad runs on an IO thread, and its result reaches onComplete and then startMyActivity on
 * the main thread. The shared intent field is built before either path, so redirectTask and
 * onComplete can alter it before it is started, and onDestroy cancels both the subscription and
 * any pending post.
 */
package com.obbemex.houseads2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;

import com.obbemex.houseads2.R;
import com.obbemex.houseads2.activity.RxAppCompatActivity;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class ISplashScreenActivity<T> extends RxAppCompatActivity {

    public static final int DEFAULT_ENTER_ANIMATION = android.R.anim.fade_in;
    public static final int DEFAULT_EXIT_ANIMATION = android.R.anim.fade_out;
    public static final long DELAY = 1000L;
    protected Intent intent;
    private Handler handler = new Handler();
    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * Kept from onCreate so subclass hooks such as onLoad or redirectTask can read it.
     */
    protected Bundle savedInstanceState;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        setContentView(R.layout.splash_screen);

        intent = new Intent(this, getActivityToStart());
        Intent thisIntent = getIntent();

        if (thisIntent != null) {
            if (thisIntent.getAction() != null) {
                intent.setAction(thisIntent.getAction());
            }

            if (thisIntent.getExtras() != null) {
                intent.putExtras(thisIntent.getExtras());
            }
        }

        // The stub is inflated only on the loading path, so progressBar stays null when isLoading
        // returns false.
        if (isLoading()) {
            ViewStub loadingStub = (ViewStub) findViewById(R.id.stub);
            progressBar = (ProgressBar) loadingStub.inflate();
            progressBar.setVisibility(View.VISIBLE);
            mSubscriptions.add(loadAsync(intent));
        } else {
            // Posted on every creation; onDestroy removes it, so a recreated activity redirects
            // through its own post only.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    redirectTask();
                }
            }, getDelay());
        }
    }


    /**
     * overridePendingTransition follows startActivity and finish directly, which is when Android
     * applies the chosen enter and exit animations.
     */
    public void startMyActivity() {
        startActivity(intent);
        finish();
        overridePendingTransition(getEnterAnimation(), getExitAnimation());
    }

    public long getDelay() {
        return DELAY;
    }

    public boolean isLoading() {
        return false;
    }

    public T onLoad() {
        return null;
    }

    public void onComplete(T data, Intent intent) {
    }

    /**
     * Called when loading fails while {@link #isLoading()} returns true
     */
    public void onError(Throwable error) {
    }


    public int getEnterAnimation() {
        return DEFAULT_ENTER_ANIMATION;
    }

    public int getExitAnimation() {
        return DEFAULT_EXIT_ANIMATION;
    }

    /**
     * Emits the single value from onLoad on Schedulers.io and delivers it on the main thread; an
     * exception thrown by onLoad becomes onError. On success, onComplete may adjust the intent
     * before startMyActivity launches it. On failure, the progress bar is hidden and no activity
     * is started.
     */
    private Subscription loadAsync(final Intent intent) {

        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    subscriber.onNext(onLoad());
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<T>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ISplashScreenActivity.this.onError(e);
                        progressBar.setVisibility(View.GONE);

                    }

                    @Override
                    public void onNext(T t) {
                        onComplete(t, intent);
                        startMyActivity();
                        progressBar.setVisibility(View.GONE);
                      
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a late load result from reaching a destroyed activity, and removing
        // callbacks drops a pending redirect.
        mSubscriptions.unsubscribe();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Read once at the start of onCreate, before either path runs.
     */
    public abstract Class getActivityToStart();

    /**
     * Runs on the main thread after the delay on the non-loading path; starting the next screen,
     * e.g. through startMyActivity, is left to it.
     */
    public abstract void redirectTask();

}
