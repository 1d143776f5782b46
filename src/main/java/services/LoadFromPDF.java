/*
 * Builds a numbered map of question and response entries from the PDF files in a folder. Each
 * unencrypted document's text is streamed through a text-stripper callback. A bold line starting
 * with a number opens a new entry. Bold text before the first non-bold text becomes the question,
 * and the text after it becomes the response. An entry is stored when the next heading arrives or
 * the document ends, tagged with the file path, a date taken from the path and the numbers of
 * entries its text refers to. The entry being built lives in instance fields shared by the
 * callback and the helpers, so calls must not overlap.
 */
package services;

import gui.helpers.FxmlHelper;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import main.MessageCallerType;
import main.PDFTextStripperMine;
import main.QuestionResponse;
import main.VersionnedHashMap;

import org.apache.logging.log4j.Level;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripperByArea;
import org.apache.pdfbox.text.TextPosition;

@SuppressWarnings ("unused")
public class LoadFromPDF {

    // Matches day.month.year with a one or two digit day and month and a two to four digit year,
    // e.g. 5.3.21 or 05.03.2021.
    private static Pattern datePattern = Pattern.compile("(\\d{1,2}\\.\\d{1,2}\\.\\d{2,4})", Pattern.CASE_INSENSITIVE);

    private final FxmlHelper fxmlHelper;

    // Bold heading text of the current entry, gathered until the first non-bold chunk arrives.
    private StringBuilder strQ = new StringBuilder();

    // Response text of the current entry; while it is empty, bold text still counts as heading.
    private StringBuilder strR = new StringBuilder();

    // Number of the entry being built; 0 means no heading has been seen yet in the current file.
    private int number = 0;

    // Heading saved from strQ once the response starts; its part after the first dot is stored as
    // the question.
    private String questionString = "";

    // Numbers referenced by the current entry; replaced by a new set after each put, so stored
    // entries never share one.
    private HashSet<Integer> relatedQA = new HashSet<>();

    // Files handled so far, used for the progress fraction.
    private int index;

    public LoadFromPDF(FxmlHelper fxmlHelper) {
        this.fxmlHelper = fxmlHelper;
    }

