package com.eldabex.print.report;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One line of a Report: its text, alignment, line feeds after it and font size (0 is the printer's
 * default). A QR line carries its image, or the path of an image file as its text.
 */
public class Line implements Serializable {

	public enum Alignment {Left, Right, Center, Absolute}

	private String text;
	private Alignment to;
	private int lineFeed;
	private int fontSize;
	private boolean QR;
	private transient Bitmap image;

	public Line(String text, Alignment to) {
		this(text, to, 0, 0);
	}

	public Line(String text, Alignment to, int lineFeed) {
		this(text, to, lineFeed, 0);
	}

	public Line(String text, Alignment to, int lineFeed, int fontSize) {
		this.text = text;
		this.to = to;
		this.lineFeed = lineFeed;
		this.fontSize = fontSize;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Alignment getTo() {
		return to;
	}

	public int getLineFeed() {
		return lineFeed;
	}

	public int getFontSize() {
		return fontSize;
	}

	public boolean isQR() {
		return QR;
	}

	public void setQR(boolean QR) {
		this.QR = QR;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}
}
