/*
 * HUD panel that lists the data strings of the thing on one grid cell and lets the user edit them
 * by hovering a row and typing. changeEntity sets the cell and loads that thing's settings, whose
 * keys become the row labels. update then rebuilds one row rectangle per data entry and applies
 * keyboard text to the hovered row. Because rows are rebuilt from the entity on every update,
 * their count follows the current list size.
 */
package com.me.jnulleditor2.EditorParts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.me.jnulleditor2.EditorInputNames;
import com.me.jnulleditor2.EditorWindow;
import com.me.jnulleditor2.LevelDataManager;
import com.me.shared.globals.GeneralTools;
import com.me.shared.graphics.DrawTool;
import com.me.shared.input.InputHandler;
import com.me.shared.leveldata.ThingInstanceData;
import com.me.shared.leveldata.ThingSettings;
import com.me.shared.utils.Point;
import com.me.shared.utils.Rect;

public class TouchPanelEntity extends AbstractTouchPanel {

	private LevelDataManager _mLevelManager;
	/**
	 * Grid cell of the entity shown, as passed to changeEntity; starts at (0,0).
	 */
	private Point _mCurrentPoint;

	private Rect[] _mRectangles;
	private Color _mRectangleColor;
	private Color _mSelectedRectangleColor;
	private ThingSettings _mCurrentThingSettings;

	public TouchPanelEntity(LevelDataManager manager) {

		_mLevelManager = manager;

		_mWidth = 240;
		_mHeight = 270;
		_mPosX = 0;
		_mPosY = 0;

		_mCurrentPoint = new Point(0, 0);
		_mRectangleColor = new Color(Color.WHITE);
		_mRectangleColor.a = 0.5f;

		_mSelectedRectangleColor = new Color(Color.YELLOW);
		_mSelectedRectangleColor.a = 0.5f;

	}

	/**
	 * Reads the tile array directly and returns null when the cell is outside it, so callers treat
	 * an out-of-range point like an empty tile.
	 */
	private ThingInstanceData currentEntity() {
		if (GeneralTools.arrayIsSafe(_mCurrentPoint.x, _mCurrentPoint.y,
				_mLevelManager.getTileData()))
			return _mLevelManager.getTileData()[_mCurrentPoint.x][_mCurrentPoint.y].mInstanceData;
		else
			return null;
	}

	private void updateRectangles() {

		if (currentEntity() != null)
			_mRectangles = new Rect[currentEntity().mListData.size];
		else
			_mRectangles = null;

		if (_mRectangles != null)
			for (int i = 0; i < _mRectangles.length; i++) {
				// Rows stack 60 apart inside the box, starting 50 below its top. With the box at y
				// 0, row 0 spans 50 to 80 and row 1 spans 110 to 140.
				_mRectangles[i] = new Rect(getBoxRect().x + 10, getBoxRect().y
						+ 50 + 60 * i, 220, 30);
			}
	}

	/**
	 * Uses the unadjusted mouse rectangle because the panel is drawn on the HUD; returns the first
	 * hovered row, or -1 if none. It needs _mRectangles to be set.
	 */
	private int checkRectanglesTouch() {
		for (int i = 0; i < _mRectangles.length; i++) {
			if (_mRectangles[i].intersects(InputHandler.getInstance()
					.getMouseRect()))
				return i;
		}

		return -1;
	}

	public void changeEntity(Point currentPoint) {
		_mCurrentPoint = currentPoint;
		
		// A fresh ThingSettings is set first, so an empty cell does not keep the previous entity's
		// labels.
		_mCurrentThingSettings = new ThingSettings();
		
		if(currentEntity() != null)
			_mCurrentThingSettings = currentEntity().getThingSettings();
		
		updateRectangles();

	}

	@Override
	public void update() {
		super.update();
		
		// Nothing is rebuilt or edited while minimized or with no entity; otherwise
		// updateRectangles builds a non-null array before handleText checks rows.
		if (currentEntity() == null || _mIsMinimized)
			return;
		
		updateRectangles();
		handleText();
		
		
	}

	@Override
	public void drawHUD(SpriteBatch spriteBatch) {
		super.drawHUD(spriteBatch);
		
		if (_mIsMinimized)
			return;
		
		if (_mRectangles != null)
			for (int i = 0; i < _mRectangles.length; i++) {
				DrawTool.drawRectangle(spriteBatch, _mRectangles[i].x,
						_mRectangles[i].y, _mRectangles[i].width,
						_mRectangles[i].height,
						(checkRectanglesTouch() == i) ? _mSelectedRectangleColor
								: _mRectangleColor, false);
			}

		if (currentEntity() == null)
			return;

		EditorWindow.sFont.draw(spriteBatch, currentEntity().mName,
				getBoxRect().getLeft(),
				getBoxRect().y + 5);
		
		
			for (int i = 0; i < currentEntity().mListData.size; i++) {
				
				// The label falls back to NULL when the entity has no settings or this row's key
				// is empty.
				String label = "NULL";
						
				if(_mCurrentThingSettings.mHasSettings){
					String key = _mCurrentThingSettings.mListSettingsData.get(i).mKey;
					
					if(!"".equals(key)){
						label = key;
					}
				}
				
					drawData(spriteBatch, label, i);
			}

	}

	private void drawData(SpriteBatch spriteBatch, String data, int i) {

		if (_mRectangles == null)
			return;

		if (_mRectangles.length < 1)
			return;

		// The label is drawn 20 above the row and the value 5 into it; a null value draws only the
		// label.
		EditorWindow.sFont.draw(spriteBatch, data,
				_mRectangles[i].x,
				_mRectangles[i].y - 20);

		if (currentEntity().mListData.get(i) != null)
			EditorWindow.sFont.draw(spriteBatch, currentEntity().mListData.get(i), _mRectangles[i].x,
					_mRectangles[i].y + 5);
	}

	private void handleText() {

		int currentRect = checkRectanglesTouch();

		if (currentRect != -1) {
			String text = InputHandler.getInstance().pollKeyboardText();

			// Delete clears the hovered value to null before the text is applied, so text
			// typed in the same frame starts a new value.
			if (InputHandler.getInstance()
					.getAction(EditorInputNames.DELETE).isTapped())
				currentEntity().mListData.set(currentRect, null);

			if (text == null)
				return;

			// The text BACKSPACE removes one character and does nothing on a null or empty value;
			// any other text is appended, with null treated as empty. For example, null plus x
			// gives x, ab plus c gives abc, and backspace on ab gives a.
			if (text.equals("BACKSPACE")) {
				if (currentEntity().mListData.get(currentRect) != null
						&& currentEntity().mListData.get(currentRect).length() > 0) {
					String s = currentEntity().mListData
							.get(checkRectanglesTouch());
					currentEntity().mListData.set(currentRect,
							s.substring(0, s.length() - 1));
				}
			} else
					currentEntity().mListData.set(currentRect,
							(currentEntity().mListData.get(currentRect) == null ? ""
									: currentEntity().mListData.get(currentRect))
									+ text);
		}
	}
}
