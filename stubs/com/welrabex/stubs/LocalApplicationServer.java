package com.welrabex.stubs;

import com.ibm.websphere.cache.DistributedMap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import org.h2.jdbcx.JdbcDataSource;

/**
 * Stand-in for the application server's parts that the library looks up: it switches on an
 * in-memory naming service (simple-jndi) and binds in it WebSphere's DynaCache map at
 * common/cache/ReloadableResourceBundle, here an in-process map behind the real DistributedMap
 * interface, and the DB2 database at jdbc/OE_APP and jdbc/PDS, here an in-memory H2 database in
 * DB2 mode loaded with the schema OE_APP.sql. Tests and the example call start() before they
 * touch the library.
 */
public final class LocalApplicationServer {

    private static final String CACHE_JNDI_NAME = "common/cache/ReloadableResourceBundle";

    private static boolean started = false;

    private LocalApplicationServer() {
    }

    public static synchronized void start() throws NamingException, SQLException {
        if (started) {
            return;
        }
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.osjava.sj.MemoryContextFactory");
        System.setProperty("org.osjava.sj.jndi.shared", "true");
        System.setProperty("org.osjava.sj.delimiter", "/");
        bind(CACHE_JNDI_NAME, newDistributedMap());

        JdbcDataSource database = new JdbcDataSource();
        database.setURL("jdbc:h2:mem:OE_APP;MODE=DB2;DB_CLOSE_DELAY=-1");
        try (Connection connection = database.getConnection(); Statement statement = connection.createStatement()) {
            statement.execute("RUNSCRIPT FROM 'classpath:/OE_APP.sql'");
        }
        bind("jdbc/OE_APP", database);
        bind("jdbc/PDS", database);
        started = true;
    }

    /** Binds the value under a name such as "jdbc/PDS", creating the contexts on its way. */
    private static void bind(String name, Object value) throws NamingException {
        Context context = new InitialContext();
        String[] parts = name.split("/");
        for (int index = 0; index < parts.length - 1; index++) {
            try {
                context = (Context) context.lookup(parts[index]);
            } catch (NameNotFoundException e) {
                context = context.createSubcontext(parts[index]);
            }
        }
        context.bind(parts[parts.length - 1], value);
    }

    /**
     * A DistributedMap whose java.util.Map methods work on one HashMap, which takes null values as
     * the library needs; the DynaCache-only methods are not called and unsupported.
     */
    private static DistributedMap newDistributedMap() {
        final HashMap<Object, Object> entries = new HashMap<Object, Object>();
        return (DistributedMap) Proxy.newProxyInstance(DistributedMap.class.getClassLoader(),
                new Class<?>[] {DistributedMap.class}, (proxy, method, args) -> {
                    try {
                        synchronized (entries) {
                            return HashMap.class.getMethod(method.getName(), method.getParameterTypes()).invoke(entries, args);
                        }
                    } catch (NoSuchMethodException e) {
                        throw new UnsupportedOperationException(method.toString());
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }
}
