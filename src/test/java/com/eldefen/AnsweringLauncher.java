package com.eldefen;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts UpdateInstaller.main in this JVM and answers each
 * JOptionPane dialog with its last button, after printing its message.
 */
public class AnsweringLauncher{

	/**
	 * Dialogs are answered from an AWT event listener in the same JVM, so the installer runs
	 * unchanged and its prompts never wait for a user.
	 */
	public static void main(String[] args){
		Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
			if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof JDialog){
				final JButton last = answer((Container) e.getSource(), null);
				// The click is queued rather than made at once, so it runs after the WINDOW_OPENED
				// handling, once the dialog is showing.
				if (last != null) SwingUtilities.invokeLater(last::doClick);
			}
		}, AWTEvent.WINDOW_EVENT_MASK);
		UpdateInstaller.main(args);
	}

	/** prints the message of each option pane below c and returns the last button */
	private static JButton answer(Container c, JButton last){
		if (c instanceof JOptionPane) System.out.println("DIALOG: " + ((JOptionPane) c).getMessage());
		for (Component child : c.getComponents()){
			// A JButton is also a Container, so the recursion descends into it too; the result is
			// the last button in depth-first order.
			if (child instanceof JButton) last = (JButton) child;
			if (child instanceof Container) last = answer((Container) child, last);
		}
		return last;
	}
}
