/*
 * Boots Equinox once per JVM with a new configuration and workspace under target, installs every
 * class path entry that names a bundle, and builds two manifest-only bundles for dependencies the
 * class path cannot supply as bundles. A weaving hook rewrites a moved call in old jars while
 * their classes load. start caches the plug-in bundle and a reflective handle to UI.run. The
 * constructor then loads the test class through the plug-in, and run sends the JUnit run through
 * that handle to the display thread.
 */
package com.lorbezo.requirement.autosar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.hooks.weaving.WeavingHook;
import org.osgi.framework.hooks.weaving.WovenClass;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * Runs a test class in a real Equinox and workbench that hold every bundle of the class path: the platform, the
 * stand-ins, the plug-in and the tests as its fragment. The class is loaded through the plug-in and run on the
 * display thread. main opens the same workbench until its window is closed.
 */
public class Workbench extends BlockJUnit4ClassRunner {
	/**
	 * These fields are set once, inside the synchronized start; a non-null plugin marks the
	 * framework as running, so later test classes reuse the same framework and workbench.
	 */
	private static Bundle plugin;
	private static Method inWorkbench;
	private static Thread workbenchThread;

	public Workbench(Class<?> testClass) throws Exception {
		// The class JUnit passes in comes from the application class loader. Loading it again
		// through the plug-in bundle gives it the same Eclipse and plug-in types the running
		// platform uses.
		super(start().loadClass(testClass.getName()));
	}

	@Override
	public void run(RunNotifier notifier) {
		try {
			// UI lives in the plug-in's class loader, so it is reached only by reflection. An
			// exception thrown inside the run arrives as an InvocationTargetException and is
			// rethrown as IllegalStateException.
			inWorkbench.invoke(null, (Runnable) () -> super.run(notifier));
		} catch (ReflectiveOperationException exc) {
			throw new IllegalStateException(exc);
		}
	}

	/**
	 * Blocks until the workbench thread ends when its window is closed, then ends the JVM together
	 * with the framework's threads.
	 */
	public static void main(String[] args) throws Exception {
		start();
		workbenchThread.join();
		System.exit(0);
	}

