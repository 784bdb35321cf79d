/*
 * Loads one resource bundle's key/value pairs and a timestamp, either from a REST service or
 * directly from the OE_APP tables. The WebServiceProxyEnabled property, read once in the
 * constructor, decides which. Both paths fill the same list of two-element [key, value] rows and
 * set one Timestamp. handleFormat then turns the list into an Object[][] and wraps it with the
 * timestamp in a ContentWrapper, or returns null when either is missing. JSON, SQL and naming
 * exceptions are logged rather than thrown, so a failed load shows up to the caller as null.
 */
package com.welrabex.common.intnl.handler;

import com.cardinal.webordering.common.logging.MessageLoggerHelper;
import com.welrabex.common.util.ConnectionFactory;
import com.welrabex.common.util.RestClientUtility;
import com.welrabex.common.wrapper.ContentWrapper;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import javax.naming.NamingException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

class DatabaseFormatHandler extends AbstractFormatHandler {

    private static final String CLASSNAME = DatabaseFormatHandler.class.getName();
    private static final Logger LOGGER = MessageLoggerHelper.getLogger(CLASSNAME);

    /**
     * Both proxy settings are fixed at construction, so changing the properties afterwards through
     * setProperties does not switch the data source.
     */
    private final boolean webServiceProxyEnabled;
    private final String webServiceProxyEndpoint;

    /**
     * The subquery picks bundle ids by name, country code and language code, which are the three
     * placeholders in that order. The join then returns every content row for those ids.
     * ROW_UPDATE_STP is the content row's stamp; the bundle header's stamp is aliased
     * RB_ROW_UPDATE_STP.
     */
    private static final String SQL = "SELECT RB.ROW_UPDATE_STP as RB_ROW_UPDATE_STP, RBCNT.RSRC_BNDL_ID as RBDET_ID,"
            + "RBCNT.RSRC_BNDL_KEY_NAM as RB_KEY_NAM,"
            + "RBCNT.RSRC_BNDL_KEY_VALUE_DESC as RB_KEY_DESC,"
            + "RBCNT.ENVR_SPCFC_FLG as ENV_FLG,RBCNT.ROW_ADD_STP as ROW_ADD_STP,RBCNT.ROW_ADD_USER_ID as ROW_ADD_USER_ID,"
            + "RBCNT.ROW_UPDATE_STP as ROW_UPDATE_STP,"
            + "RBCNT.ROW_UPDATE_USER_ID as ROW_UPDATE_USER_ID FROM OE_APP.RSRC_BNDL RB inner join OE_APP.RSRC_BNDL_CTNT RBCNT"
            + "  on RB.RSRC_BNDL_ID = RBCNT.RSRC_BNDL_ID WHERE RBCNT.RSRC_BNDL_ID "
            + "in ( SELECT RB.RSRC_BNDL_ID FROM OE_APP.RSRC_BNDL RB "
            + "WHERE RB.RSRC_BNDL_NAM = ? AND RB.CNTRY_CDE = ? AND RB.LNG_CDE = ? ) ";

    DatabaseFormatHandler(Properties properties) {
        super(properties);

        if (properties.containsKey("WebServiceProxyEnabled")) {
            // Boolean.valueOf is true only for "true" in any letter case; any other value, such as
            // "yes", gives false.
            webServiceProxyEnabled = Boolean.valueOf(properties.getProperty("WebServiceProxyEnabled"));
        } else {
            webServiceProxyEnabled = false;
        }

        if (properties.containsKey("WebServiceProxyEndpoint")) {
            webServiceProxyEndpoint = properties.getProperty("WebServiceProxyEndpoint");
        } else {
            // Without an endpoint the literal "undefined" is used, so the URL built for "Messages"
            // becomes "undefined/Messages".
            webServiceProxyEndpoint = "undefined";
        }
    }

    @Override
    public ContentWrapper handleFormat(String baseName, Locale locale, ClassLoader loader, boolean reload) {
        String METHODNAME = "handleFormat";

        if (MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER)) {
            LOGGER.entering(CLASSNAME, METHODNAME);
        }

        // content stays null unless at least one row is collected, and ts stays null unless a
        // source supplies a stamp; either null makes the method return null.
        Object[][] content = null;
        Timestamp ts = null;

        List<Object[]> contentList = new ArrayList<>();

