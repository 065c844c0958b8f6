/*
 * Holds the editable level and moves it between memory and XML. The rebuild methods resize the
 * layers, the collision cells and the grid while keeping what fits. save writes only tiles that
 * hold something, and loadAsEditor builds a complete new grid from the file before swapping it in.
 * Tile layers and parallax sheets are queued as LayerDraw and ParallaxDraw objects, which read the
 * level's fields only when the DrawList draws them in depth order. drawCollision and
 * drawEntityTiles draw at once, and all of these walk only the cells in the camera's view.
 */
package com.me.shared.leveldata;

import java.io.IOException;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.me.shared.assets.AnimTileManager;
import com.me.shared.assets.TextureManager;
import com.me.shared.game.GameCamera;
import com.me.shared.graphics.DrawList;
import com.me.shared.graphics.DrawTool;
import com.me.shared.interfaces.Draws;
import com.me.shared.utils.Point;
import com.me.shared.utils.Rect;

/**
 * A level: its settings and its grid of tiles, [column][row], saved as XML in
 * data/lvl/<mFileName>.nld. Swing listeners change it while the render thread draws it, so
 * nothing here but the drawing makes a texture, and the drawing keeps to the arrays it reads.
 */
public class LevelData
{
	/**
	 * Speed 1 moves a layer exactly with the camera, so LayerDraw shifts it by zero.
	 */
	private static final float DEFAULT_LAYER_SPEED = 1f;
	/**
	 * Depth given to added layers, and used by LayerDraw when its layer has no depth entry.
	 */
	private static final float DEFAULT_LAYER_DEPTH = 0.5f;

	public String mFileName = "DEFAULT";
	public String mLevelName = "DEFAULT";
	/**
	 * Four free values saved as data elements. loadAsEditor keeps the length at four and sets any
	 * slot the file lacks to null.
	 */
	public String[] mDataArray = { "NULLD1", "NULLD2", "NULLD3", "NULLD4" };
	/**
	 * Null until a tileset is chosen.
	 */
	public String mTilesetName;
	/**
	 * A folder of data/parallax; empty for none.
	 */
	public String mParallaxSet = "";
	/**
	 * World units per grid cell, used by the position helpers and by every draw.
	 */
	public int mGridTileSize = 72;
	/**
	 * save reads the three layer arrays up to this count, so they must be at least this long.
	 * rebuildLayers sizes the arrays but leaves this field to the caller.
	 */
	public int mAmountOfLayers = 3;
	public float[] mLayerSpeedsArrayX = new float[0];
	public float[] mLayerSpeedsArrayY = new float[0];
	public float[] mLayerDepthsArray = new float[0];
	/**
	 * Cells across and down in each tile's collision array, stored row by row: cell (c, r) is at
	 * index r * mCollisionSizeX + c.
	 */
	public int mCollisionSizeX = 2, mCollisionSizeY = 2;
	/**
	 * save writes the real dimensions of mTileData, not these fields.
	 */
	public int mGridSizeX = 100, mGridSizeY = 50;
	/**
	 * The outer array is replaced whole by rebuildTileData and loadAsEditor rather than changed in
	 * place.
	 */
	public Tile[][] mTileData = new Tile[0][0];

	/**
	 * Replaced whole by reloadParallax. It is volatile so the render thread sees the new list.
	 */
	private volatile Array<Parallax> _mParallaxList = new Array<Parallax>();
	/**
	 * Filled by getTilesetTexture on the render thread. Null means it is taken again from
	 * mTilesetName at the next draw.
	 */
	private Texture _mTilesetTexture;

	public LevelData()
	{
		rebuildLayers(mAmountOfLayers);
		rebuildTileData(mGridSizeX, mGridSizeY);
	}

	// ====================================================
	// Sizes
	// ====================================================
	private static float[] resize(float[] array, int length, float fill)
	{
		// Copies the first length values and fills the rest. Resizing {0.5, 0.8} to 3 with fill 1
		// gives {0.5, 0.8, 1}, and resizing it to 1 gives {0.5}.
		float[] resized = new float[length];
		for (int i = 0; i < length; i++)
		{
			resized[i] = i < array.length ? array[i] : fill;
		}
		return resized;
	}

