package com.welrabex.common.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Reads typed values from one resource bundle. Every getter returns its default when the bundle is
 * null, the key is missing, or the text cannot be converted.
 */
public class ResourceBundleHelper {

    /**
     * This variable holds the resource bundle the properties are read from.
     */
    private final transient ResourceBundle rb;
    
    /**
     * A null bundle is accepted; every getter then returns its default.
     */
    public ResourceBundleHelper(ResourceBundle rbIn){
    	rb=rbIn;
    }

	
	/**
	 * Returns null when the key is missing or the bundle is null.
	 */
	public String getProperty(String key) {
		return getProperty(key,(String)null);
	}
	
	
    public String getProperty(String key, String def) {
        String value = def;
        try {
            if (rb != null) {
                value = rb.getString(key);
            }
        } catch (MissingResourceException e) {
            value = def;
        }
        return value;
    }
    

	
    /**
     * Text that cannot be parsed, such as "12 " with a trailing space or "3000000000", which
     * overflows int, gives the default.
     */
    public int getProperty(String key, int def) {
        int intVal = def;
        String value = null;
        try {
            if (rb != null) {
                value = getProperty(key);
                if (value != null) {
                    intVal = Integer.parseInt(value);
                }
            }
        } catch (MissingResourceException e) {
            intVal = def;
        } catch (NumberFormatException e) {
            intVal = def;
        }
        return intVal;
    }
    
    
    /**
     * Unparseable text gives the default. Float.parseFloat also accepts forms like "NaN" and
     * "1e3", which are returned as values.
     */
    public float getProperty(String key, float def) {
        float floatVal = def;
        String value = null;
        try {
            if (rb != null) {
                value = getProperty(key);
                if (value != null) {
                    floatVal = Float.parseFloat(value);
                }
            }
        } catch (NumberFormatException e) {
            floatVal = def;
        }
        return floatVal;
    }
    
    /**
     * This returns a double property value from a resource bundle for the given
     * property key. If a value cannot be returned for the key, then the default
     * value will be returned instead.
     * 
     * @param baseName 
     *            The base bundle name.
     * @param key 
     *            The property name for which we want the double value.
     * @param def 
     *            The double value to return if a value cannot be returned for the
     *            given property name.
     * @return double
     *            The double value for the property key if found, otherwise the
     *            default value.
     */
    public double getProperty(String baseName, String key, double def) {
        // Unparseable text gives the default, for example "1,5" because a comma is not a decimal
        // separator.
        double dblVal = def;
        String value = null;
        try {
            if (rb != null) {
                value = getProperty(key);
                if (value != null) {
                    dblVal = Double.parseDouble(value);
                }
            }
        } catch (NumberFormatException e) {
            dblVal = def;
        }
        return dblVal;
    }
    
    /**
     * This returns a long property value from a resource bundle for the given
     * property key. If a value cannot be returned for the key, then the default
     * value will be returned instead.
     * 
     * @param key 
     *            The property name for which we want the long value.
     * @param def 
     *            The long value to return if a value cannot be returned for the
     *            given property name.
     * @return long
     *            The long value for the property key if found, otherwise the
     *            default value.
     */
    public long getProperty(String key, long def) {
        long longVal = def;
        String value = null;
        try {
            if (rb != null) {
                value = getProperty(key);
                if (value != null) {
                    // Long.parseLong takes only an optional sign and decimal digits, so "10L" or
                    // "1.0" gives the default.
                    longVal = Long.parseLong(value);
                }
            }
        } catch (NumberFormatException e) {
            longVal = def;
        }
        return longVal;
    }
    
    /**
     * This returns a String array property value from a resource bundle for the
     * given property key. If a value cannot be returned for the key, then the
     * default value will be returned instead. This only supports the ';'
     * delimiter for multiple values.
     * 
     * 
     * @param key
     *            The property name for which we want the String value.
     * @param def
     *            The String value to return if a value cannot be returned for the
     *            given property name.
     * @return String[]
     *            The String array of values for the property key if found,
     *            otherwise the default values.
     */
    public String[] getProperty(String key, String[] def) {
        return getProperty(key, def, ";");
    }
    
