/*
 * Holds one participant team and converts it to and from a participantTeam XML element. The
 * Element constructor reads the id from the attribute and name, location and paid from child
 * elements. getElementFormat builds a fresh element, while updateElement rewrites an existing one
 * in place and appends any child it lacks. Equality and hashing use the id alone, and the last two
 * methods derive per-derby storage names.
 */
package altario.fishingderbyonline;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class Team {

    /**
     * The team's identity for equals and hashCode; the XML form also marks it as the element's ID
     * attribute.
     */
    private String id;
    private String name;
    private String location;
    private int paid;

    /**
     * Created empty by both constructors.
     */
    private ArrayList<Participant> members;

    public Team(String id, String name, String location, int paid) {
        this.id = id;
        this.name = name;
        this.location = location;
        this.paid = paid;

        members = new ArrayList<Participant>();
    }

    /**
     * Gives every field a value before XML parsing, so an absent child element leaves "" or 0
     * rather than null.
     */
    private void setDefaults() {
        id = "";
        name="";
        location = "";
        paid = 0;
        members = new ArrayList<Participant>();
    }

    public Team(Element teamElement) throws Exception {

        setDefaults();

        // getAttribute returns "" when the attribute is absent.
        this.id = teamElement.getAttribute("id");

        NodeList fields = teamElement.getChildNodes();

        // Child nodes include whitespace text nodes; their names match no branch, so they are
        // skipped. If a field element appears twice, the later one wins.
        for (int i = 0; i < fields.getLength(); i++) {
            Node n = fields.item(i);
            if (n.getNodeName().equals("participantTeamName")) {
                try {
                    // Reads the first child's value. An empty element has no child, and the
                    // resulting exception sets the default.
                    this.name = n.getChildNodes().item(0).getNodeValue();
                } catch (Exception e) {
                    this.name = "";
                }
            } else if (n.getNodeName().equals("participantTeamLocation")) {
                try {
                    this.location = n.getChildNodes().item(0).getNodeValue();
                } catch (Exception e) {
                    this.location = "";
                }
            } else if (n.getNodeName().equals("participantTeamPaid")) {
                try {
                    // Non-numeric text such as "yes" fails parseInt and gives 0.
                    this.paid = Integer.parseInt(n.getChildNodes().item(0).getNodeValue());
                } catch (Exception e) {
                    this.paid = 0;
                }
            }
        }
    }

    public String getID() { return this.id; }
    public void setID(String id) { this.id = id; }
    public String getName() { return this.name; }
    public void setName(String name) { this.name = name; }
    public String getLocation() { return this.location; }
    public void setLocation(String location) { this.location = location; }
    public int getPaid() { return this.paid; }
    public void setPaid(int paid) { this.paid = paid; }

    public Element getElementFormat(Document doc) {
        Element teamElement = doc.createElement("participantTeam");
        teamElement.setAttribute("id", "" + this.id);
        // Marking id as an ID attribute lets Document.getElementById find this element by team id.
        teamElement.setIdAttribute("id", true);

        Element nameElement = doc.createElement("participantTeamName");
        Text t1 = doc.createTextNode(this.name);
        nameElement.appendChild(t1);
        teamElement.appendChild(nameElement);

        Element locationElement = doc.createElement("participantTeamLocation");
        Text t2 = doc.createTextNode(this.location);
        locationElement.appendChild(t2);
        teamElement.appendChild(locationElement);

        Element paidElement = doc.createElement("participantTeamPaid");
        Text t3 = doc.createTextNode("" + this.paid);
        paidElement.appendChild(t3);
        teamElement.appendChild(paidElement);

        return teamElement;
    }

    /**
     * Writes this team's values into an existing element and leaves its id attribute as it is.
     * Each known child has its first child's value replaced, an empty child gets a new text node,
     * and a missing child is appended after the existing ones.
     */
    public void updateElement(Element teamElement) {
        boolean nameExists = false;
        boolean locationExists = false;
        boolean paidExists = false;

        NodeList fields = teamElement.getChildNodes();

        for (int i = 0; i < fields.getLength(); i++) {
            Node n = fields.item(i);
            if (n.getNodeName().equals("participantTeamName")) {
                nameExists = true;
                try {
                    // On an empty element item(0) returns null, so this call throws and the catch
                    // adds the text instead.
                    n.getChildNodes().item(0).setNodeValue(this.name);
                } catch (Exception e) {
                    Document doc = teamElement.getOwnerDocument();
                    Text t1 = doc.createTextNode(this.name);
                    n.appendChild(t1);
                }
            } else if (n.getNodeName().equals("participantTeamLocation")) {
                locationExists = true;
                try {
                    n.getChildNodes().item(0).setNodeValue(this.location);
                } catch (Exception e) {
                    Document doc = teamElement.getOwnerDocument();
                    Text t1 = doc.createTextNode(this.location);
                    n.appendChild(t1);
                }
            } else if (n.getNodeName().equals("participantTeamPaid")) {
                paidExists = true;
                try {
                    n.getChildNodes().item(0).setNodeValue("" + this.paid);
                } catch (Exception e) {
                    Document doc = teamElement.getOwnerDocument();
                    Text t1 = doc.createTextNode("" + this.paid);
                    n.appendChild(t1);
                }
            }

        }
        // Any child not found above is created now, in name, location, paid order.
        Document doc = teamElement.getOwnerDocument();
        if (!nameExists) {
            Element nameElement = doc.createElement("participantTeamName");
            Text t3 = doc.createTextNode(this.name);
            nameElement.appendChild(t3);
            teamElement.appendChild(nameElement);
        }
        if (!locationExists) {
            Element locationElement = doc.createElement("participantTeamLocation");
            Text t1 = doc.createTextNode(this.location);
            locationElement.appendChild(t1);
            teamElement.appendChild(locationElement);
        }
        if (!paidExists) {
            Element paidElement = doc.createElement("participantTeamPaid");
            Text t2 = doc.createTextNode("" + this.paid);
            paidElement.appendChild(t2);
            teamElement.appendChild(paidElement);
        }
    }

    public String toString() {
        return this.name;
    }

    /**
     * Two teams are equal when they are the same class and share an id; name, location and paid
     * are ignored.
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        final Team team = (Team) o;
        if (this.id.equals(team.getID())) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        int hash = 7;
        // Hashes only the id, matching equals; a null id gives 97 * 7 = 679.
        hash = 97 * hash + (this.id != null ? this.id.hashCode() : 0);
        return hash;
    }

    /**
     * derbyID 0 selects the demo data; for example, 12 gives "derby_12".
     */
    public String getDataDirectory(int derbyID) {
        if (derbyID != 0)
            return "derby_" + derbyID;
        else
            return "demo_derby";
    }

    /**
     * The file name follows the same rule: 12 gives "derby_participants_12.xml", and 0 gives
     * "demo_derby_participants.xml".
     */
    public String getXMLFileName(int derbyID) {
        if (derbyID != 0)
            return "derby_participants_" + derbyID + ".xml";
        else
            return "demo_derby_participants.xml";
    }

}
