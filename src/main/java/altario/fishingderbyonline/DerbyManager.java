/*
 * Keeps the selected derby and its catch records, participants and teams in memory, and stores
 * each kind as a per-derby XML file under the app's files directory. setCurrentDerby loads a derby
 * in one pass: catch records, participants with their cities, teams, the species list and the
 * display labels of fields. Most other instance methods then read or change those lists and files,
 * so they expect a derby to be selected first. Each disk change loads the whole XML document,
 * edits its DOM and writes it back with a DTD name. Some methods also update the in-memory lists,
 * while others leave that to a later query call. Merge methods append only imported records not
 * already present, new or updated catches can be posted in the background through one shared
 * OkHttp client, and the CSV header builders read the labels loaded for the derby.
 */
package altario.fishingderbyonline;

import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The static members work on a directory they are given and need no instance. The instance members
 * root every derby data path at the activity's files directory.
 */
public class DerbyManager {
    /**
     * Supplies three things: the files directory that roots every data path, the string resources
     * behind the default field labels, and the upload-enabled setting checked before any network
     * call.
     */
    private MainActivity mainActivity;
    /**
     * Passed to every XmlUtilities.loadDocument call together with the file being read.
     */
    private AssetManager assetManager;

    /**
     * Null until setCurrentDerby runs. Methods that build paths from it throw without it, and each
     * of them catches the exception and returns a failed result: addParticipant(s), addTeam(s),
     * addCatchDatas, the update methods for participants and teams, and deleteParticipant.
     */
    private Derby currentDerby;
    /**
     * Replaced wholesale by queryCatchData and appended to by addCatchData. The bulk add, update
     * and delete paths change only the file, so this list lags behind the file until the next
     * query.
     */
    private ArrayList<CatchData> currentCatchData;
    /**
     * Replaced by queryParticipants and by the master import in mergeParticipants. addParticipant
     * appends to it, while addParticipants, updateParticipant and deleteParticipant only touch the
     * file.
     */
    private ArrayList<Participant> currentParticipants;
    /**
     * Replaced by queryTeams and appended to by addTeam. The bulk and update paths leave it as it
     * is.
     */
    private ArrayList<Team> currentTeams;
    /**
     * Rebuilt by buildSpeciesList on each setCurrentDerby: the derby's own species come first,
     * then a separator block, then the built-in list.
     */
    private ArrayList<String> currentSpeciesList;
    /**
     * Distinct participant cities in first-seen order. Only queryParticipants clears and refills
     * it, and getCurrentParticipantCities sorts it in place before handing it out.
     */
    private ArrayList<String> currentParticipantCities;

    private String remoteAddress;
    private String remoteFTPAddress;
    private String remoteDataAddress;
    private String remoteHTTPPOSTAddress;
    private String photoUploadMethod;

    /**
     * One client serves every upload, so its connection pool and dispatcher threads are reused
     * across requests.
     */
    private OkHttpClient httpClient;

    /**
     * Content type given to the file part of each image upload.
     */
    private final MediaType mediaTypeJPG = MediaType.parse("image/jpg");

    /**
     * Keyed by the sessionCatchData... names. Each entry holds a catch field's display label and
     * its REQUIRED or OPTIONAL flag. The map is rebuilt by loadFieldSettings each time a derby is
     * selected and stays empty until the first selection.
     */
    private HashMap<String, FieldSetting> fieldSettings;

    /**
     * Starts with no derby and empty lists, so the getters return empty lists rather than null
     * before setCurrentDerby. Field settings stay empty until a derby is selected.
     */
    public DerbyManager(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        assetManager = mainActivity.getAssets();

        currentDerby = null;
        currentCatchData = new ArrayList<CatchData>();
        currentParticipants = new ArrayList<Participant>();
        currentTeams = new ArrayList<Team>();
        currentSpeciesList = new ArrayList<String>();
        currentParticipantCities = new ArrayList<String>();

        remoteAddress = "";
        remoteFTPAddress = "";
        remoteDataAddress = "";
        remoteHTTPPOSTAddress = "";
        photoUploadMethod = "HTTP POST";

        httpClient = new OkHttpClient();

        fieldSettings = new HashMap<>();
    }

    /**
     * A file is taken only when its name starts with derby_config and ends with xml. So
     * derby_config_12.xml is read, while derby_config.xml.bak and notes.xml are not. Each file is
     * parsed on its own, and a failure is logged and skipped, so one bad file only drops that
     * derby. A storageDir that is not a directory yields an empty list.
     */
    public static ArrayList<Derby> loadDerbies(File storageDir, AssetManager am) {
        ArrayList<Derby> derbies = new ArrayList<Derby>();
        ArrayList<String> derbyFileNames = new ArrayList<String>();

        //add derby_config files
        if (storageDir.isDirectory()) {
            String[] fileNames = storageDir.list();
            for (int i = 0; i < fileNames.length; i++) {
                String fName = fileNames[i];
                if (fName.startsWith("derby_config") && fName.endsWith("xml")) {
                    derbyFileNames.add(fName);
                }
            }
        }

        // list returns bare names, so each one is joined to the directory's absolute path before
        // loading.
        for (String xmlFileName : derbyFileNames) {
            try {
                Document doc = XmlUtilities.loadDocument(new File(storageDir.getAbsolutePath() +
                         File.separator + xmlFileName), am);
                Element root = doc.getDocumentElement();
                // The document root is handed whole to the Derby constructor, which reads the
                // derby's settings from it.
                Derby derby = new Derby(root);

                derbies.add(derby);
            }
            catch (Exception e) {
                GeneralUtilities.debugLine("loadDerbies","Error loading derby config file - " + xmlFileName + ". " + e.getMessage());
            }
        }

        return derbies;
    }

    /**
     * currentDerby is assigned first because buildSpeciesList reads the field, not the parameter.
     * The three queries each replace one list, and loadFieldSettings runs last to rebuild the
     * labels used by getFieldSetting and the CSV headers. Passing null throws a
     * NullPointerException inside queryCatchData before any list is replaced.
     */
    public void setCurrentDerby(Derby derby) {
        currentDerby = derby;
        int numCatch = queryCatchData(currentDerby);
        GeneralUtilities.debugLine("setCurrentDerby","Derby: " + currentDerby.getID() + ", loaded " + numCatch + " catch records...");
        // Each query returns the number of records it loaded; the counts are used only for
        // logging.
        int numParticipants = queryParticipants(currentDerby);
        GeneralUtilities.debugLine("setCurrentDerby","Derby: " + currentDerby.getID() + ", loaded " + numParticipants + " participants...");
        int numTeams = queryTeams(currentDerby);
        GeneralUtilities.debugLine("setCurrentDerby","Derby: " + currentDerby.getID() + ", loaded " + numTeams + " teams...");
        currentSpeciesList = buildSpeciesList();
        loadFieldSettings(currentDerby);
    }

    public Derby getCurrentDerby() {
        return currentDerby;
    }

    public ArrayList<CatchData> getCurrentCatchData() {
        return currentCatchData;
    }

    public ArrayList<Participant> getCurrentParticipants() {
        return currentParticipants;
    }

    public ArrayList<Team> getCurrentTeams() {
        return currentTeams;
    }

    public ArrayList<String> getCurrentSpeciesList() {
        return currentSpeciesList;
    }

    /**
     * Ticket numbers match ignoring case, and the first hit is returned, so with duplicate tickets
     * the earliest participant in the list wins. Returns null when nothing matches. Every stored
     * ticket number must be non-null for the comparison.
     */
    public Participant getParticipantByTicketNumber(String ticketNumber) {
        if (currentParticipants != null) {
            Participant participant = null;
            for (Participant p : currentParticipants) {
                if (p.getTicketNumber().equalsIgnoreCase(ticketNumber)) {
                    participant = p;
                    break;
                }
            }
            return participant;
        }
        else {return null;}
    }

    /**
     * Collects every catch whose ticket matches ignoring case, in list order. It never returns
     * null, so callers can iterate the result directly.
     */
    public ArrayList<CatchData> getCatchDataByTicketNumber(String ticketNumber) {
        if (currentCatchData == null) {return new ArrayList<CatchData>();}
        else {
            ArrayList<CatchData> matching = new ArrayList<CatchData>();
            for (CatchData cd : currentCatchData) {
                if (cd.getDerbyTicketNumber().equalsIgnoreCase(ticketNumber)) {
                    matching.add(cd);
                }
            }
            return matching;
        }
    }

    /**
     * Unlike the ticket lookups, IDs are compared case-sensitively with equals. The first match is
     * returned, or null if there is none.
     */
    public CatchData getCatchDataByID(String id) {
        if (currentCatchData != null) {
            CatchData data = null;
            for (CatchData cd : currentCatchData) {
                if (cd.getID().equals(id)) {
                    data = cd;
                    break;
                }
            }
            return data;
        }
        else {return null;}
    }

    /**
     * Exact, case-sensitive ID match. Returns the first participant found, or null.
     */
    public Participant getParticipantByID(String id) {
        if (currentParticipants != null) {
            Participant participant = null;
            for (Participant p : currentParticipants) {
                if (p.getID().equals(id)) {
                    participant = p;
                    break;
                }
            }
            return participant;
        }
        else {return null;}
    }


    /**
     * Distinct fisherman names across this ticket's catches, in order of first appearance. For
     * example, catches by A, B, A give [A, B].
     */
    public ArrayList<String> getNamesForTicketNumber(String ticketNumber) {
        ArrayList<CatchData> records = getCatchDataByTicketNumber(ticketNumber);
        ArrayList<String> names = new ArrayList<String>();
        for (CatchData cd : records) {
            if (!names.contains(cd.getFisherman())) {names.add(cd.getFisherman());}
        }
        return names;
    }

    public void setPhotoUploadMethod(String photoUploadMethod) {
        this.photoUploadMethod = photoUploadMethod;
    }

    /**
     * The shared list is sorted and returned on every call, so anyone already holding it sees it
     * reordered. With no derby selected, a fresh empty list is returned instead.
     */
    public ArrayList<String> getCurrentParticipantCities() {
        if (currentDerby == null) {return new ArrayList<>();}
        else {
            Collections.sort(currentParticipantCities);
            return currentParticipantCities;
        }
    }

    /**
     * A null derby gives a failure result without touching disk. Otherwise the derby is serialized
     * as the root element of a new document and written under its own XML file name with
     * derby.dtd. Any exception returns a failure at once; the success result is built only after
     * the write completes.
     */
    public static DerbyProcessResult addDerby(Derby derby, File storageDir, AssetManager am) {
        DerbyProcessResult result;

        if (derby == null) {
            result = new DerbyProcessResult(false, "derbyserver.example could not find a derby for the ID and password you supplied.  Please try again.");
        }
        else {
            try {
                Document doc = XmlUtilities.newDocument();
                // The element is built against doc itself, because DOM only appends nodes owned by
                // the same document.
                Element derbyElement = derby.getElementFormat(doc);
                doc.appendChild(derbyElement);

                File xmlFile = new File(storageDir.getAbsolutePath() + File.separator + derby.getXMLFileName());
                XmlUtilities.write(doc, xmlFile, "derby.dtd");
            }
            catch (Exception ex) {
                GeneralUtilities.debugLine("addDerby","Error downloading derby: " + ex.getMessage());
                return new DerbyProcessResult(false,"derbyserver.example has encountered an error saving the derby locally to your device.");
            }

            result = new DerbyProcessResult(true, "Congratulations! You have successfully downloaded your derby from derbyserver.example.");
        }

        return result;
    }

