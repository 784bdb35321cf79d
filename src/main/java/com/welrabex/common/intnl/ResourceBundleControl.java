package com.welrabex.common.intnl;

import com.cardinal.webordering.common.logging.MessageLoggerHelper;
import com.welrabex.common.cache.CacheFactory;
import com.welrabex.common.intnl.handler.FormatHandler;
import com.welrabex.common.intnl.handler.FormatHandlerFactory;
import com.welrabex.common.wrapper.ContentWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

/**
 * <p>Title: ResourceBundleControl</p>
 * <p>Description: ResourceBundleControl class to customize the Resource Bundle creation
 *
 */
public final class ResourceBundleControl extends ResourceBundle.Control {

	/**
	 * Constants
	 */
	private static final String CLASSNAME = ResourceBundleControl.class
	.getName();
	private static final Logger LOGGER = MessageLoggerHelper.getLogger(CLASSNAME);
	/**
	 * LOGGER must be declared before INSTANCE: static fields initialize in order, and the
	 * constructor logs through LOGGER while reading the configuration.
	 */
	private static final ResourceBundleControl INSTANCE = new ResourceBundleControl();

	/**
	 * Singleton instance accessor
	 * @return singleton instance of this class
	 */
	public static ResourceBundleControl getInstance(){
		return INSTANCE;
	}

	/**
	 * Memory Model
	 */
	private final Map<String, Timestamp> model;

	/**
	 * Default Constructor
	 */
	private ResourceBundleControl() {
		// formats must be loaded before getDefaultFormat reads it. Field initializers run before
		// this body, so the "java.properties" default is overwritten only when the configuration
		// has a DefaultFormat entry.
		formats = initialize();
		model = new ConcurrentHashMap<String, Timestamp>();
		defaultFormat = getDefaultFormat(formats);
	}

	// LIST OF RESOURCE BUNDLE FORMATS SUPPORTED BY THIS RESOURCE BUNDLE CONTROL
	private Map<String, List<String>> formats = null;

	// DEFAULT RESOURCE BUNDLE FORMAT
	private String defaultFormat = "java.properties";

	/**
	 * This implementation fetches the handler for the given format from
	 * FormatHandlerFactory and lets that handler handle
	 * the creation of Resource Bundle into required format
	 *
	 * @param baseName
	 *            the base bundle name of the resource bundle; a fully qualified
	 *            class name
	 * @param locale
	 *            the locale for which a resource bundle is desired
	 * @param format
	 *            resource bundle format to read the data
	 * @param loader
	 *            <code>ClassLoader</code> to use to load the bundle
	 * @param reload expired ResourceBundle
	 * @return <code>ResourceBundle</code> instance
	 * @throws IllegalAccessException if ResourceBundle can't be created
	 * @throws InstantiationException if ResourceBundle can't be created
	 * @throws IOException is any exception occurs while creating the RB
	 */
	public ResourceBundle newBundle(String baseName, Locale locale,
			String format, ClassLoader loader, boolean reload)
	throws IllegalAccessException, InstantiationException, IOException {
		final String METHODNAME = "newBundle";
		if(MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER))
			LOGGER.entering(CLASSNAME, METHODNAME);

		ResourceBundle bundle = null;
		FormatHandler handler = null;

		if (reload) {
			LOGGER.info("ResourceBundle Expired! " + "(baseName="
					+ baseName
					+ ", locale=" + ((locale != null) ? locale.toString() : "") + ")");
		}
		else {
			LOGGER.info("No need to reload... it is a new resource bundle");
		}

		// Fetch the suitable FormatHandler from Factory
		handler = FormatHandlerFactory.getInstance().getHandler(format);

		if (handler != null) {
			if(MessageLoggerHelper.isTraceEnabled(LOGGER))
				LOGGER.fine(CLASSNAME + ":" + METHODNAME + ":" + "handler:" + handler);

			ContentWrapper contentWrapper= handler.handleFormat(baseName, locale, loader,
					reload);

			if(null != contentWrapper) {
				final Object[][] content = contentWrapper.retrieveResourceBundleContent();
				final Timestamp timestamp = contentWrapper.retrieveResourceBundleTimeStamp();

				if(null != content && null != timestamp) {
					// The bundle wraps the handler's content array as it is given.
					bundle = new ListResourceBundle() {
						private Object[][] contents = content;

						protected Object[][] getContents() {
							return contents;
						}
					};

					LOGGER.info("ResourceBundle Loaded!  " + "(baseName="
							+ baseName
							+ ", locale=" + ((locale != null) ? locale.toString() : "") + ")"
							+ " and timestamp is " + timestamp);

					String bundleName = toBundleName(baseName, locale);
					// The shared cache is written only when it has no entry for this bundle, so a
					// timestamp already stored there is not overwritten. model always takes the
					// timestamp just loaded.
					if(null == CacheFactory.getInstance().getCache().getValue(bundleName)) {
						CacheFactory.getInstance().getCache().setValue(bundleName, timestamp);
					}
					model.put(bundleName, timestamp);

					LOGGER.info("Cache Updated!  " + "(bundleName:"
							+ bundleName);
				}
				else {
					LOGGER.warning(CLASSNAME + ":" + METHODNAME + ":"
							+ " content:" + content + " timestamp:" + timestamp);
				}
			}
		}

