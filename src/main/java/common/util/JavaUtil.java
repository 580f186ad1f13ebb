package common.util;

import com.google.common.base.Function;
import com.google.common.base.Supplier;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Static helpers for reflection, collection construction, classpath scanning and hashing; the
 * private constructor blocks instantiation.
 */
public final class JavaUtil {
    private JavaUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T> Class<T> getComponentType(T[] arr) {
        // For a String[] this yields String.class. The unchecked cast holds because an array's
        // component type is a supertype of T, so the Class is only an upper bound when a subtype
        // array is passed.
        return (Class<T>) arr.getClass().getComponentType();
    }

    
    @SuppressWarnings("unchecked")
    public static <T> T[] newInstance(Class<T> componentType, int[] dimensions) {
    	// T is an array type one level shallower than the dimensions: String[] with {2, 3} builds a
    	// 2x3 String[][], so the element type is peeled off T before the array is built.
    	Class<?> elementType = componentType;
    	for (int i = 1; i < dimensions.length; i++) {
    		elementType = elementType.getComponentType();
    	}
    	return (T[]) Array.newInstance(elementType, dimensions);
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] newInstance(Class<T> componentType, int dimensions) {
        // The int here is the length of a one-dimensional array, not a number of dimensions; 5
        // yields an array of five null (or default) elements.
        return (T[]) Array.newInstance(componentType, dimensions);
    }

    @SuppressWarnings("unchecked")
    public static <T> Constructor<T>[] getConstructors(Class<T> clazz) {
        // Class.getConstructors returns Constructor<?>[]; the cast is sound because every
        // constructor of Class<T> constructs T.
        return (Constructor<T>[]) clazz.getConstructors();
    }

    @SuppressWarnings("unchecked")
    public static <T> Constructor<T>[] getDeclaredConstructors(Class<T> clazz) {
        return (Constructor<T>[]) clazz.getDeclaredConstructors();
    }
    
    /** Creates a new HashMap with the specified capacity */
    public static <K, V> Map<K, V> newMap(int size) {
        return new HashMap<K,V>(size);
    }
    
    /** Creates a new HashSet with the specified capacity */
    public static <V> Set<V> newSet(int size) {
        return new HashSet<V>(size);
    }
    
    /** Creates a new LinkedHashSet with the specified capacity */
    public static <V> Set<V> newOrderedSet(int size) {
        return new LinkedHashSet<V>(size);
    }
    
    /** Creates a new TreeSet */
    public static <V> SortedSet<V> newSortedSet() {
        return new TreeSet<V>();
    }
	
	/** Creates a new TreeSet with the specified comparator */
    public static <V> SortedSet<V> newSortedSet(Comparator<? super V> c) {
        return new TreeSet<V>(c);
    }
    
    /** Creates a new ConcurrentHashMap with the specified capacity */
    public static <K, V> ConcurrentMap<K, V> newConcMap(int size) {
        return new ConcurrentHashMap<K,V>(size);
    }
    
    /** Creates a new ConcurrentHashMap with the specified capacity and concurrency level */
    public static <K, V> ConcurrentMap<K, V> newConcMap(int size, int concLevel) {
        return new ConcurrentHashMap<K,V>(size, 0.75f, concLevel);
    }
    
    /** Creates a new LinkedHashMap with the specified capacity */
    public static <K, V> LinkedHashMap<K, V> newOrderedMap(int size) {
        return new LinkedHashMap<K,V>(size);
    }
    
    /** Creates a new ArrayList with the specified capacity */
    public static <E> List<E> newArrayList(int size) {
        return new ArrayList<E>(size);
    }
    
    /** Creates a new EnumMap for the specified enum class */
    public static <K extends Enum<K>,V> EnumMap<K, V> newEnumMap(Class<K> clazz) {
        return new EnumMap<K, V>(clazz);
    }
    
    /** Returns the sublist copied into a new ArrayList, so the result is serializable */
    public static <E> List<E> subListSerializable(List<E> l, int from) {
    	return subListSerializable(l, from, l.size());
    }
    
	/** Returns the sublist copied into a new ArrayList, so the result is serializable */
    public static <E> List<E> subListSerializable(List<E> l, int from, int to) {
    	return new ArrayList<E>(l.subList(from, to));
    }
	
    public static List<Class<?>> getAllClassesInPackage(String directory) throws IOException {
        return getAllClassesInPackage(directory, null);
    }

    public static <V> Supplier<ArrayList<V>> getArrayListSupplier() {
        return new Supplier<ArrayList<V>>() {
            @Override
            public ArrayList<V> get() {
                return new ArrayList<V>();
            }
        };
    }

    public static <K extends Enum<K>, V> Multimap<K, V> newEnumArrayListMultimap(Class<K> enumClass) {
        // Keys are held in an EnumMap, so iteration follows enum declaration order; each key gets
        // its own fresh ArrayList from the supplier.
        return Multimaps.newMultimap(newEnumMap(enumClass), JavaUtil.<V>getArrayListSupplier());
    }

    public static List<Class<?>> getAllClassesInPackage(String directory, String knownFile) throws IOException {
        return getAllClassesInPackage(directory, knownFile, Object.class, false);
    }

