/*
 * Exports the question/response items selected in a table to a Word file, or to a PDF converted
 * from it, and mirrors the selection as text in a bound property. setTextAreaText stores the list
 * that the export loop walks, so it must run before the main createFile; the one-item overload
 * reselects its item and calls it first. Each item gets a link to its source file whenever that
 * file changes, then its question and response, either split at line breaks or with search matches
 * shown in red. The shortened search string names the output file, which is then opened on the
 * desktop.
 */
package services;

import com.aspose.words.Document;

import gui.helpers.FxmlHelper;

import interfaces.ProgramConstants;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ListIterator;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.TableView;

import main.MessageCallerType;
import main.QuestionResponse;

import org.apache.logging.log4j.Level;
import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.UnderlinePatterns;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFHyperlinkRun;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRelation;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTHyperlink;

public class DocumentMaker implements ProgramConstants
{	
	private final FxmlHelper fxmlHelper;
	
	//TABLEVIEW
	private TableView<QuestionResponse> qrTableView;
	/**
	 * Word picked by the last indexOf over a word array; createHighLightParagraphe reads it right
	 * after that call to size the red part, so the two calls must stay paired.
	 */
	private String textWord = new String();
	
	private SimpleStringProperty textAreaStringProperty;
	/**
	 * Colours are six-digit hex RGB strings as XWPFRun.setColor takes them; red marks matched
	 * words, blue the file links.
	 */
	private final String RED = "FF0000";
	private final String BLACK = "000000";
	private final String BLUE = "0000FF";
	
	//TABLEVIEW SELECTION LIST
	private ObservableList<QuestionResponse> selectedItems;
	
	/**
	 * Count of items written so far in the current export; reset at each export and used as the
	 * numerator of the progress fraction, also in createDocFile.
	 */
	int indexProgress;
	
	public DocumentMaker(FxmlHelper helper, TableView<QuestionResponse> tableView, SimpleStringProperty textAreaProperty)
	{
		fxmlHelper = helper;
		qrTableView = tableView;
		textAreaStringProperty = textAreaProperty;
	}

	/**
	 * The table selection is cut down to this item and pushed through setTextAreaText so
	 * selectedItems holds only it; the item number then serves as the search name with
	 * highlighting off, so item 42 gives a file named 42 plus the file type.
	 */
	public void createFile(QuestionResponse item, boolean pdf)
	{
		qrTableView.getSelectionModel().clearSelection();
		qrTableView.getSelectionModel().select(item);
		setTextAreaText(qrTableView.getSelectionModel().getSelectedItems());
		createFile(String.valueOf(item.getNumber()), false, pdf, "");
	}
	
	//LISTENER
	/**
	 * Display hidden Texarea text List<QuestionResponse>
	 * 
	 * @param selectedItems selected items of TableView<QuestionResponse>
	 */
	public void setTextAreaText(final ObservableList<QuestionResponse> selectedItems)
	{
		// Kept even when null; the main createFile walks this list, so it must be set before any
		// export.
		this.selectedItems = selectedItems;
		
		if(selectedItems != null)
		{
			String str = new String();
			ListIterator<QuestionResponse> selectionIterator = selectedItems.listIterator();
			while(selectionIterator.hasNext())
			{
				// Items are joined with a blank line between them and keep their own line breaks.
				str += getQRText(selectionIterator.next(), true)+"\n\n";
			}
			
			textAreaStringProperty.setValue(str);
		}
		else
		{
			textAreaStringProperty.setValue("");
		}
	}
	
	/**
	 * With paragraphe true the question and response keep their line breaks; with false the breaks
	 * are removed so each part reads as one line.
	 */
	public String getQRText(final QuestionResponse questionResponse, boolean paragraphe)
	{
		return questionResponse.getNumber()+" - "+fxmlHelper.getString("home.table.tooltip.question")+" \n"+
				(paragraphe?questionResponse.getQuestion():questionResponse.getQuestion().replace("\n", ""))+"\n\n"+

				questionResponse.getNumber()+" - "+fxmlHelper.getString("home.table.tooltip.response")+"\n"+
				(paragraphe?questionResponse.getResponse():questionResponse.getResponse().replace("\n", ""));
	}
	