    /**
     * Reads every catchRecord element of the derby's data file and stamps each record with the
     * derby's scale units and decimal places. If loading or parsing throws, the records built
     * before the failure are kept, so a missing file ends with an empty list. Returns the size of
     * the new list.
     */
    public int queryCatchData(Derby derby) {
        ArrayList<CatchData> catchData = new ArrayList<CatchData>();
        String units = derby.getScaleUnits();
        int unitPrecision = derby.getScaleDecimalPlaces();


        if (derby != null) {
            String xmlFileName = derby.getDataDirectory() + File.separator + derby.getXMLDataFileName();

            try {

                Document doc = XmlUtilities.loadDocument(new File(mainActivity.getFilesDir().getAbsolutePath() + File.separator + xmlFileName), assetManager);

                // getElementsByTagName matches catchRecord elements at any depth below the root,
                // not only direct children.
                NodeList children = doc.getDocumentElement().getElementsByTagName("catchRecord");
                for (int i = 0; i < children.getLength(); i++) {
                    Node cr = children.item(i);
                    if (cr.getNodeType() == Node.ELEMENT_NODE) {
                        Element e = (Element) cr;
                        CatchData catchRecord = new CatchData(e);
                        catchRecord.setUnits(units);
                        catchRecord.setUnitPrecision(unitPrecision);
                        catchData.add(catchRecord);
                    }
                }
            }
            catch (Exception e) {
                GeneralUtilities.debugLine("queryCatchData","Error: loading derby catch file - " + xmlFileName + ". " + e.getMessage());
            }
        } else {GeneralUtilities.debugLine("queryCatchData","Error: derby was null in queryCatchData.");}

        // Assigned after the try, so even a failed load replaces the old list and no records from
        // a previously selected derby remain.
        currentCatchData = catchData;
        return catchData.size();
    }

    /**
     * The city list is cleared before reading so cities from a previous derby do not linger, and
     * each city is added the first time it appears. A load failure keeps the participants read so
     * far. A null derby leaves the cities untouched but still empties the participant list.
     */
    public int queryParticipants(Derby derby) {
        ArrayList<Participant> participants = new ArrayList<Participant>();
        if (derby != null) {
            currentParticipantCities.clear();
            String xmlFileName = derby.getDataDirectory() + File.separator + derby.getXMLParticipantsFileName();

            try {
                Document doc = XmlUtilities.loadDocument(new File(mainActivity.getFilesDir().getAbsolutePath() + File.separator + xmlFileName), assetManager);

                NodeList children = doc.getDocumentElement().getElementsByTagName("participant");
                for (int i = 0; i < children.getLength(); i++) {
                    Node pn = children.item(i);
                    if (pn.getNodeType() == Node.ELEMENT_NODE) {
                        Element e = (Element) pn;
                        Participant participant = new Participant(e);
                        participants.add(participant);

                        if (!currentParticipantCities.contains(participant.getCity())) {
                            currentParticipantCities.add(participant.getCity());
                        }
                    }
                }
            }
            catch (Exception e) {
                GeneralUtilities.debugLine("queryParticipants","Error: loading derby participant file - " + xmlFileName + ". " + e.getMessage());
            }
        } else {GeneralUtilities.debugLine("queryParticipants","Error: derby was null in queryParticipants.");}

        currentParticipants = participants;
        return participants.size();
    }


    /**
     * Works on the file only: it loads the participants file, finds the element by the
     * participant's ID and removes it. getElementById finds an element only when its id attribute
     * is declared with the ID type, so the document must carry that declaration.
     * currentParticipants is not changed; call queryParticipants to refresh it. A missing element
     * gives a failure and no write.
     */
    public DerbyProcessResult deleteParticipant(Participant p) {
        DerbyProcessResult result;

        try {
            File xmlFile = new File(mainActivity.getFilesDir().getAbsolutePath() + File.separator + currentDerby.getDataDirectory() + File.separator + p.getXMLFileName(currentDerby.getID()));
            Document doc = XmlUtilities.loadDocument(xmlFile,assetManager);
            Element e = doc.getElementById(p.getID());
            if (e != null) {
                // Removing through the element's own parent works at any depth, not only for
                // direct children of the root.
                Node parent = e.getParentNode();
                parent.removeChild(e);
                XmlUtilities.write(doc,xmlFile,"derbyParticipants.dtd");
                GeneralUtilities.debugLine("deleteParticipant","Action: Participant " + p.getID() + " removed locally - " + p.toString());
                result = new DerbyProcessResult(true, "Participant #" + p.getTicketNumber() + " deleted.");
            }
            else {
                GeneralUtilities.debugLine("deleteParticipant","Error: Participant ID: " + p.getID() + " could not be retreived.");
                result = new DerbyProcessResult(false, "An unexpected error has occurred trying to delete the participant.  Your changes have not been saved.");
            }
        }
        catch (Exception ex) {
            GeneralUtilities.debugLine("deleteParticipant","Error: Deleting participant failed - " + ex.getMessage());
            result = new DerbyProcessResult(false,"derbyserver.example has encountered an error deleting the participant.  Please try again.");
        }

        return result;
    }

    /**
     * Same pattern as deleteParticipant, but the path comes from the record's own data directory
     * and file name rather than from currentDerby, so no derby needs to be selected.
     * currentCatchData is left as it is.
     */
    public DerbyProcessResult deleteCatchData(CatchData cd) {
        DerbyProcessResult result;

        try {
            File xmlFile = new File(mainActivity.getFilesDir().getAbsolutePath() + File.separator + cd.getDataDirectory() + File.separator + cd.getXMLFileName());
            Document doc = XmlUtilities.loadDocument(xmlFile,assetManager);
            Element e = doc.getElementById(cd.getID());
            if (e != null) {
                Node parent = e.getParentNode();
                parent.removeChild(e);
                XmlUtilities.write(doc,xmlFile,"derbyCatch.dtd");
                GeneralUtilities.debugLine("deleteCatchData","Action: Catch " + cd.getID() + " removed locally - " + cd.toString());
                result = new DerbyProcessResult(true, "Catch record deleted.");
            }
            else {
                GeneralUtilities.debugLine("deleteCatchData","Error: Catch ID: " + cd.getID() + " could not be retreived.");
                result = new DerbyProcessResult(false, "An unexpected error has occurred trying to delete the catch record.  Your changes have not been saved.");
            }


        }
        catch (Exception ex) {
            GeneralUtilities.debugLine("deleteCatchData","Error: Deleting catch failed - " + ex.getMessage());
            result = new DerbyProcessResult(false,"derbyserver.example has encountered an error deleting the catch locally from your computer.  Please try again.");
        }

        return result;
    }

    /**
     * Removes participants registered before the derby start, then catches made before it. A
     * record dated exactly at the start is kept, because before is strict. Each loop walks the
     * list as it was when the loop began: the deletes change only files, and the list is replaced
     * only by the query after the loop. Each delete reloads and rewrites its file, and its result
     * is ignored, so a failed delete just leaves that record. Nothing happens when no derby is
     * selected.
     */
    public void deleteTestData() {
        if (currentDerby != null) {
            //participants first
            for (Participant p : currentParticipants) {
                if (p.getRegistrationDate().before(currentDerby.getStart())) {
                    GeneralUtilities.debugLine("deleteTestData","DELETE - Participant #" + p.getTicketNumber() + " has registration date (" + DateTimeUtilities.getCalendarDateTimeFormat(p.getRegistrationDate()) + ") less than Derby start (" + DateTimeUtilities.getCalendarDateTimeFormat(currentDerby.getStart()) + ")");
                    deleteParticipant(p);
                }
                else {
                    GeneralUtilities.debugLine("deleteTestData","KEEP - Participant #" + p.getTicketNumber() + " has registration date (" + DateTimeUtilities.getCalendarDateTimeFormat(p.getRegistrationDate()) + ") greater than Derby start (" + DateTimeUtilities.getCalendarDateTimeFormat(currentDerby.getStart()) + ")");
                }
            }
            //reload
            queryParticipants(currentDerby);

            //catch data
            for (CatchData cd : currentCatchData) {
                if (cd.getCatchDate().before(currentDerby.getStart())) {
                    GeneralUtilities.debugLine("deleteTestData","DELETE - Catch: " + cd.toString() + " has catch date (" + DateTimeUtilities.getCalendarDateTimeFormat(cd.getCatchDate()) + ") less than Derby start (" + DateTimeUtilities.getCalendarDateTimeFormat(currentDerby.getStart()) + ")");
                    deleteCatchData(cd);
                }
                else {
                    GeneralUtilities.debugLine("deleteTestData","KEEP - Catch: " + cd.toString() + " has catch date (" + DateTimeUtilities.getCalendarDateTimeFormat(cd.getCatchDate()) + ") greater than Derby start (" + DateTimeUtilities.getCalendarDateTimeFormat(currentDerby.getStart()) + ")");
                }
            }
            //reload
            queryCatchData(currentDerby);
        }
    }

    /**
     * Mirrors queryParticipants for participantTeam elements. A load failure keeps the teams read
     * so far, and the list is replaced either way.
     */
    public int queryTeams(Derby derby) {
        ArrayList<Team> teams = new ArrayList<Team>();

        if (derby != null) {
            String xmlFileName = derby.getDataDirectory() + File.separator + derby.getXMLTeamsFileName();

            try {
                Document doc = XmlUtilities.loadDocument( new File(mainActivity.getFilesDir().getAbsolutePath() + File.separator + xmlFileName), assetManager);

                NodeList children = doc.getDocumentElement().getElementsByTagName("participantTeam");
                for (int i = 0; i < children.getLength(); i++) {
                    Node pn = children.item(i);
                    if (pn.getNodeType() == Node.ELEMENT_NODE) {
                        Element e = (Element) pn;
                        Team t = new Team(e);
                        teams.add(t);
                    }
                }
            }
            catch (Exception e) {
                GeneralUtilities.debugLine("queryTeams","Error: loading derby scoring rules file - " + xmlFileName + ". " + e.getMessage());
            }
        }
        else {GeneralUtilities.debugLine("queryTeams","Error: derby was null in queryScoringRules. ");}

        // Assigned outside the try, as in the other queries, so a failed load still replaces the
        // previous teams.
        currentTeams = teams;
        return teams.size();
    }

