package com.welrabex.common.intnl;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The caller's part of the configuration: a ResourceBundleControl.properties in a folder that
 * APPCONFIG names.
 */
final class AppConfig {

    private AppConfig() {
    }

    static void write(File folder, String... lines) throws IOException {
        Files.write(new File(folder, "ResourceBundleControl.properties").toPath(),
                String.join("\n", lines).getBytes(StandardCharsets.ISO_8859_1));
        System.setProperty("APPCONFIG", folder.getPath());
    }
}