	//EXPORT TO DOCUMENT FILE FUNCTIONS
	public void createFile(String search, boolean highlight, boolean pdf, String ... words)
	{
		fxmlHelper.setProgress(0, "");
		indexProgress = 0;
		
		fxmlHelper.log(Level.INFO, "- WORD SEARCH:\t***-"+search+"-***");
		//Word document
		ListIterator<QuestionResponse> selectionIterator = selectedItems.listIterator();
		// The list walked is selectedItems while size comes from the table selection, so both must
		// hold the same items for progress to reach 1.
		int size = qrTableView.getSelectionModel().getSelectedItems().size();
		try 
		{
			int index = 0;
			// The first item is read before the loop; an empty selection makes next() throw, which
			// the outer catch logs without writing a file.
			QuestionResponse value = selectionIterator.next();
			String filenameOld = value.getFileName();
			XWPFDocument doc = new XWPFDocument();
			// value is non-null only on the first pass; each pass ends by nulling it so the next
			// pass pulls a fresh item from the iterator.
			while(value != null || selectionIterator.hasNext())
			{
				if(value == null)
					value = selectionIterator.next();
				indexProgress++;
				// Progress is the share of items done, e.g. the third of four items gives 1.0/4*3
				// = 0.75.
				fxmlHelper.setProgress(1.0/size*indexProgress, fxmlHelper.getString("divers.pdfmaker.printing")+value.getNumber());
				XWPFParagraph p = doc.createParagraph();
				XWPFRun r = p.createRun();
				// A link to the source file opens the output and is repeated only when an item
				// comes from a different file than the one before, so consecutive items from one
				// file share one heading.
				if(index==0)
				{
					// The link target is a file URI for the name resolved under the working
					// directory.
					XWPFHyperlinkRun hyperlinkrun = createHyperlinkRun(p, new File(System.getProperty("user.dir")+"/"+filenameOld).toURI().toString());
					hyperlinkrun.setColor(BLUE);
					hyperlinkrun.setBold(true);
					hyperlinkrun.setItalic(false);
					hyperlinkrun.setFontSize(10);
					// The link text is the name between the last backslash and the last dot, e.g.
					// docs\report.pdf shows report.
					hyperlinkrun.setText(filenameOld.substring(filenameOld.lastIndexOf("\\")+1, filenameOld.lastIndexOf(".")));
					hyperlinkrun.setUnderline(UnderlinePatterns.SINGLE);
					hyperlinkrun.addBreak();
				}
				else
				{
					String filenameNew = value.getFileName();
					if(!filenameNew.equals(filenameOld))
					{
						filenameOld = filenameNew;
						XWPFHyperlinkRun hyperlinkrun = createHyperlinkRun(p, new File(System.getProperty("user.dir")+"/"+filenameOld).toURI().toString());
						hyperlinkrun.setColor(BLUE);
						hyperlinkrun.setBold(true);
						hyperlinkrun.setItalic(false);
						hyperlinkrun.setFontSize(10);
						hyperlinkrun.setText(filenameOld.substring(filenameOld.lastIndexOf("\\")+1, filenameOld.lastIndexOf(".")));
						hyperlinkrun.setUnderline(UnderlinePatterns.SINGLE);
						hyperlinkrun.addBreak();
					}
				}
				index++;
				fxmlHelper.log(Level.INFO, "- RESPONSE NUMBER:\t***-"+value.getNumber()+"-***");
				if(!highlight)
				{
					XWPFParagraph p2 = doc.createParagraph();
					p.setAlignment(ParagraphAlignment.LEFT);
					p2.setAlignment(ParagraphAlignment.LEFT);
					// The question label is bold and the response label italic; each text follows
					// in the same run as its label.
					r = createRun(p, true, false,  10, "Times New Roman", BLACK, value.getNumber()+" - "+fxmlHelper.getString("home.table.tooltip.question"));
					r.addBreak();
					String text = value.getQuestion();
					// Word does not treat a newline inside run text as a line break, so each line
					// is set separately and joined with explicit breaks.
					while(text.contains("\n"))
					{
						int indexBreak = text.indexOf("\n");
						r.setText(text.substring(0, indexBreak));
						r.addBreak();
						text = text.substring(indexBreak+1);
					}
					r.setText(text);
					r.addBreak();
					r = createRun(p, false, true, 10, "Times New Roman", BLACK, value.getNumber()+" - "+fxmlHelper.getString("home.table.tooltip.response"));
					r.addBreak();
					text = value.getResponse();
					while(text.contains("\n"))
					{
						int indexBreak = text.indexOf("\n");
						r.setText(text.substring(0, indexBreak));
						r.addBreak();
						text = text.substring(indexBreak+1);
					}
					r.setText(text);
				}
				else//highlight text
				{
					String text = value.getQuestion();
					p.setAlignment(ParagraphAlignment.LEFT);
	
					// In highlight mode the question and the response both go into paragraph p,
					// each marked against the search words.
					createHighLightParagraphe(r, p, value, text, words, true, false, 10, "Times New Roman", "home.table.tooltip.question");
					
					text = value.getResponse();
					createHighLightParagraphe(r, p, value, text, words, false, true, 10, "Times New Roman", "home.table.tooltip.response");
				}
				value = null;
			}
			fxmlHelper.log(Level.INFO, "- NUMBER OF RESULTS:\t"+index);
			// Long searches starting with = keep the text before the first dash and from the last
			// dash on, e.g. =100-200-300 becomes 100-300; other long searches keep four characters
			// at each end, e.g. abcdefghijkl becomes abcd...ijkl.
			if(search.length() > 10)
			{
				if(search.substring(0,1).equals("="))
				{
					if(search.contains("-"))
					{
						String searchBeg = search.substring(1, (search.indexOf("-")));
						String searchEnd = search.substring((search.indexOf("-")), search.length());
						if(searchEnd.contains("-"))
						{
							search = searchBeg+searchEnd.substring(searchEnd.lastIndexOf("-"), searchEnd.length());
						}
						else
						{
							search = searchBeg+searchEnd.substring(searchEnd.length()-4);
						}
					}
					else
					{
						search = search.substring(0, 4)+"..."+search.substring(search.length()-4);
					}
				}
				else
				{
					search = search.substring(0, 4)+"..."+search.substring(search.length()-4);
				}
			}
			else
			{
				// Short searches only lose a leading = and a trailing dash, e.g. =12- becomes 12.
				if(search.substring(0,1).equals("="))
				{
					if(search.substring(search.length()-1).equals("-"))
					{
						search = search.substring(1,search.length()-1);
					}
					else
					{
						search = search.substring(1);
					}
				}
			}
			if(pdf)
			{
					// The POI document is first written to the temporary folder under the PDF
					// name, then loaded by Aspose.Words and saved to the result folder, where the
					// save format follows the extension.
					if(createDocFile(size, search, doc, TEMPORARY_FOLDER, PDF_FILE_TYPE))
					{          
						Document document = new Document(TEMPORARY_FOLDER+search+PDF_FILE_TYPE);
						try
						{
							document.save(RESULT_PDF_FOLDER+search+PDF_FILE_TYPE);
							fxmlHelper.setProgress(1.0/size*indexProgress, fxmlHelper.getString("divers.pdfmaker.fileOut")+search+PDF_FILE_TYPE);
							fxmlHelper.log(Level.INFO, fxmlHelper.getString("divers.pdfmaker.fileOut")+search+PDF_FILE_TYPE);
		
							Desktop.getDesktop().open(new File(RESULT_PDF_FOLDER+search+PDF_FILE_TYPE));
							// The temporary copy is removed only after the PDF was saved and
							// opened; if either fails, the inner catch shows a message and the
							// copy stays.
							File tempFile = new File(TEMPORARY_FOLDER+search+PDF_FILE_TYPE);
							tempFile.delete();
						}
						catch (Exception e)
						{
							//MESSAGE FOR QRItem
							fxmlHelper.showMessage(true, new MessageCallerType(false, fxmlHelper, MessageCallerType.MessageTypeEnum.CLOSE,
																																	  "message.print.openfile", 0.74,  0.808));
							fxmlHelper.logError(Level.WARN, e.getClass()+": "+e.getMessage()+": "+e.getCause()+": ", e);
						}
					}
			}
			else
			{
				
				if(createDocFile(size, search, doc, RESULT_DOC_FOLDER, DOC_FILE_TYPE))
				{
					fxmlHelper.setProgress(1.0/size*indexProgress, fxmlHelper.getString("divers.pdfmaker.fileOut")+search+DOC_FILE_TYPE);
					fxmlHelper.log(Level.INFO, fxmlHelper.getString("divers.pdfmaker.fileOut")+search+DOC_FILE_TYPE);
					Desktop.getDesktop().open(new File(RESULT_DOC_FOLDER+search+DOC_FILE_TYPE));	
				}
			}
		} 
		catch (Exception e)
		{
			// Any other failure also removes the temporary file; delete just returns false when it
			// does not exist.
			File tempFile = new File(TEMPORARY_FOLDER+search+PDF_FILE_TYPE);
			tempFile.delete();
			e.printStackTrace();
			fxmlHelper.logError(Level.WARN, e.getClass()+": "+e.getMessage()+": "+e.getCause()+": ", e);
		}
	}
	
