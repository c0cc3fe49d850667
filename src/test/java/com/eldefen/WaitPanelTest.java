/*
 * Unit tests for WaitPanel: one paints the panel into an image before and after a direct timer
 * tick and checks that the first highlight-coloured pixel moves. The other starts this class's
 * main in a separate JVM, which opens the panel's window through WaitPanel.main, closes it with a
 * WINDOW_CLOSING event on the event thread, and expects the process to end within 20 seconds.
 */
package com.eldefen;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class WaitPanelTest{

	@Test
	public void highlightedDotMovesOnEachTick(){
		final WaitPanel panel = new WaitPanel();
		panel.setSize(60, 60);
		final Point before = highlighted(panel);
		// Calls the tick handler directly with a null event instead of waiting for a timer.
		panel.actionPerformed(null);
		final Point after = highlighted(panel);
		assertNotNull(before);
		assertNotNull(after);
		assertNotEquals(before, after);
	}

	@Test
	public void mainEndsWhenItsWindowIsClosed() throws Exception{
		final Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", "target/classes" + File.pathSeparator + "target/test-classes", WaitPanelTest.class.getName()).inheritIO().start();
		final boolean ended = process.waitFor(20, TimeUnit.SECONDS);
		// Killing an already ended process does nothing, so this only matters when the wait timed
		// out.
		process.destroyForcibly();
		assertTrue("WaitPanel.main kept running after its window was closed", ended);
	}

	/** starts WaitPanel.main, then closes its window as a user does */
	public static void main(String[] args) throws Exception{
		WaitPanel.main(args);
		// Gives the window time to open before the closing event is sent.
		Thread.sleep(1000);
		EventQueue.invokeAndWait(() -> {
			for (Frame f : Frame.getFrames()) f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
		});
	}

	/** the first pixel painted in the highlight colour */
	private static Point highlighted(WaitPanel panel){
		// The image matches the 60 by 60 size set on the panel; the scan goes row by row, so the
		// topmost, then leftmost, matching pixel is returned.
		final BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
		final Graphics g = image.getGraphics();
		panel.paint(g);
		g.dispose();
		for (int y = 0; y < 60; y++)
			for (int x = 0; x < 60; x++)
				if (image.getRGB(x, y) == 0xFF0080FF) return new Point(x, y);
		return null;
	}
}
