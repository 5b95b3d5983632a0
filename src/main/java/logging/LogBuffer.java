/*
 * Collects log strings in a lock-free queue with a running character count. It then copies them in
 * order through a fixed char buffer into up to two writers. writeTo leaves the entries in place,
 * and only clear removes them.
 */
package logging;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class LogBuffer implements Iterable<String> {

	public ConcurrentLinkedQueue<String> messages = null;
	public AtomicInteger totalLength = null;

	public LogBuffer() {
		messages = new ConcurrentLinkedQueue<String>();
		totalLength = new AtomicInteger(0);
	}

	public int getTotalLength() {
		return totalLength.get();
	}

	/**
	 * Returns the new total in characters, not entries. A null entry throws before anything is
	 * queued.
	 */
	public int append(String logEntry) {
		int length = logEntry.length();
		messages.add(logEntry);
		return totalLength.addAndGet(length);
	}

	public void writeTo(Writer[] writers, char[] buffer) throws IOException {
		// Needs at least two writer slots and a non-empty buffer. Either slot may be null, and
		// that writer is then skipped.
		if (writers == null || buffer == null || buffer.length == 0 || writers.length < 2) {
			return;
		}
		Writer writer0 = writers[0];
		Writer writer1 = writers[1];
		int bufferLength = buffer.length;
		int freeSpace = bufferLength;
		int fillIndex = 0;
		for (String entry : this) {
			int len = entry.length();
			int start = 0;
			while (len > 0) {
				// Copies as much of the entry as fits. With a buffer of 4 and entries "abc" and
				// "de", "abcd" is written when the buffer fills, and "e" is left for the final
				// partial write.
				int n = freeSpace > len ? len : freeSpace;
				entry.getChars(start, start + n, buffer, fillIndex);
				freeSpace -= n;
				len -= n;
				start += n;
				fillIndex += n;
				// A full buffer goes whole to each writer. Write errors are swallowed, so one
				// failing writer does not stop the other or the loop.
				if (freeSpace == 0) {
					if (writer0 != null) {
						try {
							writer0.write(buffer, 0, bufferLength);
						} catch (Exception e) {
							// ignored
						}
					}
					if (writer1 != null) {
						try {
							writer1.write(buffer, 0, bufferLength);
						} catch (Exception e) {
							// ignored
						}
					}

					freeSpace = bufferLength;
					fillIndex = 0;
				}
			}
		}
		if (fillIndex > 0) {
			if (writer0 != null) {
				try {
					writer0.write(buffer, 0, fillIndex);
				} catch (Exception e) {
					// ignored
				}
			}
			if (writer1 != null) {
				try {
					writer1.write(buffer, 0, fillIndex);
				} catch (Exception e) {
					// ignored
				}
			}
		}

		if (writer0 != null) {
			try {
				writer0.flush();
			} catch (Exception e) {
				// ignored
			}
		}

		if (writer1 != null) {
			try {
				writer1.flush();
			} catch (Exception e) {
				// ignored
			}
		}
	}

	public void clear() {
		messages.clear();
		totalLength.set(0);
	}

	@Override
	public Iterator<String> iterator() {
		return messages.iterator();
	}
}
