package lib.logging;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.logging.Handler;
import java.util.logging.Level;

import lib.settings.BaseIniFile;
import lib.settings.IniFileResolver;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import shared.util.TextUtil;

/**
 * This class defines the logging configuration XML syntax and implements
 * methods for serializing, de-serializing, and configuring java.util.logging.
 */
public class LogElement
{
    private static final String ELEM_LOG = "log";
    private static final String ATTRIB_NAME = "name";
    private static final String ATTRIB_USE_PARENT_HANDLERS = "useParentHandlers";
    private static final String ELEM_HANDLER = "handler";
    private static final String ATTRIB_CLASS = "class";

    /**
     * An empty name is the default when the XML omits the name attribute; it is written back out
     * as name="".
     */
    private String name = "";
    private boolean useParentHandlers = true;
    /**
     * One map per handler. It maps "class" to a binary class name and every other property name
     * to either a String or a nested map of the same shape.
     */
    private List<Map<String, Object>> handlerConfigs = new LinkedList<Map<String, Object>>();
    /**
     * Stays null for instances built by XMLHandler until buildHandlers() runs.
     */
    private List<Handler> handlers;

    /**
     * For use by XMLHandler for subsequent construction.
     */
    private LogElement()
    {
        name = "";
        useParentHandlers = true;
    }

    /**
     * Creates a configuration from existing handlers, recording each
     * handler's non-default properties.
     */
    public LogElement(String name, boolean useParentHandlers, List<Handler> handlers)
        throws IntrospectionException,
        IllegalAccessException,
        InvocationTargetException,
        NoSuchMethodException,
        InstantiationException
    {
        this.name = name;
        this.useParentHandlers = useParentHandlers;
        this.handlers = handlers;
        // Cache of one default-constructed instance per class, shared across all handlers and
        // nested values so each class is instantiated at most once.
        Map<Class, Object> defaults = new HashMap<Class, Object>();
        for (Handler handler : this.handlers)
            handlerConfigs.add(inspectObject(defaults, handler));
    }

    /**
     * Introspects over the object and saves its properties for later recon-
     * struction.
     */
    private Map<String, Object> inspectObject(
            Map<Class, Object> defaults,
            Object obj)
        throws IntrospectionException,
        IllegalAccessException,
        InvocationTargetException,
        NoSuchMethodException,
        InstantiationException
    {
        Object[] empty = new Object[0];
        // Each class needs a public no-arg constructor. Its instance is the baseline, and only
        // properties that differ from it are recorded.
        Object def = defaults.get(obj.getClass());
        if (def == null)
        {
            Constructor ctor = obj.getClass().getConstructor();
            def = ctor.newInstance((Object[])null);
            defaults.put(obj.getClass(), def);
        }

        Map<String, Object> config = new HashMap<String, Object>();
        // The binary name is what Class.forName() gets back in createObject(). For nested
        // classes it uses '$', so such classes load again.
        config.put(ATTRIB_CLASS, obj.getClass().getName());

        BeanInfo info = Introspector.getBeanInfo(obj.getClass());
        PropertyDescriptor[] properties = info.getPropertyDescriptors();
        for (PropertyDescriptor property : properties)
        {
            // Skips the bean "class" property that every object exposes through getClass(). It
            // would otherwise overwrite the class entry.
            if (ATTRIB_CLASS.equals(property.getName()))
                continue;

            Method m = property.getReadMethod();
            if (m == null)
                continue;
            // A null value is dropped, so after a round trip the property keeps whatever the
            // default instance holds.
            Object value = m.invoke(obj, empty);
            if (value == null)
                continue;

            // Does this value equal the default?
            Object defaultValue = m.invoke(def, empty);
            // When the value equals the default it is not stored. This keeps the XML minimal, but
            // it relies on the property type implementing equals().
            if (value.equals(defaultValue))
                continue;

            // The value isn't the default.
            if (value instanceof String)
            {
                // Keep it
            }
            else if (value instanceof Boolean || value instanceof Integer || value instanceof Level)
            {
                // Convert it
                value = value.toString();
            }
            else
            {
                // Recursively inspect this object
                Map<String, Object> child = inspectObject(defaults, value);
                // A size of 1 means only the class entry was recorded, that is, the value is the
                // same class as the default with every property at its default. Omitting it leaves
                // the default in place.
                if (child.size() == 1 && defaultValue != null
                    && value.getClass().equals(defaultValue.getClass()))
                {
                    // A class is all that was specified. Skip it.
                    continue;
                }

                value = child;
            }
            config.put(property.getName(), value);
        }

        return config;
    }

