/*
 * Draws a spinner of twelve dots on a circle inside a Swing panel. A Swing timer moves the
 * highlighted dot every 100 ms and repaints, so one full turn takes 1.2 seconds. start and stop
 * control the timer, and main shows the panel alone in a window.
 */
package com.eldefen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;

public class WaitPanel extends JPanel implements ActionListener{

	private Timer timer;
	private int pos=0;
	private Color[] trailColors = { new Color( 15, 255, 255 ), new Color( 204, 204, 204 ), new Color( 221, 221, 221 ), new Color( 238, 238, 238 ) };
	private Color headColor = new Color(0,128,255);

	public WaitPanel(){		
		timer = new Timer( 100, this );
		setBackground( Color.WHITE );
	}

	@Override
	protected void paintComponent( Graphics g ){		
		super.paintComponent( g );
		
		final int w = getWidth();
		final int h = getHeight();		
		final int w2 = w/2;
		final int h2 = h/2;
		final int w3 = w/3;
		final int h3 = h/3;		
		final int radius = Math.min( w3, h3 );		
		double angle = 0.0;
		// The radius is a third of the smaller side and each dot a quarter of the radius: at the
		// preferred 50 by 50, the radius is 16 and the dots are 4 pixels wide.
		final float dotSize = radius/4;
		for( int i=0; i<12; i++ ){
			g.setColor( Color.WHITE );
			final int x1 = w2+( int ) ( Math.cos( angle ) * radius );
			final int y1 = h2+( int ) ( Math.sin( angle ) * radius );		
			angle += Math.PI/6;
			if( pos==i ){
				g.setColor( headColor );
			}else{
				// v counts how many steps dot i lies behind the head, wrapping past zero, so pos 0
				// and i 11 give 1; dots more than three behind stay white.
				int v = pos-i;
				if( v<0 ) v+=12;
				if( v<trailColors.length ) g.setColor( trailColors[ v ] );
			}
			g.fillOval( ( int ) (x1-dotSize/2) , (int)( y1-dotSize/2 ), ( int ) dotSize, ( int ) dotSize );
		}

	}

	public void actionPerformed( ActionEvent e ){
		pos = ( pos+1 )% 12;
		repaint();
	}
	
	public void start(){ timer.start();	}
	public void stop() { timer.stop();	}

	public static void main( String[] args ){		
		final JFrame f = new JFrame();
		f.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );		
		final WaitPanel wp = new WaitPanel();		
		f.getContentPane().add( wp );		
		wp.start();		
		f.setSize( 100, 100 );
		f.setVisible( true );
	}
	
	@Override
	public Dimension getPreferredSize(){ return new Dimension( 50, 50 ); }
}
