/*
 * Lets the user set the collision values in each tile's mCollisionArray, where a tile is split
 * into a grid of mCollisionSizeX by mCollisionSizeY cells. getCollisionBitRectangles builds each
 * cell's rectangle for a tile. The fill helpers test those rectangles against the mouse rectangle
 * (single) or the selection rectangle (batch) to pick which array entries to write. Left clicks
 * write the current _mType, right clicks write 0, and the number keys pick _mType and _mName from
 * EditorGlobals.EDITOR_COLLISION_DATA.
 */
package com.me.jnulleditor2.EditorParts;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.me.jnulleditor2.EditorEngine;
import com.me.jnulleditor2.EditorGlobals;
import com.me.shared.game.GameCamera;
import com.me.shared.graphics.DrawList;
import com.me.shared.input.InputHandler;
import com.me.shared.leveldata.Tile;
import com.me.shared.utils.Rect;

public class EditorPartCollision extends EditorPart
{
	private byte _mType;
	private String _mName;

	public EditorPartCollision(EditorEngine enginePtr, GameCamera camera) 
	{
		super(enginePtr, camera);

		// Collision is forced visible in this mode; draw passes this flag to drawCollision.
		_mForceDisplayCollision = true;

		_mType = EditorGlobals.EDITOR_COLLISION_DATA[0].mBit;
		_mName = EditorGlobals.EDITOR_COLLISION_DATA[0].mName;
	}

	private boolean batchCollisionFillHelper(Tile tile, int x, int y, byte type)
	{
		Array<Rect> rect = getCollisionBitRectangles(x, y);

		// Entries are written only while a selection is active, but the method returns true in
		// every case, so every tile it is given counts as changed.
		if(isSelecting())
		{
			for(int i = 0; i < rect.size; i++)
			{
				// The selection rectangle is camera-adjusted before it is compared with the cell
				// rectangles, which are built from grid position times tile size.
				if(_mCamera.adjustRectangleToCamera(this.getSelectionRectangle()).intersects(rect.get(i)))
				{
					// Cell i maps to mCollisionArray[i] because both use the same row-major order.
					tile.mCollisionArray[i] = type;
				}
			}
		}
		
		return true;
	}

	private Array<Rect> getCollisionBitRectangles(int x, int y)
	{
		Array<Rect> rect = new Array<Rect>();
		int collisionSizeX, collisionSizeY, tileSize;
		int locX, locY;

		collisionSizeX = getLevelDataManager().getLevelData().mCollisionSizeX;
		collisionSizeY = getLevelDataManager().getLevelData().mCollisionSizeY;
		tileSize = getLevelDataManager().getGridTileSize();

		// A zero collision size returns an empty list, which avoids the division by zero below.
		if(collisionSizeX == 0 || collisionSizeY == 0)return rect;

		for(int i = 0; i < collisionSizeX*collisionSizeY; i++)
		{
			// Row-major layout: with tileSize 32 and a 2x2 grid, i=3 gives locX 16*(3%2)=16 and
			// locY 16*(3/2)=16, so for tile (1,0) the cell is at (48,16) and is 16x16. Integer
			// division can leave a gap: tileSize 32 with 3 columns gives 10-pixel cells that cover
			// 30 pixels.
			locX = (tileSize/collisionSizeX)*(i%collisionSizeX);
			locY = (tileSize/collisionSizeY)*(i/collisionSizeX);

			rect.add(new Rect(
					locX + (x * tileSize), 
					locY + (y * tileSize), 
					tileSize/collisionSizeX, 
					tileSize/collisionSizeY));
		}		

		return rect;
	}

	private boolean collisionFillHelper(Tile tile, int x, int y, byte type)
	{
		Array<Rect> rect = getCollisionBitRectangles(x, y);
		// If no cell meets the mouse rectangle, or the list is empty, entry 0 is used; if several
		// cells meet it, the last one in the loop wins.
		int collisionLocation = 0;

		for(int i = 0; i < rect.size; i++)
		{
			if(InputHandler.getInstance().getCameraAdjustedMouseRect(_mCamera).intersects(rect.get(i)))
			{
				collisionLocation = i;
			}
		}

		// Writing the value already stored is reported as no change.
		if(tile.mCollisionArray[collisionLocation] == type)
			return false;
		else
			tile.mCollisionArray[collisionLocation] = type;
		
		return true;

	}

	@Override
	public void updateHelper() 
	{
		_mStatus = "Collision: " + _mName + " Bit: " + _mType;
	}

	@Override
	public void leftClickTap() 
	{			
		batchManipulation("Batch Fill Collision", new EditorPart.TileManipulation() {
			public boolean manipulate(Tile tile, int x, int y) { return batchCollisionFillHelper(tile, x, y, _mType); }
		});
	}

	@Override
	public void leftClickPress()   
	{
		singleManipulation("Single Fill Collision", new EditorPart.TileManipulation() {
			public boolean manipulate(Tile tile, int x, int y) { return collisionFillHelper(tile, x, y, _mType); }
		});
	}

	@Override
	public void rightClickTap()
	{	
		batchManipulation("Batch Unfill Collision", new EditorPart.TileManipulation() {
			public boolean manipulate(Tile tile, int x, int y) { return batchCollisionFillHelper(tile, x, y, (byte)0); }
		});
	}

	@Override
	public void rightClickPress()
	{
		singleManipulation("Single Unfill Collision", new EditorPart.TileManipulation() {
			public boolean manipulate(Tile tile, int x, int y) { return collisionFillHelper(tile, x, y, (byte)0); }
		});
	}

	@Override
	public void one() 
	{
		SetBit(0);
	}

	@Override
	public void two() 
	{
		SetBit(1);
	}

	@Override
	public void three() 
	{
		SetBit(2);
	}

	@Override
	public void four() 
	{
		SetBit(3);
	}

	@Override
	public void five() 
	{
		SetBit(4);
	}

	@Override
	public void six() 
	{
		SetBit(5);
	}

	@Override
	public void seven() 
	{
		SetBit(6);
	}

	@Override
	public void eight() 
	{
		SetBit(7);
	}

	@Override
	public void nine() 
	{
		SetBit(8);
	}

	@Override
	public void zero() 
	{
		SetBit(9);
	}
	
	private void SetBit(int bit)
	{
		// Keys beyond the table are ignored; for example, with 4 entries, pressing five (index 4)
		// leaves the type and name as they were.
		if(bit >= EditorGlobals.EDITOR_COLLISION_DATA.length) return;
		
		_mType = EditorGlobals.EDITOR_COLLISION_DATA[bit].mBit;
		_mName = EditorGlobals.EDITOR_COLLISION_DATA[bit].mName;
	}	

	@Override
	public void addToDrawQueue(DrawList drawList)
	{
		drawList.addDraw(this);
		// Uses the same level draw calls as the animated-tile part, but passes 0.3f and -1 where
		// that part passes 1 and its current layer.
		getLevelDataManager().addTilesToDrawList(drawList, 0.3f, -1, _mCamera);
		getLevelDataManager().addPropsToDrawList(drawList, _mForceDisplayProps, _mCamera);
	}

	@Override
	public void draw(float delta, SpriteBatch spriteBatch) 
	{
		getLevelDataManager().drawEntityTiles(spriteBatch, _mForceDisplayEntity, _mCamera);
		getLevelDataManager().drawCollision(spriteBatch,_mForceDisplayCollision, _mCamera);
	}


	@Override
	public float getDepth() {
		return 1f;
	}

}
