/*
 * Serializable record of a numbered question and response with a file name, a date and a set of
 * related numbers, plus search methods. The public varargs searches require every term to match,
 * delegating to private single-term overloads that lowercase both sides and strip Greek accents
 * and diaeresis before a substring test, whereas containsNumber matches if any given number equals
 * this one. The copy constructors make a new related-number set, so later changes to the source's
 * set do not reach the copy.
 */
package main;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.HashSet;
import java.util.Iterator;

public class QuestionResponse implements Serializable
{
	private static final long serialVersionUID = 6040093893043753413L;
	
	private final int number;
	private final String question;
	private final String response;
	private final String fileName;
	private final LocalDate date;
	/**
	 * The first constructor stores the caller's set itself, so the caller's later changes to it
	 * show here.
	 */
	private final HashSet<Integer> relatedQA;
	
	public QuestionResponse(int number, String question, String response, String fileName, LocalDate date, HashSet<Integer> relatedQA)
	{
		this.number = number;
		this.question = question;
		this.response = response;
		this.fileName = fileName;
		this.date = date;
		this.relatedQA = relatedQA;
	}
	
	/**
	 * Copies number, file name, date and related numbers from qr but takes a new question and
	 * response.
	 */
	public QuestionResponse(QuestionResponse qr, String question, String response)
	{
		this.number = qr.number;
		this.question = question;
		this.response = response;
		this.fileName = qr.fileName;
		this.date = LocalDate.from(qr.date);
		this.relatedQA = new HashSet<> (qr.relatedQA);
	}
	
	public QuestionResponse(QuestionResponse qr)
	{
		this.number = qr.number;
		this.question = qr.question;
		this.response = qr.response;
		this.fileName = qr.fileName;
		this.date = LocalDate.from(qr.date);
		this.relatedQA = new HashSet<> (qr.relatedQA);
	}
	
	public int getNumber() { return number; }
	public String getQuestion() { return question; }
	public String getResponse() { return response; }
	public String getFileName(){ return fileName; }
	public LocalDate getDate() { return date; }
	
	/**
	 * Iterates the set itself, in no defined order.
	 */
	public Iterator<Integer> getRelatedQA(){ return relatedQA.iterator(); }
	
	/**
	 * Needs at least one term, because an empty array reaches newValue[0] and throws
	 * ArrayIndexOutOfBoundsException. With several terms all must match, e.g. ("αθηνα", "πολη") is
	 * true only if both occur in the question.
	 */
	public boolean containsQuestion(String... newValue)
	{
		if(newValue.length > 1){
			for(int i = 0 ; i < newValue.length; i++){				
				// A String argument selects the private single-term overload rather than this
				// varargs method, so this does not recurse.
				if (!containsQuestion(newValue[i])) return false;
			}
			return true;
    	}else return containsQuestion(newValue[0]);
    }
	
	private boolean containsQuestion(String newValue)
    {
		// Lowercases both sides, then maps ά, έ, ή, ό, ώ to α, ε, η, ο, ω, maps ϋ, ΰ, ύ to υ and
		// ΐ, ϊ, ί to ι. For example, the question "Πού είναι η Αθήνα;" becomes "που ειναι η
		// αθηνα;", which contains the normalised term "αθηνα" from "ΑΘΗΝΑ". An empty term always
		// matches.
		if(getQuestion().toLowerCase().replaceAll("ά", "α").replaceAll("έ", "ε").replaceAll("ή", "η").replaceAll("ό", "ο").replaceAll("ώ", "ω").replaceAll("ϋ", "υ").replaceAll("ΰ", "υ").replaceAll("ύ", "υ").replaceAll("ΐ", "ι").replaceAll("ϊ", "ι").replaceAll("ί", "ι").contains(newValue.toLowerCase().replaceAll("ά", "α").replaceAll("έ", "ε").replaceAll("ή", "η").replaceAll("ό", "ο").replaceAll("ώ", "ω").replaceAll("ϋ", "υ").replaceAll("ΰ", "υ").replaceAll("ύ", "υ").replaceAll("ΐ", "ι").replaceAll("ϊ", "ι").replaceAll("ί", "ι"))){
			return true;
    	}else{
    		return false;
    	}
    }
	