		if(MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER))
			LOGGER.exiting(CLASSNAME, METHODNAME);
		// Null is returned when there is no handler for the format, no wrapper, or no content or
		// timestamp. ResourceBundle then tries the next format or candidate and finally throws
		// MissingResourceException.
		return bundle;
	}

	/**
	 * This method gets the format list for the given baseName
	 * @param baseName the base bundle name of the resource bundle; a fully qualified class name
	 * @return a list of Strings containing formats to load resource bundles for given baseName
	 */
	public List<String> getFormats(String baseName) {

		List<String> possibleFormats = formats.get(baseName);

		// A baseName with no configured formats gets a one-element list holding defaultFormat.
		if(possibleFormats == null) {
			possibleFormats = Collections.unmodifiableList(new ArrayList<String>(){

				{
					add(defaultFormat);
				}
			});
		}

		return possibleFormats;
	}

	/**
	 * This method determines after how long time the cache should be freshed
	 * @param baseName the base name of the resource bundle
	 * @param locale the locale of the resource bundle
	 * @return time to live
	 */
	public long getTimeToLive(String baseName, Locale locale) {
		// Per ResourceBundle.Control, a time-to-live of 0 makes ResourceBundle call needsReload
		// each time a cached bundle is fetched.
		return 0;
	}

	/**
	 * This method determines if the resource bundle passed is expired or not
	 * @param baseName The base name of the resource bundle
	 * @param locale the locale of the resource bundle
	 * @param format format of the Resource Bundle
	 * @param loader <code>ClassLoader</code> to use to load the bundle
	 * @param bundle the ResourceBundle that is to be examined for expiration
	 * @param loadTime the time when the bundle was loaded
	 * @return true if ResourceBundle is expired else false
	 */
	public boolean needsReload(String baseName, Locale locale, String format,
			ClassLoader loader, ResourceBundle bundle, long loadTime) {
		boolean needsReload = false;
		final String METHODNAME = "needsReload";
		if(MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER))
			LOGGER.entering(CLASSNAME, METHODNAME);

		// Bundles are keyed by toBundleName, e.g. baseName "messages" with locale en_US gives
		// "messages_en_US". This is the same key newBundle writes to the shared cache and to
		// model.
		final String cacheKey = toBundleName(baseName, locale);
		final Timestamp lastUpdateDateTimeFromCache = (Timestamp) CacheFactory.
		getInstance().getCache().getValue(cacheKey);
		final Timestamp lastUpdateDateTimeFromMemory = model.get(cacheKey);

		if(MessageLoggerHelper.isTraceEnabled(LOGGER))
			LOGGER.fine(CLASSNAME + ":" + METHODNAME + ":" + " cacheKey:"
					+ cacheKey + " lastUpdateDateTimeFromDynacache:"
					+ lastUpdateDateTimeFromCache
					+ " lastUpdateDateTimeFromMemory:"
					+ lastUpdateDateTimeFromMemory);

		// An absent shared-cache timestamp forces a reload. newBundle then seeds the cache with
		// the loaded timestamp.
		if (lastUpdateDateTimeFromCache != null) {
			if (lastUpdateDateTimeFromMemory.equals(lastUpdateDateTimeFromCache)) {
				LOGGER.fine("timestamps in cache and memory are same for " + cacheKey);
				needsReload = false;
			} else if (lastUpdateDateTimeFromMemory.before(lastUpdateDateTimeFromCache)) {
				LOGGER.fine(cacheKey + " bundle has expired.");
				needsReload = true;
			} else {
				LOGGER.warning(CLASSNAME + ":" + METHODNAME + ":"
						+ "timestamp for cachekey " + cacheKey + " in cache is "
						+ "before memory. Updating timestamp in memory");
				// A memory timestamp newer than the cache timestamp is replaced by the cache
				// timestamp, and the bundle is kept. The next check then compares as equal.
				model.put(cacheKey, lastUpdateDateTimeFromCache);

				if(MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER))
					LOGGER.exiting(CLASSNAME, METHODNAME);
				needsReload = false;
			}
		} else {
			needsReload = true;
		}

		return needsReload;
	}

	/**
	 * This private method is called by the constructor to read the formats
	 * configured per base name from ResourceBundleControl.properties
	 */
	private Map<String, List<String>> initialize() {
		Map<String, List<String>> formats = new HashMap<String, List<String>>();
		FileInputStream fis=null;
		InputStream is=null;

		final String METHODNAME = "initialize()";
		final String appconfig = System.getProperty("APPCONFIG");
		final Properties properties = new Properties();

		if(MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER))
			LOGGER.entering(CLASSNAME, METHODNAME);
		try {
			LOGGER.info(METHODNAME + " :appconfig: " + appconfig);
			if (appconfig != null && !appconfig.isEmpty()) {
				try {
					// A separator is added only when APPCONFIG does not already end in '/' or '\'.
					// For example, "/opt/conf" becomes
					// "/opt/conf/ResourceBundleControl.properties" on Unix.
					fis = new FileInputStream(
							new StringBuffer(appconfig).append(
									(appconfig.charAt(appconfig.length() - 1) !='/') &&
									(appconfig.charAt(appconfig.length() - 1) != '\\')?
											File.separator:"").
											append("ResourceBundleControl.properties").toString());

					properties.load(fis);
				} catch (IOException ioe) {
					LOGGER.severe(CLASSNAME + ":" + METHODNAME + ":"
							+ "Caught exception:" + ioe + " and cause: "
							+ ioe.getCause());
				}
				finally {
					try {
						fis.close();
					} catch (Exception e) {
						LOGGER.severe(CLASSNAME + ":" + METHODNAME + ":"
								+ "Caught exception:" + e + " and cause: "
								+ e.getCause());
					}
				}
			}
			else {
				// Without APPCONFIG, the file is read from the context class loader's classpath.
				try {
					is = Thread.currentThread().getContextClassLoader()
					.getResourceAsStream(
					"ResourceBundleControl.properties");

					properties.load(is);
				} catch (IOException ioe) {
					LOGGER.severe(CLASSNAME + ":" + METHODNAME + ":"
							+ "Caught exception:" + ioe + " and cause: "
							+ ioe.getCause());
				}
				finally {
					try {
						is.close();
					} catch (Exception e) {
						LOGGER.severe(CLASSNAME + ":" + METHODNAME + ":"
								+ "Caught exception:" + e + " and cause: "
								+ e.getCause());
					}
				}
			}

			String baseName=null;
			String value = null;
			final Set<Object> set = properties.keySet();
			final Iterator<Object> iter = set.iterator();

			while (iter.hasNext()) {
				baseName = (String) iter.next();
				value = (String) properties.get(baseName);
				// Comma-separated formats are trimmed and blanks dropped, so " java.properties,
				// ,db " gives [java.properties, db]. Order is kept because it sets the order
				// formats are tried.
				final String[] components = value.split(",");
				final List<String> tempList = new ArrayList<String>();

				for (int index = 0; index < components.length; index++) {
					String temp = components[index].trim();

					if (!temp.isEmpty()) {
						tempList.add(temp);
					}
				}

				if(MessageLoggerHelper.isTraceEnabled(LOGGER))
					LOGGER.fine(CLASSNAME + ":" + METHODNAME + ":"
							+ "baseName: " + baseName + " tempList: "
							+ tempList.toString());

				if(formats.containsKey(baseName)) {
					LOGGER.warning(CLASSNAME + ":" + METHODNAME + ":"
							+ " Duplicate baseName detected: " + baseName);
				}

				formats.put(baseName, Collections.unmodifiableList(tempList));
			}
		} catch (Exception ioe) {
			LOGGER.severe(CLASSNAME + ":" + METHODNAME + ":"
					+ "Caught exception:" + ioe + " and cause: "
					+ ioe.getCause());
		}

		if(MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER))
			LOGGER.exiting(CLASSNAME, METHODNAME);

		return formats;
	}

	/**
	 * This private method is called by the constructor to fetch the default Resource
	 * Bundle Format from 'DefaultFormat' key in the initialize file
	 * @param properties the formats read from the initialize file
	 * @return the default resource bundle format
	 */
	private String getDefaultFormat(Map<String, List<String>> properties) {
		String defaultFormat = "java.properties";
		List<String> list = properties
		.get("DefaultFormat");

		// The "DefaultFormat" key is read like any baseName entry, and only its first listed
		// format is used.
		if (list != null && !list.isEmpty()) {
			defaultFormat = list.get(0);
		}

		return defaultFormat;
	}

}
