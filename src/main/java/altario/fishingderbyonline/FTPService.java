/*
 * Runs a batch of FTP uploads and downloads off the main thread and reports the outcome on
 * MainActivity. Callers add items before execute. doInBackground connects, logs in, switches to
 * passive binary mode, and for each item changes to the item's remote folder and transfers,
 * recording each success in completions. onPostExecute compares completions with items to show a
 * success, partial or failure toast, and only full success triggers mergeParticipants. A failure
 * on one item is logged and the loop moves on; a failed connect or login ends the batch with no
 * completions.
 */
package altario.fishingderbyonline;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FTPService extends AsyncTask<Void, Void, Void> {

    public static final String ACTION_DOWNLOAD = "DOWNLOAD";
    public static final String ACTION_UPLOAD = "UPLOAD";

    private String host;
    private String user;
    private String pwd;
    private ArrayList<FTPActionItem> items;
    /**
     * Items that finished; only its size is compared with items after the run.
     */
    private ArrayList<FTPActionItem> completions;
    private String postExecuteMsg;
    /**
     * Extra detail for the failure log. It is set when a download's remote file is missing, and
     * the last such item wins.
     */
    private String clue;

    private MainActivity mainActivity;
    private FTPClient ftp = null;

    public FTPService(MainActivity mainActivity, String host, String user, String pwd, String postExecuteMsg){
        this.mainActivity = mainActivity;
        this.host = host;
        this.user = user;
        this.pwd = pwd;
        this.postExecuteMsg = postExecuteMsg;
        this.clue = "";

        items = new ArrayList<FTPActionItem>();
        completions = new ArrayList<FTPActionItem>();
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);

        // Full success needs at least one item with every item completed; an empty batch matches
        // no branch and shows no toast.
        if(items.size() > 0 && items.size() == completions.size()) {
            GeneralUtilities.debugLine(FTPService.class.getSimpleName(),"SUCCESS: " + postExecuteMsg);
            Toast.makeText(mainActivity.getApplicationContext(), "SUCCESS: " + postExecuteMsg, Toast.LENGTH_LONG).show();
            mainActivity.mergeParticipants();
        }else{
            // For example, 3 items with 1 completion gives PARTIAL SUCCESS, and 3 items with 0
            // completions gives FAILED.
            if(items.size() > 0 && completions.size() > 0 && items.size() > completions.size()) {
                GeneralUtilities.debugLine(FTPService.class.getSimpleName(),"PARTIAL SUCCESS: " + postExecuteMsg);
                Toast.makeText(mainActivity.getApplicationContext(), "PARTIAL SUCCESS: " + postExecuteMsg, Toast.LENGTH_LONG).show();
            }else if(items.size() > 0 && completions.size() == 0){
                GeneralUtilities.debugLine(FTPService.class.getSimpleName(),"FAILED: " + postExecuteMsg + " " + clue);
                Toast.makeText(mainActivity.getApplicationContext(), "FAILED: " + postExecuteMsg, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * doInBackground reads this list on the worker thread, so items are added before execute.
     */
    public void addFTPActionItem(FTPActionItem actionItem){
        items.add(actionItem);
    }

    @Override
    protected Void doInBackground(Void... params) {
        try
        {
            ftp = new FTPClient();
            ftp.connect(host);

            // A non-positive greeting reply ends the run without logging in, so no item completes.
            if(!FTPReply.isPositiveCompletion(ftp.getReplyCode())){
                ftp.disconnect();
                GeneralUtilities.debugLine(FTPService.class.getSimpleName(),"Error getting positive reply from FTP server.");
            }else {
                if (!ftp.login(user, pwd)) {
                    // A refused login jumps to the outer catch, which disconnects; completions
                    // stays empty.
                    throw new Exception("login refused: " + ftp.getReplyString());
                }

                // Passive mode and binary type are set once for the whole session, before any
                // transfer.
                ftp.enterLocalPassiveMode();
                ftp.setFileType(FTP.BINARY_FILE_TYPE);

                for (FTPActionItem item : items) {
                    GeneralUtilities.debugLine(FTPService.class.getSimpleName(), "PrintWorkingDir: " + ftp.printWorkingDirectory());
                    // The directory is built from the item's remote folder name, rooted at '/'.
                    ftp.changeWorkingDirectory("/" + item.getRemoteFolderName());
                    GeneralUtilities.debugLine(FTPService.class.getSimpleName(), "Changed WorkingDir (from item): " + ftp.printWorkingDirectory());
                    ftpPrintFilesList(ftp.printWorkingDirectory());

                    if (item.getAction().equals(FTPService.ACTION_DOWNLOAD)) {
                        try {
                            // Existence is checked by listing the current directory; a listing
                            // error also reads as not found.
                            boolean exists = ftpFileExists(ftp.printWorkingDirectory(), item.getRemoteFileName());
                            if(exists) {
                                // Downloads use the bare remote file name relative to the working
                                // directory, while uploads use the full remoteDir/fileName path.
                                boolean downloaded = downloadFile(item.getRemoteFileName(), item.getLocalFile());
                                if (downloaded){
                                    completions.add(item);
                                    GeneralUtilities.debugLine(FTPService.class.getSimpleName(), "Downloaded " + item.getHostFileLocation() + " to " + item.getLocalFile().getAbsolutePath());
                                }else{
                                    GeneralUtilities.debugLine(FTPService.class.getSimpleName(), "FALSE/Downloaded " + item.getHostFileLocation() + " to " + item.getLocalFile().getAbsolutePath());
                                }
                            }else{
                                clue = "(Remote file does not exist)";
                                GeneralUtilities.debugLine(FTPService.class.getSimpleName(), "Remote File does not exist! " + item.getHostFileLocation() + " to " + item.getLocalFile().getAbsolutePath());
                            }
                        } catch (Exception ex) {
                            GeneralUtilities.debugLine(FTPService.class.getSimpleName(), "Error downloading " + item.getHostFileLocation() + ": " + ex.getMessage());
                        }
                    } else if (item.getAction().equals(FTPService.ACTION_UPLOAD)) {
                        try {
                            uploadFile(item.getLocalFile(), item.getHostFileLocation());
                            // Reached only if uploadFile returned, since it throws when the server
                            // refuses the store.
                            completions.add(item);
                            GeneralUtilities.debugLine(FTPService.class.getSimpleName(), "Uploaded " + item.getLocalFile().getAbsolutePath() + " to " + item.getHostFileLocation());
                        } catch (Exception ex) {
                            GeneralUtilities.debugLine(FTPService.class.getSimpleName(), "Error uploading " + item.getLocalFile().getAbsolutePath() + ": " + ex.getMessage());
                        }
                    }
                }

                // The session is closed once, after all items are processed.
                disconnect();
                GeneralUtilities.debugLine(FTPService.class.getSimpleName(),"Disconnected from FTP server");
            }
        }
        catch (Exception ex)
        {
            GeneralUtilities.debugLine(FTPService.class.getSimpleName(), "Exception connecting and logging in to FTP server: " + ex.getMessage());
            disconnect();
        }

        return null;
    }

    private void uploadFile(File localFile, String hostFileLocation) throws Exception {
        InputStream input;

        input = new FileInputStream(localFile);
        // The stream is closed even when storeFile fails or throws.
        try {
            if (!ftp.storeFile(hostFileLocation, input)) {
                throw new Exception("upload refused: " + ftp.getReplyString());
            }
        } finally {
            input.close();
        }
    }

    private boolean downloadFile(String remoteFilePath, File localFile) throws Exception{

        // The transfer goes to a file beside the local one, which it replaces only once complete.
        File partFile = new File(localFile.getPath() + ".part");
        OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(partFile));
        boolean success;
        try {
            success = ftp.retrieveFile(remoteFilePath, outputStream);
        } finally {
            outputStream.close();
        }
        // On failure the partial file is deleted and any existing local file is left untouched.
        if (!success) {
            partFile.delete();
        }

        // The result is true only when both the transfer and the rename succeed; if the rename
        // fails, the .part file stays and false is returned.
        return success && partFile.renameTo(localFile);

    }

    /**
     * Debug listing only; any exception is printed and swallowed, so it never stops the batch.
     */
    private void ftpPrintFilesList(String dir_path){
        try {

            FTPFile[] ftpFiles = ftp.listFiles(dir_path);

            int length = ftpFiles.length;
            for (int i = 0; i < length; i++) {
                String name = ftpFiles[i].getName();
                boolean isFile = ftpFiles[i].isFile();

                if (isFile) {
                    GeneralUtilities.debugLine("ftpPrintFiles","File : " +  name);
                }
                else {
                    GeneralUtilities.debugLine("ftpPrintFiles","Directory : " + name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only regular files with an exactly equal, case-sensitive name match; a directory with that
     * name does not count.
     */
    private boolean ftpFileExists(String dir_path, String filename){
        boolean fileExists = false;

        try {

            FTPFile[] ftpFiles = ftp.listFiles(dir_path);

            int length = ftpFiles.length;
            for (int i = 0; i < length; i++) {
                String name = ftpFiles[i].getName();
                boolean isFile = ftpFiles[i].isFile();

                if (isFile) {
                    if(name.equals(filename)){
                        fileExists = true;
                        break;
                    }
                }
            }

        }catch (Exception e) {
            GeneralUtilities.debugLine("ftpFileExists","Exception: " +  e.getMessage());
        }

        return fileExists;
    }

    private void disconnect() {
        // Both logout and disconnect swallow their errors, so this never throws, and both are
        // skipped when no connection is open.
        if (this.ftp.isConnected())
        {
            try
            {
                this.ftp.logout();
            }
            catch (Exception e){}
            try
            {
                this.ftp.disconnect();
            }
            catch (Exception e){}
        }
    }


}
