package invocation;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Describes a class by reflection. It maps element names to setters and, recursively, the
 * non-simple setter parameter types.
 */
public class ClassAttribute {
	
	/* Name of the class */
	private String name;
	
	/* Determines wether this class is an primitive or not */
	private boolean primitive;
	
	/* The actual class */
	private Class thisClass;
	
	/* Maps element name to the corresponding setter method */
	private HashMap<String, Method> setter;
	
	/* Contains all class objects which are elements of this class */
	private HashMap<String, ClassAttribute> attributes;
	
	/* Classes on the path from the outermost described class down to this one */
	private HashSet<Class> path;
	
	/**
	 * Creates a new class attribute for a given class
	 */
	public ClassAttribute(Class cls) {
		this(cls, new HashSet<Class>());
	}
	
	private ClassAttribute(Class cls, HashSet<Class> outer) {
		name = cls.getName();
		primitive = cls.isPrimitive();
		thisClass = cls;
		path = new HashSet<Class>(outer);
		path.add(cls);
		
		// Primitives leave both maps null, so getSetter and getAttributes return null for them.
		if(!primitive) {
			setter = new HashMap<String, Method>();
			attributes = new HashMap<String, ClassAttribute>();
			getSetterMethods();
		}
	}
	
	/**
	 * Search for method names containing set.
	 * This methods indicate that there is a setter method
	 * and it is now possible to create a new instance on the of that object.
	 */
	private void getSetterMethods() {
		// getMethods includes inherited public methods.
		Method[] methodList = thisClass.getMethods();
		for(int i=0; i<methodList.length; i++) {
			String methodName = methodList[i].getName();
			// Any name containing "set" anywhere counts, not only names that start with it.
			if(methodName.indexOf("set")!=-1) {
				// The element name starts after the first 't' in the name. For example, setFooBar
				// gives fooBar, and getSettings gives settings.
				int tindex = methodName.indexOf("t");
				String elementName = tindex+1 < methodName.length() ? methodName.substring(tindex+1, tindex+2).toLowerCase() + methodName.substring(tindex+2, methodName.length()) : "";
				// Only one-argument setters are kept, e.g. setItem(Item[]) and not setItem(int, Item).
				if(methodList[i].getParameterTypes().length==1)
					setter.put(elementName, methodList[i]);
				Class[] parameterType = methodList[i].getParameterTypes();
				for(int j=0; j<parameterType.length; j++) {
						if(!isSimple(parameterType[j])) {
							if(!parameterType[j].isArray()) {
								if(path.contains(parameterType[j])) continue;
								ClassAttribute complexAttribute = new ClassAttribute(parameterType[j], path);
								// The key is the simple type name with its first letter
								// lowercased, e.g. Address gives address. Two setters taking the
								// same type share one entry.
								String key = parameterType[j].getSimpleName().substring(0, 1).toLowerCase() + parameterType[j].getSimpleName().substring(1, parameterType[j].getSimpleName().length());
								attributes.put(key, complexAttribute);
							} else {
								Class componentClass = parameterType[j].getComponentType();
								if(path.contains(componentClass)) continue;
								ClassAttribute complexAttribute = new ClassAttribute(componentClass, path);
								// Item[] has "[" at index 4, so the key is item and the component
								// class is described. Arrays of simple types such as String[] also
								// reach this branch, because the array type itself is not simple.
								int bindex = parameterType[j].getSimpleName().indexOf("[");
								String key = parameterType[j].getSimpleName().substring(0, 1).toLowerCase() + parameterType[j].getSimpleName().substring(1, bindex);
								attributes.put(key, complexAttribute);
							}
						}
				}
			}
		}
	}
	
	/**
	 * Checks wether the paramater could be an simple WSDL data type.
	 */
	private boolean isSimple(Class cls) {
		// Only primitives, String and BigInteger count as simple. Boxed types such as Integer are
		// treated as complex.
		if(cls.isPrimitive()) return true;
		String type = cls.getName();
		if(type.equals("java.lang.String")) return true;
		if(type.equals("java.math.BigInteger")) return true;	
		return false;
	}	
	
	/**
	 * Walks through all elements of this Class Attribute.
	 */
	public void print(){
		if(primitive) return;
		Iterator<String> siter = setter.keySet().iterator();
		while(siter.hasNext()){
			String s = siter.next();
		}
		Iterator<ClassAttribute> citer = attributes.values().iterator();
		while(citer.hasNext()) citer.next().print();
	}

	/**
	 * Returns all ClassAttribute elements.
	 */
	public HashMap<String, ClassAttribute> getAttributes() {
		// Returns the live map, not a copy.
		return attributes;
	}

	/**
	 * Returns all Setter-Methods of this class. Key value is the element name and
	 * the value the corresponding setter-method.
	 */
	public HashMap<String, Method> getSetter() {
		return setter;
	}

	/**
	 * The actual class
	 */
	public Class getThisClass() {
		return thisClass;
	}

	public String getName() {
		return name;
	}	

	
}
