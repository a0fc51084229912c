/*
 * Holds the settings of one derby prize category and converts them to and from a "prizeCategory"
 * XML element. An object is built either from explicit values or from a parsed DOM element.
 * getElementFormat writes each field back as an attribute, under the same name the element
 * constructor reads, so a written element can be read back in. The species list travels as one
 * comma-joined attribute. The file-name helpers derive per-derby config, catch-data and directory
 * names from derbyID, with fixed fallback names when it is 0.
 */
package altario.fishingderbyonline;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Only tieBreakProcedure, boatTypeFilter, weighStationFilter, participantStatusFilter,
 * enablePrizeSelection, prizeSelectionFilterActive and species have setters; every other field is
 * set only by a constructor.
 */
public class DerbyPrizeCategory {

	private int derbyPrizeCategoryID;
	private int derbyID;
	private String name;
    private GregorianCalendar start;
    private GregorianCalendar end;
    private int numberOfPrizes;
    private String derbyPrizeCategoryMethod;
    private int ascending;
    private double hiddenWeight;
    private int maxFishPerUser;
	private String genderFilter;
	/**
	 * setDefaults gives the age range 0 to 120.
	 */
	private int minAgeFilter;
	private int maxAgeFilter;
    private double hiddenLength;
    private GregorianCalendar displayStart;
    private GregorianCalendar displayEnd;
    private String tieBreakProcedure;
    private String textResults;
	private double weightBracketStartFilter;
	private double weightBracketEndFilter;
	private String localResidentFilter;
	private String boatTypeFilter;
	private String membershipFilter;
	private String weighStationFilter;
	/**
	 * twt and twtFee, together with enablePrizeSelection, prizeSelectionFilterActive, ordering and
	 * maxResults, are the only attributes the element constructor parses inside try blocks.
	 */
	private int twt;
	private double twtFee;
	private String participantStatusFilter;
	private int enablePrizeSelection;
	private int prizeSelectionFilterActive;
	private int ordering;
	private int maxResults; 
	private String miscListInput1Filter;
    /**
     * Species names in order, stored in XML as one comma-joined attribute; getSpecies and
     * setSpecies share the list reference with callers.
     */
    private ArrayList<String> species;
    
    /**
     * Takes every setting except species, which starts as an empty list here and can be replaced
     * with setSpecies or filled through the list getSpecies returns.
     */
    public DerbyPrizeCategory(int derbyPrizeCategoryID, int derbyID, String name, GregorianCalendar start, GregorianCalendar end, int numberOfPrizes, String derbyPrizeCategoryMethod, 
    		int ascending, double hiddenWeight, int maxFishPerUser, String genderFilter, int minAgeFilter, int maxAgeFilter, double hiddenLength, GregorianCalendar displayStart, 
    		GregorianCalendar displayEnd, String tieBreakProcedure, String textResults, double weightBracketStartFilter, double weightBracketEndFilter, String localResidentFilter, 
    		String boatTypeFilter, String membershipFilter, String weighStationFilter, int twt, double twtFee, String participantStatusFilter, int enablePrizeSelection, 
    		int prizeSelectionFilterActive, int ordering, int maxResults, String miscListInput1Filter) {
    	
    	this.derbyPrizeCategoryID = derbyPrizeCategoryID;
    	this.derbyID = derbyID;
    	this.name = name;
    	this.start = start;
    	this.end = end;
    	this.numberOfPrizes = numberOfPrizes;
    	this.derbyPrizeCategoryMethod = derbyPrizeCategoryMethod;
    	this.ascending = ascending;
    	this.hiddenWeight = hiddenWeight;
    	this.maxFishPerUser = maxFishPerUser;
    	this.genderFilter = genderFilter;
    	this.minAgeFilter = minAgeFilter;
    	this.maxAgeFilter = maxAgeFilter;
    	this.hiddenLength = hiddenLength;
    	this.displayStart = displayStart;
    	this.displayEnd = displayEnd;
    	this.tieBreakProcedure = tieBreakProcedure;
    	this.textResults = textResults;
    	this.weightBracketStartFilter = weightBracketStartFilter;
    	this.weightBracketEndFilter = weightBracketEndFilter;
    	this.localResidentFilter = localResidentFilter;
    	this.boatTypeFilter = boatTypeFilter;
    	this.membershipFilter = membershipFilter;
    	this.weighStationFilter = weighStationFilter;
    	this.twt = twt;
    	this.twtFee = twtFee;
    	this.participantStatusFilter = participantStatusFilter;
    	this.enablePrizeSelection = enablePrizeSelection;
    	this.prizeSelectionFilterActive = prizeSelectionFilterActive;
    	this.ordering = ordering;
    	this.maxResults = maxResults;
    	this.miscListInput1Filter = miscListInput1Filter;
    	this.species = new ArrayList<String>();
    }
    