	/**
	 * Same rule as containsQuestion, applied to the response text: an empty array throws and every
	 * term must match.
	 */
	public boolean containsResponse(String... newValue)
	{
		if(newValue.length > 1){
			for(int i = 0 ; i < newValue.length; i++){				
				if (!containsResponse(newValue[i])) return false;
			}
			return true;
    	}else return containsResponse(newValue[0]);
    }
	
	private boolean containsResponse(String newValue)
    {
		if(getResponse().toLowerCase().replaceAll("ά", "α").replaceAll("έ", "ε").replaceAll("ή", "η").replaceAll("ό", "ο").replaceAll("ώ", "ω").replaceAll("ϋ", "υ").replaceAll("ΰ", "υ").replaceAll("ύ", "υ").replaceAll("ΐ", "ι").replaceAll("ϊ", "ι").replaceAll("ί", "ι").contains(newValue.toLowerCase().replaceAll("ά", "α").replaceAll("έ", "ε").replaceAll("ή", "η").replaceAll("ό", "ο").replaceAll("ώ", "ω").replaceAll("ϋ", "υ").replaceAll("ΰ", "υ").replaceAll("ύ", "υ").replaceAll("ΐ", "ι").replaceAll("ϊ", "ι").replaceAll("ί", "ι"))){
			return true;
    	}else{
    		return false;
    	}
    }
	
	/**
	 * Each term must occur in the question or the response, but different terms may match
	 * different fields; an empty array throws as above.
	 */
	public boolean contains(String... newValue)
	{
		if(newValue.length > 1){
			for(int i = 0 ; i < newValue.length; i++){				
				if (!contains(newValue[i])) return false;
			}
			return true;
    	}else return contains(newValue[0]);
    }
	
	private boolean contains(String newValue)
    {
		// Returns false only when the normalised term is in neither the question nor the response.
		if(!(getQuestion().toLowerCase().replaceAll("ά", "α").replaceAll("έ", "ε").replaceAll("ή", "η").replaceAll("ό", "ο").replaceAll("ώ", "ω").replaceAll("ϋ", "υ").replaceAll("ΰ", "υ").replaceAll("ύ", "υ").replaceAll("ΐ", "ι").replaceAll("ϊ", "ι").replaceAll("ί", "ι").contains(newValue.toLowerCase().replaceAll("ά", "α").replaceAll("έ", "ε").replaceAll("ή", "η").replaceAll("ό", "ο").replaceAll("ώ", "ω").replaceAll("ϋ", "υ").replaceAll("ΰ", "υ").replaceAll("ύ", "υ").replaceAll("ΐ", "ι").replaceAll("ϊ", "ι").replaceAll("ί", "ι")) || getResponse().toLowerCase().replaceAll("ά", "α").replaceAll("έ", "ε").replaceAll("ή", "η").replaceAll("ό", "ο").replaceAll("ώ", "ω").replaceAll("ϋ", "υ").replaceAll("ΰ", "υ").replaceAll("ύ", "υ").replaceAll("ΐ", "ι").replaceAll("ϊ", "ι").replaceAll("ί", "ι").contains(newValue.toLowerCase().replaceAll("ά", "α").replaceAll("έ", "ε").replaceAll("ή", "η").replaceAll("ό", "ο").replaceAll("ώ", "ω").replaceAll("ϋ", "υ").replaceAll("ΰ", "υ").replaceAll("ύ", "υ").replaceAll("ΐ", "ι").replaceAll("ϊ", "ι").replaceAll("ί", "ι")))){
			return false;
    	}else{
    		return true;
    	}
    }
	
	/**
	 * Unlike the text searches, this matches if any one number equals this record's number, e.g.
	 * (2, 5) on record 5 is true; an empty array throws.
	 */
	public boolean containsNumber(int... newValue)
	{
		if(newValue.length > 1){
			for(int i = 0 ; i < newValue.length; i++){				
				if (containsNumber(newValue[i])) return true;
			}
			return false;
    	}else return containsNumber(newValue[0]);
    }
	
	private boolean containsNumber(int newValue)
    {
		if(this.number == newValue) return true;
    	return false;
    }
	
	/**
	 * Since equals is the identity inherited from Object, two distinct records with the same
	 * number share a hash value but are both kept by a HashSet.
	 */
	@Override
	public int hashCode() { return number; }
	
	@Override
	public String toString()
	{
		// E.g. number 3, question "Q" and response "A" give "3 - Q", a blank line, then "3 - A".
		return number + " - " + question + "\n\n" + number + " - " + response;
	}	
}
