/*
 * Runs every test once per helper class, the intnl one and the util one. Calls go through the
 * reflective get method, so both getProperty families are held to the same expected values. Typed
 * is loaded once from the class path before the tests. A null bundle is also passed, to check what
 * each call returns when there is no bundle.
 */
package com.welrabex.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welrabex.common.intnl.ResourceBundleFactory;
import com.welrabex.stubs.LocalApplicationServer;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;

/**
 * Both ResourceBundleHelper classes, which have the same getters, over the class path's
 * Typed.properties loaded through ResourceBundleFactory.
 */
@RunWith(Parameterized.class)
public class ResourceBundleHelperTest {

    private static ResourceBundle typed;

    @Parameters(name = "{0}")
    public static Object[] helperClasses() {
        // Both classes are named ResourceBundleHelper, so the one from the other package is
        // written fully qualified.
        return new Object[] {com.welrabex.common.intnl.ResourceBundleHelper.class, ResourceBundleHelper.class};
    }

    @Parameter
    public Class<?> helperClass;

    @BeforeClass
    public static void load() throws Exception {
        LocalApplicationServer.start();
        typed = ResourceBundleFactory.getBundle("Typed");
    }

    /** Calls the getProperty overload whose parameter types take the arguments. */
    private Object get(ResourceBundle bundle, Object... args) throws Exception {
        // A new helper is built for each call on the given bundle, which may be null.
        Object helper = helperClass.getConstructor(ResourceBundle.class).newInstance(bundle);
        search: for (Method method : helperClass.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals("getProperty") || types.length != args.length) {
                continue;
            }
            for (int index = 0; index < types.length; index++) {
                // wrap() turns a primitive parameter type such as int into Integer, so boxed
                // arguments match primitive overloads. getMethods has no fixed order, so the first
                // overload of the right arity whose types accept every argument is the one called.
                if (!MethodType.methodType(types[index]).wrap().returnType().isInstance(args[index])) {
                    continue search;
                }
            }
            return method.invoke(helper, args);
        }
        // Reached only when no getProperty of that arity accepts all argument types.
        throw new NoSuchMethodException(Arrays.toString(args));
    }

    @Test
    public void typedValuesAreReadFromTheBundle() throws Exception {
        assertEquals("abc", get(typed, "word", "none"));
        // The boxed 0 is an Integer, which selects the int overload; its result boxes to Integer
        // 42.
        assertEquals(42, get(typed, "count", 0));
        assertEquals(2.5f, get(typed, "ratio", 0f));
        assertEquals(2.5, get(typed, "Typed", "ratio", 0d));
        // 3000000000 is above Integer.MAX_VALUE (2147483647). That is why the int read of big
        // below expects the default, -1.
        assertEquals(3000000000L, get(typed, "big", 0L));
        // Four items are expected with an empty third one, so empty pieces are kept when
        // splitting.
        assertEquals(Arrays.asList("a", "b", "", "c"), get(typed, "names", Collections.emptyList()));
    }

    @Test
    public void defaultsParseFailuresAndSplitting() throws Exception {
        assertEquals("none", get(typed, "missing", "none"));
        assertEquals(-1, get(typed, "word", -1));
        assertEquals(-1, get(typed, "big", -1));
        assertEquals(-1, get(typed, "padded", -1));
        // padded gives the default as int and as long, yet 7 as float, so the float read accepts a
        // value the whole-number reads reject.
        assertEquals(7f, get(typed, "padded", 0f));
        assertEquals(-1L, get(typed, "padded", -1L));
        assertEquals(-1d, get(typed, "Typed", "word", -1d));
        // The extra ";;" argument is the separator, so the expected pieces "a;b" and "c;" still
        // contain single semicolons.
        assertArrayEquals(new String[] {"a;b", "c;"}, (String[]) get(typed, "names", new String[0], ";;"));
        List<String> fallback = Arrays.asList("x");
        assertEquals(fallback, get(typed, "missing", fallback));

        Map<String, String> map = new HashMap<String, String>();
        map.put("fedex", "FedEx");
        // assertSame: the passed map itself comes back. The asserts below show its fedex entry
        // stays and the bundle's ups, dhl (with a null value) and x entries are added to it.
        assertSame(map, get(typed, "carriers", map));
        assertEquals("United Parcel", map.get("ups"));
        assertTrue(map.containsKey("dhl"));
        assertNull(map.get("dhl"));
        assertEquals("y", map.get("x"));
        assertEquals("FedEx", map.get("fedex"));

        // With a null bundle each call returns its default, and the map default comes back as the
        // same instance.
        assertEquals(5, get(null, "count", 5));
        assertEquals(fallback, get(null, "names", fallback));
        assertSame(map, get(null, "carriers", map));
    }
}
