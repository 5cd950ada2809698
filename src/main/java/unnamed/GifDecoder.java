package unnamed;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Decodes the frames of a GIF (87a/89a) for TypegifView: LZW image data, global and local colour
 * tables, interlacing, transparency, frame delays and the disposal methods. Every frame is drawn
 * onto the logical screen and kept as a full-size Bitmap. A stream that breaks off keeps the frames
 * decoded before the break.
 */
public class GifDecoder {

	/**
	 * LZW codes are at most 12 bits, so the dictionary never exceeds 4096 entries.
	 */
	private static final int MAX_CODES = 4096;

	private final ArrayList frames = new ArrayList();
	private final ArrayList delays = new ArrayList();
	private int current = 0;

	private byte[] data;
	private int pos;

	public GifDecoder() {
	}

	public void load(InputStream is) {
		frames.clear();
		delays.clear();
		current = 0;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// The whole stream is buffered because decoding indexes data by position.
			while ((n = is.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			is.close();
			data = out.toByteArray();
			pos = 0;
			readFrames();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			// A truncated or malformed stream: the frames read so far stay.
			e.printStackTrace();
		}
		// The raw bytes are dropped; only frames and delays are kept.
		data = null;
	}

	public Bitmap getFirstFrame() {
		current = 0;
		return frames.isEmpty() ? null : (Bitmap) frames.get(0);
	}

	/**
	 * The frame after the one last returned; after the last frame the animation starts over.
	 */
	public Bitmap getNextFrame() {
		if (frames.isEmpty()) {
			return null;
		}
		// Wraps to 0 after the last frame. With one frame, the same bitmap always comes back.
		current = (current + 1) % frames.size();
		return (Bitmap) frames.get(current);
	}

	/**
	 * Milliseconds the frame last returned is shown; a GIF delay of 0 counts as 100 ms.
	 */
	public int getDelay() {
		if (delays.isEmpty()) {
			return 100;
		}
		int delay = ((Integer) delays.get(current)).intValue();
		return delay > 0 ? delay : 100;
	}

	private int readByte() {
		// Masked to 0..255. Reading past the end throws, which load treats as a cut-off stream.
		return data[pos++] & 0xff;
	}

	private int readShort() {
		// Little-endian: the bytes 0x40 0x01 give 320.
		return readByte() | (readByte() << 8);
	}

	private int[] readColorTable(int size) {
		int[] table = new int[size];
		for (int i = 0; i < size; i++) {
			// Entries are always opaque. Transparency comes from skipping the transparent index,
			// not from alpha.
			table[i] = 0xff000000 | (readByte() << 16) | (readByte() << 8) | readByte();
		}
		return table;
	}

	private void skipBlocks() {
		int size;
		while ((size = readByte()) > 0) {
			// Each sub-block is a length byte followed by that many bytes; a zero length ends the
			// chain.
			pos += size;
		}
	}

	private void readFrames() {
		String signature = new String(data, 0, 6);
		if (!signature.startsWith("GIF")) {
			throw new IllegalArgumentException("not a GIF: " + signature);
		}
		pos = 6;
		int width = readShort();
		int height = readShort();
		int packed = readByte();
		readByte(); // background colour index
		readByte(); // pixel aspect ratio
		// The table size is 2 << n for the low 3 bits n: n=7 gives 256 colours, n=0 gives 2.
		int[] globalTable = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : null;
		// The screen persists across frames, so each image draws over the previous composite.
		int[] screen = new int[width * height];
		int[] saved = null;
		int delay = 0, disposal = 0, transparent = -1;
		int lastDisposal = 0, lastX = 0, lastY = 0, lastW = 0, lastH = 0;
		while (true) {
			int block = readByte();
			if (block == 0x21) {
				int label = readByte();
				if (label == 0xf9) {
					readByte(); // block size (4)
					int flags = readByte();
					disposal = (flags >> 2) & 7;
					// GIF delays are in hundredths of a second, so 10 becomes 100 ms.
					delay = readShort() * 10;
					int index = readByte();
					// The index counts only when the transparency flag is set. -1 never matches a
					// decoded index.
					transparent = (flags & 1) != 0 ? index : -1;
					readByte(); // terminator
				} else {
					skipBlocks();
				}
			} else if (block == 0x2c) {
				int x = readShort(), y = readShort(), w = readShort(), h = readShort();
				int flags = readByte();
				int[] table = (flags & 0x80) != 0 ? readColorTable(2 << (flags & 7)) : globalTable;
				boolean interlaced = (flags & 0x40) != 0;
				// Undo the previous frame as its disposal method asks.
				if (lastDisposal == 2) {
					// Restore to background: the area becomes transparent.
					for (int row = lastY; row < Math.min(lastY + lastH, height); row++) {
						for (int col = lastX; col < Math.min(lastX + lastW, width); col++) {
							screen[row * width + col] = 0;
						}
					}
				} else if (lastDisposal == 3 && saved != null) {
					System.arraycopy(saved, 0, screen, 0, screen.length);
				}
				// Saved before drawing, so disposal 3 later restores the screen as it was before
				// this image.
				if (disposal == 3) {
					saved = screen.clone();
				}
				// Always w*h entries; if the data ends early, the rest stay index 0.
				byte[] pixels = decodeLzw(w * h);
				for (int i = 0; i < h; i++) {
					int row = interlaced ? interlacedRow(i, h) : i;
					int line = y + row;
					// Rows and columns beyond the logical screen are clipped.
					if (line >= height) {
						continue;
					}
					for (int j = 0; j < w; j++) {
						int index = pixels[i * w + j] & 0xff;
						// Indices outside the table, or no table at all, leave the screen pixel as
						// it was.
						if (index != transparent && x + j < width && table != null && index < table.length) {
							screen[line * width + x + j] = table[index];
						}
					}
				}
				// Every frame is a full-screen bitmap, costing width*height*4 bytes each.
				frames.add(Bitmap.createBitmap(screen, width, height, Bitmap.Config.ARGB_8888));
				delays.add(Integer.valueOf(delay));
				lastDisposal = disposal;
				lastX = x;
				lastY = y;
				lastW = w;
				lastH = h;
				// Graphic-control values apply to one image only, so the next image starts from
				// the defaults.
				delay = 0;
				disposal = 0;
				transparent = -1;
			} else {
				// 0x3b is the trailer; anything else cannot be read on.
				return;
			}
		}
	}

	/** The image row of the i-th stored row: passes 0/8, 4/8, 2/4, 1/2. */
	private static int interlacedRow(int i, int h) {
		// For h=10: pass 1 gives rows 0,8 (2), pass 2 row 4 (1), pass 3 rows 2,6 (2), pass 4 the
		// five odd rows.
		int pass1 = (h + 7) / 8;
		int pass2 = (h + 3) / 8;
		int pass3 = (h + 1) / 4;
		if (i < pass1) {
			return i * 8;
		}
		i -= pass1;
		if (i < pass2) {
			return 4 + i * 8;
		}
		i -= pass2;
		if (i < pass3) {
			return 2 + i * 4;
		}
		return 1 + (i - pass3) * 2;
	}

	/** Reads the LZW minimum code size and the image's data sub-blocks; gives count colour indices. */
	private byte[] decodeLzw(int count) {
		int minCodeSize = readByte();
		ByteArrayOutputStream blocks = new ByteArrayOutputStream();
		int size;
		while ((size = readByte()) > 0) {
			// A cut-off sub-block throws, so load keeps only the frames finished before it.
			if (pos + size > data.length) {
				throw new ArrayIndexOutOfBoundsException("image data cut off");
			}
			blocks.write(data, pos, size);
			pos += size;
		}
		byte[] in = blocks.toByteArray();
		byte[] out = new byte[count];
		short[] prefix = new short[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES + 1];
		int clear = 1 << minCodeSize;
		int end = clear + 1;
		for (int i = 0; i < clear; i++) {
			suffix[i] = (byte) i;
		}
		// Codes start one bit wider than the minimum: size 2 gives 3-bit codes, with clear at 4
		// and end at 5.
		int codeSize = minCodeSize + 1;
		int next = clear + 2;
		int old = -1;
		int first = 0;
		int bits = 0, bitCount = 0, inPos = 0, outPos = 0;
		while (outPos < count) {
			while (bitCount < codeSize && inPos < in.length) {
				// Bits are packed least-significant first, so new bytes go above the bits already
				// held.
				bits |= (in[inPos++] & 0xff) << bitCount;
				bitCount += 8;
			}
			// Data ran out mid-code, so the remaining pixels stay 0.
			if (bitCount < codeSize) {
				break;
			}
			int code = bits & ((1 << codeSize) - 1);
			bits >>>= codeSize;
			bitCount -= codeSize;
			if (code == clear) {
				codeSize = minCodeSize + 1;
				next = clear + 2;
				old = -1;
				continue;
			}
			if (code == end) {
				break;
			}
			// The first code after a clear is a literal and adds no dictionary entry.
			if (old == -1) {
				out[outPos++] = suffix[code];
				old = code;
				first = code;
				continue;
			}
			int top = 0;
			int inCode = code;
			// A code not yet in the table decodes as the previous string plus that string's first
			// character.
			if (code >= next) {
				stack[top++] = (byte) first;
				code = old;
			}
			// Walks the prefix chain backwards, so the stack holds the string reversed.
			while (code >= clear) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xff;
			stack[top++] = (byte) first;
			while (top > 0 && outPos < count) {
				out[outPos++] = stack[--top];
			}
			// Once 4096 entries exist, codes decode without adding entries until the next clear.
			if (next < MAX_CODES) {
				prefix[next] = (short) old;
				suffix[next] = (byte) first;
				next++;
				// The code width grows when next reaches the current range, capped at 12 bits.
				if (next == (1 << codeSize) && codeSize < 12) {
					codeSize++;
				}
			}
			// old keeps the received code, not the one substituted above.
			old = inCode;
		}
		return out;
	}
}
