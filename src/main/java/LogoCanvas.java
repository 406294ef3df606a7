import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class LogoCanvas extends Canvas {

	private final MAgen owner;

	public LogoCanvas(MAgen agent) {
		owner = agent;
		// Cleared first so a failed load leaves null, not an earlier image.
		MAgen.setOverlayImage(agent, null);
		try {
			MAgen.setOverlayImage(agent, Image.createImage("/LogoMAgen.png"));
		} catch (IOException runtimeException) {
			runtimeException.printStackTrace();
		}
	}

	public final void paint(Graphics graphics) {
		int i = getWidth();
		int j = getHeight();

		graphics.setColor(0xffffff);
		graphics.fillRect(0, 0, i, j);
		// If the image failed to load it stays null, and drawImage then throws
		// NullPointerException during paint.
		graphics.drawImage(MAgen.getOverlayImage(owner), i / 2, j / 2,
				Graphics.VCENTER | Graphics.HCENTER);
	}
}
