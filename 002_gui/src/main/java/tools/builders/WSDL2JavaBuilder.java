package tools.builders;

import java.lang.reflect.Field;
import java.util.List;

import org.apache.axis.utils.CLArgsParser;
import org.apache.axis.utils.CLOption;
import org.apache.axis.utils.CLOptionDescriptor;
import org.apache.axis.wsdl.WSDL2Java;
import org.apache.axis.wsdl.gen.WSDL2;

/**
 * Runs Axis WSDL2Java inside the running program: the same options and generation as
 * WSDL2Java.main, but errors come back as exceptions instead of ending the JVM.
 */
public class WSDL2JavaBuilder {

	/**
	 * Generates the client classes for a WSDL file.
	 *
	 * @param args WSDL2Java options followed by the WSDL URI, e.g. {"-o/tmp/out", "-pclient", "x.wsdl"}
	 * @throws Exception if the options are wrong or the generation fails
	 */
	public static void main(String[] args) throws Exception {
		new Generator().generate(args);
	}

	/* WSDL2Java without its System.exit calls */
	private static class Generator extends WSDL2Java {

		void generate(String[] args) throws Exception {
			// all options (WSDL2's field, which WSDL2Java's own static options hide here)
			Field all = WSDL2.class.getDeclaredField("options");
			all.setAccessible(true);
			CLArgsParser argsParser = new CLArgsParser(args, (CLOptionDescriptor[]) all.get(this));
			if (argsParser.getErrorString() != null) {
				throw new IllegalArgumentException("WSDL2Java: " + argsParser.getErrorString());
			}
			List<?> clOptions = argsParser.getArguments();
			for (int i = 0; i < clOptions.size(); i++) {
				parseOption((CLOption) clOptions.get(i));
			}
			validateOptions();
			parser.run(wsdlURI);
		}

		@Override
		protected void printUsage() {
			throw new IllegalArgumentException("WSDL2Java: wrong options; usage: [options] WSDL-URI");
		}
	}
}
