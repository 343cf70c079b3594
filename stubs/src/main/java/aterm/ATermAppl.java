/*
 * Stand-in for the ATerm library's aterm.ATermAppl, the term type Pellet's loader and TBox use:
 * a function application (a name with arguments) that prints in ATerm text form, e.g.
 * and([http://x#A,some(http://x#p,http://x#B)]). Plain Java; no library behind it.
 */
package aterm;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * An application of a named function to arguments; an argument is another term, a list of
 * terms or a number.
 */
public class ATermAppl {

	private final String name;

	private final List<Object> arguments;

	/**
	 * @param name the function name (for a concept, its URI).
	 * @param arguments the arguments: ATermAppl, a List of ATermAppl, or an Integer.
	 */
	public ATermAppl(String name, Object... arguments) {
		this.name = name;
		this.arguments = Collections.unmodifiableList(Arrays.asList(arguments));
	}

	/**
	 * @return the function name.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @return the arguments.
	 */
	public List<Object> getArguments() {
		return this.arguments;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ATermAppl && ((ATermAppl) other).name.equals(this.name)
				&& ((ATermAppl) other).arguments.equals(this.arguments);
	}

	@Override
	public int hashCode() {
		return this.name.hashCode() * 31 + this.arguments.hashCode();
	}

	@Override
	public String toString() {
		if (this.arguments.isEmpty()) {
			return this.name;
		}
		StringBuilder text = new StringBuilder(this.name).append('(');
		for (int i = 0; i < this.arguments.size(); i++) {
			if (i > 0) {
				text.append(',');
			}
			Object argument = this.arguments.get(i);
			if (argument instanceof List) {
				text.append('[');
				List<?> list = (List<?>) argument;
				for (int j = 0; j < list.size(); j++) {
					text.append(j > 0 ? "," : "").append(list.get(j));
				}
				text.append(']');
			} else {
				text.append(argument);
			}
		}
		return text.append(')').toString();
	}
}
