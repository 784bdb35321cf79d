package com.welrabex.example;

import com.welrabex.common.intnl.ResourceBundleFactory;
import com.welrabex.common.intnl.ResourceBundleHelper;
import com.welrabex.stubs.LocalApplicationServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Loads the Storefront bundle from example/Storefront*.properties through ResourceBundleFactory
 * and prints typed values read with ResourceBundleHelper. Run it from the project's root folder.
 */
public final class ResourceBundleExample {

    public static void main(String[] args) throws Exception {
        // The host's part: naming service and shared cache, then the configuration folder.
        LocalApplicationServer.start();
        System.setProperty("APPCONFIG", "example");

        ResourceBundleHelper helper = new ResourceBundleHelper(ResourceBundleFactory.getBundle("Storefront", Locale.FRANCE));
        System.out.println("title = " + helper.getProperty("title", "?"));
        System.out.println("pageSize = " + helper.getProperty("pageSize", 10));
        System.out.println("taxRate = " + helper.getProperty("taxRate", 0.0f));
        System.out.println("currencies = " + helper.getProperty("currencies", new ArrayList<String>()));
        System.out.println("carriers = " + helper.getProperty("carriers", new HashMap<String, String>()));
        System.out.println("missing = " + helper.getProperty("missing", "default"));
    }
}
