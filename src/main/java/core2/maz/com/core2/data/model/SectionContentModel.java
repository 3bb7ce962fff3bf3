/*
 * Keeps two lists and the last opened identifier. The setters store each list reference as given,
 * so later changes to a passed list show here too.
 */
package core2.maz.com.core2.data.model;

import java.util.ArrayList;

/**
 * Debug list of a section's items: their identifiers and labels, and the item last opened.
 */
public class SectionContentModel {
    /**
     * Nothing keeps identifierList and labelList the same length, and each setter replaces its
     * list on its own.
     */
    private ArrayList<String> identifierList;
    private ArrayList<String> labelList;
    /**
     * No check ties this value to an entry of identifierList.
     */
    private String lastIdentifier;

    public ArrayList<String> getIdentifierList() {
        return identifierList;
    }

    public void setIdentifierList(ArrayList<String> identifierList) {
        this.identifierList = identifierList;
    }

    public ArrayList<String> getLabelList() {
        return labelList;
    }

    public void setLabelList(ArrayList<String> labelList) {
        this.labelList = labelList;
    }

    public String getLastIdentifier() {
        return lastIdentifier;
    }

    public void setLastIdentifier(String lastIdentifier) {
        this.lastIdentifier = lastIdentifier;
    }
}
