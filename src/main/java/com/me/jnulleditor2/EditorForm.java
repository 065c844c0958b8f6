/*
 * Runs a level editor in one of two ways. Started with "-generate", it packs game art into texture
 * atlases, writes a text index beside each sheet and tileset, and writes a CSV list of asset
 * files, all without opening a window. Otherwise it starts the LWJGL editor application, and a
 * Swing control form whose menus, fields and combo boxes write straight into the level data
 * reached through the static editor window. update() copies a freshly loaded level's values back
 * into the fields, relabels Undo and turns keys tapped in the LWJGL window into menu clicks.
 * Parallax and animated-tile settings are read from and saved to one XML file per item under
 * data/.
 */
package com.me.jnulleditor2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.tools.imagepacker.TexturePacker2;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.me.shared.assets.AnimTileManager;
import com.me.shared.globals.GeneralTools;
import com.me.shared.input.InputHandler;
import com.me.shared.leveldata.AnimTile;
import com.me.shared.leveldata.Parallax;
import com.me.shared.utils.CSVWriter;
import com.me.shared.utils.IniFile;
import com.me.shared.utils.Point;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.imgscalr.Scalr;

/**
 * One instance holds the Swing widgets and their handlers. The static fields and methods are
 * shared by the generate path, the editor start-up code and every handler.
 */
public class EditorForm {
	
	/**
	 * Loaded from data/aud/editor/save.wav the first time Save is used, then reused for each later
	 * save.
	 */
	private Sound _mSoundEffectSave;
	
	/**
	 * The running editor application. Every engine and level-data call in the handlers goes
	 * through it, so initializeEditorWindow must have set it before any handler fires.
	 */
	private static EditorWindow _mEditorWindow;
	/**
	 * Editor settings read in initializeEditorWindow. The "Load This Map At Startup!" button also
	 * writes to them and saves them back to disk.
	 */
	private static IniFile _mIniFile;
	/**
	 * The single form created by initialize(). It stays null until then, and getInstance() returns
	 * it as it stands.
	 */
	private static EditorForm _mWindow;	
	/**
	 * Widget fields are kept once initializeFrame has built them, so the handlers, update(),
	 * checkKeyBindings and the getters can reach them later.
	 */
	private JFrame frmJnulleditor;
	private JTextField txtGridX;
	private JTextField txtGridY;
	private JTextField txtFileName;
	private JTextField txtName;
	private JTextField txtData1;
	private JTextField txtData2;
	private JTextField txtData3;
	private JTextField txtData4;
	private JTextField txtTileLayerSpeedX;
	private JTextField txtTileLayerDepth;
	private JTextField txtGridTileSize;
	private JMenuItem mntmUndoctrlz;
	private JMenuItem mntmToggleParallaxDisplay;
	private JMenuItem mntmToggleCollisionDisplay;
	private JMenuItem mntmToggleEntityDisplay;
	private JMenuItem mntmTogglePropDisplay;
	private JComboBox<String> cmbProp;
	private JComboBox<String> cmbEntity;
	private JComboBox<String> cmbAnimatedTiles;
	private JTextField txtAnimatedTileFrames;
	private JTextField txtAnimatedTileFlipSpeed;
	private JComboBox<String> cmbSelectTileLayer;
	private JComboBox<String> cmbAmountOfLayers;
	private JComboBox<String> cmbCollisionGranularityX;
	private JComboBox<String> cmbCollisionGranularityY;
	private JComboBox<String> cmbTilesets;
	private JMenuItem mntmSave;
	private JMenuItem mntmShowGameRectangle;
	private JMenuItem mntmLaunchGamemouse;
	private JMenuItem mntmLaunchGamef;
	private JMenuItem mntmToggleFullscreenf;
	private JMenuItem mntmCollision;
	private JMenuItem mntmTile;
	private JMenuItem mntmEntity;
	private JMenuItem mntmProp;
	private JMenuItem mntmAnimTile;
	private JTextField txtParallaxSpeedX;
	private JTextField txtParallaxSpeedY;
	private JTextField txtParallaxX;
	private JTextField txtParallaxY;
	private JTextField txtParallaxDepth;
	private JTextField txtParallaxFrames;
	private JTextField txtParallaxSheet;
	private JTextField txtParallaxFlipSpeed;
	private JComboBox<String> cmbParallax;
	private JCheckBox cbParallaxLockedX;
	private JCheckBox cbParallaxFlipX;
	private JCheckBox cbParallaxLockedY;
	private JCheckBox cbParallaxFlipY;
	private JCheckBox cbParallaxAnimated;
	private JTextField txtTileLayerSpeedY;
	private JComboBox<String> cmbParallaxSet;
	private JMenuItem mntmToggleTileParallax;
	private JMenuItem mntmToggleGrid;
	private JTextField txtAnimatedTileRotation;
	private JComboBox<String> cmbAnimatedTileTexture;
	
