package de.dfki.s2m2de.service;

import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What a matcher sees of a service: its concepts and its texts, each under a
 * scope (e.g. "input", "output"; "inputDef", "outputDef", "description").
 */
public class ServiceView {

	private final URI service;

	private final URL source;

	private final Map<String, Set<URI>> concepts;

	private final Map<String, List<String>> literals;

	/**
	 * @param service
	 *            the service's URI.
	 * @param source
	 *            the document the service was read from.
	 * @param concepts
	 *            the concepts by scope.
	 * @param literals
	 *            the texts by scope.
	 */
	public ServiceView(URI service, URL source, Map<String, Set<URI>> concepts,
			Map<String, List<String>> literals) {
		this.service = service;
		this.source = source;
		this.concepts = concepts;
		this.literals = literals;
	}

	/**
	 * @param scope
	 *            a scope.
	 * @return the concepts of the scope (empty if none).
	 */
	public Set<URI> getConcepts(String scope) {
		Set<URI> result = this.concepts.get(scope);
		return result == null ? Collections.<URI> emptySet() : result;
	}

	/**
	 * @param scope
	 *            a scope.
	 * @return the texts of the scope (empty if none).
	 */
	public List<String> getLiterals(String scope) {
		List<String> result = this.literals.get(scope);
		return result == null ? Collections.<String> emptyList() : result;
	}

	/**
	 * @return the service's URI.
	 */
	public URI getServiceUri() {
		return this.service;
	}

	/**
	 * @return the document the service was read from.
	 */
	public URL getSource() {
		return this.source;
	}
}
