/*
 * Pairs a list of entries with a set of search settings: a date range, a number range kept as
 * text, a filter string, and flags for question search, response search, live search and
 * highlighting. Every field is set once in the constructor. The list is held by reference, so
 * later changes to it show through getObservableList.
 */
package services;

import java.time.LocalDate;

import javafx.collections.ObservableList;

import main.QuestionResponse;

@SuppressWarnings ("unused")
public class RememberSets {

	
	private final LocalDate fromDate;
	private final LocalDate toDate;
	private final boolean searchQuestions;
	private final boolean searchResponses;
	private final boolean liveSearch;
	private final boolean highlight;
	private final String filter;
	// Kept as the strings passed in; nothing here parses them, so they may hold non-numeric text.
	private final String fromNumber;
	private final String toNumber;

	private final ObservableList<QuestionResponse> observableList;

	// The parameter order puts liveSearch before searchQuestions and searchResponses, unlike the
	// field order, so positional arguments must follow this order.
	public RememberSets(ObservableList<QuestionResponse> observableList, LocalDate fromDate, LocalDate toDate,
			boolean liveSearch, boolean searchQuestions, boolean searchResponses, boolean highlight, String filter,
			String fromNumber, String toNumber) {

		this.observableList = observableList;
		this.fromDate = fromDate;
		this.toDate = toDate;
		this.liveSearch = liveSearch;
		this.searchQuestions = searchQuestions;
		this.searchResponses = searchResponses;
		this.highlight = highlight;
		this.filter = filter;
		this.fromNumber = fromNumber;
		this.toNumber = toNumber;
	}

	public ObservableList<QuestionResponse> getObservableList() {
		return observableList;
	}

	public LocalDate getFromDate() {
		return fromDate;
	}

	public LocalDate getToDate() {
		return toDate;
	}

	public boolean isSearchQuestions() {
		return searchQuestions;
	}

	public boolean isSearchResponses() {
		return searchResponses;
	}

	public boolean isLiveSearch() {
		return liveSearch;
	}

	public boolean isHighlight() {
		return highlight;
	}

	public String getFilter() {
		return filter;
	}

	public String getFromNumber() {
		return fromNumber;
	}

	public String getToNumber() {
		return toNumber;
	}

}
