package gui.tools;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * Paints an image from the class path at its own size. A missing or unreadable image leaves the
 * panel empty (size 0x0).
 */
public class ImagePanel extends JComponent {

	private static Logger logger = Logger.getLogger(ImagePanel.class);

	private BufferedImage image;

	/**
	 * @param resource the class path of the image, e.g. "/images/athena/athena.jpg"
	 */
	public ImagePanel(String resource) {
		URL url = ImagePanel.class.getResource(resource);
		try {
			if (url != null) {
				image = ImageIO.read(url);
			}
		} catch (Exception e) {
			image = null;
		}
		if (image == null) {
			logger.warn("image not found: " + resource);
		}
		Dimension size = image == null ? new Dimension(0, 0) : new Dimension(image.getWidth(), image.getHeight());
		setPreferredSize(size);
		setMinimumSize(size);
		setMaximumSize(size);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image != null) {
			g.drawImage(image, 0, 0, this);
		}
	}
}