    /**
     * returns all classes in a particular package.
     *
     * The known file can be anything in that package.
     *
     * For example, you could do getAllClassesInPackage("common.util", "JavaUtil.class")
     */
    public static <T> List<Class<? extends T>> getAllClassesInPackage(String directory, String knownFile, Class<T> classType, boolean recursive) throws IOException {
    	List<Class<? extends T>> result = new LinkedList<Class<? extends T>>();
    	
        // Names are gathered first, then loaded one by one; a name that cannot be loaded aborts
        // the whole scan with an unchecked exception.
        for (String className : getAllClassNamesInPackage(new ArrayList<String>(), directory, knownFile, classType, recursive)) {
            try {
                // Class.forName also runs each class's static initializer, so scanning a package
                // has side effects.
                Class<?> clazz = Class.forName(className);

                // With Object as the filter every loaded class passes, which skips the
                // assignability check that would reject interfaces or primitives anyway.
                if(Object.class.equals(classType) || classType.isAssignableFrom(clazz)) {
                    result.add(clazz.asSubclass(classType));
                }
            } catch (ClassNotFoundException ex) {
                throw new RuntimeException(ex);
            }
        }

        return result;
    }

    /**
     * returns the names of all classes in a particular package.
     *
     * The known file can be anything in that package.
     *
     * For example, you could do getAllClassesInPackage("common.util", "JavaUtil.class")
     */
    public static <T, U extends Collection<String>> U getAllClassNamesInPackage(U classNames, String directory, String knownFile, Class<T> classType, boolean recursive) throws IOException {
        String withSlashes = directory.replace('.', '/');

        URL url;
        if (knownFile != null) {
        	// Lets callers pass "JavaUtil" or "JavaUtil.class" interchangeably.
        	if(!knownFile.endsWith(".class")) {
        		knownFile += ".class";
        	}
            // A known file in the package helps when the package directory itself cannot be
            // resolved as a resource, e.g. a jar without directory entries.
            url = JavaUtil.class.getResource("/" + withSlashes + "/" + knownFile);
        } else {
            url = JavaUtil.class.getResource("/" + withSlashes);
        }
        
        if (url == null) {
        	throw new IllegalStateException("Cannot find classes at " + directory);
        }

        // URL.getFile is not URL-decoded, so escapes such as %20 are decoded here; '+' is kept
        // literal because it is not an escape in a URL path.
        File dirFile = new File(URLDecoder.decode(url.getFile().replace("+", "%2B"), "UTF-8"));

        if (dirFile.exists()) {
            if(!dirFile.isDirectory()) {
                // When the known file was used, the URL points at that file, so its parent is the
                // package directory.
                dirFile = dirFile.getParentFile();
            }

            findClassesInDirectory(dirFile, withSlashes, classNames, recursive);
        } else {
        	/* Not on the file system, so the classes are read from the jar holding them */
            URLConnection conn = url.openConnection();
            // This cast only holds for jar: URLs; any other non-file protocol fails with
            // ClassCastException here.
            JarFile jarFile = ((JarURLConnection)conn).getJarFile();

            for (Enumeration<JarEntry> e = jarFile.entries(); e.hasMoreElements();) {
                JarEntry entry = e.nextElement();
                String name = entry.getName();

                // Only entries inside the package match, and subpackages only when recursive;
                // sibling packages sharing the prefix, e.g. "common/utility", are excluded.
                if (name.startsWith(withSlashes + "/") && name.endsWith(".class")
                        && (recursive || name.indexOf('/', withSlashes.length() + 1) < 0)) {
                    StringBuilder sb = new StringBuilder(32);
                    sb.append(name);
                    // Drops the six-character ".class" suffix, e.g. "common/util/JavaUtil.class"
                    // becomes "common/util/JavaUtil".
                    sb.setLength(sb.length() - 6);
                    classNames.add(sb.toString().replace('/', '.'));
                }
            }
        }
        
        return classNames;
    }

    private static void findClassesInDirectory(File dirFile, String withSlashes, Collection<String> classNames, boolean recursive) {
        // list returns null if the directory cannot be read, which throws NullPointerException
        // here.
        for (String name: dirFile.list()) {
        	if (name.endsWith(".class")) {
                StringBuilder sb = new StringBuilder(32);
                // For "common/util" and "JavaUtil.class" this gives "common/util.JavaUtil.class",
                // then after trimming and replacing slashes "common.util.JavaUtil". Inner classes
                // appear as "Outer$Inner".
                sb.append(withSlashes).append('.').append(name);
                sb.setLength(sb.length() - 6);
                classNames.add(sb.toString().replace('/', '.'));
        	} else if(recursive && !name.contains(".")) {
        		File subdir = new File(dirFile, name);
        		
        		if(subdir.isDirectory()) {
        			findClassesInDirectory(subdir, withSlashes+"/"+name, classNames, recursive);
        		}
        	}
        }
    }

    
    /**
     * Hashes arrays by content, dispatching on the primitive array type that Arrays.deepHashCode
     * cannot take directly; null hashes to 0.
     */
    public static int deepHashCode(Object o) {
    	if(o == null) {
    		return 0;
    	} else if(!o.getClass().isArray()) {
    		return o.hashCode();
    	} else if(o instanceof Object[]) {
    		return Arrays.deepHashCode((Object[])o);
    	} else if(o instanceof boolean[]) {
    		return Arrays.hashCode((boolean[])o);
    	} else if(o instanceof char[]) {
    		return Arrays.hashCode((char[])o);
    	} else if(o instanceof byte[]) {
    		return Arrays.hashCode((byte[])o);
    	} else if(o instanceof short[]) {
    		return Arrays.hashCode((short[])o);
    	} else if(o instanceof int[]) {
    		return Arrays.hashCode((int[])o);
    	} else if(o instanceof long[]) {
    		return Arrays.hashCode((long[])o);
    	} else if(o instanceof float[]) {
    		return Arrays.hashCode((float[])o);
    	} else if(o instanceof double[]) {
    		return Arrays.hashCode((double[])o);
    	} else {
    		// Every array type is either Object[] or one of the eight primitive arrays, so this
    		// branch is never reached.
    		throw new AssertionError();
    	}
    }