    // Returns null if any file fails to load; size, version and versionString go to the map's
    // constructor.
    public VersionnedHashMap<Integer, QuestionResponse> loadFromPDF(String folderPath, int size, int version,
	    String versionString) {
	index = 0;
	fxmlHelper.log(Level.INFO, "LoadFromPDF - folderPath:" + folderPath + " - size:" + size + " - version:"
		+ version + " - versionString:" + versionString);
	fxmlHelper.setProgress(0, "");
	try {
	    VersionnedHashMap<Integer, QuestionResponse> qr = new VersionnedHashMap<>(size, version, versionString);
	    File folder = new File(folderPath);
	    File[] listOfFiles = folder.listFiles();

	    ArrayList<File> pdfs = new ArrayList<>();

	    // A file qualifies when its name contains pdf or PDF anywhere, not only as the extension.
	    for (int i = 0; i < listOfFiles.length; i++) {
		if (listOfFiles[i].isFile() && (listOfFiles[i].getName().contains("pdf")
			|| listOfFiles[i].getName().contains("PDF"))) {
		    pdfs.add(listOfFiles[i]);
		}
	    }

	    for (File file : pdfs) {

		index++;

		String filename = file.toString();
		// Progress is index over the file count, e.g. the second of four files reports 0.5; the
		// label is the path after its last backslash.
		fxmlHelper.setProgress(1.0 / pdfs.size() * index, filename.substring(filename.lastIndexOf("\\") + 1));

		PDDocument document = Loader.loadPDF(file);

		// Encrypted documents are skipped but still closed below.
		if (!document.isEncrypted()) {
		    PDFTextStripperByArea stripper = new PDFTextStripperByArea();
		    stripper.setSortByPosition(true);

		    // Callback for each text chunk; it routes text into strQ or strR by font weight and
		    // closes the previous entry when a new heading starts.
		    PDFTextStripperMine tp = new PDFTextStripperMine() {

			@Override
			protected void writeString(String text, List<TextPosition> textPositions)
				throws IOException {

			    if (newLine) {

				// replace all new lines with spaces
				text = text.replace("\n", " ");

				// a bold line starting with a number begins a new question
				if (textPositions.get(0).getFont().getFontDescriptor().getFontWeight() == 700f
					&& strQ.length() == 0 && text.contains(".") && text.indexOf(".") != 0
					&& isNumericDouble(text.substring(0, text.indexOf(".")))) {

				    // number still holds the previous entry's number here, so a phrase pointing to
				    // the preceding entry resolves relative to the entry being stored.
				    if (number != 0) {
					String question =
						questionString.substring(questionString.indexOf(".") + 1).trim();
					String response = strR.toString().trim();
					getRelatedQA(question);
					getRelatedQA(response);
					qr.put(number, new QuestionResponse(number, question, response,
						file.toString().trim(), parseDate(file.toString()), relatedQA));
					relatedQA = new HashSet<>();
				    }

				    String numberString = text.substring(0, text.indexOf("."));

				    number = Integer.valueOf(numberString);
				    // With the response emptied, the heading's bold text and the bold text after
				    // it go to strQ.
				    strR.setLength(0);
				    text = text + " ";

				} else if (needBreak(text)) {
				    // A list-style start such as 2) or β. puts the chunk on its own line in the
				    // stored text.
				    text = "\n" + text + " ";
				} else {
				    // Otherwise, as after a heading or a list line, the replaced line end becomes a
				    // separating space.
				    text = text + " ";
				}

				// Later chunks of the same line skip the block above until newLine is set again.
				newLine = false;
			    }

			    // Bold text after the response has begun stays in the response; otherwise it
			    // extends the heading.
			    if (textPositions.get(0).getFont().getFontDescriptor().getFontWeight() == 700f) {
				if (strR.length() != 0) {
				    strR.append(text);
				} else {
				    strQ.append(text);
				}
			    } else {
				// The first non-bold chunk ends the heading: strQ moves to questionString and is
				// emptied, which lets the next bold numbered line qualify as a heading.
				if (strR.length() == 0) {
				    questionString = strQ.toString();
				    strQ.setLength(0);
				}
				strR.append(text);
			    }

			    super.writeString(text, textPositions);
			}

			@Override
			protected void processTextPosition(TextPosition text) {
			    super.processTextPosition(text);
			}
		    };

		    // No later heading closes the last question in the file, so it is stored here after
		    // getText, with its related items. A file without a heading (number 0) stores nothing.
		    tp.getText(document);
		    if (number != 0) {
			getRelatedQA(questionString.substring(questionString.indexOf(".") + 1).trim());
			getRelatedQA(strR.toString().trim());
			qr.put(number,
				new QuestionResponse(number, questionString.substring(questionString.indexOf(".") + 1)
					.trim(), strR.toString().trim(), file.toString().trim(), parseDate(file.toString()),
					relatedQA));
		    }
		    // Resetting after each document keeps one file's text and number out of the next.
		    relatedQA = new HashSet<>();
		    strR.setLength(0);
		    strQ.setLength(0);
		    questionString = "";
		    number = 0;

		}
		document.close();
	    }
	    fxmlHelper.log(Level.INFO, "LoadFromPDF - loading finish");
	    return qr;
	} catch (IOException e) {
	    // Any I/O failure ends the whole load, and the entries gathered so far are dropped with
	    // the null result.
	    fxmlHelper.logError(Level.WARN, e.getClass() + ": " + e.getMessage() + ": " + e.getCause() + ": ", e);
	    fxmlHelper.showMessage(true, new MessageCallerType(false, this, MessageCallerType.MessageTypeEnum.CLOSE,
		    "message.loadFromPDF.error", 0.3, 0.3));
	    return null;
	}
    }

    // Uses the last date-like group in the path, pads day and month to two digits and prefixes
    // two-digit years with 20, e.g. notes 5.3.21.pdf gives 05.03.2021, parsed as 5 March 2021. The
    // path must contain such a group.
    private static LocalDate parseDate(String fileName) {
	Matcher matcher = datePattern.matcher(fileName);
	String date = "";

	while (matcher.find()) {
	    date = matcher.group(1);
	}

	String d = date.substring(0, date.indexOf("."));

	date = date.substring(date.indexOf(".") + 1);

	String m = date.substring(0, date.indexOf("."));

	date = date.substring(date.indexOf(".") + 1);

	String y = date.substring(0, date.length());

	if (d.length() == 1) {
	    d = "0" + d;
	}

	if (m.length() == 1) {
	    m = "0" + m;
	}

	if (y.length() == 2) {
	    y = "20" + y;
	}

	date = d + "." + m + "." + y;

	// it may throw exceptions
	return LocalDate.parse(date, DateTimeFormatter.ofPattern("dd.MM.yyyy"));
    }