    /**
     * Saves first and uploads second. The record is appended to its data file, the file is
     * written, and the record joins currentCatchData before any network step, so an offline save
     * still succeeds. The upload runs only when the device is online, uploads are enabled and the
     * record is not yet marked uploaded. The flag is then set to 1 and the file rewritten as soon
     * as the requests are queued, not when the server answers. An exception after the first write
     * returns a failure although the record is already on disk.
     */
    public DerbyProcessResult addCatchData(CatchData cd) {
        DerbyProcessResult result;

        try {
            File xmlFile = new File(mainActivity.getFilesDir().getAbsolutePath() + File.separator + cd.getDataDirectory() + File.separator + cd.getXMLFileName());

            Document doc = XmlUtilities.loadDocument(xmlFile, assetManager);
            Element root = doc.getDocumentElement();

            // When the loaded document has no root, a derbyCatch root is created so the record has
            // a parent.
            if (root == null) {
                root = doc.createElement("derbyCatch");
                doc.appendChild(root);
            }

            // Built against doc for the same reason as in addDerby: only nodes owned by this
            // document can be appended to it.
            Element catchDataElement = cd.getElementFormat(doc);
            // A null element is skipped, but the file is still written and the record still added
            // to memory.
            if (null != catchDataElement) {root.appendChild(catchDataElement);}


            XmlUtilities.write(doc, xmlFile, "derbyCatch.dtd");
            GeneralUtilities.debugLine("addCatchData","Action: Catch saved locally - " + cd.toString());


            currentCatchData.add(cd);



            // The uploaded == 0 test keeps a record already marked as sent from being posted again
            // through this path.
            if (FDOApplication.getInstance().hasInternetConnection() && mainActivity.checkUploadEnabled() && cd.getUploaded() == 0) {
                uploadCatchData(cd);
                GeneralUtilities.debugLine("addCatchData","Action: Catch saved remotely - " + cd.toString());

                // A first image name equal to "" means no photo is sent. Only the first image slot
                // is uploaded here.
                if (!cd.getImageFile1().equals("")) {
                    // The photo is expected on disk in the record's data directory, under its
                    // first image name.
                    String imageFileName =  mainActivity.getFilesDir().getAbsolutePath() + File.separator + cd.getDataDirectory() + File.separator + cd.getImageFile1();
                    uploadCatchDataImageFile(cd.getDerbyID(), cd.getID(),cd.getImageFile1(),new File(imageFileName));
                }

                // catchDataElement is the element already appended to doc, so updating it in place
                // and writing again replaces the stored record with the uploaded flag set.
                cd.setUploaded(1);
                cd.updateElement(catchDataElement);
                XmlUtilities.write(doc, xmlFile, "derbyCatch.dtd");
                GeneralUtilities.debugLine("addCatchData","Action: Updated local 'uploaded' status.");
            }
            else {GeneralUtilities.debugLine("addCatchData","Error: No connectivity to upload catch data.");}


            result = new DerbyProcessResult(true, "Catch record saved.");
        }
        catch (Exception ex) {
            GeneralUtilities.debugLine("addCatchData","Error: Saving catch failed - " + ex.getMessage());
            result = new DerbyProcessResult(false,"derbyserver.example has encountered an error saving the catch locally to your computer.  Please try again.");
        }

        return result;
    }

    /**
     * Bulk variant used by mergeResults: every record is appended to the current derby's data
     * file, and the file is written once at the end. An exception before that write leaves the
     * file unchanged. A record whose element cannot be built is logged and skipped, and the rest
     * are still saved. currentCatchData is not updated. An empty list still rewrites the file and
     * reports success.
     */
    public DerbyProcessResult addCatchDatas(ArrayList<CatchData> cds) {
        DerbyProcessResult result;
        GeneralUtilities.debugLine("addCatchDatas","Action: Adding merged catch data records (" + cds.size() + ")...");

        try {
            File xmlFile = new File(mainActivity.getFilesDir().getAbsolutePath() + File.separator + currentDerby.getDataDirectory() + File.separator + currentDerby.getXMLDataFileName());
            Document doc = XmlUtilities.loadDocument(xmlFile,assetManager);
            if (doc == null) {System.out.println("doc is null");}
            Element root = doc.getDocumentElement();

            if (root == null) {
                root = doc.createElement("derbyCatch");
                doc.appendChild(root);
            }

            for (CatchData cd : cds) {
                Element catchDataElement = cd.getElementFormat(doc);
                if (null != catchDataElement) {root.appendChild(catchDataElement);}
                else {GeneralUtilities.debugLine("addCatchDatas","Could not create XML element from Catch Record - " + cd.getID());}
                GeneralUtilities.debugLine("addCatchDatas","Action: Catch imported locally - " + cd.toString());
            }

            // One write for the whole batch.
            XmlUtilities.write(doc,xmlFile,"derbyCatch.dtd");
            result = new DerbyProcessResult(true, "Catch records saved.");
        }
        catch (Exception ex) {
            GeneralUtilities.debugLine("addCatchDatas","Error: Saving catch records failed - " + ex.getMessage());
            result = new DerbyProcessResult(false,"derbyserver.example has encountered an error saving the catch results locally to your computer.  Please try again.");
        }

        return result;
    }

    /**
     * Reads catchRecord elements from the import file and drops repeated IDs within that file. It
     * keeps only records not already in the current list and appends them through addCatchDatas.
     * For example, current A and import A, B, B (the two B sharing an ID) saves B once. Imported
     * records get the derby's scale units. The in-memory list is not refreshed afterwards.
     */
    public DerbyProcessResult mergeResults(File resultsImportXML) {
        DerbyProcessResult result;

        if (currentDerby != null) {
            ArrayList<CatchData> currentResults = getCurrentCatchData();
            ArrayList<String> import_ids = new ArrayList<String>();
            ArrayList<CatchData> importResults = new ArrayList<CatchData>();

            //load the import file
            try {
                Document doc = XmlUtilities.loadDocument(resultsImportXML,assetManager);

                NodeList children = doc.getDocumentElement().getElementsByTagName("catchRecord");
                for (int i = 0; i < children.getLength(); i++) {
                    Node cr = children.item(i);
                    if (cr.getNodeType() == Node.ELEMENT_NODE) {
                        Element e = (Element) cr;
                        CatchData catchRecord = new CatchData(e);
                        catchRecord.setUnits(currentDerby.getScaleUnits());

                        /*
                        * if for some reason the import file has a catch data in it TWICE, log an error and do not
                        * add due to violation of DTD primary key constraints
                        * */
                        if (!import_ids.contains(catchRecord.getID())) {
                            importResults.add(catchRecord);
                            import_ids.add(catchRecord.getID());
                        }
                        else {GeneralUtilities.debugLine("mergeResults", "Error: Duplicate catch record in import file - " + catchRecord.getID() + " - " + catchRecord.toString() + " was not imported.");}
                    }
                }
            }
            catch (Exception e) {
                // When the import file cannot be read nothing is merged.
                GeneralUtilities.debugLine("mergeResults","Error: loading import catch file - " + resultsImportXML.getName() + ". " + e.getMessage());
                return new DerbyProcessResult(false,"FAIL. Results have NOT been merged from data import.");
            }

            //create a new list merged array list
            ArrayList<CatchData> newCatchRecords = new ArrayList<CatchData>();

            //loop through the import results, and add any that are not in the current results...
            for (CatchData importCatch : importResults) {
                // List.contains decides presence with CatchData's equals, so what counts as
                // already present follows that method.
                if (!currentResults.contains(importCatch)) {
                    newCatchRecords.add(importCatch);
                }
            }

            // Runs even when newCatchRecords is empty, which still rewrites the file and counts as
            // success.
            DerbyProcessResult dpc = addCatchDatas(newCatchRecords);
            if (dpc.getSuccess()) {result = new DerbyProcessResult(true,"Results have been merged from data import successfully.");}
            else {result = new DerbyProcessResult(false,"FAIL. Results have NOT been merged from data import.");}
        }
        else {
            GeneralUtilities.debugLine("mergeResults", "Error: Derby was not selected prior to data import.");
            result = new DerbyProcessResult(false,"A derby was not selected prior to import.");
        }

        return result;
    }

    /**
     * Has two modes. With importMaster false, the local file stays the base and imported
     * participants not already in memory are appended. With importMaster true, the import becomes
     * the base: local participants missing from it are set aside, the local file is backed up and
     * replaced by a copy of the import, and the set-aside locals are appended. For example, local
     * A, B with import B, C gives B, C, then A. An unreadable import returns early with nothing
     * changed.
     */
    public DerbyProcessResult mergeParticipants(File participantsImportXML, boolean importMaster) {
        DerbyProcessResult result;
        if (currentDerby != null) {
            ArrayList<Participant> importParticipants = new ArrayList<Participant>();

            //load the import file
            try {
                Document doc = XmlUtilities.loadDocument(participantsImportXML,assetManager);

                NodeList children = doc.getDocumentElement().getElementsByTagName("participant");
                for (int i = 0; i < children.getLength(); i++) {
                    Node pn = children.item(i);
                    if (pn.getNodeType() == Node.ELEMENT_NODE) {
                        Element e = (Element) pn;
                        Participant participant = new Participant(e);

                        importParticipants.add(participant);
                    }
                }
            }
            catch (Exception e) {
                GeneralUtilities.debugLine("mergeParticipants","Error: loading import participants file - " + participantsImportXML.getName() + ". " + e.getMessage());
                return new DerbyProcessResult(false,"FAIL. Participants have NOT been merged from data import.");
            }

            //create a new list merged array list
            ArrayList<Participant> newParticipants = new ArrayList<Participant>();

            if (!importMaster) {
                //loop through the import results, and add any that are not in the current results...
                for (Participant importParticipant : importParticipants) {
                    // List.contains uses Participant's equals, so duplicates are judged by that
                    // method.
                    if (!currentParticipants.contains(importParticipant)) {
                        newParticipants.add(importParticipant);
                    }
                }

                DerbyProcessResult dpc = addParticipants(newParticipants);
                if (dpc.getSuccess()) {result = new DerbyProcessResult(true,"Participants have been merged from data import successfully.");}
                else {result = new DerbyProcessResult(false,"FAIL. Participants have NOT been merged from data import.");}
            }
            else {
                //loop through current participants and build a new list of participants to ADD to the imported master...
                for (Participant currentParticipant : currentParticipants) {
                    // Current participants already in the import are left out, since the copied
                    // import file already holds them.
                    if (!importParticipants.contains(currentParticipant)) {
                        newParticipants.add(currentParticipant);
                    }
                }

                //if imported master is TRUE
                //organize Participants.xml local file by backing up existing Participants.xml
                //and replacing with the imported file.
                //then reloading participants, and adding all participants not previously in them...
                try {
                    //get the file paths for the current local copy of the Participants.xml
                    //and a backed up version
                    File currentParticipantsXML = new File(mainActivity.getFilesDir() + File.separator + currentDerby.getDataDirectory() + File.separator + currentDerby.getXMLParticipantsFileName());
                    // The backup name adds .old_ and a current timestamp to the file name, so each
                    // master import keeps its own backup as long as the timestamps differ.
                    File currentParticipantsXMLOld = new File(mainActivity.getFilesDir() + File.separator + currentDerby.getDataDirectory() + File.separator + currentDerby.getXMLParticipantsFileName() + ".old_" + DateTimeUtilities.getCurrentTimeStampString());

                    //make a backup copy of the file first
                    Boolean copied = true;

                    // copied starts true, so when no local file exists yet the backup is skipped
                    // and the import is still copied in. The original is deleted only after its
                    // backup copy succeeds, so a failed backup leaves the local file untouched and
                    // yields FAIL 3.
                    if (currentParticipantsXML.exists()) {
                        copied = FileUtilities.makeCopyOfFile(currentParticipantsXML, currentParticipantsXMLOld);
                        if (copied) {
                            currentParticipantsXML.delete();
                            GeneralUtilities.debugLine("mergeParticipants", "Participants.xml deleted and backed up to " + currentParticipantsXMLOld.getAbsolutePath());
                        }
                    }

                    if (copied) {
                        //then replace the Participants.xml with the compiled master import xml...
                        copied = FileUtilities.makeCopyOfFile(participantsImportXML,currentParticipantsXML);
                        if (copied) {
                            GeneralUtilities.debugLine("mergeParticipants", "Participants.xml was replaced with the imported master file: " + participantsImportXML.getAbsolutePath());
                            // The in-memory list becomes the parsed import, matching the file just
                            // copied; the locals appended next go to the file only.
                            currentParticipants = importParticipants;
                            // addParticipants reloads the freshly copied file and appends the
                            // set-aside local participants to it in one write.
                            DerbyProcessResult dpc = addParticipants(newParticipants);
                            if (dpc.getSuccess()) {result = new DerbyProcessResult(true,"Participants have been merged from data import successfully.");}
                            else {result = new DerbyProcessResult(false,"FAIL 1. Participants have NOT been merged from data import.");}
                        } else {
                            GeneralUtilities.debugLine("mergeParticipants", "Error replacing the Participants.xml with the imported version.");
                            result = new DerbyProcessResult(false,"FAIL 2. Participants have NOT been merged from data import.");
                        }

                    } else {
                        GeneralUtilities.debugLine("mergeParticipants", "Error backing up the Participants.xml file prior to swapping it.");
                        result = new DerbyProcessResult(false,"FAIL 3. Participants have NOT been merged from data import.");
                    }
                } catch (Exception e) {
                    GeneralUtilities.debugLine("mergeParticipants", "Exception caught: " + e.getMessage());
                    result = new DerbyProcessResult(false,"FAIL 4. Participants have NOT been merged from data import.");
                }
            }
        }
        else {
            GeneralUtilities.debugLine("mergeParticipants", "Error: Derby was not selected prior to data import.");
            result = new DerbyProcessResult(false,"An event was not selected prior to import.");
        }

        return result;
    }

