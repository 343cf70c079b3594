/*
 * Generates and compiles a web service client from a WSDL URL. create first checks for the
 * per-package client directory and does nothing if it exists. Otherwise it builds generator
 * arguments from the fields, runs WSDL2JavaBuilder.main and compiles the generated sources with
 * the system Java compiler against Axis jars. The setters only take effect if they are called
 * before create, because the arguments are read from the fields at that point.
 */
package wsdl2java;

import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.tools.ToolProvider;

public class ClientCreator {
	
	/**
	 * These values choose the --deployScope word in getWSDL2JavaArgs; any other value falls back
	 * to Application.
	 */
	public static final int APPLICATION_SCOPE = 0;
	public static final int SESSION_SCOPE = 1;
	public static final int REQUEST_SCOPE = 2;
	
	private URL wsdlURL = null;
	private String sourceOutputPath = "./";
	private String binaryOutputPath = "./";
	
	private String user = null;
	private String passWd = null;
	private boolean helperGen = true;
	private boolean verbose = true;
	private boolean serverSide = false;
	private boolean skeletonDeploy = false;
	private int deployScope = APPLICATION_SCOPE;
	private boolean testCase = false;
	private boolean allElements = false;
	private boolean namespaceIncluded = false;
	/**
	 * The compiler writes both its output and its diagnostics to this stream.
	 */
	private OutputStream outputStream = System.out;
	
	
	private String[] namespaces = null;
	private String packageName = null;
	private String[] nameSpacetoPkg = null;
	
	private String clientDirectory;
	private String outputDirectory;
	private String axisHome;
	
	
	
	public ClientCreator(URL wsdlURL, String[] namespaces, String packageName, String outputDirectory, String axisHomeDir){
		this.wsdlURL = wsdlURL;
		this.namespaces = namespaces;
		this.packageName = packageName;
		this.outputDirectory = outputDirectory;
		// e.g. "out" and "foo" give "out/client/foo/".
		this.clientDirectory = outputDirectory+File.separator+"client"+File.separator+packageName+File.separator;
		this.axisHome = axisHomeDir;
	}
	
	
	/**
	 * An existing client directory counts as already built, so the sources are not generated
	 * again. Each namespace is mapped to the package client.<packageName>.
	 */
	public void create() {
		File client = new File(this.clientDirectory);
		if (!client.exists()) {
			setNameSpaceToPkg(namespaces);
			setSourceOutputPath(outputDirectory);
			String[] args = getWSDL2JavaArgs();
			for (int i = 0; i < args.length; i++) {
			}
			WSDL2JavaBuilder.main(args);
			compile(client);
		}
	}
	
	
	private void compile(File client) {
		// Compile failures are only printed, so create still returns normally; the client
		// directory is then removed so a later call rebuilds it.
		int result = -1;
		try {
			// With axisHome "/ax" on Unix, this gives the classpath "/ax/axis.jar:/ax/jaxrpc.jar".
			String[] args = {"-classpath", axisHome+File.separator+"axis.jar"+File.pathSeparator+axisHome+File.separator+"jaxrpc.jar"};
			
			String[] temp = client.list();
			for (int i = 0; i < args.length; i++) {
			}
			File f = new File(clientDirectory+temp[0]);
			// Prefixing each entry turns the directory listing into full paths. Only the top-level
			// entries of the client directory are passed to the compiler.
			for (int i = 0; i < temp.length; i++) {
				temp[i] = clientDirectory+temp[i];
			}
			
			String[] fin = mergeStringArrays(args, temp);
			// The compiler returns 0 on success. A null input stream makes it read from System.in.
			result = ToolProvider.getSystemJavaCompiler().run(null, outputStream, outputStream, fin);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result != 0) {
			deleteClient(client);
		}
	}
	
	private void deleteClient(File client) {
		// The direct entries are removed first, because File.delete removes a directory only when
		// it is empty.
		File[] files = client.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		client.delete();
	}
	
	private void setNameSpaceToPkg(String[] nsPkg) {
		nameSpacetoPkg = nsPkg;
	}
	
	private void setSourceOutputPath(String outputPath) {
		sourceOutputPath = outputPath;
	}
	
	private void setPackageName(String pkgName) {
		packageName = pkgName;
	}
	
	private String getPackageName() {
		return packageName;
	}
	
	private String[] getWSDL2JavaArgs() {
		ArrayList<String> args = new ArrayList<String>();
		if (user != null) {
			args.add("--user");
			args.add(user);
		}
		if (passWd != null) {
			args.add("--password");
			args.add(passWd);
		}
		if (helperGen) args.add("--helperGen");
		if (verbose) args.add("--verbose");
		if (nameSpacetoPkg != null) {
			for (int i = 0; i < nameSpacetoPkg.length; i++) {
				if (nameSpacetoPkg[i] != null) {
					args.add("--NStoPkg");
					// With namespace "urn:x" and packageName "foo", this gives "urn:x=client.foo",
					// which matches the client/foo path that create checks.
					args.add(nameSpacetoPkg[i]+"="+"client."+getPackageName());
				}
			}
		}
		if (serverSide) args.add("--server-side");
		if (skeletonDeploy) args.add("--skeletonDeploy");
		if (skeletonDeploy) args.add("--skeletonDeploy");
		// The scope argument is added only for server-side or all-elements generation.
		if (serverSide || allElements) {
			args.add("--deployScope");
			switch (deployScope) {
			case APPLICATION_SCOPE: args.add("Application"); break;
			case SESSION_SCOPE: args.add("Session"); break;
			case REQUEST_SCOPE: args.add("Request"); break;
			default: args.add("Application");
			}
		}
		if (testCase) args.add("--testCase");
		if (allElements) args.add("--all");
		// The options come first, then --output with its path, and the WSDL URL comes last.
		args.add("--output");
		args.add(sourceOutputPath);
		args.add(wsdlURL.toString());
		
		String[] ret = new String[args.size()];
		return args.toArray(ret);
	}
	
	private String[] mergeStringArrays(String[] s0, String[] s1) {
		
		// For example, {"a","b"} and {"c"} give {"a","b","c"}.
		String[] ret = new String[s0.length+s1.length];
		for (int i = 0; i < ret.length; i++) {
			if (i < s0.length) ret[i] = s0[i];
			else ret[i] = s1[i-s0.length];
		}
		
		return ret;
	}
	
	
	//GET & SET
	public boolean isHelperGen() {
		return helperGen;
	}

	public void setHelperGen(boolean helperGen) {
		this.helperGen = helperGen;
	}


	public String getPassWd() {
		return passWd;
	}


	/**
	 * A non-null value adds --password and this value to the generator arguments on the next
	 * create.
	 */
	public void setPassWd(String passWd) {
		this.passWd = passWd;
	}


	public boolean isServerSide() {
		return serverSide;
	}


	public void setServerSide(boolean serverSide) {
		this.serverSide = serverSide;
	}


	public boolean isSkeletonDeploy() {
		return skeletonDeploy;
	}


	public void setSkeletonDeploy(boolean skeletonDeploy) {
		this.skeletonDeploy = skeletonDeploy;
	}


	public String getUser() {
		return user;
	}


	/**
	 * A non-null value adds --user and this name to the generator arguments on the next create.
	 */
	public void setUser(String user) {
		this.user = user;
	}


	public boolean isVerbose() {
		return verbose;
	}


	/**
	 * When true, --verbose is passed to the generator.
	 */
	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}
}