    // collects the question numbers referenced in the text into relatedQA
    private void getRelatedQA(String text) {
	// Each occurrence of either fixed phrase adds number - 1. The phrase is then cut out and the
	// method recurses, so the rest of the text is scanned again, including the marker search
	// below.
	if (text.contains("προηγούμενη Ε/Α") || text.contains("παραπάνω Ε/Α")) {
	    int index = text.indexOf("προηγούμενη Ε/Α");
	    int indexB = text.indexOf("παραπάνω Ε/Α");
	    int length = "προηγούμενη Ε/Α".length();

	    if (index == -1) {
		index = indexB;
		length = "παραπάνω Ε/Α".length();
	    }

	    text = text.substring(0, index) + text.substring(index + length, text.length());
	    relatedQA.add(number - 1);
	    getRelatedQA(text);
	    return;
	}

	// After each marker the words are scanned. A word with a digit adds its leading number, a
	// single non-number word between numbers is allowed, and a non-number word with no number just
	// before it stops the scan. E.g. Ε/Α 12 and 15 adds 12 and 15.
	while (text.contains("Ε/Α") || text.contains("ε/α")) {
	    // Cutting the text after the marker removes one marker per pass, so the loop ends.
	    text = trimNumber(text);

	    String[] words = text.split(" ");

	    String lastWord = null;
	    for (int i = 0; i < words.length; i++) {
		if (containsNumber(words[i])) {
		    lastWord = getNumber(words[i]);
		} else {
		    if (lastWord != null) {
			lastWord = null;
		    } else {
			break;
		    }

		}
	    }
	}
    }

    // Cuts at the first space after whichever marker comes first, upper or lower case, e.g. see
    // Ε/Α 7, 8 becomes 7, 8.
    private String trimNumber(String text) {
	int first = text.indexOf("Ε/Α");
	int sec = text.indexOf("ε/α");
	if (sec != -1 && (first == -1 || first >= sec)) {
	    text = text.substring(text.indexOf(" ", sec)).trim();
	} else {
	    text = text.substring(text.indexOf(" ", first)).trim();
	}
	return text;
    }

    // Adds the word when it is an integer, else only its leading digits, e.g. 12) adds 12 and (12)
    // adds nothing. The unchanged word is returned, which the caller uses as a found-a-number
    // flag.
    private String getNumber(String text) {

	if (!isNumericInteger(text)) {

	    int numberIndex = 1;
	    String textNumber = text.substring(0, numberIndex);
	    // The prefix grows one character at a time until it is no longer all digits; then its last
	    // character is dropped.
	    while (textNumber.matches("[0-9]+")) {
		numberIndex++;
		textNumber = text.substring(0, numberIndex);
	    }
	    textNumber = textNumber.substring(0, textNumber.length() - 1);

	    if (isNumericInteger(textNumber)) {
		relatedQA.add(Integer.valueOf(textNumber));
	    }

	    return text;
	}

	relatedQA.add(Integer.valueOf(text));
	return text;
    }

    private boolean containsNumber(String text) {
	if (text.matches(".*\\d.*")) {
	    return true;
	}
	return false;
    }

    // Double.parseDouble also accepts signs, decimals and exponent forms.
    private boolean isNumericDouble(CharSequence text) {
	try {
	    Double.parseDouble(text.toString());
	} catch (NumberFormatException e) {
	    return false;
	}
	return true;
    }

    private boolean isNumericInteger(CharSequence text) {
	try {
	    Integer.parseInt(text.toString());
	} catch (NumberFormatException e) {
	    return false;
	}
	return true;
    }

    // Takes the text before the first ) or . and tests it against a number, i to v, or the listed
    // Greek labels, ignoring case. E.g. iii) item and 4. item give true, and text with neither
    // character gives false.
    private boolean needBreak(String text) {
	String sub = "";

	if (!text.contains(")") && !text.contains(".")) {
	    return false;
	}

	if (text.contains(")") && text.contains(".")) {
	    int parenthesisIndex = text.indexOf(")");
	    int dotIndex = text.indexOf(".");
	    if (parenthesisIndex > dotIndex) {
		sub = text.substring(0, dotIndex);
	    } else {
		sub = text.substring(0, parenthesisIndex);
	    }

	} else if (text.contains(")")) {
	    int parenthesisIndex = text.indexOf(")");
	    sub = text.substring(0, parenthesisIndex);

	} else {
	    int dotIndex = text.indexOf(".");
	    sub = text.substring(0, dotIndex);
	}

	if (isNumericDouble(sub) || sub.equalsIgnoreCase("i") || sub.equalsIgnoreCase("ii")
		|| sub.equalsIgnoreCase("iii") || sub.equalsIgnoreCase("iv") || sub.equalsIgnoreCase("v")
		|| sub.equalsIgnoreCase("α") || sub.equalsIgnoreCase("β") || sub.equalsIgnoreCase("γ")
		|| sub.equalsIgnoreCase("δ") || sub.equalsIgnoreCase("ε") || sub.equalsIgnoreCase("στ")
		|| sub.equalsIgnoreCase("ζ") || sub.equalsIgnoreCase("η")) {
	    return true;
	} else {
	    return false;

	}

    }
}
