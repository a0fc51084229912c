/*
 * Holds one derby field setting and moves it to and from DOM XML. The Element constructor reads
 * the name attribute and the first text child of the status, displayText and type elements.
 * getElementFormat builds a fresh element in a given document, and updateElement writes the
 * current values into an existing element, appending any missing children. Two helpers map a derby
 * ID to a data directory and an XML file name, with 0 meaning the demo derby.
 */
package altario.fishingderbyonline;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Model of a "field" element in the derby field settings XML: a name attribute
 * with status, displayText and type child elements.
 */
public class FieldSetting {
    //ELEMENT values
    private String name;
    private String status;
    private String displayText;
    private String type;

    public FieldSetting(String name, String status, String displayText, String type){
        this.name = name;
        this.status = status;
        this.displayText = displayText;
        this.type = type;
    }

    public void setDefaults(){
        name = "";
        status = "";
        displayText = "";
        type = "";
    }

    /**
     * Starts from empty strings, so absent children leave "" rather than null. A child with no
     * text has a null item(0), which throws; the catch then gives "".
     */
    public FieldSetting(Element fieldElement) throws Exception {
        setDefaults();

        name = fieldElement.getAttribute("name");

        NodeList fields = fieldElement.getChildNodes();
        Node n;

        // A later duplicate child overwrites an earlier one, and children with other names are
        // ignored.
        for(int i=0; i < fields.getLength(); i++){
            n = fields.item(i);

            if(n.getNodeName().equals("status")){
                try {
                    status = n.getChildNodes().item(0).getNodeValue();
                } catch (Exception ex) {
                    status = "";
                }
            } else if (n.getNodeName().equals("displayText")) {
                try {
                    displayText = n.getChildNodes().item(0).getNodeValue();
                } catch (Exception ex) {
                    displayText = "";
                }
            }else if (n.getNodeName().equals("type")) {
                try {
                    type = n.getChildNodes().item(0).getNodeValue();
                } catch (Exception ex) {
                    type = "";
                }
            }
        }
    }

    public String getName(){
        return name;
    }

    public void setName(String s){
        name = s;
    }

    public String getStatus(){
        return status;
    }

    public void setStatus(String s){
        status = s;
    }

    public String getDisplayText(){
        return displayText;
    }

    public void setDisplayText(String s){
        displayText = s;
    }

    public String getType(){
        return type;
    }

    public void setType(String s){
        type = s;
    }

    public Element getElementFormat(Document doc){
        Element fieldElement = doc.createElement("field");
        fieldElement.setAttribute("name", name);
        // Marks name as an ID attribute, so Document.getElementById can find this element by its
        // name.
        fieldElement.setIdAttribute("name",true);

        Element statusElement = doc.createElement("status");
        Text t = doc.createTextNode(status);
        statusElement.appendChild(t);
        fieldElement.appendChild(statusElement);

        Element displayTextElement = doc.createElement("displayText");
        t = doc.createTextNode(displayText);
        displayTextElement.appendChild(t);
        fieldElement.appendChild(displayTextElement);

        Element typeElement = doc.createElement("type");
        t = doc.createTextNode(type);
        typeElement.appendChild(t);
        fieldElement.appendChild(typeElement);

        return fieldElement;
    }

    /**
     * Each matching child gets its first child node's value replaced; an empty one gets a new text
     * node instead. Every matching child is updated, including duplicates, and any of the three
     * that is missing is appended at the end of fieldElement.
     */
    public void updateElement(Element fieldElement){

        Node n;
        boolean statusExists = false;
        boolean displayTextExists = false;
        boolean typeExists = false;

        NodeList fields = fieldElement.getChildNodes();

        for(int i=0; i < fields.getLength(); i++){
            n = fields.item(i);

            if(n.getNodeName().equals("status")){
                statusExists = true;

                try{
                    // On an empty element item(0) is null, so this throws and the catch appends a
                    // text node instead.
                    n.getChildNodes().item(0).setNodeValue(status);
                }catch(Exception ex){
                    Document doc = fieldElement.getOwnerDocument();
                    Text t = doc.createTextNode(status);
                    n.appendChild(t);
                }
            } else if (n.getNodeName().equals("displayText")) {
                displayTextExists = true;

                try{
                    n.getChildNodes().item(0).setNodeValue(displayText);
                }catch(Exception ex){
                    Document doc = fieldElement.getOwnerDocument();
                    Text t = doc.createTextNode(displayText);
                    n.appendChild(t);
                }
            }else if (n.getNodeName().equals("type")) {
                    typeExists = true;

                    try{
                        n.getChildNodes().item(0).setNodeValue(type);
                    }catch(Exception ex){
                        Document doc = fieldElement.getOwnerDocument();
                        Text t = doc.createTextNode(type);
                        n.appendChild(t);
                    }
            }

        }

        Document doc = fieldElement.getOwnerDocument();
        Text t;

        //Add childnode elements if they do not exist
        if(!statusExists){
            Element statusElement = doc.createElement("status");
            t = doc.createTextNode(status);
            statusElement.appendChild(t);
            fieldElement.appendChild(statusElement);
        }

        if(!displayTextExists){
            Element displayTextElement = doc.createElement("displayText");
            t = doc.createTextNode(displayText);
            displayTextElement.appendChild(t);
            fieldElement.appendChild(displayTextElement);
        }

        if(!typeExists){
            Element typeElement = doc.createElement("type");
            t = doc.createTextNode(type);
            typeElement.appendChild(t);
            fieldElement.appendChild(typeElement);
        }

    }

    public String toString(){
        return name + ": status=" + status + ", displayText=" + displayText + ", type=" + type;
    }

    public String getDataDirectory(int derbyID){
        String dataDirectory;

        // Any nonzero ID, negative included, gets a numbered name: 12 gives "derby_12", while 0
        // gives "demo_derby".
        if(derbyID != 0){
            dataDirectory = "derby_" + derbyID;
        }else{
            dataDirectory = "demo_derby";
        }

        return dataDirectory;
    }

    public String getXMLFileName(int derbyID){
        String XMLFileName;

        // 12 gives "derby_fields_12.xml", and 0 gives "demo_derby_fields.xml".
        if(derbyID != 0){
            XMLFileName = "derby_fields_" + derbyID + ".xml";
        }else{
            XMLFileName = "demo_derby_fields.xml";
        }

        return XMLFileName;
    }


}
