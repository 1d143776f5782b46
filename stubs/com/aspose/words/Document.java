/*
 * Stand-in for com.aspose.words.Document (Aspose.Words), which no registry reachable here serves.
 * It holds only the two members that services.DocumentMaker calls: the constructor reads the Word
 * (.docx) file that DocumentMaker wrote, and save writes its text as a PDF with PDFBox, in the
 * DejaVu Sans font so that Greek letters show.
 */
package com.aspose.words;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;

public class Document {

	private static final String FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";
	private static final float FONT_SIZE = 10;
	private static final float MARGIN = 56;
	private static final float LEADING = 13;

	private final List<String> lines = new ArrayList<>();

	public Document(String path) throws IOException {
		try (InputStream in = new FileInputStream(path); XWPFDocument doc = new XWPFDocument(in)) {
			for (XWPFParagraph paragraph : doc.getParagraphs()) {
				for (String line : paragraph.getText().split("\n", -1)) {
					lines.add(line);
				}
			}
		}
	}

	public void save(String path) throws IOException {
		try (PDDocument pdf = new PDDocument()) {
			PDType0Font font = PDType0Font.load(pdf, new File(FONT));
			float width = PDRectangle.A4.getWidth() - 2 * MARGIN;
			List<String> wrapped = new ArrayList<>();
			for (String line : lines) {
				wrap(line.replace("\t", " "), font, width, wrapped);
			}
			int perPage = (int) ((PDRectangle.A4.getHeight() - 2 * MARGIN) / LEADING);
			for (int start = 0; start < wrapped.size() || start == 0; start += perPage) {
				PDPage page = new PDPage(PDRectangle.A4);
				pdf.addPage(page);
				try (PDPageContentStream content = new PDPageContentStream(pdf, page)) {
					content.beginText();
					content.setFont(font, FONT_SIZE);
					content.setLeading(LEADING);
					content.newLineAtOffset(MARGIN, PDRectangle.A4.getHeight() - MARGIN);
					for (int i = start; i < Math.min(start + perPage, wrapped.size()); i++) {
						content.showText(wrapped.get(i));
						content.newLine();
					}
					content.endText();
				}
			}
			pdf.save(path);
		}
	}

	// Breaks a line at spaces (or anywhere in a word longer than the width) to fit the width.
	private static void wrap(String line, PDType0Font font, float width, List<String> out) throws IOException {
		while (font.getStringWidth(line) / 1000 * FONT_SIZE > width) {
			int end = line.length();
			while (end > 1 && font.getStringWidth(line.substring(0, end)) / 1000 * FONT_SIZE > width) {
				end--;
			}
			int space = line.lastIndexOf(' ', end);
			int cut = space > 0 ? space : end;
			out.add(line.substring(0, cut));
			line = line.substring(cut).trim();
		}
		out.add(line);
	}
}
