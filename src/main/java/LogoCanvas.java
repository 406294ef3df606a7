/*
 * Shows a splash screen: the constructor loads a PNG resource into the owner's logo slot, and
 * paint fills the canvas white and centres that image.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class LogoCanvas extends Canvas {

	private final MAgen owner;

	public LogoCanvas(MAgen agent) {
		owner = agent;
		// The slot is cleared first, so a failed load leaves it null rather than holding an
		// earlier image.
		MAgen.setLogoImage(agent, null);
		try {
			MAgen.setLogoImage(agent, Image.createImage("/LogoMAgen.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void paint(Graphics graphics) {
		int width = getWidth();
		int height = getHeight();

		graphics.setColor(0xffffff);
		graphics.fillRect(0, 0, width, height);
		// The centre anchors put the image's middle at the canvas midpoint, for example (120,160)
		// on a 240x320 screen.
		graphics.drawImage(MAgen.getLogoImage(owner), width / 2, height / 2,
				Graphics.VCENTER | Graphics.HCENTER);
	}
}