    /**
     * Reads participantTeam elements from the import file. With importMaster false, imported teams
     * not already in memory are appended. With importMaster true, current teams absent from the
     * import are collected and passed to addTeams, and the import file itself is not copied.
     * Either result mirrors the outcome of addTeams, and currentTeams is left unchanged.
     */
    public DerbyProcessResult mergeTeams(File teamsImportXML, boolean importMaster) {
        DerbyProcessResult result;

        if (currentDerby != null) {
            ArrayList<Team> importTeams = new ArrayList<Team>();

            //load the import file
            try {
                Document doc = XmlUtilities.loadDocument(teamsImportXML,assetManager);

                NodeList children = doc.getDocumentElement().getElementsByTagName("participantTeam");
                for (int i = 0; i < children.getLength(); i++) {
                    Node pn = children.item(i);
                    if (pn.getNodeType() == Node.ELEMENT_NODE) {
                        Element e = (Element) pn;
                        Team t = new Team(e);
                        importTeams.add(t);
                    }
                }
            }
            catch (Exception e) {
                GeneralUtilities.debugLine("mergeTeams","Error: loading import teams file - " + teamsImportXML.getName() + ". " + e.getMessage());
                return new DerbyProcessResult(false,"FAIL. Teams have NOT been merged from data import.");
            }

            //create a new list merged array list
            ArrayList<Team> newTeams = new ArrayList<Team>();

            if (!importMaster) {
                //loop through the import results, and add any that are not in the current results...
                for (Team importTeam : importTeams) {
                    // Presence is judged by List.contains and so by Team's equals.
                    if (!currentTeams.contains(importTeam)) {
                        newTeams.add(importTeam);
                    }
                }

                DerbyProcessResult dpc = addTeams(newTeams);
                if (dpc.getSuccess()) {result = new DerbyProcessResult(true,"Teams have been merged from data import successfully.");}
                else {result = new DerbyProcessResult(false,"FAIL. Teams have NOT been merged from data import.");}
            }
            else {
                //loop through current results and build a new list of results to ADD to the imported master...
                for (Team currentTeam : currentTeams) {
                    if (!importTeams.contains(currentTeam)) {
                        newTeams.add(currentTeam);
                    }
                }

                DerbyProcessResult dpc = addTeams(newTeams);
                if (dpc.getSuccess()) {result = new DerbyProcessResult(true,"Teams have been merged from data import successfully.");}
                else {result = new DerbyProcessResult(false,"FAIL. Teams have NOT been merged from data import.");}
            }
        }
        else {
            GeneralUtilities.debugLine("mergeTeams", "Error: Derby was not selected prior to data import.");
            result = new DerbyProcessResult(false,"A derby was not selected prior to import.");
        }

        return result;
    }


    /**
     * The path comes from the participant's own directory and file-name methods, each given the
     * current derby's ID, so a derby must be selected. Without one, the NullPointerException is
     * caught and a failure is returned. After the write, the participant is appended to
     * currentParticipants.
     */
    public DerbyProcessResult addParticipant(Participant p) {
        DerbyProcessResult result;

        try {
            File xmlFile = new File(mainActivity.getFilesDir().getAbsolutePath() + File.separator + p.getDataDirectory(currentDerby.getID()) + File.separator + p.getXMLFileName(currentDerby.getID()));
            Document doc = XmlUtilities.loadDocument(xmlFile, assetManager);
            Element root = doc.getDocumentElement();

            // An empty document gets a derbyParticipants root so the element has a parent.
            if (root == null) {
                root = doc.createElement("derbyParticipants");
                doc.appendChild(root);
            }

            Element participantElement = p.getElementFormat(doc);

            // A null element is skipped, but the file is still rewritten and the participant still
            // added to memory.
            if (null != participantElement) {root.appendChild(participantElement);}


            XmlUtilities.write(doc, xmlFile, "derbyParticipants.dtd");
            GeneralUtilities.debugLine("addParticipant","Action: Participant saved locally - " + p.toString());

            currentParticipants.add(p);

            result = new DerbyProcessResult(true, "Participant saved.");
        }
        catch (Exception ex) {
            GeneralUtilities.debugLine("addParticipant","Error: Saving particpant failed - " + ex.getMessage());
            result = new DerbyProcessResult(false,"derbyserver.example has encountered an error saving the participant locally to your computer.  Please try again.");
        }

        return result;
    }

    /**
     * Same steps as addParticipant, using the team's path methods. An empty document gets a
     * derbyParticipants root, and the participants DTD is named on write. The team is appended to
     * currentTeams only after the write succeeds.
     */
    public DerbyProcessResult addTeam(Team t) {
        DerbyProcessResult result;

        try {
            File xmlFile = new File(mainActivity.getFilesDir().getAbsolutePath() + File.separator + t.getDataDirectory(currentDerby.getID()) + File.separator + t.getXMLFileName(currentDerby.getID()));
            Document doc = XmlUtilities.loadDocument(xmlFile, assetManager);
            Element root = doc.getDocumentElement();

            if (root == null) {
                root = doc.createElement("derbyParticipants");
                doc.appendChild(root);
            }

            Element teamElement = t.getElementFormat(doc);

            if (null != teamElement) {root.appendChild(teamElement);}


            XmlUtilities.write(doc, xmlFile, "derbyParticipants.dtd");
            GeneralUtilities.debugLine("addTeam","Action: Team saved locally - " + t.toString());

            currentTeams.add(t);

            result = new DerbyProcessResult(true, "Team saved.");
        }
        catch (Exception ex) {
            GeneralUtilities.debugLine("addTeam","Error: Saving team failed - " + ex.getMessage());
            result = new DerbyProcessResult(false,"derbyserver.example has encountered an error saving the team locally to your computer.  Please try again.");
        }

        return result;
    }

    /**
     * Bulk append to the current derby's participants file, written once at the end. An element
     * that cannot be built is skipped. currentParticipants is not changed, and an empty list still
     * rewrites the file and succeeds.
     */
    public DerbyProcessResult addParticipants(ArrayList<Participant> participants) {
        DerbyProcessResult result;

        try {
            File xmlFile = new File(mainActivity.getFilesDir().getAbsolutePath() + File.separator + currentDerby.getDataDirectory() + File.separator + currentDerby.getXMLParticipantsFileName());
            Document doc = XmlUtilities.loadDocument(xmlFile,assetManager);
            Element root = doc.getDocumentElement();

            if (root == null) {
                root = doc.createElement("derbyParticipants");
                doc.appendChild(root);
            }

            for (Participant p : participants) {
                Element participantElement = p.getElementFormat(doc);
                if (null != participantElement) {root.appendChild(participantElement);}

                GeneralUtilities.debugLine("addParticipants","Action: Participant imported locally - " + p.toString());
            }

            XmlUtilities.write(doc,xmlFile,"derbyParticipants.dtd");

            result = new DerbyProcessResult(true, "Participants saved.");
        }
        catch (Exception ex) {
            GeneralUtilities.debugLine("addParticipants","Error: Saving particpant failed - " + ex.getMessage());
            result = new DerbyProcessResult(false,"derbyserver.example has encountered an error saving the participants locally to your computer.  Please try again.");
        }

        return result;
    }

    /**
     * Bulk team append used by mergeTeams. Elements are built against the loaded document and
     * appended under its root, and the file is written once. Elements that cannot be built are
     * skipped, and currentTeams is not changed.
     */
    public DerbyProcessResult addTeams(ArrayList<Team> teams) {
        DerbyProcessResult result;

        try {
            File xmlFile = new File(mainActivity.getFilesDir().getAbsolutePath() + File.separator + currentDerby.getDataDirectory() + File.separator + currentDerby.getXMLParticipantsFileName());
            Document doc = XmlUtilities.loadDocument(xmlFile,assetManager);
            Element root = doc.getDocumentElement();

            if (root == null) {
                root = doc.createElement("derbyParticipants");
                doc.appendChild(root);
            }

            for (Team t : teams) {
                Element teamElement = t.getElementFormat(doc);
                if (null != teamElement) {root.appendChild(teamElement);}

                GeneralUtilities.debugLine("addTeams","Action: Team imported locally - " + t.toString());
            }

            XmlUtilities.write(doc,xmlFile,"derbyParticipants.dtd");

            result = new DerbyProcessResult(true, "Teams saved.");
        }
        catch (Exception ex) {
            GeneralUtilities.debugLine("addTeams","Error: Saving team failed - " + ex.getMessage());
            result = new DerbyProcessResult(false,"derbyserver.example has encountered an error saving the teams locally to your computer.  Please try again.");
        }

        return result;
    }

