package com.welrabex.common.intnl;

import com.cardinal.webordering.common.logging.MessageLoggerHelper;
import com.welrabex.common.resourcebundle.dao.ReloadableResourceBundleDao;
import com.ibm.websphere.cache.DistributedMap;

import java.io.IOException;
import java.util.Iterator;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Control - Specifies the Cache Longevity, Whether or not the cache values are
 * current and loads new bundles if required.
 */
public class DatabaseResourceBundleControl extends ResourceBundle.Control {

    /**
     * Reload decisions rest on the DynaCache map named "common/cache/ReloadableResourceBundle".
     * newBundle writes a key for each loaded bundle, and needsReload asks for a reload once that
     * key is gone. Invalidating or clearing the entry in that map forces the next lookup to read
     * the database again.
     */
    private static final String CLASSNAME = DatabaseResourceBundleControl.class.getName();
    private static final Logger LOGGER = MessageLoggerHelper.getLogger(DatabaseResourceBundleControl.CLASSNAME);
    
 /*
  * Member Variables
  */
    private ReloadableResourceBundleDao reloadableResourceBundleDao = null;

    public DatabaseResourceBundleControl(final ReloadableResourceBundleDao reloadableResourceBundleDao) {
        this.reloadableResourceBundleDao = reloadableResourceBundleDao;
    }

    // ==========================================
    // Bundle Construction
    // ==========================================
    /**
     * Creates a new instance of a ResourceBundle from the database. Loads the
     * data from the database specified in the <code>ReloadableResourceBundleDao</code>.
     *
     * @param baseName The base name of the resource bundle, a fully qualified
     * class name.
     * @param locale The locale for which a resource bundle is desired.
     * @param format The resource bundle format to be loaded.
     * @param loader The ClassLoader to use to load the bundle.
     * @param reload Flag indicating whether the resource bundle is expired and
     * needs to be reloaded.
     * @return The specified resource bundle.
     * @throws IllegalAccessException if the instantiation of the
     * <code>DatabaseDrivenResourceBundle</code> is illegal.
     * @throws InstantiationException if the creation of the
     * <code>DatabaseDrivenResourceBundle</code> failed.
     * @throws IOException if error in reading from the resource bundle file.
     * @see ResourceBundle.Control#newBundle(java.lang.String,
     * java.util.Locale, java.lang.String, java.lang.ClassLoader, boolean)
     */
    @Override
    public ResourceBundle newBundle(final String baseName, final Locale locale, final String format, final ClassLoader loader,
            final boolean reload)
            throws IllegalAccessException, InstantiationException, IOException {

        final String METHODNAME = "newBundle";

        // Stays null when the database has no rows. ResourceBundle.getBundle treats a null return
        // as "not found here" and moves on to the next candidate locale.
        ResourceBundle bundle = null;
        Object[][] contents = null;

        DistributedMap objectCache=null;
        Map<String, String> keyValueMap = null;

        if (MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER))
        {LOGGER.entering(CLASSNAME, METHODNAME);}

        if (reload) {
            LOGGER.info("ResourceBundle Expired! Reload ResourceBundle! (baseName=" + baseName + ", locale="
                    + (locale != null ? locale.toString() : "") + ")");
        } else {
            LOGGER.info("Sepcified Resource Bundle Not Present. Load New ResourceBundle! (baseName=" + baseName + ", locale="
                    + (locale != null ? locale.toString() : "") + ")");
        }


        // Retrieve Data From Database
        keyValueMap = this.reloadableResourceBundleDao.fetchDataForBaseNameAndLocale(baseName, locale);

        // Build ResourceBundle From DB Results
        if (!keyValueMap.isEmpty()) {

            // Convert Map to Object[][]
            contents = new Object[keyValueMap.size()][];

            int count = 0;

            for (Iterator<Map.Entry<String, String>> iterator = keyValueMap.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry<String, String> entry = iterator.next();
                contents[count] = new Object[2];
                contents[count][0] = entry.getKey();
                contents[count][1] = entry.getValue();
                count++;

            }

            bundle = new DatabaseDrivenResourceBundle(contents);

        }

        // No cache key is written for an empty result, so needsReload keeps answering true for
        // that name.
        if (bundle != null) {
            LOGGER.info("ResourceBundle Loaded! " + " (baseName=" + baseName + ", locale="
                    + (locale != null ? locale.toString() : "") + ")");
            objectCache=getCache();
            // Only the key's presence matters, because needsReload checks containsKey and never
            // reads the value. Without the cache the bundle is still returned, and needsReload
            // then asks for a reload each time.
            if(objectCache != null){
                objectCache.put(getBundleName(baseName,locale),null);
                LOGGER.info("Key placed in cache = "+getBundleName(baseName,locale));
            }
        }


