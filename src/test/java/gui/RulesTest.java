/*
 * Checks parsing and search rules in one JVM: PDFs written by pdf are read back through the
 * service reached from Program.fxmlHelper after Program.start, and each resulting item is checked
 * for question, response, related numbers, date and file name; the search test builds a
 * QuestionResponse directly.
 */
package gui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;

import main.QuestionResponse;
import main.VersionnedHashMap;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.junit.jupiter.api.Test;

/**
 * The rules the jobs rest on: how LoadFromPDF reads numbers, related items and dates, and how a
 * QuestionResponse matches a search.
 */
class RulesTest {

	/** Writes a PDF whose lines starting with "*" are bold (font weight 700). */
	private static void pdf(File file, String... lines) throws Exception {
		// Weights are set on both descriptors, so bold shows as 700 and regular as 400 there.
		try (PDDocument doc = new PDDocument()) {
			PDType0Font bold = PDType0Font.load(doc, new File("/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf"));
			bold.getFontDescriptor().setFontWeight(700);
			PDType0Font regular = PDType0Font.load(doc, new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"));
			regular.getFontDescriptor().setFontWeight(400);
			PDPage page = new PDPage();
			doc.addPage(page);
			try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
				content.beginText();
				content.setLeading(15);
				content.newLineAtOffset(40, 740);
				for (String line : lines) {
					// A leading "*" picks the bold font and is then stripped, so it never reaches
					// the page text.
					content.setFont(line.startsWith("*") ? bold : regular, 10);
					content.showText(line.replaceFirst("^\\*", ""));
					content.newLine();
				}
				content.endText();
			}
			doc.save(file);
		}
	}

	private static Set<Integer> related(QuestionResponse qr) {
		Set<Integer> numbers = new HashSet<>();
		qr.getRelatedQA().forEachRemaining(numbers::add);
		return numbers;
	}

	@Test
	void pdfParsingReadsNumbersTextRelatedItemsAndDates() throws Exception {
		Program.start();
		File folder = new File("parse");
		folder.mkdirs();
		// Dates come from file names: "1.2.23" must read as 1 February 2023, and "25.12.2019" as
		// 25 December 2019. Item 11's question spans two bold lines, which must join with a space.
		pdf(new File(folder, "first 1.2.23.pdf"),
				"*10. First question?", "A response on", "two lines, see Ε/Α 3, 4 and more.",
				"*11. Second", "*question?", "Items:", "α) the first one", "See the προηγούμενη Ε/Α here.");
		pdf(new File(folder, "second 25.12.2019.pdf"), "*12. Third question?", "Last response, no link.");
		VersionnedHashMap<Integer, QuestionResponse> map = Program.fxmlHelper.getLoadFromPdfService()
				.loadFromPDF("parse", 10, 11, "test");

		assertEquals(Set.of(10, 11, 12), map.keySet());
		QuestionResponse first = map.get(10);
		assertEquals("First question?", first.getQuestion());
		assertEquals("A response on two lines, see Ε/Α 3, 4 and more.", first.getResponse());
		assertEquals(Set.of(3, 4), related(first));
		assertEquals(LocalDate.of(2023, 2, 1), first.getDate());
		assertEquals(new File(folder, "first 1.2.23.pdf").toString(), first.getFileName());

		QuestionResponse second = map.get(11);
		assertEquals("Second question?", second.getQuestion());
		// Plain lines join with spaces, but a line opening with "α)" keeps its break; the
		// "προηγούμενη Ε/Α" phrase in item 11 must resolve to 10, the item before it.
		assertTrue(second.getResponse().contains("\nα) the first one See the"), second.getResponse());
		assertEquals(Set.of(10), related(second));

		QuestionResponse third = map.get(12);
		assertEquals("Last response, no link.", third.getResponse());
		assertEquals(Set.of(), related(third));
		assertEquals(LocalDate.of(2019, 12, 25), third.getDate());
		assertFalse(openFiles().anyMatch(name -> name.contains("/parse/")), "the read PDFs are closed");
	}

	private static Stream<String> openFiles() throws IOException {
		// Linux-only: each /proc/self/fd entry links to what that descriptor has open; an
		// unreadable link, such as one closed meanwhile, becomes an empty string and never
		// matches.
		return Files.list(Path.of("/proc/self/fd")).map(fd -> {
			try {
				return Files.readSymbolicLink(fd).toString();
			} catch (IOException e) {
				return "";
			}
		});
	}

	@Test
	void searchNeedsEveryTermIgnoresAccentsAndCaseAndNumbersNeedOne() {
		// The terms are unaccented lower case against accented, partly upper-case text, so
		// matching folds both; every term must appear in the searched part, contains searches both
		// parts, and containsNumber passes when any number equals 7.
		QuestionResponse qr = new QuestionResponse(7, "Πότε ΚΛΕΙΝΕΙ η προθεσμία;", "Στο τέλος του μήνα.", "f.pdf",
				LocalDate.of(2021, 1, 1), new HashSet<>());
		assertTrue(qr.containsQuestion("κλεινει", "προθεσμια"));
		assertFalse(qr.containsQuestion("κλεινει", "μηνα"));
		assertTrue(qr.containsResponse("ΤΕΛΟΣ"));
		assertFalse(qr.containsResponse("προθεσμια"));
		assertTrue(qr.contains("προθεσμια", "μηνα"));
		assertFalse(qr.contains("προθεσμια", "χρονος"));
		assertTrue(qr.containsNumber(3, 7));
		assertFalse(qr.containsNumber(3, 8));
		assertTrue(qr.contains(""));
	}
}