    /**
     * Rewrites the stored element for this catch ID from the object's current values, so the
     * caller changes the CatchData first and then calls this. With updateRemoteVersion true, the
     * device online and uploads enabled, the record and its first image are sent again regardless
     * of the uploaded flag. The flag is then set to 1 and the file written a second time. A
     * missing ID gives a failure and no write.
     */
    public DerbyProcessResult updateCatchData(CatchData cd, boolean updateRemoteVersion) {
        DerbyProcessResult result;

        try {
            File xmlFile = new File(mainActivity.getFilesDir().getAbsolutePath() + File.separator + cd.getDataDirectory() + File.separator + cd.getXMLFileName());
            Document doc = XmlUtilities.loadDocument(xmlFile,assetManager);
            Element e = doc.getElementById(cd.getID());
            if (e != null) {
                cd.updateElement(e);
                XmlUtilities.write(doc,xmlFile,"derbyCatch.dtd");
                GeneralUtilities.debugLine("updateCatchData","Action: Catch updated locally - " + cd.toString());

                if (updateRemoteVersion && FDOApplication.getInstance().hasInternetConnection() && mainActivity.checkUploadEnabled()) {
                    uploadCatchData(cd);
                    GeneralUtilities.debugLine("updateCatchData","Action: Attempted to re-add catch remotely - " + cd.toString());

                    if (!cd.getImageFile1().equals("")) {
                        String imageFileName =  mainActivity.getFilesDir().getAbsolutePath() + File.separator + cd.getDataDirectory() + File.separator + cd.getImageFile1();
                        uploadCatchDataImageFile(cd.getDerbyID(), cd.getID(),cd.getImageFile1(),new File(imageFileName));
                    }

                    cd.setUploaded(1);
                    // e is the element already inside doc, so updating it again and rewriting the
                    // file stores the uploaded flag.
                    cd.updateElement(e);
                    XmlUtilities.write(doc, xmlFile, "derbyCatch.dtd");
                    GeneralUtilities.debugLine("updateCatchData","Action: Updated local 'uploaded' status.");
                }
                else {GeneralUtilities.debugLine("updateCatchData",  "Error: No connectivity to upload catch data.");}


                // Reported as success whether or not the remote step ran.
                result = new DerbyProcessResult(true,"Catch record updated.");
            }
            else {
                GeneralUtilities.debugLine("updateCatchData","Error: Catch ID could not be retreived.");
                result = new DerbyProcessResult(false,"An unexpected error has occurred trying to update the catch record.  Your changes have not been saved.");
            }

        }
        catch (Exception ex) {
            GeneralUtilities.debugLine("updateCatchData","Error: Updating catch failed - " + ex.getMessage());
            result = new DerbyProcessResult(false,"derbyserver.example has encountered an error updating the catch locally to your computer.  Please try again.");
        }

        return result;
    }

    /**
     * Finds the participant's element by ID in its file and overwrites it from the object. Only
     * the file is rewritten; currentParticipants is not touched here. A derby must be selected to
     * build the path.
     */
    public DerbyProcessResult updateParticipant(Participant p) {
        DerbyProcessResult result;

        try {
            File xmlFile = new File(mainActivity.getFilesDir().getAbsolutePath() + File.separator + p.getDataDirectory(currentDerby.getID()) + File.separator + p.getXMLFileName(currentDerby.getID()));
            Document doc = XmlUtilities.loadDocument(xmlFile,assetManager);
            Element e = doc.getElementById(p.getID());
            if (e != null) {
                p.updateElement(e);
                XmlUtilities.write(doc,xmlFile,"derbyParticipants.dtd");
                GeneralUtilities.debugLine("updateParticipant","Action: Participant updated locally - " + p.toString());
                result = new DerbyProcessResult(true,"Participant updated.");
            }
            else {
                GeneralUtilities.debugLine("updateParticipant","Error: Participant ID could not be retreived.");
                result = new DerbyProcessResult(false,"An unexpected error has occurred trying to update the participant.  Your changes have not been saved.");
            }
        }
        catch (Exception ex) {
            GeneralUtilities.debugLine("updateParticipant","Error: Updating participant failed - " + ex.getMessage());
            result = new DerbyProcessResult(false,"derbyserver.example has encountered an error updating the participant locally to your computer.  Please try again.");
        }

        return result;
    }

    /**
     * Same pattern as updateParticipant, using the team's path methods and ID. currentTeams is not
     * touched, and a missing ID leaves the file as it was.
     */
    public DerbyProcessResult updateTeam(Team t) {
        DerbyProcessResult result;

        try {
            File xmlFile = new File(mainActivity.getFilesDir().getAbsolutePath() + File.separator + t.getDataDirectory(currentDerby.getID()) + File.separator + t.getXMLFileName(currentDerby.getID()));
            Document doc = XmlUtilities.loadDocument(xmlFile,assetManager);
            Element e = doc.getElementById(t.getID());
            if (e != null) {
                t.updateElement(e);
                XmlUtilities.write(doc,xmlFile,"derbyParticipants.dtd");
                GeneralUtilities.debugLine("updateTeam","Action: Team updated locally - " + t.toString());
                result = new DerbyProcessResult(true,"Team updated.");
            }
            else {
                GeneralUtilities.debugLine("updateTeam","Error: Team ID could not be retreived.");
                result = new DerbyProcessResult(false,"An unexpected error has occurred trying to update the tea,.  Your changes have not been saved.");
            }
        }
        catch (Exception ex) {
            GeneralUtilities.debugLine("updateTeam","Error: Updating team failed - " + ex.getMessage());
            result = new DerbyProcessResult(false,"derbyserver.example has encountered an error updating the team locally to your computer.  Please try again.");
        }

        return result;
    }


    /**
     * Builds an in-memory derby with ID 0 and fixed settings, without writing any file. Its
     * renamed-fields string uses the name=label pairs joined by | that loadFieldSettings parses.
     * The display window matches the event window. If it is selected, missing data files are
     * caught by the queries and give empty lists.
     */
    public static Derby loadDemoDerby() {
        int derbyID = 0;
        String name = "FishingDerbyOnline Test Event";
        GregorianCalendar start = new GregorianCalendar(2017, GregorianCalendar.JANUARY, 1, 5, 0, 0);
        GregorianCalendar end = new GregorianCalendar(2050, GregorianCalendar.DECEMBER, 31, 17, 0, 0);
        String description = "This is the test derby.";
        String derbyType = "EVENT";
        int priv = 0;
        String logoImageFile = "";
        String officialWebsite = "";
        String country = "United States";
        String stateProvince = "Alaska";
        String city = "Ketchikan";
        String area = "";
        int numDerbyDays = 100;
        String scaleUnits = "lbs";
        int useLength = 0;
        String lengthUnits = "inches";
        int maxWeighIns = 1000000;
        int activateSMS = 0;
        int maxSMSRecipients = 0;
        int timeOffsetHours = 0;
        int enable = 1;
        String twnLocationID = "";
        String latitude = "";
        String longitude = "";
        int defaultZoomLevel = 0;
        String derbyPassword = "demo";
        String smsPassword = "sms";
        int timeOffsetMinutes = 0;
        GregorianCalendar lastDownloadDate = new GregorianCalendar();
        double smsOverridePrice = 0.00;
        String defaultCatchRecordImageFile = "";
        GregorianCalendar displayStart = new GregorianCalendar(2017, GregorianCalendar.JANUARY, 1, 5, 0, 0);
        GregorianCalendar displayEnd = new GregorianCalendar(2050, GregorianCalendar.DECEMBER, 31, 17, 0, 0);
        String registrationFormat = "Tickets, pre-registration not required";
        int derbyPackage = 2;
        // The last label ends with a colon, which the CSV header builders strip when they use it
        // as a heading.
        String renamedFields = "membership=IBEW Union Member?|localResident=Permanent AK Lic. Holder?|miscListInput1=Special Membership?:";
        int previousEventID = 0;
        String participantLocationFormat = "City, State/Province (ABBREVIATED)";
        int usePoints = 0;
        double mainEntryFee = 50.00;
        int scaleDecimalPlaces = 2;
        int lengthDecimalPlaces = 2;
        int pointsDecimalPlaces = 2;
        int displayTotalFish = 1;

        ArrayList<String> boatTypes = new ArrayList<>();
        boatTypes.add("16' and Under");
        boatTypes.add("17' and Over");

        ArrayList<String> weighStations = new ArrayList<>();
        weighStations.add("Bar Harbor Boat Ramp");
        weighStations.add("Clover Pass Resort");
        weighStations.add("Knudson Cove Marina");
        weighStations.add("Mountain Point Boat Ramp");

        ArrayList<String> participantStatusValues = new ArrayList<>();
        participantStatusValues.add("Valid Ticket Holder");
        participantStatusValues.add("Non Ticket Holder (0-15yrs)");

        ArrayList<String> miscListInput1Values = new ArrayList<>();
        miscListInput1Values.add("Contractors Local 128");
        miscListInput1Values.add("Yacht Club");

        // Arguments are positional, so their order must match the Derby constructor's parameter
        // list exactly. Many neighbours share int or String types, so a swapped pair would still
        // compile.
        Derby demo = new Derby(
                derbyID,
                name,
                start,
                end,
                description,
                derbyType,
                priv,
                logoImageFile,
                officialWebsite,
                country,
                stateProvince,
                city,
                area,
                numDerbyDays,
                scaleUnits,
                useLength,
                lengthUnits,
                maxWeighIns,
                activateSMS,
                maxSMSRecipients,
                timeOffsetHours,
                enable,
                twnLocationID,
                latitude,
                longitude,
                defaultZoomLevel,
                derbyPassword,
                smsPassword,
                timeOffsetMinutes,
                lastDownloadDate,
                smsOverridePrice,
                defaultCatchRecordImageFile,
                displayStart,
                displayEnd,
                registrationFormat,
                derbyPackage,
                renamedFields,
                previousEventID,
                participantLocationFormat,
                usePoints,
                mainEntryFee,
                scaleDecimalPlaces,
                lengthDecimalPlaces,
                pointsDecimalPlaces,
                displayTotalFish);

        // The choice lists for boat type, weigh station, participant status and the first misc
        // field are not constructor parameters, so they are attached after construction.
        demo.setBoatTypes(boatTypes);
        demo.setWeighStations(weighStations);
        demo.setParticipantStatusValues(participantStatusValues);
        demo.setMiscListInputs1(miscListInput1Values);

        return demo;
    }

    /**
     * Membership is an exact, case-sensitive match of each participant's team string against the
     * team name. With no derby selected, the result is empty.
     */
    public ArrayList<Participant> getTeamMembers(Team t) {
        ArrayList<Participant> members = new ArrayList<Participant>();
        if (getCurrentDerby() != null) {
            for (Participant p : getCurrentParticipants()) {
                if (p.getTeam().equals(t.getName())) {
                    members.add(p);
                }
            }
        }
        return members;
    }

    /**
     * Distinct team strings of the given participants, sorted alphabetically. An empty team string
     * is kept and sorts first.
     */
    private ArrayList<String> getParticipantTeamNames(ArrayList<Participant> participants) {
        ArrayList<String> pTeams = new ArrayList<>();
        for (Participant p : participants) {
            if (!pTeams.contains(p.getTeam())) {pTeams.add(p.getTeam());}
        }
        Collections.sort(pTeams);
        return pTeams;
    }

