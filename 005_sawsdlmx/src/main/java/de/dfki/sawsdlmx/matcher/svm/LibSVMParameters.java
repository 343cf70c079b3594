package de.dfki.sawsdlmx.matcher.svm;

import libsvm.svm_parameter;

/**
 * Parameters of a libsvm C-SVC with a radial basis function kernel: the cost C
 * and the kernel width gamma.
 */
public class LibSVMParameters extends AbstractSVMParameters
{

	/** Name of the cost of a misclassification. */
	public static final String C = "C";

	/** Name of the width parameter of the RBF kernel. */
	public static final String GAMMA = "gamma";

	/**
	 * @return the parameters C = 1 (libsvm's default) and gamma = 1.
	 */
	public static LibSVMParameters createDefault()
	{
		return createDefault(1.0, 1.0);
	}

	/**
	 * @param C the cost of a misclassification.
	 * @param gamma the width parameter of the RBF kernel.
	 * @return the parameters.
	 */
	public static LibSVMParameters createDefault(double C, double gamma)
	{
		LibSVMParameters parameters = new LibSVMParameters();
		parameters.set(LibSVMParameters.C, Double.toString(C));
		parameters.set(LibSVMParameters.GAMMA, Double.toString(gamma));
		return parameters;
	}

	/**
	 * @return these parameters in libsvm's form, with libsvm's defaults for the others.
	 */
	public svm_parameter toSvmParameter()
	{
		svm_parameter parameter = new svm_parameter();
		parameter.svm_type = svm_parameter.C_SVC;
		parameter.kernel_type = svm_parameter.RBF;
		parameter.C = Double.parseDouble(get(C));
		parameter.gamma = Double.parseDouble(get(GAMMA));
		parameter.cache_size = 100;
		parameter.eps = 1e-3;
		parameter.shrinking = 1;
		return parameter;
	}
}