	/**
	 * Sets the number of layers of the level and of every tile, keeping the layers that remain.
	 */
	public void rebuildLayers(int amountOfLayers)
	{
		// Existing layers keep their values, and new ones take speed 1 and depth 0.5.
		mLayerSpeedsArrayX = resize(mLayerSpeedsArrayX, amountOfLayers, DEFAULT_LAYER_SPEED);
		mLayerSpeedsArrayY = resize(mLayerSpeedsArrayY, amountOfLayers, DEFAULT_LAYER_SPEED);
		mLayerDepthsArray = resize(mLayerDepthsArray, amountOfLayers, DEFAULT_LAYER_DEPTH);

		for (Tile[] column : mTileData)
		{
			for (Tile tile : column)
			{
				// Each tile gets a new array, but its existing DrawingTiles are moved over, not
				// copied. Layers past the new count are dropped.
				DrawingTile[] drawingTiles = new DrawingTile[amountOfLayers];
				for (int i = 0; i < amountOfLayers; i++)
				{
					drawingTiles[i] = i < tile.mDrawingTilesArray.length ? tile.mDrawingTilesArray[i] : new DrawingTile();
				}
				tile.mDrawingTilesArray = drawingTiles;
			}
		}
	}

	/**
	 * Gives every tile collisionX * collisionY cells, keeping each old cell whose column and row
	 * remain. Called before mCollisionSizeX and mCollisionSizeY take the new sizes.
	 */
	public void rebuildLevelCollision(int collisionX, int collisionY)
	{
		for (Tile[] column : mTileData)
		{
			for (Tile tile : column)
			{
				// Example, from 2x2 to 3x1: only row 0 and columns 0 and 1 are kept, so old cells
				// 0 and 1 stay at 0 and 1. New cell 2 is 0, and old row 1 is dropped.
				byte[] collision = new byte[collisionX * collisionY];
				for (int row = 0; row < Math.min(collisionY, mCollisionSizeY); row++)
				{
					for (int cell = 0; cell < Math.min(collisionX, mCollisionSizeX); cell++)
					{
						collision[row * collisionX + cell] = tile.mCollisionArray[row * mCollisionSizeX + cell];
					}
				}
				tile.mCollisionArray = collision;
			}
		}
	}

	/**
	 * Resizes the grid to sizeX columns and sizeY rows, keeping the tiles that remain and making
	 * blank ones, sized to the current layers and collision, for the rest.
	 */
	public void rebuildTileData(int sizeX, int sizeY)
	{
		Tile[][] tiles = new Tile[sizeX][sizeY];
		for (int i = 0; i < sizeX; i++)
		{
			for (int j = 0; j < sizeY; j++)
			{
				// Checks each old column's own length, so every tile whose cell still exists is
				// kept whether rows grow or shrink.
				boolean kept = i < mTileData.length && j < mTileData[i].length;
				// Kept tiles are the same objects, so references to them held elsewhere still
				// point into the grid.
				tiles[i][j] = kept ? mTileData[i][j] : new Tile(this);
			}
		}
		// Swapped in only once filled, so a draw reading mTileData sees either the old grid or the
		// complete new one.
		mTileData = tiles;
	}

