/*
 * Holds one derby participant and converts it to and from a DOM participant element, and to one
 * CSV line. The element constructor starts from setDefaults and then overwrites each field whose
 * child element it finds. updateElement writes every field back into an element, rewriting
 * children that exist and appending those that don't, and getElementFormat builds a new element
 * through that same method. The id lives in the element's id attribute rather than in a child, and
 * equals and hashCode use only it, so a participant whose other fields changed still matches its
 * stored copy. getDataDirectory and getXMLFileName map a derby id to the names of its folder and
 * file.
 */
package altario.fishingderbyonline;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * A registered derby participant that is read from and written to the participants XML file, with
 * the id as its identity. Each field is a child element of the same name.
 */
public class Participant {

    /**
     * Kept as the element's id attribute, not as a child element, and the only field equals and
     * hashCode look at.
     */
    private String id;
    private String ticketNumber;
    private String name;
    private String gender;
    /**
     * Stored in XML as its decimal text, e.g. 42 as "42"; text that does not parse reads back as
     * 0.
     */
    private int age;
    private String team;
    private String status;
    private String address;
    private String city;
    private String stateProvince;
    private String country;
    private String zipPostalCode;
    private String homePhone;
    private String mobilePhone;
    private String email;
    private String licenseNumber;
    private String membership;
    private String localResident;
    /**
     * Written as getSQLDateTimeFormat text and read back through getGregorianCalendarFromDateTime;
     * the element constructor never leaves it null.
     */
    private GregorianCalendar registrationDate;
    private String miscListInput1;
    private String miscListInput2;
    private String boatType;
    /**
     * Written in Double's text form, so 25 becomes "25.0", which Double.parseDouble reads back as
     * 25.0.
     */
    private double mainEntryFee;

    public Participant() {
        // Every field starts non-null, so the getters, updateElement and the CSV line can work on
        // a participant that nothing else has filled in.
        setDefaults();
    }

    private void setDefaults() {
        id = "";
        ticketNumber = "";
        name = "";
        gender = "";
        age = 0;
        team = "";
        status = "";
        address = "";
        city = "";
        stateProvince = "";
        country = "";
        zipPostalCode = "";
        homePhone = "";
        mobilePhone = "";
        email = "";
        licenseNumber = "";
        membership = "";
        localResident = "";
        // The default date is the moment the participant object is made.
        registrationDate = new GregorianCalendar();
        miscListInput1 = "";
        miscListInput2 = "";
        boatType = "";
        mainEntryFee = 0.0;
    }

    /**
     * Missing or empty child elements leave the defaults: empty strings, 0 for numbers, and the
     * current time for a registration date that is missing or does not parse.
     */
    public Participant(Element participantElement) throws Exception {

        // Defaults go in first because the loop below only touches fields whose element it finds;
        // a participant element lacking, say, boatType keeps boatType as "".
        setDefaults();

        // getAttribute gives "" when the element has no id attribute.
        this.id = participantElement.getAttribute("id");

        // The list also holds the whitespace text nodes between elements; their name "#text"
        // matches no case, so they are skipped, as are element names the switch does not know.
        NodeList fields = participantElement.getChildNodes();

        for (int i = 0; i < fields.getLength(); i++) {
            Node n = fields.item(i);
            String value;
            try {
                // An empty element such as <team/> has no child, so item(0) is null and the call
                // throws; the catch turns that into "".
                value = n.getChildNodes().item(0).getNodeValue();
            } catch (Exception e) {
                value = "";
            }
            switch (n.getNodeName()) {
                case "ticketNumber": ticketNumber = value; break;
                case "name": name = value; break;
                case "gender": gender = value; break;
                case "age":
                    try {
                        // For example "42" gives 42, while "" or "forty" throws
                        // NumberFormatException and leaves 0.
                        age = Integer.parseInt(value);
                    } catch (Exception e) {
                        age = 0;
                    }
                    break;
                case "team": team = value; break;
                case "status": status = value; break;
                case "address": address = value; break;
                case "city": city = value; break;
                case "stateProvince": stateProvince = value; break;
                case "country": country = value; break;
                case "zipPostalCode": zipPostalCode = value; break;
                case "homePhone": homePhone = value; break;
                case "mobilePhone": mobilePhone = value; break;
                case "email": email = value; break;
                case "licenseNumber": licenseNumber = value; break;
                case "membership": membership = value; break;
                case "localResident": localResident = value; break;
                case "registrationDate":
                    try {
                        // A parse that throws is turned into null here, so the single null check
                        // below covers both a failed parse and a null result.
                        registrationDate = DateTimeUtilities.getGregorianCalendarFromDateTime(value);
                    } catch (Exception e) {
                        registrationDate = null;
                    }
                    // The date must never be null, as callers compare it.
                    if (registrationDate == null) {
                        registrationDate = new GregorianCalendar();
                    }
                    break;
                case "miscListInput1": miscListInput1 = value; break;
                case "miscListInput2": miscListInput2 = value; break;
                case "boatType": boatType = value; break;
                case "mainEntryFee":
                    try {
                        // "12.5" gives 12.5; empty or non-numeric text falls back to 0.0.
                        mainEntryFee = Double.parseDouble(value);
                    } catch (Exception e) {
                        mainEntryFee = 0.0;
                    }
                    break;
            }
        }
    }

