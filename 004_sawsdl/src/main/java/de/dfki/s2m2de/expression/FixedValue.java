package de.dfki.s2m2de.expression;

import org.w3c.dom.Element;

/**
 * A constant, whatever the pair.
 * 
 * @param <T>
 *            the type of the value.
 */
public class FixedValue<T> extends Expression<Object, T> {

	private final T value;

	/**
	 * @param value
	 *            the constant.
	 */
	public FixedValue(T value) {
		this.value = value;
	}

	@Override
	public T evaluate(Object request, Object offer) {
		return this.value;
	}

	@Override
	protected void decompileAttributes(Element element) {
		element.setAttribute("value", String.valueOf(this.value));
	}
}
