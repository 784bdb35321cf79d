package com.welrabex.common.intnl;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <p>Title: ResourceBundleFactory</p>
 * <p>Description: ResourceBundleFactory class to get the Resource Bundle objects 
 * based on base name and locale provided by the user
 *
 */
public final class ResourceBundleFactory {

	/**
	 * Private constructor as ResourceBundleFactory class uses static methods
	 */
	private ResourceBundleFactory(){
		
	}
	
	/**
	 * This method accepts a String i.e. baseName of the ResourceBundle and retrieves 
	 * the ResourceBundle through ResourceBundleControl which satisfies the given baseName.
	 * Note: locale parameter value is set as java.util.Locale.ROOT by default.
	 *  
	 * @param baseName the base name of the resource bundle, a fully qualified class name
     * @return a resource bundle matching the given base name and root locale
     * @throws NullPointerException if <code>baseName</code> is <code>null</code>
     * @throws MissingResourceException if no resource bundle for the specified base name can be found
     * @throws IllegalArgumentException if the given base name does not name a resource bundle
	 */
	public static ResourceBundle getBundle(String baseName)
			throws NullPointerException, MissingResourceException,
			IllegalArgumentException {
		// Locale.ROOT makes the requested locale the base bundle with no language suffix.
		return getBundle(baseName, Locale.ROOT);
	}
	
	/**
	 * This method accepts the baseName and locale of the ResourceBundle and retrieves
	 * the ResourceBundle through ResourceBundleControl which satisfies the given parameters.
	 * 
	 * @param baseName the base name of the resource bundle, a fully qualified class name
	 * @param locale the locale for which a resource bundle is desired
     * @return a resource bundle for the given base name and locale
     * @throws NullPointerException if <code>baseName</code> or <code>locale</code> is <code>null</code>
     * @throws MissingResourceException if no resource bundle for the specified base name can be found
     * @throws IllegalArgumentException if the given base name does not name a resource bundle
	 */
	public static ResourceBundle getBundle(String baseName, Locale locale)
			throws NullPointerException, MissingResourceException,
			IllegalArgumentException {
		// Passing the singleton control means every lookup uses the same configured formats and
		// the timestamp checks in needsReload. ResourceBundle's own cache then reuses loaded
		// bundles until needsReload reports them expired.
		return ResourceBundle.getBundle(baseName, 
				locale, ResourceBundleControl.getInstance());
	}
	
}