    public String getLoggerName()
    {
        return name;
    }

    public boolean useParentHandlers()
    {
        return useParentHandlers;
    }

    public List<Handler> getHandlers()
    {
        return handlers;
    }

    /**
     * Builds the handlers.
     *
     * @param baseData  Base data for string substitution.
     * @throws  IOException If the handlers cannot be created.
     * @throws  NotFoundException   If a string substitution failed.
     */
    @SuppressWarnings("unchecked")
    public void buildHandlers(BaseIniFile baseData)
        throws IOException, IniFileResolver.NotFoundException
    {
        // Each call replaces any existing handler list, including one passed to the public
        // constructor, with freshly created instances.
        handlers = new ArrayList<Handler>(handlerConfigs.size());
        for (Map<String, Object> config : handlerConfigs)
        {
            Object handler = buildObject(baseData, config);
            // Only the top-level object must be a Handler. Nested objects may be of any class.
            if (handler instanceof Handler)
                handlers.add((Handler)handler);
            else
            {
                // The created object is dropped here without being closed.
                throw new IOException(
                    handler.getClass().getCanonicalName() +
                    " is not a logging Handler.");
            }
        }
    }

    private Object buildObject(
            BaseIniFile baseData,
            Map<String, Object> config)
        throws IOException, IniFileResolver.NotFoundException
    {
        // Create the object
        Object obj = createObject((String)config.get(ATTRIB_CLASS));

        // Set all of its properties
        for (Map.Entry<String, Object> entry : config.entrySet())
        {
            if (ATTRIB_CLASS.equals(entry.getKey()))
                continue;

            Object value = entry.getValue();
            if (value instanceof String)
            {
                // Every string value goes through IniFileResolver substitution against baseData
                // before it is converted and set. A failed lookup aborts the whole build.
                value = IniFileResolver.substitute(baseData, value);
            }
            else
                value = buildObject(baseData, (Map<String, Object>)value);

            // Properties are applied in HashMap iteration order, so setters must not depend on one
            // another's order.
            setProperty(obj, entry.getKey(), value);
        }

        return obj;
    }

    private Object createObject(String className)
        throws IOException
    {
        assert className != null;
        try
        {
            // Load the class
            Class clazz = Class.forName(className);

            // Load the default ctor
            Constructor ctor = clazz.getConstructor();

            // Create the object
            return ctor.newInstance((Object[])null);
        }
        catch (ClassNotFoundException ex)
        {
            throw new IOException("Could not find class for '" + className + "'");
        }
        catch (NoSuchMethodException ex)
        {
            throw new IOException(
                className + " does not have a default no-arg constructor.");
        }
        catch (InvocationTargetException ex)
        {
            throw new IOException("Could not create '" + className +
                "' due to " + ex.getTargetException());
        }
        catch (IllegalAccessException ex)
        {
            throw new IOException("Could not create '" + className +
                "' due to " + ex);
        }
        catch (InstantiationException ex)
        {
            throw new IOException(className + " cannot be instantiated: " + ex);
        }
    }

    private void setProperty(Object obj, String propName, Object propValue)
        throws IOException
    {
        try
        {
            // This requires both a getter and a setter following bean naming. A missing one causes
            // an IntrospectionException, which is reported as an IOException.
            PropertyDescriptor descriptor = new PropertyDescriptor(
                propName, obj.getClass());

            // Adjust the property value type accordingly
            if (boolean.class == descriptor.getPropertyType())
            {
                if (propValue instanceof String)
                    propValue = Boolean.valueOf((String)propValue);
            }
            else if (int.class == descriptor.getPropertyType())
            {
                if (propValue instanceof String)
                    propValue = Integer.valueOf((String)propValue);
            }
            else if (Level.class == descriptor.getPropertyType())
            {
                if (propValue instanceof String)
                    propValue = Level.parse(((String)propValue).toUpperCase());
            }

            // Set the property value on the object
            descriptor.getWriteMethod().invoke(obj, new Object[]{propValue});
        }
        catch (IntrospectionException ex)
        {
            throw new IOException("Unable to set property '" + propName +
                "' on '" + obj.getClass() + " due to " + ex);
        }
        catch (IllegalAccessException ex)
        {
            throw new IOException("Unable to set property '" + propName +
                "' on '" + obj.getClass() + " due to " + ex);
        }
        catch (InvocationTargetException ex)
        {
            throw new IOException("Unable to set property '" + propName +
                "' on '" + obj.getClass() + " due to " + ex);
        }
        catch (IllegalArgumentException ex)
        {
            throw new IOException("Unable to set property '" + propName +
                "' on '" + obj.getClass() + " due to " + ex);
        }
    }

