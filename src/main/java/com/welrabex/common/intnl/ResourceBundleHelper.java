package com.welrabex.common.intnl;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <p>Title: ResourceBundleHelper</p>
 * <p>Description: This class looks up for a property in a ResourceBundle.
 * If the property is found the value of the property is
 * returned else the default value provided is returned.
 */
public class ResourceBundleHelper {

	/**
	 * A null rb is allowed, and then every getter returns its default value.
	 */
	private ResourceBundle rb;

	/**
	 * This constructor sets the ResourceBundle object
	 *
	 * @param rb
	 *            <code>ResourceBundle</code> object to look properties up in
	 */
	public ResourceBundleHelper(ResourceBundle rb) {
		this.rb = rb;
	}

	/**
	 * This method is used for getting property value which is of type String.
	 *
	 * @param property
	 *            The key for which property value needs to be retrived
	 * @return The property value corresponding to property in the Resource
	 * Bundle;
	 * <code>null</code> is returned if no such property can be found
	 */
	public String getProperty(String property) {
		return getProperty(property, (String) null);
	}

	/**
	 * This method is used for getting property value which is of type String.
	 *
	 * @param property
	 *            The key for which property value needs to be retrived
	 * @param defaultValue
	 *            The default String value to be returned if there is no String
	 *            value associated with the given property
	 * @return The property value corresponding to property in the Resource
	 * Bundle or the passed
	 * defaultValue if no such property can be found
	 */
	public String getProperty(String property, String defaultValue) {
		String value = defaultValue;
		try {
			// Only MissingResourceException is mapped to the default. Other exceptions from
			// getString reach the caller.
			if (rb != null)
				value = rb.getString(property);
		} catch (MissingResourceException mre) {
			value = defaultValue;
		}
		return value;
	}

	/**
	 * This method is used for getting property value which is of type int.
	 *
	 * @param property
	 *            The key for which property value needs to be retrived
	 * @param defaultValue
	 *            The default int value to be returned if there is parsing error
	 *            or there is no String value associated with the given property
	 * @return The property value corresponding to property in the Resource
	 * Bundle or the passed
	 * defaultValue if no such property can be found
	 */
	public int getProperty(String property, int defaultValue) {
		int value = defaultValue;
		try {
			if (rb != null) {
				String strValue = getProperty(property);

				// Integer.parseInt does not trim, so a value such as " 5" falls back to
				// defaultValue.
				if (strValue != null)
					value = Integer.parseInt(strValue);
			}
		} catch (MissingResourceException mre) {
			value = defaultValue;
		} catch (NumberFormatException nfe) {
			value = defaultValue;
		}

		return value;
	}

	/**
	 * This method is used for getting property value which is of type float.
	 *
	 * @param property
	 *            The key for which property value needs to be retrived
	 * @param defaultValue
	 *            The default float value to be returned if there is parsing
	 *            error or there is no String value associated with the given
	 *            property
	 * @return The property value corresponding to property in the Resource
	 * Bundle or the passed
	 * defaultValue if no such property can be found
	 */
	public float getProperty(String property, float defaultValue) {
		float value = defaultValue;
		try {
			if (rb != null) {
				String strValue = getProperty(property);

				// Float.parseFloat ignores leading and trailing whitespace, unlike the int and
				// long overloads.
				if (strValue != null)
					value = Float.parseFloat(strValue);
			}
		} catch (NumberFormatException nfe) {
			value = defaultValue;
		}

		return value;
	}

	/**
	 * This method is used for getting property value which is of type double.
	 *
	 * @param baseName
	 *            The base name of the resource bundle (not used)
	 * @param property
	 *            The key for which property value needs to be retrived
	 * @param defaultValue
	 *            The default double value to be returned if there is parsing
	 *            error or there is no String value associated with the given
	 *            property
	 * @return The property value corresponding to property in the Resource
	 * Bundle or the passed
	 * defaultValue if no such property can be found
	 */
	public double getProperty(String baseName, String property,
			double defaultValue) {
		double value = defaultValue;
		try {
			if (rb != null) {
				String strValue = getProperty(property);

				if (strValue != null)
					value = Double.parseDouble(strValue);
			}
		} catch (NumberFormatException nfe) {
			value = defaultValue;
		}

		return value;
	}

