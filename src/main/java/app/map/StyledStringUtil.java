package app.map;

import java.util.Enumeration;
import java.util.Vector;

public class StyledStringUtil {

	private StyledStringUtil() { // this is a utility class, no instances should be created
	}

	public static Vector singleton(StyledString styledString) {
		Vector vector = new Vector(1);
		vector.addElement(styledString);
		return vector;
	}

	public static Vector pair(StyledString string1, StyledString string2) {
		return formatMessage(string1, new Vector[] {
				singleton(string2)
		});
	}

	public static Vector triple(StyledString string1, StyledString string2, StyledString string3) {
		return formatMessage(string1, new Vector[] {
			singleton(string2), singleton(string3)
		});
	}

	/**
	 * Replaces {N} tags, N being one or two characters, with the pieces in params[N], and "{{"
	 * with a literal "{". With params[0] holding a plain "x" in the same style, "A {0} B" yields
	 * the single piece "A x B".
	 */
	public static Vector formatMessage(StyledString string, Vector params[]) {
		// metatag for internationalized strings, returned unformatted
		if (string.text.startsWith("${I18N")) { //$NON-NLS-1$
			return StyledStringUtil.singleton(string);
		}

		// regular limited format strings

		StringBuffer stringbuffer = new StringBuffer();
		// The capacity is only a size hint; merging usually leaves fewer elements.
		Vector vector = new Vector(2 * params.length + 1);
		int curIndex = 0;
		int beginIndex = string.text.indexOf('{');
		while (beginIndex != -1 &&
			   beginIndex < string.text.length()-1) { // last char is '{', the rest of the string would be empty anyway

			// Get string preceding the template
			// e.g. if template is "A {1} B ... {0} C" it sets current string to "A "
			stringbuffer.append(string.text.substring(curIndex, beginIndex));
			curIndex = beginIndex + 1;

			// Look for escaped char '{{'
			if (string.text.charAt(curIndex) == '{') {// {{ -> output {
				stringbuffer.append('{');
				curIndex++;
			} else {
				// Flush string in the buffer as a new styledstring
				if (stringbuffer.length() != 0) {
					appendMerged(vector, StyledString.of(stringbuffer.toString(), string.style));
					stringbuffer.setLength(0);
				}

				// Search for closing tag
				int endIndex = string.text.indexOf('}', curIndex);
				// A missing '}', an empty tag "{}" or a tag longer than two characters throws
				// IllegalArgumentException.
				if (endIndex != -1 &&
					endIndex - curIndex <= 2 &&
					endIndex != 0) {
					// Extract param name from template id
					String s2 = string.text.substring(curIndex, endIndex);
					curIndex += s2.length()+1; // skip closing curly
					int index;
					try {
						index = Integer.parseInt(s2);
					}
					catch (NumberFormatException exception) {
						throw new IllegalArgumentException("StyledStringUtil.formatMessage \"" + string + "\" tag(\"" + s2 + "\")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
					// Check arg number gets a valid value
					if (index >= 0 && index < params.length) {
						// Append parameter to vector
						appendAll(vector, params[index]);
					} else {
						throw new IllegalArgumentException("StyledStringUtil.formatMessage \"" + string + "\" param(" + index + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
				} else {
					throw new IllegalArgumentException("StyledStringUtil.formatMessage \"" + string + "\":" + curIndex); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}

			// Next iteration
			beginIndex = string.text.indexOf('{', curIndex);
		}

		// Text buffered after the last tag, such as a "{" from "{{", is flushed before the tail to
		// keep the order.
		if (stringbuffer.length() != 0) appendMerged(vector, StyledString.of(stringbuffer.toString(), string.style));

        // Append remaining string to vector
		String s1 = string.text.substring(curIndex);
		if (s1.length() != 0) {
		    appendMerged(vector, StyledString.of(s1, string.style, string.terminal));
		}
		// Propagate terminal mark to it
		else if (string.terminal && !vector.isEmpty()) {
			StyledString otherString = (StyledString) vector.lastElement();
			if (!otherString.terminal)
				vector.setElementAt( StyledString.ofTerminal(otherString.text, otherString.style),vector.size() - 1);
		}
		// If no text, use the format string, otherwise append nothing
		else if (vector.isEmpty()) {
			vector.addElement(string);
		}
		return vector;
	}
	
	static public Vector fromArray(StyledString[] styledStrings) {
		Vector<StyledString> buffer = new Vector<StyledString>(styledStrings.length);
		for (int i = 0; i < styledStrings.length; i++) {
			buffer.addElement(styledStrings[i]);
		}
		return buffer;
	}
	

	// appends all components of source, merging them with non terminal predecessors

	static public void appendAll(Vector target, Vector source) {
		if(source != null) { 
			Enumeration enumeration = source.elements();
			while (enumeration.hasMoreElements()) {
				StyledString string = (StyledString) enumeration.nextElement();
				appendMerged(target, string);
			}
		}
	}

	/**
	 * Merges only into a non-terminal last element with the identical style instance. The merged
	 * piece takes the source's terminal flag and loses muted and callback.
	 */
	public static void appendMerged(Vector target, StyledString source) {
		if (!target.isEmpty()) {
			StyledString target1 = (StyledString) target.lastElement();
			if (!target1.terminal && target1.style == source.style) {
				target.setElementAt(StyledString.of(target1.text + source.text, source.style, source.terminal), target.size() - 1);
				return;
			}
		}
		target.addElement(source);
	}

	static public StyledString[] createPair(String text0, String text1, Tag style0, Tag style1) {
		StyledString styledStrings[] = new StyledString[2];
		styledStrings[0] = StyledString.ofTerminal(text0, style0);
		styledStrings[1] = StyledString.ofTerminal(text1, style1);
		return styledStrings;
	}

	public static StyledString[] toArray(Vector styledStrings) {
		StyledString styledStrings1[] = new StyledString[styledStrings.size()];
		styledStrings.copyInto(styledStrings1);
		return styledStrings1;
	}

}
