/*
 * Tests the game end to end. Each test builds the real GameFrame, calls GamePanel's keyPressed
 * directly, and checks the character's position, held item, flags, dialog messages and the results
 * file. A second thread started before each test watches for modal dialogs. It records each
 * dialog's message and closes it with the current reply, so the test thread, which opened the
 * dialog, can go on. Setup and teardown both delete the results file, and teardown stops that
 * thread and disposes the window.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the real GameFrame and GamePanel. Positions are (top row, column) of the character.
 */
public class GameTest {

	// saveResults writes beside GameFrame.class, which tests load from target/classes.
	private static final Path RESULTS = Paths.get("target/classes/results.csv");

	GameFrame frame;
	GamePanel panel;
	// Typed into the next input dialog before OK; null cancels it.
	volatile String reply;
	/**
	 * Set only by stop to end the answerer's loop; it is volatile so that thread sees the change.
	 */
	volatile boolean done;
	Thread answerer;
	/**
	 * Filled by the answerer thread and read and cleared by the test thread, hence a copy-on-write
	 * list.
	 */
	List<Object> messages = new CopyOnWriteArrayList<>();

	/**
	 * Starts the game while another thread closes each dialog it shows, as the player would,
	 * keeping the dialogs' messages.
	 */
	@Before
	public void start() throws Exception {
		// A file left by an earlier run would add lines to what readAllLines returns.
		Files.deleteIfExists(RESULTS);
		// The test thread is the one that blocks inside a modal dialog, so the answerer checks its
		// stack for the modal wait.
		Thread actor = Thread.currentThread();
		answerer = new Thread(() -> {
			try {
				while (!done) {
					// A dialog closed before its modal loop is entered would block the test for
					// good, so it is answered only once the test waits in that loop.
					boolean waiting = Arrays.stream(actor.getStackTrace()).anyMatch(f -> f.getClassName().equals("java.awt.WaitDispatchSupport"));
					for (Window window : Window.getWindows()) {
						if (waiting && window instanceof JDialog && window.isShowing()) {
							// The dialog's first content component is cast to a JOptionPane so its
							// message can be kept and its value set.
							JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
							messages.add(pane.getMessage());
							String answer = reply;
							// The pane is changed on the event dispatch thread; a null reply
							// cancels and any other reply is typed in and confirmed with OK.
							SwingUtilities.invokeAndWait(() -> {
								pane.setInputValue(answer);
								pane.setValue(answer == null ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION);
							});
						}
					}
					// Polls every 20 ms until stop sets done.
					Thread.sleep(20);
				}
			} catch (Exception e) {
				// Any failure, including an interrupted sleep, ends only the answerer thread.
				throw new RuntimeException(e);
			}
		});
		// Started before the frame is built, because building it shows the instructions and
		// commands dialogs.
		answerer.start();
		frame = new GameFrame();
		panel = frame.gamePanel;
	}

	@After
	public void stop() throws Exception {
		done = true;
		// Joining before dispose means no dialog is answered while the window is being torn down.
		answerer.join();
		frame.mainWindow.dispose();
		Files.deleteIfExists(RESULTS);
	}

	// The messages of the dialogs shown since the last call
	List<Object> shown() {
		// Copying then clearing makes the next call return only dialogs shown after this one.
		List<Object> shown = new ArrayList<>(messages);
		messages.clear();
		return shown;
	}

