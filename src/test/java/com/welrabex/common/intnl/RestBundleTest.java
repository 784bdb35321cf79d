/*
 * Repeats the shared database cases with the library fetching rows over HTTP from
 * ResourceBundleService, which reads the same H2 tables that BundleRows writes. stopService shuts
 * the HTTP server down after all tests. This class's own test calls RestClientUtility directly and
 * checks the JSON that comes back.
 */
package com.welrabex.common.intnl;

import static org.junit.Assert.assertEquals;

import com.welrabex.common.util.RestClientUtility;
import com.welrabex.stubs.LocalApplicationServer;
import com.welrabex.stubs.ResourceBundleService;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * java.database bundles with WebServiceProxyEnabled=true, read by way of the resource-bundle
 * REST service.
 */
public class RestBundleTest extends DatabaseBundleCases {

    private static ResourceBundleService service;

    @BeforeClass
    public static void configure() throws Exception {
        LocalApplicationServer.start();
        // Started before AppConfig.write because its port is chosen only at start, and the
        // endpoint must go into the configuration.
        service = ResourceBundleService.start("/resourcebundles");
        AppConfig.write(folder.getRoot(), "DefaultFormat=java.database", "WebServiceProxyEnabled=true",
                "WebServiceProxyEndpoint=" + service.getEndpoint());
    }

    @AfterClass
    public static void stopService() {
        service.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void restCallSendsTheMapAsQueryParametersAndReturnsTheBody() throws Exception {
        // CANADA_FRENCH is stored as country CA and language fr, the same codes the query
        // parameters below ask for.
        BundleRows.insert("Help", Locale.CANADA_FRENCH, "faq", "Foire aux questions");
        Map<String, String> params = new HashMap<String, String>();
        params.put("resourceCountry", "CA");
        params.put("resourceLanguage", "fr");

        String body = RestClientUtility.callRestfulService(service.getEndpoint() + "/Help", params);

        // The body is read as a Map and only RESOURCE_BUNDLE_DETAILS is kept. One inserted key
        // gives one entry, whose resKeyDesc holds the value.
        List<Map<String, String>> details = (List<Map<String, String>>) new ObjectMapper().readValue(body, Map.class)
                .get("RESOURCE_BUNDLE_DETAILS");
        assertEquals(1, details.size());
        assertEquals("Foire aux questions", details.get(0).get("resKeyDesc"));
    }
}
