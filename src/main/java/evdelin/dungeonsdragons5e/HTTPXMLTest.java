/*
 * Downloads an XML file from sURL, parses it into a DOM and copies each element whose tag equals
 * search into the table chosen in MainFragment.spnTable, using DataBaseHelper. The caller must set
 * the static fields sURL, search and view before calling main. main runs start, and start calls
 * parseXML. Outcomes and errors are shown as Snackbars anchored on view. Each matching element
 * becomes a new row, or a merge into an existing row for the class table. Its child tags are
 * mapped to columns, and traits, texts and level features are folded into single formatted
 * columns.
 */
package evdelin.dungeonsdragons5e;

import android.support.design.widget.Snackbar;
import android.view.View;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class HTTPXMLTest {

	/**
	 * Inputs for main(): sURL is the download address, view anchors every Snackbar, and search is
	 * the element tag that marks one record.
	 */
	public static String sURL="";
	public static View view;
	public static String search="";
	
	/**
	 * Entry point with no return value. Any exception from the download, parsing or database
	 * writes ends the import, is shown as a Snackbar and is printed, so it never reaches the
	 * caller.
	 */
	public static void main() {
		try {
			new HTTPXMLTest().start();
		} catch (Exception e) {
			Snackbar snackbar1 = Snackbar.make(view, e.fillInStackTrace().toString(), Snackbar.LENGTH_LONG);
			snackbar1.show();
            e.printStackTrace();
        }
    }

    private void start() throws Exception {
    	
    	String sID="";
    	String sTraits="";
    	String sTexts="";
    	String sSpellText="";
    	
        // Opening the connection and its stream blocks until the server answers. Network and
        // address failures throw straight out to main.
        InputStream stream = new URL(sURL).openConnection().getInputStream();
 
        Document doc = parseXML(stream);
        // The stream is closed before the DOM is read. That is possible because parseXML has
        // already read the whole document into memory.
        stream.close();
        // parseXML has already told the user why the file could not be read
        if (doc == null) {
            return;
        }
        // Matches elements with this tag at any depth, in document order.
        NodeList descNodes = doc.getElementsByTagName(search);
 
        String sToast="Database updated with data from xml file located at: " + sURL + " -> \n\n";
        // The table name decides both where rows go and which of the special branches below apply:
        // class, spell, item and feat.
        String sTable=MainFragment.spnTable.getSelectedItem().toString();

// The following discovers when the xml file is the wrong format
        if (descNodes.getLength()==0){
			Snackbar.make(view, "XML file had wrong format.  Try one intended for Lion's Den.", Snackbar.LENGTH_LONG).show();
		}

        for(int i=0;i<descNodes.getLength();i++) {

			// The name list is reread for every element, so a name inserted by an earlier element
			// of the same file also counts as a duplicate. For example, a second "Fireball" entry
			// is skipped.
			List listCheck = DataBaseHelper.readString("name", sTable, "", "");
			// Children are written only while nCheck is 1. It becomes 1 at the name child, so
			// children that come before the name child are ignored.
			int nCheck=0;
            NodeList Children = descNodes.item(i).getChildNodes();
			// Per-record accumulators are reset so that text from one element never leaks into the
			// next.
			sID="";
			sTraits = "";
			sTexts = "";
			sSpellText = "";
			//loads data into single row and pulls out the desired data for other tables
            for(int nN=0;nN<Children.getLength();nN++) {
                String sTag = Children.item(nN).getNodeName();
                if (sTag.equals("name")) {
					// A name already in the table skips the element, except in the class table,
					// where the existing row's id is reused so the new data is added to that row.
					// Names are compared as they are stored, without single quotes.
					if (!listCheck.contains(Children.item(nN).getTextContent().replace("'", ""))) {
						//checks the name field of the entry before adding in uploaded data
						nCheck = 1;
						// The new row id comes back as a long and is kept as a string for the
						// addXML calls that follow. addID returns a line that is appended to the
						// summary message.
						sID = Long.toString(DataBaseHelper.NewXMLRow(sTable, Children.item(nN).getTextContent().replace("'", "")));
						sToast += "\n" + DataBaseHelper.addID(sTable, Children.item(nN).getTextContent().replace("'", ""), sID);
					}else{
						if (sTable.equals("class")) {
							nCheck = 1;
							// readString returns a list, so its string form for a single match is
							// like "[5]". Stripping the brackets leaves the id "5".
							sID = DataBaseHelper.readString("_id", sTable, "name", Children.item(nN).getTextContent().replace("'", "")).toString().replace("[", "").replace("]", "");
						}
					}
				}else if (nCheck==1 && sTag.equals("trait")){
					// Each trait adds a bold name followed by its text wrapped in breaks. All
					// traits of the element pile into sTraits, which is saved once at the end.
					NodeList list = Children.item(nN).getChildNodes();
					for(int xx=0; xx<list.getLength(); xx++){
						String temp=list.item(xx).getNodeName();
						if(temp.equals("name")){
							sTraits+="<b>"+list.item(xx).getTextContent()+"</b>";
						}else if(temp.equals("text")){
							sTraits+="<br>"+list.item(xx).getTextContent()+"<br><br>";
						}
					}
				}else if(nCheck==1 && sTag.equals("text") && sTable.equals("spell")){
					//collects the spell text lines, separated by html breaks
					if (!listCheck.contains(Children.item(nN).getTextContent())) {
						// Each spell text line ends with a break, and the combined string is
						// stored in the text column after the element is done.
						sSpellText += (Children.item(nN).getTextContent()) + "<br>";
					}
				}else if(nCheck==1 && sTag.equals("autolevel")){
					Element eChild=(Element) Children.item(nN);
					// The level attribute becomes the column suffix. For example, level="3" writes
					// slots_3 and features_3.
					String sAtt=eChild.getAttribute("level");
					NodeList list = Children.item(nN).getChildNodes();
					String sAdd="";
						for(int xx=0; xx<list.getLength(); xx++){
							String temp=list.item(xx).getNodeName();
							if(temp.equals("slots")){
								// Slots are written immediately, one column per autolevel element.
								DataBaseHelper.addXML(sTable,"slots_"+sAtt,sID,list.item(xx).getTextContent());
							}else if(temp.equals("feature")){
								NodeList sublist = list.item(xx).getChildNodes();
								int nOptions=1;
								for(int yyy=0; yyy<sublist.getLength(); yyy++){
									String sSubTag=sublist.item(yyy).getNodeName();
									// Whitespace text nodes are skipped. Every other child of a
									// feature is wrapped in its tag, so a name child "Rage"
									// becomes "[name]Rage[!name] <br>".
									if(!sSubTag.equals("#text")) {
										String sOptions="";
										String sText=sublist.item(yyy).getTextContent();
										if(sOptions.contains("YES")){
											sAdd+="@"+Integer.toString(nOptions);
											nOptions++;
										}
										sAdd+="[" + sSubTag + "]" + sText + "[!" + sSubTag + "] <br>";
									}
								}
							}
						}
						//saving information in one field instead of separate ones.
					if(sAdd.contains("Starting Proficiencies") && sAdd.contains("Starting Equipment")){
						DataBaseHelper.addXML(sTable,"starting",sID,sAdd);
					}else {
						DataBaseHelper.addXML(sTable, "features_" + sAtt, sID, sAdd);
					}
				}else if(nCheck==1 && sTable.equals("item") && (sTag.equals("text") || (nCheck==1 && (sTag.equals("modifier"))) || (nCheck==1 && sTag.equals("roll")))){
					//collects the item text, modifier and roll lines into one field
					if(sTexts.length()<=2){
						sTexts=Children.item(nN).getTextContent();
					}else {
						sTexts+="<br>" + Children.item(nN).getTextContent();
					}
				}else if(nCheck==1 && sTable.equals("feat") && sTag.equals("text")){
					if(sTexts.length()<=2){
						sTexts=Children.item(nN).getTextContent();
					}else {
						sTexts += "<br>" + Children.item(nN).getTextContent();
					}
				}else if (!sTag.equals("#text") && nCheck==1) {
                    DataBaseHelper.addXML(sTable,sTag,sID,Children.item(nN).getTextContent());
                }

            }
			// The three-character minimums match the two-character "empty" test used while
			// collecting, so blank accumulators are never written.
			if(nCheck==1 && sTraits.length()>=3) {
				DataBaseHelper.addXML(sTable, "traits", sID, sTraits);
			}
			if(nCheck==1 && sTexts.length()>=3 ){
				DataBaseHelper.addXML(sTable, "text", sID, sTexts);
			}
			if(nCheck==1 && sTable.equals("spell") && sSpellText.length()>=3 ){
				DataBaseHelper.addXML(sTable,"text",sID,sSpellText);
			}
        }
        // The summary appears whenever at least one element matched, even if all of them were
        // duplicates and nothing was added.
        if (descNodes.getLength()>0){
			Snackbar.make(view, sToast, Snackbar.LENGTH_LONG).show();
		}

    }

    /**
     * Returns null after a SAXException, once a hint has been shown. Other exceptions are shown
     * here and rethrown, so main reports them a second time.
     */
    public Document parseXML(InputStream stream) throws Exception {
    	Document doc = null;
    	try {
			DocumentBuilderFactory objDocumentBuilderFactory;
			DocumentBuilder objDocumentBuilder;
    		objDocumentBuilderFactory = DocumentBuilderFactory.newInstance();
			// downloaded files must not pull in external entities
			try {
				objDocumentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				objDocumentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ignored) {
				// the parser does not support these features
			}
            objDocumentBuilder = objDocumentBuilderFactory.newDocumentBuilder();
            doc = objDocumentBuilder.parse(stream);
		}catch(SAXException e){
			String sMessage="This is not a valid XML file location.  There may be html markup.  Try again.";
        	// The hint is based on the text in MainFragment.etURL, not on sURL. A URL containing
        	// "github" gets the advice to use the raw-file address.
        	if(MainFragment.etURL.getText().toString().contains("github")){
				sMessage="Try the URL listed when you hit the 'Raw' button on the GitHub XML site.";
			}
			Snackbar snackbar= Snackbar.make(view, sMessage, Snackbar.LENGTH_LONG);
			snackbar.show();
        } catch (Exception ex) {
			Snackbar snackbar1 = Snackbar.make(view, ex.fillInStackTrace().toString(), Snackbar.LENGTH_LONG);
			snackbar1.show();
            throw ex;
        }

        return doc;
    }


}
