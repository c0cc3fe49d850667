package com.eldefen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;

public class WaitPanel extends JPanel implements ActionListener{

	private Timer t;
	private int pos=0;
	private Color[] cols = { new Color( 15, 255, 255 ), new Color( 204, 204, 204 ), new Color( 221, 221, 221 ), new Color( 238, 238, 238 ) };
	private Color colF = new Color(0,128,255);

	public WaitPanel(){		
		t = new Timer( 100, this );
		setBackground( Color.WHITE );
	}

	@Override
	protected void paintComponent( Graphics g ){		
		final Graphics2D g2 = ( Graphics2D ) g;
		super.paintComponent( g );
		
		final int w = getWidth();
		final int h = getHeight();		
		final int w2 = w/2;
		final int h2 = h/2;
		final int w3 = w/3;
		final int h3 = h/3;		
		final int s1 = Math.min( w3, h3 );		
		double a = 0.0;
		final float strokewidth = s1/4;
		for( int i=0; i<12; i++ ){
			g2.setColor( Color.WHITE );
			final int x1 = w2+( int ) ( Math.cos( a ) * s1 );
			final int y1 = h2+( int ) ( Math.sin( a ) * s1 );		
			a += Math.PI/6;
			if( pos==i ){
				g2.setColor( colF );
			}else{
				int v = pos-i;
				if( v<0 ) v+=12;
				if( v<4 ) g2.setColor( cols[ v ] );
			}
			g2.fillOval( ( int ) (x1-strokewidth/2) , (int)( y1-strokewidth/2 ), ( int ) strokewidth, ( int ) strokewidth );
		}

	}

	public void actionPerformed( ActionEvent e ){
		pos = ( pos+1 )% 12;
		repaint();
	}
	
	public void start(){ t.start();	}
	public void stop() { t.stop();	}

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