    public String getID() { return this.id; }
    public void setID(String id) { this.id = id; }
    public String getTicketNumber() { return this.ticketNumber; }
    public void setTicketNumber(String ticketNumber) { this.ticketNumber = ticketNumber; }
    public String getName() { return this.name; }
    public void setName(String name) { this.name = name; }
    public String getGender() { return this.gender; }
    public void setGender(String gender) { this.gender = gender; }
    public int getAge() { return this.age; }
    public String getTeam() { return this.team; }
    public String getStatus() { return this.status; }
    public void setStatus(String status) { this.status = status; }
    public String getCity() { return this.city; }
    public String getMobilePhone() { return this.mobilePhone; }
    public void setMobilePhone(String mobilePhone) { this.mobilePhone = mobilePhone; }
    public String getEmail() { return this.email; }
    public void setEmail(String email) { this.email = email; }
    public String getLicenseNumber() { return this.licenseNumber; }
    public void setLicenseNumber(String licenseNumber) { this.licenseNumber = licenseNumber; }
    public String getMembership() { return this.membership; }
    public void setMembership(String membership) { this.membership = membership; }
    public String getLocalResident() { return this.localResident; }
    public void setLocalResident(String localResident) { this.localResident = localResident; }
    public GregorianCalendar getRegistrationDate() { return this.registrationDate; }
    public void setRegistrationDate(GregorianCalendar registrationDate) { this.registrationDate = registrationDate; }
    public String getMiscListInput1() { return this.miscListInput1; }
    public void setMiscListInput1(String miscListInput1) { this.miscListInput1 = miscListInput1; }
    public String getBoatType() { return this.boatType; }
    public void setBoatType(String boatType) { this.boatType = boatType; }

    /**
     * The first word of the name, as CatchData splits it for its CSV; "" when there is none.
     */
    public String getFirstName() {
        String firstName = "";
        try {
            // Splits on single spaces: "Jane Doe" gives "Jane"; a null name throws and leaves "".
            firstName = name.split(" ")[0];
        } catch (Exception e) {}
        return firstName;
    }

    /**
     * The second word of the name, plus the third when there is one; "" for a one-word name.
     */
    public String getLastName() {
        String lastName = "";
        try {
            String nameComponents[] = name.split(" ");
            // For "Jane" the array has one entry, so index 1 throws and the catch returns ""; for
            // "Mary Ann Lee Smith" the result is "Ann Lee", with words after the third left out.
            lastName = nameComponents[1];
            if (nameComponents.length > 2) lastName = lastName + " " + nameComponents[2];
        } catch (Exception e) {}
        return lastName;
    }

    /**
     * The element is created in doc but not inserted into it here.
     */
    public Element getElementFormat(Document doc) {
        Element participantElement = doc.createElement("participant");
        participantElement.setAttribute("id", "" + this.id);
        // Marks id as an ID attribute so Document.getElementById can find this participant.
        participantElement.setIdAttribute("id", true);

        // The element has no children yet, so updateElement appends one per field, in order.
        updateElement(participantElement);

        return participantElement;
    }

