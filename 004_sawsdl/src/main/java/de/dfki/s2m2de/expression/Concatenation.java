package de.dfki.s2m2de.expression;

import de.dfki.s2m2de.textsim.IndexException;
import de.dfki.s2m2de.textsim.TextSimilarityMeasure;

import java.util.Collection;

import org.w3c.dom.Element;

/**
 * Joins the texts of each side with spaces and compares the two results with a
 * text similarity measure.
 */
public class Concatenation extends Expression<Collection<String>, Double> {

	private final TextSimilarityMeasure measure;

	/**
	 * @param measure
	 *            the text similarity measure.
	 */
	public Concatenation(TextSimilarityMeasure measure) {
		this.measure = measure;
	}

	@Override
	public Double evaluate(Collection<String> request,
			Collection<String> offer) throws ExpressionEvaluationException {
		try {
			return this.measure.computeSimilarity(String.join(" ", request).trim(),
					String.join(" ", offer).trim());
		} catch (IndexException e) {
			throw new ExpressionEvaluationException(
					"Unable to compute the text similarity.", e);
		}
	}

	@Override
	protected void decompileAttributes(Element element) {
		element.setAttribute("measure", this.measure.getClass().getSimpleName());
	}
}
