/*
 * Holds one participant payment and converts it to and from a DOM element named
 * participantPayment, whose id attribute and seven child elements (participantID, paymentDate,
 * category, description, amount, paymentMethod, categoryID) carry the stored fields. The element
 * constructor reads those children back, getElementFormat builds a fresh element, and
 * updateElement rewrites an existing element in place, adding any child it lacks. The four display
 * fields (participant name, ticket number, team and category name) are never written to or read
 * from XML; they start empty and reach output only through getCSVExportLine. getDataDirectory and
 * getXMLFileName map a derby number to storage names, with 0 meaning the demo derby.
 */
package altario.fishingderbyonline;

import java.util.GregorianCalendar;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class ParticipantPayment {
    /**
     * Record key; it is stored as the element's id attribute rather than as a child, and equals
     * compares only this field.
     */
    private String id;
    private String participantID;
    /**
     * May be null: setDefaults sets it to null, and the element constructor leaves it null when
     * the paymentDate child is missing, empty or fails to convert.
     */
    private GregorianCalendar paymentDate;
    private String category;
    private String description;
    /**
     * Written to XML and CSV with Java's default double-to-text conversion, so 25 is written as
     * 25.0.
     */
    private double amount;
    private String paymentMethod;
    /**
     * Parsed with Integer.parseInt when read from XML, so only whole-number text is kept.
     */
    private int categoryID;

    /**
     * These four fields are for display and export only: none of the XML methods read or write
     * them, so callers must set them after loading a payment from XML.
     */
    private String participantName;
    private String participantTicketNumber;
    private String participantTeam;
    private String categoryName;


    /**
     * Builds a payment from explicit values; the display fields start as empty strings rather than
     * null until their setters are called.
     */
    public ParticipantPayment(String id,String participantID,GregorianCalendar paymentDate,String category,String description,double amount,
                              String paymentMethod,int categoryID){
        this.id = id;
        this.participantID = participantID;
        this.paymentDate = paymentDate;
        this.category = category;
        this.description = description;
        this.amount = amount;
        this.paymentMethod = paymentMethod;
        this.categoryID = categoryID;

        this.participantName = "";
        this.participantTicketNumber = "";
        this.participantTeam = "";
        this.categoryName = "";
    }

    /**
     * Reads an element shaped like the ones getElementFormat and updateElement produce. A child
     * that is absent keeps the setDefaults value, and a child with no text or unparseable text
     * falls back to that same value in its catch block. Children are matched by name in document
     * order, so if a name appears twice the later one wins.
     */
    public ParticipantPayment(Element participantPaymentElement) throws Exception {
        // Must run before the loop: it supplies the values kept for missing children and resets
        // the display fields, which this constructor otherwise never assigns.
        setDefaults();
        id = participantPaymentElement.getAttribute("id");
        NodeList fields = participantPaymentElement.getChildNodes();
        // The node list includes whitespace text nodes from indented XML; their node name is
        // #text, so they match no branch and are skipped.
        for(int i=0;i<fields.getLength();i++){
            Node n = fields.item(i);
            if(n.getNodeName().equals("participantID")){
                try{
                    // item(0) is the child's first node; for an empty element such as
                    // <participantID/> it is null, and the resulting NullPointerException is
                    // caught and gives the default.
                    participantID = n.getChildNodes().item(0).getNodeValue();
                }catch(Exception e){
                    participantID = "0";
                }
            }else if(n.getNodeName().equals("paymentDate")){
                try{
                    // The text is converted by DateTimeUtilities; any exception there leaves the
                    // date null instead of aborting the whole parse.
                    paymentDate = DateTimeUtilities.getGregorianCalendarFromDateTime(n.getChildNodes().item(0).getNodeValue());
                }catch(Exception e){
                    paymentDate = null;
                }
            }else if(n.getNodeName().equals("category")){
                try{
                    category = n.getChildNodes().item(0).getNodeValue();
                }catch(Exception e){
                    category = "";
                }
            }else if(n.getNodeName().equals("description")){
                try{
                    description = n.getChildNodes().item(0).getNodeValue();
                }catch(Exception e){
                    description = "";
                }
            }else if(n.getNodeName().equals("amount")){
                try{
                    // For example text 12.5 parses to 12.5, while text 12,50 throws
                    // NumberFormatException and leaves 0.0.
                    amount = Double.parseDouble(n.getChildNodes().item(0).getNodeValue());
                }catch(Exception e){
                    amount = 0.0;
                }
            }else if(n.getNodeName().equals("paymentMethod")){
                try{
                    paymentMethod = n.getChildNodes().item(0).getNodeValue();
                }catch(Exception e){
                    paymentMethod = "";
                }
            }else if(n.getNodeName().equals("categoryID")){
                try{
                    // Text such as 3.0 fails parseInt and yields 0, so a decimal category number
                    // is lost.
                    categoryID = Integer.parseInt(n.getChildNodes().item(0).getNodeValue());
                }catch(Exception e){
                    categoryID = 0;
                }
            }
        }
    }

    /**
     * Resets every field, the display fields included, to its empty value; id becomes the text 0
     * and the date becomes null.
     */
    public void setDefaults(){
        id = "0";
        participantID = "0";
        paymentDate = null;
        category = "";
        description = "";
        amount = 0.0;
        this.paymentMethod = "";
        this.categoryID = 0;
        this.participantName = "";
        this.participantTicketNumber = "";
        this.participantTeam = "";
        this.categoryName = "";
    }

    public String getID(){
        return id;
    }
    public void setID(String id){
        this.id = id;
    }

    public String getParticipantID(){
        return participantID;
    }
    public void setParticipantID(String pid){
        participantID = pid;
    }

    public GregorianCalendar getPaymentDate(){
        return paymentDate;
    }
    public void setPaymentDate(GregorianCalendar pDate){
        paymentDate = pDate;
    }

    public String getCategory(){
        return category;
    }
    public void setCategory(String cat){
        category = cat;
    }

    public String getDescription(){
        return description;
    }
    public void setDescription(String desc){
        description = desc;
    }

    public double getAmount(){
        return amount;
    }
    public void setAmount(double amount){
        this.amount = amount;
    }

    public String getPaymentMethod(){
        return this.paymentMethod;
    }
    public void setPaymentMethod(String paymentMethod){
        this.paymentMethod = paymentMethod;
    }

    public int getCategoryID(){
        return categoryID;
    }
    public void setCategoryID(int categoryID){
        this.categoryID = categoryID;
    }

    public String getParticipantName(){
        return this.participantName;
    }
    public void setParticipantName(String participantName){
        this.participantName = participantName;
    }

    public String getParticipantTicketNumber(){
        return this.participantTicketNumber;
    }
    public void setParticipantTicketNumber(String ticketNumber){
        this.participantTicketNumber = ticketNumber;
    }

    public String getParticipantTeam(){
        return this.participantTeam;
    }
    public void setParticipantTeam(String team){
        this.participantTeam = team;
    }

    public String getCategoryName(){
        return this.categoryName;
    }
    public void setCategoryName(String categoryName){
        this.categoryName = categoryName;
    }

    /**
     * Builds a new element in doc with the id attribute and the seven persisted children in a
     * fixed order; the element is not attached anywhere, so the caller must append it to the tree.
     * Display fields are left out.
     */
    public Element getElementFormat(Document doc){
        Element participantPaymentElement = doc.createElement("participantPayment");
        participantPaymentElement.setAttribute("id",""+id);
        // Marks id as an ID attribute so Document.getElementById can locate this element by its id
        // value.
        participantPaymentElement.setIdAttribute("id",true);

        Element participantIDElement = doc.createElement("participantID");
        Text t1 = doc.createTextNode(participantID);
        participantIDElement.appendChild(t1);
        participantPaymentElement.appendChild(participantIDElement);

        Element paymentDateElement = doc.createElement("paymentDate");
        // The date text comes from DateTimeUtilities.getSQLDateTimeFormat, the same helper
        // updateElement and the CSV line use, so all three outputs share one format.
        Text t2 = doc.createTextNode(DateTimeUtilities.getSQLDateTimeFormat(paymentDate));
        paymentDateElement.appendChild(t2);
        participantPaymentElement.appendChild(paymentDateElement);

        Element categoryElement = doc.createElement("category");
        Text t3 = doc.createTextNode(category);
        categoryElement.appendChild(t3);
        participantPaymentElement.appendChild(categoryElement);

        Element descriptionElement = doc.createElement("description");
        Text t4 = doc.createTextNode(description);
        descriptionElement.appendChild(t4);
        participantPaymentElement.appendChild(descriptionElement);

        Element amountElement = doc.createElement("amount");
        // Concatenation gives Java's default double text, which Double.parseDouble in the element
        // constructor reads back unchanged.
        Text t5 = doc.createTextNode(""+amount);
        amountElement.appendChild(t5);
        participantPaymentElement.appendChild(amountElement);

        Element paymentMethodElement = doc.createElement("paymentMethod");
        Text t9 = doc.createTextNode(this.paymentMethod);
        paymentMethodElement.appendChild(t9);
        participantPaymentElement.appendChild(paymentMethodElement);

        Element categoryIDElement = doc.createElement("categoryID");
        Text t10 = doc.createTextNode(""+this.categoryID);
        categoryIDElement.appendChild(t10);
        participantPaymentElement.appendChild(categoryIDElement);

        return participantPaymentElement;
    }

    /**
     * Writes the current field values into an existing element instead of replacing it, so
     * unrelated children and attributes survive. Each known child has its first node's value
     * overwritten; an empty child gets a new text node instead. Children missing entirely are
     * created and appended at the end after the scan. The id attribute is not rewritten here.
     */
    public void updateElement(Element participantPaymentElement){
        // One flag per persisted child records whether the scan found it, which decides what the
        // second pass must append.
        boolean participantIDExists = false;
        boolean paymentDateExists = false;
        boolean categoryExists = false;
        boolean descriptionExists = false;
        boolean amountExists = false;
        boolean paymentMethodExists = false;
        boolean categoryIDExists = false;

        NodeList fields = participantPaymentElement.getChildNodes();
        for(int i=0;i<fields.getLength();i++){
            Node n = fields.item(i);
            if(n.getNodeName().equals("participantID")){
                participantIDExists = true;
                try {
                    // An empty child has no item(0), so the NullPointerException path appends a
                    // new text node holding the value.
                    n.getChildNodes().item(0).setNodeValue(participantID);
                }catch(Exception e){
                    // New nodes are created from the element's owner document, because DOM refuses
                    // to append a node that belongs to a different Document.
                    Document doc = participantPaymentElement.getOwnerDocument();
                    Text t1 = doc.createTextNode(participantID);
                    n.appendChild(t1);
                }
            } else if(n.getNodeName().equals("paymentDate")){
                paymentDateExists = true;
                try{
                    n.getChildNodes().item(0).setNodeValue(DateTimeUtilities.getSQLDateTimeFormat(paymentDate));
                }catch(Exception e){
                    Document doc = participantPaymentElement.getOwnerDocument();
                    Text t1 = doc.createTextNode(DateTimeUtilities.getSQLDateTimeFormat(paymentDate));
                    n.appendChild(t1);
                }
            }else if(n.getNodeName().equals("category")){
                categoryExists = true;
                try{
                    n.getChildNodes().item(0).setNodeValue(category);
                }catch(Exception e){
                    Document doc = participantPaymentElement.getOwnerDocument();
                    Text t1 = doc.createTextNode(category);
                    n.appendChild(t1);
                }
            }else if(n.getNodeName().equals("description")){
                descriptionExists = true;
                try{
                    n.getChildNodes().item(0).setNodeValue(description);
                }catch(Exception e){
                    Document doc = participantPaymentElement.getOwnerDocument();
                    Text t1 = doc.createTextNode(description);
                    n.appendChild(t1);
                }
            }else if(n.getNodeName().equals("amount")){
                amountExists = true;
                try{
                    n.getChildNodes().item(0).setNodeValue(""+amount);
                }catch(Exception e){
                    Document doc = participantPaymentElement.getOwnerDocument();
                    Text t1 = doc.createTextNode(""+amount);
                    n.appendChild(t1);
                }
            }else if(n.getNodeName().equals("paymentMethod")){
                paymentMethodExists = true;
                try{
                    n.getChildNodes().item(0).setNodeValue(this.paymentMethod);
                }catch(Exception e){
                    Document doc = participantPaymentElement.getOwnerDocument();
                    Text t1 = doc.createTextNode(this.paymentMethod);
                    n.appendChild(t1);
                }
            }else if(n.getNodeName().equals("categoryID")){
                categoryIDExists = true;
                try{
                    n.getChildNodes().item(0).setNodeValue(""+this.categoryID);
                }catch(Exception e){
                    Document doc = participantPaymentElement.getOwnerDocument();
                    Text t1 = doc.createTextNode(""+this.categoryID);
                    n.appendChild(t1);
                }
            }
        }
        // Second pass: each child the scan did not find is built and appended, in the same order
        // getElementFormat uses.
        Document doc = participantPaymentElement.getOwnerDocument();
        if(!participantIDExists){
            Element participantIDElement = doc.createElement("participantID");
            Text t1 = doc.createTextNode(participantID);
            participantIDElement.appendChild(t1);
            participantPaymentElement.appendChild(participantIDElement);
        }
        if(!paymentDateExists){
            Element paymentDateElement = doc.createElement("paymentDate");
            Text t2 = doc.createTextNode(DateTimeUtilities.getSQLDateTimeFormat(paymentDate));
            paymentDateElement.appendChild(t2);
            participantPaymentElement.appendChild(paymentDateElement);
        }
        if(!categoryExists){
            Element categoryElement = doc.createElement("category");
            Text t3 = doc.createTextNode(category);
            categoryElement.appendChild(t3);
            participantPaymentElement.appendChild(categoryElement);
        }
        if(!descriptionExists){
            Element descriptionElement = doc.createElement("description");
            Text t4 = doc.createTextNode(description);
            descriptionElement.appendChild(t4);
            participantPaymentElement.appendChild(descriptionElement);
        }
        if(!amountExists){
            Element amountElement = doc.createElement("amount");
            Text t5 = doc.createTextNode(""+amount);
            amountElement.appendChild(t5);
            participantPaymentElement.appendChild(amountElement);
        }
        if(!paymentMethodExists){
            Element paymentMethodElement = doc.createElement("paymentMethod");
            Text t9 = doc.createTextNode(this.paymentMethod);
            paymentMethodElement.appendChild(t9);
            participantPaymentElement.appendChild(paymentMethodElement);
        }
        if(!categoryIDExists){
            Element categoryIDElement = doc.createElement("categoryID");
            Text t10 = doc.createTextNode(""+this.categoryID);
            categoryIDElement.appendChild(t10);
            participantPaymentElement.appendChild(categoryIDElement);
        }
    }

    @Override
    public String toString(){
        // For example category Entry, description Adult and amount 20.0 give the date text
        // followed by " Entry: Adult $20.0"; the date part's format comes from DateTimeUtilities.
        return DateTimeUtilities.getCalendarDateTimeFormat(paymentDate)+" "+category+": "+description+" $"+amount;
    }

    /**
     * Depends only on the argument, not on this payment: 0 gives demo_derby and 42 gives derby_42.
     * Any non-zero number, negative included, takes the derby_ form.
     */
    public String getDataDirectory(int derbyID){
        String dataPath = "";
        if(derbyID!=0)
            dataPath = "derby_"+derbyID;
        else
            dataPath = "demo_derby";
        return dataPath;
    }

    /**
     * Same zero rule as getDataDirectory: 7 gives derby_participants_7.xml and 0 gives
     * demo_derby_participants.xml.
     */
    public String getXMLFileName(int derbyID){
        String xmlFilename = "";
        if(derbyID!=0)
            xmlFilename = "derby_participants_"+derbyID+".xml";
        else
            xmlFilename = "demo_derby_participants.xml";
        return xmlFilename;
    }

    /**
     * Nine comma-separated columns; each text field goes through prepFieldForCSV, so a comma in
     * one adds no column.
     */
    public String getCSVExportLine() {
        // Column order is date, participant name, ticket number, team, category, description,
        // amount, payment method, category name; the date and amount are not passed through
        // prepFieldForCSV.
        String line = DateTimeUtilities.getSQLDateTimeFormat(paymentDate)+","
                +GeneralUtilities.prepFieldForCSV(participantName)+","
                +GeneralUtilities.prepFieldForCSV(participantTicketNumber)+","
                +GeneralUtilities.prepFieldForCSV(participantTeam)+","
                +GeneralUtilities.prepFieldForCSV(category)+","
                +GeneralUtilities.prepFieldForCSV(description)+","
                +amount+","
                +GeneralUtilities.prepFieldForCSV(paymentMethod)+","
                +GeneralUtilities.prepFieldForCSV(categoryName);
        return line;
    }

    /**
     * Two payments are equal when their id strings match and every other field is ignored, so list
     * lookups such as indexOf or remove find a payment by id alone.
     */
    @Override
    public boolean equals(Object o){
        ParticipantPayment pp = (ParticipantPayment)o;
        return pp.getID().equals(this.id);
    }
}