    /**
     * @param linePrefix    Prefix for every new line. Typically a number of tabs.
     * @param indent    Fixed indent string. Not a number of spaces/tabs.
     */
    public String getXML(String linePrefix, String indent)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(linePrefix + "<" + ELEM_LOG);
        // The name and the String values of nested objects are written without XML escaping.
        if (name != null)
            sb.append(" " + ATTRIB_NAME + "=\"" + name + "\"");
        // The attribute is written only when it is false, because the parser defaults it to true.
        if (!useParentHandlers)
        {
            sb.append(" " + ATTRIB_USE_PARENT_HANDLERS + "=\"false\"");
        }
        sb.append(">\n");

        for (Map<String, Object> handler : handlerConfigs)
            outputObjectXML(sb, linePrefix + indent, indent, ELEM_HANDLER, handler);

        sb.append(linePrefix + "</" + ELEM_LOG + ">");
        return sb.toString();
    }

    public String toSingleLineXML()
    {
        // An empty prefix and indent still leave newlines between elements, so they are stripped
        // to get one line.
        return TextUtil.stripURLOfNewlines(getXML("", ""));
    }

    /**
     * Any object properties defined with Strings are defined as XML
     * attributes. All other properties are defined as elements. The
     * element tag is the name of the property.
     *
     * @param sb    The string builder to append the XML to.
     * @param linePrefix    Prefix for every new line. Typically a number of tabs.
     * @param indent    Fixed indent string. Not a number of spaces/tabs.
     * @param name      The XML element tag.
     * @param attribs   A map of property names to their values.
     */
    @SuppressWarnings("unchecked")
    private void outputObjectXML(
            StringBuilder sb,
            String linePrefix,
            String indent,
            String name,
            Map<String, Object> attribs)
    {
        sb.append(linePrefix + "<" + name);

        // Output the string attributes. Buffer up the non-string objects.
        List<Map.Entry<String, Object>> subElements = new LinkedList<Map.Entry<String, Object>>();
        for (Map.Entry<String, Object> entry : attribs.entrySet())
        {
            // The "class" entry is a String, so it always comes out as an attribute. That is why
            // the parser can require it on every element.
            if (entry.getValue() instanceof String)
            {
                sb.append(" " + entry.getKey() + "=\"" +
                    TextUtil.escapeToXml((String)entry.getValue(), true, true, false, true) +
                    "\"");
            }
            else
                subElements.add(entry);
        }
        // With no nested objects the element is self-closing. Otherwise each child is written one
        // indent deeper, with its property name as the tag.
        if (subElements.isEmpty())
            sb.append("/>\n");
        else
        {
            sb.append(">\n");
            // Output the non-string objects
            for (Map.Entry<String, Object> entry : subElements)
            {
                outputObjectXML(
                    sb, linePrefix + indent, indent, entry.getKey(),
                    (Map<String, Object>)entry.getValue());
            }
            sb.append(linePrefix + "</" + name + ">\n");
        }
    }

    /**
     * The handlers list is not part of equality. Two configs are equal when name, flag and
     * recorded properties match, even if the live handlers differ.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (!(o instanceof LogElement))
            return false;

        LogElement other = (LogElement)o;
        boolean nameEquals = (name == null ? other.name == null : name.equals(other.name));
        boolean handlerConfigsEquals = (handlerConfigs == null ? other.handlerConfigs == null : handlerConfigs.equals(other.handlerConfigs));
        return (nameEquals && useParentHandlers == other.useParentHandlers &&
            handlerConfigsEquals);
    }

    @Override
    public int hashCode()
    {
        // This must use the same fields as equals(). The handler maps hash by content, so mutating
        // a config changes the hash.
        int hash = 37;
        hash = 31*hash + (name == null ? 0 : name.hashCode());
        hash = 31*hash + (useParentHandlers ? 1 : 0);
        hash = 31*hash + (handlerConfigs == null ? 0 : handlerConfigs.hashCode());
        return hash;
    }

    /**
     * Returns a short user-readable description of this object.
     */
    @Override
    public String toString()
    {
        return "Log Configuration";
    }

