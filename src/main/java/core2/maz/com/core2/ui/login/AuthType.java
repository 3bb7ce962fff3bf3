package core2.maz.com.core2.ui.login;

/**
 * How the login screen signs a user in: on the screen itself (email and social buttons), or on
 * the website with a code the app polls.
 */
public enum AuthType {
    AUTH_ONSCREEN,
    AUTH_WEBSITE
}
