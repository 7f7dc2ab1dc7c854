/*
 * Opens a list of files one after another in the background through the host's opener. When an
 * open throws, a single-file list only reports the failure, while a multi-file list asks the user
 * whether to continue. In both cases the internal frame titled with the current file's name is
 * closed. A choice of 1 ends the task, so the remaining files are never opened; any other answer
 * moves on to the next file.
 */
package org.jpedal.examples.viewer.gui;

import java.beans.PropertyVetoException;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

import org.jpedal.utils.BackgroundWorker;
import org.jpedal.utils.DebugLog;
import org.jpedal.utils.TextUtils;

class FrameCloseTask extends BackgroundWorker {

    /**
     * Raw list that is read as String paths, in list order. Its size decides between a plain
     * message and a continue-or-stop question.
     */
    final List files;

    final MultiFileOpener host;

    FrameCloseTask(MultiFileOpener host, List files) {
        this.host = host;
        this.files = files;
    }

    @Override
    public Object doWork() {
        for (String file : (List<String>) files) {
            try {
                // Any exception from the open, checked or unchecked, falls into the recovery
                // branch below instead of ending the task.
                host.opener.open(file);
            }catch(Exception mpe){

                int choice;

                //a single file only reports the failure, several files ask whether to go on
                if(files.size()==1) {
                    host.gui.showMessageDialog((Object) TextUtils.getMessage(strings[0]), host.currentFile.getName(), 0);
                    // Forcing choice to 1 makes a lone failing file end the task exactly as a stop
                    // answer would.
                    choice = 1;
                } else
                    choice = host.gui.showConfirmDialog(TextUtils.getMessage(strings[3])+strings[2], host.currentFile.getName(), 0, 3);

                // Only the first frame whose title equals the current file name is closed, because
                // the loop breaks after it, even if closing was vetoed.
                JInternalFrame[] jifArray=((JDesktopPane) host.gui.getDesktop()).getAllFrames();
                for(JInternalFrame jifTest : jifArray)
                    if(jifTest.getTitle().equals(host.currentFile.getName())) {
                        try {
                            jifTest.setClosed(true);
                        } catch (PropertyVetoException e) {
                            // A veto leaves the frame open and is logged only when debug logging
                            // is on. The logged text carries the original open failure, not the
                            // veto.
                            if(DebugLog.isEnabled())
                                DebugLog.write(strings[1]+mpe);

                        }
                        break;
                    }

                // Returning here skips every later file. For example, a failure on the second of
                // five files with answer 1 means files three to five are never opened.
                if (choice == 1) {
                    return null;
                }
            }
        }
        return null;
    }
    private static final String[] strings;

    // strings are stored XOR-masked and unmasked once at class load
    static {
        // Each character is combined with one of five masks picked by its position modulo five, so
        // positions 0 and 5 share a mask. Results are interned, so equal texts share one instance.
        String[] encoded = { "", "", "", "" };
        String[] decoded = new String[encoded.length];

        for (int i = 0; i < encoded.length; i++) {
            char[] chArray = encoded[i].toCharArray();
            int index = 0;
            while (index < chArray.length) {
                int mask;
                switch (index % 5) {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 96;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                chArray[index] = (char) (chArray[index] ^ mask);
                index++;
            }
            decoded[i] = new String(chArray).intern();
        }
        strings = decoded;
    }
}
