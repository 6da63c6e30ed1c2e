/*
 * Builds a validated option description from a message and defines equality, hashing and a debug
 * string for it. fromMessage reads the id, text, type code and default value, collects one label
 * per entry of field 4 for choice options, and marks the result INVALID when the type code is
 * unknown, the choice list is empty or the default is outside the allowed range. Equality compares
 * id, text, type and default, and the choice labels only for CHOICE options. hashCode returns the
 * id alone, which agrees with equals because equal options always share an id.
 */
package app.navigation;

import proto.ProtoMessage;
import java.util.Arrays;

public class DialogOption {

    public final int id; // used as hash code
    public final String text;

    public final OptionType type;
    public final int defaultValue;
    public final String[] choices;

    private DialogOption(int id, String text, OptionType type, int defaultValue, String[] choices) {
        this.id = id;
        this.text = text;
        this.type = type;
        this.defaultValue = defaultValue;
        this.choices = choices;
    }

    public static DialogOption fromMessage(ProtoMessage msg) {
        int id = msg.getInt(1);
        int typeId = msg.getInt(3);
        int defaultValue = msg.getInt(7);

        OptionType type;
        // Ends up holding the highest allowed default value: 1 for a boolean (0 or 1), or the last
        // choice index for a choice list.
        int choiceCount;
        String[] choices;
        if (typeId == 0) {
            type = OptionType.BOOLEAN;
            choiceCount = 1;
            choices = null;
        } else if (typeId == 1) {
            type = OptionType.CHOICE;
            choiceCount = msg.getCount(4);
            if (choiceCount == 0) {
                type = OptionType.INVALID;
                choiceCount = 1;
                choices = null;
            } else {
                // Each label is field 6 of the i-th nested message in field 4.
                choices = new String[choiceCount];
                for (int i = 0; i < choices.length; i++) {
                    choices[i] = msg.getMessageAt(4, i).getString(6);
                }
                // Turns the count into the largest valid index, so three choices allow defaults 0
                // through 2.
                --choiceCount;
            }
        } else {
            type = OptionType.INVALID;
            choiceCount = 1;
            choices = null;
        }

        // Example: two choices give choiceCount 1, so a default of 2 marks the option INVALID.
        if (defaultValue < 0 || defaultValue > choiceCount) {
            type = OptionType.INVALID;
        }

        return new DialogOption(id, msg.getString(2), type, defaultValue, choices);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof DialogOption) {
            DialogOption opt = (DialogOption) obj;
            return opt.id == id &&
                    opt.text.equals(text) &&
                    opt.type == type &&
                    opt.defaultValue == defaultValue &&
                    (type != OptionType.CHOICE || Arrays.equals(opt.choices, choices));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder("[option ");
        ret.append("id=").append(id).append(", ");
        ret.append("text=").append(text).append(", ");
        ret.append("type=");
        if (type == OptionType.BOOLEAN) {
            ret.append("boolean");
        } else if (type == OptionType.CHOICE) {
            ret.append("choice");
        } else if (type == OptionType.INVALID) {
            ret.append("invalid");
        }
        ret.append(", ");
        ret.append("default=").append(defaultValue);
        // Only CHOICE options reach this loop, and they always carry a non-null label array.
        if (type == OptionType.CHOICE) {
            ret.append(", choices={ ");
            for (String choice : choices) {
                ret.append(choice).append(" ");
            }
            ret.append("}");
        }
        ret.append(")");
        return ret.toString();
    }
}