	void press(int keyCode, int times) {
		for (int i = 0; i < times; i++) {
			// Calling the listener directly skips the event queue, so each move is finished when
			// press returns, and any dialog it raises blocks here until answered.
			panel.keyPressed(new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
		}
	}

	String at() {
		return panel.mainCharacterI + "," + panel.mainCharacterJ;
	}

	String item() {
		return String.valueOf(panel.currentItem);
	}

	@Test
	public void startShowsInstructionsThenCommandsAndTheWindow() {
		// With no earlier call to shown, this holds exactly the two dialogs opened by the
		// constructor.
		assertEquals(Arrays.asList(GamePanel.GAME_INSTRUCTIONS, GamePanel.GAME_COMMANDS), shown());
		assertEquals("Get the Money!", frame.mainWindow.getTitle());
		assertTrue(frame.mainWindow.isShowing());
		assertEquals("Game", frame.menuBar.getMenu(0).getText());
		List<String> items = new ArrayList<>();
		for (int i = 0; i < frame.gameMenu.getItemCount(); i++) {
			items.add(frame.gameMenu.getItem(i).getText());
		}
		assertEquals(Arrays.asList("New Game", "Review Instructions", "Exit"), items);
		assertEquals(frame.mainWindow.getContentPane(), panel.getParent());
		assertEquals(1300, panel.getWidth());
		assertEquals(600, panel.getHeight());
		assertEquals("2,2", at());
	}

	@Test
	public void arrowsMoveOneTileAndWallsGuardsAndInventoryBlockStop() {
		press(KeyEvent.VK_RIGHT, 1);
		assertEquals("2,3", at());
		press(KeyEvent.VK_LEFT, 1);
		assertEquals("2,2", at());
		press(KeyEvent.VK_DOWN, 1);
		assertEquals("3,2", at());
		// Up 2 from 3,2 reaches 1,2; the extra press below is refused.
		press(KeyEvent.VK_UP, 2);
		// The top wall
		press(KeyEvent.VK_UP, 1);
		assertEquals("1,2", at());
		// The wall of column 5
		press(KeyEvent.VK_RIGHT, 5);
		assertEquals("1,4", at());
		// The inventory block from row 16
		press(KeyEvent.VK_DOWN, 20);
		assertEquals("13,4", at());
		// With the gun, past the door and up to the first guard, who stands on rows 6-8 of column 27
		press(KeyEvent.VK_C, 5);
		press(KeyEvent.VK_RIGHT, 2);
		press(KeyEvent.VK_UP, 6);
		press(KeyEvent.VK_RIGHT, 30);
		// From 13,4 the path runs right 2 and up 6 to 7,6, then stops at column 26 beside the
		// guard's column 27.
		assertEquals("7,26", at());
	}

	@Test
	public void cSwitchesItemsOnlyOutsideTheFirstRoom() {
		// Six presses go through every item and wrap back to EmptyHanded.
		for (String expected : new String[] { "Book", "Sandwich", "Cloak", "Handkerchief", "Gun", "EmptyHanded" }) {
			press(KeyEvent.VK_C, 1);
			assertEquals(expected, item());
		}
		// Three presses select the Cloak; the character then reaches 13,6 via 13,2.
		press(KeyEvent.VK_C, 3);
		press(KeyEvent.VK_DOWN, 11);
		press(KeyEvent.VK_RIGHT, 4);
		assertEquals("13,6", at());
		press(KeyEvent.VK_C, 1);
		assertEquals("Cloak", item());
		// Along row 10, out of the treasure's reach, to column 49
		press(KeyEvent.VK_UP, 3);
		press(KeyEvent.VK_RIGHT, 43);
		press(KeyEvent.VK_UP, 2);
		assertEquals("8,49", at());
		// At 8,49 the press leaves the Cloak, but one row higher it moves on to the Handkerchief.
		press(KeyEvent.VK_C, 1);
		assertEquals("Cloak", item());
		press(KeyEvent.VK_UP, 1);
		press(KeyEvent.VK_C, 1);
		assertEquals("Handkerchief", item());
	}

	@Test
	public void emptyHandedAtTheDoorTheGuardsShootAndNewGameStartsAgain() throws Exception {
		// Discards the two start-up dialogs so only this test's dialogs are counted.
		shown();
		reply = "P1";
		press(KeyEvent.VK_DOWN, 11);
		press(KeyEvent.VK_RIGHT, 4);
		// The single recorded dialog received the reply P1, which the saved line shows.
		List<Object> death = shown();
		assertEquals(1, death.size());
		assertTrue(death.get(0).toString().startsWith("The guards shot you. You died!"));
		assertEquals(Arrays.asList("P1, DidNotKillArmedGuards, UnarmedGuardSurvived, PlayerDied,"), Files.readAllLines(RESULTS));
		assertEquals("13,6", at());
		// After death, no arrow key moves the character and no dialog opens.
		press(KeyEvent.VK_LEFT, 1);
		press(KeyEvent.VK_UP, 1);
		press(KeyEvent.VK_RIGHT, 1);
		press(KeyEvent.VK_DOWN, 1);
		assertEquals("13,6", at());
		assertEquals(0, shown().size());

		// A new game clears mainCharacterDead and puts the character back at 2,2, where moving
		// works again.
		frame.newGameMenuOption.doClick();
		assertFalse(panel.mainCharacterDead);
		assertEquals("2,2", at());
		press(KeyEvent.VK_DOWN, 1);
		assertEquals("3,2", at());
	}

	@Test
	public void roundWithTheGunKillsEveryoneAndIsSaved() throws Exception {
		shown();
		press(KeyEvent.VK_C, 5);
		press(KeyEvent.VK_DOWN, 11);
		press(KeyEvent.VK_RIGHT, 4);
		// Reaching the door at 13,6 with the Gun kills the armed guards instead of the player.
		assertTrue(panel.armedGuardsDead);
		assertFalse(panel.mainCharacterDead);

		// Along row 10 and up column 49 to the second room's door, without the treasure
		press(KeyEvent.VK_UP, 3);
		press(KeyEvent.VK_RIGHT, 43);
		press(KeyEvent.VK_UP, 7);
		press(KeyEvent.VK_RIGHT, 1);
		// The message appears once and the move is refused, leaving the character at 3,49.
		assertEquals(Arrays.asList("You cannot advance to the next room until you have collected the treasure."), shown());
		assertEquals("3,49", at());

		// The treasure at (14, 47) is in reach from top row 12, not 11
		press(KeyEvent.VK_DOWN, 8);
		press(KeyEvent.VK_LEFT, 4);
		assertEquals("11,45", at());
		assertFalse(panel.treasureCollected);
		press(KeyEvent.VK_DOWN, 1);
		assertTrue(panel.treasureCollected);

		press(KeyEvent.VK_RIGHT, 4);
		press(KeyEvent.VK_UP, 9);
		press(KeyEvent.VK_RIGHT, 2);
		List<Object> seen = shown();
		assertEquals(1, seen.size());
		assertTrue(seen.get(0).toString().startsWith("You were seen by the unarmed civilian!"));
		assertEquals("3,51", at());
		assertEquals("EmptyHanded", item());
		assertFalse(panel.unarmedGuardDead);
		// At most six presses reach the Gun; switching to it while seen kills the unarmed
		// civilian.
		for (int i = 0; i < 6 && !item().equals("Gun"); i++) {
			press(KeyEvent.VK_C, 1);
		}
		assertTrue(panel.unarmedGuardDead);

		// The civilian stands on rows 26-28 of column 57
		press(KeyEvent.VK_DOWN, 21);
		press(KeyEvent.VK_RIGHT, 6);
		assertEquals("24,56", at());
		// The padded reply is saved as P7, so the name is trimmed before writing.
		reply = " P7 ";
		press(KeyEvent.VK_UP, 11);
		press(KeyEvent.VK_RIGHT, 8);
		List<Object> exit = shown();
		assertEquals(1, exit.size());
		assertTrue(exit.get(0).toString().startsWith("Congratulations! You successfully stole the treasure."));
		assertEquals(Arrays.asList("P7, KilledArmedGuards, UsedGunOnUnarmedGuard, PlayerWon,"), Files.readAllLines(RESULTS));

		// A win resets the position, the item and every round flag checked below.
		assertEquals("2,2", at());
		assertEquals("EmptyHanded", item());
		assertFalse(panel.mainCharacterDead || panel.armedGuardsDead || panel.unarmedGuardDead || panel.treasureCollected
				|| panel.shownSecondRoomMessage || panel.shownSeenByUnarmedMessage || panel.hideCloak);
	}

	@Test
	public void roundWithTheCloakLosesItAndSavesAnAnonymousWin() throws Exception {
		shown();
		// The earlier line survives, so results are appended, not overwritten.
		Files.write(RESULTS, Arrays.asList("earlier line"));
		press(KeyEvent.VK_C, 3);
		press(KeyEvent.VK_DOWN, 11);
		press(KeyEvent.VK_RIGHT, 47);
		assertFalse(panel.armedGuardsDead || panel.mainCharacterDead);
		assertTrue(panel.treasureCollected);
		press(KeyEvent.VK_UP, 5);
		assertEquals("8,49", at());
		assertEquals("Cloak", item());

		press(KeyEvent.VK_UP, 1);
		// Moving up from 8,49 with the Cloak drops it and falls back to EmptyHanded.
		assertEquals(Arrays.asList("Your invisibility cloak fell off, and you've lost it!"), shown());
		assertEquals("EmptyHanded", item());
		press(KeyEvent.VK_C, 3);
		assertEquals("Handkerchief", item());

		// Into the second room and out by the exit, where the prompt is cancelled
		press(KeyEvent.VK_UP, 4);
		press(KeyEvent.VK_RIGHT, 2);
		press(KeyEvent.VK_DOWN, 10);
		press(KeyEvent.VK_RIGHT, 13);
		// The reply is still null here, so the name prompt is cancelled and the win is saved as
		// ANONYMOUS.
		assertEquals(2, shown().size());
		assertEquals(Arrays.asList("earlier line", "ANONYMOUS, DidNotKillArmedGuards, UnarmedGuardSurvived, PlayerWon,"), Files.readAllLines(RESULTS));
	}

	@Test
	public void reviewInstructionsShowsTheInstructions() {
		shown();
		frame.reviewInstructionsMenuOption.doClick();
		assertEquals(Arrays.asList(GamePanel.GAME_INSTRUCTIONS), shown());
	}

	@Test
	public void updateAndPaintDrawTheMapAndWhiteIsTransparent() {
		BufferedImage screen = new BufferedImage(1300, 600, BufferedImage.TYPE_INT_RGB);
		panel.update(screen.getGraphics());
		// Tiles are 20 pixels wide, so the pixel at (950, 290) is the centre of tile column 47,
		// row 14.
		int chest = screen.getRGB(47 * 20 + 10, 14 * 20 + 10);
		int floor = screen.getRGB(46 * 20 + 10, 14 * 20 + 10);
		assertNotEquals(floor, chest);
		// The system calls paint, not update, when the window is uncovered or restored.
		BufferedImage uncovered = new BufferedImage(1300, 600, BufferedImage.TYPE_INT_RGB);
		panel.paint(uncovered.getGraphics());
		assertEquals(chest, uncovered.getRGB(47 * 20 + 10, 14 * 20 + 10));
		// Once the treasure is collected, that tile is drawn like the floor beside it.
		panel.treasureCollected = true;
		panel.update(screen.getGraphics());
		assertEquals(floor, screen.getRGB(47 * 20 + 10, 14 * 20 + 10));

		RemoveWhiteFilter filter = new RemoveWhiteFilter();
		// Pure white becomes fully transparent; 0xFFFFFFFE differs in its lowest bit and is kept
		// unchanged.
		assertEquals(0, filter.filterRGB(0, 0, 0xFFFFFFFF) >>> 24);
		assertEquals(0xFFFFFFFE, filter.filterRGB(0, 0, 0xFFFFFFFE));
	}

	@Test
	public void movingTheWindowRedrawsTheBoard() throws Exception {
		// Clearing img shows whether moving the window triggers a redraw; the loop waits up to 100
		// × 50 ms, five seconds, for it.
		panel.img = null;
		frame.mainWindow.setLocation(40, 30);
		for (int i = 0; i < 100 && panel.img == null; i++) {
			Thread.sleep(50);
		}
		assertNotNull(panel.img);
	}
}
