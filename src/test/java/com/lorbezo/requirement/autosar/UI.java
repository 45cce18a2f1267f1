/*
 * Starts the Eclipse workbench for the tests on a thread of its own and lets callers run code on
 * its display thread. start registers an application context, launches the workbench with this
 * advisor and blocks until the workbench is up, and run then hands runnables to the display. The
 * initial perspective is this class, whose empty layout opens no views, so every test starts on a
 * bare page.
 */
package com.lorbezo.requirement.autosar;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.osgi.framework.FrameworkUtil;

/** The workbench of the tests and of the start command, opened on an empty perspective (this class too). */
public class UI extends WorkbenchAdvisor implements IPerspectiveFactory {
	/**
	 * This one-shot latch releases start. It is counted down in postStartup once the workbench is
	 * up, and again in the finally block so that start does not wait forever if the workbench
	 * fails to start or exits first. A second countDown has no effect.
	 */
	private static final CountDownLatch started = new CountDownLatch(1);

	/** Runs the workbench on a thread of its own and returns that thread once the workbench is up. */
	public static Thread start() throws InterruptedException {
		// Outside an Eclipse application the workbench needs an application context: one without arguments.
		FrameworkUtil.getBundle(UI.class).getBundleContext().registerService(IApplicationContext.class,
				(IApplicationContext) Proxy.newProxyInstance(UI.class.getClassLoader(),
						new Class<?>[] { IApplicationContext.class }, (proxy, method, args) -> method.getReturnType() == Map.class
								? Collections.singletonMap(IApplicationContext.APPLICATION_ARGS, new String[0]) : null), null);
		Thread thread = new Thread(() -> {
			try {
				// createAndRunWorkbench returns only when the workbench closes, so this thread
				// ends with the workbench window, which is what main waits for.
				PlatformUI.createAndRunWorkbench(PlatformUI.createDisplay(), new UI());
			} finally {
				started.countDown();
			}
		});
		thread.start();
		started.await();
		return thread;
	}

	/**
	 * syncExec blocks the caller until the runnable has finished on the display thread, so a test
	 * run returns only after it is complete.
	 */
	public static void run(Runnable runnable) {
		PlatformUI.getWorkbench().getDisplay().syncExec(runnable);
	}

	@Override
	public String getInitialWindowPerspectiveId() {
		return "com.lorbezo.requirement.autosar.tests";
	}

	@Override
	public void postStartup() {
		started.countDown();
	}

	/**
	 * Left empty so the perspective opens no views.
	 */
	public void createInitialLayout(IPageLayout layout) {
	}
}