    /**
     * In java you have to use {@link EnumMap#EnumMap(Class)} or the similar constructors.  Those are kinda'
     * inconvenient so this does all of that for you in 1 method.
     *
     * MUST BE NON-NULL ENUM
     */
    public static <K extends Enum<K>,V> EnumMap<K, V> enumMapFilterNulls(K k1, V v1, K k2, V v2, K k3, V v3) {
        if (k1 == null) {
            throw new NullPointerException("You must pass in a valid enum for the first argument");
        }

        // getDeclaringClass, unlike getClass, gives the enum type even for constants with their
        // own bodies.
        EnumMap<K, V> result = JavaUtil.newEnumMap(k1.getDeclaringClass());

        // A null value skips its pair, so the map only holds entries with both key and value
        // present.
        if (v1 != null) {
            result.put(k1, v1);
        }
        if (k2 != null && v2 != null) {
            result.put(k2, v2);
        }
        if (k3 != null && v3 != null) {
            result.put(k3, v3);
        }

        return result;
    }

    /**
     * In java you have to use {@link EnumMap#EnumMap(Class)} or the similar constructors.  Those are kinda'
     * inconvenient so this does all of that for you in 1 method.
     *
     * MUST BE NON-NULL ENUM
     */
    public static <K extends Enum<K>,V> EnumMap<K, V> enumMapFilterNulls(K k1, V v1, K k2, V v2) {
        if (k1 == null) {
            throw new NullPointerException("You must pass in a valid enum for the first argument");
        }

        EnumMap<K, V> result = JavaUtil.newEnumMap(k1.getDeclaringClass());

        if (v1 != null) {
            result.put(k1, v1);
        }
        if (k2 != null && v2 != null) {
            result.put(k2, v2);
        }

        return result;
    }

    /**
     * In Java you would usually do something like "for(V o : values) { map.put(o.someProperty(), o); }".  This
     * converts that to 1 line.
     */
    public static <K, V> Map<K, V> mapCollection(Collection<V> values, Function<V, K> keyerator) {
        Map<K, V> m = Maps.newHashMapWithExpectedSize(values.size());

        for (V value : values) {
            // Duplicate keys keep the last value; the map allows a null key if the function
            // returns one.
            m.put(keyerator.apply(value), value);
        }

        return m;
    }

    /**
     * Maps each element of the collection to a key/value entry produced by the given function, for when
     * both the key and the value have to be derived from the element.  An entry whose key is already in
     * the map replaces the earlier one.
     */
    public static <C,K,V> Map<K, V> mapCollectionEntries(Collection<C> values, Function<C, Map.Entry<K, V>> entryerator) {
        Map<K, V> m = Maps.newHashMapWithExpectedSize(values.size());

        for (C value : values) {
            Map.Entry<K,V> entry = entryerator.apply(value);

            m.put(entry.getKey(), entry.getValue());
        }

        return m;
    }

    /**
     * This does the same thing as {@link #mapCollection(java.util.Collection, com.google.common.base.Function)} except that it has a LinkedHashMap as the map return
     */
    public static <K, V> LinkedHashMap<K, V> mapCollectionLinked(Collection<V> values, Function<V, K> keyerator) {
        // Entries keep the first insertion position of each key, even when a later value replaces
        // an earlier one.
        LinkedHashMap<K, V> m = Maps.newLinkedHashMap();

        for (V value : values) {
            m.put(keyerator.apply(value), value);
        }

        return m;
    }

    /**
     * Generates a hashcode for the given enums.  This hashcode will always be the same no matter what
     * order the values are in as long as the content is the same.
     */
    public static int getConsistentHashCode(Collection<? extends Enum> enums) {
    	int result = 0;
        for(Enum e : enums) {
            // Addition is commutative, so order does not matter, but duplicates count each time:
            // {A, A} and {A} hash differently.
            result += e.name().hashCode();
        }
        // An overflowing sum can equal Integer.MIN_VALUE, for which Math.abs returns the same
        // negative value.
        return Math.abs(result);
    }
}
