package de.tudarmstadt.kom.soc.mmvisualizer;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class IOUtilities {
  
  /**
   * Displays a File open dialog.
   * @param title - Title of the dialog window
   * @param fileTypes - An array of the different file types
   * @param fileSuffixs - An array of the different suffix names (one for each type)
   * @return The file chosen by the user or null in case of cancellation
   */
  public static File showFileChooser(String title, String [] fileTypes, String [] fileSuffixs) {
    File f;
    JFileChooser fileChooserDialog = new JFileChooser(new File(
        "testcollections/sawsdl-tc1"));
    fileChooserDialog.setDialogTitle(title);
    fileChooserDialog.setMultiSelectionEnabled(false);
    for (int idx = 0; idx < fileTypes.length; idx++) {
      // The final copies let the anonymous filter capture them. fileSuffixs needs at least as many
      // entries as fileTypes.
      final String fileType = fileTypes[idx];
      final String fileSuffix = fileSuffixs[idx]; 
      // setFileFilter also adds each filter to the choosable list. The last one added is the one
      // initially selected.
      fileChooserDialog.setFileFilter(new FileFilter() {
  
        @Override
        public boolean accept(File f) {
            // Only the file name is lower-cased, so the suffix must be given in lower case.
            // Directories pass so the user can navigate.
            if(f.getName().toLowerCase().endsWith("." + fileSuffix)) return true;
            if(f.isDirectory()) return true;
            return false;
        }
  
        @Override
        public String getDescription() {
            return fileType + " (*." + fileSuffix + ")";
        }
  
    });
    }
    int returnVal = fileChooserDialog.showOpenDialog(null);
    f = null; // If the user clicks cancel, return null.
    if (returnVal == JFileChooser.APPROVE_OPTION) {
        f = fileChooserDialog.getSelectedFile();
    }
    return f;
  }
}