	/**
	 * Writes doc to folder+search+fileType and returns true on success, or shows a message and
	 * returns false. The try-with-resources closes doc as well as the stream, so the document
	 * cannot be written again after this call.
	 */
	private boolean createDocFile(int size, String search, XWPFDocument doc, String folder, String fileType)
	{
		boolean flag = false;
		
		fxmlHelper.setProgress(1.0/size * indexProgress, fxmlHelper.getString("divers.pdfmaker.fileIn")+search+fileType);

		try(doc; FileOutputStream out = new FileOutputStream(folder+search+fileType))
		{
			doc.write(out);
			flag = true;
		} 
		catch (Exception e)
		{
			//MESSAGE FOR QRItem
			fxmlHelper.showMessage(true, new MessageCallerType(false, fxmlHelper, MessageCallerType.MessageTypeEnum.CLOSE,
																	  "message.print.openfile", 0.74,  0.808));
			fxmlHelper.logError(Level.WARN, e.getClass()+": "+e.getMessage()+": "+e.getCause()+": ", e);
		}
		return flag;
		
	}	
		
	/**
	 * Returns the earliest match among words and stores the matching word in textWord; on equal
	 * positions the earlier word in the array wins. Example: text the cat sat with words {sat,
	 * cat} finds sat at 8, then cat at 4, returning 4 with textWord cat. With no match it returns
	 * -1 and textWord keeps the last word tried.
	 */
	private int indexOf(String text, String[] words)
	{
		int index = -1;
		if(words.length > 1)
		{
			index = indexOf(text, words[0]);
			textWord = words[0];
			for(int i = 1 ; i < words.length ; i++)
			{
				if(index == -1)
				{
					index = indexOf(text, words[i]);
					textWord = words[i];
				}
				else if(indexOf(text, words[i]) != -1 && index > indexOf(text, words[i]))
				{
					index = indexOf(text, words[i]);
					textWord = words[i];
				}
			}
		}
		else
		{
			textWord = words[0];
			index = indexOf(text, words[0]);
		}
		return index;
	}
	
