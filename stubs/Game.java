// Plain stand-in for the game (Game.jar). The game is another program and not part of this project.
// Usage: java -jar Game.jar <file>.nld <x> <y>   (x y = -1 -1: no start point)
import java.awt.GridLayout;
import java.io.File;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class Game {
	public static void main(String[] args) {
		String file = args.length > 0 ? args[0] : "(none)";
		String x = args.length > 1 ? args[1] : "-1";
		String y = args.length > 2 ? args[2] : "-1";
		boolean none = x.equals("-1") && y.equals("-1");
		final String[] lines = {
			"Level: " + file,
			"Found under data/lvl/: " + (new File("data/lvl/" + file).isFile() ? "yes" : "no"),
			"Start point: " + (none ? "none" : x + " " + y)
		};
		for (String l : lines) System.out.println(l);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame f = new JFrame("Game");
				f.setLayout(new GridLayout(3, 1));
				for (String l : lines) f.add(new JLabel(" " + l));
				f.setSize(420, 140);
				f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				f.setLocationRelativeTo(null);
				f.setVisible(true);
			}
		});
	}
}
