package com.eldefen;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class WaitPanelTest{

	@Test
	public void highlightedDotMovesOnEachTick(){
		final WaitPanel panel = new WaitPanel();
		panel.setSize(60, 60);
		final Point before = highlighted(panel);
		panel.actionPerformed(null);
		final Point after = highlighted(panel);
		assertNotNull(before);
		assertNotNull(after);
		assertNotEquals(before, after);
	}

	/** the first pixel painted in the highlight colour */
	private static Point highlighted(WaitPanel panel){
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
