package com.welrabex.common.resourcebundle.dao;

import java.util.Locale;
import java.util.Map;

/**
 * This is interface for defining the contract for the DAO class
 * 
 *
 */
public interface ReloadableResourceBundleDao {
	/**
	 * This method is used to fetch the Database resource bundle for  key value pairs for provided base name and locale
	 * 
	 * @param baseName
	 * @param locale
	 * @return
	 */
	public Map<String, String> fetchDataForBaseNameAndLocale(String baseName, Locale locale);
}
