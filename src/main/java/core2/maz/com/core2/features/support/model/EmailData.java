/*
 * Holds the text of a help email. All six values are set once in the constructor and only read
 * back through getters. None of them is checked, so any may be null.
 */
package core2.maz.com.core2.features.support.model;

/**
 * Contents of a help email: subject, message, and up to two titled sections.
 */
public class EmailData {
    private String subject;
    private String message;
    /**
     * type1Header goes with type1Message and type2Header with type2Message; each pair is a
     * separate titled section.
     */
    private String type1Header;
    private String type1Message;
    private String type2Header;
    private String type2Message;

    public EmailData(String subject, String message, String type1Header, String type1Message, String type2Header, String type2Message) {
        this.subject = subject;
        this.message = message;
        this.type1Header = type1Header;
        this.type1Message = type1Message;
        this.type2Header = type2Header;
        this.type2Message = type2Message;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public String getType1Header() {
        return type1Header;
    }

    public String getType1Message() {
        return type1Message;
    }

    public String getType2Header() {
        return type2Header;
    }

    public String getType2Message() {
        return type2Message;
    }
}
