/*
 * Installs an update packaged as a jar archive into the installation directory, or reverts the
 * last such install, and shows a Swing status window and dialogs along the way. main first waits
 * until a temporary directory named after the product is gone, then either calls undoLastUpdate or
 * picks an update jar and passes it to unzip. unzip moves each file it is about to overwrite into
 * the undo subdirectory and records every extracted path in an index file; undoLastUpdate later
 * deletes the listed files and moves the saved ones back. Every path is resolved from
 * getInstallDir, whose result is cached in a static field. log writes to a log file there,
 * truncating it on the first write of each run.
 */
package com.eldefen;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public class UpdateInstaller{
	
	private static final String UPDATE_SUBDIR = "updates";
	/**
	 * Resolves to updates/undo inside the installation directory; unzip wipes it before each
	 * install, so it only holds what the most recent update replaced.
	 */
	private static final String UNDO_SUBDIR = UPDATE_SUBDIR + File.separator + "undo";
	private static final String LOG_FILE = "lastupdate.log";
	private static final String UNDO_INDEX_FILE = "undo_index.txt";
	private static Class<?> mainClass = null;
	private static Thread infoThread = null;

	/**
	 * These three are set only by openStatusFrame, which main calls only when a product name is
	 * given; unzip, main and closeStatusFrame all use them.
	 */
	private static JFrame updateStatusFrame;
	private static WaitPanel waitpanel;
	private static JLabel updateStatusLabel;
	
	/**
	 * Stays null until the first log call, which creates the file with truncation; later calls
	 * append to it.
	 */
	private static File logFile = null;
	/**
	 * Filled by the first getInstallDir call and never recomputed.
	 */
	private static String installDir = null;
	private static File updateFile = null;
	
	/**
	 * args[0] is the product name and args[1] is either an update jar path or -undo. The process
	 * exits with status 0 only when an update was unpacked.
	 */
	public static void main(String[] args){
		
		initSysLnF(); // Set prefered L&F
	
		for (int i =0; i < args.length; i++)
			log("args["+i+"]: "+args[i]); // Log command line
		
		String productName = (args != null && args.length > 0 ? args[0] : null);
		updateFile = (args != null && args.length > 1 ? new File(args[1]) : null);
		
		// check if in undo mode
		boolean undoMode = (args.length == 2 && args[1].equals("-undo"));
		// The stem takes a suffix in messages: Updat plus ing gives Updating and plus e gives
		// Update, so undo mode shows Downgrading and Downgrade.
		String mode = ( undoMode ? "Downgrad" : "Updat" );
		
		
		if (productName != null){
			
			// The directory is named after the product with spaces turned into underscores, e.g.
			// My App gives My_App under java.io.tmpdir; while it exists the product is reported as
			// active.
			File dir = new File(System.getProperty("java.io.tmpdir"), productName.replace(' ', '_') );
			
			openStatusFrame(productName, mode+"ing "+productName+"...");
			
			int counter = 0;
			// Polls once a second. After five polls with the directory still there the user is
			// asked: Yes resets the count for five more polls, and No exits with status 1.
			while (dir.exists()){
				
				counter++;
				
				try{
					Thread.sleep(1000);
				} catch (InterruptedException e){
				}
				
				if ( dir.exists() && counter >= 5){
					
					int c = JOptionPane.showConfirmDialog(updateStatusFrame, 
							mode+"e installing failed, because "+productName+" is active!\n" +
							"Retry "+ mode.toLowerCase() +"e installing?", "Problem", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE );
					
					// OK_OPTION and YES_OPTION share the value 0, so this matches the Yes button.
					if (c == JOptionPane.OK_OPTION){
						counter = 0;
						continue;
					} else {
						System.exit(1);
					}
					
				}
			}
			
		} else {
			// No status frame exists yet, so the dialog has no parent.
			JOptionPane.showMessageDialog( null, "Missing product name.", "ERROR!", JOptionPane.ERROR_MESSAGE );
			System.exit(0);
		}
		
		// Set only after unzip returns normally, so it decides the exit status; the undo branch
		// never sets it and therefore ends with status 1.
		boolean unpacked = false;
		try{
			
			if ( undoMode ){
				
				undoLastUpdate();
				
				JOptionPane.showOptionDialog(updateStatusFrame, productName + " was successfully downgraded. Please restart the program." ,
						productName + " downgraded", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, 
						new Object[]{ "Exit" }, "Exit" );
				
			} else {
				
				// No path was given, so the update jar is taken from the updates subdirectory.
				if (updateFile == null){
					
					File dir = new File(getInstallDir(), UPDATE_SUBDIR);
					
					if (dir.exists()){
						
						File[] files = dir.listFiles( new UpdateFileFilter() );
						
						// if more than one file was founded, delete alle other files
						if (files != null && files.length > 1){
							
							// Comperator for sort files by date
							Comparator<File> fileDateComparator = new Comparator<File>(){
								public int compare(File file1, File file2){
									try{
										// Arguments are swapped, so the sort is descending by
										// modification time: files[0] is the newest jar, and every
										// older one is deleted below.
										return Long.compare(file2.lastModified(), file1.lastModified());
									} catch (Exception ex){
										return 0;
									}
								}
							};
							
							Arrays.sort(files, fileDateComparator);
							// delete old files (Leave only the last update file)
							for (int i=1; i < files.length; i++){
								if (files[i] != null && files[i].isFile() )	files[i].delete();
							}
							
						}
						
						if (files != null && files.length > 0){
							
							// check if update file found really is a jar file
							if (files[0].getName().endsWith(".jar"))
								updateFile = files[0];
							
						} else 
							showErrorDialog("Error: Could not find update file in\n"+dir.getCanonicalPath());
						
					} else {
						showErrorDialog("Error: Could not find update path\n"+dir.getCanonicalPath());
					}
					
				}
				
				if (updateFile != null && updateFile.exists()){
					
					try{
						unzip(updateFile);
						unpacked = true;
						updateStatusLabel.setText("Update installed.");
						
						JOptionPane.showOptionDialog(updateStatusFrame, productName + " was successfully updated. Please restart the program." ,								
								productName + " updated", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, 
								new Object[]{ "Exit" }, "Exit" );
						
					} catch (Exception ex1){
						updateStatusLabel.setText("Error occured!");
						JOptionPane.showMessageDialog( updateStatusFrame, productName + ": Error! Unpacking update file failed: " + ex1 + printThrowableToFile(ex1), "ERROR!", JOptionPane.ERROR_MESSAGE );
					}
					
					// The jar is deleted whether unzip succeeded or threw, so a failed update has
					// to be supplied again.
					updateFile.delete();
					
				} else if (updateFile == null)	
					showErrorDialog("Error: Could not find update file!");
				else 
					showErrorDialog("Error: Could not find update file: \n"+updateFile.getCanonicalPath());
				
			}
			
		} catch ( Throwable t ){
			// Catches anything thrown on the undo or update path, errors included, logs it and
			// reports it together with the location of the log file.
			t.printStackTrace();
			log(t.toString());
			updateStatusLabel.setText("Error occured!!");
			JOptionPane.showMessageDialog( updateStatusFrame, productName + ": Error! " + mode + "e failed: " + t + printThrowableToFile(t), "ERROR!", JOptionPane.ERROR_MESSAGE );
		}
		
		closeStatusFrame();
		
		// Reached on every path that does not exit earlier, after the status frame is closed.
		System.exit( ( unpacked ? 0 : 1 ) );
		
	}
	
	/**
     * Initialisiert Look and Feel nach System
     */
	private static void initSysLnF(){
		
		String lnfName = null;
		
		// Windows and Mac get the system look and feel, and any other OS gets the cross-platform
		// one; a failure only prints a stack trace and leaves the default in place.
		if (System.getProperty("os.name").toLowerCase().indexOf("windows") != -1){
			lnfName = UIManager.getSystemLookAndFeelClassName();

		} else if (System.getProperty("os.name").toLowerCase().indexOf("mac") != -1) { 
			lnfName = UIManager.getSystemLookAndFeelClassName();

		} else {
			lnfName = UIManager.getCrossPlatformLookAndFeelClassName();
		}
				
		try{
			UIManager.setLookAndFeel( (LookAndFeel) (Class.forName(lnfName).newInstance()) );
		} catch (Exception e){ 
			e.printStackTrace(); 
		}
	}
	
	private static void unzip(File file) throws Exception{
		
		// Clearing the undo directory first means only the files replaced by this update can be
		// restored later.
		final File undoDir = new File(getInstallDir(), UNDO_SUBDIR);
		
		if (undoDir.exists())	recursiveDelete(undoDir);
		if (!undoDir.exists()) undoDir.mkdirs();
		
		if ( !checkDirectoryWriteAllowed(new File(getInstallDir())) ){
			
			int c = JOptionPane.showOptionDialog(updateStatusFrame, 
					"Directory "+getInstallDir()+"\n" +
					"seems to be write-protected!\n" +
					"Please set this directory writeable and restart", "Warning!" , JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null,
					new String[]{"Abort", "Continue Anyway"}, null );			
			
			// Abort is option index 0, which equals OK_OPTION, so it exits with status 0; Continue
			// Anyway (1) or closing the dialog (-1) carries on.
			if (c == JOptionPane.OK_OPTION) System.exit(c);
		}
		
		// create a undo index file for undo last update
		final File updateIndexFile = new File(undoDir, UNDO_INDEX_FILE);
		// Holds one line per extracted file with its path; undoLastUpdate deletes each listed
		// path.
		final FileWriter indexOut = new FileWriter(updateIndexFile);
		
		// Opens the uzip file
		final ZipFile archive = new ZipFile(file);
		
		// entries must stay below this path
		String installBase = new File(getInstallDir()).getCanonicalPath();
		// The trailing separator makes the prefix test exact: with base /opt/app/, a path
		// /opt/app2/x does not match.
		if (!installBase.endsWith(File.separator)) installBase += File.separator;
		
		// A 16 KiB buffer is reused for every entry.
		byte[] buffer = new byte[16384];
		
		Enumeration<? extends ZipEntry> enumeration = archive.entries();
		while (enumeration.hasMoreElements()){
			
			final ZipEntry entry = enumeration.nextElement();
			String filename = entry.getName();
			
			// Any entry whose name contains META-INF anywhere, not only as the top folder, is
			// skipped, so the jar's manifest is never installed.
			if (filename.indexOf("META-INF") != -1) continue;
			
			// Both / and \ in entry names are mapped to the platform separator, so entries stored
			// with either separator end up in subfolders.
			if (File.separatorChar != '/')	// replace all "/"-separator
				filename = filename.replace('/', File.separatorChar);
			
			if (File.separatorChar != '\\') // replace all "\"-separator  
				filename = filename.replace('\\', File.separatorChar);
			
			// Build acutall file to write data
			final File destFile = new File(getInstallDir(), filename);
			
			// The canonical path resolves .. segments, so an entry such as ../x that resolves to
			// /opt/x, outside /opt/app/, is logged and skipped.
			if (!destFile.getCanonicalPath().startsWith(installBase)){
				log("Skipping entry " + entry + " outside of installation directory");
				continue;
			}
			
			if (entry.isDirectory()){
				
				log("Try to make directory " + destFile + "...");
				destFile.mkdirs();
				log("Direcoty " + destFile + " was successfully created.");
				
			} else {
				
				log("Try to extrcact entry " + entry + " to file " + destFile + "...");
				
				if ( destFile.getParentFile() != null ) destFile.getParentFile().mkdirs(); 
				
				// An existing file is moved into the undo tree at the same relative path before it
				// is overwritten; if the move fails, the file is still overwritten, only without a
				// backup.
				if ( destFile.exists() ){
					
					final File undoFile = new File(undoDir, getSubPath(destFile));
					try{
						// moves old file to undo subdir
						move(destFile, undoFile);
					} catch (Exception ex){
						log("Undo will not be possible: Cannot move file "+destFile+" to "+undoFile+" ("+ex+")");
					}					
				}
				
				// Every extracted file is recorded, new or replaced, so undo also removes files
				// the update added; directory entries are not recorded.
				indexOut.write(destFile + "\n"); // writes extracted entry in update index list (for undo)
				
				final InputStream in = archive.getInputStream(entry);
				
				// Creates the file or truncates an existing one at this path.
				final OutputStream out = new FileOutputStream(destFile);
				
				int count;
				while ((count = in.read(buffer)) != -1){
					out.write(buffer, 0, count);
				}
				
				log("File "+ destFile + " was successfully extracted.");
				
				in.close();
				out.close();
			}
			
		}
		
		indexOut.close();
		archive.close();
	}
	
	/**
	 * Creates a reduced path for the given file.
	 * Strips the installation directory path from the
	 * absolute path
	 * @param file
	 * @return the subpath
	 * @throws Exception
	 */
	private static String getSubPath(final File file) throws Exception{
		// Example: install /opt/app and file /opt/app/lib/a.jar give /lib/a.jar, keeping the
		// leading separator, and unzip uses this as a child path under the undo directory. A file
		// outside the installation directory returns its full canonical path.
		final String installPath = new File(getInstallDir()).getCanonicalPath();
		final String filePath = file.getCanonicalPath();
		if (filePath.startsWith(installPath))
			return filePath.substring(installPath.length());
		return filePath;
	}
	
	private static String printThrowableToFile(Throwable t){
		
		// Writes the stack trace to the log and returns text that error dialogs append to point at
		// that file.
		log("["+new Date()+"]", t);
		
		return "\n\nSee file "+ new File(getInstallDir(), File.separator + LOG_FILE)+" for details.";
	}
	
	private static void log(String s){ log(s, null); }
	
	/**
	 * Opens and closes the file on every call, so each message is written out when the call
	 * returns; synchronized stops concurrent callers from interleaving lines.
	 */
	private static synchronized void log(String s, Throwable t){
		try{
			
			PrintWriter writer;
			if (logFile == null){
				logFile = new File(getInstallDir(), File.separator + LOG_FILE);
				writer = new PrintWriter( new FileWriter(logFile, false) );
			} else {
				writer = new PrintWriter( new FileWriter(logFile, true) );
			}
			
			writer.println(s);
			if (t != null) t.printStackTrace(writer);
			writer.println();
			
			writer.close();
			
		} catch (IOException ex2){
			// A logging failure never propagates; it is only reported on standard error.
			System.err.println("\n(Can't write logfile: " + ex2 + ")");
		}
	}
	
	/**
	 * Displays a Statusframe with a text message
	 * @param text
	 */
	private static void openStatusFrame(String title, String text){
		
		updateStatusLabel = new JLabel();
		updateStatusFrame = new JFrame(title);
		
		// BorderLayout constraints given as strings: the label goes in the centre and the spinner
		// to the west.
		updateStatusFrame.getContentPane().add(updateStatusLabel, "Center");
		
		waitpanel = new WaitPanel();
		
		updateStatusFrame.getContentPane().add(waitpanel, "West");
		
		// The spinner timer runs until closeStatusFrame stops it.
		waitpanel.start();
		
		updateStatusLabel.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
		updateStatusLabel.setOpaque(true);
		updateStatusLabel.setBackground(Color.WHITE);
		updateStatusLabel.setText(text);
		
		Font f = updateStatusLabel.getFont();
		// Bold at 1.5 times the default size, e.g. 12 becomes 18.
		updateStatusLabel.setFont( new Font( f.getName(),Font.BOLD, (int)(f.getSize() * 1.5) ) );

		final ImageIcon icon = new ImageIcon( UpdateInstaller.class.getResource("/emblem-system.png") );
		
		if (icon != null ) updateStatusFrame.setIconImage(icon.getImage());
		
		updateStatusFrame.pack();		
        updateStatusFrame.setLocationRelativeTo(null);
        updateStatusFrame.setVisible(true);
        updateStatusFrame.toFront();
	}
	
	/**
	 * Close the update status frame
	 */
	private static void closeStatusFrame(){
		// The null checks allow calling this even when openStatusFrame never ran.
		if (waitpanel != null) waitpanel.stop();
		
		if (updateStatusFrame != null){
			updateStatusFrame.setVisible(false);
			updateStatusFrame.dispose();
		}
	}
	
	/**
	 * a fileter for walking throu .jar files
	 */
	private static class UpdateFileFilter implements FileFilter{
		public boolean accept(final File file){
			// Matching is by a case-sensitive name suffix, so a file named X.JAR is not picked up.
			if (file == null || !file.getName().endsWith(".jar"))
				return false;
			else
				return true;
		}
	}
	
	private static void showErrorDialog(final String msg){
		// There is no parent frame, and the call does not stop the run; each caller decides what
		// happens next.
		JOptionPane.showMessageDialog(null, "Error! Update probably failed:\n"+msg, "ERROR!", JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Try to check if the given directory can be written
	 * @param dir
	 * @return true if write access is allowed otherwise false
	 * @throws IOException
	 */
	public static boolean checkDirectoryWriteAllowed(final File dir) throws IOException{
		
		// A real test write is made only when canWrite reports false, and success overrides that
		// flag; a missing directory, or canWrite returning true, gives true without writing.
		if (dir.exists() && !dir.canWrite()){
		
			try {
				
				// The timestamp gives a fresh name, and the file is deleted right after the write
				// succeeds.
				File file = new File( dir, "testfile_" + System.currentTimeMillis() );
				
				FileOutputStream fout = new FileOutputStream( file );				
				fout.write(1);
				fout.close();
				
				file.delete();
				
			} catch (IOException exc) {
				return false;
			}
			
		}
		
		return true;
	}
	
	/**
	 * Detects the directory, where this jar file 
	 * located (parent of the jar/product dir)
	 * @return installation directory
	 */
	public static String getInstallDir(){
		
		if (installDir == null){
			
			try{
				
				// Resource name of this class, com/eldefen/UpdateInstaller.class.
				final String path = UpdateInstaller.class.getName().replace('.',	'/') + ".class";
				
				URL resURL = ClassLoader.getSystemResource(path);
				
				// The class is not visible to the system class loader, so the working directory is
				// used and the user is told either way.
				if (resURL == null){
					
					installDir = new File(".").getCanonicalPath();
					
					if ( new File(path).exists() ){						
						showErrorDialog("Cannot detect installation directory, using " + installDir);						
					} else {						
						showErrorDialog("Cannot detect installation dir! (" + path + " not found)");
					}
					
				} else if (resURL.getProtocol().startsWith("jar")){
					
					String resPath = resURL.getPath();
					
					// Example: a URL path
					// file:/opt/app/lib/x.jar!/com/eldefen/UpdateInstaller.class is cut before !
					// and then loses file:, leaving /opt/app/lib/x.jar.
					resPath = resPath.substring(0, resPath.indexOf("!"));
					
				    resPath = resPath.substring("file:".length());
				    
				    // URI.create decodes percent escapes, so %20 becomes a space.
				    resPath = URI.create(resPath).getPath();
				    
				    File jarDir = new File(resPath).getParentFile();
				    
				    // The parent of the jar's folder: /opt/app/lib/x.jar gives /opt/app.
				    installDir = jarDir.getParent();
				    
				} else {
					
					// A class loaded from a plain classes folder has a file: URL, ends up here and
					// uses the working directory.
					showErrorDialog("Cannot detect installation dir!\n(Unknown resource path: " + resURL + ")");
					installDir = ".";
				}
				
			} catch (IOException e){
				showErrorDialog("Cannot detect installation dir! " + e);
				installDir = ".";
			}
		}
		
		return installDir;
	}
	
	/**
	 * Moves one File to a new location
	 * @param srcFile File to move
	 * @param destFile Location where the given file should be moved
	 * @throws IOException
	 */
	private static void move(final File srcFile, final File destFile) throws IOException{
		
		destFile.getParentFile().mkdirs();
		
		// first try, to to a rename
		boolean ok = srcFile.renameTo(destFile);
		
		// Rename failed, use output stream
		if (!ok){
			
			final FileInputStream fIn = new FileInputStream( srcFile );
			final FileOutputStream fOut = new FileOutputStream( destFile );
			final BufferedInputStream dataInput = new BufferedInputStream(fIn);
			final BufferedOutputStream dataOutput = new BufferedOutputStream(fOut);
			
			final byte[] buf = new byte[1024];
			
			int c = 0;
			while (  c  != -1){
				c = dataInput.read(buf); // read next chunk
				if (c != -1) dataOutput.write(buf, 0, c); // write chunk
			}
			
			dataInput.close();
			dataOutput.close();
			fIn.close();
			fOut.close();
			
			// The source is removed only after the copy has been written; an exception while
			// copying propagates and leaves the source in place.
			srcFile.delete(); // delete old file
		}
	}
	

	/**
	 * Recursive delete a directory/subdirectory and all contained files 
	 * (warning: files in the directory are treated read/write) 
	 * @param file
	 * @return true if all files could be deleted, otherwise false 
	 */
	private static boolean recursiveDelete(File file){
		
		// Children are deleted depth-first before their directory. Their results are ignored, so
		// the return value reflects only deleting the given path itself, and a path that does not
		// exist gives false.
		if (file.isFile())	return file.delete();		
		
		if (file.exists() && file.isDirectory()){
			
			final String[] subFilenames = file.list();
			for (int i = 0; i < subFilenames.length; i++)
				recursiveDelete(new File(file.getPath(), subFilenames[i]));
			
			return file.delete();
		}
		return false;
	}
	
	/**
	 * Revert the last update
	 * @throws IOException 
	 */
	private static void undoLastUpdate() throws IOException{
		
		final File undoDir = new File(getInstallDir(), UNDO_SUBDIR);
		final File undoIndexFile = new File(undoDir, UNDO_INDEX_FILE);
		
		// Without an index file nothing happens, e.g. when no update has run since the undo
		// directory was last cleared.
		if (undoIndexFile.exists()){
			
			final ArrayList<String> linesList = new ArrayList<String>();
			final FileReader fReader = new FileReader(undoIndexFile);
			final BufferedReader reader = new BufferedReader(fReader);
			
			// Read all lines in undo index file
			while (reader.ready()){
				// Each line is one path written by unzip.
				linesList.add(reader.readLine());
			}
			reader.close();
			fReader.close();
			
			final String[] updatedFiles = linesList.toArray(new String[linesList.size()]);
			// delete all updated files
			for (int i=0; i < updatedFiles.length; i++)
				new File(updatedFiles[i]).delete();
			
			// now delete the index file itself
			undoIndexFile.delete();
			

			// copy all files and subfiles from undo dir to installdir
			
			final String undoDirString = undoDir.getCanonicalPath();
			// Canonical strings on both sides let undoFileMove swap the undo prefix for the
			// install prefix.
			final String installDirString = new File(getInstallDir()).getCanonicalPath();
			
			final File[] files = undoDir.listFiles();
			for (int i=0; i < files.length; i++)
				undoFileMove(files[i], undoDirString, installDirString);
		}
	}
	
	/**
	 * Recursive move a file (physical filepath) to an other location 
	 * @param file
	 * @param oldDir
	 * @param newDir
	 * @throws IOException
	 */
	private static void undoFileMove(final File file, final String oldDir, final String newDir) throws IOException{
		
		// Directories are walked, not moved, so the empty folder tree stays under the undo
		// directory.
		if (file.isDirectory()){
			
			final File[] subFiles = file.listFiles();
			
			if (subFiles != null){
				for (int i=0; i < subFiles.length; i++)
					undoFileMove(subFiles[i], oldDir, newDir);
			}
			return;
		}
		
		if (file.exists()){
			
			// Example: /opt/app/updates/undo/lib/a.jar becomes /opt/app/lib/a.jar.
			final File target = new File( file.getCanonicalPath().replace(oldDir, newDir) );
			
			move(file, target);
		}
	}
	
}
