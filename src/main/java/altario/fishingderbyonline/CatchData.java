/*
 * Holds one derby catch record and moves it between three forms: Java fields, a catchRecord DOM
 * element, and display or export text. A record is built from constructor arguments, from defaults
 * plus sample values, or by reading the child elements of a catchRecord element. getElementFormat
 * writes 43 named child elements, and each of those names is read back by the Element constructor.
 * updateElement rewrites those elements in place and appends any that are absent. Callers set
 * units, unitPrecision and the hidden category targets after construction; the formatting methods
 * use them to turn pounds into kilograms or pounds and ounces, and inches into centimetres. Other
 * CatchData objects can be attached to give totals of points, length, weight and species across
 * several catches.
 */
package altario.fishingderbyonline;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

	/**
	 * Identity is the id string alone. equals and hashCode ignore every other field, so two
	 * records with the same id act as one key in a set or map even when their weights or dates
	 * differ.
	 */
	public class CatchData {

		//indexes
		private String id;
		/**
		 * The long constructor copies this from id, the short constructor takes it as an argument,
		 * and setDefaults leaves it "". Neither getElementFormat nor updateElement writes it, and
		 * the XML constructor does not read it.
		 */
		private String remoteUUID;
		
		//derby catch data fields
		private GregorianCalendar catchDate;
		private String species;
		/**
		 * Held in pounds. The kg and lbs / ounces forms are computed only at display time, so
		 * 31.24 here shows as 14.17 kg or 31 lb 4 oz and the stored value is never converted.
		 */
		private double weight;
		/**
		 * Full angler name as one string. getCSVExportLine splits it on spaces into first and last
		 * name columns, and getTicketNumberNameValue places it before the ticket number.
		 */
		private String fisherman;
		/**
		 * Kept as text rather than a number. getImageFileName passes it through
		 * GeneralUtilities.getNumbers, and getPrintText prints it as is on the Ticket # line.
		 */
		private String derbyTicketNumber;
		/**
		 * getPrintText treats the value "Everyone" the same as empty and prints no Gender line for
		 * it.
		 */
		private String fishermanGender;
		/**
		 * Zero means no age was given. getPrintText omits the Age line when this is 0, while the
		 * CSV row still writes 0.
		 */
		private int fishermanAge;
		/**
		 * getPrintText prints this under a fixed "Boat Type:" label only when it is non-null and
		 * non-empty.
		 */
		private String boatType;
		private String localResident;
		/**
		 * Printed under the label of the sessionCatchDataMembership field setting, and skipped
		 * when it is "" or "Everyone".
		 */
		private String membership;
		private String licenseNumber;
		/**
		 * Becomes the Station line of getPrintText when it is non-empty. A null value is also
		 * skipped there.
		 */
		private String weighStationName;
		private String participantLocation;
		/**
		 * Printed whenever it is non-empty, under the sessionCatchDataParticipantStatus label.
		 * Unlike membership, the value "Everyone" is not filtered out.
		 */
		private String participantStatus;
		/**
		 * Printed under the display text of the sessionCatchDataMiscListInput1 field setting and
		 * exported as the last CSV column.
		 */
		private String miscListInput1;
		/**
		 * Shown as the last line of getPrintText when it is non-empty. It is not one of the CSV
		 * columns.
		 */
		private String email;
		
		//media fields
		private String imageFile1; //filename of the image file associated with this catch
		private String imageFile2; //filename of the image file associated with this catch
		private String imageFile3; //filename of the image file associated with this catch
		private String lure;
		
		//derby entry (parent) data
		private int derbyID; //derby which catch data belongs to
		private int verified; //1 indicates the catch has been verified
		private int disqualified; //1 indicates the catch data has been disqualified
		private int printed; //1 means the record has been printed		
		private String charter;
		private String team;
		
		//location
		private String location;
		/**
		 * Whole numbers only. The XML constructor parses this with Integer.parseInt, so text such
		 * as "12.5" falls back to 0.
		 */
		private int depth;
		
		//the client owner information
		private String userName; //the username of the user who captured the catch data
		
		//the catch data configuration/run-time fields
		private int notificationSent; //1 indicates a notification has been sent regarding this catch
		/**
		 * Starts at 1, not 0, both in setDefaults and when the XML element is missing or cannot be
		 * parsed.
		 */
		private int publiclyViewable; //1 indicates the catch data is publicly viewable
		/**
		 * Only stored, serialized as the ownerKey element and exposed through its accessors here.
		 */
		private String ownerKey;
		private int views; //number of views
		private String story; //story description
		/**
		 * getLiveFish reads 0 as "No" and any other value as "Yes".
		 */
		private int alive;  //live fish or dead fish
		private int uploaded; //1 indicates the catch data has been uploaded
		private int updateRequired; //1 indicates that changes have been made and the catch data needs to be updated
		
		//unit fields	
		private double length;
		/**
		 * Length and girth are held in inches. The cm forms multiply by 2.54, so 30 inches shows
		 * as 76.20 cm at precision 2.
		 */
		private double girth;
		/**
		 * Used as the score when units is "pts", and as the last fallback in
		 * getResultsDisplayValue when both weight and length are 0.
		 */
		private double points;
		private int assignedPrizeCategoryID;
		
		//derived fields	
		private String units;
		/**
		 * units (just above) and this precision are run-time only and are not written to XML, so a
		 * record read from XML needs both set again before display. units starts as "", which
		 * sends every units-driven display method to its fallback branch.
		 */
		private int unitPrecision;
		/**
		 * Targets that the two hidden-difference getters compare against. Both start at 0, so
		 * until they are set each difference equals the raw measurement.
		 */
		private double categoryHiddenLength;
		private double categoryHiddenWeight;
		/**
		 * Other records grouped under this one for totals. Every constructor path creates a fresh
		 * empty list, and getAccumulativeCatchData hands out this same list.
		 */
		private ArrayList<CatchData> accumulativeCatchData;
		/**
		 * Starts at 0 in every constructor and changes only through setTieRank. It is not part of
		 * the XML record.
		 */
		private int tieRank;
		
		//twts field
		private String twts;
		

		/**
		 * Builds a record from all persisted fields at once without calling setDefaults, so every
		 * field has to be assigned here explicitly. remoteUUID is taken from id rather than from
		 * an argument.
		 */
		public CatchData(String id,
						String dstNum,
						GregorianCalendar catchDate,
						String species,
						double weight,
						String email,
						String fisherman,
						String location,
						int depth,
						String lure,
						String imageFile1,
						String imageFile2,
						String imageFile3,						
						int notificationSent,
						int derbyID,
						String userName,
						int views,
						String story,
						int publiclyViewable,
						String derbyTicketNumber,
						int verified,
						String ownerKey,
						String charter,
						double length,
						String fishermanGender,
						int fishermanAge,
						String team,
						double girth,
						String boatType,
						String localResident,
						int alive,
						String membership,
						String weighStationName,
						String licenseNumber,
						String participantLocation,
						double points,
						String twts,
						String participantStatus,
						int assignedPrizeCategoryID,
						int printed,
						int disqualified,
						String miscListInput1) {

			this.id = id;
			this.dstNum = dstNum;
			this.catchDate = catchDate;
			this.species = species;
			this.weight = weight;
			this.email = email;
			this.fisherman = fisherman;
			this.location = location;
			this.depth = depth;
			this.lure = lure;
			this.imageFile1 = imageFile1;
			this.imageFile2 = imageFile2;
			this.imageFile3 = imageFile3;
			this.notificationSent = notificationSent;
			this.derbyID = derbyID;
			this.userName = userName;
			this.publiclyViewable = publiclyViewable;
			this.derbyTicketNumber = derbyTicketNumber;
			this.ownerKey = ownerKey;
			this.charter = charter;
			this.views = views;
			this.story = story;
			this.verified = verified;
			this.length = length;
			this.fishermanGender = fishermanGender;
			this.fishermanAge = fishermanAge;
			this.team = team;
			this.girth = girth;
			this.boatType = boatType;
			this.localResident = localResident;
			this.alive = alive;
			this.membership = membership;
			this.weighStationName = weighStationName;
			this.licenseNumber = licenseNumber;		
			this.participantLocation = participantLocation;		
			this.points = points;
			this.twts = twts;
			this.participantStatus = participantStatus;
			this.assignedPrizeCategoryID = assignedPrizeCategoryID;	
			this.printed = printed;	
			this.disqualified = disqualified;
			this.miscListInput1 = miscListInput1;
			
			
			// The run-time state is not among the arguments and always starts cleared: not
			// uploaded, no pending update, no units, two-decimal precision and an empty
			// accumulation list, the same values setDefaults gives.
			this.uploaded = 0;
			this.updateRequired = 0;
			this.units = "";
			this.unitPrecision = 2;
			this.categoryHiddenLength = 0;
			this.categoryHiddenWeight = 0;
			this.accumulativeCatchData = new ArrayList<CatchData>();
			this.tieRank = 0;
			
		this.remoteUUID = id;
			
		}
		
		/**
		 * Takes only the fields used for results and starts from setDefaults. Every field not
		 * passed in (email, location, lure, images, views, story and the flags) is therefore "" or
		 * 0, and publiclyViewable is 1.
		 */
		public CatchData(String id,
						 GregorianCalendar catchDate,
						 String species,						
						 double weight,
						 String fisherman,
						 int derbyID,
						 String derbyTicketNumber,
						 String charter,
						 double length,
						 String fishermanGender,
						 int fishermanAge,
						 String remoteUUID,
						 String team,
						 double girth,
						 String boatType,
						 String localResident,					
						 String membership,
						 String weighStationName,
						 String licenseNumber,
						 String participantLocation,
						 double points,
						 String twts,
						 String participantStatus,		
						 int assignedPrizeCategoryID,
						 int disqualified,
						 String miscListInput1) {
			
			// Must run before the assignments below. Calling it afterwards would wipe the values
			// just passed in.
			setDefaults();
			
			this.id = id;
			this.catchDate = catchDate;
			this.species = species;
			this.weight = weight;
			this.fisherman = fisherman;			
			this.derbyID = derbyID;
			this.derbyTicketNumber = derbyTicketNumber;
			this.charter = charter;
			this.length = length;
			this.fishermanGender = fishermanGender;
			this.fishermanAge = fishermanAge;
			this.remoteUUID = remoteUUID;
			this.team = team;
			this.girth = girth;
			this.boatType = boatType;
			this.localResident = localResident;
			this.membership = membership;
			this.weighStationName = weighStationName;
			this.licenseNumber = licenseNumber;		
			this.participantLocation = participantLocation;		
			this.points = points;
			this.twts = twts;
			this.participantStatus = participantStatus;
			this.assignedPrizeCategoryID = assignedPrizeCategoryID;	
			this.disqualified = disqualified;
			this.miscListInput1 = miscListInput1;
			
		}
		
		//sample catch data
		public CatchData() {
			
			// Starting from defaults keeps every string field non-null, so the display, print and
			// export methods can run on this sample record.
			setDefaults();
			
			// Unlike setDefaults, the sample uses the current moment as its catch date, so date
			// formatting has a value to work with.
			this.catchDate = new GregorianCalendar();
			this.species = "Chinook Salmon";
			this.weight = 31.24;
			this.fisherman = "Johnny Anderson";
			this.derbyTicketNumber = "565656";
			this.fishermanGender = "Male";
			this.fishermanAge = 36;
			this.boatType = "21ft and Under";
			this.localResident = "Yes";
			this.membership = "Yes";
			this.licenseNumber = "Yes";
			this.weighStationName = "Bar Harbor";
			this.participantLocation = "Ketchikan, AK";	
			this.participantStatus = "Amateur";
			this.miscListInput1 = "Miscellaneous Value";
			
		}
		
		/**
		 * Resets every field: strings to "", numbers to 0 and the accumulation list to a new empty
		 * list. The exceptions are id, which becomes "0", catchDate, which becomes null,
		 * publiclyViewable, which becomes 1, and unitPrecision, which becomes 2. Three
		 * constructors call it first and then overwrite what they know.
		 */
		private void setDefaults() {
			
			// id starts as the text "0" rather than "". Under equals, every record built without
			// an id therefore equals every other such record.
			this.id = "0";
			this.dstNum = "";
			this.catchDate = null;
			this.species = "";
			this.weight = 0;
			this.email = "";
			this.fisherman = "";
			this.location = "";
			this.depth = 0;
			this.lure = "";
			this.imageFile1 = "";
			this.imageFile2 = "";
			this.imageFile3 = "";
			this.notificationSent = 0;
			this.derbyID = 0;
			this.userName = "";
			this.publiclyViewable = 1;
			this.derbyTicketNumber = "";
			this.ownerKey = "";
			this.charter = "";
			this.views = 0;			
			this.story = "";
			this.verified = 0;
			this.length = 0;
			this.fishermanGender = "";
			this.fishermanAge = 0;
			this.team = "";
			this.girth = 0;
			this.boatType = "";
			this.localResident = "";
			this.alive = 0;
			this.membership = "";
			this.weighStationName = "";
			this.licenseNumber = "";
			this.participantLocation = "";
			this.points = 0;
			this.twts = "";
			this.participantStatus = "";
			this.assignedPrizeCategoryID = 0;	
			this.printed = 0;	
			this.disqualified = 0;
			this.miscListInput1 = "";
			
			
			this.uploaded = 0;
			this.updateRequired = 0;
			this.units = "";
			this.unitPrecision = 2;
			this.categoryHiddenLength = 0;
			this.categoryHiddenWeight = 0;
			this.accumulativeCatchData = new ArrayList<CatchData>();
			this.tieRank = 0;
			this.remoteUUID = "";
			
		}
		
		//create a CatchData object from a catchRecord element of the xml file
		public CatchData(Element catchRecordElement) throws Exception {
			
			// Defaults come first, so any child element that is absent, empty or unparsable leaves
			// its field at the setDefaults value. The one exception is catchDate, which becomes
			// the current time when its element is present but cannot be read.
			setDefaults();
			
			// DOM getAttribute returns "" when the attribute is absent. A catchRecord without an
			// id attribute therefore ends up with id "" rather than "0".
			this.id = catchRecordElement.getAttribute("id");

			// The child list includes the whitespace text nodes between elements. Their name is
			// "#text", which matches no branch, so they are skipped. Unknown element names are
			// ignored the same way, and when a name repeats, the last occurrence wins.
			NodeList fields = catchRecordElement.getChildNodes();
			
            for (int i=0; i < fields.getLength(); i++ ) {

            	Node n = fields.item(i);

                if (n.getNodeName().equals("dstNum")) {

                	try {
                		// item(0) is the element's text node. An empty element such as an empty
                		// dstNum has no children, so item(0) returns null and getNodeValue throws;
                		// the catch turns that into the default. Every branch below follows this
                		// pattern.
                		this.dstNum = n.getChildNodes().item(0).getNodeValue();
                	}
                	catch (Exception e) {
                		this.dstNum = "";
                	}
                	
                }
                else if (n.getNodeName().equals("catchDate")) {
                	
                	try {
                		// Parsing is left to DateTimeUtilities. Any exception, including an empty
                		// element, gives the current time instead of the null that setDefaults
                		// left.
                		this.catchDate = DateTimeUtilities.getGregorianCalendarFromDateTime(n.getChildNodes().item(0).getNodeValue());
                	}
                	catch (Exception e) {
                		this.catchDate = new GregorianCalendar();
                	}
                	
                } 
                else if (n.getNodeName().equals("species")) {

                	try {
                		this.species = n.getChildNodes().item(0).getNodeValue();
                	}
                	catch (Exception e) {
                		this.species = "";
                	}
                	
                }
                else if (n.getNodeName().equals("weight")) {

                	try {
                		// Double.parseDouble reads the plain decimal text that getElementFormat
                		// writes, such as "31.24". Any other text raises NumberFormatException,
                		// which is caught and gives 0.
                		this.weight = Double.parseDouble(n.getChildNodes().item(0).getNodeValue());
                	}
                	catch (Exception e) {
                		this.weight = 0;
                	}
                	
                }
                else if (n.getNodeName().equals("email")) {

                	try {
                		this.email = n.getChildNodes().item(0).getNodeValue();
                	}
                	catch (Exception e) {
                		this.email = "";
                	}
                	
                }
                else if (n.getNodeName().equals("fisherman")) {

                	try {
                		this.fisherman = n.getChildNodes().item(0).getNodeValue();
                	}
                	catch (Exception e) {
                		this.fisherman = "";
                	}
                	
                }
                else if (n.getNodeName().equals("location")) {

                	try {
                		this.location = n.getChildNodes().item(0).getNodeValue();
                	}
                	catch (Exception e) {
                		this.location = "";
                	}
                	
                }
                else if (n.getNodeName().equals("depth")) {

                	
                	try {
                		// The int fields use Integer.parseInt, which rejects decimals, so a stored
                		// "12.0" would give 0. getElementFormat writes depth as a plain int, so a
                		// value it wrote reads back exactly.
                		this.depth = Integer.parseInt(n.getChildNodes().item(0).getNodeValue());
                	}
                	catch (Exception e) {
                		this.depth = 0;
                	}
                	
                }
                else if (n.getNodeName().equals("lure")) {

                	
                	try {
                		this.lure = n.getChildNodes().item(0).getNodeValue();
                	}
                	catch (Exception e) {
                		this.lure = "";
                	}
                	
                } 
                else if (n.getNodeName().equals("imageFile1")) {

                	try {
                		this.imageFile1 = n.getChildNodes().item(0).getNodeValue();
                	}
                	catch (Exception e) {
                		this.imageFile1 = "";
                	}
                	
                }
                else if (n.getNodeName().equals("imageFile2")) {

                	try {
                		this.imageFile2 = n.getChildNodes().item(0).getNodeValue();
                	}
                	catch (Exception e) {
                		this.imageFile2 = "";
                	}
                	
                }
                else if (n.getNodeName().equals("imageFile3")) {

                	try {
                		this.imageFile3 = n.getChildNodes().item(0).getNodeValue();
                	}
                	catch (Exception e) {
                		this.imageFile3 = "";
                	}
                	
                }
                else if (n.getNodeName().equals("notificationSent")) {

                	try {
                		this.notificationSent = Integer.parseInt(n.getChildNodes().item(0).getNodeValue());
                	}
                	catch (Exception e) {
                		this.notificationSent = 0;
                	}
                	
                }
                else if (n.getNodeName().equals("derbyID")) {

                	try {
                		this.derbyID = Integer.parseInt(n.getChildNodes().item(0).getNodeValue());
                	}
                	catch (Exception e) {
                		this.derbyID = 0;
                	}
                	
                } 
                else if (n.getNodeName().equals("userName")) {

                	try {
                		this.userName = n.getChildNodes().item(0).getNodeValue();
                	}
                	catch (Exception e) {
                		this.userName = "";
                	}
                	
                } 
                else if (n.getNodeName().equals("publiclyViewable")) {                

                	try {
                		// A missing or bad value gives 1 here, matching setDefaults, so a record
                		// stays publicly viewable unless the element says otherwise.
                		this.publiclyViewable = Integer.parseInt(n.getChildNodes().item(0).getNodeValue());
                	}
                	catch (Exception e) {
                		this.publiclyViewable = 1;
                	}
                	
                }
                else if (n.getNodeName().equals("derbyTicketNumber")) {

                	try {
                		this.derbyTicketNumber = n.getChildNodes().item(0).getNodeValue();
                	}
                	catch (Exception e) {
                		this.derbyTicketNumber = "";
                	}
                	
                }
                else if (n.getNodeName().equals("ownerKey")) {

                	try {
                		this.ownerKey = n.getChildNodes().item(0).getNodeValue();
                	}
                	catch (Exception e) {
                		this.ownerKey = "";
                	}
                	
                }
                else if (n.getNodeName().equals("charter")) {

                	
                	try {
                		this.charter = n.getChildNodes().item(0).getNodeValue();
                	}
                	catch (Exception e) {
                		this.charter = "";
                	}
                	
                }
                else if (n.getNodeName().equals("views")) {

                	
                	try {
                		this.views = Integer.parseInt(n.getChildNodes().item(0).getNodeValue());
                	}
                	catch (Exception e) {
                		this.views = 0;
                	}
                	
                }
                else if (n.getNodeName().equals("story")) {

                	
                	try {
                		this.story = n.getChildNodes().item(0).getNodeValue();
                	}
                	catch (Exception e) {
                		this.story = "";
                	}
                	
                }
                else if (n.getNodeName().equals("verified")) {

                	try {
                		this.verified = Integer.parseInt(n.getChildNodes().item(0).getNodeValue());
                	}
                	catch (Exception e) {
                		this.verified = 0;
                	}
                	
                } 
                else if (n.getNodeName().equals("length")) {

                	try {
                		this.length = Double.parseDouble(n.getChildNodes().item(0).getNodeValue());
                	}
                	catch (Exception e) {
                		this.length = 0.0;
                	}
                	
                } 
                else if (n.getNodeName().equals("fishermanGender")) {

                	try {
                		this.fishermanGender = n.getChildNodes().item(0).getNodeValue();
                	}
                	catch (Exception e) {
                		this.fishermanGender = "";
                	}
                	
                }
                else if (n.getNodeName().equals("fishermanAge")) {

                	try {
                		this.fishermanAge = Integer.parseInt(n.getChildNodes().item(0).getNodeValue());
                	}
                	catch (Exception e) {
                		this.fishermanAge = 0;
                	}
                	
                } 
                else if (n.getNodeName().equals("uploaded")) {

                	try {
                		// uploaded and updateRequired have no constructor arguments but are read
                		// here. Reading them lets these flags survive writing the record out and
                		// reading it back in.
                		this.uploaded = Integer.parseInt(n.getChildNodes().item(0).getNodeValue());
                	}
                	catch (Exception e) {
                		this.uploaded = 0;
                	}
                	
                } 
                else if (n.getNodeName().equals("updateRequired")) {

                	try {
                		this.updateRequired = Integer.parseInt(n.getChildNodes().item(0).getNodeValue());
                	}
                	catch (Exception e) {
                		this.updateRequired = 0;
                	}
                	
                }
                else if (n.getNodeName().equals("team")) {

                	try {
                		this.team = n.getChildNodes().item(0).getNodeValue();
                	}
                	catch (Exception e) {
                		this.team = "";
                	}
                	
                }	
                else if (n.getNodeName().equals("girth")) {

                	try {
                		this.girth = Double.parseDouble(n.getChildNodes().item(0).getNodeValue());
                	}
                	catch (Exception e) {
                		this.girth = 0;
                	}
                	
                }
                else if (n.getNodeName().equals("boatType")) {

                	
                	try {
                		this.boatType = n.getChildNodes().item(0).getNodeValue();
                	}
                	catch (Exception e) {
                		this.boatType = "";
                	}
                	
                }
                else if (n.getNodeName().equals("localResident")) {

                	try {
                		this.localResident = n.getChildNodes().item(0).getNodeValue();
                	}
                	catch (Exception e) {
                		this.localResident = "";
                	}
                	
                } 
                else if (n.getNodeName().equals("alive")) {

                	try {
                		this.alive = Integer.parseInt(n.getChildNodes().item(0).getNodeValue());
                	}
                	catch (Exception e) {
                		this.alive = 0;
                	}
                	
                } 
                else if (n.getNodeName().equals("membership")) {

                	try {
                		this.membership = n.getChildNodes().item(0).getNodeValue();
                	}
                	catch (Exception e) {
                		this.membership = "";
                	}
                	
                }
                else if (n.getNodeName().equals("weighStationName")) {

                	try {
                		this.weighStationName = n.getChildNodes().item(0).getNodeValue();
                	}
                	catch (Exception e) {
                		this.weighStationName = "";
                	}
                	
                }
                else if (n.getNodeName().equals("licenseNumber")) {

                	try {
                		this.licenseNumber = n.getChildNodes().item(0).getNodeValue();
                	}
                	catch (Exception e) {
                		this.licenseNumber = "";
                	}
                	
                }
                else if (n.getNodeName().equals("participantLocation")) {

                	try {
                		this.participantLocation = n.getChildNodes().item(0).getNodeValue();
                	}
                	catch (Exception e) {
                		this.participantLocation = "";
                	}
                	
                }
                else if (n.getNodeName().equals("points")) {

                	
                	try {
                		// points accepts decimals through Double.parseDouble, unlike depth and the
                		// flag fields, which must be whole numbers.
                		this.points = Double.parseDouble(n.getChildNodes().item(0).getNodeValue());
                	}
                	catch (Exception e) {
                		this.points = 0;
                	}
                	
                }
           
                else if (n.getNodeName().equals("twts")) {

                	
                	try {
                		this.twts = n.getChildNodes().item(0).getNodeValue();
                	}
                	catch (Exception e) {
                		this.twts = "";
                	}
                	
                }
                else if (n.getNodeName().equals("participantStatus")) {

                	
                	try {
                		this.participantStatus = n.getChildNodes().item(0).getNodeValue();
                	}
                	catch (Exception e) {
                		this.participantStatus = "";
                	}
                	
                }
                else if (n.getNodeName().equals("assignedPrizeCategoryID")) {

                 	try {
                		// The prize category, printed and disqualified values use the same
                		// whole-number parse, and a blank or non-numeric element leaves each at 0.
                		this.assignedPrizeCategoryID = Integer.parseInt(n.getChildNodes().item(0).getNodeValue());
                	}
                	catch (Exception e) {
                		this.assignedPrizeCategoryID = 0;
                	}
                	
                }  
                else if (n.getNodeName().equals("printed")) {

                 	try {
                		this.printed = Integer.parseInt(n.getChildNodes().item(0).getNodeValue());
                	}
                	catch (Exception e) {
                		this.printed = 0;
                	}
                	
                }
                else if (n.getNodeName().equals("disqualified")) {

                 	try {
                		this.disqualified = Integer.parseInt(n.getChildNodes().item(0).getNodeValue());
                	}
                	catch (Exception e) {
                		this.disqualified = 0;
                	}
                	
                }
                else if (n.getNodeName().equals("miscListInput1")) {

                	
                	try {
                		this.miscListInput1 = n.getChildNodes().item(0).getNodeValue();
                	}
                	catch (Exception e) {
                		this.miscListInput1 = "";
                	}
                	
                }
                 
                
            }		
			
		}
		
		public String getID() {
			return id;
		}
		public void setID(String id) {
			this.id = id;
		}
		
		/**
		 * Declared among the accessors but assigned by every constructor path, either directly or
		 * through setDefaults.
		 */
		private String dstNum;
		public String getDSTNum() {
			return dstNum;
		}
		public void setDSTNum(String dstNum) {
			this.dstNum = dstNum;
		}
		public GregorianCalendar getCatchDate() {
			return catchDate;
		}
		public void setCatchDate(GregorianCalendar catchDate) {
			this.catchDate = catchDate;
		}
		public String getSpecies() {
			return species;
		}
		public void setSpecies(String species) {
			this.species = species;
		}
		public double getWeight() {
			return weight;
		}
		public void setWeight(double weight) {
			this.weight = weight;
		}
		public String getImageFile1() {
			return imageFile1;
		}
		public void setImageFile1(String imageFile1) {
			this.imageFile1 = imageFile1;
		}
		public String getImageFile2() {
			return imageFile2;
		}
		public void setImageFile2(String imageFile2) {
			this.imageFile2 = imageFile2;
		}
		public String getImageFile3() {
			return imageFile3;
		}
		public void setImageFile3(String imageFile3) {
			this.imageFile3 = imageFile3;
		}
		public String getEmail() {
			return email;
		}
		public void setEmail(String email) {
			this.email = email;
		}
		public String getFisherman() {
			return fisherman;
		}
		public void setFisherman(String fisherman) {
			this.fisherman = fisherman;
		}
		public String getLocation() {
			return location;
		}
		public void setLocation(String location) {
			this.location = location;
		}
		public int getDepth() {
			return depth;
		}
		public void setDepth(int depth) {
			this.depth = depth;
		}
		public String getLure() {
			return lure;
		}
		public void setLure(String lure) {
			this.lure = lure;
		}
		public int getNotificationSent() {
			return notificationSent;
		}

		public void setNotificationSent(int notificationSent) {
			this.notificationSent = notificationSent;
		}

		public int getDerbyID() {
			return derbyID;
		}

		public void setDerbyID(int derbyID) {
			this.derbyID = derbyID;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public int getPubliclyViewable() {
			return publiclyViewable;
		}

		public void setPubliclyViewable(int publiclyViewable) {
			this.publiclyViewable = publiclyViewable;
		}

		public String getDerbyTicketNumber() {
			return derbyTicketNumber;
		}

		public void setDerbyTicketNumber(String derbyTicketNumber) {
			this.derbyTicketNumber = derbyTicketNumber;
		}	

		public int getViews() {
			return views;
		}

		public void setViews(int views) {
			this.views = views;
		}

		public String getStory() {
			return story;
		}

		public void setStory(String story) {
			this.story = story;
		}	

		public int getVerified() {
			return verified;
		}

		public void setVerified(int verified) {
			this.verified = verified;
		}	

		public String getOwnerKey() {
			return ownerKey;
		}

		public void setOwnerKey(String ownerKey) {
			this.ownerKey = ownerKey;
		}

		public String getCharter() {
			return charter;
		}

		public void setCharter(String charter) {
			this.charter = charter;
		}

		public double getLength() {
			return length;
		}

		public void setLength(double length) {
			this.length = length;
		}

		public String getFishermanGender() {
			return fishermanGender;
		}

		public void setFishermanGender(String gender) {
			this.fishermanGender = gender;
		}

		public int getFishermanAge() {
			return fishermanAge;
		}

		public void setFishermanAge(int age) {
			this.fishermanAge = age;
		}

		public String getTeam() {
			return team;
		}

		public void setTeam(String team) {
			this.team = team;
		}

		public double getGirth() {
			return girth;
		}

		public void setGirth(double girth) {
			this.girth = girth;
		}

		public String getBoatType() {
			return boatType;
		}

		public void setBoatType(String boatType) {
			this.boatType = boatType;
		}

		public String getLocalResident() {
			return localResident;
		}

		public void setLocalResident(String localResident) {
			this.localResident = localResident;
		}	

		public int getAlive() {
			return alive;
		}

		public void setAlive(int alive) {
			this.alive = alive;
		}

		public String getMembership() {
			return membership;
		}

		public void setMembership(String membership) {
			this.membership = membership;
		}

		public String getWeighStationName() {
			return weighStationName;
		}

		public void setWeighStationName(String weighStationName) {
			this.weighStationName = weighStationName;
		}

		public String getLicenseNumber() {
			return licenseNumber;
		}

		public void setLicenseNumber(String licenseNumber) {
			this.licenseNumber = licenseNumber;
		}

		public String getParticipantLocation() {
			return participantLocation;
		}

		public void setParticipantLocation(String participantLocation) {
			this.participantLocation = participantLocation;
		}

		public double getPoints() {
			return points;
		}

		public void setPoints(double points) {
			this.points = points;
		}
		
		public String getTWTs() {
			return twts;
		}

		public void setTWTs(String twts) {
			this.twts = twts;
		}

		public String getParticipantStatus() {
			return participantStatus;
		}

		public void setParticipantStatus(String participantStatus) {
			this.participantStatus = participantStatus;
		}

		public int getAssignedPrizeCategoryID() {
			return assignedPrizeCategoryID;
		}

		public void setAssignedPrizeCategoryID(int assignedPrizeCategoryID) {
			this.assignedPrizeCategoryID = assignedPrizeCategoryID;
		}

		public int getPrinted() {
			return printed;
		}

		public void setPrinted(int printed) {
			this.printed = printed;
		}

		public int getDisqualified() {
			return disqualified;
		}

		public void setDisqualified(int disqualified) {
			this.disqualified = disqualified;
		}

		public String getMiscListInput1() {
			return miscListInput1;
		}

		public void setMiscListInput1(String miscListInput1) {
			this.miscListInput1 = miscListInput1;
		}

		public int getUploaded() {
			return uploaded;
		}

		public void setUploaded(int uploaded) {
			this.uploaded = uploaded;
		}

		public int getUpdateRequired() {
			return updateRequired;
		}

		public void setUpdateRequired(int updateRequired) {
			this.updateRequired = updateRequired;
		}
		
		public String getUnits() {
			return units;
		}

		public void setUnits(String units) {
			this.units = units;
		}

		public int getUnitPrecision() {
			return unitPrecision;
		}

		public void setUnitPrecision(int unitPrecision) {
			this.unitPrecision = unitPrecision;
		}
		
		/**
		 * Sets the target that getHiddenWeightDifference measures against. It is not written to
		 * XML, so it has to be set again for each loaded record.
		 */
		public void setCategoryHiddenWeight(double hw) {
			categoryHiddenWeight = hw;
		}
		
		public void setCategoryHiddenLength(double hl) {
			categoryHiddenLength = hl;
		}
		
		/**
		 * The absolute gap means catches above and below the target count the same. With a hidden
		 * weight of 20.0, weights of 18.5 and 21.5 both give 1.5.
		 */
		public double getHiddenWeightDifference() {
			return Math.abs(this.weight - categoryHiddenWeight);
		}
		
		/**
		 * Same rule for length. With a hidden length of 30 and a length of 28.25, the result is
		 * 1.75.
		 */
		public double getHiddenLengthDifference() {
			return Math.abs(this.length - categoryHiddenLength);
		}
		
		public int getTieRank() {
			return tieRank;
		}

		public void setTieRank(int tieRank) {
			this.tieRank = tieRank;
		}

		/**
		 * Creates a new catchRecord element owned by doc but does not attach it; the caller must
		 * append it to a parent. It writes 43 child elements in a fixed order, each holding one
		 * text node. Run-time fields such as units, unitPrecision, tieRank, remoteUUID, the hidden
		 * targets and the accumulation list are not written.
		 */
		public Element getElementFormat(Document doc) {
	        
	        Element catchRecordElement = doc.createElement("catchRecord");
	        // The id is written as text, and the Element constructor reads it back with
	        // getAttribute("id").
	        catchRecordElement.setAttribute("id", "" + this.id);
	        // Marking id as a DOM ID attribute lets Document.getElementById find this record by
	        // its id within the owning document.
	        catchRecordElement.setIdAttribute("id", true);

	        Element dstNumElement = doc.createElement("dstNum");
	        // An empty string still creates a text node here. After serialization and reparsing,
	        // that element may come back with no children, which is why the readers fall back
	        // through their catch blocks.
	        Text t1 = doc.createTextNode(this.dstNum);
	        dstNumElement.appendChild(t1);
	        catchRecordElement.appendChild(dstNumElement);

	        Element catchDateElement = doc.createElement("catchDate");
	        // The date is stored as getSQLDateTimeFormat text, the same format used for the
	        // Date/Time column of the CSV row.
	        Text t2 = doc.createTextNode(DateTimeUtilities.getSQLDateTimeFormat(this.catchDate));
	        catchDateElement.appendChild(t2);
	        catchRecordElement.appendChild(catchDateElement);

	        Element speciesElement = doc.createElement("species");
	        Text t3 = doc.createTextNode(this.species);
	        speciesElement.appendChild(t3);
	        catchRecordElement.appendChild(speciesElement);

	        Element weightElement = doc.createElement("weight");
	        // Numbers are written by string concatenation, so a double appears in Java's shortest
	        // form, such as "31.24" or "0.0", and Double.parseDouble reads it back to the same
	        // value.
	        Text t4 = doc.createTextNode("" + this.weight);
	        weightElement.appendChild(t4);
	        catchRecordElement.appendChild(weightElement);
	        
	        Element emailElement = doc.createElement("email");
	        Text t5 = doc.createTextNode(this.email);
	        emailElement.appendChild(t5);
	        catchRecordElement.appendChild(emailElement);
	        
	        Element fishermanElement = doc.createElement("fisherman");
	        Text t6 = doc.createTextNode(this.fisherman);
	        fishermanElement.appendChild(t6);
	        catchRecordElement.appendChild(fishermanElement);
	        
	        Element locationElement = doc.createElement("location");
	        Text t7 = doc.createTextNode(this.location);
	        locationElement.appendChild(t7);
	        catchRecordElement.appendChild(locationElement);
	        
	        Element depthElement = doc.createElement("depth");
	        Text t8 = doc.createTextNode("" + this.depth);
	        depthElement.appendChild(t8);
	        catchRecordElement.appendChild(depthElement);
	        
	        Element lureElement = doc.createElement("lure");
	        Text t9 = doc.createTextNode(this.lure);
	        lureElement.appendChild(t9);
	        catchRecordElement.appendChild(lureElement);
	        
	        Element imageFile1Element = doc.createElement("imageFile1");
	        Text t10 = doc.createTextNode(this.imageFile1);
	        imageFile1Element.appendChild(t10);
	        catchRecordElement.appendChild(imageFile1Element);
	        
	        Element imageFile2Element = doc.createElement("imageFile2");
	        Text t11 = doc.createTextNode(this.imageFile2);
	        imageFile2Element.appendChild(t11);
	        catchRecordElement.appendChild(imageFile2Element);
	        
	        Element imageFile3Element = doc.createElement("imageFile3");
	        Text t12 = doc.createTextNode(this.imageFile3);
	        imageFile3Element.appendChild(t12);
	        catchRecordElement.appendChild(imageFile3Element);
	        
	        Element notificationSentElement = doc.createElement("notificationSent");
	        Text t13 = doc.createTextNode("" + this.notificationSent);
	        notificationSentElement.appendChild(t13);
	        catchRecordElement.appendChild(notificationSentElement);
	        
	        Element derbyIDElement = doc.createElement("derbyID");
	        Text t14 = doc.createTextNode("" + this.derbyID);
	        derbyIDElement.appendChild(t14);
	        catchRecordElement.appendChild(derbyIDElement);
	        
	        Element userNameElement = doc.createElement("userName");
	        Text t15 = doc.createTextNode(this.userName);
	        userNameElement.appendChild(t15);
	        catchRecordElement.appendChild(userNameElement);
	        
	        Element publiclyViewableElement = doc.createElement("publiclyViewable");
	        Text t16 = doc.createTextNode("" + this.publiclyViewable);
	        publiclyViewableElement.appendChild(t16);
	        catchRecordElement.appendChild(publiclyViewableElement);
	        
	        Element derbyTicketNumberElement = doc.createElement("derbyTicketNumber");
	        Text t17 = doc.createTextNode(this.derbyTicketNumber);
	        derbyTicketNumberElement.appendChild(t17);
	        catchRecordElement.appendChild(derbyTicketNumberElement);
	        
	        Element ownerKeyElement = doc.createElement("ownerKey");
	        Text t18 = doc.createTextNode(this.ownerKey);
	        ownerKeyElement.appendChild(t18);
	        catchRecordElement.appendChild(ownerKeyElement);
	        
	        Element charterElement = doc.createElement("charter");
	        Text t19 = doc.createTextNode(this.charter);
	        charterElement.appendChild(t19);
	        catchRecordElement.appendChild(charterElement);
	        
	        Element viewsElement = doc.createElement("views");
	        Text t20 = doc.createTextNode("" + this.views);
	        viewsElement.appendChild(t20);
	        catchRecordElement.appendChild(viewsElement);
	        
	        Element storyElement = doc.createElement("story");
	        Text t21 = doc.createTextNode(this.story);
	        storyElement.appendChild(t21);
	        catchRecordElement.appendChild(storyElement);
	        
	        Element verifiedElement = doc.createElement("verified");
	        Text t22 = doc.createTextNode("" + this.verified);
	        verifiedElement.appendChild(t22);
	        catchRecordElement.appendChild(verifiedElement);
	        
	        Element lengthElement = doc.createElement("length");
	        Text t23 = doc.createTextNode("" + this.length);
	        lengthElement.appendChild(t23);
	        catchRecordElement.appendChild(lengthElement);
	        
	        Element fishermanGenderElement = doc.createElement("fishermanGender");
	        Text t24 = doc.createTextNode(this.fishermanGender);
	        fishermanGenderElement.appendChild(t24);
	        catchRecordElement.appendChild(fishermanGenderElement);
	        
	        Element fishermanAgeElement = doc.createElement("fishermanAge");
	        Text t25 = doc.createTextNode("" + this.fishermanAge);
	        fishermanAgeElement.appendChild(t25);
	        catchRecordElement.appendChild(fishermanAgeElement);
		
	        Element uploadedElement = doc.createElement("uploaded");
	        // These two flags are persisted with the record even though no constructor argument
	        // sets them.
	        Text t26 = doc.createTextNode("" + this.uploaded);
	        uploadedElement.appendChild(t26);
	        catchRecordElement.appendChild(uploadedElement);
	        
	        Element updateRequiredElement = doc.createElement("updateRequired");
	        Text t27 = doc.createTextNode("" + this.updateRequired);
	        updateRequiredElement.appendChild(t27);
	        catchRecordElement.appendChild(updateRequiredElement);
	        
	        Element teamElement = doc.createElement("team");
	        Text t28 = doc.createTextNode(this.team);
	        teamElement.appendChild(t28);
	        catchRecordElement.appendChild(teamElement);
	        
	        Element girthElement = doc.createElement("girth");
	        Text t29 = doc.createTextNode("" + this.girth);
	        girthElement.appendChild(t29);
	        catchRecordElement.appendChild(girthElement);
	        
	        Element boatTypeElement = doc.createElement("boatType");
	        Text t30 = doc.createTextNode(this.boatType);
	        boatTypeElement.appendChild(t30);
	        catchRecordElement.appendChild(boatTypeElement);
	        
	        Element localResidentElement = doc.createElement("localResident");
	        Text t31 = doc.createTextNode(this.localResident);
	        localResidentElement.appendChild(t31);
	        catchRecordElement.appendChild(localResidentElement);
	        
	        Element aliveElement = doc.createElement("alive");
	        Text t32 = doc.createTextNode("" + this.alive);
	        aliveElement.appendChild(t32);
	        catchRecordElement.appendChild(aliveElement);
	        
	        Element membershipElement = doc.createElement("membership");
	        Text t33 = doc.createTextNode(this.membership);
	        membershipElement.appendChild(t33);
	        catchRecordElement.appendChild(membershipElement);
	        
	        Element weighStationNameElement = doc.createElement("weighStationName");
	        Text t34 = doc.createTextNode(this.weighStationName);
	        weighStationNameElement.appendChild(t34);
	        catchRecordElement.appendChild(weighStationNameElement);
	        
	        Element licenseNumberElement = doc.createElement("licenseNumber");
	        Text t35 = doc.createTextNode(this.licenseNumber);
	        licenseNumberElement.appendChild(t35);
	        catchRecordElement.appendChild(licenseNumberElement);
	        
	        Element participantLocationElement = doc.createElement("participantLocation");
	        Text t36 = doc.createTextNode(this.participantLocation);
	        participantLocationElement.appendChild(t36);
	        catchRecordElement.appendChild(participantLocationElement);
	        

	        Element pointsElement = doc.createElement("points");
	        Text t37 = doc.createTextNode("" + this.points);
	        pointsElement.appendChild(t37);
	        catchRecordElement.appendChild(pointsElement);
	        
	        Element twtsElement = doc.createElement("twts");
	        Text t38 = doc.createTextNode(this.twts);
	        twtsElement.appendChild(t38);
	        catchRecordElement.appendChild(twtsElement);
	        
	        Element participantStatusElement = doc.createElement("participantStatus");
	        Text t39 = doc.createTextNode(this.participantStatus);
	        participantStatusElement.appendChild(t39);
	        catchRecordElement.appendChild(participantStatusElement);
	        
	        Element assignedPrizeCategoryIDElement = doc.createElement("assignedPrizeCategoryID");
	        Text t40 = doc.createTextNode("" + this.assignedPrizeCategoryID);
	        assignedPrizeCategoryIDElement.appendChild(t40);
	        catchRecordElement.appendChild(assignedPrizeCategoryIDElement);
	        
	        Element printedElement = doc.createElement("printed");
	        Text t41 = doc.createTextNode("" + this.printed);
	        printedElement.appendChild(t41);
	        catchRecordElement.appendChild(printedElement);
	        
	        Element disqualifiedElement = doc.createElement("disqualified");
	        Text t42 = doc.createTextNode("" + this.disqualified);
	        disqualifiedElement.appendChild(t42);
	        catchRecordElement.appendChild(disqualifiedElement);
	       
	        Element miscListInput1Element = doc.createElement("miscListInput1");
	        Text t43 = doc.createTextNode(this.miscListInput1);
	        miscListInput1Element.appendChild(t43);
	        catchRecordElement.appendChild(miscListInput1Element);
	        
	           
			return catchRecordElement;
		}
		
		//writes the current values into an existing catchRecordElement, adding any missing fields
		public void updateElement(Element catchRecordElement) {
			
			// One flag per persisted field records whether the loop below found that field's
			// element. Every flag still false afterwards gets a new element appended.
			boolean dstNumExists = false;
			boolean catchDateExists = false;
			boolean speciesExists = false;
			boolean weightExists = false;
			boolean emailExists = false;
			boolean fishermanExists = false;
			boolean locationExists = false; 
			boolean depthExists = false;
			boolean lureExists = false;
			boolean imageFile1Exists = false;
			boolean imageFile2Exists = false;
			boolean imageFile3Exists = false;
			boolean notificationSentExists = false;
			boolean derbyIDExists = false;
			boolean userNameExists = false;
			boolean publiclyViewableExists = false;
			boolean derbyTicketNumberExists = false;
			boolean ownerKeyExists = false;
			boolean charterExists = false;
			boolean viewsExists = false;
			boolean storyExists = false;
			boolean verifiedExists = false;
			boolean lengthExists = false;
			boolean fishermanGenderExists = false;
			boolean fishermanAgeExists = false;
			boolean teamExists = false;
			boolean girthExists = false;
			boolean boatTypeExists = false;
			boolean localResidentExists = false;
			boolean aliveExists = false;
			boolean membershipExists = false;
			boolean weighStationNameExists = false;
			boolean uploadedExists = false;
			boolean updateRequiredExists = false;
			boolean licenseNumberExists = false;
			boolean participantLocationExists = false;
			boolean pointsExists = false;
			boolean twtsExists = false;
			boolean participantStatusExists = false;
			boolean assignedPrizeCategoryIDExists = false;
			boolean printedExists = false;
			boolean disqualifiedExists = false;
			boolean miscListInput1Exists = false;
			
	        NodeList fields = catchRecordElement.getChildNodes();
			
            // Every child with a matching name is rewritten, so duplicate elements all receive the
            // current value, and children with other names are left alone. The id attribute of the
            // record is never changed here.
            for (int i=0; i < fields.getLength(); i++ ) {

            	Node n = fields.item(i);

                if (n.getNodeName().equals("dstNum")) {

                	dstNumExists = true;
                	
                	try {
                		// Replaces the value of the existing first child. When the element is
                		// empty, item(0) is null and the catch appends a new text node instead.
                		n.getChildNodes().item(0).setNodeValue(this.dstNum);  
                	}
                	catch (Exception e) {
                		
                		// The new text node has to be created by the element's own document,
                		// because DOM does not allow appending a node that belongs to another
                		// document.
                		Document doc = catchRecordElement.getOwnerDocument();
                		
                		Text t1 = doc.createTextNode(this.dstNum);
        		        n.appendChild(t1);
                		
                	}
                }
                else if (n.getNodeName().equals("catchDate")) {

                	catchDateExists = true;
                	
                	try {
                		// For catchDate and the numeric fields other than points,
                		// assignedPrizeCategoryID, printed and disqualified, the catch is empty.
                		// An element with no text child is counted as existing but stays empty,
                		// and no new element is appended for it.
                		n.getChildNodes().item(0).setNodeValue(DateTimeUtilities.getSQLDateTimeFormat(this.catchDate));   
                	}
                	catch (Exception e) {
                		
                	}
                	
                } 
                else if (n.getNodeName().equals("species")) {

                	speciesExists = true;
                	
                	try {
                		n.getChildNodes().item(0).setNodeValue(this.species);   
                	}
                	catch (Exception e) {
                		
                		Document doc = catchRecordElement.getOwnerDocument();
                		
                		Text t1 = doc.createTextNode(this.species);
        		        n.appendChild(t1);
                		
                	}
                	
                }
                else if (n.getNodeName().equals("weight")) {

                	weightExists = true;
                	
                	try {
                		n.getChildNodes().item(0).setNodeValue(""+this.weight);  
                	}
                	catch (Exception e) {
                		
                	}
                
                }
                else if (n.getNodeName().equals("email")) {
                
                	emailExists = true;
                	
                	try {
                		n.getChildNodes().item(0).setNodeValue(this.email);
                	}
                	catch (Exception e) {
                		
                		Document doc = catchRecordElement.getOwnerDocument();
                		
                		Text t1 = doc.createTextNode(this.email);
        		        n.appendChild(t1);
                		
                	}
                	
                }
                else if (n.getNodeName().equals("fisherman")) {
                	
                	fishermanExists = true;
                
                	try {         		
                		n.getChildNodes().item(0).setNodeValue(this.fisherman);
                	}
                	catch (Exception e) {
                		
                		Document doc = catchRecordElement.getOwnerDocument();
                		
                		Text t1 = doc.createTextNode(this.fisherman);
        		        n.appendChild(t1);
                		
                	}
                	
                }
                else if (n.getNodeName().equals("location")) {
                	
                	locationExists = true;
                	
                    try {       	
                    	n.getChildNodes().item(0).setNodeValue(this.location);
                    }
                    catch (Exception e) {
                    	
                    	Document doc = catchRecordElement.getOwnerDocument();
                		
                		Text t1 = doc.createTextNode(this.location);
        		        n.appendChild(t1);
                		
                    }
                	
                }
                else if (n.getNodeName().equals("depth")) {
                	depthExists = true;
                	
                	try {
                		n.getChildNodes().item(0).setNodeValue(""+this.depth);
                	}
                	catch (Exception e) {
                		
                	}                	
                }
                else if (n.getNodeName().equals("lure")) {
                	
                	lureExists = true;
                	    
                    try {        	
                    	n.getChildNodes().item(0).setNodeValue(this.lure);
                    }
                    catch (Exception e) {
                    	
                    	Document doc = catchRecordElement.getOwnerDocument();
                		
                		Text t1 = doc.createTextNode(this.lure);
        		        n.appendChild(t1);
                		
                    }
                   	
                } 
                else if (n.getNodeName().equals("imageFile1")) {

                	imageFile1Exists = true;
                	
                	try {       	
                		n.getChildNodes().item(0).setNodeValue(this.imageFile1);
                	}
                	catch (Exception e) {
                		
                		Document doc = catchRecordElement.getOwnerDocument();
                		
                		Text t1 = doc.createTextNode(this.imageFile1);
        		        n.appendChild(t1);
                		
                	}
                	
                }
                else if (n.getNodeName().equals("imageFile2")) {

                	imageFile2Exists = true;
                				
                	try {          	
                		n.getChildNodes().item(0).setNodeValue(this.imageFile2);
                	}
                	catch (Exception e) {
                		
                		Document doc = catchRecordElement.getOwnerDocument();
                		
                		Text t1 = doc.createTextNode(this.imageFile2);
        		        n.appendChild(t1);
                		
                	}
                	
                }
                else if (n.getNodeName().equals("imageFile3")) {

                	imageFile3Exists = true;
                	
                	try {        	
                    	n.getChildNodes().item(0).setNodeValue(this.imageFile3);
                    }
                    catch (Exception e) {
                    	
                    	Document doc = catchRecordElement.getOwnerDocument();
                		
                		Text t1 = doc.createTextNode(this.imageFile3);
        		        n.appendChild(t1);
                		
                    }
                	
                }
                else if (n.getNodeName().equals("notificationSent")) {

                	notificationSentExists = true;
                	
                    try {        	
                		n.getChildNodes().item(0).setNodeValue(""+this.notificationSent);
                	}
                	catch (Exception e) {
                		
                	}
                	
                }
                else if (n.getNodeName().equals("derbyID")) {

                	derbyIDExists = true;
                	
                	try {
                		n.getChildNodes().item(0).setNodeValue(""+this.derbyID);
                	}
                	catch (Exception e) {
                		
                	}
                	
                } 
                else if (n.getNodeName().equals("userName")) {

                	userNameExists = true;
                	
                	try {               		
                		n.getChildNodes().item(0).setNodeValue(this.userName);
                	}
                	catch (Exception e) {
                		
                		Document doc = catchRecordElement.getOwnerDocument();
                		
                		Text t1 = doc.createTextNode(this.userName);
        		        n.appendChild(t1);
                		
                	}
                	
                } 
                else if (n.getNodeName().equals("publiclyViewable")) {                

                	publiclyViewableExists = true;
                	
                	try {        	
                		n.getChildNodes().item(0).setNodeValue(""+this.publiclyViewable);
                	}
                	catch (Exception e) {
                		
                	}
                	
                }
                else if (n.getNodeName().equals("derbyTicketNumber")) {

                	derbyTicketNumberExists = true;
                	
                	try {       	
                		n.getChildNodes().item(0).setNodeValue(this.derbyTicketNumber);
                	}
                	catch (Exception e) {
                		
                		Document doc = catchRecordElement.getOwnerDocument();
                		
                		Text t1 = doc.createTextNode(this.derbyTicketNumber);
        		        n.appendChild(t1);
                		
                	}
                	
                }
                else if (n.getNodeName().equals("ownerKey")) {

                	ownerKeyExists = true;
                	
                	try {       	
                		n.getChildNodes().item(0).setNodeValue(this.ownerKey);
                	}
                	catch (Exception e) {
                		
                		Document doc = catchRecordElement.getOwnerDocument();
                		
                		Text t1 = doc.createTextNode(this.ownerKey);
        		        n.appendChild(t1);
                		
                	}
                	
                }
                else if (n.getNodeName().equals("charter")) {

                	charterExists = true;
                	
                	try {
                		n.getChildNodes().item(0).setNodeValue(this.charter);
                	}
                	catch (Exception e) {
                		
                		Document doc = catchRecordElement.getOwnerDocument();
                		
                		Text t1 = doc.createTextNode(this.charter);
        		        n.appendChild(t1);
                		
                	}
                	
                }
                else if (n.getNodeName().equals("views")) {

                	viewsExists = true;
                	
                	try {
                		n.getChildNodes().item(0).setNodeValue(""+this.views);
                	}
                	catch (Exception e) {
                		
                	}
                	
                }
                else if (n.getNodeName().equals("story")) {

                	storyExists = true;
                	
                	try {
                		n.getChildNodes().item(0).setNodeValue(this.story);
                	}
                	catch (Exception e) {
                		
                		Document doc = catchRecordElement.getOwnerDocument();
                		
                		Text t1 = doc.createTextNode(this.story);
        		        n.appendChild(t1);
                		
                	}
                	
                }
                else if (n.getNodeName().equals("verified")) {

                	verifiedExists = true;

                	try {
                		n.getChildNodes().item(0).setNodeValue(""+this.verified);
                	}
                	catch (Exception e) {
                		
                	}
                	
                } 
                else if (n.getNodeName().equals("length")) {

                	lengthExists = true;
                	
                	try {
                		n.getChildNodes().item(0).setNodeValue(""+this.length);
                	}
                	catch (Exception e) {
                		
                	}
                	
                } 
                else if (n.getNodeName().equals("fishermanGender")) {

                	fishermanGenderExists = true;
                	
                	try {
                		n.getChildNodes().item(0).setNodeValue(this.fishermanGender);
                	}
                	catch (Exception e) {
                		
                		Document doc = catchRecordElement.getOwnerDocument();
                		
                		Text t1 = doc.createTextNode(this.fishermanGender);
        		        n.appendChild(t1);
                		
                	}
                	
                }
                else if (n.getNodeName().equals("fishermanAge")) {

                	fishermanAgeExists = true;
                	
                	try {
                		n.getChildNodes().item(0).setNodeValue(""+this.fishermanAge);
                	}
                	catch (Exception e) {
                		
                	}
                	
                } 
                else if (n.getNodeName().equals("uploaded")) {

                	uploadedExists = true;
                	
                	try {
                		n.getChildNodes().item(0).setNodeValue(""+this.uploaded);
                	}
                	catch (Exception e) {
                		
                	}
                	
                } 
                else if (n.getNodeName().equals("updateRequired")) {

                	updateRequiredExists = true;
                	
                	try {
                		n.getChildNodes().item(0).setNodeValue(""+this.updateRequired);
                	}
                	catch (Exception e) {
                		
                	}
                	
                }
                else if (n.getNodeName().equals("team")) {

                	teamExists = true;
                	
                	try {
                		n.getChildNodes().item(0).setNodeValue(this.team);
                	}
                	catch (Exception e) {
                		
                		Document doc = catchRecordElement.getOwnerDocument();
                		
                		Text t1 = doc.createTextNode(this.team);
        		        n.appendChild(t1);
                		
                	}
                	
                }	
                else if (n.getNodeName().equals("girth")) {

                	girthExists = true;
                	
                	try {
                		n.getChildNodes().item(0).setNodeValue(""+this.girth);
                	}
                	catch (Exception e) {
                		
                	}
                	
                }
                else if (n.getNodeName().equals("boatType")) {

                	boatTypeExists = true;
                
                	
                	try {
                		n.getChildNodes().item(0).setNodeValue(this.boatType);
                	}
                	catch (Exception e) {
                		
                		Document doc = catchRecordElement.getOwnerDocument();
                		
                		Text t1 = doc.createTextNode(this.boatType);
        		        n.appendChild(t1);
                		
                	}
                	
                }
                else if (n.getNodeName().equals("localResident")) {

                	localResidentExists = true;
                	
                	try {
                		n.getChildNodes().item(0).setNodeValue(this.localResident);
                	}
                	catch (Exception e) {
                		
                		Document doc = catchRecordElement.getOwnerDocument();
                		
                		Text t1 = doc.createTextNode(this.localResident);
        		        n.appendChild(t1);
                		
                	}
                	
                } 
                else if (n.getNodeName().equals("alive")) {

                	aliveExists = true;
                	
                	try {
                		n.getChildNodes().item(0).setNodeValue(""+this.alive);
                	}
                	catch (Exception e) {
                		
                	}
                	
                } 
                else if (n.getNodeName().equals("membership")) {

                	membershipExists = true;
                	
                	try {
                		n.getChildNodes().item(0).setNodeValue(this.membership);
                	}
                	catch (Exception e) {
                		
                		Document doc = catchRecordElement.getOwnerDocument();
                		
                		Text t1 = doc.createTextNode(this.membership);
        		        n.appendChild(t1);
                		
                	}
                	
                }
                else if (n.getNodeName().equals("weighStationName")) {

                	weighStationNameExists = true;
                	
                	try {
                		n.getChildNodes().item(0).setNodeValue(this.weighStationName);
                	}
                	catch (Exception e) {
                		
                		Document doc = catchRecordElement.getOwnerDocument();
                		
                		Text t1 = doc.createTextNode(this.weighStationName);
        		        n.appendChild(t1);
                		
                	}
                	
                }
                else if (n.getNodeName().equals("licenseNumber")) {

                	licenseNumberExists = true;
                	
                	try {
                		n.getChildNodes().item(0).setNodeValue(this.licenseNumber);
                	}
                	catch (Exception e) {
                		
                		Document doc = catchRecordElement.getOwnerDocument();
                		
                		Text t1 = doc.createTextNode(this.licenseNumber);
        		        n.appendChild(t1);
                		
                	}
                	
                }
                else if (n.getNodeName().equals("participantLocation")) {

                	participantLocationExists = true;
                	
                	try {
                		n.getChildNodes().item(0).setNodeValue(this.participantLocation);
                	}
                	catch (Exception e) {
                		
                		Document doc = catchRecordElement.getOwnerDocument();
                		
                		Text t1 = doc.createTextNode(this.participantLocation);
        		        n.appendChild(t1);
                		
                	}
                	
                }
                else if (n.getNodeName().equals("points")) {

                	pointsExists = true;
                	
                	try {
                		// points gets a new text node when its element is empty, and so do the
                		// three int fields that follow it.
                		n.getChildNodes().item(0).setNodeValue(""+this.points);
                	}
                	catch (Exception e) {
                		
                		Document doc = catchRecordElement.getOwnerDocument();
                		
                		Text t1 = doc.createTextNode("" + this.points);
        		        n.appendChild(t1);
                		
                	}
                	
                }
                else if (n.getNodeName().equals("twts")) {

                	twtsExists = true;
                	
                	try {
                		n.getChildNodes().item(0).setNodeValue(this.twts);
                	}
                	catch (Exception e) {
                		
                		Document doc = catchRecordElement.getOwnerDocument();
                		
                		Text t1 = doc.createTextNode(this.twts);
        		        n.appendChild(t1);
                		
                	}
                	
                }
                else if (n.getNodeName().equals("participantStatus")) {

                	participantStatusExists = true;
                	
                	try {
                		n.getChildNodes().item(0).setNodeValue(this.participantStatus);
                	}
                	catch (Exception e) {
                		
                		Document doc = catchRecordElement.getOwnerDocument();
                		
                		Text t1 = doc.createTextNode(this.participantStatus);
        		        n.appendChild(t1);
                		
                	}
                	
                }
                else if (n.getNodeName().equals("assignedPrizeCategoryID")) {

                	assignedPrizeCategoryIDExists = true;
                	
                	try {
                		n.getChildNodes().item(0).setNodeValue(""+this.assignedPrizeCategoryID);
                	}
                	catch (Exception e) {
                		
                		Document doc = catchRecordElement.getOwnerDocument();
                		
                		Text t1 = doc.createTextNode("" + this.assignedPrizeCategoryID);
        		        n.appendChild(t1);
                		
                	}
                	
                }
                else if (n.getNodeName().equals("printed")) {

                	printedExists = true;
                	
                	try {
                		n.getChildNodes().item(0).setNodeValue(""+this.printed);
                	}
                	catch (Exception e) {
                		
                		Document doc = catchRecordElement.getOwnerDocument();
                		
                		Text t1 = doc.createTextNode("" + this.printed);
        		        n.appendChild(t1);
                		
                	}
                	
                }
                else if (n.getNodeName().equals("disqualified")) {

                	disqualifiedExists = true;
                	
                	try {
                		n.getChildNodes().item(0).setNodeValue(""+this.disqualified);
                	}
                	catch (Exception e) {
                		
                		Document doc = catchRecordElement.getOwnerDocument();
                		
                		Text t1 = doc.createTextNode("" + this.disqualified);
        		        n.appendChild(t1);
                		
                	}
                	
                }
                else if (n.getNodeName().equals("miscListInput1")) {

                	miscListInput1Exists = true;
                	
                	try {
                		n.getChildNodes().item(0).setNodeValue(this.miscListInput1);
                	}
                	catch (Exception e) {
                		
                		Document doc = catchRecordElement.getOwnerDocument();
                		
                		Text t1 = doc.createTextNode(this.miscListInput1);
        		        n.appendChild(t1);
                		
                	}
                	
                }
                
            }
            
            // Fetched once for all the appends below. Missing elements are added at the end of the
            // record in the same order getElementFormat uses, so a record lacking some fields
            // gains all of them in one call.
            Document doc = catchRecordElement.getOwnerDocument();
            
            //Make sure all of the field elements exist for this node
            if (dstNumExists == false) {
            	
            	Element dstNumElement = doc.createElement("dstNum");
		        Text t1 = doc.createTextNode(this.dstNum);
		        dstNumElement.appendChild(t1);
		        catchRecordElement.appendChild(dstNumElement);
            	
            }
            
            if (catchDateExists == false) {
            	 
            	Element catchDateElement = doc.createElement("catchDate");
     	        // Uses the same date text as getElementFormat, so an appended catchDate can be
     	        // read by the constructor's date branch.
     	        Text t2 = doc.createTextNode(DateTimeUtilities.getSQLDateTimeFormat(this.catchDate));
     	        catchDateElement.appendChild(t2);
     	        catchRecordElement.appendChild(catchDateElement);
            	
            } 
            
            if (speciesExists == false) {
            	 
            	Element speciesElement = doc.createElement("species");
     	        Text t3 = doc.createTextNode(this.species);
     	        speciesElement.appendChild(t3);
     	        catchRecordElement.appendChild(speciesElement);
            	
            }
            
            if (weightExists == false) {
            	           
            	Element weightElement = doc.createElement("weight");
     	        Text t4 = doc.createTextNode("" + this.weight);
     	        weightElement.appendChild(t4);
     	        catchRecordElement.appendChild(weightElement);
            }
            
            if (emailExists == false) {
            	
            	Element emailElement = doc.createElement("email");
     	        Text t5 = doc.createTextNode(this.email);
     	        emailElement.appendChild(t5);
     	        catchRecordElement.appendChild(emailElement);
            	
            }
            
            if (fishermanExists == false) {
            	
            	Element fishermanElement = doc.createElement("fisherman");
     	        Text t6 = doc.createTextNode(this.fisherman);
     	        fishermanElement.appendChild(t6);
     	        catchRecordElement.appendChild(fishermanElement);
            	
            }
            
            if (locationExists == false) {
            	
            	Element locationElement = doc.createElement("location");
     	        Text t7 = doc.createTextNode(this.location);
     	        locationElement.appendChild(t7);
     	        catchRecordElement.appendChild(locationElement);
            	
            }
            
            if (depthExists == false) {
            	
            	Element depthElement = doc.createElement("depth");
     	        Text t8 = doc.createTextNode("" + this.depth);
     	        depthElement.appendChild(t8);
     	        catchRecordElement.appendChild(depthElement);
            	
            } 
            
            if (lureExists == false) {
            	
            	Element lureElement = doc.createElement("lure");
     	        Text t9 = doc.createTextNode(this.lure);
     	        lureElement.appendChild(t9);
     	        catchRecordElement.appendChild(lureElement);
            	
            } 
            
            if (imageFile1Exists == false) {
            	
            	Element imageFile1Element = doc.createElement("imageFile1");
     	        Text t10 = doc.createTextNode(this.imageFile1);
     	        imageFile1Element.appendChild(t10);
     	        catchRecordElement.appendChild(imageFile1Element);
            	
            } 
            
            if (imageFile2Exists == false) {
            	
            	Element imageFile2Element = doc.createElement("imageFile2");
     	        Text t11 = doc.createTextNode(this.imageFile2);
     	        imageFile2Element.appendChild(t11);
     	        catchRecordElement.appendChild(imageFile2Element);
            	
            }   
            
            if (imageFile3Exists == false) {
            	
            	Element imageFile3Element = doc.createElement("imageFile3");
     	        Text t12 = doc.createTextNode(this.imageFile3);
     	        imageFile3Element.appendChild(t12);
     	        catchRecordElement.appendChild(imageFile3Element);
            	
            } 
            
            if (notificationSentExists == false) {
            	
            	Element notificationSentElement = doc.createElement("notificationSent");
     	        Text t13 = doc.createTextNode("" + this.notificationSent);
     	        notificationSentElement.appendChild(t13);
     	        catchRecordElement.appendChild(notificationSentElement);
            	
            }
            
            if (derbyIDExists == false) {
            	
            	Element derbyIDElement = doc.createElement("derbyID");
     	        Text t14 = doc.createTextNode("" + this.derbyID);
     	        derbyIDElement.appendChild(t14);
     	        catchRecordElement.appendChild(derbyIDElement);
            	
            } 
            
            if (userNameExists == false) {
            	
            	Element userNameElement = doc.createElement("userName");
     	        Text t15 = doc.createTextNode(this.userName);
     	        userNameElement.appendChild(t15);
     	        catchRecordElement.appendChild(userNameElement);
            	
            } 
            
            if (publiclyViewableExists == false) {
            	
            	Element publiclyViewableElement = doc.createElement("publiclyViewable");
     	        Text t16 = doc.createTextNode("" + this.publiclyViewable);
     	        publiclyViewableElement.appendChild(t16);
     	        catchRecordElement.appendChild(publiclyViewableElement);
            	
            }
            
            if (derbyTicketNumberExists == false) {
            	
            	Element derbyTicketNumberElement = doc.createElement("derbyTicketNumber");
     	        Text t17 = doc.createTextNode(this.derbyTicketNumber);
     	        derbyTicketNumberElement.appendChild(t17);
     	        catchRecordElement.appendChild(derbyTicketNumberElement);
            	
            }
            
            if (ownerKeyExists == false) {
            	
            	Element ownerKeyElement = doc.createElement("ownerKey");
     	        Text t18 = doc.createTextNode(this.ownerKey);
     	        ownerKeyElement.appendChild(t18);
     	        catchRecordElement.appendChild(ownerKeyElement);
            	
            } 
            
            if (charterExists == false) {
            	
            	Element charterElement = doc.createElement("charter");
     	        Text t19 = doc.createTextNode(this.charter);
     	        charterElement.appendChild(t19);
     	        catchRecordElement.appendChild(charterElement);
            	
            }
            
            if (viewsExists == false) {
            	
            	Element viewsElement = doc.createElement("views");
     	        Text t20 = doc.createTextNode("" + this.views);
     	        viewsElement.appendChild(t20);
     	        catchRecordElement.appendChild(viewsElement);
            	
            }
            
            if (storyExists == false) {
            	
            	Element storyElement = doc.createElement("story");
     	        Text t21 = doc.createTextNode(this.story);
     	        storyElement.appendChild(t21);
     	        catchRecordElement.appendChild(storyElement);
            	
            } 
            
            if (verifiedExists == false) {
            	
            	Element verifiedElement = doc.createElement("verified");
     	        Text t22 = doc.createTextNode("" + this.verified);
     	        verifiedElement.appendChild(t22);
     	        catchRecordElement.appendChild(verifiedElement);
            	
            } 
            
            if (lengthExists == false) {
            	
            	Element lengthElement = doc.createElement("length");
     	        Text t23 = doc.createTextNode("" + this.length);
     	        lengthElement.appendChild(t23);
     	        catchRecordElement.appendChild(lengthElement);
            	
            } 
            
            if (fishermanGenderExists == false) {
            	
            	Element fishermanGenderElement = doc.createElement("fishermanGender");
     	        Text t24 = doc.createTextNode(this.fishermanGender);
     	        fishermanGenderElement.appendChild(t24);
     	        catchRecordElement.appendChild(fishermanGenderElement);
            	
            } 
            
            if (fishermanAgeExists == false) {
            	
            	Element fishermanAgeElement = doc.createElement("fishermanAge");
     	        Text t25 = doc.createTextNode("" + this.fishermanAge);
     	        fishermanAgeElement.appendChild(t25);
     	        catchRecordElement.appendChild(fishermanAgeElement);
            	
            } 
            
            if (uploadedExists == false) {
            	
            	Element uploadedElement = doc.createElement("uploaded");
     	        Text t26 = doc.createTextNode("" + this.uploaded);
     	        uploadedElement.appendChild(t26);
     	        catchRecordElement.appendChild(uploadedElement);
            	
            }
            
            if (updateRequiredExists == false) {
            	
            	Element updateRequiredElement = doc.createElement("updateRequired");
     	        Text t27 = doc.createTextNode("" + this.updateRequired);
     	        updateRequiredElement.appendChild(t27);
     	        catchRecordElement.appendChild(updateRequiredElement);
            	
            } 
            
            if (teamExists == false) {
            	
            	Element teamElement = doc.createElement("team");
     	        Text t28 = doc.createTextNode(this.team);
     	        teamElement.appendChild(t28);
     	        catchRecordElement.appendChild(teamElement);
            	
            }	
            
            if (girthExists == false) {
            	
            	Element girthElement = doc.createElement("girth");
     	        Text t29 = doc.createTextNode("" + this.girth);
     	        girthElement.appendChild(t29);
     	        catchRecordElement.appendChild(girthElement);
            	
            }
            
            if (boatTypeExists == false) {
            	
            	Element boatTypeElement = doc.createElement("boatType");
     	        Text t30 = doc.createTextNode(this.boatType);
     	        boatTypeElement.appendChild(t30);
     	        catchRecordElement.appendChild(boatTypeElement);
            	
            } 
            
            if (localResidentExists == false) {
            	
            	Element localResidentElement = doc.createElement("localResident");
     	        Text t31 = doc.createTextNode(this.localResident);
     	        localResidentElement.appendChild(t31);
     	        catchRecordElement.appendChild(localResidentElement);
            	
            } 
            
            if (aliveExists == false) {
            	
            	Element aliveElement = doc.createElement("alive");
     	        Text t32 = doc.createTextNode("" + this.alive);
     	        aliveElement.appendChild(t32);
     	        catchRecordElement.appendChild(aliveElement);
            	
            } 
            
            if (membershipExists == false) {
            	
            	Element membershipElement = doc.createElement("membership");
     	        Text t33 = doc.createTextNode(this.membership);
     	        membershipElement.appendChild(t33);
     	        catchRecordElement.appendChild(membershipElement);
            	
            } 
            
            if (weighStationNameExists == false) {
            	
            	Element weighStationNameElement = doc.createElement("weighStationName");
     	        Text t34 = doc.createTextNode(this.weighStationName);
     	        weighStationNameElement.appendChild(t34);
     	        catchRecordElement.appendChild(weighStationNameElement);
            	
            }
            
            if (licenseNumberExists == false) {
            	
            	Element licenseNumberElement = doc.createElement("licenseNumber");
     	        Text t35 = doc.createTextNode(this.licenseNumber);
     	        licenseNumberElement.appendChild(t35);
     	        catchRecordElement.appendChild(licenseNumberElement);
            	
            }
            
            if (participantLocationExists == false) {
            	
            	Element participantLocationElement = doc.createElement("participantLocation");
     	        Text t36 = doc.createTextNode(this.participantLocation);
     	        participantLocationElement.appendChild(t36);
     	        catchRecordElement.appendChild(participantLocationElement);
            	
            }
            
            if (pointsExists == false) {
            	
            	Element pointsElement = doc.createElement("points");
     	        Text t37 = doc.createTextNode("" + this.points);
     	        pointsElement.appendChild(t37);
     	        catchRecordElement.appendChild(pointsElement);
            	
            }
            
            if (twtsExists == false) {
            	
            	Element twtsElement = doc.createElement("twts");
     	        Text t38 = doc.createTextNode(this.twts);
     	        twtsElement.appendChild(t38);
     	        catchRecordElement.appendChild(twtsElement);
            	
            }
            
            if (participantStatusExists == false) {
            	
            	Element participantStatusElement = doc.createElement("participantStatus");
     	        Text t39 = doc.createTextNode(this.participantStatus);
     	        participantStatusElement.appendChild(t39);
     	        catchRecordElement.appendChild(participantStatusElement);
            	
            }
            
            if (assignedPrizeCategoryIDExists == false) {
            	
            	Element assignedPrizeCategoryIDElement = doc.createElement("assignedPrizeCategoryID");
     	        Text t40 = doc.createTextNode("" + this.assignedPrizeCategoryID);
     	        assignedPrizeCategoryIDElement.appendChild(t40);
     	        catchRecordElement.appendChild(assignedPrizeCategoryIDElement);
            	
            }
            
            if (printedExists == false) {
            	
            	Element printedElement = doc.createElement("printed");
     	        Text t41 = doc.createTextNode("" + this.printed);
     	        printedElement.appendChild(t41);
     	        catchRecordElement.appendChild(printedElement);
            	
            }
            
            if (disqualifiedExists == false) {
            	
            	Element disqualifiedElement = doc.createElement("disqualified");
     	        Text t42 = doc.createTextNode("" + this.disqualified);
     	        disqualifiedElement.appendChild(t42);
     	        catchRecordElement.appendChild(disqualifiedElement);
            	
            }
            
            if (miscListInput1Exists == false) {
            	
            	Element miscListInput1Element = doc.createElement("miscListInput1");
     	        Text t43 = doc.createTextNode(this.miscListInput1);
     	        miscListInput1Element.appendChild(t43);
     	        catchRecordElement.appendChild(miscListInput1Element);
            	
            }
            
         
			
		}
		
		/**
		 * Picks a label from the ticket and the name. With ticket "42" only it gives "42"; with
		 * name "Sam" only it gives "Sam"; with both it gives "Sam(#42)", with no space before the
		 * parenthesis; with neither it gives "N/A".
		 */
		public String getTicketNumberNameValue() {
			
			String tnValue = "N/A";
			
			// equals is called directly on both fields, so they must be non-null. Every
			// constructor path starts them at "" or at a value passed in.
			boolean ticketFilled = this.derbyTicketNumber.equals("") == false;
			boolean fishermanFilled = this.fisherman.equals("") == false;
			
			if (ticketFilled && fishermanFilled == false) {
			
				tnValue = this.derbyTicketNumber;
				
			} else if (ticketFilled == false && fishermanFilled) {
			
				tnValue = this.fisherman;
				
			} else if (ticketFilled == false && fishermanFilled == false) {
				
				tnValue = "N/A";
				
			} else {
				
				tnValue = this.fisherman + "(#" + this.derbyTicketNumber + ")";
			}
			
			
			return tnValue;
			
		}
		
		/**
		 * Formats this catch's score in the record's own units, at unitPrecision places. lbs, lbs
		 * / ounces and kg read weight, inches and cm read length, and pts reads points. Any other
		 * units value, including the initial "", uses weight if it is non-zero, otherwise length
		 * if that is non-zero, otherwise points.
		 */
		public String getResultsDisplayValue(boolean showUnitName) {
			
			String resultsDisplay = "";
			
			String u = "";
			
			// The pattern comes from unitPrecision. At 2 it is "0.00", so 31.2 shows as "31.20"
			// and 0.5 as "0.50".
			DecimalFormat formatter = getDecimalFormat(unitPrecision);
			
			if (units.equals("lbs")) {
				
				if (showUnitName) u = " lbs";
				
				resultsDisplay = formatter.format(weight) + u;		
				
			} else if (units.equals("lbs / ounces")) {
				
				// Splits the whole pounds from the fraction and turns the fraction into ounces.
				// For 31.24, the pounds are 31 and the ounces are 0.24 × 16 = 3.84, which rounds
				// half up to 4.
				double ounces = weight - (int) weight;
				int pounds = (int) (weight - ounces);
				ounces = ounces * 16;
				
				String s = "" + ounces;
				// Building the BigDecimal from the double's printed text keeps the short decimal
				// form rather than the long binary expansion that new BigDecimal(double) would
				// produce, so half-up rounding sees the same digits that Java prints.
				BigDecimal result = new BigDecimal(s);
        		
				int oz = result.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
				
				// A fraction from about 0.969 pounds upward is at least 15.5 ounces and rounds to
				// 16. That value is held at 15 so the pounds never carry; 5.99 shows as 5 lb 15
				// oz.
				if (oz == 16) oz = 15;
        		
        		if (showUnitName) {
        			
        			resultsDisplay = pounds + " lb " + oz + " oz";
        			
        		} else {
        			
        			// Without the unit name the result is pounds, a point, then two ounce digits.
        			// So 31 lb 4 oz becomes "31.04" and 31 lb 12 oz becomes "31.12"; this is not a
        			// decimal number of pounds.
        			String ozString = "" + oz;
        			
        			if (oz < 10) ozString = "0" + oz;
        			
        			resultsDisplay = pounds + "." + ozString;
        			
        		}
				
			} else if (units.equals("kg")) {
				
				if (showUnitName) u = " kg";
				
				// Pounds are divided by 2.20462262 pounds per kilogram. 31.24 lbs gives about
				// 14.1702, which rounds to 14.17 at two places.
				double kilos = weight / 2.20462262;
				String s = kilos + "";
        		BigDecimal result = new BigDecimal(s);
        		
        		// Rounding with BigDecimal before formatting makes ties go up. 1.125 becomes 1.13,
        		// where DecimalFormat's default half-even rounding alone would give 1.12.
        		result = result.setScale(unitPrecision, BigDecimal.ROUND_HALF_UP);
        		
        		resultsDisplay = formatter.format(result.doubleValue()) + u;
				
			} else if (units.equals("inches")) {
				
				if (showUnitName) u = " inch";
				
				resultsDisplay = formatter.format(length) + u;
				
			} else if (units.equals("cm")) {
				
				if (showUnitName) u = " cm";
				
				// Inches to centimetres at 2.54 per inch. 30 inches gives 76.2, shown as 76.20 at
				// two places.
				double cms = length * 2.54;
				String s = cms + "";
        		BigDecimal result = new BigDecimal(s);
        		
        		result = result.setScale(unitPrecision, BigDecimal.ROUND_HALF_UP);
        		
        		resultsDisplay = formatter.format(result.doubleValue()) + u;
				
			} else if (units.equals("pts")) {
				
				if (showUnitName) u = " pts";
				
				resultsDisplay = formatter.format(points) + u;
				
			} else {
				
				// In the fallback, a record whose weight and length are both 0 is shown as points
				// even when points is also 0, for example "0.00 pts" with the unit name.
				if (weight != 0) {
					
					if (showUnitName) u = " lbs";
										
					resultsDisplay = formatter.format(weight) + u;
					
				} else if (length != 0) {
					
					if (showUnitName) u = " inch";
										
					resultsDisplay = formatter.format(length) + u;
					
				} else {
					
					if (showUnitName) u = " pts";
					
					resultsDisplay = formatter.format(points) + u;
					
				}
				
			}
			
			return resultsDisplay;
			
		}
		
		/**
		 * Formats the weight in the requested unit at the given precision, ignoring the record's
		 * own units field. Only "lbs", "lbs / ounces" and "kg" are recognised; anything else
		 * returns "N/A". getCSVExportLine calls it once for each of its three weight columns.
		 */
		public String getWeightValue(String uom, int precision, boolean showUnitName) {
			
			String weightValue = "";
			
			String u = "";
			
			DecimalFormat formatter = getDecimalFormat(precision);
			
			if (uom.equals("lbs")) {
				
				if (showUnitName) u = " lbs";
				
				weightValue = formatter.format(weight) + u;		
				
			} else if (uom.equals("lbs / ounces")) {
				
				double ounces = weight - (int) weight;
				int pounds = (int) (weight - ounces);
				ounces = ounces * 16;
				
				String s = "" + ounces;
				BigDecimal result = new BigDecimal(s);
        		
				int oz = result.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
				
				// The same 16-ounce cap applies here, so the lbs / ounces column never shows an
				// ounce value above 15.
				if (oz == 16) oz = 15;
        		
        		if (showUnitName) {
        			
        			weightValue = pounds + " lb " + oz + " oz";
        			
        		} else {
        			
        			String ozString = "" + oz;
        			
        			if (oz < 10) ozString = "0" + oz;
        			
        			weightValue = pounds + "." + ozString;
        			
        		}
				
			} else if (uom.equals("kg")) {
				
				if (showUnitName) u = " kg";
				
				double kilos = weight / 2.20462262;
				String s = kilos + "";
        		BigDecimal result = new BigDecimal(s);
        		
        		result = result.setScale(precision, BigDecimal.ROUND_HALF_UP);
        		
        		weightValue = formatter.format(result.doubleValue()) + u;
				
			} else {
				
				weightValue = "N/A";
				
			}
			
			return weightValue;
			
		}
		
		/**
		 * Handles only "inches" and "cm". Any other uom, including a derby length unit outside
		 * these two, returns "N/A".
		 */
		public String getLengthValue(String uom, int precision, boolean showUnitName) {
			
			String lengthValue = "";
			
			String u = "";
			
			DecimalFormat formatter = getDecimalFormat(precision);
			
			if (uom.equals("inches")) {
				
				if (showUnitName) u = " inch";
				
				lengthValue = formatter.format(length) + u;
				
			} else if (uom.equals("cm")) {
				
				if (showUnitName) u = " cm";
				
				double cms = length * 2.54;
				String s = cms + "";
        		BigDecimal result = new BigDecimal(s);
        		
        		result = result.setScale(precision, BigDecimal.ROUND_HALF_UP);
        		
        		lengthValue = formatter.format(result.doubleValue()) + u;
				
			} else {
				
				lengthValue = "N/A";
				
			}
			
			return lengthValue;
			
		}
		
		/**
		 * Only "pts" is accepted. The CSV export always passes that value, so its points column
		 * always holds a number.
		 */
		public String getPointsValue(String uom, int precision, boolean showUnitName) {
			
			String pointsValue = "";
			
			String u = "";
			
			DecimalFormat formatter = getDecimalFormat(precision);
			
			if (uom.equals("pts")) {
				
				if (showUnitName) u = " pts";
				
				pointsValue = formatter.format(points) + u;
				
			} else {
				
				pointsValue = "N/A";
				
			}
			
			return pointsValue;
			
		}
		
		/**
		 * Applies the inch and cm rules of getLengthValue to girth. The CSV export passes it the
		 * length units and the length precision.
		 */
		public String getGirthValue(String uom, int precision, boolean showUnitName) {
			
			String girthValue = "";
			
			String u = "";
			
			DecimalFormat formatter = getDecimalFormat(precision);
			
			if (uom.equals("inches")) {
				
				if (showUnitName) u = " inch";
				
				girthValue = formatter.format(girth) + u;
				
			} else if (uom.equals("cm")) {
				
				if (showUnitName) u = " cm";
				
				double cms = girth * 2.54;
				String s = cms + "";
        		BigDecimal result = new BigDecimal(s);
        		
        		result = result.setScale(precision, BigDecimal.ROUND_HALF_UP);
        		
        		girthValue = formatter.format(result.doubleValue()) + u;
				
			} else {
				
				girthValue = "N/A";
				
			}
			
			return girthValue;
			
		}
		
		/**
		 * Builds a one-line summary of the value with its unit, the species, " - " and the
		 * getCatchDateTimeFormat date. Precision is fixed rather than taken from unitPrecision:
		 * lbs uses two decimals, kg and cm print the rounded double, and inches and points print
		 * the raw double.
		 */
		@Override
		public String toString() {
	
			// A fixed two-place pattern, used only by the lbs branch.
			DecimalFormat formatter = new DecimalFormat("0.00");
			
			String catchDateString = DateTimeUtilities.getCatchDateTimeFormat(this.catchDate);
			
			String strValue = "";
			
			if (units.equals("lbs")) {
				
				strValue = formatter.format(weight) + "lbs " + this.species + " - " + catchDateString;
				
			} else if (units.equals("lbs / ounces")) {
				
				double ounces = weight - (int) weight;
				int pounds = (int) (weight - ounces);
				ounces = ounces * 16;
				
				String s = "" + ounces;
				BigDecimal result = new BigDecimal(s);
        		
				int oz = result.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
				
				if (oz == 16) oz = 15;
        		
				strValue = pounds + "lb " + oz + "oz " + this.species + " - " + catchDateString;
				
			} else if (units.equals("kg")) {
				
				double kilos = weight / 2.20462262;
				String s = kilos + "";
        		BigDecimal result = new BigDecimal(s);
        		
        		result = result.setScale(2, BigDecimal.ROUND_HALF_UP);
        		
				// Printing doubleValue after setScale(2) drops trailing zeros, so 14.10 appears as
				// "14.1kg", and in the same way 76.20 cm appears as "76.2cm".
				strValue = result.doubleValue() + "kg " + this.species + " - " + catchDateString;
				
			} else if (units.equals("inches")) {
				
				strValue = this.length + "inch " + this.species + " - " + catchDateString;
				
			} else if (units.equals("cm")) {
				
				double cms = length * 2.54;
				String s = cms + "";
        		BigDecimal result = new BigDecimal(s);
        		
        		result = result.setScale(2, BigDecimal.ROUND_HALF_UP);
        		
				strValue = result.doubleValue() + "cm " + this.species + " - " + catchDateString;
				
			} else if (units.equals("pts")) {
				
				strValue = this.points + " pts " + this.species + " - " + catchDateString;
				
			} else {
				
				// Unlike getResultsDisplayValue, there is no points step here. A zero weight
				// always reports length, even when length is also 0.
				if (this.weight != 0) {
					
					strValue = this.weight + "lbs " + this.species + " - " + catchDateString;
					
				} else {
					
					strValue = this.length + "inch " + this.species + " - " + catchDateString;
					
				}
				
			}
			
			return strValue;
				
		}

		@Override
		public boolean equals(Object o)
		{
			if (o == null) return false;
			
			// The exact class check means an instance of a subclass never equals a plain
			// CatchData, even when the ids match.
			if (getClass() != o.getClass()) return false;
			
			CatchData c = (CatchData) o;
	
			boolean equal = false;
			
			//has the same Id
			if (this.id.equals(c.getID())) equal = true;
			
			return equal;
		}

		@Override
		public int hashCode()
		{
			// Based only on id, which keeps it consistent with equals. A null id contributes 0,
			// giving 89 × 7 = 623.
			int hash = 7;
			hash = 89 * hash + (this.id != null ? this.id.hashCode() : 0);
			return hash;
		}
		
		/**
		 * derbyID 0 maps to "demo_derby", and any other value maps to "derby_" plus the id, so 12
		 * gives "derby_12".
		 */
		public String getDataDirectory() {
			
			String dataDirectory = "demo_derby";
			
			if (derbyID != 0) {
				
				dataDirectory = "derby_" + derbyID; 
				
			}
			
			return dataDirectory;
			
		}
		
		/**
		 * Uses the same rule as getDataDirectory: 0 gives "demo_derby_catch.xml" and 12 gives
		 * "derby_catch_12.xml".
		 */
		public String getXMLFileName() {
			
			String xmlFileName = "demo_derby_catch.xml";
			
			if (derbyID != 0) {
				
				xmlFileName = "derby_catch_" + derbyID + ".xml"; 
				
			}
			
			return xmlFileName;
			
		}
		
		/**
		 * Joins derbyID, the species with spaces turned into underscores, the file-name date
		 * string, the weight with its point turned into an underscore plus "lb", and the result of
		 * GeneralUtilities.getNumbers on the ticket number, then adds ".jpg". For derbyID 12,
		 * species "Chinook Salmon" and weight 31.24, the name starts "12_Chinook_Salmon_" and
		 * contains "31_24lb_".
		 */
		public String getImageFileName() {
			
			String imageFileName = derbyID + "_";
			
			// replaceAll takes a regular expression, and a single space has no special meaning in
			// one. Only spaces are replaced; tabs and other characters are kept.
			imageFileName = imageFileName + species.replaceAll(" ", "_") + "_";
			
			String catchDateString = DateTimeUtilities.getDateTimeStringForFileName(catchDate);
			
			imageFileName = imageFileName + catchDateString + "_";
			
			// Double.toString includes a decimal point for a whole number, so a weight of 31.0
			// becomes "31_0lb_".
			imageFileName = imageFileName + Double.toString(weight).replace(".", "_") + "lb_";
			
			imageFileName = imageFileName + GeneralUtilities.getNumbers(derbyTicketNumber);
			
			imageFileName = imageFileName + ".jpg";
			
			return imageFileName;
			
		}       
    
		/**
		 * Produces one CSV row whose 27 columns follow the header in the comment below. Decimal
		 * places and length units come from the Derby when one is given. Text fields pass through
		 * GeneralUtilities.prepFieldForCSV, while the date, the plain numbers and the formatted
		 * measurements are inserted as they are. No line terminator is added.
		 */
		public String getCSVExportLine(Derby d) {
			
			String csvLine = "";
			
			// Two decimal places and inches are the values used when no Derby is passed.
			int scaleDecimalPlaces = 2;
			int lengthDecimalPlaces = 2;
			int pointsDecimalPlaces = 2;
			String lengthUnits = "inches";
			
			if (d != null) {
				scaleDecimalPlaces = d.getScaleDecimalPlaces();
				lengthDecimalPlaces = d.getLengthDecimalPlaces();
				pointsDecimalPlaces = d.getPointsDecimalPlaces();
				
				// The derby's length units are used only when getUseLength() is 1. Otherwise
				// inches stays, and both the length and girth columns show inch values.
				if (d.getUseLength() == 1) lengthUnits = d.getLengthUnits();
				
			}
			
			// Unit names are left off, so the measurement columns hold bare values such as "31.24"
			// or "31.04".
			boolean showUnitName = false;
	
			//extract first and last names from fisherman
			String firstName = "";
			String lastName = "";
			try {
				
			// Splits on single spaces. "A B C" gives first name "A" and last name "B C", and a
			// fourth word is dropped. With one word, reading index 1 throws after firstName is
			// set, so lastName stays "". A null fisherman throws at split and leaves both names
			// "".
			String nameComponents[] = fisherman.split(" ");
	
			if (nameComponents != null) {
				
					firstName = nameComponents[0];
					lastName = nameComponents[1];
				
				if (nameComponents.length > 2) lastName = lastName + " " + nameComponents[2];
	
				
		    }
			
			}
			catch (Exception ex) {}
			
			//CSV Header Fields
			//=================
			//Date/Time,Pounds,lbs/ounces,Kg,Inches,Points,Species,Ticket #,Angler Name,First Name,Last Name,Angler Location,Angler Status,Location,Depth,Lure,Charter,Angler Gender,Angler Age,Team,Girth,Boat Type,Local Resident,Membership,Weigh Station,License #,Misc. Field #1
			csvLine = DateTimeUtilities.getSQLDateTimeFormat(catchDate) + "," +
					  getWeightValue("lbs", scaleDecimalPlaces, showUnitName) + "," +
					  getWeightValue("lbs / ounces", scaleDecimalPlaces, showUnitName) + "," +
					  getWeightValue("kg", scaleDecimalPlaces, showUnitName) + "," +
					  getLengthValue(lengthUnits, lengthDecimalPlaces, showUnitName) + "," +
					  getPointsValue("pts", pointsDecimalPlaces, showUnitName) + 
					  "," + GeneralUtilities.prepFieldForCSV(species) + "," + 

					  //derby specific fields
					  GeneralUtilities.prepFieldForCSV(derbyTicketNumber) + "," + 
					  GeneralUtilities.prepFieldForCSV(fisherman) + "," + 
					  GeneralUtilities.prepFieldForCSV(firstName) + "," + 
					  GeneralUtilities.prepFieldForCSV(lastName) + "," + 
					  GeneralUtilities.prepFieldForCSV(participantLocation) + "," + 
					  GeneralUtilities.prepFieldForCSV(participantStatus) + 
					  "," + GeneralUtilities.prepFieldForCSV(location) + 
					  "," + depth + "," + 
					  GeneralUtilities.prepFieldForCSV(lure) + "," + 
					  GeneralUtilities.prepFieldForCSV(charter) + "," + 		
					  GeneralUtilities.prepFieldForCSV(fishermanGender) + ","+ 
					  fishermanAge + "," + 
					  GeneralUtilities.prepFieldForCSV(team) + "," + 
					  getGirthValue(lengthUnits, lengthDecimalPlaces, showUnitName) + "," + 
					  GeneralUtilities.prepFieldForCSV(boatType) + "," + 
					  GeneralUtilities.prepFieldForCSV(localResident) + "," + 
					  GeneralUtilities.prepFieldForCSV(membership) + "," + 
					  GeneralUtilities.prepFieldForCSV(weighStationName) + "," + 
					  GeneralUtilities.prepFieldForCSV(licenseNumber) + "," +
					  GeneralUtilities.prepFieldForCSV(miscListInput1);		     						        				        				        				        				        
			
			return csvLine;
			
		}
	
		/**
		 * Counts only the attached records. This record is not in its own list unless a caller
		 * adds it.
		 */
		public int getAccumulativeTotal() {
			
			return this.accumulativeCatchData.size();
			
		}
		
		/**
		 * Returns the stored list itself, so adds or removes by the caller change this record's
		 * totals.
		 */
		public ArrayList<CatchData> getAccumulativeCatchData() {
			
			return this.accumulativeCatchData;
			
		}
		
		/**
		 * Appends without checking for duplicates. A record added twice is counted twice in every
		 * total and species count.
		 */
		public void addAccumulativeCatchData(CatchData cd) {
			
			this.accumulativeCatchData.add(cd);
			
		}
		
		/**
		 * Sums the points of the attached records. An empty list gives 0.0.
		 */
		public double getAccumulativePoints() {
			
			double pts = 0.0;
			
			for (CatchData cd : this.accumulativeCatchData) {
				
				pts = pts + cd.getPoints();
				
			}
			
			return pts;
			
		}
		
		/**
		 * Sums raw inch lengths of the attached records, with no unit conversion. An empty list
		 * gives 0.0.
		 */
		public double getAccumulativeLength() {
			
			double l = 0.0;
			
			for (CatchData cd : this.accumulativeCatchData) {
				
				l = l + cd.getLength();
				
			}
			
			return l;
			
		}
		
		/**
		 * Sums the pound weights of the attached records. Three catches of 10.5, 8.25 and 12.0
		 * give 30.75.
		 */
		public double getAccumulativeWeight() {
			
			double w = 0.0;
			
			for (CatchData cd : this.accumulativeCatchData) {
				
				w = w + cd.getWeight();
				
			}
			
			return w;
			
		}
		
		/**
		 * Counts the attached records by exact species text, so "chinook salmon" and "Chinook
		 * Salmon" are separate keys. Three salmon and one halibut give a count of 3 for Chinook
		 * Salmon and 1 for Halibut.
		 */
		public HashMap<String, Integer> getAccumulativeSpecies() {
			
			HashMap<String, Integer> speciesCount = new HashMap<String, Integer>();
			
			for (CatchData cd : this.accumulativeCatchData) {
				
				if (speciesCount.containsKey(cd.getSpecies())) {
					
					Integer i = speciesCount.get(cd.getSpecies());
					
					speciesCount.remove(cd.getSpecies());
					
					speciesCount.put(cd.getSpecies(), new Integer(i.intValue() + 1));
					
				} else {
					
					speciesCount.put(cd.getSpecies(), new Integer(1));
					
				}
				
			}
			
			return speciesCount;
			
		}
		
		/**
		 * Counts species in the same way as getAccumulativeSpecies, then turns each entry into
		 * "count species", such as "3 Chinook Salmon".
		 */
		public ArrayList<String> getAccumulativeSpeciesStrings() {
				
			HashMap<String, Integer> speciesCount = new HashMap<String, Integer>();
			
			for (CatchData cd : this.accumulativeCatchData) {
				
				if (speciesCount.containsKey(cd.getSpecies())) {
					
					Integer i = speciesCount.get(cd.getSpecies());
					
					speciesCount.remove(cd.getSpecies());
					
					speciesCount.put(cd.getSpecies(), new Integer(i.intValue() + 1));
					
				} else {
					
					speciesCount.put(cd.getSpecies(), new Integer(1));
					
				}
				
			}
			
			ArrayList<String> speciesCountStrings = new ArrayList<String>();
			
			// HashMap key order is unspecified, so the returned list is not sorted; a caller that
			// needs a stable order has to sort it.
			Set<String> keys = speciesCount.keySet();
			
			for (String s : keys) {
				
				speciesCountStrings.add(String.valueOf(speciesCount.get(s)) + " " + s);
				
			}
			
			return speciesCountStrings;
			
		}
		
		/**
		 * Only 0 reads as "No"; 1 or any other value gives "Yes".
		 */
		public String getLiveFish() {
			
			String liveFishString = "";
			
			if (alive == 0) {
				
				liveFishString = "No";
				
			} else {
				
				liveFishString = "Yes";
				
			}
			
			return liveFishString;
			
		} 
		 
		/**
		 * Builds a pattern of "0", followed by a point and one more "0" for each decimal place
		 * when precision is positive. 0 gives "0" and 3 gives "0.000", and a negative precision
		 * also gives "0". Each 0 forces a digit, so trailing zeros are kept.
		 */
		private DecimalFormat getDecimalFormat(int precision) {
			
			String df_format = "0";
			
			if (precision > 0) df_format = df_format + ".";
				
			for (int i = 1; i <= precision; i = i + 1) {
				df_format = df_format + "0";
			}
			
			return new DecimalFormat(df_format);
		}
		
	/**
	 * Builds a printable slip as labelled lines, each ended by the caller's lineBreak string. The
	 * Conf #, Date, Time, Fish, Ticket # and Angler lines always appear; the others appear only
	 * when their field is filled. Five labels come from dm field settings, so dm must be non-null
	 * whenever one of those five fields is filled.
	 */
	public String getPrintText(DerbyManager dm, String lineBreak) {
			
			DecimalFormat formatter = new DecimalFormat("0.00");
			
			String displayCatchDate = DateTimeUtilities.getCalendarDateFormat(catchDate);
			String displayCatchTime = DateTimeUtilities.getCatchTimeFormat(catchDate);

			String value = "";
			
			// The measure follows the record's units field with fixed two-place rounding, as
			// toString does. The fallback picks weight when it is non-zero and length otherwise.
			if (units.equals("lbs")) {
				
				value = formatter.format(weight) + "lbs";
				
			} else if (units.equals("lbs / ounces")) {
				
				double ounces = weight - (int) weight;
				int pounds = (int) (weight - ounces);
				ounces = ounces * 16;
				
				String s = "" + ounces;
				BigDecimal result = new BigDecimal(s);
        		
				int oz = result.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
				
				if (oz == 16) oz = 15;
        		
				value = pounds + "lb " + oz + "oz";
				
			} else if (units.equals("kg")) {
				
				double kilos = weight / 2.20462262;
				String s = kilos + "";
        		BigDecimal result = new BigDecimal(s);
        		
        		result = result.setScale(2, BigDecimal.ROUND_HALF_UP);
        		
				value =  result.doubleValue() + "kg";
				
			} else if (units.equals("inches")) {
				
				value = this.length + "inch";
				
			} else if (units.equals("cm")) {
				
				double cms = length * 2.54;
				String s = cms + "";
        		BigDecimal result = new BigDecimal(s);
        		
        		result = result.setScale(2, BigDecimal.ROUND_HALF_UP);
        		
        		value = result.doubleValue() + "cm";
				
			} else if (units.equals("pts")) {
				
				// Points use the singular " pt" here, while toString and the display methods use "
				// pts".
				value = this.points + " pt";
				
			} else {
				
				if (this.weight != 0) {
					
					value = this.weight + "lbs";
					
				} else {
					
					value = this.length + "inch";
					
				}
				
			}
			
			String print = "";
			
			// Conf # shows the record id, so a record built without one prints "0" after
			// setDefaults, or nothing when the XML attribute was missing.
			print = print + "Conf # " + id + lineBreak;
			// The Station line is included only when weighStationName is non-null and not empty.
			if (this.weighStationName != null && this.weighStationName.equals("") == false) print = print + "Station: " + this.weighStationName + lineBreak;
		    print = print + "Date: " + displayCatchDate + lineBreak;
		    print = print + "Time: " + displayCatchTime + lineBreak;
		    print = print + "Fish: " + value + " " + this.species + lineBreak;
		    print = print + "Ticket # " + derbyTicketNumber + lineBreak;
		    print = print + "Angler: " + fisherman + lineBreak;
	    	// An age of 0 counts as not given and is left out.
	    	if (this.fishermanAge != 0) print = print + "Age: " + this.fishermanAge + lineBreak;
	    	// fishermanGender, participantStatus, membership and localResident are compared
	    	// without a null check, so they must be non-null by this point.
	    	if (this.fishermanGender.equals("") == false && this.fishermanGender.equals("Everyone") == false) print = print + "Gender: " + this.fishermanGender + lineBreak;
	    	if (this.participantStatus.equals("") == false) {
	    		// The label is the display text of the named field setting, followed by a space
	    		// and the value.
	    		print = print + dm.getFieldSetting("sessionCatchDataParticipantStatus").getDisplayText() + " " + this.participantStatus + lineBreak;
	    	}
    		if (this.membership.equals("") == false && this.membership.equals("Everyone") == false) {
				print = print + dm.getFieldSetting("sessionCatchDataMembership").getDisplayText() + " " + this.membership + lineBreak;
			}
    		if (this.localResident.equals("") == false && this.localResident.equals("Everyone") == false) {
				print = print + dm.getFieldSetting("sessionCatchDataLocalResident").getDisplayText() + " " + this.localResident + lineBreak;
			}
    		// licenseNumber, boatType, miscListInput1 and email are each checked for null before
    		// their emptiness test, so a null there simply omits the line.
    		if (this.licenseNumber != null && this.licenseNumber.equals("") == false) {
				print = print + dm.getFieldSetting("sessionCatchDataLicenseNumber").getDisplayText() + " " + this.licenseNumber + lineBreak;
			}
    		if (this.boatType != null && this.boatType.equals("") == false) {
				print = print + "Boat Type: " + this.boatType + lineBreak;
			}
    		if (this.miscListInput1 != null && this.miscListInput1.equals("") == false) {
				print = print + dm.getFieldSetting("sessionCatchDataMiscListInput1").getDisplayText() + " " + this.miscListInput1 + lineBreak;
			}
    		if (this.email != null && this.email.equals("") == false) {
				print = print + "Email: " + this.email + lineBreak;
			}
		    
			return print;		
	 }
	}