	/**
	 * True when any of the words occurs, compared with the same normalisation as indexOf.
	 */
	private boolean contains(String text, String[] word)
	{
		if(word.length > 1)
		{
			for(int i = 0 ; i < word.length ; i++)
			{
				if(contains(text, word[i]))
					return true;
			}
			return false;
		}
		return contains(text, word[0]);
	}
	
	/**
	 * Lowercases both strings and replaces accented Greek vowels with their plain forms, so a
	 * search matches with or without accents; each replacement swaps one character for one and
	 * shifts no positions.
	 */
	private int indexOf(String text, String word)
	{
		//strip Greek accents and diaeresis before comparing
		text = text.toLowerCase();
		text = text.replaceAll("\u03ac", "\u03b1");
		text = text.replaceAll("\u03ad", "\u03b5");
		text = text.replaceAll("\u03ae", "\u03b7");
		text = text.replaceAll("\u03cc", "\u03bf");
		text = text.replaceAll("\u03ce", "\u03c9");
		text = text.replaceAll("\u03cb", "\u03c5");
		text = text.replaceAll("\u03b0", "\u03c5");
		text = text.replaceAll("\u03cd", "\u03c5");
		text = text.replaceAll("\u0390", "\u03b9");
		text = text.replaceAll("\u03ca", "\u03b9");
		text = text.replaceAll("\u03af", "\u03b9");

		word = word.toLowerCase();
		word = word.replaceAll("\u03ac", "\u03b1");
		word = word.replaceAll("\u03ad", "\u03b5");
		word = word.replaceAll("\u03ae", "\u03b7");
		word = word.replaceAll("\u03cc", "\u03bf");
		word = word.replaceAll("\u03ce", "\u03c9");
		word = word.replaceAll("\u03cb", "\u03c5");
		word = word.replaceAll("\u03b0", "\u03c5");
		word = word.replaceAll("\u03cd", "\u03c5");
		word = word.replaceAll("\u0390", "\u03b9");
		word = word.replaceAll("\u03ca", "\u03b9");
		word = word.replaceAll("\u03af", "\u03b9");
		
		return text.indexOf(word);
	}
	