    /**
     * This returns a String array property value from a resource bundle for the
     * given property key. If a value cannot be returned for the key, then the
     * default value will be returned instead.
     * 
     * @param key
     *            The property name for which we want the String value.
     * @param def
     *            The String value to return if a value cannot be returned for the
     *            given property name.
     * @param delim
     *            The delimiter used to determine the tokens for the array.
     * @return String[]
     *            The String array of values for the property key if found,
     *            otherwise the default values.
     */
    public String[] getProperty(String key, String[] def, String delim) {
        String[] value = def;
        String valueStr = null;

        try {
            if (rb != null) {
                valueStr = getProperty(key);
                if (valueStr != null) {
                    // String.split treats delim as a regular expression, so characters like "|" or
                    // "." must be escaped. Trailing empty tokens are dropped, so "a;b;;" gives
                    // ["a","b"], while "a;;b" gives ["a","","b"].
                    value = valueStr.split(delim);
                }
            }
        } catch (Exception e) {
            value = def;
        }
        return value;
    }
	
    
    /**
     * This returns a List<String> property value from a resource bundle for the
     * given property key. If a value cannot be returned for the key, then the
     * default value will be returned instead. This only supports the ';'
     * delimiter for multiple values.
     * 
     * @param key
     *            The property name for which we want the String value.
     * @param def
     *            The String value to return if a value cannot be returned for the
     *            given property name.
     * @return List<String>
     *            The String array of values for the property key if found,
     *            otherwise the default values.
     */
    public List<String> getProperty(String key, List<String> def) {
        // def must not be null, because toArray is called on it before anything else.
        String[] defArr = null;
        String[] resArr = null;

        // Convert default list to an array
        defArr = def.toArray(new String[def.size()]);
        // The result comes from Arrays.asList, so the returned list has a fixed size and cannot be
        // added to or removed from.
        resArr = defArr;

        if (rb != null) {
            resArr = getProperty(key, defArr, ";");
        }
        
        // Convert result to list and return
        return Arrays.asList(resArr);
    }
    
    /**
     * <p>
     * This returns a Map property value from a resource bundle for the given
     * property key. If a value cannot be returned for the key, then the default
     * value will be returned instead. This only supports the ';' delimiter for
     * multiple values and the '=' delimiter for each property key/value pair. The
     * expected format for a resource bundle property value that is meant to return
     * a Map must be in the following format (Ex: SomeKey=SomeValue).
     * 
     * So a property definition in the resource bundle must look like so:
     * <code>PROPERTYKEY=KEY1=VALUE1;KEY2=VALUE2;KEY3=VALUE3</code>
     * </p>
     * <p>
     * You must pass in the map that should be used as the default when attempting
     * to return the value. The same map will be returned with the new key/value
     * pairs added from the resource property value (if found), otherwise the
     * default map will be returned unchanged.
     * </p>
     * 
     * @param key
     *            The property name for which we want the String value.
     * @param def
     *            The map to return if a value cannot be returned for the
     *            given property name.
     * @return Map<String, String>
     *            The String Map of key/value pairs for the property key if found,
     *            otherwise the default key value pairs.
     */
    public Map<String, String> getProperty(String key, Map<String, String> def) {
        // The pairs are added to the def map itself, and the same object is returned. Any
        // exception returns def, which may already hold the pairs added before the failure.
        Map<String, String> map = def;
        try {
            if (rb != null) {
                String value = getProperty(key);

                if (value != null) {
                    // Generate the tokens for this Map property
                    String[] tokens = value.split(";");

                    // Now make another split to retrieve key/value pairs
                    for (String token : tokens) {
                        // Only the first two parts are used: "a=b=c" maps a to b and drops c, and
                        // a token "a" with no '=' maps a to null.
                        String[] delimTokens = token.split("=");

                        String mapKey = null;
                        String mapVal = null;

                        // Put the tokens in the correct place
                        for (int i = 0; i < 2; i++) {
                            if (i < delimTokens.length) {
                                if (i == 0) {
                                    mapKey = delimTokens[i];
                                } else {
                                    mapVal = delimTokens[i];
                                }
                            } else {
                                break;
                            }
                        }

                        // Add key/value pair to the return map
                        map.put(mapKey, mapVal);
                    }
                }
            }
        } catch (Exception e) {
            map = def;
        }
        
        // Return resulting map
        return map;
    }
    
	
}