    /**
     * Gives every field a starting value before the element constructor overwrites it. Only the
     * six try-guarded numbers can keep these values, since every other field is then assigned
     * unconditionally.
     */
    private void setDefaults() {
		derbyPrizeCategoryID = 0;
		derbyID = 0;
		name = "";
	    start = null;
	    end = null;
	    numberOfPrizes = 1;
	    derbyPrizeCategoryMethod = "";
	    ascending = 0;
	    hiddenWeight = 0.0;
	    maxFishPerUser = 1;
		genderFilter = "Everyone";
		minAgeFilter = 0;
		maxAgeFilter = 120;
	    hiddenLength = 0.0;
	    displayStart = null;
	    displayEnd = null;
	    tieBreakProcedure = "";
	    textResults = "";
		weightBracketStartFilter = 0.0;
		weightBracketEndFilter = 0.0;
		localResidentFilter = "Everyone";
		boatTypeFilter = "Everything";
		membershipFilter = "Everyone";
		weighStationFilter = "";
		twt = 0;
		twtFee = 0.0;
		participantStatusFilter = "";
		enablePrizeSelection = 0;
		prizeSelectionFilterActive = 0;
		ordering = 0;
		maxResults = 0;
		miscListInput1Filter = "";
		species = new ArrayList<String>();
    }
    
    /**
     * Reads a category by attribute name. DOM getAttribute returns an empty string for an absent
     * attribute, which parseInt and parseDouble reject. So a missing or non-numeric unguarded
     * number, such as id, derbyID, numberOfPrizes, the ages, hiddenWeight or the weight brackets,
     * makes the parse exception propagate and no object is built.
     */
    public DerbyPrizeCategory(Element categoryElement) throws Exception {
    	
		// Defaults remain for optional attributes that are missing or cannot be parsed
    	setDefaults();
    	
		derbyPrizeCategoryID = Integer.parseInt(categoryElement.getAttribute("id"));
		derbyID = Integer.parseInt(categoryElement.getAttribute("derbyID"));
		name = categoryElement.getAttribute("name");
	    // getElementFormat writes these date attributes back through
	    // DateTimeUtilities.getSQLDateTimeFormat.
	    start = DateTimeUtilities.getGregorianCalendarFromDateTime(categoryElement.getAttribute("start"));
	    end = DateTimeUtilities.getGregorianCalendarFromDateTime(categoryElement.getAttribute("end"));
	    numberOfPrizes = Integer.parseInt(categoryElement.getAttribute("numberOfPrizes"));
	    derbyPrizeCategoryMethod = categoryElement.getAttribute("derbyPrizeCategoryMethod");
	    ascending = Integer.parseInt(categoryElement.getAttribute("ascending"));
	    hiddenWeight = Double.parseDouble(categoryElement.getAttribute("hiddenWeight"));
	    maxFishPerUser = Integer.parseInt(categoryElement.getAttribute("maxFishPerUser"));
		// String attributes are copied as returned, so an absent filter becomes an empty string
		// rather than a default such as "Everyone".
		genderFilter = categoryElement.getAttribute("genderFilter");
		minAgeFilter = Integer.parseInt(categoryElement.getAttribute("minAgeFilter"));
		maxAgeFilter = Integer.parseInt(categoryElement.getAttribute("maxAgeFilter"));
	    hiddenLength = Double.parseDouble(categoryElement.getAttribute("hiddenLength"));
	    displayStart = DateTimeUtilities.getGregorianCalendarFromDateTime(categoryElement.getAttribute("displayStart"));
	    displayEnd = DateTimeUtilities.getGregorianCalendarFromDateTime(categoryElement.getAttribute("displayEnd"));
	    tieBreakProcedure = categoryElement.getAttribute("tieBreakProcedure");
	    textResults = categoryElement.getAttribute("textResults");
	    weightBracketStartFilter = Double.parseDouble(categoryElement.getAttribute("weightBracketStartFilter"));
	    weightBracketEndFilter = Double.parseDouble(categoryElement.getAttribute("weightBracketEndFilter"));
	    localResidentFilter = categoryElement.getAttribute("localResidentFilter");
	    boatTypeFilter = categoryElement.getAttribute("boatTypeFilter");
	    membershipFilter = categoryElement.getAttribute("membershipFilter");
	    weighStationFilter = categoryElement.getAttribute("weighStationFilter");
	    // A missing or non-numeric value here leaves twt at 0, and twtFee below at 0.0.
	    try { twt = Integer.parseInt(categoryElement.getAttribute("twt")); } catch (Exception ex) {}
	    try { twtFee = Double.parseDouble(categoryElement.getAttribute("twtFee")); } catch (Exception ex) {}
	    participantStatusFilter = categoryElement.getAttribute("participantStatusFilter");
	    try { enablePrizeSelection = Integer.parseInt(categoryElement.getAttribute("enablePrizeSelection")); } catch (Exception ex) {}
	    try { prizeSelectionFilterActive = Integer.parseInt(categoryElement.getAttribute("prizeSelectionFilterActive")); } catch (Exception ex) {}
	    try { ordering = Integer.parseInt(categoryElement.getAttribute("ordering")); } catch (Exception ex) {}
	    try { maxResults = Integer.parseInt(categoryElement.getAttribute("maxResults")); } catch (Exception ex) {}
	    miscListInput1Filter = categoryElement.getAttribute("miscListInput1Filter");
	    species = new ArrayList<String>();
	    
	    // "Trout,Bass" gives [Trout, Bass]. An empty or absent attribute gives a list holding one
	    // empty string, because split returns the whole input when no comma is found. Names are
	    // not trimmed, so "Trout, Bass" keeps the leading space in " Bass".
	    String[] split = categoryElement.getAttribute("species").split(",");
	    for (String s : split) {
	    	species.add(s);
	    }
    }
    
