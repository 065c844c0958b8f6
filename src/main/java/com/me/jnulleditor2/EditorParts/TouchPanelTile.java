/*
 * Shows the current level's tileset image in a movable editor panel and lets a left click pick one
 * grid-sized tile from it. Each update re-checks the level's tileset name, resizing the panel and
 * resetting the selection when the name changes. It then rebuilds the screen-space grid of cells
 * and tests them against the mouse. drawHUD draws the image below the title bar and outlines the
 * selected cell, since a non-null tileset always comes with a selection.
 */
package com.me.jnulleditor2.EditorParts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.me.jnulleditor2.EditorInputNames;
import com.me.jnulleditor2.LevelDataManager;
import com.me.shared.assets.TextureManager;
import com.me.shared.graphics.DrawTool;
import com.me.shared.input.InputHandler;
import com.me.shared.utils.Rect;

public class TouchPanelTile extends AbstractTouchPanel {
	/**
	 * The level's tileset name and grid tile size are read from this manager every frame rather
	 * than cached.
	 */
	private LevelDataManager 			_mLevelDataManagerPtr;
	/**
	 * Holds the texture path, which is the level's tileset name with the "editor/tilesets/" prefix
	 * added.
	 */
	private String 						_mTileset;
	private Array<Rect>					_mGridRectangles;
	private Rect						_mCurrentSelectedRectangle;
	private Color						_mColorSelected;
	
	public TouchPanelTile(LevelDataManager levelDataManager) {
		super();
		_mLevelDataManagerPtr = levelDataManager;
		_mGridRectangles = new Array<Rect>();
		_mTileset = null;
		checkTileset();
		_mColorSelected = new Color(Color.WHITE);
		_mColorSelected.a = 0.75f;
	}
	
	private void checkTileset() {
		boolean needToRehashTileset = false;
		if (_mTileset == null && getLevelDataManager().getTilesetName() != null) {
			needToRehashTileset = true;
		} else if (getLevelDataManager().getTilesetName() == null) {
			// A new level has no tileset or selected tile until one is chosen, as at startup.
			_mTileset = null;
			_mCurrentSelectedRectangle = null;
		} else if (_mTileset != null && !_mTileset.equals("editor/tilesets/" + getLevelDataManager().getTilesetName())) {
			needToRehashTileset = true;
		}
		if (needToRehashTileset) {
			// A new tileset starts with the top-left cell selected.
			_mCurrentSelectedRectangle = new Rect(0, 0, getLevelDataManager().getGridTileSize(), getLevelDataManager().getGridTileSize());
			_mTileset = "editor/tilesets/" + getLevelDataManager().getTilesetName();
			_mWidth =  TextureManager.getInstance().getTexture(_mTileset).getWidth();
			// The panel is TOP_OFFSET pixels taller than the image; the image and grid sit below
			// the title bar.
			_mHeight = TextureManager.getInstance().getTexture(_mTileset).getHeight() + TOP_OFFSET;
		}
	}
	
	private LevelDataManager getLevelDataManager() {
		return _mLevelDataManagerPtr;
	}

	private void handleTouch() {
		// Cells are rebuilt every update from the current panel position, so they follow the panel
		// when it moves.
		_mGridRectangles.clear();
		// Integer division drops partial strips: with a grid size of 32 and a 250-pixel-wide
		// image, there are 7 columns.
		int nbXGrids = _mWidth / getLevelDataManager().getGridTileSize();
		int nbYGrids = (_mHeight - TOP_OFFSET) / getLevelDataManager().getGridTileSize();
		for (int i = 0; i < nbXGrids; i++) {
			for (int j = 0; j < nbYGrids; j++) {
				_mGridRectangles.add(new Rect(
						i * getLevelDataManager().getGridTileSize() + (int)_mPosX,
						j * getLevelDataManager().getGridTileSize() + (int)_mPosY + TOP_OFFSET,
						getLevelDataManager().getGridTileSize(),
						getLevelDataManager().getGridTileSize()));
			}
		}
	}

	public Rect getCurrentSelectedRectangle() {
		return _mCurrentSelectedRectangle;
	}
	
	@Override
	public void drawHUD(SpriteBatch spriteBatch) {
		super.drawHUD(spriteBatch);
		if (_mTileset == null || _mIsMinimized) {
			return;
		}
		
		Texture texRef = TextureManager.getInstance().getTexture(_mTileset);
		// Drawn at the texture's own size and flipped vertically, offset below the title bar.
		spriteBatch.draw(texRef,
				_mPosX,
				_mPosY + TOP_OFFSET,
				texRef.getWidth(),
				texRef.getHeight(),
				0,
				0,
				texRef.getWidth(),
				texRef.getHeight(),
				false,
				true);
		// The selection is image-relative, so the panel position and title bar are added back
		// here.
		DrawTool.drawRectangle(
				spriteBatch,
				_mCurrentSelectedRectangle.x + (int)_mPosX,
				_mCurrentSelectedRectangle.y + (int)_mPosY + TOP_OFFSET,
				getLevelDataManager().getGridTileSize(),
				getLevelDataManager().getGridTileSize(),
				_mColorSelected,
				false);
	}
	
	@Override
	public void update() {
		super.update();
		checkTileset();
		if (_mTileset == null) {
			return;
		}
		handleTouch();
		// A minimized panel ignores clicks but still keeps its grid rebuilt.
		if (_mIsMinimized) {
			return;
		}
		for (int i = 0; i < _mGridRectangles.size; i++) {
			if (_mGridRectangles.get(i).intersects(InputHandler.getInstance().getMouseRect())) {
				if (InputHandler.getInstance().getAction(EditorInputNames.LEFTCLICK).isPressed()) {
					// The selection is stored relative to the tileset image's top-left, with the
					// panel position and the title bar removed, so it survives panel moves;
					// drawHUD adds both back.
					_mCurrentSelectedRectangle = new Rect(
							_mGridRectangles.get(i).x - (int)_mPosX,
							_mGridRectangles.get(i).y - (int)_mPosY - TOP_OFFSET,
							_mGridRectangles.get(i).width,
							_mGridRectangles.get(i).height);
					// Only the first cell under the mouse is taken, even if cells overlap the
					// mouse rectangle.
					break;
				}
			}
		}
	}
}
