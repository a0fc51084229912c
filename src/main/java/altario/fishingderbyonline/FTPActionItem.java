/*
 * Describes one FTP transfer as an action string plus local and remote directory and file names.
 * From these it builds the local File, the remote path and the remote folder name that FTPService
 * uses.
 */
package altario.fishingderbyonline;

import java.io.File;

public class FTPActionItem {
    private String action;
    private String localDir;
    private String localFileName;
    private String remoteDir;
    private String remoteFileName;

    public FTPActionItem(String action, String localDir, String localFileName, String remoteDir, String remoteFileName){
        this.action = action;
        this.localDir = localDir;
        this.localFileName = localFileName;
        this.remoteDir = remoteDir;
        this.remoteFileName = remoteFileName;
    }

    public String getAction(){
        return action;
    }

    public File getLocalFile(){
        return new File(localDir + File.separator + localFileName);
    }

    public String getHostFileLocation(){
        // The remote path always joins with '/', while the local one uses the platform separator.
        return (remoteDir + "/" + remoteFileName);
    }

    public String getRemoteFolderName(){
        return FileUtilities.getLastFolderFromURLString(remoteDir);
    }

    public String getRemoteFileName(){
        return remoteFileName;
    }
}