	/**
	 * Normalises exactly as indexOf(String, String) does, so both agree on what counts as a match;
	 * the two replacement lists must be changed together.
	 */
	private boolean contains(String text, String word)
	{
		//strip Greek accents and diaeresis before comparing
		text = text.toLowerCase();
		text = text.replaceAll("\u03ac", "\u03b1");
		text = text.replaceAll("\u03ad", "\u03b5");
		text = text.replaceAll("\u03ae", "\u03b7");
		text = text.replaceAll("\u03cc", "\u03bf");
		text = text.replaceAll("\u03ce", "\u03c9");
		text = text.replaceAll("\u03cb", "\u03c5");
		text = text.replaceAll("\u03b0", "\u03c5");
		text = text.replaceAll("\u03cd", "\u03c5");
		text = text.replaceAll("\u0390", "\u03b9");
		text = text.replaceAll("\u03ca", "\u03b9");
		text = text.replaceAll("\u03af", "\u03b9");

		word = word.toLowerCase();
		word = word.replaceAll("\u03ac", "\u03b1");
		word = word.replaceAll("\u03ad", "\u03b5");
		word = word.replaceAll("\u03ae", "\u03b7");
		word = word.replaceAll("\u03cc", "\u03bf");
		word = word.replaceAll("\u03ce", "\u03c9");
		word = word.replaceAll("\u03cb", "\u03c5");
		word = word.replaceAll("\u03b0", "\u03c5");
		word = word.replaceAll("\u03cd", "\u03c5");
		word = word.replaceAll("\u0390", "\u03b9");
		word = word.replaceAll("\u03ca", "\u03b9");
		word = word.replaceAll("\u03af", "\u03b9");
		
		return text.contains(word);
	}
	
