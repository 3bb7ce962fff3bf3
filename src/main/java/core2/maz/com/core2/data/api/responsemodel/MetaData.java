/*
 * Mutable pair whose section is write-only: setSection stores it but no getter exists, while
 * identifier has both.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * A section of an HPUB issue.
 */
public class MetaData {
    private String identifier;
    private String section;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setSection(String section) {
        this.section = section;
    }
}
