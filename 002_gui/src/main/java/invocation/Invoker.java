package invocation;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;

import parser.SimpleTypeLookupTable;

import types.Binding;
import types.OperationList;
import types.Port;
import types.PortType;
import types.Service;
import types.WsdlFile;

/**
 * Main class for invocation of WSDL operations.
 */
public class Invoker {
	
	/* The Lookup table for primitive types */
	private SimpleTypeLookupTable lookup;

	/* The parsed wsdl file */
	private WsdlFile wsdl;
	
	/* The port of the Service */
	private Port port;
	
	/* The Service */
	private Service service;
	
	/* The binding of the port */
	private Binding binding;
	
	/* Port Type */
	private PortType portType;

	/* Selected operation */
	private String operation;
	
	/* Location of the service */
	private URL endpointAddress;
	
	/* The local port instance, in origin the binding stub object */
	private Object portInstance;
	
	/* Parameter for the operation (might be several object 
	   because of complex types */
	private Object[] operationParameter;
	
	/* Package prefix of all clientclasses */
	private String	packagePrefix = "client";
	
	/* The actual path of the client classes */
	private String clientPath;
	
	/* A String to indicate the file as locatorclass */
	final String loc = "Locator";
	
	
	/**
	 * Creates an new Invoker Object, to invoke a single Operation.
	 */
	public Invoker(SimpleTypeLookupTable table, WsdlFile parsedWsdl, String serviceName, String portName, URL address, String packageName, String path) {
		// serviceName, portName, the port's binding and its port type must all exist in the parsed
		// WSDL, since each lookup feeds the next.
		lookup = table;
		wsdl = parsedWsdl;
		service = wsdl.getServicelist().get(serviceName);
		port = service.get(portName);
		binding = wsdl.getBindings().get(port.getBinding());		
		portType = wsdl.getPorttypelist().get(binding.getPortType());
		endpointAddress = address;
		packagePrefix = packageName;
		clientPath = path;
	}
	
