package com.welrabex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welrabex.common.util.ConnectionFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Stand-in for the resource-bundle REST service: the JDK's HTTP server on 127.0.0.1 at a free
 * port, answering GET path/baseName?resourceCountry=..&resourceLanguage=.. from the OE_APP tables
 * of the database at jdbc/OE_APP (see LocalApplicationServer). The answer is a JSON object whose
 * RESOURCE_BUNDLE_TIMESTAMP is the newest row's update time and whose RESOURCE_BUNDLE_DETAILS lists
 * each row's resKeyName and resKeyDesc; a bundle with no rows has an empty list and no timestamp.
 */
public final class ResourceBundleService {

    private static final String SQL = "SELECT RBCNT.RSRC_BNDL_KEY_NAM, RBCNT.RSRC_BNDL_KEY_VALUE_DESC, RBCNT.ROW_UPDATE_STP"
            + " FROM OE_APP.RSRC_BNDL RB INNER JOIN OE_APP.RSRC_BNDL_CTNT RBCNT ON RB.RSRC_BNDL_ID = RBCNT.RSRC_BNDL_ID"
            + " WHERE RB.RSRC_BNDL_NAM = ? AND RB.CNTRY_CDE = ? AND RB.LNG_CDE = ?";

    private final HttpServer server;
    private final String path;

    private ResourceBundleService(HttpServer server, String path) {
        this.server = server;
        this.path = path;
    }

    /** Starts the service under a path such as "/resourcebundles". */
    public static ResourceBundleService start(String path) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ResourceBundleService service = new ResourceBundleService(server, path);
        server.createContext(path + "/", service::answer);
        server.start();
        return service;
    }

    /** The address to give the library as WebServiceProxyEndpoint. */
    public String getEndpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] nameAndValue = pair.split("=", 2);
            query.put(URLDecoder.decode(nameAndValue[0], "UTF-8"),
                    nameAndValue.length > 1 ? URLDecoder.decode(nameAndValue[1], "UTF-8") : "");
        }
        String baseName = exchange.getRequestURI().getPath().substring(path.length() + 1);

        int status = 200;
        byte[] body;
        try {
            body = new ObjectMapper().writeValueAsBytes(
                    read(baseName, query.get("resourceCountry"), query.get("resourceLanguage")));
        } catch (NamingException | SQLException e) {
            status = 500;
            body = e.toString().getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, Object> read(String baseName, String country, String language)
            throws NamingException, SQLException {
        Map<String, Object> answer = new HashMap<String, Object>();
        List<Map<String, String>> details = new ArrayList<Map<String, String>>();
        Timestamp newest = null;
        try (Connection connection = new ConnectionFactory().getConnection("jdbc/OE_APP");
                PreparedStatement statement = connection.prepareStatement(SQL)) {
            statement.setString(1, baseName);
            statement.setString(2, country);
            statement.setString(3, language);
            try (ResultSet rows = statement.executeQuery()) {
                while (rows.next()) {
                    Map<String, String> detail = new HashMap<String, String>();
                    detail.put("resKeyName", rows.getString(1));
                    detail.put("resKeyDesc", rows.getString(2));
                    details.add(detail);
                    Timestamp updated = rows.getTimestamp(3);
                    if (newest == null || updated.after(newest)) {
                        newest = updated;
                    }
                }
            }
        }
        if (newest != null) {
            answer.put("RESOURCE_BUNDLE_TIMESTAMP", newest.toString());
        }
        answer.put("RESOURCE_BUNDLE_DETAILS", details);
        return answer;
    }
}
