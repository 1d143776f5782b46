/*
 * Holds the user's preferences so they can be bound in a JavaFX interface and also written with
 * Java serialization. Each setting except firstOpen is kept twice: a plain field that gets
 * serialized, and a transient property that listeners observe. Getters read the properties, and
 * setters write both copies. Call serialization() before writing so the fields are up to date, and
 * deserialization() right after reading to rebuild the properties from the restored fields.
 */
package services;

import enumerators.Language;

import java.io.Serializable;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * Settings of the user.
 * 
 *
 */
public class UserSettings implements Serializable {

	private static final long serialVersionUID = -4158904967433659292L;

	/**
	 * Has no matching property. The constructor leaves it false and deserialization() resets it to
	 * false, so only setFirstOpen can make it true.
	 */
	private boolean firstOpen;

	private Language language;

	/**
	 * Because it is transient, it is null after Java deserialization, since field initializers do
	 * not run then; deserialization() rebuilds it. Passing this as the bean tells listeners which
	 * settings object owns the property.
	 */
	private transient SimpleObjectProperty<Language> languageProperty = new SimpleObjectProperty<>(this, "language");

	private int searchLetters;

	private transient SimpleIntegerProperty searchLettersProperty = new SimpleIntegerProperty(this, "searchLetters");

	private int toolTipSize;

	private transient SimpleIntegerProperty toolTipSizeProperty = new SimpleIntegerProperty(this, "toolTipSize");

	private boolean toolTipParagraphe;

	private transient SimpleBooleanProperty toolTipParagrapheProperty = new SimpleBooleanProperty(this,
			"toolTipParagraphe");

	private boolean soundOn;

	private transient SimpleBooleanProperty soundOnProperty = new SimpleBooleanProperty(this, "soundOn");

	private int searchResultsAll;

	private transient SimpleIntegerProperty searchResultsAllProperty = new SimpleIntegerProperty(this,
			"searchResultsAll");

	/**
	 * Writes each value into both its field and its property so the two copies start equal.
	 * firstOpen is not a parameter and keeps its default of false.
	 */
	public UserSettings(int searchLetters, int searchResultsAll, int toolTipSize, boolean toolTipParagraphe,
			boolean soundOn, Language language) {
		this.searchLetters = searchLetters;
		this.searchLettersProperty.set(searchLetters);
		this.toolTipSize = toolTipSize;
		this.toolTipSizeProperty.set(toolTipSize);
		this.toolTipParagraphe = toolTipParagraphe;
		this.toolTipParagrapheProperty.set(toolTipParagraphe);
		this.soundOn = soundOn;
		this.soundOnProperty.set(soundOn);
		this.searchResultsAll = searchResultsAll;
		this.searchResultsAllProperty.set(searchResultsAll);
		this.language = language;
		this.languageProperty.set(language);
	}

	public boolean isFirstOpen() {
		return firstOpen;
	}

	public void setFirstOpen(boolean firstOpen) {
		this.firstOpen = firstOpen;
	}

	public Language getLanguage() {
		// Reads the property rather than the field, so it returns a value set through a binding on
		// the property even before serialization() copies that value back into the field.
		return languageProperty.get();
	}

	public void setLanguage(Language language) {
		// Updates the field as well as the property so the two copies stay equal when the value is
		// changed through this setter.
		this.language = language;
		this.languageProperty.set(language);
	}

	public SimpleObjectProperty<Language> languageProperty() {
		return languageProperty;
	}

	public int getSearchLetters() {
		return searchLettersProperty.get();
	}

	public void setSearchLetters(int searchLetters) {
		this.searchLetters = searchLetters;
		this.searchLettersProperty.set(searchLetters);
	}

	public int getSearchResultsAll() {
		return searchResultsAllProperty.get();
	}

	public void setSearchResultsAll(int searchResultsAll) {
		this.searchResultsAll = searchResultsAll;
		this.searchResultsAllProperty.set(searchResultsAll);
	}

	public SimpleIntegerProperty searchResultsAllProperty() {
		return searchResultsAllProperty;
	}

	public SimpleIntegerProperty searchLettersProperty() {
		return searchLettersProperty;
	}

	public int getToolTipSize() {
		return toolTipSizeProperty.get();
	}

	public void setToolTipSize(int toolTipSize) {
		this.toolTipSize = toolTipSize;
		this.toolTipSizeProperty.set(toolTipSize);
	}

	public SimpleIntegerProperty toolTipSizeProperty() {
		return toolTipSizeProperty;
	}

	public boolean isToolTipParagraphe() {
		return toolTipParagrapheProperty.get();
	}

	public void setToolTipParagraphe(boolean toolTipParagraphe) {
		this.toolTipParagraphe = toolTipParagraphe;
		this.toolTipParagrapheProperty.set(toolTipParagraphe);
	}

	public SimpleBooleanProperty toolTipParagrapheProperty() {
		return toolTipParagrapheProperty;
	}

	public boolean isSoundOn() {
		return soundOnProperty.get();
	}

	public SimpleBooleanProperty soundOnProperty() {
		return soundOnProperty;
	}

	public void setSoundOn(boolean soundOn) {
		this.soundOn = soundOn;
		this.soundOnProperty.set(soundOn);
	}

	/**
	 * Must be called after reading an object from a stream and before any getter, setter or
	 * property accessor, because every transient property is null until this rebuilds it from its
	 * restored field. Calling it on a live object replaces the properties, so bindings made on the
	 * old ones stop following this object.
	 */
	public void deserialization() {
		languageProperty = new SimpleObjectProperty<>(this, "language");
		languageProperty.set(language);
		searchLettersProperty = new SimpleIntegerProperty(this, "searchLetters");
		searchLettersProperty.set(searchLetters);
		toolTipSizeProperty = new SimpleIntegerProperty(this, "toolTipSize");
		toolTipSizeProperty.set(toolTipSize);
		toolTipParagrapheProperty = new SimpleBooleanProperty(this, "toolTipParagraphe");
		toolTipParagrapheProperty.set(toolTipParagraphe);
		searchResultsAllProperty = new SimpleIntegerProperty(this, "searchResultsAll");
		searchResultsAllProperty.set(searchResultsAll);
		soundOnProperty = new SimpleBooleanProperty(this, "soundOn");
		soundOnProperty.set(soundOn);
		// The flag is cleared on every load, so a restored settings object never reports a first
		// opening.
		firstOpen = false;
	}

	/**
	 * Must be called before writing the object, because a property changed through a binding
	 * rather than a setter leaves its field stale. For example, if searchLettersProperty is moved
	 * from 3 to 5 by a bound control, the field still holds 3 until this runs, and 3 would be
	 * saved.
	 */
	public void serialization() {
		language = languageProperty.get();
		searchLetters = searchLettersProperty.get();
		toolTipSize = toolTipSizeProperty.get();
		toolTipParagraphe = toolTipParagrapheProperty.get();
		searchResultsAll = searchResultsAllProperty.get();
		soundOn = soundOnProperty.get();
	}
}
