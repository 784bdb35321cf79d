package com.welrabex.common.util;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.core.MultivaluedMap;

import org.apache.wink.client.ClientConfig;
import org.apache.wink.client.Resource;
import org.apache.wink.client.RestClient;
import org.apache.wink.common.internal.MultivaluedMapImpl;

/**
 * Purpose of this utility is to provide a generic way to make a REST
 * call with simply passing it REST url with query string and
 * parameters name and their coressponding value in a MAP.
 * 
 */
public final class RestClientUtility {
	/**
	 * Connection timeout of 30 secs for Rest client to get connect
	 * to a service end point.
	 */
	private static final int CONNECTION_TIMEOUT = 30000;
	/**
	 * Socket read timeout of 30 secs for Rest client to wait for a 
	 * result to get from the current read operation of a service call.
	 */
	private static final int SOCKET_READ_TIMEOUT = 30000;
	/**
	 *  Instance of the final class.
	 */
	private static final RestClientUtility INSTANCE = 
			new RestClientUtility();
	/**
	 * Private default or no args constructor to make
	 * a singleton instace of the class.
	 */
	private RestClientUtility(){
	}
	/**
	 * Static method providing an instance of the class.
	 * @return RestClientUtility, the instance of the class.
	 */
	public static RestClientUtility getInstance(){
		return INSTANCE;
	}
	/**
	 * Creates and returns the REST service resource that will be used to make 
	 * a call to Rest web service.
	 * @param restUrl of String type, which shall provide the REST service provider 
	 * end point.
	 * @return Resource, returning a REST client provider with serach criteria to make 
	 * a call to a rest service provider.
	 */
	private static Resource getServiceResource(final String restUrl){
		// A null URL gives a null resource, and any other URL gets a new client built with the
		// timeouts below on every call.
		Resource resourceToReturn;
		if(null == restUrl){
			resourceToReturn = null;
		}else{
			//Need to make the REST call
			final RestClient client = new RestClient(getClientConfig());
			resourceToReturn = client.resource(restUrl);
		}
		return resourceToReturn;
	}
	/**
	 * This method makes the Generic rest service call for the passed parameter
	 * it takes a url and a Map with query parameters name and 
	 * its corresponding values.
	 * @param restUrl of String type, which shall hold the REST service end point.
	 * @param requestMap of Map<String, String> type that holds the request query parameters
	 * which are essential to get the filtered search results from the REST service provider.
	 * @return String, the search result from the REST service provider.
	 */
	public static String callRestfulService(final String restUrl, 
			final Map<String, String> requestMap){
		// restUrl, requestMap, and each of its keys and values must be non-null, because they are
		// dereferenced directly here and below.
		final Resource resource = getServiceResource(restUrl);
		final MultivaluedMap<String, String> theData = 
				new MultivaluedMapImpl<String, String>();
		Map.Entry<String, String> mapEntry = null;
		final Set<Map.Entry<String, String>> set = requestMap.entrySet();
		final Iterator<Map.Entry<String, String>> iterator = set.iterator();
		while (iterator.hasNext()) {
			mapEntry = iterator.next();
			// Each map entry becomes one query parameter. Because the source is a Map, every name
			// appears once.
			theData.add(mapEntry.getKey().toString(), 
					mapEntry.getValue().toString());
		}
		// This sends a GET request with the query parameters and returns the response body as a
		// String.
		return resource.queryParams(theData).get(String.class);
	}
	/**
	 * Creates and configures the REST client configuration for the REST service call.
	 * @return ClientConfig, the object that holds the connection level attributes needed
	 * by the REST client to make a call to REST web service recourse.
	 */
	private static ClientConfig getClientConfig(){
		final ClientConfig config = new ClientConfig();
		// Both timeouts are in milliseconds: 30000 ms is 30 seconds.
		config.connectTimeout(CONNECTION_TIMEOUT);
		config.readTimeout(SOCKET_READ_TIMEOUT);
		return config;
	}
}