    /**
     * With no derby, the fixed heading list is returned. Otherwise each renamable column takes the
     * field's display text, upper-cased with every colon removed; for example, a label "Boat
     * Class:" becomes BOAT CLASS. Both branches give the same 22 columns in the same order.
     * loadFieldSettings never stores sessionCatchDataGender or sessionCatchDataMiscListInput2, so
     * those two headings always stay GENDER and MISC 2.
     */
    public String getParticipantCSVHeaderLine() {
        String colHeadings;
        if (currentDerby == null) {colHeadings = "TICKET NUMBER,NAME,GENDER,AGE,TEAM,STATUS,ADDRESS,CITY,STATE/PROVINCE,COUNTRY,ZIP/POSTAL CODE,HOME PHONE,MOBILE PHONE,EMAIL,LICENSE NUMBER,MEMBERSHIP,LOCAL RESIDENT,REGISTRATION DATE,MISC FIELD 1,MISC FIELD 2,BOAT TYPE,MAIN ENTRY FEE";}
        else {
            String ticketNumber = "TICKET NUMBER";
            // The ticket heading follows the label that a derbyTicketNumber rename entry sets.
            FieldSetting ticketNumberSetting = getFieldSetting("sessionCatchDataDerbyTicketNumber");
            if (ticketNumberSetting != null) {ticketNumber = ticketNumberSetting.getDisplayText().toUpperCase().replaceAll(":","");}

            String name = "NAME";
            FieldSetting nameSetting = getFieldSetting("sessionCatchDataFisherman");
            if (nameSetting != null) {name = nameSetting.getDisplayText().toUpperCase().replaceAll(":","");}

            String gender = "GENDER";
            FieldSetting genderSetting = getFieldSetting("sessionCatchDataGender");
            if (genderSetting != null) {gender = genderSetting.getDisplayText().toUpperCase().replaceAll(":","");}

            String age = "AGE";
            FieldSetting ageSetting = getFieldSetting("sessionCatchDataAge");
            if (ageSetting != null) {age = ageSetting.getDisplayText().toUpperCase().replaceAll(":","");}

            String team = "TEAM";
            FieldSetting teamSetting = getFieldSetting("sessionCatchDataTeam");
            if (teamSetting != null) {team = teamSetting.getDisplayText().toUpperCase().replaceAll(":","");}

            String status = "STATUS";
            FieldSetting statusSetting = getFieldSetting("sessionCatchDataParticipantStatus");
            if (statusSetting != null) {status = statusSetting.getDisplayText().toUpperCase().replaceAll(":","");}

            // Address through email have no field settings and always use these fixed headings.
            String address = "ADDRESS";
            String city = "CITY";
            String stateProvince = "STATE/PROVINCE";
            String country = "COUNTRY";
            String zipPostalCode = "ZIP/POSTAL CODE";
            String homePhone = "HOME PHONE";
            String mobilePhone = "MOBILE PHONE";
            String email = "EMAIL";

            String membership = "MEMBERSHIP";
            FieldSetting membershipSetting = getFieldSetting("sessionCatchDataMembership");
            if (membershipSetting != null) {membership = membershipSetting.getDisplayText().toUpperCase().replaceAll(":","");}

            String licenseNumber = "LICENSE NUMBER";
            FieldSetting licenseNumberSetting = getFieldSetting("sessionCatchDataLicenseNumber");
            if (licenseNumberSetting != null) {licenseNumber = licenseNumberSetting.getDisplayText().toUpperCase().replaceAll(":","");}

            String localResident = "LOCAL RESIDENT";
            FieldSetting localResidentSetting = getFieldSetting("sessionCatchDataLocalResident");
            if (localResidentSetting != null) {localResident = localResidentSetting.getDisplayText().toUpperCase().replaceAll(":","");}

            // Registration date and, below, main entry fee are fixed headings as well.
            String registrationDate = "REGISTRATION DATE";

            String miscListInput1 = "MISC 1";
            FieldSetting miscListInput1Setting = getFieldSetting("sessionCatchDataMiscListInput1");
            if (miscListInput1Setting != null) {miscListInput1 = miscListInput1Setting.getDisplayText().toUpperCase().replaceAll(":","");}

            String miscListInput2 = "MISC 2";
            FieldSetting miscListInput2Setting = getFieldSetting("sessionCatchDataMiscListInput2");
            if (miscListInput2Setting != null) {miscListInput2 = miscListInput2Setting.getDisplayText().toUpperCase().replaceAll(":","");}

            String boatType = "BOAT TYPE";
            FieldSetting boatTypeSetting = getFieldSetting("sessionCatchDataBoatType");
            if (boatTypeSetting != null) {boatType = boatTypeSetting.getDisplayText().toUpperCase().replaceAll(":","");}

            String mainEntryFee = "MAIN ENTRY FEE";

            colHeadings = ticketNumber + "," + name + "," + gender + "," + age + "," + team + "," + status + "," + address + "," + city + "," + stateProvince + "," + country + "," + zipPostalCode + "," + homePhone + "," + mobilePhone + "," + email + "," + licenseNumber + "," + membership + "," + localResident + "," + registrationDate + "," + miscListInput1 + "," + miscListInput2 + "," + boatType + "," + mainEntryFee;
            if (colHeadings.endsWith(",")) {colHeadings = colHeadings.substring(0,colHeadings.length()-1);}
        }
        return colHeadings;
    }

    /**
     * Nine columns. Only the ticket number and team headings follow the derby's field labels, with
     * the same upper-casing and colon stripping as the other header builders.
     */
    public String getParticipantPaymentCSVHeaderLine() {
        String s;

        if (currentDerby == null) {
            s = "PAYMENT DATE,PARTICIPANT NAME,PARTICIPANT TICKET,PARTICIPANT TEAM,CATEGORY,DESCRIPTION,AMOUNT,PAYMENT METHOD,PRIZE CATEGORY NAME";
        } else {
            String paymentDate = "PAYMENT DATE";
            String participantName = "PARTICIPANT NAME";
            String participantTicketNumber = "TICKET NUMBER";
            FieldSetting ticketNumberSetting = getFieldSetting("sessionCatchDataDerbyTicketNumber");
            if (ticketNumberSetting != null) {
                participantTicketNumber = ticketNumberSetting.getDisplayText().toUpperCase().replaceAll(":", "");
            }
            String participantTeam = "TEAM";
            FieldSetting teamSetting = getFieldSetting("sessionCatchDataTeam");
            if (teamSetting != null) {
                participantTeam = teamSetting.getDisplayText().toUpperCase().replaceAll(":", "");
            }
            String category = "CATEGORY";
            String description = "DESCRIPTION";
            String amount = "AMOUNT";
            String paymentMethod = "PAYMENT METHOD";
            String categoryName = "PRIZE CATEGORY NAME";

            s = paymentDate + "," + participantName + "," + participantTicketNumber + "," + participantTeam + "," + category + "," + description + ","
                    + amount + "," + paymentMethod + "," + categoryName;
        }

        return s;
    }

    /**
     * Both branches give 27 columns. The weight label is read once and expanded into three columns
     * by suffix: a label "Weight:" yields WEIGHT (lbs), WEIGHT (lbs/oz) and WEIGHT (kg).
     * loadFieldSettings never stores the date or gender keys, so those headings stay DATE and
     * GENDER.
     */
    public String getCatchDataCSVHeaderLine() {
        String s;

        if (currentDerby == null) {s = "DATE,WEIGHT (lbs),WEIGHT (lbs/oz),WEIGHT (kg),LENGTH,POINTS,SPECIES,TICKET NUMBER,PARTICIPANT,FIRSTNAME,LASTNAME,PARTICIPANT LOCATION,PARTICIPANT STATUS,LOCATION,DEPTH,LURE,CHARTER/SKIPPER,GENDER,AGE,TEAM,GIRTH,BOAT TYPE,LOCAL RESIDENT,MEMBERSHIP,WEIGH STATION,LICENSE NUMBER,MISC 1";}
        else {
            String date = "DATE";
            FieldSetting dateSetting = getFieldSetting("sessionCatchDataDate");
            if (dateSetting != null) {date = dateSetting.getDisplayText().toUpperCase().replaceAll(":","");}

            String weight = "WEIGHT";
            FieldSetting weightSetting = getFieldSetting("sessionCatchDataWeight");
            if (weightSetting != null) {weight = weightSetting.getDisplayText().toUpperCase().replaceAll(":","");}
            // The suffixes are appended after upper-casing, so the unit text keeps its lower case.
            String weightLBS = weight + " (lbs)";
            String weightLBSOZ = weight + " (lbs/oz)";
            String weightKG = weight + " (kg)";

            String length = "LENGTH";
            FieldSetting lengthSetting = getFieldSetting("sessionCatchDataLength");
            if (lengthSetting != null) {length = lengthSetting.getDisplayText().toUpperCase().replaceAll(":","");}

            String points = "POINTS";
            FieldSetting pointsSetting = getFieldSetting("sessionCatchDataPoints");
            if (pointsSetting != null) {points = pointsSetting.getDisplayText().toUpperCase().replaceAll(":","");}

            String species = "SPECIES";
            FieldSetting speciesSetting = getFieldSetting("sessionCatchDataSpecies");
            if (speciesSetting != null) {species = speciesSetting.getDisplayText().toUpperCase().replaceAll(":","");}

            String ticketNumber = "TICKET NUMBER";
            FieldSetting ticketNumberSetting = getFieldSetting("sessionCatchDataDerbyTicketNumber");
            if (ticketNumberSetting != null) {ticketNumber = ticketNumberSetting.getDisplayText().toUpperCase().replaceAll(":","");}

            String participant = "PARTICIPANT";
            FieldSetting participantNameSetting = getFieldSetting("sessionCatchDataFisherman");
            if (participantNameSetting != null) {participant = participantNameSetting.getDisplayText().toUpperCase().replaceAll(":","");}

            String participantLocation = "PARTICIPANT LOCATION";
            FieldSetting participantLocationSetting = getFieldSetting("sessionCatchDataParticipantLocation");
            if (participantLocationSetting != null) {participantLocation = participantLocationSetting.getDisplayText().toUpperCase().replaceAll(":","");}

            String participantStatus = "PARTICIPANT STATUS";
            FieldSetting participantStatusSetting = getFieldSetting("sessionCatchDataParticipantStatus");
            if (participantStatusSetting != null) {participantStatus = participantStatusSetting.getDisplayText().toUpperCase().replaceAll(":","");}

            String location = "LOCATION";
            FieldSetting locationSetting = getFieldSetting("sessionCatchDataLocation");
            if (locationSetting != null) {location = locationSetting.getDisplayText().toUpperCase().replaceAll(":","");}

            // Depth has no field setting, so its heading is always DEPTH.
            String depth = "DEPTH";

            String lure = "LURE";
            FieldSetting lureSetting = getFieldSetting("sessionCatchDataLure");
            if (lureSetting != null) {lure = lureSetting.getDisplayText().toUpperCase().replaceAll(":","");}

            String charter = "CHARTER/SKIPPER";
            FieldSetting charterSetting = getFieldSetting("sessionCatchDataCharter");
            if (charterSetting != null) {charter = charterSetting.getDisplayText().toUpperCase().replaceAll(":","");}

            String gender = "GENDER";
            FieldSetting genderSetting = getFieldSetting("sessionCatchDataGender");
            if (genderSetting != null) {gender = genderSetting.getDisplayText().toUpperCase().replaceAll(":","");}

            String age = "AGE";
            FieldSetting ageSetting = getFieldSetting("sessionCatchDataAge");
            if (ageSetting != null) {age = ageSetting.getDisplayText().toUpperCase().replaceAll(":","");}

            String team = "TEAM";
            FieldSetting teamSetting = getFieldSetting("sessionCatchDataTeam");
            if (teamSetting != null) {team = teamSetting.getDisplayText().toUpperCase().replaceAll(":","");}

            String girth = "GIRTH";
            FieldSetting girthSetting = getFieldSetting("sessionCatchDataGirth");
            if (girthSetting != null) {girth = girthSetting.getDisplayText().toUpperCase().replaceAll(":","");}

            String boatType = "BOAT TYPE";
            FieldSetting boatTypeSetting = getFieldSetting("sessionCatchDataBoatType");
            if (boatTypeSetting != null) {boatType = boatTypeSetting.getDisplayText().toUpperCase().replaceAll(":","");}

            String localResident = "LOCAL RESIDENT";
            FieldSetting localResidentSetting = getFieldSetting("sessionCatchDataLocalResident");
            if (localResidentSetting != null) {localResident = localResidentSetting.getDisplayText().toUpperCase().replaceAll(":","");}

            String membership = "MEMBERSHIP";
            FieldSetting membershipSetting = getFieldSetting("sessionCatchDataMembership");
            if (membershipSetting != null) {membership = membershipSetting.getDisplayText().toUpperCase().replaceAll(":","");}

            String weighStation = "WEIGH STATION";
            FieldSetting weighStationSetting = getFieldSetting("sessionCatchDataWeighStation");
            if (weighStationSetting != null) {weighStation = weighStationSetting.getDisplayText().toUpperCase().replaceAll(":","");}

            String licenseNumber = "LICENSE NUMBER";
            FieldSetting licenseNumberSetting = getFieldSetting("sessionCatchDataLicenseNumber");
            if (licenseNumberSetting != null) {licenseNumber = licenseNumberSetting.getDisplayText().toUpperCase().replaceAll(":","");}

            // Only the first misc field appears among the catch headings.
            String miscListInput1 = "MISC 1";
            FieldSetting miscListInput1Setting = getFieldSetting("sessionCatchDataMiscListInput1");
            if (miscListInput1Setting != null) {miscListInput1 = miscListInput1Setting.getDisplayText().toUpperCase().replaceAll(":","");}

            // FIRSTNAME and LASTNAME are a fixed pair inserted between the participant and
            // participant-location headings.
            s = date + "," + weightLBS + "," + weightLBSOZ + "," + weightKG + "," + length + "," + points + "," + species + "," +
                    ticketNumber + "," + participant + "," + "FIRSTNAME,LASTNAME," + participantLocation + "," +
                    participantStatus + "," + location + "," + depth + "," + lure + "," + charter + "," + gender + ","
                    + age + "," + team + "," + girth + "," + boatType + "," + localResident + "," + membership + ","
                    + weighStation + "," + licenseNumber + "," + miscListInput1;
        }

        return s;
    }

