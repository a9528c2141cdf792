package net.alromex.util;

public class PollFilter extends java.io.FilterInputStream {
	private final java.io.InputStream input;

	public PollFilter(java.io.InputStream inStream) {
		super(inStream);
		this.input = inStream;
	}

	/**
	 * Blocks by polling available(), first after 20 ms and then every 200 ms; an interrupt ends
	 * the wait with an InterruptedIOException and keeps the thread's interrupt flag set.
	 */
	private void waitForData() throws java.io.IOException {

		try {
			if (input.available() == 0) {
				Thread.sleep(20);
			}
			while (input.available() == 0) {
				Thread.sleep(200);

			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new java.io.InterruptedIOException();
		}

	}

	@Override
	public int read() throws java.io.IOException {
		waitForData();

		return input.read();
	}

	@Override
	public int read(byte[] values) throws java.io.IOException {
		return read(values, 0, values.length);
	}

	@Override
	public int read(final byte[] values, int start, int len)
			throws java.io.IOException {

		waitForData();
		// Caps the request to the bytes already buffered so the read does not block.
		len = Math.min(len, input.available());
		return super.read(values, start, len);
	}
}
