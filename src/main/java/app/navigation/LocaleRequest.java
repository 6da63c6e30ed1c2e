/*
 * Requests localized dialog options, writing only a zero length as the body, and decodes each
 * answer entry into a DialogOption. The options are stored through LocalizedOptions.reset only
 * when the default locale still equals the one captured at write time; otherwise read returns
 * false.
 */
package app.navigation;

import proto.ProtoCodec;
import proto.ProtoMessage;
import net.Request;
import proto.descriptors.MessageDescriptors;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Locale;

class LocaleRequest extends Request {
	private Locale locale = null;

	@Override
	public void write(DataOutput out) throws IOException {
		out.writeInt(0);
		// Captured here so read can compare. If read runs without a prior write, locale is null,
		// the comparison fails and the answer is dropped.
		locale = Locale.getDefault();
	}

	@Override
	public boolean read(DataInput in) throws IOException {
		ProtoMessage protoRes = ProtoCodec.read(MessageDescriptors.localeDescriptor, in);
		int count = protoRes.getCount(1);
		DialogOption[] res = new DialogOption[count];
		for (int i = 0; i < count; i++) {
			ProtoMessage bundle = protoRes.getMessage(1, i);
			res[i] = DialogOption.fromMessage(bundle);
		}
		// Results only apply if the locale has not changed since the request was sent
		Locale current = Locale.getDefault();
		if (!current.equals(locale)) {
			return false;
		}

		LocalizedOptions.reset(locale, res);
		return true;
	}

	@Override
	public int getType() {
		return 43;
	}
}
