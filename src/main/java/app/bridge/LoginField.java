/*
 * Names the login field that the on-screen keyboard edits when opened.
 */
package app.bridge;

public enum LoginField {
    USERNAME,
    PASSWORD
}