        if (MessageLoggerHelper.isTraceEnabled(LOGGER)) {
            LOGGER.fine(CLASSNAME + ":" + METHODNAME + ":" + " webServiceProxyEnabled:" + webServiceProxyEnabled);
        }
        if (webServiceProxyEnabled) {
            // The bundle name is appended as a path segment; country and language travel
            // separately as the two named parameters below.
            String restServiceUrl = webServiceProxyEndpoint + "/" + baseName;

            if (MessageLoggerHelper.isTraceEnabled(LOGGER)) {
                LOGGER.info(CLASSNAME + ":" + METHODNAME + ":" + " restServiceUrl:" + restServiceUrl);
            }

            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("resourceCountry", locale.getCountry());
            paramMap.put("resourceLanguage", locale.getLanguage());

            LOGGER.info(CLASSNAME + ":" + METHODNAME + ":" + " Going to hit Resource bundle REST service");
            String response = RestClientUtility.callRestfulService(restServiceUrl, paramMap);
            if (MessageLoggerHelper.isTraceEnabled(LOGGER)) {
                LOGGER.fine(CLASSNAME + ":" + METHODNAME + ":" + " response:" + response);
            }
            // A null or empty response skips parsing, so nothing is collected and the method
            // returns null.
            if (null != response && !response.isEmpty()) {
                ObjectMapper mapper = new ObjectMapper();
                try {
                    Map<String, Object> responseObject = mapper.readValue(response, new TypeReference<HashMap<String, Object>>() {
                    });
                    String timestamp = (String) responseObject.get("RESOURCE_BUNDLE_TIMESTAMP");
                    if (MessageLoggerHelper.isTraceEnabled(LOGGER)) {
                        LOGGER.fine(CLASSNAME + ":" + METHODNAME + ":" + " responseObject:" + responseObject + " timestamp: " + timestamp);
                    }
                    // A non-empty value must be in JDBC timestamp escape form, yyyy-mm-dd hh:mm:ss
                    // with optional fractional seconds, for Timestamp.valueOf.
                    if (null != timestamp && !timestamp.isEmpty()) {
                        ts = Timestamp.valueOf(timestamp);
                    }
                    Object obj = responseObject.get("RESOURCE_BUNDLE_DETAILS");
                    // The instanceof check means that a missing or non-list
                    // RESOURCE_BUNDLE_DETAILS leaves the list empty instead of failing the cast.
                    if (obj instanceof List) {
                        List<Map<String, String>> lst = (List<Map<String, String>>) obj;
                        if (null != lst && !lst.isEmpty()) {
                            for (Map<String, String> map : lst) {
                                // Each map becomes one [resKeyName, resKeyDesc] row; a map lacking
                                // either key yields a null in that position.
                                contentList.add(new Object[] {map.get("resKeyName"), map.get("resKeyDesc")});
                            }
                            if (MessageLoggerHelper.isTraceEnabled(LOGGER)) {
                                LOGGER.fine(CLASSNAME + ":" + METHODNAME + ":" + " contentList:" + contentList);
                            }
                        }
                    }
                } catch (JsonParseException e) {
                    LOGGER.severe(CLASSNAME + ":" + METHODNAME + ":" + " Caught exception: " + e + " and cause is " + e.getCause());
                } catch (JsonMappingException e) {
                    LOGGER.severe(CLASSNAME + ":" + METHODNAME + ":" + " Caught exception: " + e + " and cause is " + e.getCause());
                } catch (IOException e) {
                    LOGGER.severe(CLASSNAME + ":" + METHODNAME + ":" + " Caught exception: " + e + " and cause is " + e.getCause());
                }
            }
        } else {
            LOGGER.info(CLASSNAME + ":" + METHODNAME + ":" + " Going to hit PDS database directly");
            Connection conn = null;
            PreparedStatement stmt = null;
            ResultSet rs = null;
            boolean withUncommittedReadClause = false;

            try {
                ConnectionFactory factory = new ConnectionFactory();
                // The factory's setting decides whether getQueryString appends the
                // uncommitted-read clause to the query.
                withUncommittedReadClause = factory.isUncommittedReadClauseEnabled();

                conn = factory.getConnection("jdbc/OE_APP");

                String sql = getQueryString(withUncommittedReadClause);

                stmt = conn.prepareStatement(sql);
                // Binding order must match the placeholders in SQL: bundle name, country code,
                // then language code.
                stmt.setString(1, baseName);
                stmt.setString(2, locale.getCountry());
                stmt.setString(3, locale.getLanguage());

                rs = stmt.executeQuery();

                // ts is overwritten on every row, so it ends as the stamp of the last row read.
                // The query has no ORDER BY, so with three rows the result holds three entries and
                // the stamp of whichever row the database returned third.
                while (rs.next()) {
                    ts = rs.getTimestamp("ROW_UPDATE_STP");
                    contentList.add(new Object[] {rs.getString("RB_KEY_NAM"), rs.getString("RB_KEY_DESC")});
                }

            } catch (SQLException e) {
                LOGGER.severe(CLASSNAME + ":" + METHODNAME + ":" + " Caught exception: " + e + " and cause is " + e.getCause());
            } catch (NamingException e) {
                LOGGER.severe(CLASSNAME + ":" + METHODNAME + ":" + " Caught exception: " + e + " and cause is " + e.getCause());
            } finally {
                try {
                    stmt.close();
                } catch (Exception e) {
                    LOGGER.severe(CLASSNAME + ":" + METHODNAME + ":" + " Caught exception: " + e + " and cause is " + e.getCause());
                }
                try {
                    rs.close();

                } catch (Exception e) {
                    LOGGER.severe(CLASSNAME + ":" + METHODNAME + ":" + " Caught exception: " + e + " and cause is " + e.getCause());
                }
                try {
                    conn.close();
                } catch (Exception e) {
                    LOGGER.severe(CLASSNAME + ":" + METHODNAME + ":" + " Caught exception: " + e + " and cause is " + e.getCause());
                }
            }
        }

        if (null != contentList && !contentList.isEmpty()) {
            // The target array has exactly the list's size, so toArray fills it in place; the
            // inner arrays allocated here are replaced by the row arrays from the list.
            content = contentList.toArray(new Object[contentList.size()][2]);
        }

        // Both parts are required. For example, rows that come back without a
        // RESOURCE_BUNDLE_TIMESTAMP still give null. On this path the exit trace is not written.
        if (null == content || null == ts) {
            LOGGER.warning(CLASSNAME + ":" + METHODNAME + ":" + "Either content or timestamp is null.");
            return null;
        }

        if (MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER)) {
            LOGGER.exiting(CLASSNAME, METHODNAME);
        }

        return new ContentWrapper(content, ts);
    }

    private static String getQueryString(boolean withUncommittedReadClause) {

        // With the flag set, the query ends with " FOR FETCH ONLY WITH UR "; otherwise SQL is used
        // unchanged.
        return SQL + (withUncommittedReadClause ? " FOR FETCH ONLY WITH UR " : "");
    }


    public boolean isWebServiceProxyEnabled() {
        return webServiceProxyEnabled;
    }


    public String getWebServiceProxyEndpoint() {
        return webServiceProxyEndpoint;
    }

}
