package com.drarivel.zwtzflib;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner with a sandbox of its own for each test, as a new process of the app would
 * be on Android: the app keeps its configuration, database helper and service state in static
 * fields, which a sandbox shared with an earlier test's app would still hold.
 */
public class AppRunner extends RobolectricTestRunner {

	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	/**
	 * Each method gets a configuration unlike any other, so no cached sandbox fits it.
	 */
	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// a name no class has makes the configuration, and so the sandbox, this test's alone
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquireClass(method.getDeclaringClass().getName() + "$" + method.getName()).build();
	}
}
