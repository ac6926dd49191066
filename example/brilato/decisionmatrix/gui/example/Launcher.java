/*
 * Starts an OSGi framework found on the class path and installs as bundles the class path entries
 * whose manifests carry a symbolic name. It starts those bundles, then calls Host.run through the
 * plug-in bundle's class loader on the main thread. When run returns after its window closes, the
 * framework is stopped. getSymbolicName reads the manifest from either a directory or a jar.
 */
package brilato.decisionmatrix.gui.example;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Starts the example: Equinox with every bundle of the class path, then the
 * host part inside the plug-in bundle, on this thread.
 *
 */
public class Launcher {

	private static final String PLUGIN_ID = "brilato.decisionmatrix.gui";

	public static void main(String[] args) throws Exception {
		Map<String, String> configuration = new HashMap<>();
		// Bundle storage goes in a new temporary directory; the instance area is a workspace
		// folder under the working directory.
		configuration.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString());
		configuration.put("osgi.instance.area", new File("workspace").toURI().toString());
		// Uses the first FrameworkFactory that the ServiceLoader finds; next throws
		// NoSuchElementException when there is none.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(configuration);
		framework.start();

		List<Bundle> bundles = new ArrayList<>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			String symbolicName = getSymbolicName(new File(entry));
			// split(";")[0] drops directives after the name, such as ;singleton:=true, and the
			// framework's own bundle is skipped because it is already running.
			if (symbolicName != null && !symbolicName.split(";")[0].equals(framework.getSymbolicName())) {
				// The reference: prefix makes the framework use the entry in place rather than
				// copying it into storage.
				bundles.add(framework.getBundleContext().installBundle("reference:" + new File(entry).toURI()));
			}
		}
		Bundle plugin = null;
		for (Bundle bundle : bundles) {
			// Fragments, which carry a Fragment-Host header, cannot be started, so they are only
			// installed.
			if (bundle.getHeaders().get(Constants.FRAGMENT_HOST) == null) {
				bundle.start();
			}
			if (PLUGIN_ID.equals(bundle.getSymbolicName())) {
				plugin = bundle;
			}
		}

		// Loading Host through the bundle gives it the bundle's class loader, so its imports
		// resolve through the bundle's wiring; run is static, hence the null target.
		plugin.loadClass(Host.class.getName()).getMethod("run", BundleContext.class).invoke(null, plugin.getBundleContext());
		framework.stop();
		// A timeout of 0 waits until the framework has fully stopped.
		framework.waitForStop(0);
	}

	/**
	 * @return the symbolic name in the manifest of a class path entry, or null when it is no bundle
	 */
	private static String getSymbolicName(File entry) throws IOException {
		Manifest manifest = null;
		if (entry.isDirectory()) {
			File file = new File(entry, "META-INF/MANIFEST.MF");
			if (file.exists()) {
				try (InputStream in = new FileInputStream(file)) {
					manifest = new Manifest(in);
				}
			}
		} else {
			// Any entry that is not a directory is opened as a jar, so an entry that is neither
			// throws IOException out of main.
			try (JarFile jar = new JarFile(entry)) {
				manifest = jar.getManifest();
			}
		}
		return manifest == null ? null : manifest.getMainAttributes().getValue(Constants.BUNDLE_SYMBOLICNAME);
	}
}