    /**
     * The settings of an earlier derby are cleared first, so only this derby's renames apply.
     */
    private void loadFieldSettings(Derby derby) {
        // Renames are applied before the defaults, so a renamed label survives the containsKey
        // checks below.
        fieldSettings.clear();
        //first load from actual fields in derby definition...
        String renamedFields = derby.getRenamedFields();
        // With no renamed fields, every key gets its default from the section below.
        if (!renamedFields.equals("")) {
            try {
                // The bar is escaped because split takes a regex, in which a bare | means
                // alternation. For example, "lure=Bait|species=Fish Type" gives two pairs, setting
                // the Lure label to Bait and the Species label to Fish Type.
                String[] split = renamedFields.split("\\|");

                // A string without | comes back as one element and is split directly; the result
                // matches what the loop would do for that element.
                if (split.length <= 1) {
                    String[] nameValue = renamedFields.split("=");
                    String field = nameValue[0];
                    // A pair with no = or nothing after it, such as "species=", splits into one
                    // element and throws here. The catch then ends parsing, so earlier pairs stay
                    // applied and later ones are dropped. With extra = signs only the text between
                    // the first two is kept, so "lure=a=b" gives the label a.
                    String value = nameValue[1];
                    addRenamedField(field, value);
                } else {
                    for (String nameValueString : split) {
                        String[] nameValue = nameValueString.split("=");
                        String field = nameValue[0];
                        String value = nameValue[1];
                        addRenamedField(field, value);
                    }
                }
            } catch (Exception e) {
                GeneralUtilities.debugLine("loadFieldNames", "Error parsing renamed derby fields: " + e.getMessage());
            }
        }

        //any missing, load from defaults...
        if (!fieldSettings.containsKey("sessionCatchDataSpecies")) {
            // Defaults fill every key that no rename set, using string-resource labels and a fixed
            // REQUIRED or OPTIONAL flag per field.
            fieldSettings.put("sessionCatchDataSpecies", new FieldSetting("sessionCatchDataSpecies","REQUIRED",
                    mainActivity.getResources().getString(R.string.Species_label),"TEXT"));
        }

        // Weight, ounces, length, girth, points, age, team, weigh station and participant location
        // have no entry in addRenamedField, so they always get their resource labels.
        if (!fieldSettings.containsKey("sessionCatchDataWeight")) {
            fieldSettings.put("sessionCatchDataWeight", new FieldSetting("sessionCatchDataWeight","REQUIRED",
                    mainActivity.getResources().getString(R.string.Weight_label),"TEXT"));
        }

        if (!fieldSettings.containsKey("sessionCatchDataOunces")) {
            fieldSettings.put("sessionCatchDataOunces", new FieldSetting("sessionCatchDataOunces","OPTIONAL",
                    mainActivity.getResources().getString(R.string.Ounces_label),"TEXT"));
        }
        if (!fieldSettings.containsKey("sessionCatchDataLength")) {
            fieldSettings.put("sessionCatchDataLength", new FieldSetting("sessionCatchDataLength","OPTIONAL",
                    mainActivity.getResources().getString(R.string.Length_label),"TEXT"));
        }
        if (!fieldSettings.containsKey("sessionCatchDataGirth")) {
            fieldSettings.put("sessionCatchDataGirth", new FieldSetting("sessionCatchDataGirth","OPTIONAL",
                    mainActivity.getResources().getString(R.string.Girth_label),"TEXT"));
        }
        if (!fieldSettings.containsKey("sessionCatchDataPoints")) {
            fieldSettings.put("sessionCatchDataPoints", new FieldSetting("sessionCatchDataPoints","OPTIONAL",
                    mainActivity.getResources().getString(R.string.Points_label),"TEXT"));
        }
        if (!fieldSettings.containsKey("sessionCatchDataMembership")) {
            fieldSettings.put("sessionCatchDataMembership", new FieldSetting("sessionCatchDataMembership","REQUIRED",
                    mainActivity.getResources().getString(R.string.Membership_label),"TEXT"));
        }

        if (!fieldSettings.containsKey("sessionCatchDataLicenseNumber")) {
            fieldSettings.put("sessionCatchDataLicenseNumber", new FieldSetting("sessionCatchDataLicenseNumber","REQUIRED",
                    mainActivity.getResources().getString(R.string.LicenseNumber_label),"TEXT"));
        }
        if (!fieldSettings.containsKey("sessionCatchDataLocalResident")) {
            fieldSettings.put("sessionCatchDataLocalResident", new FieldSetting("sessionCatchDataLocalResident","REQUIRED",
                    mainActivity.getResources().getString(R.string.LocalResident_label),"TEXT"));
        }
        if (!fieldSettings.containsKey("sessionCatchDataBoatType")) {
            fieldSettings.put("sessionCatchDataBoatType", new FieldSetting("sessionCatchDataBoatType","REQUIRED",
                    mainActivity.getResources().getString(R.string.BoatType_label),"TEXT"));
        }
        if (!fieldSettings.containsKey("sessionCatchDataFisherman")) {
            fieldSettings.put("sessionCatchDataFisherman", new FieldSetting("sessionCatchDataFisherman","REQUIRED",
                    mainActivity.getResources().getString(R.string.Fisherman_label),"TEXT"));
        }
        if (!fieldSettings.containsKey("sessionCatchDataDerbyTicketNumber")) {
            fieldSettings.put("sessionCatchDataDerbyTicketNumber", new FieldSetting("sessionCatchDataDerbyTicketNumber","REQUIRED",
                    mainActivity.getResources().getString(R.string.TicketNumber_label),"TEXT"));
        }
        if (!fieldSettings.containsKey("sessionCatchDataParticipantStatus")) {
            fieldSettings.put("sessionCatchDataParticipantStatus", new FieldSetting("sessionCatchDataParticipantStatus","REQUIRED",
                    mainActivity.getResources().getString(R.string.ParticipantStatus_label),"TEXT"));
        }
        if (!fieldSettings.containsKey("sessionCatchDataMiscListInput1")) {
            fieldSettings.put("sessionCatchDataMiscListInput1", new FieldSetting("sessionCatchDataMiscListInput1","OPTIONAL",
                    mainActivity.getResources().getString(R.string.MiscListInput1_label),"TEXT"));
        }
        if (!fieldSettings.containsKey("sessionCatchDataCharter")) {
            fieldSettings.put("sessionCatchDataCharter", new FieldSetting("sessionCatchDataCharter","OPTIONAL",
                    mainActivity.getResources().getString(R.string.Charter_label),"TEXT"));
        }
        if (!fieldSettings.containsKey("sessionCatchDataLocation")) {
            fieldSettings.put("sessionCatchDataLocation", new FieldSetting("sessionCatchDataLocation","OPTIONAL",
                    mainActivity.getResources().getString(R.string.Location_label),"TEXT"));
        }
        if (!fieldSettings.containsKey("sessionCatchDataLure")) {
            fieldSettings.put("sessionCatchDataLure", new FieldSetting("sessionCatchDataLure","OPTIONAL",
                    mainActivity.getResources().getString(R.string.Lure_label),"TEXT"));
        }
        if (!fieldSettings.containsKey("sessionCatchDataAge")) {
            fieldSettings.put("sessionCatchDataAge", new FieldSetting("sessionCatchDataAge","OPTIONAL",
                    mainActivity.getResources().getString(R.string.Age_label),"TEXT"));
        }
        if (!fieldSettings.containsKey("sessionCatchDataTeam")) {
            fieldSettings.put("sessionCatchDataTeam", new FieldSetting("sessionCatchDataTeam","OPTIONAL",
                    mainActivity.getResources().getString(R.string.Team_label),"TEXT"));
        }
        if (!fieldSettings.containsKey("sessionCatchDataWeighStation")) {
            fieldSettings.put("sessionCatchDataWeighStation", new FieldSetting("sessionCatchDataWeighStation","REQUIRED",
                    mainActivity.getResources().getString(R.string.WeighStation_label),"TEXT"));
        }
        // After this last default the map holds exactly 21 keys, since every rename writes one of
        // the keys defaulted here.
        if (!fieldSettings.containsKey("sessionCatchDataParticipantLocation")) {
            fieldSettings.put("sessionCatchDataParticipantLocation", new FieldSetting("sessionCatchDataParticipantLocation","OPTIONAL",
                    mainActivity.getResources().getString(R.string.ParticipantLocation_label),"TEXT"));
        }
    }