        if (MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER))
        {LOGGER.exiting(CLASSNAME, METHODNAME);}
        return bundle;
    }


    /**
     * If the reload flag is set, and the time-to-live(TTL) for the bundle has
     * expired, this method returns the TTL that should be assigned to the newly
     * loaded bundle.
     *
     * @param baseName The base name of the resource bundle, a fully qualified
     * class name.
     * @param locale The locale for which a resource bundle is desired.
     * @return Time to live value for the bundle.
     * @see ResourceBundle.Control#getTimeToLive(java.lang.String,
     * java.util.Locale)
     */
    @Override
    public long getTimeToLive(final String baseName, final Locale locale) {
        String METHODNAME = "getTimeToLive";
        if (MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER))
            LOGGER.entering(CLASSNAME, METHODNAME);

        //this is where the time out is set for the property file number in 1000th of sec
        LOGGER.fine("getTimeToLive()" + "(baseName=" + baseName + ", locale=" + (locale != null ? locale.toString() : "") + ")");

        if (MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER))
            LOGGER.exiting(CLASSNAME, METHODNAME);
        // A TTL of 0 tells ResourceBundle that the cached bundle must be validated on every
        // retrieval. needsReload therefore runs on each getBundle call for a cached bundle.
        return 0L;
    }

    // ==========================================
    // Cache Check
    // ==========================================
    /**
     * If the reload flag is set, and the time-to-live(TTL) for the bundle has
     * expired, this method evaluates whether or not the specified bundle needs
     * to be reloaded. If the bundle does indeed need to be reloaded, this
     * method will return <tt>true</tt>, and
     * <tt>Control.newBundle(java.lang.String, java.util.Locale, java.lang.String, java.lang.ClassLoader, boolean)</tt>
     * will be called to re-instantiate the bundle.
     *
     * @param baseName The base name of the resource bundle, a fully qualified
     * class name.
     * @param locale The locale for which a resource bundle is desired.
     * @param format The resource bundle format to be loaded.
     * @param loader The ClassLoader to use to load the bundle.
     * @param bundle The resource bundle instance that has been expired.
     * @param loadTime The time when bundle was loaded and put into cache.
     * @return Flag indicating whether the bundle needs to be re-instantiated.
     * @see ResourceBundle.Control#needsReload(java.lang.String,
     * java.util.Locale, java.lang.String, java.lang.ClassLoader,
     * java.util.ResourceBundle, long)
     */
    @Override
    public boolean needsReload(final String baseName, final Locale locale, final String format, final ClassLoader loader,
            final ResourceBundle bundle, final long loadTime) {

        final String METHODNAME = "needsReload";
        DistributedMap objectCache = null;
        // Defaults to true, so when the cache lookup fails, the bundle is reloaded every time it
        // is retrieved.
        boolean needReload = true;

        if (MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER))
            {LOGGER.entering(CLASSNAME, METHODNAME);}

        LOGGER.fine("Needs Reload?" + " (baseName=" + baseName + ", locale=" + (locale != null ? locale.toString() : "") + ")");

        objectCache = getCache();
        if(objectCache != null){
            // A key missing through invalidate, clear or eviction means the database is read
            // again.
            needReload = !objectCache.containsKey(getBundleName(baseName, locale));
        }

        if (MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER))
        {LOGGER.exiting(CLASSNAME, METHODNAME);}
        return needReload;
    }

 /**
  * Builds the cache key shared by newBundle and needsReload. For example, "messages" with en_US
  * gives "messages_en_US". A null locale, or one whose toString is empty, gives just "messages".
  */
 private   String getBundleName (final String baseName, final Locale locale ){
     String METHODNAME="getBundleName";
     StringBuffer bundleName=null;
     String strLocale=null;
     
     if (MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER))
        {LOGGER.entering(CLASSNAME, METHODNAME);}
     
     bundleName=new StringBuffer ( baseName);
     strLocale=locale!=null?locale.toString ( ):"";
     if (!strLocale.equals ( ""))    {
     	 bundleName.append ( "_" ).append ( strLocale );
     }
     
     if (MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER))
     {LOGGER.exiting(CLASSNAME, METHODNAME);}
     return bundleName.toString();
 }

    /**
     * Class for the construction of a <code>ResourceBundle</code> from
     * key/value pairs stored in the database.
     */
    private class DatabaseDrivenResourceBundle extends ListResourceBundle {

        /**
         * List representing the contents of the <code>ResourceBundle</code>.
         */
        private Object[][] contents;

        /**
         * Creates a new instance of a <code>DatabaseDrivenResourceBundle</code>
         * populated with the specified contents.
         *
         * @param contents The data stored in the database.
         */
        DatabaseDrivenResourceBundle(final Object[][] contents) {
            this.contents = contents;
        }

        /**
         * Returns the data stored in the database.
         * @see java.util.ListResourceBundle#getContents()
         */
        @Override
        protected Object[][] getContents() {
          return contents;
        }
    }

    /**
     * Performs a fresh JNDI lookup on each call. Returns null if the name cannot be resolved.
     */
    private DistributedMap getCache()
    {
       String METHODNAME="getCache";
       Context ctx=null;
       DistributedMap objectCache=null;
       
       if (MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER))
       {LOGGER.entering(CLASSNAME, METHODNAME);}
       
       try{
           ctx=new InitialContext();
           objectCache=(DistributedMap)ctx.lookup("common/cache/ReloadableResourceBundle");
       }
       catch(NamingException ne){
          LOGGER.severe(	new StringBuilder (  )
          		.append(CLASSNAME).append(" , ").append(METHODNAME).append(" , ")
	          	.append(ne.getMessage())
	          	.toString());
       }
       
       if (MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER))
       {LOGGER.exiting(CLASSNAME, METHODNAME);}
       
       return objectCache;
    }
}
