/*
 * Orders StepInstruction objects by text length, longest first, casting both raw Comparator
 * arguments; lengths 3 and 7 give 4.
 */
package app.navigation;

import java.util.Comparator;

final class NameLengthComparator implements Comparator {
    public int compareByLength(StepInstruction insn1, StepInstruction insn2) {
        return insn2.getText().length() - insn1.getText().length();
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        return compareByLength((StepInstruction) arg0, (StepInstruction) arg1);
    }

}
