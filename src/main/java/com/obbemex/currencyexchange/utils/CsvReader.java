/*
 * Splits input from the wrapped Reader into records one character at a time; readRecord fills the
 * array that getValues returns, so getValues gives an empty array until the first readRecord and
 * then the latest record. Set the escape mode before reading.
 */
package com.obbemex.currencyexchange.utils;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads delimited records. A quoted field may hold the delimiter and line breaks; inside quotes a
 * doubled quote (ESCAPE_MODE_DOUBLED) or a backslash (ESCAPE_MODE_BACKSLASH) escapes a quote.
 */
public class CsvReader {
	public static final int ESCAPE_MODE_DOUBLED = 1;
	public static final int ESCAPE_MODE_BACKSLASH = 2;

	private final Reader mReader;
	private final char mDelimiter;
	private int mEscapeMode = ESCAPE_MODE_DOUBLED;
	private String[] mValues = new String[0];

	public CsvReader(Reader in, char delimiter) {
		mReader = in;
		mDelimiter = delimiter;
	}

	public void setEscapeMode(int escapeMode) {
		mEscapeMode = escapeMode;
	}

	public String[] getValues() {
		return mValues;
	}

	/** Reads the next record; false at the end of the input. */
	public boolean readRecord() throws IOException {
		int c = read();
		// Line breaks before a record are skipped, so blank lines never yield an empty record.
		while (c == '\r' || c == '\n') {
			c = read();
		}
		if (c == -1) {
			return false;
		}
		List<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		while (true) {
			if (quoted) {
				// An unclosed quote at end of input ends the record with the text read so far.
				if (c == -1) {
					break;
				} else if (c == '"') {
					// Example in doubled mode: "a""b" gives a"b. Any other character after a quote
					// closes the quoting and is then read again as unquoted input.
					int next = read();
					if (next == '"' && mEscapeMode == ESCAPE_MODE_DOUBLED) {
						field.append('"');
					} else {
						quoted = false;
						c = next;
						continue;
					}
				} else if (c == '\\' && mEscapeMode == ESCAPE_MODE_BACKSLASH) {
					int next = read();
					if (next != -1) {
						field.append((char) next);
					}
				} else {
					field.append((char) c);
				}
			} else if (c == -1 || c == '\n' || c == '\r') {
				break;
			} else if (c == mDelimiter) {
				fields.add(field.toString());
				field.setLength(0);
			} else if (c == '"' && field.length() == 0) {
				quoted = true;
			} else {
				field.append((char) c);
			}
			c = read();
		}
		// The last field is always added, so a,b, gives three fields, the last one empty.
		fields.add(field.toString());
		mValues = fields.toArray(new String[0]);
		return true;
	}

	private int read() throws IOException {
		return mReader.read();
	}
}