	/**
	 * Launches the application.
	 */
	public static void main(String[] args) {
		// Generate mode reads four more arguments in this order: pack thing sheets (true/false),
		// pack tilesets (true/false), the maximum sheet size and the tile size in pixels. A
		// shorter argument list throws before any work starts.
		if (args.length > 0 && args[0].equals("-generate")) {
			boolean packThingSheets = Boolean.parseBoolean(args[1]);
			boolean packTilesets = Boolean.parseBoolean(args[2]);
			int thingSheetSize = Integer.parseInt(args[3]);
			int tileSize = Integer.parseInt(args[4]);
			
			// Packing comes first because createTextureIndex reads the sheet.atlas file that the
			// packer writes, and then deletes it.
			if (packThingSheets) {
				packSheets(thingSheetSize);
				createTextureIndex();
			}
			// splitTilesets fills temp/ with cut tiles and returns the image sizes that
			// packTilesets uses to size each atlas, so the two calls must run in this order.
			if (packTilesets) {
				Point[] fileDimensions = splitTilesets(tileSize);
				packTilesets(tileSize,fileDimensions);
			}
			// Runs last, so the .txt sheet indexes written above appear in the sheets row of the
			// list.
			writeAssetList();
		} else {
			// The editor start is posted to the AWT event queue. Any exception thrown while
			// starting is printed and nothing more.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					try {
						initializeEditorWindow();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Returns the smallest power of two that is at least value, and never less than 2. For
	 * example, 1 gives 2, 1000 gives 1024 and 2048 stays 2048.
	 */
	private static int getClosestPowerOfTwo(int value) {
		int pot = 2;
		while (value > pot) {
			pot *= 2;
		}
		return pot;
	}
	
	/**
	 * Packs every image under data/gfx/game/ into power-of-two pages named "sheet", each at most
	 * maxTextureSize on a side. Subfolders are merged and paths flattened, so only file names
	 * remain. Padding is 4 pixels with the edge pixels duplicated into it. useIndexes is off, so a
	 * name such as walk_1 stays whole instead of being split into a name and an index.
	 */
	private static void packSheets(int maxTextureSize) {
		// Pack Thing Textures
		TexturePacker2.Settings settings = new TexturePacker2.Settings();
		settings.maxWidth = maxTextureSize;
		settings.maxHeight = maxTextureSize;
		settings.alias = false;
		settings.pot = true;
		settings.useIndexes = false;
		settings.forceSquareOutput = false;
		settings.combineSubdirectories = true;
		settings.flattenPaths = true;
		settings.duplicatePadding = true;
		settings.paddingX = 4;
		settings.paddingY = 4;
		TexturePacker2.process(settings, "data/gfx/game/", "data/gfx/generated/sheets", "sheet");
	}
	
	/**
	 * Overwrites data/misc/game_files.txt with one CSV row per asset folder, each row led by that
	 * folder's numeric type code. An IO failure is printed, and the list may be left partly
	 * written.
	 */
	private static void writeAssetList() {
		try {
			File file = new File("data/misc/game_files.txt");
			CSVWriter writer = new CSVWriter(',', new BufferedWriter(new FileWriter(file)));
			
			writeDirectory(writer,1,"data/things/",".xml");
			writeDirectory(writer,0,"data/fonts/",".fnt");
			writeDirectory(writer,3,"data/aud/game/sfx/",".wav");
			writeDirectory(writer,4,"data/gfx/generated/sheets/",".txt");
			writeDirectory(writer,5,"data/animtile/",".xml");
			
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes one row: the type code first, then each matching file name in the order File.list
	 * returns them, which Java does not sort. true is passed only with the last name, and
	 * writeNewLine ends the row.
	 */
	private static void writeDirectory(CSVWriter writer, int type, String dir, final String extension) {
		File fileDirectory = new File(dir);
		String[] files = fileDirectory.list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// The extension is matched anywhere in the name, not just at the end, so
				// "a.xml.bak" also passes for ".xml".
				if (name.contains(extension)) {
					return true; 
				} else {
					return false;
				}
			}
		});
		try {
			writer.writeObject(type,false);
			for (int i = 0; i < files.length; i++) {
				writer.writeObject(files[i], i == files.length - 1);
			}
			writer.writeNewLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// Splits the packed atlas into one "name = x y width height" index file per sheet
	private static void createTextureIndex() {
		// step tracks the position in the atlas text. It is -1 before the first page and 0 on a
		// page's .png line. It is 1 in the page header until "repeat:", and 2 while waiting for a
		// region name. It is 3 for the region's xy, 4 for its size and 5 for its index, after
		// which it returns to 2 for the next region.
		try {
			File file = new File("data/gfx/generated/sheets/"+"sheet"+".atlas");
			BufferedReader reader = new BufferedReader(new FileReader(file));
			
			int step = -1;
			BufferedWriter writer = null;
			while (reader.ready()) {
				String line = reader.readLine();
				// Any line naming a .png starts a new page, whatever step had been reached, so
				// each page gets its own index file.
				if (line.contains(".png")) {
					step = 0;
				}
				switch (step) {
					case 0:
					if (writer != null) {
						writer.close();
					}
					// A page line "sheet.png" opens data/gfx/generated/sheets/sheet.txt. The
					// previous page's writer is closed first so its lines are flushed.
					writer = new BufferedWriter(new FileWriter(new File("data/gfx/generated/sheets/"+line.replace(".png",".txt"))));
					step = 1;
					break;
					case 1:
					if (line.contains("repeat:")) {
						step = 2;
					}
					break;
					case 2:
					// Blank lines are skipped, so the next non-blank line is taken as the region
					// name and begins the output line "name = ".
					if (!line.equals("")) {
						writer.write(line+" = ");
						step = 3;
					}
					break;
					case 3:
					if (line.contains("xy:")) {
						// substring(5) skips the two-space indent and "xy:". For example, "  xy:
						// 130, 4" gives x 130 and y 4, written as "130 4 ".
						String[] posArray = line.substring(5).split("[,]");
						int x = Integer.parseInt(posArray[0].trim());
						int y = Integer.parseInt(posArray[1].trim());
						writer.write(x + " " + y + " ");
						step = 4;
					}
					break;
					case 4:
					if (line.contains("size:")) {
						// substring(7) skips "  size:". "  size: 64, 32" appends "64 32", which
						// finishes the line "name = 130 4 64 32".
						String[] sizeArray = line.substring(7).split("[,]");	
						int width = Integer.parseInt(sizeArray[0].trim());
						int height = Integer.parseInt(sizeArray[1].trim());
						writer.write(width + " " + height);
						writer.newLine();
						step = 5;
					}
					break;
					case 5:
					// After the index line the state returns to waiting for a name, so each region
					// in the atlas yields exactly one output line.
					if (line.contains("index:")) {
						step = 2;
					}
				}
			}
			if (writer != null) {
				writer.close();
			}
			reader.close();
			// The atlas is removed once it is indexed, leaving only the .png pages and their .txt
			// indexes.
			file.delete();
		} catch (IOException e) {
			// Any read or write failure stops generation with an Error rather than a printed
			// trace.
			throw new Error("ERROR WRITING PACKED FILES");
		}
	}
	
	/**
	 * Cuts each .png in data/gfx/editor/tilesets into tileSize squares, saved as temp/<tileset
	 * name>/image_N.png. It returns each image's width and height at that file's position in the
	 * folder listing. Entries that are not .png files are skipped, so their slot in the returned
	 * array stays null.
	 */
	private static Point[] splitTilesets(int tileSize) {
		try {
			File directory = new File("data/gfx/editor/tilesets");
			String[] files = directory.list();
			// The array is sized to the whole listing so its indexes match the same listing that
			// packTilesets reads again.
			Point[] fileDimensions = new Point[files.length];
			
			for (int i = 0; i < files.length; i++) {
				if (!files[i].contains(".png")) continue;
				
				BufferedImage src = ImageIO.read(new File(directory.getPath()+"/"+files[i]));
				fileDimensions[i] = new Point();
				fileDimensions[i].x = src.getWidth();
				fileDimensions[i].y = src.getHeight();
				BufferedImage dest = null;
				
				// Integer division drops any partial row or column. A 300x150 image with tileSize
				// 72 gives 4 columns and 2 rows, and the extra 12 and 6 pixels are not cut.
				for (int h = 0; h < src.getHeight() / tileSize; h++) {
					for (int k = 0; k < src.getWidth() / tileSize; k++) {
						dest = Scalr.crop(src,(k*tileSize),(h*tileSize),tileSize,tileSize,null);
						// N is k + h * columns. With width 288 and tileSize 72 there are 4
						// columns, so the tile in row 1, column 2 becomes image_6.
						File file = new File("temp/"+files[i].replace(".png", "")+"/image_"+(k+(h*(src.getWidth()/tileSize)))+".png");
						file.mkdirs();
						ImageIO.write(dest, "png", file);
					}
				}
			}
			return fileDimensions;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Packs each temp/ subfolder into its own atlas under data/gfx/generated/tilesets/. For each
	 * one it writes <name>.txt: the source tileset's width, then its height, then one "index,x,y"
	 * line per packed tile. The atlas file is deleted afterwards, and temp/ is deleted at the end.
	 */
	private static void packTilesets(int tileSize, Point[] fileDimensions) {
		//pack textures
		TexturePacker2.Settings settings = new TexturePacker2.Settings();
		settings.alias = false;
		settings.pot = true;
		settings.forceSquareOutput = false;
		settings.combineSubdirectories = true;
		settings.flattenPaths = true;
		settings.duplicatePadding = true;
		// Padding equals a full tile on each axis, so packed tiles sit at least one tile apart.
		settings.paddingX = tileSize;
		settings.paddingY = tileSize;
		File directory = new File("temp/");
		String[] files = directory.list();
		// fileDimensions follows the tilesets folder's listing, so each temp/ entry takes the size
		// at the index of the tileset it was cut from, found by name.
		List<String> tilesets = Arrays.asList(new File("data/gfx/editor/tilesets").list());
		for (int i = 0; i < files.length; i++) {
			// Each temp/ folder is the tileset name without ".png". For example, folder "grass"
			// looks up "grass.png" in the tilesets listing to find its size.
			Point dimensions = fileDimensions[tilesets.indexOf(files[i] + ".png")];
			// The page limit is the next power of two at or above twice the source size. A 512x200
			// tileset allows pages of up to 1024x512, since 200*2 is 400, which rounds up to 512.
			settings.maxWidth = getClosestPowerOfTwo(dimensions.x * 2);
			settings.maxHeight = getClosestPowerOfTwo(dimensions.y * 2);
			TexturePacker2.process(settings,"temp/"+files[i],"data/gfx/generated/tilesets/",files[i]);
			File atlasFile = new File("data/gfx/generated/tilesets/"+files[i]+".atlas");
			try {
				BufferedWriter writer = new BufferedWriter(new FileWriter(new File("data/gfx/generated/tilesets/"+files[i]+".txt")));
				// The source tileset is read again so its size can head the .txt file, ahead of
				// the tile positions.
				BufferedImage original = ImageIO.read(new File("data/gfx/editor/tilesets/"+files[i]+".png"));
				
				writer.write(String.valueOf(original.getWidth()));
				writer.newLine();
				writer.write(String.valueOf(original.getHeight()));			
				writer.newLine();
				
				BufferedReader reader = new BufferedReader(new FileReader(atlasFile));

				// x and y hold the most recent "xy:" line, so the index line that follows is
				// written with that same region's position.
				int x = 0, y = 0, index = 0;
				while (reader.ready()) {
					String line = reader.readLine();
					
					if (line.contains("xy:")) {
						String[] posArray = line.substring(5).split("[,]");
						x = Integer.parseInt(posArray[0].trim());
						y = Integer.parseInt(posArray[1].trim());
					}
					if (line.contains("index:")) {
						// substring(9) skips "  index: ". useIndexes is not turned off here as it
						// is in packSheets, so the index is the N of image_N. For example, image_6
						// packed at 146,0 writes "6,146,0".
						index = Integer.parseInt(line.substring(9));
						writer.write(index + "," + x + "," + y);
						writer.newLine();
					}
				}
				writer.close();
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The atlas is deleted even if writing the .txt failed, because the delete sits
			// outside the try.
			atlasFile.delete();
		}
		// temp/ still holds the cut tiles, so it is removed with its contents.
		new FileHandle(directory).deleteDirectory();
	}

	/**
	 * Create the application.
	 */
	public EditorForm() {
		// Builds every widget. The frame stays hidden until initialize() shows it.
		initializeFrame();
	}
		
	/**
	 * Creates and shows the form on the first call only. Later calls leave the existing window as
	 * it is.
	 */
	public static void initialize() {
		if (_mWindow == null) {
			_mWindow = new EditorForm();
			_mWindow.frmJnulleditor.setVisible(true);
		}
	}
	
	/**
	 * Copies the GENERAL section of editor_config.ini into EditorGlobals and the LWJGL window
	 * settings, then starts the editor application. A non-numeric value for any numeric key throws
	 * NumberFormatException, which main's runnable prints, and the editor does not start.
	 */
	private static void initializeEditorWindow() {
		_mIniFile = new IniFile(new File("data/misc/editor_config.ini"));
		
		EditorGlobals.LOADLEVEL = _mIniFile.getValue("GENERAL", "LOADLEVEL");
		EditorGlobals.GAMERECTANGLE_WIDTH = Integer.parseInt(_mIniFile.getValue("GENERAL", "GAMERECTANGLE_WIDTH"));
		EditorGlobals.GAMERECTANGLE_HEIGHT = Integer.parseInt(_mIniFile.getValue("GENERAL", "GAMERECTANGLE_HEIGHT"));
		EditorGlobals.RUNMODE = Integer.parseInt(_mIniFile.getValue("GENERAL","RUNMODE"));
		
		LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration();

		cfg.title = "JNullEditor2";
		cfg.useGL20 = true;
		cfg.resizable = true;
		cfg.vSyncEnabled = true;
		cfg.backgroundFPS = -1;
		cfg.foregroundFPS = -1;
		cfg.width = Integer.parseInt(_mIniFile.getValue("GENERAL","SCREEN_WIDTH"));
		cfg.height = Integer.parseInt(_mIniFile.getValue("GENERAL","SCREEN_HEIGHT"));

		// Kept in the static field before the application starts, so form handlers can reach its
		// engine through getEditorEngine and getLevelDataManager.
		_mEditorWindow = new EditorWindow();
		new LwjglApplication(_mEditorWindow, cfg);
	}
	

	/**
	 * Initialize the contents of the frame.
	 */
	public void initializeFrame() {
		// A fixed 895x518 frame that cannot be resized. Its content pane uses no layout manager,
		// so each panel below is placed by setBounds.
		frmJnulleditor = new JFrame();
		frmJnulleditor.setResizable(false);
		frmJnulleditor.setTitle("JNullEditor2");
		frmJnulleditor.setBounds(100, 100, 895, 518);
		frmJnulleditor.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		JMenuBar menuBar = new JMenuBar();
		frmJnulleditor.setJMenuBar(menuBar);
		
		JMenu mnFile = new JMenu("File");
		menuBar.add(mnFile);
		
		mntmUndoctrlz = new JMenuItem("Undo");
		// Ctrl+Z works as an accelerator only while the Swing form has focus. checkKeyBindings
		// clicks this same item for keys pressed in the LWJGL window.
		mntmUndoctrlz.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK));
		mntmUndoctrlz.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Steps the level data back one undo state, then relabels the item so its text and
				// enabled state follow the new status.
				_mEditorWindow.getEditorEngine().getLevelDataManager().previous();
				updateUndoButton();
			}
		});
		mnFile.add(mntmUndoctrlz);
		
		mntmSave = new JMenuItem("Save");
		mntmSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0));
		mntmSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (_mSoundEffectSave == null) {
					_mSoundEffectSave = Gdx.audio.newSound(Gdx.files.local("data/aud/editor/save.wav"));
				}
				_mSoundEffectSave.play();
				// The sound plays before the save runs. launchGame clicks this item, so launching
				// also plays it.
				getLevelDataManager().save();
			}
		});
		mnFile.add(mntmSave);
		
		JMenuItem mntmLoad = new JMenuItem("Load");
		mntmLoad.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The chooser opens in data/lvl under the working directory and shows only .nld
				// files.
				JFileChooser chooser = new JFileChooser(new File(System.getProperty("user.dir")+"/data/lvl/"));
				FileNameExtensionFilter filter = new FileNameExtensionFilter(".NLD (Null Level Data)", "nld");
				chooser.setFileFilter(filter);
				int returnVal = chooser.showOpenDialog(frmJnulleditor);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					String name = chooser.getSelectedFile().getPath();
					// Removing the working directory and then 10 more characters strips
					// "/data/lvl/". For example, <user.dir>/data/lvl/town.nld becomes "town.nld",
					// a path relative to data/lvl.
					name = name.replace(System.getProperty("user.dir"), "").substring(10);
					getLevelDataManager().loadAsEditor(name);
				}
			}
		});
		mnFile.add(mntmLoad);
		
		JMenuItem mntmCreateNewLevel = new JMenuItem("Create New Level");
		mntmCreateNewLevel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getLevelDataManager().createNewLevel();
			}
		});
		mnFile.add(mntmCreateNewLevel);
		
		JMenu mnToggles = new JMenu("Toggles");
		menuBar.add(mnToggles);
		
		mntmToggleParallaxDisplay = new JMenuItem("Toggle Parallax Display");
		mntmToggleParallaxDisplay.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, 0));
		mntmToggleParallaxDisplay.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Each display toggle only flips a shared EditorGlobals flag. Nothing is saved or
				// reloaded here.
				EditorGlobals.SHOW_PARALLAX = !EditorGlobals.SHOW_PARALLAX;
			}
		});
		mnToggles.add(mntmToggleParallaxDisplay);
		
		mntmToggleCollisionDisplay = new JMenuItem("Toggle Collision Display");
		mntmToggleCollisionDisplay.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, 0));
		mntmToggleCollisionDisplay.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EditorGlobals.SHOW_COLLISION = !EditorGlobals.SHOW_COLLISION;
			}
		});
		mnToggles.add(mntmToggleCollisionDisplay);
		
		mntmToggleEntityDisplay = new JMenuItem("Toggle Thing Display");
		mntmToggleEntityDisplay.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, 0));
		mntmToggleEntityDisplay.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EditorGlobals.SHOW_ENTITY = !EditorGlobals.SHOW_ENTITY;
			}
		});
		mnToggles.add(mntmToggleEntityDisplay);
		
		mntmTogglePropDisplay = new JMenuItem("Toggle Prop Display");
		mntmTogglePropDisplay.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, 0));
		mntmTogglePropDisplay.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EditorGlobals.SHOW_PROPS = !EditorGlobals.SHOW_PROPS;
			}
		});
		mnToggles.add(mntmTogglePropDisplay);
		
		mntmShowGameRectangle = new JMenuItem("Show Game Rectangle");
		mntmShowGameRectangle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The game-rectangle state is kept in the engine, not in EditorGlobals like the
				// other toggles.
				getEditorEngine().toggleShowGameRectangle();
			}
		});
		
		mntmToggleTileParallax = new JMenuItem("Toggle Tile Parallax");
		mntmToggleTileParallax.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				EditorGlobals.DISABLE_TILE_PARALLAX = !EditorGlobals.DISABLE_TILE_PARALLAX;
			}
		});
		mntmToggleTileParallax.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, 0));
		mnToggles.add(mntmToggleTileParallax);
		
		mntmToggleGrid = new JMenuItem("Toggle Grid");
		mntmToggleGrid.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				EditorGlobals.SHOW_GRID = !EditorGlobals.SHOW_GRID;
			}
		});
		mntmToggleGrid.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K, 0));
		mnToggles.add(mntmToggleGrid);
		// The accelerator is set, and the item added, only after Toggle Grid, so Show Game
		// Rectangle appears below it in the menu.
		mntmShowGameRectangle.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0));
		mnToggles.add(mntmShowGameRectangle);
		
		mntmLaunchGamemouse = new JMenuItem("Launch Game (Mouse)");
		mntmLaunchGamemouse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The mouse position is converted through the engine camera into level
				// coordinates, truncated to int, and passed as the game's start point.
				launchGame((int)InputHandler.getInstance().getCameraAdjustedMousePosX(getEditorEngine().getCamera()), (int)InputHandler.getInstance().getCameraAdjustedMousePosY(getEditorEngine().getCamera()));
			}
		});
		mntmLaunchGamemouse.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0));
		mnToggles.add(mntmLaunchGamemouse);
		
		mntmLaunchGamef = new JMenuItem("Launch Game");
		mntmLaunchGamef.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// -1,-1 is passed straight into the launch command as the start point.
				launchGame(-1,-1);
			}
		});
		mntmLaunchGamef.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0));
		mnToggles.add(mntmLaunchGamef);
		
		mntmToggleFullscreenf = new JMenuItem("Toggle Fullscreen");
		mntmToggleFullscreenf.setEnabled(false);
		mntmToggleFullscreenf.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0));
		mnToggles.add(mntmToggleFullscreenf);
		
		JMenu mnMode = new JMenu("Mode");
		menuBar.add(mnMode);
		
		mntmCollision = new JMenuItem("Collision");
		mntmCollision.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each mode item sets the engine's edit mode. F1 to F5 act as accelerators here
				// and are also polled in checkKeyBindings.
				_mEditorWindow.getEditorEngine().setMode(EditorEngine.COLLISION);
			}
		});
		mntmCollision.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		mnMode.add(mntmCollision);
		
		mntmTile = new JMenuItem("Tile");
		mntmTile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_mEditorWindow.getEditorEngine().setMode(EditorEngine.TILE);
			}
		});
		mntmTile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
		mnMode.add(mntmTile);
		
		mntmEntity = new JMenuItem("Thing");
		mntmEntity.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_mEditorWindow.getEditorEngine().setMode(EditorEngine.THING);
			}
		});
		mntmEntity.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
		mnMode.add(mntmEntity);
		
		mntmProp = new JMenuItem("Prop");
		mntmProp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_mEditorWindow.getEditorEngine().setMode(EditorEngine.PROP);
			}
		});
		mntmProp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));
		mnMode.add(mntmProp);
		
		mntmAnimTile = new JMenuItem("Anim Tile");
		mntmAnimTile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_mEditorWindow.getEditorEngine().setMode(EditorEngine.ANIM_TILE);
			}
		});
		mntmAnimTile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
		mnMode.add(mntmAnimTile);
		
		JMenu mnAbout = new JMenu("About");
		menuBar.add(mnAbout);
		
		JMenuItem mntmAbout = new JMenuItem("About");
		mntmAbout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				JOptionPane.showMessageDialog(frmJnulleditor, "JNullEditor2 Created By Dana Whitfield.");
			}
		});
		
		JMenuItem mntmReadme = new JMenuItem("Readme");
		mntmReadme.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Reads editor_readme.txt from the working directory and shows it line by line in
				// a new 800x600 window. If the file does not exist, nothing happens.
				FileHandle file = Gdx.files.local("editor_readme.txt");
				if (file.exists()) {
					BufferedReader reader = new BufferedReader(file.reader());
					DefaultListModel<String> listModel = new DefaultListModel<String>();
					JList<String> list = new JList<String>(listModel);
					try {
						String line = reader.readLine();
						while (line != null) {
							listModel.addElement(line);
							line = reader.readLine();
						}
						reader.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					JScrollPane scrollPane = new JScrollPane();
					scrollPane.setViewportView(list);
					JFrame frame = new JFrame();
					frame.getContentPane().add(scrollPane);
					frame.setVisible(true);
					frame.setTitle("Readme");
					frame.setBounds(0, 0, 800, 600);
				}
			}
		});
		mnAbout.add(mntmReadme);
		mnAbout.add(mntmAbout);
		frmJnulleditor.getContentPane().setLayout(null);
		
		JPanel panel_1 = new JPanel();
		panel_1.setBounds(435, 420, -432, -287);
		frmJnulleditor.getContentPane().add(panel_1);
		
		JPanel panel_2 = new JPanel();
		panel_2.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		// The level-settings panel: a two-column grid of labels and the fields beside them.
		panel_2.setBounds(10, 95, 278, 284);
		frmJnulleditor.getContentPane().add(panel_2);
		panel_2.setLayout(new GridLayout(0, 2, 0, 0));
		
		JLabel lblLevelName = new JLabel("File Name:");
		lblLevelName.setHorizontalAlignment(SwingConstants.TRAILING);
		panel_2.add(lblLevelName);
		
		txtFileName = new JTextField();
		txtFileName.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				// Each key release copies the whole text into the level data at once, so a typed
				// value takes effect before any Save.
				getLevelDataManager().getLevelData().mFileName = txtFileName.getText();
			}
		});
		txtFileName.setText("DEFAULT");
		panel_2.add(txtFileName);
		txtFileName.setColumns(10);
		
		JLabel lblLevelName_1 = new JLabel("Level Name:");
		lblLevelName_1.setHorizontalAlignment(SwingConstants.TRAILING);
		panel_2.add(lblLevelName_1);
		
		txtName = new JTextField();
		txtName.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				getLevelDataManager().getLevelData().mLevelName = txtName.getText();
			}
		});
		txtName.setText("DEFAULT");
		txtName.setColumns(10);
		panel_2.add(txtName);
		
		JLabel lblData = new JLabel("Data 1:");
		lblData.setHorizontalAlignment(SwingConstants.TRAILING);
		panel_2.add(lblData);
		
		txtData1 = new JTextField();
		txtData1.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				// Data 1 to Data 4 map to mDataArray[0] to mDataArray[3] in that order.
				getLevelDataManager().getLevelData().mDataArray[0] = txtData1.getText();
			}
		});
		txtData1.setText("NULLD1");
		txtData1.setColumns(10);
		panel_2.add(txtData1);
		
		JLabel lblData_1 = new JLabel("Data 2:");
		lblData_1.setHorizontalAlignment(SwingConstants.TRAILING);
		panel_2.add(lblData_1);
		
		txtData2 = new JTextField();
		txtData2.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				getLevelDataManager().getLevelData().mDataArray[1] = txtData2.getText();
			}
		});
		txtData2.setText("NULLD2");
		txtData2.setColumns(10);
		panel_2.add(txtData2);
		
		JLabel lblData_2 = new JLabel("Data 3:");
		lblData_2.setHorizontalAlignment(SwingConstants.TRAILING);
		panel_2.add(lblData_2);
		
		txtData3 = new JTextField();
		txtData3.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				getLevelDataManager().getLevelData().mDataArray[2] = txtData3.getText();
			}
		});
		txtData3.setText("NULLD3");
		txtData3.setColumns(10);
		panel_2.add(txtData3);
		
		JLabel lblData_3 = new JLabel("Data 4:");
		lblData_3.setHorizontalAlignment(SwingConstants.TRAILING);
		panel_2.add(lblData_3);
		
		txtData4 = new JTextField();
		txtData4.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				getLevelDataManager().getLevelData().mDataArray[3] = txtData4.getText();
			}
		});
		txtData4.setText("NULLD4");
		txtData4.setColumns(10);
		panel_2.add(txtData4);
		
		JLabel lblTileLayer = new JLabel("Tile Layer:");
		lblTileLayer.setHorizontalAlignment(SwingConstants.TRAILING);
		panel_2.add(lblTileLayer);
		
		cmbSelectTileLayer = new JComboBox<String>();
		cmbSelectTileLayer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Shows the chosen layer's X speed, Y speed and depth. getTileLayer falls back to
				// 0 while nothing is selected, so the layer list refill in updateSettingsInfo
				// still reads a valid slot.
				txtTileLayerSpeedX.setText(String.valueOf(getLevelDataManager().getLevelData().mLayerSpeedsArrayX[getTileLayer()]));
				txtTileLayerSpeedY.setText(String.valueOf(getLevelDataManager().getLevelData().mLayerSpeedsArrayY[getTileLayer()]));
				txtTileLayerDepth.setText(String.valueOf(getLevelDataManager().getLevelData().mLayerDepthsArray[getTileLayer()]));
			}
		});
		panel_2.add(cmbSelectTileLayer);
		
		JLabel lblLayerSpeed = new JLabel("Layer Speed X:");
		lblLayerSpeed.setHorizontalAlignment(SwingConstants.TRAILING);
		panel_2.add(lblLayerSpeed);
		
		txtTileLayerSpeedX = new JTextField();
		txtTileLayerSpeedX.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				// Speed and depth edits go to the slot of the currently selected layer, parsed
				// through GeneralTools.tryParseFloat.
				getLevelDataManager().getLevelData().mLayerSpeedsArrayX[getTileLayer()] = GeneralTools.tryParseFloat(txtTileLayerSpeedX.getText());
			}
		});
		txtTileLayerSpeedX.setColumns(10);
		panel_2.add(txtTileLayerSpeedX);
		
		JLabel lblLayerSpeedY = new JLabel("Layer Speed Y:");
		lblLayerSpeedY.setHorizontalAlignment(SwingConstants.TRAILING);
		panel_2.add(lblLayerSpeedY);
		
		txtTileLayerSpeedY = new JTextField();
		txtTileLayerSpeedY.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent event) {
				getLevelDataManager().getLevelData().mLayerSpeedsArrayY[getTileLayer()] = GeneralTools.tryParseFloat(txtTileLayerSpeedY.getText());
			}
		});
		panel_2.add(txtTileLayerSpeedY);
		txtTileLayerSpeedY.setColumns(10);
		
		JLabel lblLayerDepth = new JLabel("Layer Depth:");
		lblLayerDepth.setHorizontalAlignment(SwingConstants.TRAILING);
		panel_2.add(lblLayerDepth);
		
		txtTileLayerDepth = new JTextField();
		txtTileLayerDepth.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				getLevelDataManager().getLevelData().mLayerDepthsArray[getTileLayer()] = GeneralTools.tryParseFloat(txtTileLayerDepth.getText());
			}
		});
		txtTileLayerDepth.setColumns(10);
		panel_2.add(txtTileLayerDepth);
		
		JLabel lblTileset = new JLabel("Tileset:");
		lblTileset.setHorizontalAlignment(SwingConstants.TRAILING);
		panel_2.add(lblTileset);
		
		cmbTilesets = new JComboBox<String>();
		// The list is filled before the listener is attached, so the initial fill does not write a
		// tileset into the level data.
		loadDirectory("data/gfx/editor/","data/gfx/editor/tilesets",cmbTilesets,false,".png",true);
		cmbTilesets.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Guards against an empty selection, which occurs while the box is being cleared
				// or when the tilesets folder holds no .png.
				if (cmbTilesets.getSelectedIndex() != -1) {
					getLevelDataManager().getLevelData().mTilesetName = cmbTilesets.getSelectedItem().toString();
					// The new name is stored before setTilesetTexture is called.
					getLevelDataManager().getLevelData().setTilesetTexture();
				}
			}
		});
		panel_2.add(cmbTilesets);
		
		JLabel lblParallaxSet = new JLabel("Parallax Set:");
		lblParallaxSet.setHorizontalAlignment(SwingConstants.TRAILING);
		panel_2.add(lblParallaxSet);
		
		cmbParallaxSet = new JComboBox<String>();
		// Lists the folders under data/parallax. The listener is attached after this fill, so the
		// fill does not run it while cmbParallax is still unbuilt.
		loadDirectory("data/","data/parallax",cmbParallaxSet,false,null,false);
		cmbParallaxSet.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getLevelDataManager().getLevelData().mParallaxSet = cmbParallaxSet.getSelectedItem().toString();
				// Refills the parallax list with that set's .xml names and selects the first. That
				// selection fires cmbParallax's listener, which loads the first file into the
				// fields before the level reloads its parallax.
				loadDirectory("data/parallax","data/parallax/"+cmbParallaxSet.getSelectedItem().toString(),cmbParallax,true,".xml",true);
				getLevelDataManager().reloadParallax();
			}
		});
		panel_2.add(cmbParallaxSet);
		
		JLabel lblNewLabel_3 = new JLabel("Tilesize:");
		panel_2.add(lblNewLabel_3);
		lblNewLabel_3.setHorizontalAlignment(SwingConstants.TRAILING);
		
		txtGridTileSize = new JTextField();
		txtGridTileSize.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				int gridTileSize = getLevelDataManager().getLevelData().mGridTileSize;
				try {
					// Unparsable text keeps the current tile size.
					gridTileSize = Integer.parseInt(txtGridTileSize.getText());
				} catch(NumberFormatException exception) {
					System.err.println("Improperly Parsed Grid Tile Size");
				}
				getLevelDataManager().getLevelData().mGridTileSize = gridTileSize;
			}
		});
		panel_2.add(txtGridTileSize);
		// 72 is shown until a loaded level replaces it through updateSettingsInfo.
		txtGridTileSize.setText("72");
		txtGridTileSize.setColumns(10);
		
		JLabel label = new JLabel("");
		panel_2.add(label);
		JLabel lblSoftSettings = new JLabel("Soft Settings!");
		panel_2.add(lblSoftSettings);
		lblSoftSettings.setHorizontalAlignment(SwingConstants.CENTER);
		
		JPanel panel = new JPanel();
		panel.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		panel.setBounds(10, 11, 464, 73);
		frmJnulleditor.getContentPane().add(panel);
		panel.setLayout(new GridLayout(3, 5, 0, 0));
		
		JLabel lblNewLabel_1 = new JLabel("X Size:");
		lblNewLabel_1.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(lblNewLabel_1);
		
		JLabel lblNewLabel_2 = new JLabel("Y Size:");
		lblNewLabel_2.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(lblNewLabel_2);
		
		JLabel lblCollisionGranularity = new JLabel("");
		lblCollisionGranularity.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(lblCollisionGranularity);
		
		JLabel lblX_1 = new JLabel("Collision Size");
		lblX_1.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(lblX_1);
		
		JLabel lblOfLayers = new JLabel("# Of Layers:");
		lblOfLayers.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(lblOfLayers);
		
		txtGridX = new JTextField();
		// The grid size fields default to 100 by 50. Unlike the soft settings, they have no key
		// listeners and are read only when Apply is pressed.
		txtGridX.setText("100");
		panel.add(txtGridX);
		txtGridX.setColumns(10);
		
		txtGridY = new JTextField();
		txtGridY.setText("50");
		panel.add(txtGridY);
		txtGridY.setColumns(10);
		
		JLabel lblX = new JLabel("X:");
		lblX.setHorizontalAlignment(SwingConstants.TRAILING);
		panel.add(lblX);
		
		cmbCollisionGranularityX = new JComboBox<String>();
		cmbCollisionGranularityX.setModel(new DefaultComboBoxModel<String>(new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"}));
		// Index 1 selects "2". The layer count below starts at index 2, which is "3".
		cmbCollisionGranularityX.setSelectedIndex(1);
		panel.add(cmbCollisionGranularityX);
		
		cmbAmountOfLayers = new JComboBox<String>();
		cmbAmountOfLayers.setModel(new DefaultComboBoxModel<String>(new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"}));
		cmbAmountOfLayers.setSelectedIndex(2);
		panel.add(cmbAmountOfLayers);
		
		JButton btnApply = new JButton("Apply");
		btnApply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				try {
					// All five values are parsed before anything is applied. One non-numeric entry
					// aborts the whole Apply, and the trace is printed.
					int gridSizeX = Integer.parseInt(txtGridX.getText());
					int gridSizeY = Integer.parseInt(txtGridY.getText());
					int gridCollisionX = Integer.parseInt((String)cmbCollisionGranularityX.getSelectedItem());
					int gridCollisionY = Integer.parseInt((String)cmbCollisionGranularityY.getSelectedItem());
					int amountOfLayers = Integer.parseInt((String)cmbAmountOfLayers.getSelectedItem());
								
					getLevelDataManager().setSettings(amountOfLayers,gridSizeX,gridSizeY,gridCollisionX,gridCollisionY);
					
					// Refreshes the fields from the manager, which also rebuilds the tile-layer
					// list for the new layer count.
					updateSettingsInfo();
					
				} catch (NumberFormatException exception) {
					exception.printStackTrace();
				}
			}
		});
		panel.add(btnApply);
		
		JLabel lblNewLabel = new JLabel("");
		lblNewLabel.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(lblNewLabel);
		
		JLabel lblY = new JLabel("Y:");
		lblY.setHorizontalAlignment(SwingConstants.TRAILING);
		panel.add(lblY);
		
		cmbCollisionGranularityY = new JComboBox<String>();
		cmbCollisionGranularityY.setModel(new DefaultComboBoxModel<String>(new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"}));
		cmbCollisionGranularityY.setSelectedIndex(1);
		panel.add(cmbCollisionGranularityY);
		
		JLabel lblNewLabel_4 = new JLabel("Hard Settings!");
		lblNewLabel_4.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(lblNewLabel_4);
		
		JPanel panel_4 = new JPanel();
		panel_4.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		panel_4.setBounds(298, 95, 579, 143);
		frmJnulleditor.getContentPane().add(panel_4);
		GridBagLayout gbl_panel_4 = new GridBagLayout();
		gbl_panel_4.columnWidths = new int[]{188, 186, 191, 0};
		gbl_panel_4.rowHeights = new int[]{20, 20, 0, 0, 25, 0};
		gbl_panel_4.columnWeights = new double[]{1.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_4.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel_4.setLayout(gbl_panel_4);
		
		JLabel lblFrames = new JLabel("Frames:");
		lblFrames.setHorizontalAlignment(SwingConstants.TRAILING);
		GridBagConstraints gbc_lblFrames = new GridBagConstraints();
		gbc_lblFrames.fill = GridBagConstraints.BOTH;
		gbc_lblFrames.insets = new Insets(0, 0, 5, 5);
		gbc_lblFrames.gridx = 1;
		gbc_lblFrames.gridy = 0;
		panel_4.add(lblFrames, gbc_lblFrames);
		
		txtAnimatedTileFrames = new JTextField();
		txtAnimatedTileFrames.setText("0");
		GridBagConstraints gbc_txtAnimatedTileFrames = new GridBagConstraints();
		gbc_txtAnimatedTileFrames.fill = GridBagConstraints.BOTH;
		gbc_txtAnimatedTileFrames.insets = new Insets(0, 0, 5, 0);
		gbc_txtAnimatedTileFrames.gridx = 2;
		gbc_txtAnimatedTileFrames.gridy = 0;
		panel_4.add(txtAnimatedTileFrames, gbc_txtAnimatedTileFrames);
		txtAnimatedTileFrames.setColumns(10);
		
		JLabel lblAnimatedTiles = new JLabel("Current Animated Tile:");
		lblAnimatedTiles.setHorizontalAlignment(SwingConstants.CENTER);
		GridBagConstraints gbc_lblAnimatedTiles = new GridBagConstraints();
		gbc_lblAnimatedTiles.fill = GridBagConstraints.BOTH;
		gbc_lblAnimatedTiles.insets = new Insets(0, 0, 5, 5);
		gbc_lblAnimatedTiles.gridx = 0;
		gbc_lblAnimatedTiles.gridy = 1;
		panel_4.add(lblAnimatedTiles, gbc_lblAnimatedTiles);
		
		JLabel lblFlipSpeed = new JLabel("Flip Speed:");
		lblFlipSpeed.setHorizontalAlignment(SwingConstants.TRAILING);
		GridBagConstraints gbc_lblFlipSpeed = new GridBagConstraints();
		gbc_lblFlipSpeed.fill = GridBagConstraints.BOTH;
		gbc_lblFlipSpeed.insets = new Insets(0, 0, 5, 5);
		gbc_lblFlipSpeed.gridx = 1;
		gbc_lblFlipSpeed.gridy = 1;
		panel_4.add(lblFlipSpeed, gbc_lblFlipSpeed);
		
		txtAnimatedTileFlipSpeed = new JTextField();
		txtAnimatedTileFlipSpeed.setText("0");
		GridBagConstraints gbc_txtAnimatedTileFlipSpeed = new GridBagConstraints();
		gbc_txtAnimatedTileFlipSpeed.fill = GridBagConstraints.BOTH;
		gbc_txtAnimatedTileFlipSpeed.insets = new Insets(0, 0, 5, 0);
		gbc_txtAnimatedTileFlipSpeed.gridx = 2;
		gbc_txtAnimatedTileFlipSpeed.gridy = 1;
		panel_4.add(txtAnimatedTileFlipSpeed, gbc_txtAnimatedTileFlipSpeed);
		txtAnimatedTileFlipSpeed.setColumns(10);
		
		JButton btnSaveAnimTileSettings = new JButton("Save");
		btnSaveAnimTileSettings.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With nothing selected, Save writes nothing.
				if (cmbAnimatedTiles.getSelectedItem() == null) return;
				// The editable box's text names the file. Typing a new name therefore creates
				// data/animtile/<name>.xml, and writer(false) overwrites an existing file.
				final String fileName = "data/animtile/"+cmbAnimatedTiles.getSelectedItem().toString() + ".xml";
				FileHandle file = Gdx.files.local(fileName);
				try {
					AnimTile animTile = new AnimTile();
					animTile.mFlipSpeed = Float.parseFloat(txtAnimatedTileFlipSpeed.getText());
					animTile.mFrames = Integer.parseInt(txtAnimatedTileFrames.getText());
					animTile.mTextureName = (String)cmbAnimatedTileTexture.getSelectedItem();
					animTile.mRotation = Float.parseFloat(txtAnimatedTileRotation.getText());
					
					XmlWriter writer = new XmlWriter(file.writer(false));
					animTile.save(writer);
					writer.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// AnimTileManager reloads its folder after every save attempt, so later lookups
				// see the new file.
				AnimTileManager.getInstance().forcedDirectoryLoad();
			}
		});
		
		// The texture box and rotation field are created before the tile list is filled. The fill
		// selects the first entry, and its listener writes into both of them.
		cmbAnimatedTileTexture = new JComboBox<String>();
		cmbAnimatedTileTexture.setEditable(true);
		loadDirectory("data/","data/gfx/game/animtile",cmbAnimatedTileTexture,true,".png",true);
		GridBagConstraints gbc_cmbAnimatedTileTexture = new GridBagConstraints();
		gbc_cmbAnimatedTileTexture.gridwidth = 2;
		gbc_cmbAnimatedTileTexture.insets = new Insets(0, 0, 0, 5);
		gbc_cmbAnimatedTileTexture.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbAnimatedTileTexture.gridx = 0;
		gbc_cmbAnimatedTileTexture.gridy = 4;
		panel_4.add(cmbAnimatedTileTexture, gbc_cmbAnimatedTileTexture);
		
		txtAnimatedTileRotation = new JTextField();
		txtAnimatedTileRotation.setText("0");
		txtAnimatedTileRotation.setColumns(10);
		GridBagConstraints gbc_txtAnimatedTileRotation = new GridBagConstraints();
		gbc_txtAnimatedTileRotation.insets = new Insets(0, 0, 5, 0);
		gbc_txtAnimatedTileRotation.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtAnimatedTileRotation.gridx = 2;
		gbc_txtAnimatedTileRotation.gridy = 3;
		panel_4.add(txtAnimatedTileRotation, gbc_txtAnimatedTileRotation);
		
		cmbAnimatedTiles = new JComboBox<String>();
		cmbAnimatedTiles.setEditable(true);
		cmbAnimatedTiles.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (cmbAnimatedTiles.getSelectedItem() == null) return;
				final String fileName = "data/animtile/"+cmbAnimatedTiles.getSelectedItem().toString() + ".xml";
				FileHandle file = Gdx.files.local(fileName);
				// For a name with no file yet, only flip speed and frames are reset to 0. Rotation
				// and texture keep whatever they showed before.
				if (!file.exists()) {
					txtAnimatedTileFlipSpeed.setText("0");
					txtAnimatedTileFrames.setText("0");
					return;
				}
				try {
					XmlReader xmlReader = new XmlReader();
					AnimTile animTile = new AnimTile();
					animTile.load(xmlReader.parse(file));
					
					txtAnimatedTileFlipSpeed.setText(String.valueOf(animTile.mFlipSpeed));
					txtAnimatedTileFrames.setText(String.valueOf(animTile.mFrames));
					txtAnimatedTileRotation.setText(String.valueOf(animTile.mRotation));
					cmbAnimatedTileTexture.setSelectedItem(animTile.mTextureName);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		// The list is filled after the listener is attached, so the first animated tile's settings
		// appear in the fields at once.
		loadDirectory("data/","data/animtile",cmbAnimatedTiles,true,".xml",true);
		GridBagConstraints gbc_cmbAnimatedTiles = new GridBagConstraints();
		gbc_cmbAnimatedTiles.fill = GridBagConstraints.BOTH;
		gbc_cmbAnimatedTiles.insets = new Insets(0, 0, 5, 5);
		gbc_cmbAnimatedTiles.gridwidth = 2;
		gbc_cmbAnimatedTiles.gridx = 0;
		gbc_cmbAnimatedTiles.gridy = 2;
		panel_4.add(cmbAnimatedTiles, gbc_cmbAnimatedTiles);
		
		JLabel lblRotation = new JLabel("Rotation:");
		lblRotation.setHorizontalAlignment(SwingConstants.TRAILING);
		GridBagConstraints gbc_lblRotation = new GridBagConstraints();
		gbc_lblRotation.insets = new Insets(0, 0, 5, 0);
		gbc_lblRotation.gridx = 2;
		gbc_lblRotation.gridy = 2;
		panel_4.add(lblRotation, gbc_lblRotation);
		
		JLabel lblCurrentTexture = new JLabel("Texture:");
		lblCurrentTexture.setHorizontalAlignment(SwingConstants.CENTER);
		GridBagConstraints gbc_lblCurrentTexture = new GridBagConstraints();
		gbc_lblCurrentTexture.insets = new Insets(0, 0, 5, 5);
		gbc_lblCurrentTexture.gridx = 0;
		gbc_lblCurrentTexture.gridy = 3;
		panel_4.add(lblCurrentTexture, gbc_lblCurrentTexture);
		GridBagConstraints gbc_btnSaveAnimTileSettings = new GridBagConstraints();
		gbc_btnSaveAnimTileSettings.fill = GridBagConstraints.BOTH;
		gbc_btnSaveAnimTileSettings.gridx = 2;
		gbc_btnSaveAnimTileSettings.gridy = 4;
		panel_4.add(btnSaveAnimTileSettings, gbc_btnSaveAnimTileSettings);
		
		
		JPanel panel_5 = new JPanel();
		panel_5.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		panel_5.setBounds(484, 11, 388, 81);
		frmJnulleditor.getContentPane().add(panel_5);
		panel_5.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel lblProp = new JLabel("Current Prop:");
		lblProp.setHorizontalAlignment(SwingConstants.CENTER);
		panel_5.add(lblProp);
		
		cmbProp = new JComboBox<String>();
		// Lists the .png files in data/gfx/game/props without their extension and selects the
		// first. The entity list below is built the same way from data/gfx/editor/things.
		loadDirectory("data/gfx/game/","data/gfx/game/props",cmbProp,true,".png",true);
		panel_5.add(cmbProp);
		
		JLabel lblEntity = new JLabel("Current Entity:");
		lblEntity.setHorizontalAlignment(SwingConstants.CENTER);
		panel_5.add(lblEntity);
		
		cmbEntity = new JComboBox<String>();
		loadDirectory("data/gfx/editor/","data/gfx/editor/things",cmbEntity,true,".png",true);
		panel_5.add(cmbEntity);
		
		JButton btnSaveLoadInformation = new JButton("Load This Map At Startup!");
		btnSaveLoadInformation.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Stores the current level's file name as GENERAL/LOADLEVEL and saves the ini. The
				// next initializeEditorWindow then reads it into EditorGlobals.LOADLEVEL.
				getIniFile().setValue("GENERAL", "LOADLEVEL", getLevelDataManager().getFileName());
				getIniFile().save();
			}
		});
		btnSaveLoadInformation.setBounds(10, 383, 278, 23);
		frmJnulleditor.getContentPane().add(btnSaveLoadInformation);
		
		JPanel panel_3 = new JPanel();
		panel_3.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		panel_3.setBounds(299, 241, 580, 216);
		frmJnulleditor.getContentPane().add(panel_3);
		GridBagLayout gbl_panel_3 = new GridBagLayout();
		gbl_panel_3.columnWidths = new int[]{115, 115, 115, 115, 115, 0};
		gbl_panel_3.rowHeights = new int[]{35, 35, 35, 35, 35, 35, 0};
		gbl_panel_3.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_3.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel_3.setLayout(gbl_panel_3);
		
		JLabel lblParallax = new JLabel("Current Parallax:");
		lblParallax.setHorizontalAlignment(SwingConstants.CENTER);
		GridBagConstraints gbc_lblParallax = new GridBagConstraints();
		gbc_lblParallax.fill = GridBagConstraints.BOTH;
		gbc_lblParallax.insets = new Insets(0, 0, 5, 5);
		gbc_lblParallax.gridx = 0;
		gbc_lblParallax.gridy = 0;
		panel_3.add(lblParallax, gbc_lblParallax);
		
		JLabel label_2 = new JLabel("");
		GridBagConstraints gbc_label_2 = new GridBagConstraints();
		gbc_label_2.fill = GridBagConstraints.BOTH;
		gbc_label_2.insets = new Insets(0, 0, 5, 5);
		gbc_label_2.gridx = 1;
		gbc_label_2.gridy = 0;
		panel_3.add(label_2, gbc_label_2);
		
		JLabel lblX_2 = new JLabel("X:");
		lblX_2.setHorizontalAlignment(SwingConstants.CENTER);
		GridBagConstraints gbc_lblX_2 = new GridBagConstraints();
		gbc_lblX_2.fill = GridBagConstraints.BOTH;
		gbc_lblX_2.insets = new Insets(0, 0, 5, 5);
		gbc_lblX_2.gridx = 2;
		gbc_lblX_2.gridy = 0;
		panel_3.add(lblX_2, gbc_lblX_2);
		
		JLabel lblY_1 = new JLabel("Y:");
		lblY_1.setHorizontalAlignment(SwingConstants.CENTER);
		GridBagConstraints gbc_lblY_1 = new GridBagConstraints();
		gbc_lblY_1.fill = GridBagConstraints.BOTH;
		gbc_lblY_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblY_1.gridx = 3;
		gbc_lblY_1.gridy = 0;
		panel_3.add(lblY_1, gbc_lblY_1);
		
		JLabel lblDepth = new JLabel("Depth:");
		lblDepth.setHorizontalAlignment(SwingConstants.CENTER);
		GridBagConstraints gbc_lblDepth = new GridBagConstraints();
		gbc_lblDepth.fill = GridBagConstraints.BOTH;
		gbc_lblDepth.insets = new Insets(0, 0, 5, 0);
		gbc_lblDepth.gridx = 4;
		gbc_lblDepth.gridy = 0;
		panel_3.add(lblDepth, gbc_lblDepth);
		
		cmbParallax = new JComboBox<String>();
		cmbParallax.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Selecting a parallax loads its XML into the fields and check boxes of this
				// panel.
				loadCurrentParallaxData();
			}
		});
		GridBagConstraints gbc_cmbParallax = new GridBagConstraints();
		gbc_cmbParallax.gridwidth = 2;
		gbc_cmbParallax.fill = GridBagConstraints.BOTH;
		gbc_cmbParallax.insets = new Insets(0, 0, 5, 5);
		gbc_cmbParallax.gridx = 0;
		gbc_cmbParallax.gridy = 1;
		panel_3.add(cmbParallax, gbc_cmbParallax);
		
		txtParallaxX = new JTextField();
		GridBagConstraints gbc_txtParallaxX = new GridBagConstraints();
		gbc_txtParallaxX.fill = GridBagConstraints.BOTH;
		gbc_txtParallaxX.insets = new Insets(0, 0, 5, 5);
		gbc_txtParallaxX.gridx = 2;
		gbc_txtParallaxX.gridy = 1;
		panel_3.add(txtParallaxX, gbc_txtParallaxX);
		txtParallaxX.setColumns(10);
		
		txtParallaxY = new JTextField();
		GridBagConstraints gbc_txtParallaxY = new GridBagConstraints();
		gbc_txtParallaxY.fill = GridBagConstraints.BOTH;
		gbc_txtParallaxY.insets = new Insets(0, 0, 5, 5);
		gbc_txtParallaxY.gridx = 3;
		gbc_txtParallaxY.gridy = 1;
		panel_3.add(txtParallaxY, gbc_txtParallaxY);
		txtParallaxY.setColumns(10);
		
		txtParallaxDepth = new JTextField();
		GridBagConstraints gbc_txtParallaxDepth = new GridBagConstraints();
		gbc_txtParallaxDepth.fill = GridBagConstraints.BOTH;
		gbc_txtParallaxDepth.insets = new Insets(0, 0, 5, 0);
		gbc_txtParallaxDepth.gridx = 4;
		gbc_txtParallaxDepth.gridy = 1;
		panel_3.add(txtParallaxDepth, gbc_txtParallaxDepth);
		txtParallaxDepth.setColumns(10);
		
		JLabel lblXSpeed = new JLabel("X Speed:");
		lblXSpeed.setHorizontalAlignment(SwingConstants.CENTER);
		GridBagConstraints gbc_lblXSpeed = new GridBagConstraints();
		gbc_lblXSpeed.fill = GridBagConstraints.BOTH;
		gbc_lblXSpeed.insets = new Insets(0, 0, 5, 5);
		gbc_lblXSpeed.gridx = 0;
		gbc_lblXSpeed.gridy = 2;
		panel_3.add(lblXSpeed, gbc_lblXSpeed);
		
		JLabel lblYSpeed = new JLabel("Y Speed:");
		lblYSpeed.setHorizontalAlignment(SwingConstants.CENTER);
		GridBagConstraints gbc_lblYSpeed = new GridBagConstraints();
		gbc_lblYSpeed.fill = GridBagConstraints.BOTH;
		gbc_lblYSpeed.insets = new Insets(0, 0, 5, 5);
		gbc_lblYSpeed.gridx = 1;
		gbc_lblYSpeed.gridy = 2;
		panel_3.add(lblYSpeed, gbc_lblYSpeed);
		
		JLabel label_4 = new JLabel("");
		GridBagConstraints gbc_label_4 = new GridBagConstraints();
		gbc_label_4.fill = GridBagConstraints.BOTH;
		gbc_label_4.insets = new Insets(0, 0, 5, 5);
		gbc_label_4.gridx = 2;
		gbc_label_4.gridy = 2;
		panel_3.add(label_4, gbc_label_4);
		
		cbParallaxLockedX = new JCheckBox("Locked X?");
		cbParallaxLockedX.setHorizontalAlignment(SwingConstants.CENTER);
		GridBagConstraints gbc_cbParallaxLockedX = new GridBagConstraints();
		gbc_cbParallaxLockedX.fill = GridBagConstraints.BOTH;
		gbc_cbParallaxLockedX.insets = new Insets(0, 0, 5, 5);
		gbc_cbParallaxLockedX.gridx = 3;
		gbc_cbParallaxLockedX.gridy = 2;
		panel_3.add(cbParallaxLockedX, gbc_cbParallaxLockedX);
		
		cbParallaxFlipX = new JCheckBox("Flip X?");
		cbParallaxFlipX.setHorizontalAlignment(SwingConstants.CENTER);
		GridBagConstraints gbc_cbParallaxFlipX = new GridBagConstraints();
		gbc_cbParallaxFlipX.fill = GridBagConstraints.BOTH;
		gbc_cbParallaxFlipX.insets = new Insets(0, 0, 5, 0);
		gbc_cbParallaxFlipX.gridx = 4;
		gbc_cbParallaxFlipX.gridy = 2;
		panel_3.add(cbParallaxFlipX, gbc_cbParallaxFlipX);
		
		txtParallaxSpeedX = new JTextField();
		GridBagConstraints gbc_txtParallaxSpeedX = new GridBagConstraints();
		gbc_txtParallaxSpeedX.fill = GridBagConstraints.BOTH;
		gbc_txtParallaxSpeedX.insets = new Insets(0, 0, 5, 5);
		gbc_txtParallaxSpeedX.gridx = 0;
		gbc_txtParallaxSpeedX.gridy = 3;
		panel_3.add(txtParallaxSpeedX, gbc_txtParallaxSpeedX);
		txtParallaxSpeedX.setColumns(10);
		
		txtParallaxSpeedY = new JTextField();
		GridBagConstraints gbc_txtParallaxSpeedY = new GridBagConstraints();
		gbc_txtParallaxSpeedY.fill = GridBagConstraints.BOTH;
		gbc_txtParallaxSpeedY.insets = new Insets(0, 0, 5, 5);
		gbc_txtParallaxSpeedY.gridx = 1;
		gbc_txtParallaxSpeedY.gridy = 3;
		panel_3.add(txtParallaxSpeedY, gbc_txtParallaxSpeedY);
		txtParallaxSpeedY.setColumns(10);
		
		cbParallaxAnimated = new JCheckBox("Is Animation?");
		cbParallaxAnimated.setHorizontalAlignment(SwingConstants.CENTER);
		GridBagConstraints gbc_cbParallaxAnimated = new GridBagConstraints();
		gbc_cbParallaxAnimated.fill = GridBagConstraints.BOTH;
		gbc_cbParallaxAnimated.insets = new Insets(0, 0, 5, 5);
		gbc_cbParallaxAnimated.gridx = 2;
		gbc_cbParallaxAnimated.gridy = 3;
		panel_3.add(cbParallaxAnimated, gbc_cbParallaxAnimated);
		
		cbParallaxLockedY = new JCheckBox("Locked Y?");
		cbParallaxLockedY.setHorizontalAlignment(SwingConstants.CENTER);
		GridBagConstraints gbc_cbParallaxLockedY = new GridBagConstraints();
		gbc_cbParallaxLockedY.fill = GridBagConstraints.BOTH;
		gbc_cbParallaxLockedY.insets = new Insets(0, 0, 5, 5);
		gbc_cbParallaxLockedY.gridx = 3;
		gbc_cbParallaxLockedY.gridy = 3;
		panel_3.add(cbParallaxLockedY, gbc_cbParallaxLockedY);
		
		cbParallaxFlipY = new JCheckBox("Flip Y?");
		cbParallaxFlipY.setHorizontalAlignment(SwingConstants.CENTER);
		GridBagConstraints gbc_cbParallaxFlipY = new GridBagConstraints();
		gbc_cbParallaxFlipY.fill = GridBagConstraints.BOTH;
		gbc_cbParallaxFlipY.insets = new Insets(0, 0, 5, 0);
		gbc_cbParallaxFlipY.gridx = 4;
		gbc_cbParallaxFlipY.gridy = 3;
		panel_3.add(cbParallaxFlipY, gbc_cbParallaxFlipY);
		
		JLabel lblSheet = new JLabel("Texture:");
		lblSheet.setHorizontalAlignment(SwingConstants.CENTER);
		GridBagConstraints gbc_lblSheet = new GridBagConstraints();
		gbc_lblSheet.fill = GridBagConstraints.BOTH;
		gbc_lblSheet.insets = new Insets(0, 0, 5, 5);
		gbc_lblSheet.gridx = 0;
		gbc_lblSheet.gridy = 4;
		panel_3.add(lblSheet, gbc_lblSheet);
		
		JLabel lblFrames_1 = new JLabel("Frames:");
		lblFrames_1.setHorizontalAlignment(SwingConstants.CENTER);
		GridBagConstraints gbc_lblFrames_1 = new GridBagConstraints();
		gbc_lblFrames_1.fill = GridBagConstraints.BOTH;
		gbc_lblFrames_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblFrames_1.gridx = 2;
		gbc_lblFrames_1.gridy = 4;
		panel_3.add(lblFrames_1, gbc_lblFrames_1);
		
		JLabel lblFlipSpeed_1 = new JLabel("Flip Speed:");
		lblFlipSpeed_1.setHorizontalAlignment(SwingConstants.CENTER);
		GridBagConstraints gbc_lblFlipSpeed_1 = new GridBagConstraints();
		gbc_lblFlipSpeed_1.fill = GridBagConstraints.BOTH;
		gbc_lblFlipSpeed_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblFlipSpeed_1.gridx = 3;
		gbc_lblFlipSpeed_1.gridy = 4;
		panel_3.add(lblFlipSpeed_1, gbc_lblFlipSpeed_1);
		
		JLabel label_6 = new JLabel("");
		GridBagConstraints gbc_label_6 = new GridBagConstraints();
		gbc_label_6.fill = GridBagConstraints.BOTH;
		gbc_label_6.insets = new Insets(0, 0, 5, 0);
		gbc_label_6.gridx = 4;
		gbc_label_6.gridy = 4;
		panel_3.add(label_6, gbc_label_6);
		
		txtParallaxSheet = new JTextField();
		GridBagConstraints gbc_txtParallaxSheet = new GridBagConstraints();
		gbc_txtParallaxSheet.gridwidth = 2;
		gbc_txtParallaxSheet.fill = GridBagConstraints.BOTH;
		gbc_txtParallaxSheet.insets = new Insets(0, 0, 0, 5);
		gbc_txtParallaxSheet.gridx = 0;
		gbc_txtParallaxSheet.gridy = 5;
		panel_3.add(txtParallaxSheet, gbc_txtParallaxSheet);
		txtParallaxSheet.setColumns(10);
		
		txtParallaxFrames = new JTextField();
		GridBagConstraints gbc_txtParallaxFrames = new GridBagConstraints();
		gbc_txtParallaxFrames.fill = GridBagConstraints.BOTH;
		gbc_txtParallaxFrames.insets = new Insets(0, 0, 0, 5);
		gbc_txtParallaxFrames.gridx = 2;
		gbc_txtParallaxFrames.gridy = 5;
		panel_3.add(txtParallaxFrames, gbc_txtParallaxFrames);
		txtParallaxFrames.setColumns(10);
		
		txtParallaxFlipSpeed = new JTextField();
		GridBagConstraints gbc_txtParallaxFlipSpeed = new GridBagConstraints();
		gbc_txtParallaxFlipSpeed.fill = GridBagConstraints.BOTH;
		gbc_txtParallaxFlipSpeed.insets = new Insets(0, 0, 0, 5);
		gbc_txtParallaxFlipSpeed.gridx = 3;
		gbc_txtParallaxFlipSpeed.gridy = 5;
		panel_3.add(txtParallaxFlipSpeed, gbc_txtParallaxFlipSpeed);
		txtParallaxFlipSpeed.setColumns(10);
		
		JButton btnSaveParallax = new JButton("Save");
		btnSaveParallax.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Writes the fields back to the selected parallax's XML file.
				saveParallaxSettings();
			}
		});
		GridBagConstraints gbc_btnSaveParallax = new GridBagConstraints();
		gbc_btnSaveParallax.fill = GridBagConstraints.BOTH;
		gbc_btnSaveParallax.gridx = 4;
		gbc_btnSaveParallax.gridy = 5;
		panel_3.add(btnSaveParallax, gbc_btnSaveParallax);
	}
	
	/**
	 * Saves the level, then starts the game on that level in a separate process. x and y are
	 * passed as the start point, which is -1,-1 when none was chosen. RUNMODE 0 rewrites and runs
	 * run.bat. RUNMODE 1 runs Game.jar directly. Any other RUNMODE only saves.
	 */
	private void launchGame(int x, int y) {
		// doClick runs the Save handler before returning, so the level is written to disk before
		// the game is started.
		mntmSave.doClick();
		if (EditorGlobals.RUNMODE == 0) {
			FileHandle bat = Gdx.files.local("run.bat");
			String dump = bat.readString();
			// The old arguments after "Game.jar " are replaced by the new ones.
			if (dump.contains("Game.jar ")) {
				// Adding 9 keeps "Game.jar " with its trailing space. For example, "java -jar
				// Game.jar old.nld 1 2" becomes "java -jar Game.jar ", and appending gives "...
				// Game.jar town.nld 320 96". Without "Game.jar ", the arguments are added to the
				// end of the whole file.
				dump = dump.substring(0,dump.indexOf("Game.jar ") + 9);
			}
			dump += getLevelDataManager().getFileName()+".nld" + " " + x + " "+y;
			// writer(false) overwrites run.bat, so only the updated command remains.
			BufferedWriter writer = new BufferedWriter(bat.writer(false));
			try {
				writer.write(dump);
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				// "cmd /c start" opens the batch file in its own console and returns without
				// waiting for the game.
				Runtime.getRuntime().exec("cmd /c start run.bat");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (EditorGlobals.RUNMODE == 1) {
			// Runs Game.jar from the working directory with the level file and start point. The
			// process's output is not read.
			String command = "java -jar Game.jar " + getLevelDataManager().getFileName()+".nld" + " " + x + " "+y;
			try {
				Runtime.getRuntime().exec(command);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Clears box, then fills it from dirName, creating that folder if it does not exist. With
	 * loadFiles, it adds each file whose name contains filter, minus the filter text and any
	 * "gfx/". Otherwise it adds each subfolder's name. The first item is selected only when
	 * setSelectedIndex is true and the box is not empty.
	 */
	private void loadDirectory(String dirRemoval, String dirName, JComboBox<String> box, boolean setSelectedIndex, String filter, boolean loadFiles) {
		// Clearing fires the box's action listener with nothing selected, which is why the
		// listeners check for an empty selection.
		box.removeAllItems();
		FileHandle handle = Gdx.files.local(dirName);
		if (!handle.exists()) {
			// A folder that does not exist is created, so the box simply stays empty.
			handle.mkdirs();
		}
		FileHandle[] files = handle.list();
		if (loadFiles) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].name().contains(filter)) {
					// For example, "grass.png" with filter ".png" becomes "grass". The filter is
					// matched anywhere in the name, as in writeDirectory.
					box.addItem(files[i].name().replace("gfx/","").replace(filter,"").replace(dirRemoval+"''", ""));
				}
			}
		} else {
			for (int i = 0; i < files.length; i++) {
				// In folder mode, plain files are ignored and only subfolder names are added.
				if (files[i].isDirectory()) {
					box.addItem(files[i].name().replace("gfx/","").replace(dirRemoval+"''", ""));
				}
			}
		}
		if (box.getItemCount() > 0 && setSelectedIndex) {
			box.setSelectedIndex(0);
		}
	}
	
	public void dispose() {
		// Disposes only the Swing frame. The LWJGL editor application is not touched here.
		frmJnulleditor.dispose();
	}
	
	/**
	 * Polls InputHandler actions and replays them as menu clicks, so keys pressed in the LWJGL
	 * window run the same handlers as the Swing accelerators. Undo needs CTRL held while Z is
	 * tapped.
	 */
	private void checkKeyBindings() {
		// CTRL is checked with isPressed and Z with isTapped. Holding CTRL and tapping Z three
		// times therefore undoes three times.
		if  (InputHandler.getInstance().getAction(EditorInputNames.CTRL).isPressed()) {
			if (InputHandler.getInstance().getAction(EditorInputNames.Z).isTapped()) {
				getMntmUndoctrlz().doClick();
			}
		}
		if (InputHandler.getInstance().getAction(EditorInputNames.F1).isTapped()) {
			getMntmCollision().doClick();	
		}
		if (InputHandler.getInstance().getAction(EditorInputNames.F2).isTapped()) {
			getMntmTile().doClick();	
		}
		if (InputHandler.getInstance().getAction(EditorInputNames.F3).isTapped()) {
			getMntmEntity().doClick();	
		}
		if (InputHandler.getInstance().getAction(EditorInputNames.F4).isTapped()) {
			getMntmProp().doClick();	
		}
		if (InputHandler.getInstance().getAction(EditorInputNames.F5).isTapped()) {
			getMntmAnimTile().doClick();	
		}
		// F8 to F11 click the fields directly, with the same effect as the getters used above.
		if (InputHandler.getInstance().getAction(EditorInputNames.F8).isTapped()) {
			mntmSave.doClick();
		}
		if (InputHandler.getInstance().getAction(EditorInputNames.F9).isTapped()) {
			mntmShowGameRectangle.doClick();
		}
		if (InputHandler.getInstance().getAction(EditorInputNames.F10).isTapped()) {
			mntmLaunchGamemouse.doClick();
		}
		if (InputHandler.getInstance().getAction(EditorInputNames.F11).isTapped()) {
			mntmLaunchGamef.doClick();
		}
		if (InputHandler.getInstance().getAction(EditorInputNames.U).isTapped()) {
			getMntmToggleParallaxDisplay().doClick();
		}
		if (InputHandler.getInstance().getAction(EditorInputNames.I).isTapped()) {
			getMntmToggleCollisionDisplay().doClick();
		}
		if (InputHandler.getInstance().getAction(EditorInputNames.O).isTapped()) {
			getMntmToggleEntityDisplay().doClick();
		}
		if (InputHandler.getInstance().getAction(EditorInputNames.P).isTapped()) {
			getMntmTogglePropDisplay().doClick();
		}
		if (InputHandler.getInstance().getAction(EditorInputNames.L).isTapped()) {
			getMntmToggleTileParallax().doClick();
		}
		if (InputHandler.getInstance().getAction(EditorInputNames.K).isTapped()) {
			getMntmToggleGrid().doClick();
		}
	}
	
	/**
	 * Refreshes the form. The settings fields are refreshed once after each level load. On every
	 * call the Undo label is updated and the LWJGL key bindings are polled.
	 */
	public void update() {
		// The load flag is consumed here, so the fields are overwritten only once per load and not
		// while the user is typing afterwards.
		if (getLevelDataManager().mLevelHasLoaded == true) {
			updateSettingsInfo();
			getLevelDataManager().mLevelHasLoaded = false;
		}
			
		updateUndoButton();
		checkKeyBindings();
	}
	
	private void updateUndoButton() {
		// The manager's status text sits between "Undo " and " (Ctrl-Z)". When the status adds
		// nothing, the text equals "Undo  (Ctrl-Z)" with two spaces, and the item is disabled.
		mntmUndoctrlz.setText("Undo " + getLevelDataManager().getCurrentUndoStatus() + " (Ctrl-Z)");
		if (mntmUndoctrlz.getText().equals("Undo  (Ctrl-Z)")) {
			mntmUndoctrlz.setEnabled(false);
		} else {
			mntmUndoctrlz.setEnabled(true);
		}
	}
	
	/**
	 * Fills the parallax fields and check boxes from data/parallax/<set>/<name>.xml. If no
	 * parallax is selected, it returns at once. If that file does not exist, it shows empty or
	 * zero values instead.
	 */
	private void loadCurrentParallaxData() {
		if (cmbParallax.getSelectedIndex() == -1) return;
		
		final String fileName = "data/parallax/"+cmbParallaxSet.getSelectedItem().toString()+"/"+cmbParallax.getSelectedItem().toString()+".xml"; 
		FileHandle file = Gdx.files.local(fileName);
		// Zeros and unticked boxes are shown here, so a new entry can be typed in and saved.
		if (!file.exists()) {
			txtParallaxSheet.setText("");
			txtParallaxDepth.setText("0");
			txtParallaxX.setText("0");
			txtParallaxY.setText("0");
			txtParallaxSpeedX.setText("0");
			txtParallaxSpeedY.setText("0");
			cbParallaxLockedX.setSelected(false);	
			cbParallaxLockedY.setSelected(false);	
			cbParallaxFlipX.setSelected(false);	
			cbParallaxFlipY.setSelected(false);	
			cbParallaxAnimated.setSelected(false);	
			txtParallaxFrames.setText("0");
			txtParallaxFlipSpeed.setText("0");
			return;
		}
		final XmlReader reader = new XmlReader();
		XmlReader.Element baseElement;
		try {
			baseElement = reader.parse(file);
			final Parallax parallax = new Parallax();

			// Parallax.load reads the parsed XML. Each of its fields then goes to the matching
			// widget, the reverse of saveParallaxSettings.
			parallax.load(baseElement);
		
			txtParallaxSheet.setText(parallax.mSheetName);
			txtParallaxDepth.setText(String.valueOf(parallax.mDepth));
			txtParallaxX.setText(String.valueOf(parallax.mPositionX));
			txtParallaxY.setText(String.valueOf(parallax.mPositionY));
			txtParallaxSpeedX.setText(String.valueOf(parallax.mSpeedX));
			txtParallaxSpeedY.setText(String.valueOf(parallax.mSpeedY));
			cbParallaxLockedX.setSelected(parallax.mIsLockedX);	
			cbParallaxLockedY.setSelected(parallax.mIsLockedY);	
			cbParallaxFlipX.setSelected(parallax.mIsFlippedX);	
			cbParallaxFlipY.setSelected(parallax.mIsFlippedY);	
			cbParallaxAnimated.setSelected(parallax.mIsAnimation);	
			txtParallaxFrames.setText(String.valueOf(parallax.mAnimatedFrames));
			txtParallaxFlipSpeed.setText(String.valueOf(parallax.mFlipSpeed));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the panel's values to the selected parallax's XML file, then has the level reload its
	 * parallax so the editor shows the change.
	 */
	private void saveParallaxSettings() {
		if (cmbParallax.getSelectedIndex() == -1) return;
		
		final String fileName = "data/parallax/"+cmbParallaxSet.getSelectedItem().toString()+"/"+cmbParallax.getSelectedItem().toString() + ".xml";
		FileHandle file = Gdx.files.local(fileName);

		final Parallax parallax = new Parallax();
		parallax.mSheetName = txtParallaxSheet.getText();
		// Each numeric field is parsed from its text. A number field left empty or non-numeric
		// throws before the file is opened.
		parallax.mDepth = Float.parseFloat(txtParallaxDepth.getText());
		parallax.mPositionX = Float.parseFloat(txtParallaxX.getText());
		parallax.mPositionY = Float.parseFloat(txtParallaxY.getText());
		parallax.mSpeedX = Float.parseFloat(txtParallaxSpeedX.getText());
		parallax.mSpeedY = Float.parseFloat(txtParallaxSpeedY.getText());
		parallax.mIsLockedX = cbParallaxLockedX.isSelected();
		parallax.mIsLockedY = cbParallaxLockedY.isSelected();
		parallax.mIsFlippedX = cbParallaxFlipX.isSelected();
		parallax.mIsFlippedY = cbParallaxFlipY.isSelected();
		parallax.mIsAnimation = cbParallaxAnimated.isSelected();
		parallax.mAnimatedFrames = Integer.parseInt(txtParallaxFrames.getText());
		parallax.mFlipSpeed = Float.parseFloat(txtParallaxFlipSpeed.getText());
		
		// writer(false) overwrites the parallax file with the new values.
		XmlWriter writer = new XmlWriter(file.writer(false));
		try {
			parallax.save(writer);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		getLevelDataManager().reloadParallax();
	}
	
	/**
	 * Copies the level manager's current values into every settings widget and rebuilds the
	 * tile-layer list. It is called after Apply and once after each level load.
	 */
	private void updateSettingsInfo() {
		txtFileName.setText(getLevelDataManager().getFileName());
		txtName.setText(getLevelDataManager().getLevelName());
		txtGridTileSize.setText(String.valueOf(getLevelDataManager().getGridTileSize()));
		txtGridX.setText(String.valueOf(getLevelDataManager().getGridSizeX()));
		txtGridY.setText(String.valueOf(getLevelDataManager().getGridSizeY()));
		cmbTilesets.setSelectedItem(getLevelDataManager().getTilesetName());
		cmbParallaxSet.setSelectedItem(getLevelDataManager().getParallaxSet());
		txtData1.setText(getLevelDataManager().getStringData()[0]);
		txtData2.setText(getLevelDataManager().getStringData()[1]);
		txtData3.setText(getLevelDataManager().getStringData()[2]);
		txtData4.setText(getLevelDataManager().getStringData()[3]);
		// Combo values are matched by text, so a collision size of 3 selects "3". A value outside
		// 1 to 10 is not in the list, and the box keeps its previous choice.
		cmbCollisionGranularityX.setSelectedItem(String.valueOf(getLevelDataManager().getCollisionSizeX()));
		cmbCollisionGranularityY.setSelectedItem(String.valueOf(getLevelDataManager().getCollisionSizeY()));
		cmbAmountOfLayers.setSelectedItem(String.valueOf(getLevelDataManager().getLevelData().mAmountOfLayers));
		// The layer list is rebuilt as "0" up to count-1; 3 layers give "0", "1" and "2". Clearing
		// it and adding the first item both fire the layer listener, which reloads the speed and
		// depth fields.
		cmbSelectTileLayer.removeAllItems();
		for (int i = 0; i < getLevelDataManager().getLevelData().mAmountOfLayers; i++) {
			cmbSelectTileLayer.addItem(String.valueOf(i));
		}
	}
	
	/**
	 * Returns the selected layer number, parsed from its text, or 0 when nothing is selected.
	 */
	private int getTileLayer() {
		int layer = 0;
		if (cmbSelectTileLayer.getSelectedIndex() != -1) {
			layer = Integer.parseInt((String)cmbSelectTileLayer.getSelectedItem());
		}
		return layer;
	}
	
	private static LevelDataManager getLevelDataManager() {
		// Needs _mEditorWindow to be set, as every handler that touches the level data relies on
		// this path.
		return _mEditorWindow.getEditorEngine().getLevelDataManager();
	}
	
	private static EditorEngine getEditorEngine() {
		return _mEditorWindow.getEditorEngine();
	}
	
	public static IniFile getIniFile() {
		// Null until initializeEditorWindow has run.
		return _mIniFile;
	}
	
	public static EditorForm getInstance() {
		// Null until initialize() has created the form.
		return _mWindow;
	}
	/**
	 * The getters below expose the widgets. checkKeyBindings clicks the menu items through several
	 * of them.
	 */
	public JMenuItem getMntmUndoctrlz() {
		return mntmUndoctrlz;
	}
	protected JMenuItem getMntmToggleParallaxDisplay() {
		return mntmToggleParallaxDisplay;
	}
	protected JMenuItem getMntmToggleCollisionDisplay() {
		return mntmToggleCollisionDisplay;
	}
	protected JMenuItem getMntmToggleEntityDisplay() {
		return mntmToggleEntityDisplay;
	}
	protected JMenuItem getMntmTogglePropDisplay() {
		return mntmTogglePropDisplay;
	}
	public JComboBox<String> getCmbProp() {
		return cmbProp;
	}
	public JComboBox<String> getCmbEntity() {
		return cmbEntity;
	}
	public JComboBox<String> getCmbAnimatedTiles() {
		return cmbAnimatedTiles;
	}
	protected JComboBox<String> getCmbSelectTileLayer() {
		return cmbSelectTileLayer;
	}
	protected JComboBox<String> getCmbAmountOfLayers() {
		return cmbAmountOfLayers;
	}
	protected JComboBox<String> getCmbCollisionGranularityX() {
		return cmbCollisionGranularityX;
	}
	protected JComboBox<String> getCmbCollisionGranularityY() {
		return cmbCollisionGranularityY;
	}
	protected JComboBox<String> getCmbTilesets() {
		return cmbTilesets;
	}
	protected JMenuItem getMntmSave() {
		return mntmSave;
	}
	protected JMenuItem getMntmShowGameRectangle() {
		return mntmShowGameRectangle;
	}
	protected JMenuItem getMntmLaunchGamemouse() {
		return mntmLaunchGamemouse;
	}
	protected JMenuItem getMntmLaunchGamef() {
		return mntmLaunchGamef;
	}
	protected JMenuItem getMntmToggleFullscreenf() {
		return mntmToggleFullscreenf;
	}
	protected JMenuItem getMntmCollision() {
		return mntmCollision;
	}
	protected JMenuItem getMntmTile() {
		return mntmTile;
	}
	protected JMenuItem getMntmEntity() {
		return mntmEntity;
	}
	protected JMenuItem getMntmProp() {
		return mntmProp;
	}
	protected JMenuItem getMntmAnimTile() {
		return mntmAnimTile;
	}
	protected JComboBox<String> getCmbParallax() {
		return cmbParallax;
	}
	protected JCheckBox getCbParallaxLockedX() {
		return cbParallaxLockedX;
	}
	protected JCheckBox getCbParallaxFlipX() {
		return cbParallaxFlipX;
	}
	protected JCheckBox getCbParallaxLockedY() {
		return cbParallaxLockedY;
	}
	protected JCheckBox getCbParallaxFlipY() {
		return cbParallaxFlipY;
	}
	protected JCheckBox getCbParallaxAnimated() {
		return cbParallaxAnimated;
	}
	protected JComboBox<String> getCmbParallaxSet() {
		return cmbParallaxSet;
	}
	protected JMenuItem getMntmToggleTileParallax() {
		return mntmToggleTileParallax;
	}
	protected JMenuItem getMntmToggleGrid() {
		return mntmToggleGrid;
	}
	protected JComboBox<String> getCmbAnimatedTileTexture() {
		return cmbAnimatedTileTexture;
	}
	protected JTextField getTxtAnimatedTileRotation() {
		return txtAnimatedTileRotation;
	}
}