	/**
	 * This method is used for getting property value which is of type long.
	 *
	 * @param property
	 *            The key for which property value needs to be retrived
	 * @param defaultValue
	 *            The default long value to be returned if there is parsing
	 *            error or there is no String value associated with the given
	 *            property
	 * @return The property value corresponding to property in the Resource
	 * Bundle or the passed
	 * defaultValue if no such property can be found
	 */
	public long getProperty(String property, long defaultValue) {
		long value = defaultValue;
		try {
			if (rb != null) {
				String strValue = getProperty(property);

				// Long.parseLong does not trim, so surrounding whitespace gives defaultValue.
				if (strValue != null)
					value = Long.parseLong(strValue);
			}
		} catch (NumberFormatException nfe) {
			value = defaultValue;
		}

		return value;
	}

	/**
	 * This method is used for getting property value which is of type String
	 * array.
	 *
	 * @param property
	 *            The key for which property value needs to be retrived
	 * @param defaultValue
	 *            The default String array value to be returned if there is
	 *            parsing error or there is no String value associated with the
	 *            given property
	 * @return The property value corresponding to property in the Resource
	 * Bundle or the passed
	 * defaultValue if no such property can be found
	 */
	public String[] getProperty(String property, String[] defaultValue) {
		return getProperty(property, defaultValue, ";");
	}

	/**
	 * This method is used for getting property value which is of type String
	 * array.
	 *
	 * @param property
	 *            The key for which property value needs to be retrived
	 * @param defaultValue
	 *            The default String array value to be returned if there is
	 *            parsing error or there is no String value associated with the
	 *            given property
	 * @param delim
	 *            The regular expression the value is split on
	 * @return The property value corresponding to property in the Resource
	 * Bundle or the passed
	 * defaultValue if no such property can be found
	 */
	public String[] getProperty(String property, String[] defaultValue,
			String delim) {
		String[] value = defaultValue;
		try {
			if (rb != null) {
				String strValue = getProperty(property);

				// delim is a regular expression, so characters such as '|' or '.' must be escaped.
				// Trailing empty parts are dropped: "a;b;" gives [a, b], while "a;;b" gives [a,
				// "", b].
				if (strValue != null)
					value = strValue.split(delim);
			}
		} catch (Exception e) {
			value = defaultValue;
		}

		return value;
	}

	/**
	 * This method is used for getting property value which is of type String
	 * List.
	 *
	 * @param property
	 *            The key for which property value needs to be retrived
	 * @param defaultValue
	 *            The default <code>List</code> value to be returned if there is
	 *            parsing error or there is no String value associated with the
	 *            given property
	 * @return The property value corresponding to property in the Resource
	 * Bundle or the passed
	 * defaultValue if no such property can be found
	 */
	public List<String> getProperty(String property, List<String> defaultValue) {
		String[] values = null;

		// defaultValue must not be null because it is converted before rb is checked. The returned
		// list is fixed-size, so add and remove throw.
		values = defaultValue.toArray(new String[defaultValue.size()]);

		if (rb != null)
			values = getProperty(property, values, ";");

		return Arrays.asList(values);
	}

	/**
	 * This method is used for getting property value which is of type
	 * <code>Map</code>.
	 *
	 * @param property
	 *            The key for which property value needs to be retrived
	 * @param defaultValue
	 *            The default <code>Map</code> value to be returned if there is
	 *            parsing error or there is no String value associated with the
	 *            given property
	 * @return The property value corresponding to property in the Resource
	 * Bundle or the passed
	 * defaultValue if no such property can be found
	 */
	public Map<String, String> getProperty(String property,
			Map<String, String> defaultValue) {
		Map<String, String> map = defaultValue;

		try {
			if (rb != null) {
				String strValue = getProperty(property);

				if (strValue != null) {
					// Example: "k1=v1;k2;a=b=c" gives k1->v1, k2->null and a->b. Only the first
					// two '='-parts of an entry are used.
					String[] entries = strValue.split(";");

					for (String entry : entries) {
						String key = null;
						String val = null;
						String[] values = entry.split("=");

						for (int index = 0; index < 2 && index < values.length; index++) {

							if (index == 0) {
								key = values[index];
							} else {
								val = values[index];
							}
						}

						// Entries are put into the defaultValue map itself, which must be mutable.
						// With a null map, the NullPointerException is caught and null is
						// returned.
						map.put(key, val);
					}
				}
			}
		} catch (Exception e) {
			// Entries put before a failure stay in the returned map.
			map = defaultValue;
		}

		return map;
	}

}