	private static synchronized Bundle start() throws Exception {
		if (plugin != null) {
			return plugin;
		}
		// Each start gets its own temporary directory, so no configuration or workspace state
		// carries over between JVMs; the target directory must already exist.
		Path area = Files.createTempDirectory(Paths.get("target"), "eclipse");
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("osgi.configuration.area", area.resolve("configuration").toUri().toString());
		properties.put("osgi.instance.area", area.resolve("workspace").toUri().toString());
		// With the application loader as parent and JUnit and Hamcrest boot-delegated, the test
		// class inside the bundle sees the same JUnit classes as this runner. Otherwise its
		// annotations and assertion errors would belong to different classes from the ones the
		// runner knows.
		properties.put("osgi.parentClassloader", "app");
		properties.put("org.osgi.framework.bootdelegation", "org.junit,org.junit.*,org.hamcrest,org.hamcrest.*,junit.*");
		properties.put("osgi.compatibility.bootdelegation", "false");
		EclipseStarter.setInitialProperties(properties);
		BundleContext context = EclipseStarter.startup(new String[0], null);
		// The hook is registered before any bundle is installed, so every class loaded from those
		// bundles passes through weave.
		context.registerService(WeavingHook.class, Workbench::weave, null);
		List<Bundle> bundles = new ArrayList<Bundle>();
		List<String> plainJars = new ArrayList<String>();
		TreeSet<String> plainPackages = new TreeSet<String>();
		// A jar's manifest, or META-INF/MANIFEST.MF inside a directory, decides what an entry is.
		// Entries that name a bundle are installed by reference, except Equinox's own, which
		// already runs as the framework. Jars without a name are gathered for the generated Batik
		// bundle, and directories without a manifest are skipped.
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			File file = new File(entry);
			File manifest = new File(file, "META-INF/MANIFEST.MF");
			// try-with-resources accepts a null resource, so only real jars are opened and closed.
			try (JarFile jar = file.isFile() ? new JarFile(file) : null) {
				String name = (jar != null ? jar.getManifest() : manifest.exists() ? new Manifest(new FileInputStream(manifest)) : new Manifest())
						.getMainAttributes().getValue("Bundle-SymbolicName");
				if (name != null && !name.startsWith("org.eclipse.osgi")) {
					bundles.add(context.installBundle("reference:" + file.toURI()));
				} else if (name == null && jar != null) {
					plainJars.add("external:" + file.getAbsolutePath());
					// Each package holding a class is exported at version 1.3.0: an entry
					// a/b/C.class adds a.b;version=1.3.0. Classes at the jar root have no package
					// to export and are skipped, and the TreeSet drops repeated packages.
					jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class") && n.indexOf('/') > 0 && !n.startsWith("META-INF"))
							.forEach(n -> plainPackages.add(n.substring(0, n.lastIndexOf('/')).replace('/', '.') + ";version=1.3.0"));
				}
			}
		}
		// The 2007 EMF Validation requires ICU 3.x: a shim re-exports today's ICU.
		bundles.add(generate(context, area, "com.ibm.icu", "3.99.0", "Require-Bundle", "com.ibm.icu;bundle-version=\"[60,100)\";visibility:=reexport"));
		// The CSS engine requires Batik as a bundle and imports SAC at 1.3.0; Central serves both as plain jars.
		bundles.add(generate(context, area, "org.apache.batik.css", "1.19.0", "Bundle-ClassPath", String.join(",", plainJars),
				"Export-Package", String.join(",", plainPackages)));
		// All installed bundles are resolved in one pass before any of them is started.
		context.getBundle(0).adapt(FrameworkWiring.class).resolveBundles(null);
		for (Bundle bundle : bundles) {
			// Fragments cannot be started, so only host bundles are started.
			if (bundle.getHeaders().get("Fragment-Host") == null) {
				try {
					// START_ACTIVATION_POLICY leaves lazily activated bundles until their first
					// class is loaded. A failure is printed rather than thrown, so one bundle that
					// fails to start does not stop the rest.
					bundle.start(Bundle.START_ACTIVATION_POLICY);
				} catch (Exception exc) {
					System.err.println(exc.getMessage());
				}
			}
			// If no bundle carries the plug-in id, plugin stays null and the loadClass call below
			// throws.
			if (AutosarRequirementPlugin.PLUGIN_ID.equals(bundle.getSymbolicName())) {
				plugin = bundle;
			}
		}
		Class<?> ui = plugin.loadClass("com.lorbezo.requirement.autosar.UI");
		// UI.start returns only once the workbench is up, so tests never run before it is ready.
		workbenchThread = (Thread) ui.getMethod("start").invoke(null);
		inWorkbench = ui.getMethod("run", Runnable.class);
		return plugin;
	}

	/**
	 * headers are read as name and value pairs after the fixed bundle headers, so an odd count
	 * throws on the missing value. The result is a jar holding only its manifest, installed by
	 * reference from the configuration area.
	 */
	private static Bundle generate(BundleContext context, Path area, String name, String version, String... headers) throws Exception {
		Manifest manifest = new Manifest();
		Attributes attributes = manifest.getMainAttributes();
		attributes.putValue("Manifest-Version", "1.0");
		attributes.putValue("Bundle-ManifestVersion", "2");
		attributes.putValue("Bundle-SymbolicName", name);
		attributes.putValue("Bundle-Version", version);
		for (int i = 0; i < headers.length; i += 2) {
			attributes.putValue(headers[i], headers[i + 1]);
		}
		File jar = area.resolve(name + ".jar").toFile();
		// JarOutputStream writes the manifest as soon as it is constructed, so closing it at once
		// completes a valid jar.
		new JarOutputStream(new FileOutputStream(jar), manifest).close();
		return context.installBundle("reference:" + jar.toURI());
	}

	/** The 2007 EMF Transaction jars call Platform.getJobManager(), which today's runtime has moved to Job. */
	private static void weave(WovenClass woven) {
		// Only classes of bundles whose version qualifier starts with this prefix are rewritten;
		// for all others the bytes are never replaced.
		if (!woven.getBundleWiring().getBundle().getVersion().getQualifier().startsWith("v2007")) {
			return;
		}
		ClassReader reader = new ClassReader(woven.getBytes());
		// Building the writer from the reader with flags 0 copies unchanged methods as they are.
		// No frames or stack sizes need recomputing, because only the owner of a call changes, not
		// its descriptor.
		ClassWriter writer = new ClassWriter(reader, 0);
		reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
			@Override
			public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
				return new MethodVisitor(Opcodes.ASM9, super.visitMethod(access, name, descriptor, signature, exceptions)) {
					@Override
					public void visitMethodInsn(int opcode, String owner, String name, String descriptor, boolean isInterface) {
						// Calls to Platform.getJobManager are sent to Job.getJobManager with the
						// same descriptor; every other instruction passes through untouched.
						boolean moved = "org/eclipse/core/runtime/Platform".equals(owner) && "getJobManager".equals(name);
						super.visitMethodInsn(opcode, moved ? "org/eclipse/core/runtime/jobs/Job" : owner, name, descriptor, isInterface);
					}
				};
			}
		}, 0);
		woven.setBytes(writer.toByteArray());
	}
}
