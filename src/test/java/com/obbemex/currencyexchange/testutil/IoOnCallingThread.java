package com.obbemex.currencyexchange.testutil;

import org.junit.rules.ExternalResource;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** Runs RxJava's io() work on the calling thread during each test, and resets the hooks after. */
public class IoOnCallingThread extends ExternalResource {

	@Override
	protected void before() {
		RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
	}

	@Override
	protected void after() {
		RxJavaHooks.reset();
	}
}