//--------------------------------------------------------------------------
// XML Parsing classes

    public static class XMLHandler extends DefaultHandler
    {
        /**
         * The SAX parser sets this before any element. Error messages report its line number.
         */
        private Locator locator;
        private List<LogElement> loggers = new ArrayList<LogElement>();
        private LogElement currentLogger;
        private Stack<Map<String, Object>> objStack = new Stack<Map<String, Object>>();
        private Map<String, Object> currentObj;

        public List<LogElement> getLoggers()
        {
            return loggers;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException
        {
            // Without namespace processing localName is empty, so the qualified name is used
            // instead.
            if ("".equals(localName))
                localName = qName;

            // Elements outside a log element are ignored, including nested log elements inside
            // handlers, which are treated as properties.
            if (currentLogger == null)
            {
                // Looking for logging element
                if (ELEM_LOG.equals(localName))
                {
                    currentLogger = new LogElement();
                    for (int i = 0; i < attributes.getLength(); ++i)
                    {
                        String aname = attributes.getLocalName(i);
                        if ("".equals(aname))
                            aname = attributes.getQName(i);

                        if (ATTRIB_NAME.equals(aname))
                            currentLogger.name = attributes.getValue(i);
                        else if (ATTRIB_USE_PARENT_HANDLERS.equals(aname))
                            currentLogger.useParentHandlers = Boolean.parseBoolean(attributes.getValue(i));
                        else if (!"unload".equals(aname) && !"sticky".equals(aname))
                        {
                            throw new SAXParseException("<" + ELEM_LOG +
                                "> element at line " + locator.getLineNumber() +
                                " specifies an unknown attribute: " + aname,
                                locator);
                        }
                    }
                }
            }
            else if (currentObj == null)
            {
                // Looking for handler element
                if (!ELEM_HANDLER.equals(localName))
                {
                    throw new SAXParseException(
                        "Unknown element " + localName + " at " +
                        locator.getLineNumber(), locator);
                }

                // New object
                currentObj = new HashMap<String, Object>();
                // Every handler attribute, including class, becomes a String property.
                configureCurrentObject(localName, attributes);
            }
            else
            {
                // Set a property
                // If it is an object value, push it on the stack
                Map<String, Object> newObj = new HashMap<String, Object>();
                currentObj.put(localName, newObj);
                objStack.push(currentObj);
                currentObj = newObj;

                configureCurrentObject(localName, attributes);
            }
        }

        /**
         * Adds the attributes to the current object.
         */
        private void configureCurrentObject(String localName, Attributes attributes)
            throws SAXException
        {
            // Set all properties of this object based on its attributes
            for (int i = 0; i < attributes.getLength(); ++i)
            {
                String aname = attributes.getLocalName(i);
                if ("".equals(aname))
                    aname = attributes.getQName(i);

                currentObj.put(aname, attributes.getValue(i));
            }

            if (!currentObj.containsKey(ATTRIB_CLASS))
            {
                throw new SAXParseException("Element <" + localName + "> " +
                    "must specify a " + ATTRIB_CLASS + " attribute at line " +
                    locator.getLineNumber(),
                    locator);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName)
            throws SAXException
        {
            if ("".equals(localName))
                localName = qName;

            if (currentLogger == null)
                return;

            // This check comes before the handler test, so a property named "log" inside a handler
            // would end the logger early.
            if (ELEM_LOG.equals(localName))
            {
                loggers.add(currentLogger);
                currentLogger = null;
            }
            else if (ELEM_HANDLER.equals(localName))
            {
                // The stack is empty here only when every nested property element has closed.
                // Elements that are not well formed are already rejected by the SAX parser.
                assert objStack.isEmpty();
                currentLogger.handlerConfigs.add(currentObj);
                currentObj = null;
            }
            else
            {
                // This closes a nested property element and returns to its parent object.
                currentObj = objStack.pop();
            }
        }

        @Override
        public void setDocumentLocator(Locator locator)
        {
            this.locator = locator;
        }
    }
}
