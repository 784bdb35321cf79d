package com.welrabex.common.util;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Hands out database connections from the data sources that the application server binds in
 * JNDI.
 */
public class ConnectionFactory {

	/**
	 * The system property that switches DB2's uncommitted-read clause on; off when unset.
	 */
	public static final String UNCOMMITTED_READ_CLAUSE_ENABLED = "UncommittedReadClauseEnabled";

	public boolean isUncommittedReadClauseEnabled() {
		return Boolean.getBoolean(UNCOMMITTED_READ_CLAUSE_ENABLED);
	}

	/**
	 * Looks the DataSource up by its JNDI name, for example "jdbc/OE_APP", and returns a new
	 * connection from it, which the caller closes.
	 */
	public Connection getConnection(final String jndiName) throws NamingException, SQLException {
		final DataSource dataSource = (DataSource) new InitialContext().lookup(jndiName);
		return dataSource.getConnection();
	}
}