    public int getID() { return derbyPrizeCategoryID; }
    public int getDerbyID() { return derbyID; }
    public String getName() { return name; }
    public GregorianCalendar getStart() { return start; }
    public GregorianCalendar getEnd() { return end; }
    public int getNumberOfPrizes() { return numberOfPrizes; }
    public String getDerbyPrizeCategoryMethod() { return derbyPrizeCategoryMethod; }
    public int getAscending() { return ascending; }
    public double getHiddenWeight() { return hiddenWeight; }
    public int getMaxFishPerUser() { return maxFishPerUser; }
	public String getGenderFilter() { return genderFilter; }
	public int getMinAgeFilter() { return minAgeFilter; }
	public int getMaxAgeFilter() { return maxAgeFilter; }
    public double getHiddenLength() { return hiddenLength; }
    public GregorianCalendar getDisplayStart() { return displayStart; }
    public GregorianCalendar getDisplayEnd() { return displayEnd; }
    public String getTieBreakProcedure() { return tieBreakProcedure; }
    public void setTieBreakProcedure(String tieBreakProcedure) { this.tieBreakProcedure = tieBreakProcedure; }
    public String getTextResults() { return textResults; }
    public double getWeightBracketStartFilter() { return weightBracketStartFilter; }
    public double getWeightBracketEndFilter() { return weightBracketEndFilter; }
    public String getLocalResidentFilter() { return localResidentFilter; }
    public String getBoatTypeFilter() { return boatTypeFilter; }
    public void setBoatTypeFilter(String boatTypeFilter) { this.boatTypeFilter = boatTypeFilter; }
    public String getMembershipFilter() { return membershipFilter; }
    public String getWeighStationFilter() { return weighStationFilter; }
    public void setWeighStationFilter(String weighStationFilter) { this.weighStationFilter = weighStationFilter; }
    public int getTWT() { return twt; }
    public double getTWTFee() { return twtFee; }
    public String getParticipantStatusFilter() { return participantStatusFilter; }
    public void setParticipantStatusFilter(String participantStatusFilter) { this.participantStatusFilter = participantStatusFilter; }
    public int getEnablePrizeSelection() { return enablePrizeSelection; }
    public void setEnablePrizeSelection(int enablePrizeSelection) { this.enablePrizeSelection = enablePrizeSelection; }
    public int getPrizeSelectionFilterActive() { return prizeSelectionFilterActive; }
    public void setPrizeSelectionFilterActive(int prizeSelectionFilterActive) { this.prizeSelectionFilterActive = prizeSelectionFilterActive; }
    public int getOrdering() { return ordering; }
    public int getMaxResults() { return maxResults; }
    public String getMiscListInput1Filter() { return miscListInput1Filter; }
    /**
     * Returns the live list, so a caller's changes to it change this category and what
     * getElementFormat writes.
     */
    public ArrayList<String> getSpecies() { return species; }
    /**
     * Keeps the caller's list itself, not a copy. It must not be null, because getElementFormat
     * iterates it.
     */
    public void setSpecies(ArrayList<String> species) { this.species = species; }
    
