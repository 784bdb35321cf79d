/*
 * Seeds and changes resource-bundle rows, using the same ConnectionFactory lookup the library
 * uses. insert writes one RSRC_BNDL header row for a name and locale, reads back its generated
 * RSRC_BNDL_ID, and writes one RSRC_BNDL_CTNT row per key. update rewrites a key's value under
 * every header with that name. Each call opens and closes its own connection.
 */
package com.welrabex.common.intnl;

import com.welrabex.common.util.ConnectionFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

import javax.naming.NamingException;

/**
 * Writes bundle rows into the OE_APP tables of the database bound at jdbc/OE_APP.
 */
final class BundleRows {

    private BundleRows() {
    }

    static Connection connect() throws NamingException, SQLException {
        return new ConnectionFactory().getConnection("jdbc/OE_APP");
    }

    /** Adds the bundle name for the locale with the given key, value, key, value... */
    static void insert(String name, Locale locale, String... keysAndValues) throws Exception {
        // Naming RSRC_BNDL_ID as the generated column lets getGeneratedKeys return the new
        // header's id. Each content row needs that id.
        try (Connection connection = connect();
                PreparedStatement bundle = connection.prepareStatement(
                        "INSERT INTO OE_APP.RSRC_BNDL (RSRC_BNDL_NAM, CNTRY_CDE, LNG_CDE) VALUES (?, ?, ?)",
                        new String[] {"RSRC_BNDL_ID"});
                PreparedStatement content = connection.prepareStatement("INSERT INTO OE_APP.RSRC_BNDL_CTNT"
                        + " (RSRC_BNDL_ID, RSRC_BNDL_KEY_NAM, RSRC_BNDL_KEY_VALUE_DESC) VALUES (?, ?, ?)")) {
            bundle.setString(1, name);
            // Locale.ROOT gives an empty country and an empty language, so root rows are stored
            // with empty codes, not nulls.
            bundle.setString(2, locale.getCountry());
            bundle.setString(3, locale.getLanguage());
            bundle.executeUpdate();
            try (ResultSet keys = bundle.getGeneratedKeys()) {
                // One header row was inserted, so exactly one generated key is read; its id is set
                // once and reused for every content row.
                keys.next();
                content.setInt(1, keys.getInt(1));
            }
            // Arguments are taken in pairs as key, value. With no pairs, only the header row is
            // written. With an odd count, the last key has no value, and reading index + 1 throws
            // ArrayIndexOutOfBoundsException after the earlier pairs are already stored.
            for (int index = 0; index < keysAndValues.length; index += 2) {
                content.setString(2, keysAndValues[index]);
                content.setString(3, keysAndValues[index + 1]);
                content.executeUpdate();
            }
        }
    }

    /** Changes the value of one key in every bundle of that name. */
    static void update(String name, String key, String value) throws Exception {
        // Rows are matched by bundle name and key only, so every locale of that name changes at
        // once. A key with no rows updates nothing and raises no error.
        try (Connection connection = connect();
                PreparedStatement statement = connection.prepareStatement("UPDATE OE_APP.RSRC_BNDL_CTNT SET RSRC_BNDL_KEY_VALUE_DESC = ?"
                        + " WHERE RSRC_BNDL_KEY_NAM = ? AND RSRC_BNDL_ID IN"
                        + " (SELECT RSRC_BNDL_ID FROM OE_APP.RSRC_BNDL WHERE RSRC_BNDL_NAM = ?)")) {
            statement.setString(1, value);
            statement.setString(2, key);
            statement.setString(3, name);
            statement.executeUpdate();
        }
    }
}
