/*
 * Holds the settings of one fishing derby event and converts them to and from a DOM element whose
 * attributes carry every field as text. A derby is built from explicit values, from defaults, or
 * from such an element. The element constructor applies the defaults first, so optional attributes
 * that fail to parse keep them, and getElementFormat writes the same attribute names back. The
 * derby password is decrypted on read and encrypted on write with one Encrypter key, and the six
 * string lists travel as pipe-separated attributes. The remaining methods derive display text and
 * per-derby file names from these fields.
 */
package altario.fishingderbyonline;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Derby 
{
	private String name;
	/**
	 * The display window, not start and end, is what toString and getPrintText format; setDefaults
	 * leaves it null, while the no-argument and element constructors fill it in.
	 */
	private GregorianCalendar displayStart;
	private GregorianCalendar displayEnd;
	
	private int derbyID;
	private GregorianCalendar start;
	private GregorianCalendar end;
	private String description;
	private String derbyType;
	private int priv;
	private String logoImageFile;
	private String officialWebsite;
	private String country;
	private String stateProvince;
	private String city;
	private String area;
	private int numDerbyDays;
	private String scaleUnits;
	private int useLength;
	private String lengthUnits;
	private int maxWeighIns;
	private int activateSMS;
	private int maxSMSRecipients;
	/**
	 * The time offset is kept as separate hour and minute counts (timeOffsetMinutes below), each
	 * written as its own attribute.
	 */
	private int timeOffsetHours;
	private int enable;
	private String twnLocationID;
	private String latitude;
	private String longitude;
	private int defaultZoomLevel;
	/**
	 * Held as plain text in memory; only the XML attribute carries the encrypted form, converted
	 * in the element constructor and getElementFormat.
	 */
	private String derbyPassword;
	private String smsPassword;
	private int timeOffsetMinutes;
	private GregorianCalendar lastDownloadDate;
	private double smsOverridePrice;
	private String defaultCatchRecordImageFile;
	private String registrationFormat;
	private int derbyPackage;
	private String renamedFields;
	private int previousEventID;
	private String participantLocationFormat;
	private int usePoints;
	private double mainEntryFee;
	private int scaleDecimalPlaces;
	private int lengthDecimalPlaces;
	private int pointsDecimalPlaces;
	private int displayTotalFish;
	/**
	 * Each list is stored in XML as one attribute with entries joined by '|', so an entry that
	 * itself contains '|' comes back as two entries.
	 */
	private ArrayList<String> boatTypes;
	private ArrayList<String> weighStations;
	private ArrayList<String> participantStatusValues;
	private ArrayList<String> miscListInputs1;
	private ArrayList<String> miscListInputs2;
	private ArrayList<String> species;

	/**
	 * Copies every argument as given, with no checks, and starts all six lists empty; the lists
	 * are not parameters, so callers fill them through the setters. Null location strings are
	 * accepted here but make getLocationString throw, since it calls equals on each of them.
	 */
	public Derby(int derbyID, String name, GregorianCalendar start, GregorianCalendar end, String description,
			String derbyType, int priv, String logoImageFile, String officialWebsite,
			String country, String stateProvince, String city, String area,
			int numDerbyDays, String scaleUnits, int useLength,
			String lengthUnits, int maxWeighIns, int activateSMS,
			int maxSMSRecipients, int timeOffsetHours, int enable,
			String twnLocationID, String latitude, String longitude,
			int defaultZoomLevel, String derbyPassword, String smsPassword,
			int timeOffsetMinutes, GregorianCalendar lastDownloadDate, double smsOverridePrice,
			String defaultCatchRecordImageFile, GregorianCalendar displayStart, GregorianCalendar displayEnd,
			String registrationFormat, int derbyPackage,
			String renamedFields, int previousEventID, String participantLocationFormat,
			int usePoints, double mainEntryFee, int scaleDecimalPlaces,
			int lengthDecimalPlaces, int pointsDecimalPlaces, int displayTotalFish) 
	{
		this.derbyID = derbyID;
		this.name = name;
		this.start = start;
		this.end = end;
		this.description = description;
		this.derbyType = derbyType;
		this.priv = priv;
		this.logoImageFile = logoImageFile;
		this.officialWebsite = officialWebsite;
		this.country = country;
		this.stateProvince = stateProvince;
		this.city = city;
		this.area = area;
		this.numDerbyDays = numDerbyDays;
		this.scaleUnits = scaleUnits;
		this.useLength = useLength;
		this.lengthUnits = lengthUnits;
		this.maxWeighIns = maxWeighIns;
		this.activateSMS = activateSMS;
		this.maxSMSRecipients = maxSMSRecipients;
		this.timeOffsetHours = timeOffsetHours;
		this.enable = enable;
		this.twnLocationID = twnLocationID;
		this.latitude = latitude;
		this.longitude = longitude;
		this.defaultZoomLevel = defaultZoomLevel;
		this.derbyPassword = derbyPassword;
		this.smsPassword = smsPassword;
		this.timeOffsetMinutes = timeOffsetMinutes;
		this.lastDownloadDate = lastDownloadDate;
		this.smsOverridePrice = smsOverridePrice;
		this.defaultCatchRecordImageFile = defaultCatchRecordImageFile;
		this.displayStart = displayStart;
		this.displayEnd = displayEnd;
		this.registrationFormat = registrationFormat;
		this.derbyPackage = derbyPackage;
		this.renamedFields = renamedFields;
		this.previousEventID = previousEventID;
		this.participantLocationFormat = participantLocationFormat;
		this.usePoints = usePoints;
		this.mainEntryFee = mainEntryFee;
		this.scaleDecimalPlaces = scaleDecimalPlaces;
		this.lengthDecimalPlaces = lengthDecimalPlaces;
		this.pointsDecimalPlaces = pointsDecimalPlaces;
		this.displayTotalFish = displayTotalFish;
		
		this.boatTypes = new ArrayList<String>();
		this.weighStations = new ArrayList<String>();
		this.participantStatusValues = new ArrayList<String>();
		this.miscListInputs1 = new ArrayList<String>();
		this.miscListInputs2 = new ArrayList<String>();
		this.species = new ArrayList<String>();
	}
	
	/**
	 * Starts from setDefaults, then sets a fixed name and a display window running from now to the
	 * same time one day later, so toString shows a date range. derbyID stays 0, so every file-name
	 * helper returns its demo name.
	 */
	public Derby()
	{
		setDefaults();
		//DEBUG:
		this.name = "Riverbend Angling Classic";
		this.displayStart = new GregorianCalendar();
		this.displayEnd = new GregorianCalendar();
		this.displayEnd.add(GregorianCalendar.DAY_OF_MONTH, 1);
		//DEBUG
	}
	
	/**
	 * Resets every field, including the lists, to a baseline; both the no-argument and the element
	 * constructors call it first. It leaves start, end, displayStart and displayEnd null, sets
	 * derbyID to 0 (which selects the demo file names below) and sets lastDownloadDate to the
	 * current time.
	 */
	private void setDefaults()
	{
		this.derbyID = 0;
		this.name = "";
		this.start = null;
		this.end = null;
		this.description = "";
		this.derbyType = "EVENT";
		this.priv = 0;
		this.logoImageFile = "";
		this.officialWebsite = "";
		this.country = "";
		this.stateProvince = "";
		this.city = "";
		this.area = "";
		this.numDerbyDays = 1;
		this.scaleUnits = "";
		this.useLength = 0;
		this.lengthUnits = "";
		this.maxWeighIns = 1000;
		this.activateSMS = 1;
		this.maxSMSRecipients = 1000;
		this.timeOffsetHours = 0;
		this.enable = 1;
		this.twnLocationID = "";
		this.latitude = "";
		this.longitude = "";
		this.defaultZoomLevel = 8;
		this.derbyPassword = "derbyPassword";
		this.smsPassword = "smsPassword";
		this.timeOffsetMinutes = 0;
		this.lastDownloadDate = new GregorianCalendar();
		this.smsOverridePrice = 0.0;
		this.defaultCatchRecordImageFile = "";
		this.displayStart = null;
		this.displayEnd = null;
		this.registrationFormat = "";
		this.derbyPackage = 2;
		this.renamedFields = "";
		this.previousEventID = 0;
		this.participantLocationFormat = "";
		this.usePoints = 0;
		this.mainEntryFee = 0.0;
		this.scaleDecimalPlaces = 2;
		this.lengthDecimalPlaces = 2;
		this.pointsDecimalPlaces = 2;
		this.displayTotalFish = 1;
		
		this.boatTypes = new ArrayList<String>();
		this.weighStations = new ArrayList<String>();
		this.participantStatusValues = new ArrayList<String>();
		this.miscListInputs1 = new ArrayList<String>();
		this.miscListInputs2 = new ArrayList<String>();
		this.species = new ArrayList<String>();
	}
	
	/**
	 * Reads each attribute into its field. DOM getAttribute returns an empty string for a missing
	 * attribute, so a missing or non-numeric id, priv, numDerbyDays, useLength, maxWeighIns,
	 * activateSMS, maxSMSRecipients, timeOffsetHours, enable, defaultZoomLevel, timeOffsetMinutes
	 * or smsOverridePrice makes parseInt or parseDouble throw out of the constructor. The numeric
	 * attributes from derbyPackage onward are wrapped so that failures keep the setDefaults value.
	 */
	public Derby(Element derbyElement) throws Exception
	{
		// Must run before the parsing below, because the try blocks that discard parse failures
		// rely on these values already being set: for example, a missing scaleDecimalPlaces leaves
		// 2.
		setDefaults();
		
		this.derbyID = Integer.parseInt(derbyElement.getAttribute("id"));
		this.name = derbyElement.getAttribute("name");
		// Dates pass through DateTimeUtilities here and are written back with getSQLDateTimeFormat
		// in getElementFormat, so this reader has to accept what that writer produces.
		this.start = DateTimeUtilities.getGregorianCalendarFromDateTime(derbyElement.getAttribute("start"));
		this.end = DateTimeUtilities.getGregorianCalendarFromDateTime(derbyElement.getAttribute("end"));
		this.description = derbyElement.getAttribute("description");
		this.derbyType = derbyElement.getAttribute("derbyType");
		this.priv = Integer.parseInt(derbyElement.getAttribute("priv"));
		this.logoImageFile = derbyElement.getAttribute("logoImageFile");
		this.officialWebsite = derbyElement.getAttribute("officialWebsite");
		this.country = derbyElement.getAttribute("country");
		this.stateProvince = derbyElement.getAttribute("stateProvince");
		this.city = derbyElement.getAttribute("city");
		this.area = derbyElement.getAttribute("area");
		this.numDerbyDays = Integer.parseInt(derbyElement.getAttribute("numDerbyDays"));
		this.scaleUnits = derbyElement.getAttribute("scaleUnits");
		this.useLength = Integer.parseInt(derbyElement.getAttribute("useLength"));
		this.lengthUnits = derbyElement.getAttribute("lengthUnits");
		this.maxWeighIns = Integer.parseInt(derbyElement.getAttribute("maxWeighIns"));
		this.activateSMS = Integer.parseInt(derbyElement.getAttribute("activateSMS"));
		this.maxSMSRecipients = Integer.parseInt(derbyElement.getAttribute("maxSMSRecipients"));
		this.timeOffsetHours = Integer.parseInt(derbyElement.getAttribute("timeOffsetHours"));
		this.enable = Integer.parseInt(derbyElement.getAttribute("enable"));
		this.twnLocationID = derbyElement.getAttribute("twnLocationID");
		this.latitude = derbyElement.getAttribute("latitude");
		this.longitude = derbyElement.getAttribute("longitude");
		this.defaultZoomLevel = Integer.parseInt(derbyElement.getAttribute("defaultZoomLevel"));
		this.derbyPassword = derbyElement.getAttribute("derbyPassword");
		// decrypt the password:
		Encrypter encrypter = new Encrypter("ENCRYPTION_KEY_PLACEHOLDER");
		this.derbyPassword = encrypter.decrypt(derbyPassword);
		this.smsPassword = derbyElement.getAttribute("smsPassword");
		this.timeOffsetMinutes = Integer.parseInt(derbyElement.getAttribute("timeOffsetMinutes"));
		this.lastDownloadDate = DateTimeUtilities.getGregorianCalendarFromDateTime(derbyElement.getAttribute("lastDownloadDate"));
		this.smsOverridePrice = Double.parseDouble(derbyElement.getAttribute("smsOverridePrice"));
		this.defaultCatchRecordImageFile = derbyElement.getAttribute("defaultCatchRecordImageFile");
		this.displayStart = DateTimeUtilities.getGregorianCalendarFromDateTime(derbyElement.getAttribute("displayStart"));
		this.displayEnd = DateTimeUtilities.getGregorianCalendarFromDateTime(derbyElement.getAttribute("displayEnd"));
		this.registrationFormat = derbyElement.getAttribute("registrationFormat");
		// From here on, a missing or malformed numeric attribute is ignored and the default stays:
		// an absent derbyPackage leaves 2 and an absent mainEntryFee leaves 0.0.
		try
		{
			this.derbyPackage = Integer.parseInt(derbyElement.getAttribute("derbyPackage"));
		}
		catch (Exception e1) {}
		this.renamedFields = derbyElement.getAttribute("renamedFields");
		try
		{
			this.previousEventID = Integer.parseInt(derbyElement.getAttribute("previousEventID"));
		}
		catch (Exception e1) {}
		this.participantLocationFormat = derbyElement.getAttribute("participantLocationFormat");
		try
		{
			this.usePoints = Integer.parseInt(derbyElement.getAttribute("usePoints"));
		}
		catch (Exception e1) {}
		try
		{
			this.mainEntryFee = Double.parseDouble(derbyElement.getAttribute("mainEntryFee"));
		}
		catch (Exception e1) {}
		try
		{
			this.scaleDecimalPlaces = Integer.parseInt(derbyElement.getAttribute("scaleDecimalPlaces"));
		}
		catch (Exception e1) {}
		try
		{
			this.lengthDecimalPlaces = Integer.parseInt(derbyElement.getAttribute("lengthDecimalPlaces"));
		}
		catch (Exception e1) {}
		try
		{
			this.pointsDecimalPlaces = Integer.parseInt(derbyElement.getAttribute("pointsDecimalPlaces"));
		}
		catch (Exception e1) {}
		try
		{
			this.displayTotalFish = Integer.parseInt(derbyElement.getAttribute("displayTotalFish"));
		}
		catch (Exception e1) {}
		
		this.boatTypes = new ArrayList<String>();
		String boatTypesList = derbyElement.getAttribute("boatTypes");
		// The pipe is escaped because a bare "|" regex matches the empty string and would split
		// between every character. String.split drops trailing empty strings but returns the whole
		// input when nothing matches, so an empty attribute gives the one-entry list [""] and
		// "a|b|" gives [a, b].
		String split1[] = boatTypesList.split("\\|");
		for(String s : split1)
		{
			this.boatTypes.add(s);
		}
		
		// Weigh stations, participant status values, both misc input lists and species are parsed
		// the same way, each into a fresh list that replaces the one setDefaults created.
		this.weighStations = new ArrayList<String>();
		String weighStationsList = derbyElement.getAttribute("weighStations");
		String split2[] = weighStationsList.split("\\|");
		for(String s : split2)
		{
			this.weighStations.add(s);
		}
		
		this.participantStatusValues = new ArrayList<String>();
		String participantStatusList = derbyElement.getAttribute("participantStatusValues");
		String split3[] = participantStatusList.split("\\|");
		for(String s : split3)
		{
			this.participantStatusValues.add(s);
		}
		
		this.miscListInputs1 = new ArrayList<String>();
		String miscListInput1List = derbyElement.getAttribute("miscListInputs1");
		String split4[] = miscListInput1List.split("\\|");
		for(String s : split4)
		{
			this.miscListInputs1.add(s);
		}
		this.miscListInputs2 = new ArrayList<String>();
		String miscListInput2List = derbyElement.getAttribute("miscListInputs2");
		String split5[] = miscListInput2List.split("\\|");
		for(String s : split5)
		{
			this.miscListInputs2.add(s);
		}
		
		this.species = new ArrayList<String>();
		String speciesList = derbyElement.getAttribute("species");
		String split6[] = speciesList.split("\\|");
		for(String s : split6)
		{
			this.species.add(s);
		}
	}
	
	public int getID()
	{
		return derbyID;
	}
	
	public String getName()
	{
		return name;
	}
	
	public GregorianCalendar getStart()
	{
		return start;
	}
	
	public GregorianCalendar getEnd()
	{
		return end;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	public String getDerbyType()
	{
		return derbyType;
	}
	
	public int getPrivate()
	{
		return priv;
	}
	
	public String getLogoImageFile()
	{
		return logoImageFile;
	}
	
	public String getOfficialWebsite()
	{
		return officialWebsite;
	}
	
	public String getCountry()
	{
		return country;
	}
	
	public String getStateProvince()
	{
		return stateProvince;
	}
	
	public String getCity()
	{
		return city;
	}
	
	public String getArea()
	{
		return area;
	}
	
	public int getNumDerbyDays()
	{
		return numDerbyDays;
	}
	
	public String getScaleUnits()
	{
		return scaleUnits;
	}
	
	public int getUseLength()
	{
		return useLength;
	}
	
	public String getLengthUnits()
	{
		return lengthUnits;
	}
	
	public int getMaxWeighIns()
	{
		return maxWeighIns;
	}
	
	public int getActivateSMS()
	{
		return activateSMS;
	}
	
	public int getMaxSMSRecipients()
	{
		return maxSMSRecipients;
	}
	
	public int getTimeOffsetHours()
	{
		return timeOffsetHours;
	}
	
	public int getEnable()
	{
		return enable;
	}
	
	public String getTWNLocationID()
	{
		return twnLocationID;
	}
	
	public String getLatitude()
	{
		return latitude;
	}
	
	public String getLongitude()
	{
		return longitude;
	}
	
	public int getDefaultZoomLevel()
	{
		return defaultZoomLevel;
	}
	
	public String getDerbyPassword()
	{
		return derbyPassword;
	}
	
	public String getSMSPassword()
	{
		return smsPassword;
	}
	
	public int getTimeOffsetMinutes()
	{
		return timeOffsetMinutes;
	}
	
	public GregorianCalendar getLastDownloadDate()
	{
		return lastDownloadDate;
	}
	
	public double getSMSOverridePrice()
	{
		return smsOverridePrice;
	}
	
	public String getDefaultCatchRecordImageFile()
	{
		return defaultCatchRecordImageFile;
	}
	
	public GregorianCalendar getDisplayStart()
	{
		return displayStart;
	}
	
	public GregorianCalendar getDisplayEnd()
	{
		return displayEnd;
	}
	
	public String getRegistrationFormat()
	{
		return registrationFormat;
	}
	
	public int getDerbyPackage()
	{
		return derbyPackage;
	}
	
	public String getRenamedFields()
	{
		return renamedFields;
	}
	
	public int getPreviousEventID()
	{
		return previousEventID;
	}
	
	public String getParticipantLocationFormat()
	{
		return participantLocationFormat;
	}
	
	public int getUsePoints()
	{
		return usePoints;
	}
	
	public double getMainEntryFee()
	{
		return mainEntryFee;
	}
	
	public int getScaleDecimalPlaces()
	{
		return scaleDecimalPlaces;
	}
	
	public int getLengthDecimalPlaces()
	{
		return lengthDecimalPlaces;
	}
	
	public int getPointsDecimalPlaces()
	{
		return pointsDecimalPlaces;
	}
	
	public int getDisplayTotalFish()
	{
		return displayTotalFish;
	}
	
	/**
	 * Returns the live list, so a caller that adds or removes entries changes what
	 * getElementFormat writes later.
	 */
	public ArrayList<String> getBoatTypes()
	{
		return boatTypes;
	}
	
	/**
	 * Stores the caller's list itself, so later changes the caller makes to that list show up in
	 * this derby.
	 */
	public void setBoatTypes(ArrayList<String> boatTypes)
	{
		this.boatTypes = boatTypes;
	}
	
	public ArrayList<String> getWeighStations()
	{
		return weighStations;
	}
	
	public void setWeighStations(ArrayList<String> weighStations)
	{
		this.weighStations = weighStations;
	}
	
	public ArrayList<String> getParticipantStatusValues()
	{
		return participantStatusValues;
	}
	
	public void setParticipantStatusValues(ArrayList<String> participantStatusValues)
	{
		this.participantStatusValues = participantStatusValues;
	}
	
	public ArrayList<String> getMiscListInputs1()
	{
		return miscListInputs1;
	}
	
	public void setMiscListInputs1(ArrayList<String> miscListInputs1)
	{
		this.miscListInputs1 = miscListInputs1;
		// The size is read right after the assignment, so passing null throws NullPointerException
		// here, unlike the other list setters.
		GeneralUtilities.debugLine("Derby", "Set MiscListInputs1 - size: " + this.miscListInputs1.size());
	}
	
	public ArrayList<String> getMiscListInputs2()
	{
		return miscListInputs2;
	}
	
	public void setMiscListInputs2(ArrayList<String> miscListInputs2)
	{
		this.miscListInputs2 = miscListInputs2;
	}
	
	public ArrayList<String> getSpecies()
	{
		return species;
	}
	
	public void setSpecies(ArrayList<String> species)
	{
		this.species = species;
	}
	
	/**
	 * Joins the non-empty parts from most to least specific: area (only when showArea is true),
	 * city, stateProvince and country, with ", " between them and no leading separator. For
	 * example, area "Lakeside", city "", stateProvince "Ontario" and country "Canada" give
	 * "Lakeside, Ontario, Canada" with showArea true and "Ontario, Canada" with showArea false.
	 * All parts empty give "".
	 */
	public String getLocationString(boolean showArea)
	{
		String s = "";
		if (showArea && (!this.area.equals("")))
		{
			// s is always empty at this point, so area is never preceded by a separator.
			if (s.equals(""))
			{
				s += this.area;
			}
			else
			{
				s += ", " + this.area;
			}
		}
		if (!this.city.equals(""))
		{
			if (s.equals(""))
			{
				s += this.city;
			}
			else
			{
				s += ", " + this.city;
			}
		}
		if (!this.stateProvince .equals(""))
		{
			if (s.equals(""))
			{
				s += this.stateProvince;
			}
			else
			{
				s += ", " + this.stateProvince;
			}
		}
		if (!this.country.equals(""))
		{
			if (s.equals(""))
			{
				s += this.country;
			}
			else
			{
				s += ", " + this.country;
			}
		}
		return s;
	}
	
	/**
	 * Builds a new "derby" element in doc with one attribute per field, under the names the
	 * element constructor reads. The element is created by doc but not appended anywhere, so the
	 * caller must attach it.
	 */
	public Element getElementFormat(Document doc)
	{
		// encrypt the password:
		Encrypter encrypter = new Encrypter("ENCRYPTION_KEY_PLACEHOLDER");
		String cipherPassword = encrypter.encrypt(derbyPassword);
		
		Element derbyElement = doc.createElement("derby");
		derbyElement.setAttribute("id", "" + derbyID);
		derbyElement.setAttribute("name", name);
		derbyElement.setAttribute("start", DateTimeUtilities.getSQLDateTimeFormat(start));
		derbyElement.setAttribute("end", DateTimeUtilities.getSQLDateTimeFormat(end));
		derbyElement.setAttribute("description", description);
		derbyElement.setAttribute("derbyType", derbyType);
		derbyElement.setAttribute("priv", "" + priv);
		derbyElement.setAttribute("logoImageFile", logoImageFile);
		derbyElement.setAttribute("officialWebsite", officialWebsite);
		derbyElement.setAttribute("country", country);
		derbyElement.setAttribute("stateProvince", stateProvince);
		derbyElement.setAttribute("city", city);
		derbyElement.setAttribute("area", area);
		derbyElement.setAttribute("numDerbyDays", "" + numDerbyDays);
		derbyElement.setAttribute("scaleUnits", scaleUnits);
		derbyElement.setAttribute("useLength", "" + useLength);
		derbyElement.setAttribute("lengthUnits", lengthUnits);
		derbyElement.setAttribute("maxWeighIns", "" + maxWeighIns);
		derbyElement.setAttribute("activateSMS", "" + activateSMS);
		derbyElement.setAttribute("maxSMSRecipients", "" + maxSMSRecipients);
		derbyElement.setAttribute("timeOffsetHours", "" + timeOffsetHours);
		derbyElement.setAttribute("enable", "" + enable);
		derbyElement.setAttribute("twnLocationID", twnLocationID);
		derbyElement.setAttribute("latitude", latitude);
		derbyElement.setAttribute("longitude", longitude);
		derbyElement.setAttribute("defaultZoomLevel", "" + defaultZoomLevel);
		derbyElement.setAttribute("derbyPassword", cipherPassword);
		derbyElement.setAttribute("smsPassword", smsPassword);
		derbyElement.setAttribute("timeOffsetMinutes", "" + timeOffsetMinutes);
		derbyElement.setAttribute("lastDownloadDate", DateTimeUtilities.getSQLDateTimeFormat(lastDownloadDate));
		// Numbers become text by concatenation with "", so a double such as mainEntryFee 25 is
		// written as "25.0", which Double.parseDouble reads back.
		derbyElement.setAttribute("smsOverridePrice", "" + smsOverridePrice);
		derbyElement.setAttribute("defaultCatchRecordImageFile", defaultCatchRecordImageFile);
		derbyElement.setAttribute("displayStart", DateTimeUtilities.getSQLDateTimeFormat(displayStart));
		derbyElement.setAttribute("displayEnd", DateTimeUtilities.getSQLDateTimeFormat(displayEnd));
		derbyElement.setAttribute("registrationFormat", registrationFormat);
		derbyElement.setAttribute("derbyPackage", "" + derbyPackage);
		derbyElement.setAttribute("renamedFields", renamedFields);
		derbyElement.setAttribute("previousEventID", "" + previousEventID);
		derbyElement.setAttribute("participantLocationFormat", participantLocationFormat);
		derbyElement.setAttribute("usePoints", "" + usePoints);
		derbyElement.setAttribute("mainEntryFee", "" + mainEntryFee);
		derbyElement.setAttribute("scaleDecimalPlaces", "" + scaleDecimalPlaces);
		derbyElement.setAttribute("lengthDecimalPlaces", "" + lengthDecimalPlaces);
		derbyElement.setAttribute("pointsDecimalPlaces", "" + pointsDecimalPlaces);
		derbyElement.setAttribute("displayTotalFish", "" + displayTotalFish);

		// Joins with '|' and no trailing separator, so ["a","b","c"] gives "a|b|c" and
		// ["a","","b"] gives "a||b". The first-entry test checks whether the text so far is empty,
		// so leading empty entries vanish: ["", "a"] gives "a", while [""] gives "" and reads back
		// as [""].
		String boatTypesList = "";
		for(String s : boatTypes)
		{
			if(boatTypesList.equals(""))
			{
				boatTypesList = s;
			}
			else
			{
				boatTypesList += "|" + s;
			}
		}
		derbyElement.setAttribute("boatTypes", boatTypesList);
		
		// The other lists are joined the same way into their own attributes, and each gives ""
		// when the list is empty.
		String weighStationsList = "";
		for(String s : weighStations)
		{
			if(weighStationsList.equals(""))
			{
				weighStationsList = s;
			}
			else
			{
				weighStationsList += "|" + s;
			}
		}
		derbyElement.setAttribute("weighStations", weighStationsList);
		
		String participantStatusList = "";
		for(String s : participantStatusValues)
		{
			if(participantStatusList.equals(""))
			{
				participantStatusList = s;
			}
			else
			{
				participantStatusList += "|" + s;
			}
		}
		derbyElement.setAttribute("participantStatusValues", participantStatusList);
		
		String miscListInputs1List = "";
		for(String s : miscListInputs1)
		{
			if(miscListInputs1List.equals(""))
			{
				miscListInputs1List = s;
			}
			else
			{
				miscListInputs1List += "|" + s;
			}
		}
		derbyElement.setAttribute("miscListInputs1", miscListInputs1List);
		
		String miscListInputs2List = "";
		for(String s : miscListInputs2)
		{
			if(miscListInputs2List.equals(""))
			{
				miscListInputs2List = s;
			}
			else
			{
				miscListInputs2List += "|" + s;
			}
		}
		derbyElement.setAttribute("miscListInputs2", miscListInputs2List);
		
		String speciesList = "";
		for(String s : species)
		{
			if(speciesList.equals(""))
			{
				speciesList = s;
			}
			else
			{
				speciesList += "|" + s;
			}
		}
		derbyElement.setAttribute("species", speciesList);
		
		return derbyElement;
	}
	
	/**
	 * File names depend on derbyID, and 0, the setDefaults value, selects a fixed fallback name;
	 * for example, derbyID 42 gives "derby_config_42.xml".
	 */
	public String getXMLFileName()
	{
		return (derbyID != 0 ? "derby_config_" + derbyID + ".xml" : "error.xml"); 
	}
	
	/**
	 * A bare name with no path, for example "derby_42" for ID 42 and "demo_derby" for ID 0.
	 */
	public String getDataDirectory()
	{
		return (derbyID != 0 ? "derby_" + derbyID : "demo_derby"); 
	}
	
	public String getXMLDataFileName()
	{
		return (derbyID != 0 ? "derby_catch_" + derbyID + ".xml" : "demo_derby_catch.xml"); 
	}
	
	public String getXMLParticipantsFileName()
	{
		return (derbyID != 0 ? "derby_participants_" + derbyID + ".xml" : "demo_derby_participants.xml"); 
	}
	
	/**
	 * With ID 42, station "A" and date string "D" this gives "derby_participants_42_A-D.xml"; both
	 * arguments are inserted as given, and ID 0 ignores them and returns the demo participants
	 * name.
	 */
	public String getXMLParticipantsFileName(String weighStationString, String dateString)
	{
		return (derbyID != 0 ? "derby_participants_" + derbyID + "_" + weighStationString + "-" + dateString + ".xml" : "demo_derby_participants.xml"); 
	}
	
	public String getXMLScoringRulesFileName()
	{
		return (derbyID != 0 ? "derby_scoringrules_" + derbyID + ".xml" : "demo_derby_scoringrules.xml"); 
	}
	
	/**
	 * Returns exactly the names of the one-argument getXMLParticipantsFileName, so teams and
	 * participants resolve to the same file.
	 */
	public String getXMLTeamsFileName()
	{
		return (derbyID != 0 ? "derby_participants_" + derbyID + ".xml" : "demo_derby_participants.xml"); 
	}
	
	@Override
	public String toString()
	{
		// Compares the two formatted strings rather than the calendars, so a window whose ends
		// format alike prints once as "name, date (ID# 42)", and otherwise as "name, start - end
		// (ID# 42)".
		String startDate = DateTimeUtilities.getCalendarDateFormat(displayStart);
		String endDate = DateTimeUtilities.getCalendarDateFormat(displayEnd);
		if(startDate.equals(endDate))
		{
			return this.name + ", " + startDate + " (ID# " + this.derbyID + ")"; 
		}
		else
		{
			return this.name + ", " + startDate + " - " + endDate + " (ID# " + this.derbyID + ")";
		}
	}
	
	/**
	 * Follows the same single-date-or-range rule as toString but leaves out the ID; the caller's
	 * lineBreak goes after the name and after the dates, so the text always ends with it.
	 */
	public String getPrintText(String lineBreak)
	{
		String startDate = DateTimeUtilities.getCalendarDateFormat(displayStart);
		String endDate = DateTimeUtilities.getCalendarDateFormat(displayEnd);
		if(startDate.equals(endDate))
		{
			return this.name + lineBreak + startDate + lineBreak; 
		}
		else
		{
			return this.name + lineBreak + startDate + " - " + endDate + lineBreak;
		}
	}
}
