package main;

import java.io.IOException;

import org.apache.pdfbox.text.PDFTextStripper;

/**
 * A PDFTextStripper that tells its subclasses whether the text handed to writeString is the first
 * of a new line.
 */
public class PDFTextStripperMine extends PDFTextStripper {

	// True at the start and after every line separator, until a subclass sets it false.
	protected boolean newLine = true;

	@Override
	protected void writeLineSeparator() throws IOException {
		newLine = true;
		super.writeLineSeparator();
	}

	@Override
	protected void writePageStart() throws IOException {
		newLine = true;
		super.writePageStart();
	}
}
