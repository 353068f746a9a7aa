/*
 * Builds the game window around a single GamePanel, adds a Game menu, and routes menu choices and
 * window events to that panel. New Game resets the panel's map and flags through initGameMap and
 * repaints, and main repaints once the constructor returns.
 */
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

@SuppressWarnings("serial")
class GameFrame implements ActionListener, ComponentListener {

	private static String GAME_NAME = "Get the Money!";
	JFrame mainWindow = new JFrame(GAME_NAME);
	JMenuBar menuBar;
	JMenu gameMenu;
	GamePanel gamePanel;
	JMenuItem newGameMenuOption;
	JMenuItem reviewInstructionsMenuOption;
	JMenuItem exitMenuOption;

	GameFrame() {

		mainWindow.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Redraws the board when the window is shown again or moved.
		mainWindow.addComponentListener(this);

		gamePanel = new GamePanel();
		mainWindow.getContentPane().add(gamePanel);

		menuBar = new JMenuBar();
		mainWindow.setJMenuBar(menuBar);

		gameMenu = new JMenu("Game");
		menuBar.add(gameMenu);

		newGameMenuOption = new JMenuItem("New Game");
		newGameMenuOption.addActionListener(this);
		gameMenu.add(newGameMenuOption);

		reviewInstructionsMenuOption = new JMenuItem("Review Instructions");
		reviewInstructionsMenuOption.addActionListener(this);
		gameMenu.add(reviewInstructionsMenuOption);	

		exitMenuOption = new JMenuItem("Exit");
		exitMenuOption.addActionListener(this);
		gameMenu.add(exitMenuOption);

		// pack sizes the window to the panel's preferred size, which GamePanel fixes at the
		// board's pixel size, so resizing is then switched off.
		mainWindow.pack();
		mainWindow.setVisible(true);
		mainWindow.toFront();
		mainWindow.setResizable(false);
		mainWindow.setState(Frame.NORMAL);
		mainWindow.requestFocusInWindow();

		// Both dialogs are modal, so the constructor returns only after the player closes them.
		JOptionPane.showMessageDialog(gamePanel, GamePanel.GAME_INSTRUCTIONS);
		JOptionPane.showMessageDialog(gamePanel, GamePanel.GAME_COMMANDS);
	}

	public static void main(String[] args) {
		GameFrame gameFrame = new GameFrame();
		gameFrame.gamePanel.repaint();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Each branch compares the event source by identity with one of the three items this frame
		// registered itself on.
		if (e.getSource() == exitMenuOption) {
			System.exit(0);
		} else if (e.getSource() == newGameMenuOption) {
			gamePanel.initGameMap();
			gamePanel.repaint();
		} else if (e.getSource() == reviewInstructionsMenuOption) {
			// Only the instructions are shown again here; the key commands appear only at startup.
			JOptionPane.showMessageDialog(mainWindow, GamePanel.GAME_INSTRUCTIONS);
		}
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		gamePanel.repaint();

	}

	@Override
	public void componentMoved(ComponentEvent e) {
		gamePanel.repaint();

	}

	/**
	 * Left empty because the constructor makes the window non-resizable.
	 */
	@Override
	public void componentResized(ComponentEvent e) {

	}

	@Override
	public void componentShown(ComponentEvent e) {
		gamePanel.repaint();

	}

}