	// ====================================================
	// Saving and loading
	// ====================================================
	public void save()
	{
		try
		{
			// writer(false) overwrites the file at data/lvl/<mFileName>.nld.
			XmlWriter writer = new XmlWriter(Gdx.files.local("data/lvl/" + mFileName + ".nld").writer(false));
			// Only the level name is escaped here. The grid size comes from mTileData itself, so
			// it always matches the tiles written below.
			writer.element("level")
				.attribute("levelName", escape(mLevelName))
				.attribute("parallaxSet", mParallaxSet)
				.attribute("tileSize", mGridTileSize)
				.attribute("layers", mAmountOfLayers)
				.attribute("collisionX", mCollisionSizeX)
				.attribute("collisionY", mCollisionSizeY)
				.attribute("gridX", mTileData.length)
				.attribute("gridY", mTileData.length > 0 ? mTileData[0].length : 0);
			// With no tileset chosen no attribute is written, and loadAsEditor then reads
			// mTilesetName back as null.
			if (mTilesetName != null)
			{
				writer.attribute("tileset", mTilesetName);
			}
			for (String data : mDataArray)
			{
				// A null value writes a data element without a value, which loads back as null and
				// keeps the slot's position.
				writeValue(writer.element("data"), data).pop();
			}
			// One layer element per layer, in order. On load, the number of these elements becomes
			// mAmountOfLayers.
			for (int i = 0; i < mAmountOfLayers; i++)
			{
				writer.element("layer")
					.attribute("speedX", mLayerSpeedsArrayX[i])
					.attribute("speedY", mLayerSpeedsArrayY[i])
					.attribute("depth", mLayerDepthsArray[i])
					.pop();
			}
			for (int i = 0; i < mTileData.length; i++)
			{
				for (int j = 0; j < mTileData[i].length; j++)
				{
					saveTile(writer, mTileData[i][j], i, j);
				}
			}
			// XmlWriter.close pops the still-open level element before closing the file, so no
			// explicit pop is needed.
			writer.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private static XmlWriter writeValue(XmlWriter writer, String value) throws IOException
	{
		return value == null ? writer : writer.attribute("value", escape(value));
	}

	/**
	 * Typed text may hold what ends an XML attribute, and the XML classes pass entities through
	 * both ways, so the level's own text is escaped here and unescaped on load.
	 */
	private static String escape(String text)
	{
		// & is replaced first, or the & of each new entity would be escaped again. a"b becomes
		// a&quot;b, not a&amp;quot;b.
		return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	private static String unescape(String text)
	{
		// Runs in the reverse order, with &amp; last. Typed &lt; is saved as &amp;lt; and read
		// back as &lt;, not as <.
		return text == null ? null : text.replace("&lt;", "<").replace("&quot;", "\"").replace("&amp;", "&");
	}

	/**
	 * Writes a tile only when it holds something.
	 */
	private void saveTile(XmlWriter writer, Tile tile, int x, int y) throws IOException
	{
		// Every cell goes into one comma list, so {0,1,0,1} gives "0,1,0,1". The list is only
		// written when some cell is non-zero.
		StringBuilder collision = new StringBuilder();
		boolean hasCollision = false;
		for (byte cell : tile.mCollisionArray)
		{
			collision.append(collision.length() == 0 ? "" : ",").append(cell);
			hasCollision |= cell != 0;
		}
		boolean hasDrawing = false;
		for (DrawingTile drawingTile : tile.mDrawingTilesArray)
		{
			hasDrawing |= !drawingTile.isEmpty();
		}
		// loadAsEditor makes a blank tile for every cell the file does not list, so skipping empty
		// tiles loses nothing.
		if (!hasCollision && !hasDrawing && tile.mInstanceData == null && tile.mListProps.size == 0)
		{
			return;
		}

		writer.element("tile").attribute("x", x).attribute("y", y);
		if (hasCollision)
		{
			writer.attribute("collision", collision);
		}
		for (int i = 0; i < tile.mDrawingTilesArray.length; i++)
		{
			Rect rect = tile.mDrawingTilesArray[i].getRectangle();
			String animation = tile.mDrawingTilesArray[i].getAnimationLocation();
			// loadRectangle and loadAnimation each clear the other value, so a DrawingTile filled
			// through them holds just one of the two.
			if (rect != null)
			{
				// The rectangle is stored as x,y,width,height in tileset pixels, and loadTile
				// splits it back in the same order.
				writer.element("drawing").attribute("layer", i)
					.attribute("rect", rect.x + "," + rect.y + "," + rect.width + "," + rect.height).pop();
			}
			else if (animation != null)
			{
				writer.element("drawing").attribute("layer", i).attribute("animation", animation).pop();
			}
		}
		ThingInstanceData thing = tile.mInstanceData;
		if (thing != null)
		{
			// A thing with a null name still writes a thing element, and it loads back as a
			// nameless thing.
			writer.element("thing");
			if (thing.mName != null)
			{
				writer.attribute("name", thing.mName);
			}
			for (String data : thing.mListData)
			{
				writeValue(writer.element("data"), data).pop();
			}
			for (Point node : thing.mListNodePositions)
			{
				writer.element("node").attribute("x", node.x).attribute("y", node.y).pop();
			}
			writer.pop();
		}
		for (Prop prop : tile.mListProps)
		{
			writer.element("prop")
				.attribute("name", prop.mName)
				.attribute("x", prop.mPositionX)
				.attribute("y", prop.mPositionY)
				.attribute("depth", prop.mDepth)
				.attribute("rotation", prop.mRotation)
				.pop();
		}
		// Closes the tile element opened above.
		writer.pop();
	}

	/**
	 * Reads data/lvl/<fileName> whole; the level takes the file's name. A file that cannot be read
	 * throws and leaves the level as it was.
	 */
	public void loadAsEditor(String fileName)
	{
		XmlReader.Element level;
		try
		{
			// fileName must name the file itself, extension included. Only the stored mFileName
			// drops .nld.
			level = new XmlReader().parse(Gdx.files.local("data/lvl/" + fileName));
		}
		catch (IOException e)
		{
			throw new GdxRuntimeException("Cannot read level " + fileName, e);
		}

		// level.nld becomes level, so save writes back to the same file.
		mFileName = fileName.endsWith(".nld") ? fileName.substring(0, fileName.length() - 4) : fileName;
		mLevelName = unescape(level.getAttribute("levelName", ""));
		mTilesetName = level.getAttribute("tileset", null);
		mParallaxSet = level.getAttribute("parallaxSet", "");
		// tileSize, the layer values, collisionX and collisionY, and gridX and gridY are read
		// without defaults, so the file must hold them.
		mGridTileSize = level.getIntAttribute("tileSize");
		Array<XmlReader.Element> data = level.getChildrenByName("data");
		for (int i = 0; i < mDataArray.length; i++)
		{
			// Always four slots. Values past the file's data elements become null, and extra
			// elements are ignored.
			mDataArray[i] = i < data.size ? unescape(data.get(i).getAttribute("value", null)) : null;
		}

		Array<XmlReader.Element> layers = level.getChildrenByName("layer");
		// The layer count comes from the layer elements, not from the layers attribute that save
		// also writes.
		float[] speedsX = new float[layers.size], speedsY = new float[layers.size], depths = new float[layers.size];
		for (int i = 0; i < layers.size; i++)
		{
			speedsX[i] = layers.get(i).getFloatAttribute("speedX");
			speedsY[i] = layers.get(i).getFloatAttribute("speedY");
			depths[i] = layers.get(i).getFloatAttribute("depth");
		}
		mLayerSpeedsArrayX = speedsX;
		mLayerSpeedsArrayY = speedsY;
		mLayerDepthsArray = depths;
		mAmountOfLayers = layers.size;
		mCollisionSizeX = level.getIntAttribute("collisionX");
		mCollisionSizeY = level.getIntAttribute("collisionY");
		mGridSizeX = level.getIntAttribute("gridX");
		mGridSizeY = level.getIntAttribute("gridY");

		// A fresh grid, so no tile of the old level survives. Every tile element's x and y must
		// fall inside gridX by gridY, or the index throws.
		Tile[][] tiles = new Tile[mGridSizeX][mGridSizeY];
		for (int i = 0; i < mGridSizeX; i++)
		{
			for (int j = 0; j < mGridSizeY; j++)
			{
				tiles[i][j] = new Tile(this);
			}
		}
		for (XmlReader.Element element : level.getChildrenByName("tile"))
		{
			loadTile(element, tiles[element.getIntAttribute("x")][element.getIntAttribute("y")]);
		}
		mTileData = tiles;

		// Drops the old tileset texture, so the next draw takes the file's tileset.
		setTilesetTexture();
		try
		{
			// If a parallax file fails to read, the old parallax list stays and the error is
			// printed. The level itself is already loaded.
			reloadParallax();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private void loadTile(XmlReader.Element element, Tile tile)
	{
		String collision = element.getAttribute("collision", null);
		if (collision != null)
		{
			String[] cells = collision.split(",");
			// Values beyond the tile's collision array are ignored, and cells the list does not
			// reach keep their value.
			for (int i = 0; i < cells.length && i < tile.mCollisionArray.length; i++)
			{
				tile.mCollisionArray[i] = Byte.parseByte(cells[i]);
			}
		}
		for (XmlReader.Element drawing : element.getChildrenByName("drawing"))
		{
			// A drawing without a rect is read as an animation. getAttribute without a default
			// throws if that attribute is missing too.
			DrawingTile drawingTile = tile.mDrawingTilesArray[drawing.getIntAttribute("layer")];
			String rect = drawing.getAttribute("rect", null);
			if (rect != null)
			{
				String[] values = rect.split(",");
				drawingTile.loadRectangle(new Rect(Integer.parseInt(values[0]), Integer.parseInt(values[1]),
						Integer.parseInt(values[2]), Integer.parseInt(values[3])), mTilesetName);
			}
			else
			{
				drawingTile.loadAnimation(drawing.getAttribute("animation"));
			}
		}
		XmlReader.Element thing = element.getChildByName("thing");
		if (thing != null)
		{
			tile.mInstanceData = new ThingInstanceData();
			tile.mInstanceData.mName = thing.getAttribute("name", null);
			Array<XmlReader.Element> data = thing.getChildrenByName("data");
			// Reads no more values than mListData already holds, setting those slots in place.
			for (int i = 0; i < data.size && i < tile.mInstanceData.mListData.size; i++)
			{
				tile.mInstanceData.mListData.set(i, unescape(data.get(i).getAttribute("value", null)));
			}
			for (XmlReader.Element node : thing.getChildrenByName("node"))
			{
				tile.mInstanceData.mListNodePositions.add(new Point(node.getIntAttribute("x"), node.getIntAttribute("y")));
			}
		}
		for (XmlReader.Element propElement : element.getChildrenByName("prop"))
		{
			Prop prop = new Prop();
			prop.mName = propElement.getAttribute("name");
			prop.mPositionX = propElement.getFloatAttribute("x");
			prop.mPositionY = propElement.getFloatAttribute("y");
			prop.mDepth = propElement.getFloatAttribute("depth");
			prop.mRotation = propElement.getFloatAttribute("rotation");
			tile.mListProps.add(prop);
		}
	}

	/**
	 * Reads the XML files of data/parallax/<mParallaxSet>. Makes no texture, as a Swing listener
	 * calls it.
	 */
	public void reloadParallax() throws IOException
	{
		Array<Parallax> parallaxList = new Array<Parallax>();
		FileHandle directory = Gdx.files.local("data/parallax/" + mParallaxSet);
		// An empty or null set name, or a folder that is not there, gives an empty list, and then
		// no parallax draws.
		if (mParallaxSet != null && mParallaxSet.length() > 0 && directory.isDirectory())
		{
			XmlReader reader = new XmlReader();
			for (FileHandle file : directory.list(".xml"))
			{
				Parallax parallax = new Parallax();
				parallax.load(reader.parse(file));
				parallaxList.add(parallax);
			}
		}
		// The new list replaces the old one only after every file has parsed.
		_mParallaxList = parallaxList;
	}

	/**
	 * Drops the tileset texture, so that the next draw takes the one mTilesetName names. Makes no
	 * texture, as a Swing listener calls it.
	 */
	public void setTilesetTexture()
	{
		_mTilesetTexture = null;
	}

	private Texture getTilesetTexture()
	{
		// The first draw after setTilesetTexture gets the texture through TextureManager, which
		// makes it once per name.
		if (_mTilesetTexture == null && mTilesetName != null)
		{
			_mTilesetTexture = TextureManager.getInstance().getTexture("editor/tilesets/" + mTilesetName);
		}
		return _mTilesetTexture;
	}

	// ====================================================
	// Positions
	// ====================================================
	public Point getGridPosition(Rect rect)
	{
		// Uses only the rectangle's top-left corner.
		return getGridPosition(new Point(rect.x, rect.y));
	}

	/**
	 * The cell under a world position; positions left of or above the grid give negative cells.
	 */
	public Point getGridPosition(Point point)
	{
		// With tile size 72, x 143 gives cell 1 and x -1 gives cell -1, since floor rounds down.
		return new Point((int) Math.floor(point.x / (float) mGridTileSize), (int) Math.floor(point.y / (float) mGridTileSize));
	}

	/**
	 * The world position of a cell's top-left corner.
	 */
	public Vector2 getCameraPosition(int gridX, int gridY)
	{
		return new Vector2(gridX * mGridTileSize, gridY * mGridTileSize);
	}

	// ====================================================
	// Drawing
	// ====================================================
	public void drawCollision(SpriteBatch spriteBatch, ObjectMap<Byte, Color> colorMap, GameCamera camera)
	{
		Tile[][] tiles = mTileData;
		int tileSize = mGridTileSize;
		int collisionX = mCollisionSizeX, collisionY = mCollisionSizeY;
		if (collisionX <= 0 || collisionY <= 0)
		{
			return;
		}
		// Each collision cell is an integer share of the tile. With size 72 and 2x2 cells, each is
		// 36x36.
		int width = tileSize / collisionX, height = tileSize / collisionY;
		// The camera's column range is clamped to the grid's size when it is asked, and
		// tiles.length bounds it again for the grid held in the local.
		for (int i = camera.getCameraX1(); i < Math.min(camera.getCameraX2(), tiles.length); i++)
		{
			for (int j = camera.getCameraY1(); j < Math.min(camera.getCameraY2(), tiles[i].length); j++)
			{
				byte[] collision = tiles[i][j].mCollisionArray;
				// Stops at the shorter of the array and the current cell count, so a tile with
				// fewer cells is never indexed past its end.
				for (int k = 0; k < Math.min(collision.length, collisionX * collisionY); k++)
				{
					Color color = colorMap.get(collision[k]);
					if (collision[k] != 0 && color != null)
					{
						// k runs row by row. With 2x2 cells, k = 3 is column 1, row 1, so it lands
						// at offset (36, 36) in a 72 tile.
						DrawTool.drawRectangle(spriteBatch, i * tileSize + width * (k % collisionX),
								j * tileSize + height * (k / collisionX), width, height, color, true);
					}
				}
			}
		}
	}

	/**
	 * Draws each thing's editor/things/<name> texture at its own size, from its tile's corner.
	 */
	public void drawEntityTiles(SpriteBatch spriteBatch, GameCamera camera)
	{
		Tile[][] tiles = mTileData;
		int tileSize = mGridTileSize;
		for (int i = camera.getCameraX1(); i < Math.min(camera.getCameraX2(), tiles.length); i++)
		{
			for (int j = camera.getCameraY1(); j < Math.min(camera.getCameraY2(), tiles[i].length); j++)
			{
				ThingInstanceData thing = tiles[i][j].mInstanceData;
				if (thing != null && thing.mName != null)
				{
					Texture texture = TextureManager.getInstance().getTexture("editor/things/" + thing.mName);
					// Drawn at the texture's own size, not the tile size, and flipped on y for the
					// y-down camera.
					spriteBatch.draw(texture, i * tileSize, j * tileSize, texture.getWidth(), texture.getHeight(),
							0, 0, texture.getWidth(), texture.getHeight(), false, true);
				}
			}
		}
	}

	/**
	 * A prop belongs to the tile its corner was placed on, so tiles one column and row before the
	 * view are queued too.
	 */
	public void addPropsToDrawList(DrawList drawList, GameCamera camera)
	{
		Tile[][] tiles = mTileData;
		// One column and one row back from the view, never below zero.
		for (int i = Math.max(0, camera.getCameraX1() - 1); i < Math.min(camera.getCameraX2(), tiles.length); i++)
		{
			for (int j = Math.max(0, camera.getCameraY1() - 1); j < Math.min(camera.getCameraY2(), tiles[i].length); j++)
			{
				for (Prop prop : tiles[i][j].mListProps)
				{
					drawList.addDraw(prop);
				}
			}
		}
	}

	/**
	 * Queues one layer, or every layer for -1, at the layer's depth, its colour scaled by scale.
	 * Unless disableParallax is set, each layer is shifted by its speed against the camera.
	 * isGame is for the game's drawing; the editor passes false.
	 */
	public void addTilesToDrawList(DrawList drawList, float scale, int layer, boolean disableParallax, boolean isGame, GameCamera camera)
	{
		// -1 selects layers 0 to mAmountOfLayers - 1, so with 3 layers, -1 queues three
		// LayerDraws.
		int first = layer == -1 ? 0 : layer;
		int last = layer == -1 ? mAmountOfLayers - 1 : layer;
		for (int i = first; i <= last; i++)
		{
			// Each LayerDraw reads the level when the list draws it, not when it is queued.
			drawList.addDraw(new LayerDraw(i, scale, disableParallax, camera));
		}
	}

	/**
	 * Queues the parallax layers of the set at their depths. isGame is for the game's drawing; the
	 * editor passes false.
	 */
	public void addParallaxToDrawList(DrawList drawList, GameCamera camera, boolean isGame)
	{
		for (Parallax parallax : _mParallaxList)
		{
			drawList.addDraw(new ParallaxDraw(parallax, camera));
		}
	}

	/**
	 * Draws one layer of the grid. It is an inner class, so it reads the level's current fields at
	 * draw time.
	 */
	private class LayerDraw implements Draws
	{
		private int _mLayer;
		private float _mScale;
		private boolean _mDisableParallax;
		private GameCamera _mCamera;

		LayerDraw(int layer, float scale, boolean disableParallax, GameCamera camera)
		{
			_mLayer = layer;
			_mScale = scale;
			_mDisableParallax = disableParallax;
			_mCamera = camera;
		}

		@Override
		public void draw(float delta, SpriteBatch spriteBatch)
		{
			Tile[][] tiles = mTileData;
			float[] speedsX = mLayerSpeedsArrayX, speedsY = mLayerSpeedsArrayY;
			int tileSize = mGridTileSize;
			// A layer removed since it was queued draws nothing.
			if (_mLayer >= speedsX.length || _mLayer >= speedsY.length)
			{
				return;
			}
			OrthographicCamera orthoCamera = _mCamera.getOrthoCamera();
			// Speed s shifts the layer by the camera position * (1 - s). A camera centre x of 1000
			// with speed 0.5 gives offset 500, so the layer drifts half as fast as the view.
			float offsetX = _mDisableParallax ? 0 : orthoCamera.position.x * (1 - speedsX[_mLayer]);
			float offsetY = _mDisableParallax ? 0 : orthoCamera.position.y * (1 - speedsY[_mLayer]);
			// The cells in view move against the offset: the view's edges less the offset, clamped
			// to the grid only then.
			int startX = Math.max(0, (int) Math.floor((_mCamera.toWorldX(0) - offsetX) / tileSize));
			int endX = Math.min(tiles.length, (int) Math.ceil((_mCamera.toWorldX(orthoCamera.viewportWidth) - offsetX) / tileSize));
			int startY = Math.max(0, (int) Math.floor((_mCamera.toWorldY(0) - offsetY) / tileSize));
			int endY = Math.min(tiles.length > 0 ? tiles[0].length : 0, (int) Math.ceil((_mCamera.toWorldY(orthoCamera.viewportHeight) - offsetY) / tileSize));
			Texture tileset = getTilesetTexture();

			// scale tints every channel equally, and 1 leaves the tiles as they are. The colour
			// goes back to white after the loop.
			spriteBatch.setColor(_mScale, _mScale, _mScale, 1);
			for (int i = startX; i < endX; i++)
			{
				for (int j = startY; j < endY; j++)
				{
					// A tile may hold fewer layers than the level, and it is skipped for the
					// missing ones.
					if (_mLayer >= tiles[i][j].mDrawingTilesArray.length)
					{
						continue;
					}
					DrawingTile drawingTile = tiles[i][j].mDrawingTilesArray[_mLayer];
					Rect rect = drawingTile.getRectangle();
					float x = i * tileSize + offsetX, y = j * tileSize + offsetY;
					if (rect != null && tileset != null)
					{
						// Stretches the tileset rectangle to one cell and flips it on y. With no
						// tileset, rectangle tiles draw nothing.
						spriteBatch.draw(tileset, x, y, tileSize, tileSize, rect.x, rect.y, rect.width, rect.height, false, true);
					}
					else if (drawingTile.getAnimationLocation() != null)
					{
						// AnimTileManager returns one shared tile per name and sets its size on
						// each call.
						AnimTileManager.getInstance().getAnimatedTile(drawingTile.getAnimationLocation(), tileSize).draw(spriteBatch, x, y);
					}
				}
			}
			spriteBatch.setColor(Color.WHITE);
		}

		@Override
		public float getDepth()
		{
			float[] depths = mLayerDepthsArray;
			return _mLayer < depths.length ? depths[_mLayer] : DEFAULT_LAYER_DEPTH;
		}
	}

	/**
	 * Draws one sheet of the parallax set, from the Parallax and the camera alone.
	 */
	private static class ParallaxDraw implements Draws
	{
		private Parallax _mParallax;
		private GameCamera _mCamera;

		ParallaxDraw(Parallax parallax, GameCamera camera)
		{
			_mParallax = parallax;
			_mCamera = camera;
		}

		@Override
		public void draw(float delta, SpriteBatch spriteBatch)
		{
			Parallax parallax = _mParallax;
			if (parallax.mSheetName == null || parallax.mSheetName.length() == 0)
			{
				return;
			}
			Texture texture = TextureManager.getInstance().getTexture("game/parallax/" + parallax.mSheetName);
			// A sheet that is not animated is one frame the whole width. An animated sheet whose
			// frame count is 0 still counts as one frame.
			int frames = parallax.mIsAnimation ? Math.max(1, parallax.mAnimatedFrames) : 1;
			// The time is kept on the Parallax itself and grows by each frame's delta, so a sheet
			// queued each frame keeps animating.
			parallax.mTime += delta;
			// With a flip speed of 0.2 and 4 frames, time 0.9 gives 0.9 / 0.2 = 4.5, cut to 4, and
			// 4 % 4 gives frame 0.
			int frame = parallax.mFlipSpeed > 0 ? (int) (parallax.mTime / parallax.mFlipSpeed) % frames : 0;
			int frameWidth = texture.getWidth() / frames;

			OrthographicCamera orthoCamera = _mCamera.getOrthoCamera();
			// A locked axis pins the sheet to the view's top-left plus its position. An unlocked
			// one moves by the camera position * (1 - speed), like a tile layer.
			float x = parallax.mIsLockedX ? _mCamera.toWorldX(0) + parallax.mPositionX : parallax.mPositionX + orthoCamera.position.x * (1 - parallax.mSpeedX);
			float y = parallax.mIsLockedY ? _mCamera.toWorldY(0) + parallax.mPositionY : parallax.mPositionY + orthoCamera.position.y * (1 - parallax.mSpeedY);
			// The y flip is inverted because the camera is y down, so an unflipped sheet still
			// shows upright.
			spriteBatch.draw(texture, x, y, frameWidth, texture.getHeight(), frame * frameWidth, 0, frameWidth,
					texture.getHeight(), parallax.mIsFlippedX, !parallax.mIsFlippedY);
		}

		@Override
		public float getDepth()
		{
			return _mParallax.mDepth;
		}
	}
}