    /**
     * Builds a "prizeCategory" element in doc with one attribute per field. Numbers use Java's
     * default text, for example 0.0 for a double zero, which parseInt and parseDouble read back.
     * The element is created but not appended; the caller places it in the tree.
     */
    public Element getElementFormat(Document doc) {
    	
        Element categoryElement = doc.createElement("prizeCategory");
        categoryElement.setAttribute("id", "" + this.derbyPrizeCategoryID);
        categoryElement.setAttribute("derbyID", "" + this.derbyID);
        categoryElement.setAttribute("name", this.name);
        categoryElement.setAttribute("start", DateTimeUtilities.getSQLDateTimeFormat(this.start));
        categoryElement.setAttribute("end", DateTimeUtilities.getSQLDateTimeFormat(this.end));
        categoryElement.setAttribute("numberOfPrizes", "" + this.numberOfPrizes);
        categoryElement.setAttribute("derbyPrizeCategoryMethod", this.derbyPrizeCategoryMethod);
        categoryElement.setAttribute("ascending", "" + this.ascending);
        categoryElement.setAttribute("hiddenWeight", "" + this.hiddenWeight);
        categoryElement.setAttribute("maxFishPerUser", "" + this.maxFishPerUser);
        categoryElement.setAttribute("genderFilter", this.genderFilter);
        categoryElement.setAttribute("minAgeFilter", "" + this.minAgeFilter);
        categoryElement.setAttribute("maxAgeFilter", "" + this.maxAgeFilter);
        categoryElement.setAttribute("hiddenLength", "" + this.hiddenLength);
        categoryElement.setAttribute("displayStart", DateTimeUtilities.getSQLDateTimeFormat(this.displayStart));
        categoryElement.setAttribute("displayEnd", DateTimeUtilities.getSQLDateTimeFormat(this.displayEnd));
        categoryElement.setAttribute("tieBreakProcedure", this.tieBreakProcedure);
        categoryElement.setAttribute("textResults", this.textResults);
        categoryElement.setAttribute("weightBracketStartFilter", "" + this.weightBracketStartFilter);
        categoryElement.setAttribute("weightBracketEndFilter", "" + this.weightBracketEndFilter);
        categoryElement.setAttribute("localResidentFilter", this.localResidentFilter);
        categoryElement.setAttribute("boatTypeFilter", this.boatTypeFilter);
        categoryElement.setAttribute("membershipFilter", this.membershipFilter);
        categoryElement.setAttribute("weighStationFilter", this.weighStationFilter);
        categoryElement.setAttribute("twt", "" + this.twt);
        categoryElement.setAttribute("twtFee", "" + this.twtFee);
        categoryElement.setAttribute("participantStatusFilter", this.participantStatusFilter);
        categoryElement.setAttribute("enablePrizeSelection", "" + this.enablePrizeSelection);
        categoryElement.setAttribute("prizeSelectionFilterActive", "" + this.prizeSelectionFilterActive);
        categoryElement.setAttribute("ordering", "" + this.ordering);
        categoryElement.setAttribute("maxResults", "" + this.maxResults);
        categoryElement.setAttribute("miscListInput1Filter", this.miscListInput1Filter);
        
        // Joins species with commas: [Trout, Bass] gives "Trout,Bass". The comma is skipped while
        // the text so far is empty, so [, Bass] gives "Bass". The one-empty-entry list made from
        // an empty attribute writes an empty attribute again.
        String speciesList = "";
        for (String s : this.species)
        	if (speciesList.equals(""))
        		speciesList = s;
        	else
        		speciesList += "," + s;
        categoryElement.setAttribute("species", speciesList);
        
    	return categoryElement;
    }
    
    /**
     * derbyID 42 gives derby_config_42.xml; a derbyID of 0 gives error.xml.
     */
    public String getXMLFileName() { 
    	return (derbyID != 0) ? ("derby_config_" + derbyID + ".xml") : "error.xml";
    }
    
    /**
     * derbyID 42 gives derby_42; 0 gives demo_derby.
     */
    public String getDataDirectory() {
    	return (derbyID != 0) ? ("derby_" + derbyID) : "demo_derby";
    }
    
    /**
     * derbyID 42 gives derby_catch_42.xml; 0 gives demo_derby_catch.xml.
     */
    public String getXMLDataFileName() {
    	return (derbyID != 0) ? ("derby_catch_" + derbyID + ".xml") : "demo_derby_catch.xml";
    }
    
    /**
     * Any list or text that shows this object through toString shows the category name.
     */
    @Override
    public String toString() { return this.name; }
}