    /**
     * Maps a short field name, compared ignoring case, to its sessionCatchData key and overwrites
     * that entry, so BoatType=Vessel and boattype=Vessel set the same label. A later pair for the
     * same field wins over an earlier one. Each field's REQUIRED or OPTIONAL flag here matches its
     * default in loadFieldSettings. Unrecognised names are ignored without a log line.
     */
    private void addRenamedField(String fieldName, String value) {
        if (fieldName.equalsIgnoreCase("species")) {
            fieldSettings.put("sessionCatchDataSpecies", new FieldSetting("sessionCatchDataSpecies","REQUIRED",value,"TEXT"));
        }
        else if (fieldName.equalsIgnoreCase("membership")) {
            fieldSettings.put("sessionCatchDataMembership", new FieldSetting("sessionCatchDataMembership","REQUIRED",value,"TEXT"));
        }
        else if (fieldName.equalsIgnoreCase("licenseNumber")) {
            fieldSettings.put("sessionCatchDataLicenseNumber", new FieldSetting("sessionCatchDataLicenseNumber","REQUIRED",value,"TEXT"));
        }
        else if (fieldName.equalsIgnoreCase("localResident")) {
            fieldSettings.put("sessionCatchDataLocalResident", new FieldSetting("sessionCatchDataLocalResident","REQUIRED",value,"TEXT"));
        }
        else if (fieldName.equalsIgnoreCase("charter")) {
            fieldSettings.put("sessionCatchDataCharter", new FieldSetting("sessionCatchDataCharter","OPTIONAL",value,"TEXT"));
        }
        else if (fieldName.equalsIgnoreCase("boatType")) {
            fieldSettings.put("sessionCatchDataBoatType", new FieldSetting("sessionCatchDataBoatType","REQUIRED",value,"TEXT"));
        }
        else if (fieldName.equalsIgnoreCase("location")) {
            fieldSettings.put("sessionCatchDataLocation", new FieldSetting("sessionCatchDataLocation","OPTIONAL",value,"TEXT"));
        }
        else if (fieldName.equalsIgnoreCase("lure")) {
            fieldSettings.put("sessionCatchDataLure", new FieldSetting("sessionCatchDataLure","OPTIONAL",value,"TEXT"));
        }
        else if (fieldName.equalsIgnoreCase("fisherman")) {
            fieldSettings.put("sessionCatchDataFisherman", new FieldSetting("sessionCatchDataFisherman","REQUIRED",value,"TEXT"));
        }
        else if (fieldName.equalsIgnoreCase("derbyTicketNumber")) {
            fieldSettings.put("sessionCatchDataDerbyTicketNumber", new FieldSetting("sessionCatchDataDerbyTicketNumber","REQUIRED",value,"TEXT"));
        }
        else if (fieldName.equalsIgnoreCase("participantStatus")) {
            fieldSettings.put("sessionCatchDataParticipantStatus", new FieldSetting("sessionCatchDataParticipantStatus","REQUIRED",value,"TEXT"));
        }
        else if (fieldName.equalsIgnoreCase("miscListInput1")) {
            fieldSettings.put("sessionCatchDataMiscListInput1", new FieldSetting("sessionCatchDataMiscListInput1","OPTIONAL",value,"TEXT"));
        }
    }

    /**
     * Returns null for any key not loaded, including every key before a derby is selected. The
     * header builders treat null as a signal to keep their built-in heading.
     */
    public FieldSetting getFieldSetting(String key) {
        return fieldSettings.get(key);
    }

    /**
     * With derby species C, A and a built-in list X, Y, the result is A, C, blank, dashes, blank,
     * X, Y. The three inserts at index 0 run in reverse so they end in that order, and addAll at 0
     * then puts the sorted derby species ahead of them. With no derby species, only the built-in
     * list is returned, without the separator. The derby's own list is sorted in place.
     */
    private ArrayList<String> buildSpeciesList() {
        if (currentDerby != null) {
            // The array is copied into a new ArrayList because Arrays.asList is fixed-size and the
            // inserts below would throw on it.
            List<String> specList = new ArrayList<String>(Arrays.asList(Constants.SPECIESLISTBACKUP));

            ArrayList<String> derbySpecies = currentDerby.getSpecies();
            if (derbySpecies.size() > 0) {
                Collections.sort(derbySpecies);
                specList.add(0, "");
                specList.add(0, "----------");
                specList.add(0, "");
                specList.addAll(0, derbySpecies);
            }

            return new ArrayList<>(specList);
        }
        else {return new ArrayList<>();}
    }

    /**
     * Sends every catch field as a URL-encoded form to the DMTUploadCatchData endpoint. Numbers
     * are turned into strings by concatenation, and the record's ID is sent as remoteUUID. The
     * call is queued on the shared client and this method returns at once. The callbacks run later
     * on an OkHttp thread and only write log lines, so neither the caller nor the stored uploaded
     * flag learns whether the server accepted the record.
     */
    private void uploadCatchData(CatchData cd) {
        if (FDOApplication.getInstance().hasInternetConnection() && mainActivity.checkUploadEnabled()) {
            try {

                RequestBody formBody = new FormBody.Builder()
                        .add("dstNum", cd.getDSTNum())
                        .add("catchDate", DateTimeUtilities.getSQLDateTimeFormat(cd.getCatchDate()))
                        .add("species", cd.getSpecies())
                        .add("weight", "" + cd.getWeight())
                        .add("email", cd.getEmail())
                        .add("fisherman", cd.getFisherman())
                        .add("location", cd.getLocation())
                        .add("depth", "" + cd.getDepth())
                        .add("lure", cd.getLure())
                        .add("imageFile1", cd.getImageFile1())
                        .add("imageFile2", cd.getImageFile2())
                        .add("imageFile3", cd.getImageFile3())
                        .add("notificationSent", "" + cd.getNotificationSent())
                        .add("derbyID", "" + cd.getDerbyID())
                        .add("userName", cd.getUserName())
                        .add("views", "" + cd.getViews())
                        .add("story", cd.getStory())
                        .add("publiclyViewable", "" + cd.getPubliclyViewable())
                        .add("derbyTicketNumber", cd.getDerbyTicketNumber())
                        .add("verified", "" + cd.getVerified())
                        .add("ownerKey", cd.getOwnerKey())
                        .add("charter", cd.getCharter())
                        .add("length", "" + cd.getLength())
                        .add("fishermanGender", cd.getFishermanGender())
                        .add("fishermanAge", "" + cd.getFishermanAge())
                        .add("remoteUUID", cd.getID())
                        .add("team", cd.getTeam())
                        .add("girth", "" + cd.getGirth())
                        .add("boatType", cd.getBoatType())
                        .add("localResident", cd.getLocalResident())
                        .add("alive", "" + cd.getAlive())
                        .add("membership", cd.getMembership())
                        .add("weighStationName", cd.getWeighStationName())
                        .add("licenseNumber", cd.getLicenseNumber())
                        .add("participantLocation", cd.getParticipantLocation())
                        .add("points", "" + cd.getPoints())
                        .add("twts", cd.getTWTs())
                        .add("participantStatus", cd.getParticipantStatus())
                        .add("assignedPrizeCategoryID", "" + cd.getAssignedPrizeCategoryID())
                        .add("disqualified", "" + cd.getDisqualified())
                        .add("miscListInput1", cd.getMiscListInput1())
                        .build();

                // The endpoint path is appended to the base address that
                // FDOApplication.getServerAddress returns.
                Request request = new Request.Builder()
                        .url(FDOApplication.getInstance().getServerAddress("https://www.derbyserver.example") + "/DMTUploadCatchData")
                        .post(formBody)
                        .build();

                // enqueue hands the call to the client's dispatcher and returns immediately.
                // Exactly one of onFailure or onResponse runs later, on a background thread.
                httpClient.newCall(request).enqueue(new Callback() {
                    // onFailure covers network errors, timeouts and cancellation. HTTP error codes
                    // arrive in onResponse instead.
                    @Override
                    public void onFailure(Call call, IOException e) {GeneralUtilities.debugLine("uploadCatchData", "onFailure: " + e.getMessage()); }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A non-2xx response is only logged; the headers and body are logged
                        // either way.
                        if (!response.isSuccessful()) {GeneralUtilities.debugLine("uploadCatchData", "Unsuccessful: " + response.message());}

                        Headers responseHeaders = response.headers();
                        for (int i = 0, size = responseHeaders.size(); i < size; i++) {GeneralUtilities.debugLine("uploadCatchData", responseHeaders.name(i) + ": " +responseHeaders.value(i));}
                        // string() reads the whole body and closes the response, which releases
                        // the connection back to the client.
                        GeneralUtilities.debugLine("uploadCatchData", "SUCCESSS: " + response.body().string());
                    }
                });

                // Logged when the call is queued, before any answer arrives.
                GeneralUtilities.debugLine("uploadCatchData", "Initiated call to server");

            }
            catch (Exception e) {GeneralUtilities.debugLine("uploadCatchData", "Exception caught: " + e.getMessage());}
        }
        else {GeneralUtilities.debugLine("uploadCatchData", "No connectivity.  Check internet and upload enabled in settings...");}
    }

    /**
     * Posts the image as multipart form data to the DMTFileUpload endpoint. The request carries
     * the derby ID, the file name as its own field, and the file itself as a part typed image/jpg
     * under that name. Like the data upload, it is queued, returns immediately and reports only
     * through log lines.
     */
    private void uploadCatchDataImageFile(int derbyID, String catchID, String fileName, File imageFile) {
        if (FDOApplication.getInstance().hasInternetConnection() && mainActivity.checkUploadEnabled()) {
            try {
                RequestBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("derbyID", derbyID + "")
                        .addFormDataPart("fileName", fileName)
                        .addFormDataPart("file",fileName,RequestBody.create(mediaTypeJPG, imageFile))
                        .build();

                Request request = new Request.Builder()
                        .url(FDOApplication.getInstance().getServerAddress("https://www.derbyserver.example") + "/DMTFileUpload")
                        .post(requestBody)
                        .build();

                // Queued on the same client as the data upload; which of the two requests the
                // server receives first is not fixed.
                httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {GeneralUtilities.debugLine("uploadCDIFile", "onFailure: " + e.getMessage()); }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Status failures are logged, and the headers and body are still read
                        // below.
                        if (!response.isSuccessful()) {GeneralUtilities.debugLine("uploadCDIFile", "Unsuccessful: " + response.message());}

                        Headers responseHeaders = response.headers();
                        for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                            GeneralUtilities.debugLine("uploadCDIFile", responseHeaders.name(i) + ": " +responseHeaders.value(i));
                        }

                        // Consuming the body with string() also closes the response so the
                        // connection can be reused.
                        GeneralUtilities.debugLine("uploadCDIFile", "SUCCESSS: " + response.body().string());
                    }
                });

                GeneralUtilities.debugLine("uploadCDIFile", "Initiated call to server");

            }
            catch (Exception e) {GeneralUtilities.debugLine("uploadCDIFile", "Exception caught: " + e.getMessage());}
        }
        else {GeneralUtilities.debugLine("uploadCDIFile", "No connectivity.  Check internet and upload enabled in settings...");}
    }
}
