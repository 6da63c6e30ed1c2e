/*
 * Converts between a message whose field 1 holds a byte block and an array of longs, eight bytes
 * per value. The constructor reads each value little-endian and flips its sign bit. toBlock builds
 * a PACKED_LONGS message, passing each value through LongCodec.encode before writing it.
 */
package app.directions;

import geo.LongCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

public class PackedLongs {
	private long[] values;

	public PackedLongs() {
	}

	public PackedLongs(ProtoMessage proto) {
		byte[] block = proto.getBytes(1);
		if (block == null) return;
		// Trailing bytes past a multiple of eight are dropped, and a block shorter than eight
		// bytes leaves values null.
		int count = block.length / 8;
		if (count <= 0) return;
		values = new long[count];
		int idx = 0;
		for (int i = 0; i < count; i++) {
			long bits =
				(((long) block[idx++] & 255L))
					| (((long) block[idx++] & 255L) << 8)
					| (((long) block[idx++] & 255L) << 16)
					| (((long) block[idx++] & 255L) << 24)
					| (((long) block[idx++] & 255L) << 32)
					| (((long) block[idx++] & 255) << 40)
					| (((long) block[idx++] & 255) << 48)
					| (((long) block[idx++] & 255L) << 56);
			// adding Long.MIN_VALUE flips the sign bit of the stored value
			values[i] = bits + Long.MIN_VALUE;
		}
	}

	/**
	 * Writes the least significant byte first, the same order the constructor reads.
	 */
	private void writeLong(long value, int offset, byte[] buffer) {
		for (int i = 0; i < 8; i++, offset++, value >>= 8) {
			buffer[offset] = (byte)(value & (long) 0xFF);
		}
	}

	public ProtoMessage toBlock() {
		ProtoMessage msg = new ProtoMessage(MessageDescriptors.PACKED_LONGS);
		if (values != null) {
			byte[] buffer = new byte[8 * values.length];
			for (int i = 0, idx = 0; i < values.length; i++, idx += 8) {
				writeLong(LongCodec.encode(values[i]), idx, buffer);
			}
			msg.setBytes(1, buffer);
		}
		return msg;
	}

	public long[] getValues() {
		return values;
	}
}
