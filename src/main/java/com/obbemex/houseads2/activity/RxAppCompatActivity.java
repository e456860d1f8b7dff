package com.obbemex.houseads2.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity of the RxJava screens of this library. A subclass keeps its own subscriptions and
 * releases them in onDestroy, as ISplashScreenActivity does.
 */
public class RxAppCompatActivity extends AppCompatActivity {
}
