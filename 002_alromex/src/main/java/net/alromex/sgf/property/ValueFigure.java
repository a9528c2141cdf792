/*
 * Holds a node's figure and print settings as plain fields, together with an optional list of
 * viewed points. Defaults are set by the field initialisers: coordinates, title, exceptions,
 * captured-stone removal and handicap points are on, and printNumbersSGF is 1. The Integer fields
 * and the strings start as null, so "not set" stays distinct from any number. Its family is
 * FamilyFigure.
 */
package net.alromex.sgf.property;

import java.util.ArrayList;
import java.util.List;

import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.FamilyDef;
import net.alromex.sgf.FamilyValue;
import net.alromex.sgf.board.BoardView;

/**
 * Figure settings of a node (SGF FG, VW, PM, MN and the private GOWRITEFG options); FamilyFigure
 * turns the FG flag bits into the print settings and back.
 */
public class ValueFigure extends FamilyValue {
	private boolean startFigure;
	private boolean showWholeBoard;
	/**
	 * These five print flags start true, so a new value prints everything unless turned off.
	 */
	private boolean printCoordinates = true;
	private boolean printTitle = true;
	private boolean printExceptions = true;
	private boolean removeCaptured = true;
	private boolean printHCPoints = true;
	private String diagramTitle;
	/**
	 * This starts at 1 and is passed through unchanged by the getter and setter.
	 */
	private int printNumbersSGF = 1;
	/**
	 * Null means no new move number is set, as distinct from any given number.
	 */
	private Integer newNumber;
	private boolean includePastToDiagram;
	/**
	 * Null means no count of past moves has been set.
	 */
	private Integer includePastMoves;
	private boolean addMoveRange;
	private String exportName;
	/**
	 * Null means no viewed points are set, which differs from an empty list.
	 */
	private BoardObjectArray<BoardView> view;

	public ValueFigure() {
	}

	@Override
	public FamilyDef getFamily() {
		return FamilyFigure.getFamilyFigure();
	}

	/**
	 * @return the viewed points, or null
	 */
	public List<BoardView> getView() {
		// The stored list itself is returned, not a copy, so changes to it change this value.
		return view;
	}

	public void setView(BoardObjectArray<BoardView> view) {
		// The array passed in is kept as it is, not copied.
		this.view = view;
	}

	public void setViewedPoints(ArrayList<BoardPosition> points) {
		// Any earlier view is replaced by a fresh array holding one BoardView per point, in the
		// order of the points given. An empty list gives an empty view, not null.
		view = new BoardObjectArray<>();
		for (BoardPosition p : points) {
			BoardView v = new BoardView();
			v.setPosition(p);
			view.add(v);
		}
	}

	public boolean isStartFigure() {
		return startFigure;
	}

	public void setStartFigure(boolean startFigure) {
		this.startFigure = startFigure;
	}

	public boolean getShowWholeBoard() {
		return showWholeBoard;
	}

	public void setShowWholeBoard(boolean showWholeBoard) {
		this.showWholeBoard = showWholeBoard;
	}

	public boolean isPrintCoordinates() {
		return printCoordinates;
	}

	public void setPrintCoordinates(boolean printCoordinates) {
		this.printCoordinates = printCoordinates;
	}

	public boolean isPrintTitle() {
		return printTitle;
	}

	public void setPrintTitle(boolean printTitle) {
		this.printTitle = printTitle;
	}

	public boolean isPrintExceptions() {
		return printExceptions;
	}

	public void setPrintExceptions(boolean printExceptions) {
		this.printExceptions = printExceptions;
	}

	public boolean isRemoveCaptured() {
		return removeCaptured;
	}

	public void setRemoveCaptured(boolean removeCaptured) {
		this.removeCaptured = removeCaptured;
	}

	public boolean isPrintHCPoints() {
		return printHCPoints;
	}

	public void setPrintHCPoints(boolean printHCPoints) {
		this.printHCPoints = printHCPoints;
	}

	public String getDiagramTitle() {
		return diagramTitle;
	}

	public void setDiagramTitle(String diagramTitle) {
		this.diagramTitle = diagramTitle;
	}

	public int getPrintNumbersSGF() {
		return printNumbersSGF;
	}

	public void setPrintNumbersSGF(int printNumbersSGF) {
		this.printNumbersSGF = printNumbersSGF;
	}

	public Integer getNewNumber() {
		return newNumber;
	}

	public void setNewNumber(Integer newNumber) {
		this.newNumber = newNumber;
	}

	public boolean isIncludePastToDiagram() {
		return includePastToDiagram;
	}

	public void setIncludePastToDiagram(boolean includePastToDiagram) {
		this.includePastToDiagram = includePastToDiagram;
	}

	public Integer getIncludePastMoves() {
		return includePastMoves;
	}

	public void setIncludePastMoves(Integer includePastMoves) {
		this.includePastMoves = includePastMoves;
	}

	public boolean isAddMoveRange() {
		return addMoveRange;
	}

	public void setAddMoveRange(boolean addMoveRange) {
		this.addMoveRange = addMoveRange;
	}

	public String getExportName() {
		return exportName;
	}

	public void setExportName(String exportName) {
		this.exportName = exportName;
	}
}
