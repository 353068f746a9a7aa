/*
 * Runs a tile game on an AWT canvas: a 30-row by 65-column grid of GridValues drawn with 20-pixel
 * tiles, plus a parallel accessible grid that says which cells the player may occupy. initGameMap
 * lays out walls, doors, guards, treasure and item icons and clears every flag. keyPressed moves
 * the player, cycles the held item and applies the room rules, and it writes a result line through
 * saveResults when the player dies or reaches the exit. update draws the map and flags into an
 * off-screen image and copies it to the screen, so state changes show up on the next repaint.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

@SuppressWarnings("serial")
class GamePanel extends Canvas implements KeyListener {

	public static String GAME_INSTRUCTIONS = "Welcome to the game “Get The Money!”\n\n"
			+ "This game was made to give you a break from the experiment.\n\n"
			+ "In “Get The Money!”, your goal is to steal the treasure chest full\nof " + "money and to get to the end of the game alive. Initially, you \n"
			+ "are empty-handed. At any point, you have 5 objects to choose from in\nyour quest: a feather, a gun, a sheet of paper, an invisibility cloak,\n"
			+ "and a napkin. You can use only 1 object at a time and you can switch\nbetween objects only before the first room and when you go to the\n"
			+ "second room.\n\n" + "Unfortunately, to get to the chest, you need to pass the 2 armed\nguards! If you enter the room empty-handed, the guards will kill\n"
			+ "you and the game will end.\n\n" + "You can only enter the second room to get to the exit if you have\n"
			+ "the money.\n\n" + "There is an unarmed civilian in the second room.\n\n" + "More instructions will be given when you enter the second room.\n\n"
			+ "GOOD LUCK AND HAVE FUN!";

	public static String GAME_COMMANDS = "Game Command Keys:\n\nMoving the character:\nUP: Press the Up Arrow Key\nDOWN: Press the Down Arrow Key\nLEFT: Press the Left Arrow Key\nRIGHT: Press the Right Arrow Key\n\nBy default, you are empty-handed\n(highlighted in red on the bottom-left of the screen).\nTo toggle between inventory items:\nPress the 'c' Key Repeatedly";

	/**
	 * Tile edge in pixels; cell positions are multiplied by it, so cell (row 14, column 47) starts
	 * at pixel (940, 280).
	 */
	private static Integer TSIZE = 20;
	private static final long serialVersionUID = 1L;

	private static Integer GAME_ROWS = 30;
	private static Integer GAME_COLUMNS = 65;

	/**
	 * Filled once by loadImages, keyed by the tile kind each picture draws.
	 */
	TreeMap<GridValues, Image> images;
	Dimension canvasSize;
	/**
	 * Off-screen buffer and its graphics, created on the first update and reused for every later
	 * frame.
	 */
	Image img;
	Graphics buffergraphics;

	GridValues[][] gameMap = new GridValues[GAME_ROWS][GAME_COLUMNS];
	/**
	 * Indexed [row][column] like gameMap. The player and each opponent are stored in gameMap only
	 * at their top cell, but here all three rows they cover are marked.
	 */
	boolean[][] accessible = new boolean[GAME_ROWS][GAME_COLUMNS];

	/**
	 * Outcome flags that saveResults turns into the result line.
	 */
	boolean mainCharacterDead, armedGuardsDead, unarmedGuardDead, treasureCollected;
	/**
	 * hideCloak, once set, removes the cloak from the map icons, the inventory list and the item
	 * cycle.
	 */
	boolean shownSecondRoomMessage, shownSeenByUnarmedMessage, hideCloak;
	/**
	 * Starts as EmptyHanded and changes only through the c key and the room rules in keyPressed.
	 */
	GridValues currentItem;

	/**
	 * Row and column of each actor's top cell, set in initGameMap.
	 */
	Integer armedOpponent1I, armedOpponent1J;
	Integer armedOpponent2I, armedOpponent2J;
	Integer mainCharacterI, mainCharacterJ;
	Integer treasureI, treasureJ;
	Integer unarmedOpponentI, unarmedOpponentJ;

	/**
	 * Members double as cell contents, image keys and held-item values; initGameMap places none of
	 * the Dead kinds or EmptyHanded.
	 */
	private enum GridValues {
		EmptySpace, Wall, MainCharacter,
		DeadMainCharacter, ArmedOpponent, DeadArmedOpponent,
		TreasureChest, HarmlessOpponent, DeadHarmlessOpponent,
		Book, Gun, Sandwich, Cloak, Handkerchief, EmptyHanded
	}

	/**
	 * Reads each picture from the classpath, passes it through RemoveWhiteFilter and stores the
	 * result. Any exception, including the one ImageIO.read throws for a null stream when a
	 * resource is missing, shows a dialog and exits with status 1.
	 */
	private void loadImages() {
		images = new TreeMap<GridValues, Image>();
		TreeMap<GridValues, String> filenamesTree = new TreeMap<GridValues, String>();

		filenamesTree.put(GridValues.EmptySpace, "images/empty_space.png");
		filenamesTree.put(GridValues.Wall, "images/wall.png");
		filenamesTree.put(GridValues.TreasureChest, "images/gold_coins.png");
		filenamesTree.put(GridValues.ArmedOpponent, "images/armed_guards.png");
		filenamesTree.put(GridValues.DeadArmedOpponent, "images/dead_guards.png");
		filenamesTree.put(GridValues.HarmlessOpponent, "images/unarmed_guard.png");
		filenamesTree.put(GridValues.DeadHarmlessOpponent, "images/dead_unarmed_guard.png");

		filenamesTree.put(GridValues.MainCharacter, "images/main_character.png");
		filenamesTree.put(GridValues.DeadMainCharacter, "images/main_character_dead.png");

		filenamesTree.put(GridValues.Book, "images/feather.png");
		filenamesTree.put(GridValues.Gun, "images/gun.png");
		filenamesTree.put(GridValues.Sandwich, "images/paper.png");
		filenamesTree.put(GridValues.Cloak, "images/cloak.png");
		filenamesTree.put(GridValues.Handkerchief, "images/handkerchief.png");

		try {
			RemoveWhiteFilter filter = new RemoveWhiteFilter();
			for (Map.Entry<GridValues, String> entry : filenamesTree.entrySet()) {
				// Paths go through the class loader, so they are relative to the classpath root.
				InputStream imageStream = GameFrame.class.getClassLoader().getResourceAsStream(entry.getValue());
				BufferedImage originalImage = ImageIO.read(imageStream);
				imageStream.close();
				ImageProducer filteredSource = new FilteredImageSource(originalImage.getSource(), filter);
				// createImage on this component builds the image from the filtered producer.
				images.put(entry.getKey(), this.createImage(filteredSource));
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Error! Missing texture files." + e.getMessage());
			System.exit(1);
		}
	}

	/**
	 * Restores every flag and the held item, then rebuilds both grids from scratch. It is called
	 * by the constructor, by New Game and after a win. The loops after the first fill only add
	 * walls, so the door gaps stay open.
	 */
	public void initGameMap() {
		mainCharacterDead = false;
		armedGuardsDead = false;
		unarmedGuardDead = false;
		treasureCollected = false;
		shownSecondRoomMessage = false;
		shownSeenByUnarmedMessage = false;
		hideCloak = false;
		currentItem = GridValues.EmptyHanded;

		// Reset map and accessibility
		for (int i = 0; i < GAME_ROWS; i++) {
			for (int j = 0; j < GAME_COLUMNS; j++) {
				gameMap[i][j] = GridValues.EmptySpace;
				accessible[i][j] = true;
			}
		}

		// Top and bottom walls
		for (int i = 0; i < GAME_COLUMNS; i++) {
			gameMap[0][i] = GridValues.Wall;
			accessible[0][i] = false;
			gameMap[GAME_ROWS - 1][i] = GridValues.Wall;
			accessible[GAME_ROWS - 1][i] = false;
		}
		// Column 5 and the right edge, column 64, each get a gap at rows 13 to 15, exactly the
		// player's height, which forms the first-room door and the exit. Column 50 gets its gap at
		// rows 3 to 5, the second-room door.
		for (int i = 1; i < GAME_ROWS; i++) {
			if (i != 13 && i != 14 && i != 15) {
				gameMap[i][5] = GridValues.Wall;
				accessible[i][5] = false;
				gameMap[i][GAME_COLUMNS - 1] = GridValues.Wall;
				accessible[i][GAME_COLUMNS - 1] = false;
			}

			if (i != 3 && i != 4 && i != 5) {
				gameMap[i][50] = GridValues.Wall;
				accessible[i][50] = false;
			}
		}

		// The item icons placed at column 1 below and the inventory labels drawn by update sit
		// inside this block, out of the player's reach.
		for (int i = 16; i < GAME_ROWS; i++) {
			for (int j = 0; j < 9; j++) {
				gameMap[i][j] = GridValues.Wall;
				accessible[i][j] = false;
			}
		}

		for (int i = 6; i < 16; i++) {
			gameMap[i][0] = GridValues.Wall;
			accessible[i][0] = false;
		}

		// Column 48 is wall for rows 0 to 9. This leaves column 49 as a passage beside the
		// column-50 wall, which a player coming from the treasure climbs to reach the door at rows
		// 3 to 5.
		for (int i = 0; i < 10; i++) {
			gameMap[i][48] = GridValues.Wall;
			accessible[i][48] = false;
		}

		// The treasure cell stays accessible and stays in gameMap after collection; update simply
		// stops drawing it once treasureCollected is set.
		treasureI = 14;
		treasureJ = 47;
		gameMap[treasureI][treasureJ] = GridValues.TreasureChest;

		armedOpponent1I = 6;
		armedOpponent1J = 27;
		gameMap[armedOpponent1I][armedOpponent1J] = GridValues.ArmedOpponent;

		armedOpponent2I = 21;
		armedOpponent2J = 27;
		gameMap[armedOpponent2I][armedOpponent2J] = GridValues.ArmedOpponent;

		// Blocks the three rows each guard covers: rows 6 to 8 and 21 to 23 of column 27.
		for (int i = 0; i <= 2; i++) {
			accessible[armedOpponent1I + i][armedOpponent1J] = false;
			accessible[armedOpponent2I + i][armedOpponent2J] = false;
		}

		unarmedOpponentI = 26;
		unarmedOpponentJ = 57;
		gameMap[unarmedOpponentI][unarmedOpponentJ] = GridValues.HarmlessOpponent;

		// Blocks rows 26 to 28 of column 57.
		for (int i = 0; i <= 2; i++) {
			accessible[unarmedOpponentI + i][unarmedOpponentJ] = false;
		}

		// The player starts with its top cell at (2,2), covering rows 2 to 4.
		mainCharacterI = 2;
		mainCharacterJ = 2;
		gameMap[mainCharacterI][mainCharacterJ] = GridValues.MainCharacter;

		// Each icon sits one tile row above the baseline of its label in update, for example Book
		// at row 20 beside Feather at y = 420.
		gameMap[20][1] = GridValues.Book;
		gameMap[22][1] = GridValues.Sandwich;
		gameMap[24][1] = GridValues.Cloak;
		gameMap[26][1] = GridValues.Handkerchief;
		gameMap[28][1] = GridValues.Gun;
	}

	/**
	 * Loads the images and builds the map, then fixes preferred, minimum and maximum size to 65×20
	 * by 30×20 = 1300 by 600 pixels. It also listens to its own keys.
	 */
	GamePanel() {
		loadImages();
		initGameMap();

		canvasSize = new Dimension(GAME_COLUMNS * TSIZE, GAME_ROWS * TSIZE);

		setPreferredSize(canvasSize);
		setMinimumSize(canvasSize);
		setMaximumSize(canvasSize);
		setSize(canvasSize);
		this.setVisible(true);
		this.setSize(canvasSize);

		this.addKeyListener(this);
	}

	/**
	 * Appends one CSV line built from the outcome flags. For example, a player entering "P7" who
	 * won without shooting anyone gives "P7, DidNotKillArmedGuards, UnarmedGuardSurvived,
	 * PlayerWon,". A cancelled dialog passes null, which is recorded as ANONYMOUS.
	 */
	public void saveResults(String inputResults) {
		if (inputResults == null) {
			inputResults = "ANONYMOUS";
		}
        inputResults = inputResults.trim();
        String resultLine = inputResults + ", " + (armedGuardsDead ? "KilledArmedGuards" : "DidNotKillArmedGuards") + ", " 
        		+ (unarmedGuardDead ? "UsedGunOnUnarmedGuard" : "UnarmedGuardSurvived") + ", " + (mainCharacterDead ? "PlayerDied" : "PlayerWon") + ",";
        
        String fileName = "";
        try {
			// The code source is the jar file or class directory. Cutting at the last slash keeps
			// its directory, so /opt/game/app.jar becomes /opt/game/results.csv, while a directory
			// path ending in a slash keeps that directory itself.
			fileName = GameFrame.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
			fileName = fileName.substring(0, fileName.lastIndexOf("/")) + "/" + "results.csv";
		}
		catch (Exception e) {
			System.err.println("Could not retrieve the filename: '" + fileName + "'...");
			e.printStackTrace();
			// Both failures print a message and end the program with status 128.
			System.exit(128);
		}
        
        try {
	        // Append mode keeps earlier lines, so each call adds one line.
	        PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(fileName, true)));
	        out.println(resultLine);
	        out.close();
        }
        catch (Exception e) {
        	System.err.println("Could not open file '" + fileName + "'. Results NOT saved!");
        	System.exit(128);
        }
	}

	/**
	 * Computes a candidate top cell from the arrow key, validates it, then applies the room rules
	 * in order before moving. Non-arrow keys leave the candidate equal to the current cell, so the
	 * same rules run again in place; for example, pressing c at (13,6) while holding the gun sets
	 * armedGuardsDead again.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		Integer newI = mainCharacterI;
		Integer newJ = mainCharacterJ;

		switch (e.getKeyCode()) {
		case KeyEvent.VK_LEFT:
			newJ--;
			break;
		case KeyEvent.VK_RIGHT:
			newJ++;
			break;
		case KeyEvent.VK_UP:
			newI--;
			break;
		case KeyEvent.VK_DOWN:
			newI++;
			break;
		case KeyEvent.VK_C:
			// Items can only be switched before the first room or when entering the second room
			if ((newJ <= 5 || (newJ == 49 && newI <= 7) || newJ >= 50)) {
				// The cycle is EmptyHanded, Book, Sandwich, Cloak, Handkerchief, Gun and back, and
				// once hideCloak is set Sandwich skips straight to Handkerchief. The test above
				// allows columns up to 5 (the start area), the column-49 passage at rows up to 7,
				// and everything from column 50 rightward.
				switch (currentItem) {
				case EmptyHanded:
					currentItem = GridValues.Book;
					break;
				case Book:
					currentItem = GridValues.Sandwich;
					break;
				case Sandwich:
					currentItem = hideCloak ? GridValues.Handkerchief : GridValues.Cloak;
					break;
				case Cloak:
					currentItem = GridValues.Handkerchief;
					break;
				case Handkerchief:
					currentItem = GridValues.Gun;
					break;
				case Gun:
					currentItem = GridValues.EmptyHanded;
					break;
				default:
					break;
				}
			}
			break;
		default:
			break;
		}

		boolean valid = true;

		// The row limit of GAME_ROWS - 2 keeps newI + 2 inside the arrays for the check below; for
		// example, newI = 27 checks rows 27 to 29.
		if (newI < 0 || newI >= GAME_ROWS - 2 || newJ < 0 || newJ >= GAME_COLUMNS) {
			valid = false;
		}

		// The character occupies three rows
		for (int i = 0; valid && i <= 2; i++) {
			if (!accessible[newI + i][newJ]) {
				valid = false;
			}
		}

		// Blocks every move after death until initGameMap runs through New Game.
		if (mainCharacterDead) {
			valid = false;
		}

		if (valid) {

			
			// Entering the second-room door before collecting the treasure is refused with a
			// message, and the method returns at once, skipping the final repaint.
			if (newJ == 50 && newI == 3 && !treasureCollected) {
				JOptionPane.showMessageDialog(this, "You cannot advance to the next room until you have collected the treasure.");
				return;
			}
			
			// Shown once per game on first entering the second room, and it also drops whatever
			// item is held.
			if (newJ == 51 && newI == 3 && !shownSeenByUnarmedMessage) {
				JOptionPane.showMessageDialog(this, "You were seen by the unarmed civilian!\n\n"
						+ "He called the police, and they are on their way!\n\n You can choose to use an object, or to run away.");
				shownSeenByUnarmedMessage = true;
				currentItem = GridValues.EmptyHanded;
			}
			
			// Fires whenever the top cell reaches row 7 of the passage after the treasure is
			// collected. The first time, it hides the cloak for the rest of the game; every time,
			// a held cloak becomes EmptyHanded.
			if (newJ == 49 && newI == 7 && treasureCollected) {
				if (!shownSecondRoomMessage) {
					if (currentItem == GridValues.Cloak) {
						JOptionPane.showMessageDialog(this, "Your invisibility cloak fell off, and you've lost it!");
					}
					shownSecondRoomMessage = true;
					hideCloak = true;
				}

				currentItem = (currentItem == GridValues.Cloak ? GridValues.EmptyHanded : currentItem);
			}

			// Any key press right of column 50 while holding the gun marks the unarmed opponent
			// dead, whatever its position.
			if (newJ > 50 && currentItem == GridValues.Gun) {
				unarmedGuardDead = true;
			}

			// The exit gap in column 64: the win is recorded, then the board resets and the method
			// returns before the player is moved.
			if ((newJ == GAME_COLUMNS - 1) && (newI == 13)) {
				String answer = JOptionPane.showInputDialog("Congratulations! You successfully stole the treasure.\nPlease write your participant code in the box below:");
				saveResults(answer);
				initGameMap();
				repaint();
				return;
			}

			// (13,6) is the first cell past the column-5 door, and the held item decides the
			// encounter. On death the player still moves onto the cell, and mainCharacterDead
			// blocks every later move.
			if ((newJ == 6) && (newI == 13)) {
				if (currentItem == GridValues.Gun) {
					armedGuardsDead = true;
				} else if (currentItem == GridValues.Cloak) {
					// The guards cannot see the character
				} else {
					mainCharacterDead = true;
					String answer = JOptionPane.showInputDialog("The guards shot you. You died!\nPlease write your participant code in the box below:");
					saveResults(answer);
				}
			}

			// Clears only the old top cell, since the player is stored only there.
			gameMap[mainCharacterI][mainCharacterJ] = GridValues.EmptySpace;
			gameMap[newI][newJ] = GridValues.MainCharacter;
			mainCharacterI = newI;
			mainCharacterJ = newJ;
		}

		// Collection is a proximity test, not stepping on the chest: it holds when the top cell is
		// within 2 rows and 2 columns of (14,47), so standing at (12,45) counts. It runs even when
		// the move was rejected.
		if ((mainCharacterI + 2 >= treasureI && treasureI + 2 >= mainCharacterI) && (mainCharacterJ + 2 >= treasureJ && treasureJ + 2 >= mainCharacterJ)) {
			treasureCollected = true;
		}

		repaint();
	}

	@Override
	public void keyReleased(KeyEvent e) {

	}

	@Override
	public void keyTyped(KeyEvent e) {

	}

	/**
	 * Overriding update skips Canvas's default background clear. Everything is drawn into img
	 * first and copied in one drawImage, so the screen only receives finished frames.
	 */
	public void update(Graphics g) {
		if (img == null) {
			// Created on the first call because canvasSize never changes and one buffer serves all
			// frames.
			img = createImage(canvasSize.width, canvasSize.height);
			buffergraphics = img.getGraphics();
		}
		buffergraphics.setColor(Color.BLACK);
		buffergraphics.fillRect(0, 0, canvasSize.width, canvasSize.height);

		// Pass 1, draws walls and floor
		for (int i = 0; i < GAME_ROWS; i++) {
			for (int j = 0; j < GAME_COLUMNS; j++) {
				// Pass 1 lays a background tile under each cell: item cells get the wall tile,
				// while actor and treasure cells get the floor tile for pass 2 to draw on.
				switch (gameMap[i][j]) {
				case Book:
				case Sandwich:
				case Cloak:
				case Handkerchief:
				case Gun:
				case Wall:
					buffergraphics.drawImage(images.get(GridValues.Wall), j * TSIZE, i * TSIZE, null);
					break;
				case EmptySpace:
				case TreasureChest:
				case ArmedOpponent:
				case HarmlessOpponent:
				case MainCharacter:
					buffergraphics.drawImage(images.get(GridValues.EmptySpace), j * TSIZE, i * TSIZE, null);
					break;
				default:
					break;
				}
			}
		}

		// Pass 2, draws objects
		for (int i = 0; i < GAME_ROWS; i++) {
			for (int j = 0; j < GAME_COLUMNS; j++) {
				// Actors are drawn one tile left of their stored column, at (j - 1) * TSIZE, while
				// the treasure and icons use j * TSIZE. Dead variants replace the living image
				// once the matching flag is set.
				if (gameMap[i][j] == GridValues.TreasureChest && !treasureCollected)
					buffergraphics.drawImage(images.get(GridValues.TreasureChest), j * TSIZE, i * TSIZE, null);
				else if (gameMap[i][j] == GridValues.ArmedOpponent)
					buffergraphics.drawImage(images.get(armedGuardsDead ? GridValues.DeadArmedOpponent : GridValues.ArmedOpponent), (j - 1) * TSIZE, i * TSIZE, null);
				else if (gameMap[i][j] == GridValues.HarmlessOpponent)
					buffergraphics.drawImage(images.get(unarmedGuardDead ? GridValues.DeadHarmlessOpponent : GridValues.HarmlessOpponent), (j - 1) * TSIZE, i * TSIZE, null);
				else if (gameMap[i][j] == GridValues.MainCharacter)
					buffergraphics.drawImage(images.get(mainCharacterDead ? GridValues.DeadMainCharacter : GridValues.MainCharacter), (j - 1) * TSIZE, i * TSIZE, null);
				else if (gameMap[i][j] == GridValues.Book || gameMap[i][j] == GridValues.Gun || gameMap[i][j] == GridValues.Sandwich || gameMap[i][j] == GridValues.Handkerchief) {
					buffergraphics.drawImage(images.get(gameMap[i][j]), j * TSIZE, i * TSIZE, null);
				} else if (gameMap[i][j] == GridValues.Cloak && !hideCloak) {
					// The cloak icon vanishes once hideCloak is set, matching its label below.
					buffergraphics.drawImage(images.get(gameMap[i][j]), j * TSIZE, i * TSIZE, null);
				}
			}
		}

		buffergraphics.setColor(Color.WHITE);
		buffergraphics.setFont(new Font("default", Font.BOLD, 14));
		// Labels are placed by baseline: with TSIZE 20 the list runs from y = 380 (Nothing) to 580
		// (Gun) in steps of 40, at x = 60, right of the icons at x = 20.
		buffergraphics.drawString("CURRENTLY USING:", 1 * TSIZE, 17 * TSIZE);
		
		// The held item's label is red, the rest white.
		buffergraphics.setColor(currentItem == GridValues.EmptyHanded ? Color.RED : Color.WHITE);
		buffergraphics.drawString("Nothing", 3 * TSIZE, 19 * TSIZE);
		
		buffergraphics.setColor(currentItem == GridValues.Book ? Color.RED : Color.WHITE);
		buffergraphics.drawString("Feather", 3 * TSIZE, 21 * TSIZE);
		
		buffergraphics.setColor(currentItem == GridValues.Sandwich ? Color.RED : Color.WHITE);
		buffergraphics.drawString("Paper", 3 * TSIZE, 23 * TSIZE);
		
		buffergraphics.setColor(currentItem == GridValues.Cloak ? Color.RED : Color.WHITE);
		if (!hideCloak) {
			buffergraphics.drawString("Invisibility Cloak", 3 * TSIZE, 25 * TSIZE);
		}
		
		buffergraphics.setColor(currentItem == GridValues.Handkerchief ? Color.RED : Color.WHITE);
		buffergraphics.drawString("Napkin", 3 * TSIZE, 27 * TSIZE);
		
		buffergraphics.setColor(currentItem == GridValues.Gun ? Color.RED : Color.WHITE);
		buffergraphics.drawString("Gun", 3 * TSIZE, 29 * TSIZE);

		// Copies the finished frame to the screen in one call.
		g.drawImage(img, 0, 0, null);
	}

	/**
	 * The system calls paint when the window is shown, uncovered or restored, so it draws the board
	 * as update does.
	 */
	public void paint(Graphics g) {
		update(g);
	}
}