	/**
	 * The URI is stored as an external relationship in the document package; its id binds a new
	 * hyperlink element in the paragraph to it, and the returned run wraps that element's one
	 * empty run so text and formatting land inside the link.
	 */
	private XWPFHyperlinkRun createHyperlinkRun(XWPFParagraph p, String uri)
	{
		String rId = p.getDocument().getPackagePart().addExternalRelationship(uri, XWPFRelation.HYPERLINK.getRelation()).getId();
		CTHyperlink cthyperLink = p.getCTP().addNewHyperlink();
		cthyperLink.setId(rId);
		cthyperLink.addNewR();

		return new XWPFHyperlinkRun(cthyperLink, cthyperLink.getRArray(0), p);
	}
	
	/**
	 * Later setText calls on the returned run add more text to it in the same style.
	 */
	private XWPFRun createRun(XWPFParagraph p, boolean bold, boolean italic, int fontSize, String font, String color, String text)
	{
		XWPFRun run = p.createRun();
		run.setBold(bold);
		run.setItalic(italic);
		run.setFontSize(fontSize);
		run.setFontFamily(font);
		run.setColor(color);
		run.setText(text);
		
		return run;
	}
	
	/**
	 * Writes a label run, then splits text into black runs and red runs for matched words until no
	 * match or newline remains, and ends with the rest plus a break. The passed run r is replaced
	 * at once.
	 */
	private void createHighLightParagraphe(XWPFRun r, XWPFParagraph p, QuestionResponse value, String text, String[] words, boolean bold, boolean italic, int fontSize, String font, String toolTip)
	{
		r = createRun(p, bold, italic,  fontSize, font, BLACK, value.getNumber()+" - "+fxmlHelper.getString(toolTip));
		r.addBreak();
		
		while(text != null  && (contains(text, words) || text.contains("\n")))
		{
			r =createRun(p, bold, italic,  fontSize, font, BLACK, "");
			
			int indexOfWord = indexOf(text, words);
			// With no match, or a newline before the match, the line up to the newline is written
			// and the loop carries on after it.
			if(indexOfWord == -1 || (text.contains("\n") && text.indexOf("\n") < indexOfWord))
			{
				int indexBreak = text.indexOf("\n");
				r.setText(text.substring(0, indexBreak));
				r.addBreak();
				text = text.substring(indexBreak+1);
			}
			else
			{
				int lastSpace = text.lastIndexOf(" ", indexOfWord);
				String subString = lastSpace == -1?"":text.substring(0, lastSpace);
				//SET NON HIGHLITED PART OF TEXT
				String newTextWord;
				//SET HIGHLITED PART OF TEXT
				if(text.indexOf(" ", lastSpace+textWord.length()) == -1)
				{
					// With no space after the match, the red part takes the rest of the text.
					newTextWord = text.substring(Math.max(lastSpace, 0));
				}
				else
				{
					if(lastSpace == -1)
						newTextWord = text.substring(0, text.indexOf(" ", textWord.length()));
					else
						newTextWord = text.substring(lastSpace, text.indexOf(" ", lastSpace+textWord.length()));
				}
				//THE HIGHLITED PART ENDS AT THE LINE BREAK
				if(newTextWord.contains("\n"))
					newTextWord = newTextWord.substring(0, newTextWord.indexOf("\n"));
				// Skips the black and red parts just written; with no space before the match only
				// the red part is skipped.
				text = lastSpace == -1?text.substring(newTextWord.length()):text.substring(lastSpace+newTextWord.length());
				
				r.setText(subString);
				r = createRun(p, bold, italic,  fontSize, font, RED, newTextWord);
			}
		}
		r = createRun(p, bold, italic,  fontSize, font, BLACK, text);
		r.addBreak();
	}
}