	/**
	 * Loads the Locator class from the client path.
	 */
	private Class getServiceLocatorClass(){
		String classNameasPath = clientPath +File.separator;
		String fileName = getLocatorFile().getName();
		// Strips the extension, e.g. EchoServiceLocator.class gives EchoServiceLocator.
		int pnt = fileName.lastIndexOf(".");
		fileName = fileName.substring(0,pnt);	
		// The class is loaded by its full name under packagePrefix from the clientPath root.
		String className = packagePrefix + "." + fileName;
		try{
			URL classURL = new File(classNameasPath).toURL();
			// A new loader is made on every call, so classes from different calls are distinct
			// Class objects.
			URLClassLoader cl = new URLClassLoader(new URL[]{classURL});
			Class locator = Class.forName(className, true, cl);
			return locator;
		} catch (ClassNotFoundException cnfex) {
			cnfex.printStackTrace();
			return null;
		} catch (MalformedURLException mue) {
			mue.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Creates the port instance through the locator and returns its
	 * BindingStub class.
	 */
	private Class getBindingStubClass(Class locator) {
		Class[] urlParameter = new Class[1];
		urlParameter[0] = URL.class;
		
		try{
			URL url = new URL(endpointAddress.getProtocol(), endpointAddress.getHost(), endpointAddress.getPort()+1, endpointAddress.getFile());
		    // The locator method is "get" plus the WSDL port name and takes a URL, e.g. port
		    // EchoPort gives getEchoPort(URL).
		    Method getPortMethod = locator.getMethod("get"+ port.getName(), urlParameter);
		    Object[] urlValueObj = new Object[1];
		    urlValueObj[0] = endpointAddress;
			// As a side effect this replaces portInstance, which invoke later calls into.
			portInstance = getPortMethod.invoke(locator.newInstance(), urlValueObj);
			Class bindingStub =  portInstance.getClass();
			return bindingStub;
		} catch (NoSuchMethodException nsmex) {
			nsmex.printStackTrace();
			return null;
		} catch (InstantiationException inex) {
			inex.printStackTrace();
			return null;
		} catch (IllegalAccessException iaex) {
			iaex.printStackTrace();
			return null;
		} catch (InvocationTargetException itex) {
			itex.printStackTrace();
			return null;
		} catch (MalformedURLException mfu) {
			mfu.printStackTrace();
			return null;
		}	
	}
	
	/**
	 * Returns all WSDL-Operations.
	 */
	private HashMap<String, Method> getOperationMethods(Class bindingStub){
		HashMap<String, Method> methodMap = new HashMap<String, Method>();	
		Method[] bindingStubMethods = bindingStub.getMethods();
		OperationList wsdlOperations = portType.getOperationlist();
		for(int i=0; i<bindingStubMethods.length;i++){
			String methodName = bindingStubMethods[i].getName();
			// Only stub methods whose names match a WSDL operation are kept. For overloads, the
			// last one seen wins.
			if(wsdlOperations.getOperation(methodName) != null)
				methodMap.put(methodName, bindingStubMethods[i]);
		}
		return methodMap;
	}
	
	/**
	 * Returns the operation returnType for method method.
	 */
	private String getReturnType(Method method){
		return method.getReturnType().getName();
	}
	
	/**
	 * Gets the type of the input parameters.
	 */
	private Class[] getInputParameterClasses(Method method){
		return method.getParameterTypes();
	}
	
	/**
	 * Returns the invoked operation.
	 */
	public String getOperation() {
		return operation;
	}

	/**
	 * Sets the operation choose by the user.
	 */
	public void setOperation(String operation) {
		this.operation = operation;
	}
	
	/**
	 * Creates an instance of a simple type from its string value
	 */
	private Object getSimpleInstance(String type, String value){
		// Only the type names "string", "integer", "positiveInteger" and "int" are handled. Any other
		// type gives null. A number must parse as a decimal number, otherwise NumberFormatException
		// is thrown.
		if(type.equals("string"))
			return new String(value);
		if(type.equals("positiveInteger"))
			return new org.apache.axis.types.PositiveInteger(value);
		if(type.equals("integer"))
			return new BigInteger(value);
		if(type.equals("int"))
			return Integer.valueOf(value);
		return null;
	}

	/**
	 * Creates an instance of the parameterClass
	 */
	private Object createInstance(ClassAttribute atr, InvokationParameter par){
		try {
			// The parameter class needs an accessible no-argument constructor. Otherwise the
			// failure is printed and null is returned.
			Object instance = atr.getThisClass().newInstance();
			
			/* Do for all elements of this parameter */
			for(int i=0; i<par.getParameterElements().size(); i++){
				InvokationParameter parameter = par.getParameterElements().get(i);
				String parameterName = parameter.getName();
				// The element name must equal a setter key from ClassAttribute, e.g. element
				// fooBar for setFooBar.
				Method setter = atr.getSetter().get(parameterName);
				Object parameterInstance = null;
				if(parameter.isComplex()) {
					Class[] setterParameter = setter.getParameterTypes();
					for(int j=0; j<setterParameter.length; j++) {
						if(setterParameter[j].isArray()) {
							// The component key is built as in ClassAttribute, e.g. Item gives
							// item.
							String parameterType = setterParameter[j].getComponentType().getSimpleName();
							parameterType = parameterType.substring(0, 1).toLowerCase() + parameterType.substring(1, parameterType.length());
							ClassAttribute arrayComponentClass = atr.getAttributes().get(parameterType);
							// Without a matching attribute the setter is not called, and the field
							// keeps its default.
							if(arrayComponentClass != null ) {
								// There is one array slot per sub-element, filled in list order; an element of
								// the component type (e.g. item) is itself a slot, and so is each sibling of its name.
								ArrayList<InvokationParameter> slots = parameter.getParameterElements();
								if(parameterType.equalsIgnoreCase(parameter.getType())) {
									slots = new ArrayList<InvokationParameter>();
									for(int k=0; k<par.getParameterElements().size(); k++)
										if(par.getParameterElements().get(k).getName().equals(parameterName))
											slots.add(par.getParameterElements().get(k));
								}
								Object array = Array.newInstance(setterParameter[j].getComponentType(), slots.size());
								for(int k=0; k<slots.size(); k++) {
									parameterInstance = createInstance(arrayComponentClass, slots.get(k));
									Array.set(array, k, parameterInstance);
								}
								Object[] setterArguments = new Object[1];
								setterArguments[0] = array;
								setter.invoke(instance, setterArguments);
							}
						} else {
							// Setters that take an enum are skipped for complex elements.
							if(!setterParameter[j].isEnum()) {
								// The nested attribute is found by the setter's parameter type, keyed as in
								// ClassAttribute (e.g. Book gives book), whatever the case of the declared type.
								String key = setterParameter[j].getSimpleName();
								parameterInstance = createInstance(atr.getAttributes().get(key.substring(0, 1).toLowerCase() + key.substring(1)), parameter);
								Object[] setterArguments = new Object[1];
								setterArguments[0] = parameterInstance;
								setter.invoke(instance, setterArguments);
							}
						}
					}
				} else {
					parameterInstance = getSimpleInstance(parameter.getType(), parameter.getValue());
					Object[] setterArguments = new Object[1];
					setterArguments[0] = parameterInstance;
					setter.invoke(instance, setterArguments);
				}

			}
			return instance;
		} catch (IllegalAccessException iaex) {
			iaex.printStackTrace();
			return null;
		} catch (InstantiationException inex) {
			inex.printStackTrace();
			return null;
		} catch (InvocationTargetException itex) {
			itex.printStackTrace();
			return null;
		}
	}
		
	/**
	 * Creates a ClassAttribute for each input parameter of the operation
	 * and returns them as an ArrayList.
	 */
	private ArrayList<ClassAttribute> getParameterClass(){
		// Each call reloads the locator and recreates portInstance.
		Class loc = getServiceLocatorClass();
		Class stub = getBindingStubClass(loc);
		HashMap<String, Method> ops = getOperationMethods(stub);	
		Method operatn = ops.get(operation);
		Class[] inParameter = getInputParameterClasses(operatn);
		
		ArrayList<ClassAttribute> atrList = new ArrayList<ClassAttribute>();
		for(int i=0; i<inParameter.length; i++){
			atrList.add(new ClassAttribute(inParameter[i]));
		}
		return atrList;
	}
	
	/**
	 * Is needed in case of complex arguments of datatypes.
	 */
	public void setParameter(ArrayList<InvokationParameter> parameterList){
		ArrayList<Object> parameterObjects = new ArrayList<Object>();
		ArrayList<ClassAttribute> classAttributes = getParameterClass();
		for (int i=0; i<parameterList.size(); i++) {
			InvokationParameter parameter = parameterList.get(i);
			if (parameter.isComplex()) {
				ClassAttribute attribute = null;
				for (int j=0; j<classAttributes.size(); j++) {
					// The first operation parameter class whose simple name equals the type,
					// ignoring case, is used. With no match nothing is added, so later arguments
					// move up one position.
					if (classAttributes.get(j).getThisClass().getSimpleName().equalsIgnoreCase(parameter.getType())) {
						attribute = classAttributes.get(j);
						break;
					}
				}
				if (attribute != null) {
					Object attributeInstance = createInstance(attribute, parameter);
					parameterObjects.add(attributeInstance);
				}
			} else {
				Object simpleInstance = getSimpleInstance(parameter.getType(), parameter.getValue());
				parameterObjects.add(simpleInstance);
			}			
		}
		// Argument order follows parameterList and must match the operation method's parameter
		// order.
		operationParameter = parameterObjects.toArray();
	}
	
	public Object invoke(){		
		// portInstance is only set by getParameterClass, so setParameter (or test) must run before
		// invoke.
		HashMap<String, Method> operations = getOperationMethods(portInstance.getClass());
		Method method = operations.get(operation);
		try {
			// Operations without output return null, and so do failures, so null alone does not
			// tell them apart.
			if(portType.getOperation(operation).getOutput()!=null){
				Object returnValue = method.invoke(portInstance,operationParameter);
				return returnValue;
			} else {
				method.invoke(portInstance, operationParameter);
				return null;
			}
		} catch (IllegalAccessException iaex) {
			iaex.printStackTrace();
			return null;
		} catch (InvocationTargetException itex) {
			itex.printStackTrace();
			// Prints every cause in the chain, so the remote or underlying error shows up.
			for(Throwable thrw = itex.getCause(); thrw != null; thrw = thrw.getCause())
				thrw.printStackTrace();
			
			return null;
		}
	}

	/**
	 * Just for testing.
	 */
	public void test(ArrayList<InvokationParameter> inPar){
		ArrayList<ClassAttribute> atrList = getParameterClass();
		for(int j=0; j<atrList.size(); j++){
			atrList.get(j).print();
		}
		setParameter(inPar);
		for(int i=0; i<operationParameter.length;i++){
			Object obj = operationParameter[i];
			printValues(obj);
		}
		Object resp = invoke();
		printValues(resp);
	}
	
	/**
	 * Searches the client package directory for the file which could be
	 * the Locator-File of the service.
	 */
	private File getLocatorFile() {
		String classNameasPath = clientPath +File.separator;
		
		// split takes a regular expression, so the dot is escaped. A plain "." would match every
		// character. For example, client.echo becomes client/echo.
		String point = "\\.";
		String[] tmp = packagePrefix.split(point);
		String packageasPath = tmp[0];
		for(int j=1; j<tmp.length; j++){
			packageasPath += File.separator+ tmp[j]; 
		}
		
		File dirFile = new File(classNameasPath+packageasPath);
		String[] fileList = dirFile.list();
		// Returns the first file whose name contains both "Locator" and the service name.
		for(int i=0; i<fileList.length; i++){
			if(fileList[i].contains(loc))
				if(fileList[i].contains(service.getName()))
					return new File(fileList[i]);
		}
		return null;
	}
	
	private ArrayList<Method> getGetter(Object obj) {
		ArrayList<Method> getter = new ArrayList<Method>();
		if(obj == null)
			return getter;
		Class cls = obj.getClass();
		Method[] mthds =cls.getMethods();
		for(int i=0; i<mthds.length; i++){			
			// Any no-argument method whose name contains "get" is kept, including getClass.
			if (mthds[i].getName().contains("get") && mthds[i].getParameterTypes().length == 0){
				getter.add(mthds[i]);
			}
		}
		return getter;
	}
	private void printValues(Object obj){
		try {
		// A null argument array invokes the getters with no arguments.
		Object[] nll = null;
		ArrayList<Method> getter = getGetter(obj);
		for(int j=0; j<getter.size(); j++){
			Method get = getter.get(j);
			// Only non-simple return types are followed. Names containing Annotation, Class, Type
			// or Constructor are skipped, which among others keeps getClass out of the walk.
			if(!get.getReturnType().isPrimitive() && !get.getReturnType().getSimpleName().equals("String") && !get.getReturnType().getSimpleName().equals("BigInteger")){
				if(get.getName().contains("Annotation")){
					int u =0;
				}
				else if (get.getName().contains("Class")){
					int u =0;					
				}
				else if (get.getName().contains("Type")){
					int u =0;				
				}
				else if (get.getName().contains("Constructor")){
					int u =0;				
				}
				else{
					Object subObj = get.invoke(obj, nll);
					if(get.getReturnType().isArray()){
						int length = Array.getLength(subObj);
						for(int i=0; i<length; i++){
							printValues(Array.get(subObj, i));
						}
					}
					else{
						printValues(subObj);
					}
				}
			}
		}
		} catch (IllegalAccessException iaex) {
			iaex.printStackTrace();
		}
		catch (InvocationTargetException itex) {
			itex.printStackTrace();			
		}
	}
	
}
