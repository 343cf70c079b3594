package types;

import matcher.NameTokens;
import matcher.StopWords;

/**
 * A WSDL operation: the local names of its input, output and fault messages (null where the
 * operation has none).
 */
public class Operation extends NamedNode {

	private String input;
	private String output;
	private String fault;
	private NodeIdentifier inputId;
	private NodeIdentifier outputId;

	/**
	 * @param name the local name of the operation
	 * @param id the identifier of the operation node
	 * @param input the input message, or null
	 * @param inputId the identifier of the input message, or null
	 * @param output the output message, or null
	 * @param outputId the identifier of the output message, or null
	 * @param fault the (first) fault message, or null
	 */
	public Operation(String name, NodeIdentifier id, String input, NodeIdentifier inputId, String output, NodeIdentifier outputId, String fault) {
		super(name, id);
		this.input = input;
		this.inputId = inputId;
		this.output = output;
		this.outputId = outputId;
		this.fault = fault;
	}

	public String getInput() {
		return input;
	}

	public String getOutput() {
		return output;
	}

	public String getFault() {
		return fault;
	}

	public NodeIdentifier getInputId() {
		return inputId;
	}

	public NodeIdentifier getOutputId() {
		return outputId;
	}

	/**
	 * @return the words of the operation name, without stop words
	 */
	public NameTokens getToken() {
		return new NameTokens(getName(), new StopWords());
	}
}