    /**
     * Brings an existing participant element in line with this object, keeping any other children
     * it has and their order.
     */
    public void updateElement(Element participantElement) {
        // names and values are parallel arrays: index f of one pairs with index f of the other, so
        // a field added to one must go into the other at the same position.
        String[] names = {"ticketNumber", "name", "gender", "age", "team", "status", "address",
                "city", "stateProvince", "country", "zipPostalCode", "homePhone", "mobilePhone",
                "email", "licenseNumber", "membership", "localResident", "registrationDate",
                "miscListInput1", "miscListInput2", "boatType", "mainEntryFee"};
        String[] values = {ticketNumber, name, gender, "" + age, team, status, address,
                city, stateProvince, country, zipPostalCode, homePhone, mobilePhone,
                email, licenseNumber, membership, localResident,
                DateTimeUtilities.getSQLDateTimeFormat(registrationDate),
                miscListInput1, miscListInput2, boatType, "" + mainEntryFee};
        // exists[f] records whether a child named names[f] was found, so only the missing ones get
        // appended afterwards.
        boolean[] exists = new boolean[names.length];

        Document doc = participantElement.getOwnerDocument();
        NodeList fields = participantElement.getChildNodes();

        for (int i = 0; i < fields.getLength(); i++) {
            Node n = fields.item(i);
            for (int f = 0; f < names.length; f++) {
                // Every child of a matching name is updated, so a duplicated field element takes
                // the same value in each copy.
                if (n.getNodeName().equals(names[f])) {
                    exists[f] = true;
                    try {
                        // Replaces the text of the first child; an empty element has none, so
                        // item(0) is null, the call throws, and a new text node is appended
                        // instead.
                        n.getChildNodes().item(0).setNodeValue(values[f]);
                    } catch (Exception e) {
                        Text t = doc.createTextNode(values[f]);
                        n.appendChild(t);
                    }
                }
            }
        }
        // Fields absent from the element, as on every field when called from getElementFormat, are
        // appended at the end in the order of names.
        for (int f = 0; f < names.length; f++) {
            if (!exists[f]) {
                Element fieldElement = doc.createElement(names[f]);
                Text t = doc.createTextNode(values[f]);
                fieldElement.appendChild(t);
                participantElement.appendChild(fieldElement);
            }
        }
    }

    /**
     * The 22 columns of DerbyManager.getParticipantCSVHeaderLine, in the same order. No column
     * depends on the prize categories.
     */
    public String getCSVExportLine(ArrayList<DerbyPrizeCategory> prizeCategories) {
        // Text fields go through prepFieldForCSV, while age, the date and the fee are appended as
        // they are, e.g. an age of 42 as 42 and a fee of 25 as 25.0.
        String line = GeneralUtilities.prepFieldForCSV(ticketNumber) + ","
                + GeneralUtilities.prepFieldForCSV(name) + ","
                + GeneralUtilities.prepFieldForCSV(gender) + ","
                + age + ","
                + GeneralUtilities.prepFieldForCSV(team) + ","
                + GeneralUtilities.prepFieldForCSV(status) + ","
                + GeneralUtilities.prepFieldForCSV(address) + ","
                + GeneralUtilities.prepFieldForCSV(city) + ","
                + GeneralUtilities.prepFieldForCSV(stateProvince) + ","
                + GeneralUtilities.prepFieldForCSV(country) + ","
                + GeneralUtilities.prepFieldForCSV(zipPostalCode) + ","
                + GeneralUtilities.prepFieldForCSV(homePhone) + ","
                + GeneralUtilities.prepFieldForCSV(mobilePhone) + ","
                + GeneralUtilities.prepFieldForCSV(email) + ","
                + GeneralUtilities.prepFieldForCSV(licenseNumber) + ","
                + GeneralUtilities.prepFieldForCSV(membership) + ","
                + GeneralUtilities.prepFieldForCSV(localResident) + ","
                + DateTimeUtilities.getSQLDateTimeFormat(registrationDate) + ","
                + GeneralUtilities.prepFieldForCSV(miscListInput1) + ","
                + GeneralUtilities.prepFieldForCSV(miscListInput2) + ","
                + GeneralUtilities.prepFieldForCSV(boatType) + ","
                + mainEntryFee;
        return line;
    }

    public String toString() {
        // e.g. "Jane Doe (#1001)".
        return this.name + " (#" + this.ticketNumber + ")";
    }

    /**
     * Two participants are equal when their ids match, whatever their other fields.
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        final Participant p = (Participant) o;
        // Compares ids only, so two objects for participant "PABC" are equal even after one of
        // them was renamed.
        if (this.id.equals(p.getID())) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        int hash = 7;
        // Uses only id, matching equals; 97 * 7 is 679, so the hash is 679 plus the id's hash, or
        // 679 for a null id.
        hash = 97 * hash + (this.id != null ? this.id.hashCode() : 0);
        return hash;
    }

    public String getDataDirectory(int derbyID) {
        // Derby id 0 is the demo derby: 0 gives "demo_derby", 101 gives "derby_101".
        if (derbyID != 0)
            return "derby_" + derbyID;
        else
            return "demo_derby";
    }

    public String getXMLFileName(int derbyID) {
        // 0 gives "demo_derby_participants.xml", 101 gives "derby_participants_101.xml".
        if (derbyID != 0)
            return "derby_participants_" + derbyID + ".xml";
        else
            return "demo_derby_participants.xml";
    }

}
