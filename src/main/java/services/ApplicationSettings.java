/*
 * Holds a fixed version number and four mutable doubles for a window's position and size. The
 * constructor stores the bounds through setScreenBounds, so construction and later updates write
 * the same four fields the same way, with no checks on the values. getScreenBounds builds a new
 * Rectangle2D from those fields on each call.
 */
package services;

import javafx.geometry.Rectangle2D;

/**
 * The version and the bounds of the main window, kept between sessions in the preferences.
 */
public class ApplicationSettings {

	private final int version;

	private double x;

	private double y;

	private double width;

	private double height;

	public ApplicationSettings(int version, double x, double y, double width, double height) {
		this.version = version;
		setScreenBounds(x, y, width, height);
	}

	public int getVersion() {
		return version;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	/**
	 * Rectangle2D is immutable, so callers can change the stored bounds only through
	 * setScreenBounds, not through the returned rectangle.
	 */
	public Rectangle2D getScreenBounds() {
		return new Rectangle2D(x, y, width, height);
	}

	public void setScreenBounds(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
