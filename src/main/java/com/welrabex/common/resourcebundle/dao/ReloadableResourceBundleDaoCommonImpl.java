/*
 * Loads resource-bundle key/value rows from a database for one base name and locale.
 * fetchDataForBaseNameAndLocale opens a connection through a JNDI data source lookup, reads the
 * SQL text from a "query" properties file, binds base name, country and language, and copies each
 * row's key and value columns into a new map. Statements prepared through getPreparedStatement are
 * kept in an instance list so closeConnection can close them together with the connection. The
 * connection and that list are instance fields, so calls on one instance share them.
 */
package com.welrabex.common.resourcebundle.dao;

import com.cardinal.webordering.common.logging.MessageLoggerHelper;
import com.welrabex.common.intnl.DatabaseResourceBundleUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * This is DAO class for implementing defined contract to fetch the data from
 * the database resource bundle table for common database
 * 
 *
 */
public class ReloadableResourceBundleDaoCommonImpl implements ReloadableResourceBundleDao {

	private static final String CLASSNAME = ReloadableResourceBundleDaoCommonImpl.class.getName();
	private static final  Logger LOGGER = MessageLoggerHelper.getLogger(CLASSNAME);
	/**
	 * Kept between calls; makeConnection replaces it only when it is null or already closed.
	 */
	private Connection connection = null;
	/**
	 * Every statement created by getPreparedStatement is added here and stays until
	 * closeConnection closes it and clears the list.
	 */
	private ArrayList<PreparedStatement> preparedStatementList = new ArrayList<PreparedStatement>();

	protected void makeConnection() throws NamingException, SQLException {
		final String METHODNAME="makeConnection";
		if(MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER)){
			LOGGER.entering(CLASSNAME, METHODNAME);
		}
		// Skips the JNDI lookup when an open connection is already held, so repeated calls reuse
		// it.
		if (connection == null || connection.isClosed()) {
			Context ctx = new InitialContext();
			DataSource ds = (DataSource) ctx.lookup("jdbc/PDS");
			this.connection = ds.getConnection();
		}
		if(MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER)){
			LOGGER.exiting(CLASSNAME, METHODNAME);
		}
	}

	protected PreparedStatement getPreparedStatement(String sql) throws SQLException {
		final String METHODNAME="getPreparedStatement";
		if(MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER)){
			LOGGER.entering(CLASSNAME, METHODNAME);
		}
		// Needs makeConnection to have run first, because it uses the connection field directly.
		PreparedStatement preparedStatement = this.connection.prepareStatement(sql);
		this.preparedStatementList.add(preparedStatement);
		if(MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER)){
			LOGGER.exiting(CLASSNAME, METHODNAME);
		}
		return preparedStatement;
	}

	protected void closeConnection() throws SQLException {
		final String METHODNAME = "getPreparedStatement";
		if(MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER)){
			LOGGER.entering(CLASSNAME, METHODNAME);
		}
		// Closes each tracked statement before the connection; clearing the list afterwards stops
		// a later call from closing the same statements again.
		if (preparedStatementList != null && !preparedStatementList.isEmpty()) {
			Iterator<PreparedStatement> preparedStatementIterator = preparedStatementList.iterator();
			while (preparedStatementIterator.hasNext()) {
				PreparedStatement preparedStatement = preparedStatementIterator.next();
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			}
			this.preparedStatementList.clear();
		}
		if (this.connection != null) {
			this.connection.close();
		}
		if(MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER)){
			LOGGER.exiting(CLASSNAME, METHODNAME);	
		}
	}

	
	@Override
	public Map<String, String> fetchDataForBaseNameAndLocale(String baseName, Locale locale) {
		final String METHODNAME = "fetchDataForBaseNameAndLocale";
		HashMap<String, String> map = new HashMap<String, String>();
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;

		Properties queryPropertyFile = null;
		String fileName = "query";
		String query = null;
		String countryCode = null;
		String languageCode = null;
		if(MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER)){
			LOGGER.entering(CLASSNAME , METHODNAME);
		}
		try {
			makeConnection();
			LOGGER.info(CLASSNAME + " , " + METHODNAME + " , " + "Input Parameters :  baseName = "+baseName+", locale="+(locale!=null?locale.toString():""));
			// The SQL text is not in this class; it comes from the "query" properties file under
			// the FETCH_DATA_FOR_BASE_NAME_AND_LOCALE_COMMON_QUERY key.
			queryPropertyFile = DatabaseResourceBundleUtil.getProperties(fileName);
			query = queryPropertyFile.getProperty("FETCH_DATA_FOR_BASE_NAME_AND_LOCALE_COMMON_QUERY");
			LOGGER.fine("FETCH_DATA_FOR_BASE_NAME_AND_LOCALE_COMMON_QUERY : "+query);
			// A null locale binds empty strings for both codes; Locale.FRANCE, for example, binds
			// country "FR" and language "fr".
			countryCode = locale!=null?locale.getCountry():"";
			languageCode = locale!=null?locale.getLanguage():"";
			preparedStatement = getPreparedStatement(query);
			// Bind order the query must match: base name first, then country code, then language
			// code.
			preparedStatement.setString(1, baseName);
			preparedStatement.setString(2,countryCode);
			preparedStatement.setString(3, languageCode);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				String keyName = resultSet.getString("RSRC_BNDL_KEY_NAM");
				String keyValueDESC = resultSet.getString("RSRC_BNDL_KEY_VALUE_DESC");
				// If two rows share a key name, the later row's value replaces the earlier one.
				map.put(keyName, keyValueDESC);
			}
			LOGGER.fine(CLASSNAME + " , " + METHODNAME + " , " + "Output : " + map.toString());
		} catch (NamingException ne) {
			LOGGER.severe(CLASSNAME + " , " + METHODNAME + " , " + ne.getMessage());
		} catch (SQLException se) {
			LOGGER.severe(CLASSNAME + " , " + METHODNAME + " , " + se.getMessage());
		} catch (FileNotFoundException fnfe) {
			LOGGER.severe(CLASSNAME + " , " + METHODNAME + " , " + fnfe.getMessage());
		} catch (IOException ioe) {
			LOGGER.severe(CLASSNAME + " , " + METHODNAME + " , " + ioe.getMessage());
		} finally {
			// Runs on both success and failure so the result set, tracked statements and
			// connection are released after every call.
			try {
				if (resultSet != null) {
					resultSet.close();
				}
				closeConnection();
			} catch (SQLException se) {
				LOGGER.severe(CLASSNAME + " , " + METHODNAME + " , " + se.getMessage());
			}
		}
		if(MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER)){
			LOGGER.exiting(CLASSNAME , METHODNAME);
		}
		return map;
	}

}
